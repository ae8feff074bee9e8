package com.privanix.internal;

/**
 * The current session was reset; the poll and survey modules drop their state. Carries no payload
 * beyond the inherited active flag.
 */
public class SessionResetRequest extends ModuleRequest {}
