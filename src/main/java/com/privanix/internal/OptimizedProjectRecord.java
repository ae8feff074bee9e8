/*
 * Adds no fields or methods to ProjectRecord; only its type differs, and it takes the same eight
 * constructor arguments.
 */
package com.privanix.internal;

import java.util.Date;

public class OptimizedProjectRecord extends ProjectRecord {
    /**
     * Passes every argument to ProjectRecord in the same order.
     */
    public OptimizedProjectRecord(
            Integer projectId, String name, String accessCode, boolean active, boolean onHold, boolean hasVotingCode, boolean verifyThirdPartyUser, Date startDate) {
        super(projectId, name, accessCode, active, onHold, hasVotingCode, verifyThirdPartyUser, startDate);
    }
}
