/*
 * Marker interface without members; ProjectModuleEvent, SessionModuleEvent and SurveyModuleEvent
 * implement it.
 */
package com.privanix.internal;

public interface ReactorEvent {}
