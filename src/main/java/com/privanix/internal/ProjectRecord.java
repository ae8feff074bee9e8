package com.privanix.internal;

import java.util.Date;

/**
 * A project as the app shows it. Project.toProject fills it with projectId, projectName,
 * accessCode, active, onHold, hasVotingCode, verifyThirdPartyUser and startDate, in that order.
 */
public class ProjectRecord {
    private String name;
    private String accessCode;
    private boolean active;
    private boolean paused;
    private boolean hasVotingCode;
    private boolean verifyThirdPartyUser;
    private Date startDate;

    public ProjectRecord(Integer projectId, String name, String accessCode, boolean active, boolean onHold,
                            boolean hasVotingCode, boolean verifyThirdPartyUser, Date startDate) {
        this.name = name;
        this.accessCode = accessCode;
        this.active = active;
        this.paused = onHold;
        this.hasVotingCode = hasVotingCode;
        this.verifyThirdPartyUser = verifyThirdPartyUser;
        this.startDate = startDate;
    }

    public String getName() {
        return name;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    // false when the project is informing or stopped
    public boolean isActive() {
        return active;
    }

    // true while the project is on hold
    public boolean isPaused() {
        return paused;
    }

    // Participants of projects with a voting code are known by name, so their profile can be
    // edited and is shown.
    public boolean isEditable() {
        return hasVotingCode;
    }

    public boolean isProfileEnabled() {
        return hasVotingCode;
    }

    // Projects that verify third-party users share the profile with that party and ask for it.
    public boolean isShareable() {
        return verifyThirdPartyUser;
    }

    public boolean isProfileRequired() {
        return verifyThirdPartyUser;
    }
}
