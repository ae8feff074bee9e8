/*
 * Stand-in for the service's gateway server, for local runs and tests: the meeting service (meeting
 * info, connect in its forms, reconnect, leave), answering from the projects of the data file.
 */
package stub;

import com.privanix.internal.AppVersionTooOldException;
import com.privanix.internal.AuthenticatedConnectAction;
import com.privanix.internal.AuthenticatedReConnectAction;
import com.privanix.internal.ConnectAction;
import com.privanix.internal.GuestConnectAction;
import com.privanix.internal.GuestReConnectAction;
import com.privanix.internal.GuestSession;
import com.privanix.internal.LeaveProjectAction;
import com.privanix.internal.MeetingInfoRequest;
import com.privanix.internal.PasswordConnectAction;
import com.privanix.internal.PasswordReConnectAction;
import com.privanix.internal.ServiceMessage;
import com.privanix.internal.UserSessionMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class MeetingService {
    /** A user or guest session handed out on connect, to be resumed by a reconnect action. */
    private static final class UserSession {
        final String accessCode;
        final String identity;
        final long created = System.currentTimeMillis();
        final ServiceMessage message;

        UserSession(String accessCode, String identity, ServiceMessage message) {
            this.accessCode = accessCode;
            this.identity = identity;
            this.message = message;
        }
    }

    private final StubServer server;
    private final Map<String, UserSession> sessions = new ConcurrentHashMap<>();

    private MeetingService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MeetingService service = new MeetingService(server);
        server.handle(MeetingInfoRequest.SERVER_MESSAGE_CLASS_NAME, service::meetingInfo);
        server.handle(ConnectAction.SERVER_MESSAGE_CLASS_NAME, service::connect);
        server.handle(PasswordConnectAction.SERVER_MESSAGE_CLASS_NAME, service::passwordConnect);
        server.handle(GuestConnectAction.SERVER_MESSAGE_CLASS_NAME, service::guestConnect);
        server.handle(AuthenticatedConnectAction.SERVER_MESSAGE_CLASS_NAME, service::authenticatedConnect);
        server.handle(PasswordReConnectAction.SERVER_MESSAGE_CLASS_NAME,
                (c, r) -> service.reconnect(c, r, r.optString("userSessionId"), UserSessionMessage.class));
        server.handle(AuthenticatedReConnectAction.SERVER_MESSAGE_CLASS_NAME,
                (c, r) -> service.reconnect(c, r, r.optString("userSessionId"), UserSessionMessage.class));
        server.handle(GuestReConnectAction.SERVER_MESSAGE_CLASS_NAME,
                (c, r) -> service.reconnect(c, r, r.optString("guestSessionId"), GuestSession.class));
        server.handle(LeaveProjectAction.SERVER_MESSAGE_CLASS_NAME, service::leave);
    }

    private Reply meetingInfo(ClientConnection client, JSONObject request) throws JSONException {
        StubProject project = server.project(request.optString("meetingId"));
        if (project == null) {
            return Reply.failure("DeviceProjectNotFoundException");
        }
        if (client.getAppVersionCode() < project.minAppVersionCode) {
            return appTooOld(project);
        }
        return Reply.success(Collections.singletonList(project.meetingInfo(server.getHttpBase())));
    }

    private Reply connect(ClientConnection client, JSONObject request) throws JSONException {
        StubProject project = server.project(request.optString("accessCode"));
        Reply refused = refuse(client, project);
        if (refused != null) {
            return refused;
        } else if (project.signIn != null) {
            return Reply.failure("UserNotAuthenticatedException");
        } else if (project.password != null) {
            return Reply.failure("DeviceMeetingPasswordInvalidException");
        }
        return join(client, project, client.getDeviceId(), null);
    }

    private Reply passwordConnect(ClientConnection client, JSONObject request) throws JSONException {
        StubProject project = server.project(request.optString("accessCode"));
        Reply refused = refuse(client, project);
        if (refused != null) {
            return refused;
        } else if (project.signIn != null) {
            return Reply.failure("UserNotAuthenticatedException");
        } else if (project.password != null && !project.password.equals(request.optString("password"))) {
            return Reply.failure("DeviceMeetingPasswordInvalidException");
        }
        String id = UUID.randomUUID().toString();
        return join(client, project, client.getDeviceId(), new UserSessionMessage("meetingPassword", new JSONObject(), id));
    }

    private Reply guestConnect(ClientConnection client, JSONObject request) throws JSONException {
        StubProject project = server.project(request.optString("accessCode"));
        Reply refused = refuse(client, project);
        if (refused != null) {
            return refused;
        } else if (!project.guestRegistration) {
            return Reply.failure("DeviceGuestConnectionNotAllowedException");
        }
        String id = UUID.randomUUID().toString();
        return join(client, project, client.getDeviceId(),
                new GuestSession(id, project.projectId, StubProject.map(request.optJSONObject("guestData"))));
    }

    private Reply authenticatedConnect(ClientConnection client, JSONObject request) throws JSONException {
        StubProject project = server.project(request.optString("accessCode"));
        Reply refused = refuse(client, project);
        if (refused != null) {
            return refused;
        }
        String provider = request.optString("authenticationType");
        String user = server.signedIn(request.optString("authenticationData", null));
        if (project.signIn == null || !provider.equals(project.signIn.optString("authenticationType")) || user == null) {
            return Reply.failure("UserNotAuthenticatedException");
        }
        String id = UUID.randomUUID().toString();
        return join(client, project, user, new UserSessionMessage(provider, new JSONObject(), id));
    }

    private Reply reconnect(ClientConnection client, JSONObject request, String sessionId, Class<?> kind)
            throws JSONException {
        StubProject project = server.project(request.optString("accessCode"));
        Reply refused = refuse(client, project);
        if (refused != null) {
            return refused;
        }
        UserSession session = sessions.get(sessionId);
        long lifetime = project.sessionLifetimeSeconds * 1000;
        if (session == null || !session.accessCode.equals(project.accessCode) || !kind.isInstance(session.message)
                || (lifetime > 0 && System.currentTimeMillis() - session.created > lifetime)) {
            return Reply.failure("DeviceSessionExpiredException");
        }
        return join(client, project, session.identity, session.message);
    }

    private Reply leave(ClientConnection client, JSONObject request) throws JSONException {
        client.project = null;
        return Reply.success(Collections.<ServiceMessage>emptyList());
    }

    /** The refusals every connect form shares: unknown code, app too old, project not active. */
    private Reply refuse(ClientConnection client, StubProject project) throws JSONException {
        if (project == null) {
            return Reply.failure("DeviceProjectNotFoundException");
        } else if (client.getAppVersionCode() < project.minAppVersionCode) {
            return appTooOld(project);
        } else if (!project.isActive()) {
            return Reply.failure("DeviceProjectNotActiveException");
        }
        return null;
    }

    private Reply appTooOld(StubProject project) throws JSONException {
        AppVersionTooOldException data = new AppVersionTooOldException();
        data.downloadURL = StubProject.url(project.updateUrl, server.getHttpBase());
        return Reply.failure("AppVersionTooOldException", data);
    }

    /**
     * Lets the device in unless it is not invited or the project is full. The reply carries the
     * project, the session to resume later and the project's contents.
     */
    private Reply join(ClientConnection client, StubProject project, String identity, ServiceMessage session)
            throws JSONException {
        if (project.invited != null && !project.invited.contains(identity)) {
            return Reply.failure("DeviceUserNotInvitedException");
        } else if (project.maxDevices >= 0 && server.devicesIn(project, client) >= project.maxDevices) {
            return Reply.failure("DeviceProjectFullException");
        }
        client.project = project;
        List<ServiceMessage> messages = new ArrayList<>();
        messages.add(project.toMessage());
        if (session != null) {
            String id = session instanceof GuestSession ? ((GuestSession) session).guestSessionId
                    : ((UserSessionMessage) session).userSessionId;
            sessions.put(id, new UserSession(project.accessCode, identity, session));
            messages.add(session);
        }
        messages.addAll(project.contents(client.getDeviceId(), server.getHttpBase()));
        messages.addAll(server.joined(client, project));
        return Reply.success(messages);
    }
}
