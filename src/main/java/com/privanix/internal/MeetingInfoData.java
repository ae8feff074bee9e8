package com.privanix.internal;

import java.util.List;
import java.util.Map;

/**
 * Answer to a meeting lookup: the project, the authentication providers it accepts and whether
 * it has a meeting password.
 */
public class MeetingInfoData {
    public final ProjectRecord meeting;
    public final List<OAuth2Info> providers;
    public final boolean passwordRequired;

    public MeetingInfoData(ProjectRecord meeting, List<OAuth2Info> providers, boolean guestRegistrationEnabled,
                           TermsAndConditions termsAndConditions, Map<String, String> properties, boolean hasMeetingPassword) {
        this.meeting = meeting;
        this.providers = providers;
        this.passwordRequired = hasMeetingPassword;
    }

    // The meeting is joined through one of its authentication providers.
    public boolean isAuthRequired() {
        return providers != null && !providers.isEmpty();
    }
}
