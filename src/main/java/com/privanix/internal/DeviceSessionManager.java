/*
 * Tracks the sessions the server lists, the ids subscribed to and the current session, and
 * publishes each change as an event. Server messages arrive through handleMessage and local
 * requests through handleRequest. The static block registers four session message types with
 * JsonMessageCodec. A list update replaces sessionsById, and a status either joins a session or
 * resets the current one. Reconnecting re-announces the list, the current session and every
 * subscription, and close empties all state without events.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceSessionManager extends AbstractHandler {

    static {
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSession", Session.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSessionList", SessionListMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSessionCleared", SessionCleared.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSessionStatusVer2", SessionStatusMessage.class);
    }

    /**
     * Keyed by SessionEntry.getSessionId(). Each list update replaces the whole map.
     */
    Map<Integer, SessionEntry> sessionsById = new HashMap<>();

    /**
     * Ids re-subscribed on reconnect; one is dropped when its view request fails, and close clears
     * all of them.
     */
    Set<Integer> subscribedIds = new HashSet<>();

    /**
     * Only read, as the name in view requests; an unknown id gives null.
     */
    Map<Integer, String> sessionNames = new HashMap<>();

    SessionEntry currentSession = null;

    public DeviceSessionManager(ServiceManager host) {
        super(host);
    }

    private String getSessionName(Integer key) {
        String res = this.sessionNames.get(key);
        return res;
    }

    private void setCurrentSession(SessionEntry session) {
        this.currentSession = session;
        this.publish(new CurrentSessionEvent.Changed(session));
    }

    /**
     * On connect, the cached list is republished through updateSessionList, the current session is
     * announced again, and each subscribed id gets a subscribed event and a request. Otherwise
     * each id gets a view request with the session timeout. A StatusSuccessMessage re-subscribes
     * the id and processes its batch, and any other reply unsubscribes it.
     */
    private void onConnectionChanged(ResumeRequest event) {
        if (event.isConnected()) {
            if (sessionsById.values() != null) {
                updateSessionList(new ArrayList<>(sessionsById.values()));
            }
            if(this.currentSession != null){
                setCurrentSession(this.currentSession);
            }
            // subscribeSession adds an id that is already present, so the set's contents stay the
            // same during this loop.
            for(Integer id : subscribedIds){
                subscribeSession(id);
                publish(new SessionSubscribedRequest(id));
            }
        } else {
            for(Integer id : subscribedIds){
                sendWithTimeout(new ViewSessionMessage(getStore().getProjectId(), id, getSessionName(id)), true, new ResponseHandler() {
                    @Override
                    protected void onEvent(Object obj) {
                        if(obj instanceof StatusSuccessMessage){
                            subscribeSession(id);
                            processBatch(((StatusSuccessMessage) obj).successMessages);
                        } else {
                            unsubscribeSession(id);
                        }
                    }
                }, getConfig().getSessionTimeout());
            }
        }
    }

    /**
     * Joins only when there is an id and joined is set. Otherwise the current session is reset,
     * with a left event only for an id found in sessionsById. A null id resets with no left event.
     */
    private void onSessionStatus(SessionStatusMessage message) {
        SessionEntry session = null;
        if(message.sessionId != null){
            if(message.joined){
                applySessionStatus(message);
                return;
            }
            session = sessionsById.get(message.sessionId);
        }
        resetCurrentSession(session);
    }

    /**
     * Clears the field without a CurrentSessionEvent. SurveyManager answers the reset request by
     * closing its survey state.
     */
    private void resetCurrentSession(SessionEntry session) {
        currentSession = null;
        publish(new SessionResetRequest());
        if(session != null){
            publish(new SessionLeftEvent.Left(session));
        }
    }

    /**
     * The looked-up session may be null for an id missing from the list, and it is still set and
     * published. The id is subscribed anyway, and the poll state and answer status are then passed
     * to sendMessage.
     */
    private void applySessionStatus(SessionStatusMessage message) {
        SessionEntry session;
        session = sessionsById.get(message.sessionId);
        setCurrentSession(session);
        subscribeSession(message.sessionId);
        sendMessage(message.pollState, true);
        sendMessage(message.pollAnswerStatus, true);
    }

    private void subscribeSession(Integer id) {
        subscribedIds.add(id);
        publish(new SessionSubscribedEvent.Subscribed(id));
    }

    /**
     * A duplicate id in items keeps the later entry.
     */
    private void replaceSessions(List<SessionEntry> items) {
        sessionsById.clear();
        for(SessionEntry session : items){
            sessionsById.put(session.getSessionId(), session);
        }
    }

    private void unsubscribeSession(Integer id) {
        subscribedIds.remove(id);
    }

    /**
     * The map is replaced before the membership test so the test sees the new list. For example,
     * with current session 7 and a new list of 3 and 5, the reset and the left event for 7 come
     * before the list event.
     */
    private void updateSessionList(List<SessionEntry> items) {
        replaceSessions(items);
        if (currentSession != null && !sessionsById.containsKey(currentSession.getSessionId())) {
            resetCurrentSession(currentSession);
        }
        publish(new SessionListChangedEvent(new ArrayList<>(sessionsById.values())));
    }

    @Override
    public FailureReason handleError(StatusFailureMessage message) {
        return null;
    }

    @Override
    public void handleMessage(ServiceMessage message) {
        if(message instanceof SessionListMessage){
            updateSessionList(((SessionListMessage) message).getSessionList());
        } else if(message instanceof SessionCleared){
            publish(new SessionClearedRequest(((SessionCleared) message).sessionId));
        } else if(message instanceof SessionStatusMessage){
            onSessionStatus((SessionStatusMessage) message);
        }
    }

    @Override
    public void handleRequest(ModuleRequest event) {
        if (event instanceof ResumeRequest) {
            onConnectionChanged((ResumeRequest) event);
        } else if (event instanceof ProjectClosedRequest) {
            // A closed project counts as an empty list, which also resets any current session.
            updateSessionList(new ArrayList<SessionEntry>());
        }
    }

    @Override
    public void close() {
        sessionsById.clear();
        subscribedIds.clear();
        sessionNames.clear();
        currentSession = null;
    }

}
