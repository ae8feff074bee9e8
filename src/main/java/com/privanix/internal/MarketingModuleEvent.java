package com.privanix.internal;

/**
 * Base of the marketing module's events; adds nothing to ReactorEvent.
 */
public abstract class MarketingModuleEvent implements ReactorEvent {
}
