/*
 * Drives the join flow for a meeting: it issues info and join requests through the project
 * accessor and reacts to the module's connect, leave and meeting-info events. Requests lock the
 * join fragment's button and unlock it when the result arrives; a failure unlocks it after a short
 * delay and the listener is told straight away. Connection events show and hide the loading
 * indicator, record the joined meeting, prompt for a password when needed, and map each failure
 * reason to a dialog. The access code being connected and the last password or sign-in code are
 * kept in fields so the retry dialog can repeat the most recent kind of join.
 */
package com.privanix.internal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import com.drabevan.reactor.appuilib.utilities.ConfirmDialogFragment;
import com.drabevan.reactor.appuilib.utilities.UiUtils;

/**
 * Responds to incoming data and forwards messages accordingly
 */
public class ProjectConnectHandler implements ProjectConnector {

    private Context context;
    private MeetingDialogListener listener;
    /**
     * Set only when a JoinedEvent arrives, and never cleared in this class.
     */
    private ProjectRecord connectedMeeting;
    private String authType;
    private String authCode;
    /**
     * Set by joinWithPassword and resent by the retry dialog when no sign-in code is stored.
     */
    private String password;

    /**
     * Taken from ConnectingEvent and JoinFailedEvent; the retry dialog reconnects with it.
     */
    private String connectingAccessCode;

    public ProjectConnectHandler(MeetingDialogListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // The fragment may be absent; when present, any loading indicator still showing is hidden
        // at construction.
        final ProjectConnectFragment fragment = listener.getJoinFragment();
        if (fragment != null) {
            UiUtils.hideLoading(fragment.getFragmentManager());
        }
    }

    /**
     * Creates the message dialog shown for a failed connection
     */
    protected AlertDialogFragment createMessageDialog(String accessCode, String messageTitle, String message) {
        // Used for most failure dialogs; the invalid-password case builds AlertDialogFragment
        // directly, so overriding this does not affect that dialog.
        return AlertDialogFragment.newInstance(accessCode, messageTitle, message);
    }

    @Override
    public ProjectRecord getConnectedMeeting() {
        // Null until the first JoinedEvent.
        return connectedMeeting;
    }

    /**
     * Both arguments go to the dialog unchanged. A retry reuses connectingAccessCode and whatever
     * sign-in code or password the last join call stored.
     */
    protected ConfirmDialogFragment createRetryDialog(String title, String message) {
        // This local shadows the listener field inside this method.
        ConfirmDialogFragment.PositiveListener listener = new ConfirmDialogFragment.PositiveListener() {
            @Override
            public void onPositiveClick() {
                // These fields are set only by joinWithCredentials and cleared by joinWithPassword, so
                // a retry repeats the last kind of join.
                if (authType != null && authCode != null) {
                    joinWithCredentials(connectingAccessCode, authType, authCode);
                } else {
                    joinWithPassword(connectingAccessCode, password);
                }
            }
        };
        // The retry and cancel labels come from resources; no listener is attached to the cancel
        // button.
        ConfirmDialogFragment retryDialog = ConfirmDialogFragment.newInstance(title, message,
                context.getResources().getString(R.string.alert_dialog_retry), context.getResources().getString(R.string.alert_dialog_cancel),
                listener, null);

        return retryDialog;
    }

    @Override
    public void onEvent(ProjectModuleEvent e) {
        // Looked up for each event, as the join fragment may come and go; every UI step below
        // checks it for null.
        final ProjectConnectFragment fragment = listener.getJoinFragment();

        if (e instanceof ProjectEvent) {
            if (e instanceof ProjectEvent.ConnectingEvent) {
                // A ConnectingEvent starts a connection attempt. The id is kept so a retry dialog
                // can reconnect to the same meeting.
                connectingAccessCode = ((ProjectEvent.ConnectingEvent) e).getAccessCode();

                Log.d("ProjectConnectHandler", "Connecting to: " + connectingAccessCode);
                if (fragment != null) {
                    // Loading is shown only while a join fragment exists to host it.
                    UiUtils.showLoading(fragment.getFragmentManager());
                }
            } else if (e instanceof ProjectEvent.JoinedEvent) {
                // The stored project is what getConnectedMeeting returns. Progress is hidden
                // before the listener is told of the connection.
                connectedMeeting = ((ProjectEvent.JoinedEvent) e).getProject();
                if (fragment != null) {
                    UiUtils.hideLoading(fragment.getFragmentManager());
                }
                Log.d("ProjectConnectHandler", "We are connected to: " + connectedMeeting.getName());
                // The listener learns whether the joined meeting is paused.
                listener.onConnected(connectedMeeting.isPaused());
            } else if (e instanceof ProjectEvent.JoinFailedEvent) {
                ProjectEvent.JoinFailedEvent failed = (ProjectEvent.JoinFailedEvent) e;
                FailureReason reason = failed.getReason();
                // A JoinFailedEvent reports a failed attempt. Its access code replaces the one being
                // connected, and its reason selects the failure dialog.
                connectingAccessCode = failed.getAccessCode();
                Log.d("ProjectConnectHandler", "Failed to connect to meeting");
                // Loading is hidden by onConnectFailed rather than here.
                onConnectFailed(reason, connectingAccessCode);
            }
        } else if (e instanceof LeaveEvents) {
            if (e instanceof LeaveEvents.Started) {
                // Only logged; no UI change at the start of leaving.
                Log.d("ProjectConnectHandler", "Disconnecting");
            } else if (e instanceof LeaveEvents.Succeeded) {
                Log.d("ProjectConnectHandler", "Disconnected successfully");
                if (fragment != null) {
                    // Hides the loading indicator once leaving succeeds.
                    UiUtils.hideLoading(fragment.getFragmentManager());
                }
            }
        } else if (e instanceof MeetingInfoEvent) {
            MeetingInfoEvent stateEvent = (MeetingInfoEvent) e;
            // Ask for the meeting password when one is required and not yet given
            if (fragment != null && stateEvent.getMeetingInfo().passwordRequired && !stateEvent.getMeetingInfo().isAuthRequired()) {
                Resources res = context.getResources();
                MeetingPasswordDialogFragment passwordDialogFragment = MeetingPasswordDialogFragment.newInstance(stateEvent.getMeetingInfo().meeting.getAccessCode(),
                        res.getString(R.string.alert_meeting_password_title), res.getString(R.string.alert_meeting_password_message));
                // Shown only when the meeting needs a password but not sign-in, and only while the
                // join fragment exists.
                passwordDialogFragment.show(fragment.getFragmentManager(), "meeting_password_dialog");
            }
        }
    }

    @Override
    public void onConnectFailed(FailureReason reason, String accessCode) {
        ProjectConnectFragment fragment = listener.getJoinFragment();
        // Without a fragment no dialog can be shown, and the loading indicator is left as it was.
        if (fragment == null) {
            Log.d("ProjectConnectHandler", "no meeting join fragment found, unable to display failure");
            return;
        }
        // Loading is hidden before any failure dialog appears.
        UiUtils.hideLoading(fragment.getFragmentManager());

        android.support.v4.app.DialogFragment dialog;
        // Reasons are tested in this order and the first matching type picks the dialog, its
        // resources and its tag.
        if (reason instanceof ProjectNotActiveResult) {
            String meetingUnavailableTitle = context.getResources().getString(R.string.alert_meeting_inactive_title);
            String meetingUnavailableMessage = context.getResources().getString(R.string.alert_meeting_inactive_message);

            dialog = createMessageDialog(accessCode, meetingUnavailableTitle, meetingUnavailableMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof ProjectNotFoundResult || reason instanceof InvalidMeetingIdResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_meeting_not_found_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_meeting_not_found_message);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof NetworkUnavailableResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_no_internet_title);
            String noInternetMessage = context.getResources().getString(R.string.alert_no_internet_message);

            // Network loss uses CannotConnectDialog instead of the message dialog.
            dialog = CannotConnectDialog.newInstance(accessCode, joinErrorTitle, noInternetMessage);
            dialog.show(fragment.getFragmentManager(), "connection_denied_dialog");
        } else if (reason instanceof InvalidPasswordResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_meeting_password_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_meeting_password_incorrect);

            // Built directly here, not through createMessageDialog.
            dialog = AlertDialogFragment.newInstance(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof PasswordChangedResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_meeting_password_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_meeting_password_changed);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof AppUpdateRequiredResult) {
            // The token of an AppUpdateRequiredResult is the link opened by the update dialog.
            String downloadUrl = ((AppUpdateRequiredResult) reason).getDownloadUrl();
            // This reason carries no title or message; the dialog uses only the link.
            Log.d("ProjectConnectHandler", "Version too old, download latest app at: " + downloadUrl);
            dialog = UpdateAppDialog.newInstance(downloadUrl);
            dialog.show(fragment.getFragmentManager(), "update_app_dialog");
        } else if (reason instanceof ProjectFullResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_meeting_full_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_meeting_full_message);

            // A full meeting is the only case that offers a retry, repeating the last join with
            // the stored access code and credentials.
            dialog = createRetryDialog(joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "connection_denied_dialog");
        } else if (reason instanceof UserNotAuthenticatedResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_not_authenticated_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_not_authenticated_message);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "connection_denied_dialog");
        } else if (reason instanceof UserNotInvitedResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_cannot_connect_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_user_not_invited_message);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof GuestNotAllowedResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_guests_not_allowed_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_guests_not_allowed);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof InvalidGuestDataResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_cannot_connect_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_guest_data_invalid);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else if (reason instanceof CredentialsInUseResult) {
            String joinErrorTitle = context.getResources().getString(R.string.alert_credentials_used_in_multiple_devices_title);
            String joinErrorMessage = context.getResources().getString(R.string.alert_credentials_used_in_multiple_devices_message);

            dialog = createMessageDialog(accessCode, joinErrorTitle, joinErrorMessage);
            dialog.show(fragment.getFragmentManager(), "meeting_unavailable_dialog");
        } else {
            // Any other failure
            String joinErrorTitle = context.getResources().getString(R.string.alert_cannot_connect_title);
            // Every reason not listed above falls through to this generic dialog.
            String cannotConnectMessage = context.getResources().getString(R.string.alert_cannot_connect_message);

            dialog = CannotConnectDialog.newInstance(accessCode, joinErrorTitle, cannotConnectMessage);
            dialog.show(fragment.getFragmentManager(), "connection_denied_dialog");
        }
    }

    @Override
    public void requestMeetingInfo(final String accessCode) {
        final ProjectConnectFragment fragment = listener.getJoinFragment();
        // Locked before the request so the user cannot send it twice while it is in flight.
        fragment.lockJoinButton();

        Reactor.getProjectAccessor().requestMeetingInfo(accessCode, new Listener() {
            @Override
            public void onEvent(Event event) {
                // A SucceededEvent unlocks the button at once and shows a message for the id. Any
                // other event selects the meeting and unlocks the button 250 ms later.
                if (event instanceof SucceededEvent) {
                    fragment.unlockJoinButton();
                    // Success unlocks at once and reports the id to the listener.
                    listener.onMeetingInfoSent(accessCode);
                } else {
                    // Re-enable the join button after 250 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                fragment.unlockJoinButton();
                            }
                        }
                    }, 250);
                    // The listener hears of the failure immediately, before the delayed unlock
                    // runs.
                    listener.onMeetingInfoFailed(accessCode);
                }
            }
        });
    }

    @Override
    public void joinWithPassword(String accessCode, String password) {
        final ProjectConnectFragment fragment = listener.getJoinFragment();
        // Locks before the request, as in requestMeetingInfo.
        fragment.lockJoinButton();

        // The password is stored before the call so the retry dialog can resend it, in place of
        // any sign-in code of an earlier join.
        this.password = password;
        // Clearing both sign-in fields sends a later retry down the password path.
        this.authType = null;
        this.authCode = null;

        Reactor.getProjectAccessor().joinWithPassword(accessCode, password, new Listener() {
            @Override
            public void onEvent(Event event) {
                // A SucceededEvent dismisses and a FailedEvent asks for a retry. Other event types
                // are ignored and leave the button locked.
                if (event instanceof SucceededEvent) {
                    fragment.unlockJoinButton();
                    listener.onJoinSent();
                } else if (event instanceof FailedEvent) {
                    // Re-enable the join button after 250 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                fragment.unlockJoinButton();
                            }
                        }
                    }, 250);
                    // Reported right away; the button stays locked for the 250 ms delay.
                    listener.onJoinFailed();
                }
            }
        });
    }

    @Override
    public void joinWithCredentials(String accessCode, final String authType, String code) {
        // Stored so that the retry dialog can repeat this sign-in join.
        this.authType = authType;
        // The password field is left unchanged, but the retry prefers these fields whenever both
        // are set.
        this.authCode = code;

        final ProjectConnectFragment fragment = listener.getJoinFragment();
        // Stored fields are set before locking, so a retry from a failure of this join repeats it.
        fragment.lockJoinButton();

        Reactor.getProjectAccessor().joinWithCredentials(accessCode, authType, code, new Listener() {
            @Override
            public void onEvent(Event event) {
                // Same outcomes as joinWithPassword: SucceededEvent dismisses, FailedEvent retries after a
                // delayed unlock, and other events leave the button locked.
                if (event instanceof SucceededEvent) {
                    fragment.unlockJoinButton();
                    listener.onJoinSent();
                } else if (event instanceof FailedEvent) {
                    // Re-enable the join button after 250 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment != null) {
                                fragment.unlockJoinButton();
                            }
                        }
                    }, 250);
                    // Same ordering as joinWithPassword: failure reported at once, button unlocked
                    // after the delay.
                    listener.onJoinFailed();
                }
            }
        });
    }
}
