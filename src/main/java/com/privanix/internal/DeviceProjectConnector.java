package com.privanix.internal;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Handles project connections and user session creation
 */
public class DeviceProjectConnector extends AbstractHandler implements MeetingManager {
    protected Project project = null;

    // meeting details
    protected String accessCode = null;
    protected String projectType = null;
    protected String sessionType = null;
    protected String guestName = null;

    // session to reconnect to
    protected UserSessionMessage session = null;
    protected Map<String, String> guestData = null;
    protected String guestSessionId = null;

    static {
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
     * shouldRetry marks a rejoin. Only then are non-optimized projects sent BooleanValue(false)
     * after joining.
     */
    private MeetingHandle joinCallback(String code, final boolean shouldRetry, final Listener listener) {
        return new MeetingHandle() {
            @Override
            protected void onEvent(Object msg) {
                if (msg instanceof StatusSuccessMessage) {
                    StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage) msg;
                    List<Event2> list = processBatch(statusSuccessMessage.successMessages);
                    onJoined(code, list);
                    if(shouldRetry){
                        if(project!=null && !project.isOptimized) {
                            processRequest(new BooleanValue(false));
                        }
                    }
                    invokeEmptyCallback(listener);
                    host.flushBuffer();
                } else {
                    // Disconnects before the failure is mapped and reported.
                    host.getStateTracker().closeByUser();
                    Action ap = lookup(msg);
                    onJoinFailed(ap, code, shouldRetry, listener);
                }
            }
        };
    }

    @Override
    public MeetingHandle joinMeeting(Listener listener) {
        // Requires a loaded project, because it reuses its stored access code.
        return joinCallback(project.accessCode, true, listener);
    }

    public MeetingHandle joinCallback(String code, Listener listener){
        return joinCallback(code, false, listener);
    }

    protected void onProjectLeft(String prevAccessCode) {
        ListEvent.NamedTextEvent evt = new ListEvent.NamedTextEvent(prevAccessCode);
        publish(evt);
    }

    @Override
    public Action handleError(StatusFailureMessage status) {
        // A missing exception name becomes empty and maps to null. Names are matched by suffix, so
        // any package prefix is accepted.
        String exceptionName = (status.exceptionName != null) ? status.exceptionName : "";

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
            return null;
        }
    }

    protected String getAccessToken(String account) {
        return host.getSessionHelper().sign(account);
    }

    /**
     * A false flag always returns true, so every failure is reported. With the flag set, only the
     * listed result types are reported, e.g. BackOffResult returns true and any other type returns
     * false.
     */
    protected boolean shouldRetry(Action actionPayload, boolean shouldRetry) {
        return shouldRetry && ((actionPayload instanceof TokenAction)
                || (actionPayload instanceof ProjectNotActiveResult) || (actionPayload instanceof JoinFailedResult) || (actionPayload instanceof ProjectFullResult) || (actionPayload instanceof BackOffResult)
                || (actionPayload instanceof ProjectNotFoundResult) || (actionPayload instanceof UserNotInvitedResult)
                || (actionPayload instanceof InvalidGuestDataResult) || (actionPayload instanceof GuestNotAllowedResult)
                || (actionPayload instanceof CredentialsInUseResult) || (actionPayload instanceof UserNotAuthenticatedResult) || (actionPayload instanceof JoinRejectedResult)
                || (actionPayload instanceof InvalidPasswordResult) || (actionPayload instanceof SessionExpiredResult))
                || !shouldRetry;
    }

    protected void onJoinFailed(Action actionPayload, String code, boolean retry, Listener listener) {
        // actionPayload must not be null.
        Log.d("ReactorAPI", "Failed to join meeting " + actionPayload.getClass().getSimpleName());
        if (shouldRetry(actionPayload,retry)) {
            // Join state is cleared before the failure is published.
            project = null;
            host.notifyIdle();
            ListEvent.TargetedListEvent event = new ListEvent.TargetedListEvent(actionPayload, code);
            publish(event);
            invokeCallback(listener, event);
        }
    }

    protected void onProjectLoaded(Project msg) {
        project = msg;
        SurveyRecordEvent evt = new SurveyRecordEvent(project.toProject());
        publish(evt);
    }

    @Override
    public long getStartTime(){
        return getConfig().getJoinTimeout();
    }

    protected void onJoined(String code, List<Event2> list) {
        // Marked as joined before the outcome is checked. A loaded project that is not active is
        // left at once. Without a project, the join is reported as ConnectFailedResult.
        host.getStateTracker().stopReconnect();
        if (project != null) {
            ListEvent.SurveyRecordListEvent evt = new ListEvent.SurveyRecordListEvent(project.toProject(), list);
            publish(evt);
            if (!project.toProject().isActive()) {
                leaveProject(null);
            }
        } else{
            publish(new ListEvent.TargetedListEvent(new ConnectFailedResult(),code));
        }
    }

    @Override
    public void handleMessage(ServiceMessage call) {
        if (call instanceof Project) {
            // A plain Project is stored without an event; ProjectUpdated also publishes.
            project = (Project) call;
        } else if (call instanceof ProjectUpdated) {
            ProjectUpdated msg = (ProjectUpdated) call;
            onProjectLoaded(msg.project);
        } else if (call instanceof MeetingInfo) {
            MeetingInfo evt = (MeetingInfo) call;
            publish(new MeetingDetailsEvent(evt.toMeetingInfo()));
        }
        else if (call instanceof UserSessionMessage) {
            session = (UserSessionMessage) call;
            // A user session replaces guest-name mode, and a guest session replaces guest data.
            // Reconnects then resume through getMeetingInfo.
            guestName = null;
            processRequest(new BooleanHolder(false));
        } else if (call instanceof GuestSession) {
            GuestSession msg = (GuestSession) call;
            guestSessionId = msg.guestSessionId;
            guestData = null;
            processRequest(new BooleanHolder(true));
        }
    }

    @Override
    public void handleRequest(BaseHolder request) {
        if (request instanceof ConnectionFlags && isActive()) {
            ((ConnectionFlags) request).markFinished();
        }
    }

    @Override
    public boolean isMuted() {
        // Returns whether a project is loaded. When connected, it replays the join locally;
        // otherwise it reconnects with the resume action.
        if (project != null) {
            if(host.getTransport().isConnected())
            {
                List<Event2> evts = processRequest(new BooleanValue(true));
                onJoined(project.accessCode, evts);
            }
            else{
                host.getStateTracker().reconnect(getMeetingInfo(), (Listener) null);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ServiceMessage getMeetingInfo(){
        // Priority: a guest session id, then a user session (password or authenticated), then a
        // fresh connect. Returns null without a project.
        if(project==null){
            return null;
        }
        if(guestSessionId != null){
            return new GuestReConnectAction(project.accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), guestSessionId);
        }
        if(session != null) {
            if("meetingPassword".equals(session.authenticationType)){
                return new PasswordReConnectAction(project.accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), session.userSessionId);
            }
            return new AuthenticatedReConnectAction(project.accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), session.userSessionId);
        }
        return new ConnectAction(project.accessCode,getConfig().getDeviceId(), "1.18",getConfig().getPlatform(), getAccessToken(""), projectType);
    }

    public MeetingHandle leaveCallback(final Listener listener){
        return new MeetingHandle(){
            @Override
            protected void onEvent(Object msg){
                leaveProject(listener);
            }
        };
    }

    protected void leaveProject(Listener listener) {
        host.notifyIdle();
        host.getStateTracker().closeByUser();
        publish(new EmptyContentEvent.EmptyContentEventB());
        invokeEmptyCallback(listener);
    }

    protected void notifyJoining() {
        publish(new EmptyContentEvent.EmptyContentEventA());
    }

    // Leave the project
    @Override
    public void leaveMeeting(final Listener listener) {
        // Publishes LeaveEvents.Started. With a project, the leave is finished on any reply from
        // the server; without one, it is finished locally.
        notifyJoining();
        if (project != null) {
            ServiceMessage ap = buildLeaveAction();
            MeetingHandle clb = leaveCallback(listener);
            host.getStateTracker().onConnected(ap, clb);
        } else {
            leaveProject(listener);
            host.getStateTracker().closeByUser();
        }
    }

    /**
     * Populates connect action with associated arguments
     */
    public ServiceMessage buildGuestAction(String code){
        if(guestData != null){
            return new GuestConnectAction(code.replaceAll("\\D+", ""), getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), guestData);
        }
        if(sessionType != null && guestName != null){
            return new AuthenticatedConnectAction(code.replaceAll("\\D+", ""), getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), guestName, this.sessionType, null);
        }
        return new ConnectAction(code.replaceAll("\\D+", ""), getConfig().getDeviceId(), "1.18",getConfig().getPlatform(), getAccessToken(""), projectType);
    }

    public ServiceMessage buildConnectAction(String code, String password){
        // A null password falls back to the guest and plain connect path.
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

    public void joinProject(String code, final Listener listener) {
        // A code that is empty after stripping, e.g. "abc", fails as ProjectNotFoundResult without
        // any request.
        final String accessCode = code!=null ? code.replaceAll("\\D+", "") : code;
        if(accessCode==null || accessCode.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), accessCode, false, listener);
            return;
        }
        MeetingInfoRequest req = new MeetingInfoRequest(accessCode, getConfig().getDeviceId(), getConfig().getPlatform(), getAccessToken(""), null);
        MeetingHandle clb = new MeetingHandle(){
            @Override
            protected void onEvent(Object msg){
                if(msg instanceof StatusSuccessMessage){
                    StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage)msg;
                    if(statusSuccessMessage.successMessages!=null) {
                        // Each success message is forwarded in turn before the listener is called.
                        for (ServiceMessage call : statusSuccessMessage.successMessages) {
                            sendMessage(call,true);
                        }
                    }
                    invokeEmptyCallback(listener);
                    host.flushBuffer();
                } else {
                    host.getStateTracker().closeByUser();
                    Action ap = lookup(msg);
                    onJoinFailed(ap, accessCode, false, listener);
                }
            }
        };
        // Joining starts before the request is sent, and getStartTime supplies the join timeout.
        host.resetBuffering();
        sendWithTimeout(req, false, clb, getStartTime());
    }

    public void joinSession(String code, String password, String firstName, final Listener listener){
        // Passes no project type and no guest data. The second and third values go into sessType
        // and name.
        joinGuestSession(code, null , password, firstName, null, listener);
    }

    public void joinSessionAsGuest(String code, String password, String type, final Listener listener){
        if(code!=null){
            code = code.replaceAll("\\D+", "");
        }
        if(code==null || code.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), code, false, listener);
            return;
        }
        this.projectType = type;
        ServiceMessage connectAction = buildConnectAction(code, password);
        MeetingHandle clb = joinCallback(code, listener);
        // Publishes a NamedTextEvent with the new code before connecting.
        onProjectLeft(code);
        host.getStateTracker().onDisconnected(connectAction, clb);
    }

    public void joinSessionWithDetails(String code, String type, String sessType, String name, final Listener listener){
        if(code!=null){
            code = code.replaceAll("\\D+", "");
        }
        if(code==null || code.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), code, false, listener);
            return;
        }
        this.projectType = type;

        ServiceMessage connectAction = buildGuestAction(code);
        MeetingHandle clb = joinCallback(code, listener);
        onProjectLeft(code);
        host.getStateTracker().onDisconnected(connectAction, clb);
    }

    public void joinGuestSession(String code, String type, String sessType, String name, final Map<String, String> data, final Listener listener){
        if(code!=null){
            code = code.replaceAll("\\D+", "");
        }
        if(code==null || code.equals("")){
            onJoinFailed(new ProjectNotFoundResult(), code, false, listener);
            return;
        }
        this.projectType = type;

        this.guestName = name;
        this.sessionType = sessType;
        this.guestData = data;
        // Clears any previous guest session id so a later reconnect does not resume an older guest
        // session.
        this.guestSessionId = null;
        joinSessionWithDetails(code, type, sessType, name, listener);
    }

    // true when the current project is of an anonymous type
    @Override
    public boolean isActive() {
        return project != null &&
                (project.projectType.equals("anonymous")
                        || project.projectType.equals("authenticated_anonymous"));
    }

    @Override
    public Integer getMeetingStatus() {
        return project != null ? project.projectId : null;
    }

    @Override
    public void close() {
        // With all join state cleared, getMeetingInfo returns null until a project loads again.
        project = null;
        accessCode = null;
        projectType = null;
        guestName = null;
        sessionType = null;
        session = null;
        guestData = null;
        guestSessionId = null;
    }

}
