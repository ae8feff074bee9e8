package com.privanix.internal;

/**
 * Each method forwards to the project module of the ReactorApi singleton without checking arguments;
 * results and failures reach the caller only through the listener.
 */
public class ProjectActions {

	/**
	 * Leaves the joined project.
	 *
	 * @param listener
	 *            the listener to invoke when complete, including failure
	 */
	public void leaveProject(final Listener listener) {
		ReactorApi.getInstance().getProjectModule().leaveProject(listener);
	}
	
	/**
	 * Asks for the meeting info of a project, which tells how to join it.
	 *
	 * @param accessCode
	 *            the project's access code
	 * @param listener
	 *            the listener to invoke when complete, including failure
	 */
	public void requestMeetingInfo(String accessCode, Listener listener) {
        ReactorApi.getInstance().getProjectModule().requestMeetingInfo(accessCode, listener);
	}
	
	/**
	 * Joins a project, with its password when it has one.
	 *
	 * @param accessCode
	 *            the project's access code
	 * @param password
	 *            the meeting password, or null
	 * @param listener
	 *            the listener to invoke when complete, including failure
	 */
	public void joinWithPassword(String accessCode, String password, Listener listener) {
        // The project module takes the project type too; this wrapper always passes null for it.
        ReactorApi.getInstance().getProjectModule().joinWithPassword(accessCode, password, null, listener);
	}

	/**
	 * Joins a project as a signed-in user.
	 *
	 * @param accessCode
	 *            the project's access code
	 * @param authType
	 *            the sign-in method
	 * @param code
	 *            the code the sign-in returned
	 * @param listener
	 *            the listener to invoke when complete, including failure
	 */
	public void joinWithCredentials(String accessCode, String authType, String code, Listener listener) {
        ReactorApi.getInstance().getProjectModule().joinSession(accessCode, authType, code, listener);
	}

	/**
     * Sets the meeting the core module holds as current; null forgets it.
     */
	public void setCurrentMeeting(Project meeting) {
        ReactorApi.getInstance().getProjectModule().project = meeting;
	}

	/**
     * Resumes the joined meeting: while connected its state is published again, else it
     * reconnects. Returns false when no meeting is joined.
     */
	public boolean resumeProject() {
        return ReactorApi.getInstance().getProjectModule().resumeProject();
	}

}
