/*
 * Maps remote type names to local message classes in the shared JsonMessageCodec registry, turns
 * incoming user-session and OAuth2 config messages into published events, and maps authentication
 * failures to UnauthorizedResult.
 */
package com.privanix.internal;

public class DeviceServiceHandler extends AbstractHandler {


    public DeviceServiceHandler(ServiceManager serviceManager) {
        super(serviceManager);

        // The static block registers this name already; putting it again stores the same class.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceTermsAndConditions", TermsAndConditionsMessage.class);
    }

    @Override
    public FailureReason handleError(StatusFailureMessage statusFailure) {
        // A missing exception name is treated as empty, so it matches nothing and the method
        // returns null.
        String errName = statusFailure.exceptionName; if(errName == null) errName = "";
        if(errName.endsWith("DeviceAuthenticationFailedException")) {
            return new UnauthorizedResult();
        }

        return null;
    }


    @Override
    public void handleMessage(ServiceMessage message) {
        // Two separate checks, not else-if, so a message matching both types would publish two
        // events.
        if(message instanceof UserSessionMessage) {
            UserSessionMessage userSession = (UserSessionMessage)message;
            publish(new PayloadEventContainer.Received(userSession.toUserSession()));
        }
        if(message instanceof OAuth2Config) {
            OAuth2Config config = (OAuth2Config)message;
            publish(new AuthEvent.OAuth2InfoEvent(config.toOAuth2Info()));
        }
    }

    @Override
    public void handleRequest(ModuleRequest param) {
        // Only a ResumeRequest is forwarded, and onSessionEvent does nothing here.
        if(param instanceof ResumeRequest) onSessionEvent((ResumeRequest)param);
    }

    @Override
    public void close() {}

    void onSessionEvent(ResumeRequest event) {}

    static {
        // Runs once when the class loads, before any constructor, so these five entries are in the
        // registry even before a handler is built.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceUserSession", UserSessionMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceOAuth2Info", OAuth2Config.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceMeetingInfo", MeetingInfo.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceTermsAndConditions", TermsAndConditionsMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceGuestSession", GuestSession.class);
    }
}
