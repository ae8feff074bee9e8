/*
 * Drives joining, resuming and leaving a project over the host connection, and keeps the state
 * needed to reconnect later. Join methods strip non-digits from the access code, store the auth
 * and guest details, build a connect action from them and hand it to the connection handler with a
 * callback from joinCallback. That callback either publishes a joined event or maps the failure
 * through lookup and onJoinFailed. handleMessage records the project, user session and guest
 * session as the server sends them, getReconnectAction picks a reconnect action from that state,
 * and close clears all of it.
 */
package com.privanix.internal;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Handles project connections and user session creation
 */
public class DeviceProjectConnector extends AbstractHandler implements MeetingManager {
    /**
     * Current project, set by Project or ProjectUpdated messages; null means not joined, so
     * getReconnectAction and buildLeaveAction return null and leaveProject finishes locally.
     */
    protected Project project = null;

    // meeting details
    protected String accessCode = null;
    /**
     * Sent with plain and password connect actions; each join method sets it before the action is
     * built.
     */
    protected String projectType = null;
    /**
     * buildGuestAction sends an authenticated connect only when both authType and authCode are
     * non-null and guestData is null.
     */
    protected String authType = null;
    protected String authCode = null;

    // session to reconnect to
    protected UserSessionMessage session = null;
    /**
     * When non-null, buildGuestAction sends a guest connect with it ahead of any auth details.
     */
    protected Map<String, String> guestData = null;
    /**
     * When set, getReconnectAction prefers a guest reconnect over a user session; joinGuestSession
     * clears it for each new join.
     */
    protected String guestSessionId = null;

    static {
        // Maps the server's type names to local message classes so JsonMessageCodec can decode
        // them; as a static block it runs once when the class is loaded.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceConnectAction", ConnectAction.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceLeaveProjectAction", LeaveProjectAction.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceJoinSessionAction", JoinSessionAction.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction", JoinDiscussionTopicAction.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceLeaveSessionAction", LeaveSessionAction.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction", LeaveDiscussionTopicAction.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceViewSessionAction", ViewSessionMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceUnviewSessionAction", UnviewSessionMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProject", Project.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectUpdated", ProjectUpdated.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectCustomization", ProjectCustomization.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectCustomizationHomepage", ProjectCustomizationHomepage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectCustomizationTheme", ProjectCustomizationTheme.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceProjectCustomizationUpdated", ProjectCustomizationUpdated.class);
    }

    public DeviceProjectConnector(ServiceManager parent) {
        super(parent);
    }

    /**
     * rejoin marks a rejoin. Only then are non-optimized projects sent ResumeRequest(false)
     * after joining.
     */
    private ResponseHandler joinCallback(String code, final boolean rejoin, final Listener listener) {
        return new ResponseHandler() {
            @Override
            protected void onEvent(Object msg) {
                if (msg instanceof StatusSuccessMessage) {
                    StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage) msg;
                    // The events from the batch go into the JoinedEvent, and onJoined needs
                    // project already set or it publishes a ConnectFailedResult failure instead.
                    List<ReactorEvent> list = processBatch(statusSuccessMessage.successMessages);
                    onJoined(code, list);
                    // The handlers in this document act only on connected resume requests, so
                    // ProjectSettingsHandler and UserProfileHandler ignore this
                    // ResumeRequest(false).
                    if(rejoin){
                        if(project!=null && !project.isOptimized) {
                            processRequest(new ResumeRequest(false));
                        }
                    }
                    // The listener hears of success before buffered output is flushed.
                    invokeSuccessCallback(listener);
                    host.flushBuffer();
                } else {
                    // Any non-success reply closes the connection through closeByUser before the
                    // reply is mapped to a failure reason.
                    host.getConnectionHandler().closeByUser();
                    FailureReason reason = lookup(msg);
                    onJoinFailed(reason, code, rejoin, listener);
                }
            }
        };
    }

    @Override
    public ResponseHandler rejoinCallback(Listener listener) {
        // Reuses the current project's access code, so project must be non-null when this is
        // called.
        return joinCallback(project.accessCode, true, listener);
    }

    public ResponseHandler joinCallback(String code, Listener listener){
        return joinCallback(code, false, listener);
    }

    protected void notifyConnecting(String accessCode) {
        ProjectEvent.ConnectingEvent evt = new ProjectEvent.ConnectingEvent(accessCode);
        publish(evt);
    }

    @Override
    public FailureReason handleError(StatusFailureMessage status) {
        // A missing exception name becomes empty, matches no suffix and yields null.
        String exceptionName = (status.exceptionName != null) ? status.exceptionName : "";

        // Matching is by suffix, so a fully qualified name such as a.b.DeviceProjectFullException
        // still maps to ProjectFullResult.
        if (exceptionName.endsWith("DeviceProjectNotFoundException") || exceptionName.endsWith("ProjectNotFoundException")) {
            return new ProjectNotFoundResult();
        } else if (exceptionName.endsWith("FailedToJoinSingleSessionProjectException") || exceptionName.endsWith("FailedToJoinMultiSessionProjectException")) {
            return new JoinFailedResult();
        } else if (exceptionName.endsWith("DeviceProjectNotActiveException") ) {
            return new ProjectNotActiveResult();
        } else if (exceptionName.endsWith("DeviceProjectFullException")) {
            return new ProjectFullResult();
        } else if (exceptionName.endsWith("DeviceUserNotInvitedException")) {
            return new UserNotInvitedResult();
        } else if (exceptionName.endsWith("UserNotAuthenticatedException")) {
            return new UserNotAuthenticatedResult();
        } else if (exceptionName.endsWith("DeviceProjectLockedException")) {
            return new ProjectLockedResult();
        } else if (exceptionName.endsWith("DeviceRegistrationClosedException")) {
            return new RegistrationClosedResult();
        } else if (exceptionName.endsWith("SignupAlreadyExistsException")) {
            return new SignupExistsResult();
        } else if (exceptionName.endsWith("DeviceGuestConnectionNotAllowedException")) {
            return new GuestNotAllowedResult();
        } else if (exceptionName.endsWith("DeviceInvalidGuestDataException")) {
            return new InvalidGuestDataResult();
        } else if (exceptionName.endsWith("DeviceCredentialsUsedInSeveralDevicesException")) {
            return new CredentialsInUseResult();
        } else if (exceptionName.endsWith("DeviceMeetingPasswordInvalidException")) {
            return new InvalidPasswordResult();
        } else if (exceptionName.endsWith("DeviceSessionExpiredException")) {
            return new SessionExpiredResult();
        } else {
            // Null means this handler does not recognize the failure.
            return null;
        }
    }

    protected String getAccessToken(String account) {
        // Signs the account name with the host's request signer; every caller in this class passes
        // an empty string.
        return host.getRequestSigner().sign(account);
    }

    protected boolean shouldReport(FailureReason reason, boolean rejoin) {
        // A first join always reports; a rejoin reports only for the listed reasons, so, for
        // example, a ConnectFailedResult during a rejoin is not reported and the project is kept.
        return rejoin && ((reason instanceof AppUpdateRequiredResult)
                || (reason instanceof ProjectNotActiveResult) || (reason instanceof JoinFailedResult) || (reason instanceof ProjectFullResult) || (reason instanceof BackOffResult)
                || (reason instanceof ProjectNotFoundResult) || (reason instanceof UserNotInvitedResult)
                || (reason instanceof InvalidGuestDataResult) || (reason instanceof GuestNotAllowedResult)
                || (reason instanceof CredentialsInUseResult) || (reason instanceof UserNotAuthenticatedResult) || (reason instanceof JoinRejectedResult)
                || (reason instanceof InvalidPasswordResult) || (reason instanceof SessionExpiredResult))
                || !rejoin;
    }

    protected void onJoinFailed(FailureReason reason, String code, boolean rejoin, Listener listener) {
        Log.d("ReactorAPI", "Failed to join meeting " + reason.getClass().getSimpleName());
        if (shouldReport(reason,rejoin)) {
            // Clearing project first makes getReconnectAction return null and resumeProject return
            // false afterwards; modules close before the failure event goes out.
            project = null;
            host.closeModules();
            ProjectEvent.JoinFailedEvent event = new ProjectEvent.JoinFailedEvent(reason, code);
            publish(event);
            invokeFailureCallback(listener, event);
        }
    }

    protected void onProjectLoaded(Project msg) {
        project = msg;
        ProjectUpdatedEvent evt = new ProjectUpdatedEvent(project.toProject());
        publish(evt);
    }

    @Override
    public long getJoinTimeout(){
        return getConfig().getJoinTimeout();
    }

    protected void onJoined(String code, List<ReactorEvent> list) {
        // The connection is marked to be kept before any event is published.
        host.getConnectionHandler().keepConnection();
        if (project != null) {
            ProjectEvent.JoinedEvent evt = new ProjectEvent.JoinedEvent(project.toProject(), list);
            publish(evt);
            // A joined project that is not active is left at once through finishLeaving with no
            // listener.
            if (!project.toProject().isActive()) {
                finishLeaving(null);
            }
        } else{
            // Joined without a project: reported as a connect failure, without clearing state or
            // calling any listener.
            publish(new ProjectEvent.JoinFailedEvent(new ConnectFailedResult(),code));
        }
    }

    @Override
    public void handleMessage(ServiceMessage call) {
        if (call instanceof Project) {
            // A plain Project message replaces the project silently; only ProjectUpdated publishes
            // an event.
            project = (Project) call;
        } else if (call instanceof ProjectUpdated) {
            ProjectUpdated msg = (ProjectUpdated) call;
            onProjectLoaded(msg.project);
        } else if (call instanceof MeetingInfo) {
            MeetingInfo evt = (MeetingInfo) call;
            publish(new MeetingInfoEvent(evt.toMeetingInfo()));
        }
        else if (call instanceof UserSessionMessage) {
            session = (UserSessionMessage) call;
            // A user session replaces guest-name mode, and a guest session replaces guest data.
            // Reconnects then resume through getReconnectAction.
            authCode = null;
            // UserProfileHandler answers a GuestRequest by storing its flag and publishing a
            // GuestEvent.
            processRequest(new GuestRequest(false));
        } else if (call instanceof GuestSession) {
            GuestSession msg = (GuestSession) call;
            guestSessionId = msg.guestSessionId;
            guestData = null;
            processRequest(new GuestRequest(true));
        }
    }

    @Override
    public void handleRequest(ModuleRequest request) {
        // Anonymous projects mark the posting options; UserProfileHandler may add its own marks to
        // the same request.
        if (request instanceof PostingOptions && isAnonymous()) {
            ((PostingOptions) request).markAnonymousProject();
        }
    }

    @Override
    public boolean resumeProject() {
        // Returns true whenever a project is known, whether or not the later reconnect succeeds.
        if (project != null) {
            if(host.getTransport().isConnected())
            {
                // With a live transport, the events from a connected ResumeRequest feed a fresh
                // joined event; otherwise the connection handler reconnects with the action from
                // getReconnectAction.
                List<ReactorEvent> events = processRequest(new ResumeRequest(true));
                onJoined(project.accessCode, events);
            }
            else{
                host.getConnectionHandler().reconnect(getReconnectAction(), (Listener) null);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ServiceMessage getReconnectAction(){
        if(project==null){
            return null;
        }
        // Priority is guest session, then user session, then a plain connect with the stored
        // project type; with both guestSessionId and session set, the guest reconnect wins.
        if(guestSessionId != null){
            return new GuestReConnectAction(project.accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), guestSessionId);
        }
        if(session != null) {
            // Only the value meetingPassword selects the password reconnect; any other value, null
            // included, gives the authenticated one.
            if("meetingPassword".equals(session.authenticationType)){
                return new PasswordReConnectAction(project.accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), session.userSessionId);
            }
            return new AuthenticatedReConnectAction(project.accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), session.userSessionId);
        }
        return new ConnectAction(project.accessCode,getConfig().getDeviceId(), "1.18",getConfig().getPlatform(), getAccessToken(""), projectType);
    }

    public ResponseHandler leaveCallback(final Listener listener){
        return new ResponseHandler(){
            @Override
            protected void onEvent(Object msg){
                // Any reply, success or failure, finishes the leave.
                finishLeaving(listener);
            }
        };
    }

    protected void finishLeaving(Listener listener) {
        host.closeModules();
        host.getConnectionHandler().closeByUser();
        publish(new LeaveEvents.Succeeded());
        invokeSuccessCallback(listener);
    }

    protected void notifyLeaving() {
        publish(new LeaveEvents.Started());
    }

    // Leave the project
    @Override
    public void leaveProject(final Listener listener) {
        // Started is published before anything is sent, so listeners see Started before Succeeded.
        notifyLeaving();
        if (project != null) {
            // project is non-null here, so the leave action is built and the reply handler
            // completes the leave.
            ServiceMessage leaveAction = buildLeaveAction();
            ResponseHandler handler = leaveCallback(listener);
            host.getConnectionHandler().sendOnConnection(leaveAction, handler);
        } else {
            // Without a project, the leave completes locally and nothing is sent.
            finishLeaving(listener);
            host.getConnectionHandler().closeByUser();
        }
    }

    /**
     * Populates connect action with associated arguments
     */
    public ServiceMessage buildGuestAction(String code){
        // Guest data wins over auth details. Each branch strips non-digits from the code, so ab-12
        // 3 becomes 123.
        if(guestData != null){
            return new GuestConnectAction(code.replaceAll("\\D+", ""), getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), guestData);
        }
        if(authType != null && authCode != null){
            return new AuthenticatedConnectAction(code.replaceAll("\\D+", ""), getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), authCode, this.authType, null);
        }
        return new ConnectAction(code.replaceAll("\\D+", ""), getConfig().getDeviceId(), "1.18",getConfig().getPlatform(), getAccessToken(""), projectType);
    }

    public ServiceMessage buildConnectAction(String code, String password){
        // Only a null password falls back to buildGuestAction; an empty password still sends a
        // password connect.
        if(password == null){
            return buildGuestAction(code);
        }
        return new PasswordConnectAction(code.replaceAll("\\D+", ""), password, getConfig().getDeviceId(), "1.18",getConfig().getPlatform(), getAccessToken(""), projectType);
    }

    public ServiceMessage buildLeaveAction() {
        if(this.project==null){
            return null;
        }
        return new LeaveProjectAction(project.projectId);
    }

    public void requestMeetingInfo(String code, final Listener listener) {
        // Null stays null and non-digits are removed; a code with no digits, such as abc, becomes
        // empty and fails as ProjectNotFoundResult before any request is sent.
        final String accessCode = code!=null ? code.replaceAll("\\D+", "") : code;
        if(accessCode==null || accessCode.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), accessCode, false, listener);
            return;
        }
        MeetingInfoRequest req = new MeetingInfoRequest(accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), null);
        ResponseHandler handler = new ResponseHandler(){
            @Override
            protected void onEvent(Object msg){
                if(msg instanceof StatusSuccessMessage){
                    StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage)msg;
                    if(statusSuccessMessage.successMessages!=null) {
                        for (ServiceMessage call : statusSuccessMessage.successMessages) {
                            // Each returned message is forwarded through sendMessage, and a null
                            // list is skipped.
                            sendMessage(call,true);
                        }
                    }
                    invokeSuccessCallback(listener);
                    host.flushBuffer();
                } else {
                    host.getConnectionHandler().closeByUser();
                    FailureReason reason = lookup(msg);
                    onJoinFailed(reason, accessCode, false, listener);
                }
            }
        };
        // Joining starts before the request is sent, and getJoinTimeout supplies the join timeout.
        host.resetBuffering();
        sendWithTimeout(req, false, handler, getJoinTimeout());
    }

    public void joinSession(String code, String authType, String authCode, final Listener listener){
        // No guest data or project type is given, so buildGuestAction sends an authenticated
        // connect when both auth values are non-null, else a plain connect with a null project
        // type.
        joinGuestSession(code, null , authType, authCode, null, listener);
    }

    public void joinWithPassword(String code, String password, String projectType, final Listener listener){
        if(code!=null){
            code = code.replaceAll("\\D+", "");
        }
        if(code==null || code.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), code, false, listener);
            return;
        }
        // Stored before the action is built, because the connect actions read projectType.
        this.projectType = projectType;
        // Auth and guest fields left from earlier joins are not cleared here, so a null password
        // can reuse them in buildGuestAction.
        ServiceMessage connectAction = buildConnectAction(code, password);
        ResponseHandler handler = joinCallback(code, listener);
        // Publishes a ConnectingEvent with the new code before connecting.
        notifyConnecting(code);
        host.getConnectionHandler().connectWith(connectAction, handler);
    }

    public void joinSessionWithDetails(String code, String type, String authType, String authCode, final Listener listener){
        if(code!=null){
            code = code.replaceAll("\\D+", "");
        }
        if(code==null || code.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), code, false, listener);
            return;
        }
        this.projectType = type;

        ServiceMessage connectAction = buildGuestAction(code);
        ResponseHandler handler = joinCallback(code, listener);
        notifyConnecting(code);
        host.getConnectionHandler().connectWith(connectAction, handler);
    }

    public void joinGuestSession(String code, String type, String authType, String authCode, final Map<String, String> data, final Listener listener){
        if(code!=null){
            code = code.replaceAll("\\D+", "");
        }
        if(code==null || code.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), code, false, listener);
            return;
        }
        this.projectType = type;

        // Stores the join details that buildGuestAction reads before delegating;
        // joinSessionWithDetails strips the already sanitized code again with no change.
        this.authCode = authCode;
        this.authType = authType;
        this.guestData = data;
        this.guestSessionId = null;
        joinSessionWithDetails(code, type, authType, authCode, listener);
    }

    // true when the current project is of an anonymous type
    @Override
    public boolean isAnonymous() {
        // False when no project is loaded; otherwise true only for the two anonymous type strings.
        return project != null &&
                (project.projectType.equals("anonymous")
                        || project.projectType.equals("authenticated_anonymous"));
    }

    @Override
    public Integer getProjectId() {
        return project != null ? project.projectId : null;
    }

    @Override
    public void close() {
        // With all join state cleared, getReconnectAction returns null until a project loads again.
        project = null;
        accessCode = null;
        projectType = null;
        authCode = null;
        authType = null;
        session = null;
        guestData = null;
        guestSessionId = null;
    }

}
