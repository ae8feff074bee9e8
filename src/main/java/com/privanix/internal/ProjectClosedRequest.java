package com.privanix.internal;

/**
 * Asks the modules to drop the project's discussion and sessions. Carries no data beyond the
 * inherited active flag.
 */
public class ProjectClosedRequest extends ModuleRequest {

}
