/*
 * Server description of a project; toProject turns its state and type strings into the flags of a
 * ProjectRecord, picking the optimized record type when isOptimized is set.
 */
package com.privanix.internal;

import java.util.Date;

public class Project extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProject";

    /**
     * Values compared with projectType in toProject; an unknown type counts as having a voting
     * code and needing no third-party check.
     */
    public static final String PROJECT_TYPE_AGM = "agm";
    public static final String PROJECT_TYPE_AUTHENTICATED = "authenticated";
    public static final String PROJECT_TYPE_ANONYMOUS = "anonymous";
    public static final String PROJECT_TYPE_AUTHENTICATED_LITE = "authenticated_lite";
    public static final String PROJECT_TYPE_AUTHENTICATED_ANONYMOUS = "authenticated_anonymous";
    public static final String PROJECT_TYPE_THIRD_PARTY = "thirdParty";
    public static final String PROJECT_TYPE_LITE = "lite";

    /**
     * Values compared with projectState; any state but informing or stopped, unknown ones
     * included, makes the project active.
     */
    public static final String PROJECT_STATE_STOPPED = "stopped";
    public static final String PROJECT_STATE_STARTED = "started";
    public static final String PROJECT_STATE_HOLDING = "holding";
    public static final String PROJECT_STATE_INFO = "informing";

    public Integer projectId;
    public String projectName;
    public String accessCode;
    public String projectState;
    public String projectType;
    public Date startDate;
    public boolean isOptimized;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }


    /**
     * projectState and projectType must be non-null, or equals throws NullPointerException.
     * Holding counts as both active and on hold. Example: state "holding" with type "lite" gives
     * active, onHold and hasVotingCode true and verifyThirdPartyUser false.
     */
    public ProjectRecord toProject() {
        boolean active = !projectState.equals(PROJECT_STATE_INFO) && !projectState.equals(PROJECT_STATE_STOPPED);
        boolean onHold = projectState.equals(PROJECT_STATE_HOLDING);
        boolean hasVotingCode = !projectType.equals(PROJECT_TYPE_ANONYMOUS) && !projectType.equals(PROJECT_TYPE_AUTHENTICATED_ANONYMOUS);

        boolean verifyThirdPartyUser = projectType.equals(PROJECT_TYPE_AUTHENTICATED_ANONYMOUS)
                || projectType.equals(PROJECT_TYPE_AUTHENTICATED_LITE) || projectType.equals(PROJECT_TYPE_AGM);

        // Optimized projects become an OptimizedProjectRecord and the rest a plain ProjectRecord. Both
        // get identical arguments.
        if (isOptimized) {
            return new OptimizedProjectRecord(projectId, projectName, accessCode, active, onHold, hasVotingCode, verifyThirdPartyUser, startDate);
        } else {
            return new ProjectRecord(projectId, projectName, accessCode, active, onHold, hasVotingCode, verifyThirdPartyUser, startDate);
        }
    }

}
