/*
 * Meeting description with its project, authentication types, guest registration flag, terms,
 * properties and password flag. toMeetingInfo converts the nested messages into MeetingInfoData.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeetingInfo extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceMeetingInfo";

    public List<OAuth2Config> supportedAuthenticationTypes;
    public Project project;
    public boolean guestRegistrationEnabled;
    public TermsAndConditionsMessage termsAndConditions;
    public Map<String, String> meetingProperties;
    public boolean hasMeetingPassword;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public MeetingInfoData toMeetingInfo(){
        List<OAuth2Info> auth = new ArrayList<OAuth2Info>();
        // supportedAuthenticationTypes and project must be non-null. Each OAuth2Config becomes an
        // OAuth2Info in list order.
        for (OAuth2Config authenticationType : supportedAuthenticationTypes) {
            auth.add(authenticationType.toOAuth2Info());
        }
        // Absent terms stay null instead of being converted.
        TermsAndConditions termsAndConditions = 
            this.termsAndConditions != null ? this.termsAndConditions.toTermsAndConditions() : null;

        return new MeetingInfoData(project.toProject(), auth, guestRegistrationEnabled, termsAndConditions, meetingProperties, hasMeetingPassword);
    
    }        
}
