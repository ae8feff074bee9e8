package com.privanix.internal;

/**
 * Base of the survey module's events; adds nothing to ReactorEvent.
 */
public abstract class SurveyModuleEvent implements ReactorEvent {

}
