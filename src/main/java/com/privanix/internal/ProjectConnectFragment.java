/*
 * Lets the user type a meeting id and request a join. As text is added, a watcher reformats the
 * field with separators and repositions the cursor; deletions are left as typed. The join button
 * hands the id, with separators removed, to the hosting activity, which must implement
 * MeetingDialogListener or attaching fails. Other code locks and unlocks the join button around
 * requests, and every resume unlocks it again.
 */
package com.privanix.internal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.drabevan.reactor.appuilib.utilities.UiUtils;

/**
 * Allows the user to enter and join an existing meeting
 */

public class ProjectConnectFragment extends android.support.v4.app.Fragment {
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private MeetingDialogListener listener;
    /**
     * Null until onCreateView runs, which is why the enable and disable methods check it.
     */
    private Button joinButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayoutId(), container, false);

        final EditText meetingIdField = (EditText)view.findViewById(R.id.meeting_id);
        // The 11-character limit applies to the displayed text, so separators count toward it.
        meetingIdField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        meetingIdField.addTextChangedListener(new TextWatcher() {
            // After text was added, insert separators into the meeting id
            
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read from the field rather than from s, after any earlier changes in this
                // callback.
                String meetingId = meetingIdField.getText().toString();
                int selectionIndex = meetingIdField.getSelectionStart();

                // Only growth triggers formatting, so deleting a separator or digit is not undone
                // by reinserting separators.
                if (meetingId.length() > lastText.length()) {
                    String separatedMeetingId = UiUtils.insertSeparators(meetingId);

                    // setText re-enters this watcher; the nested call rewrites again only if
                    // insertSeparators changes the text once more.
                    if (!meetingId.equals(separatedMeetingId)) {
                        meetingIdField.setText(separatedMeetingId);
                        int len = meetingIdField.length();

                        // Example: cursor at 4 and new length 9 gives 9 - 4 = 5, so the cursor
                        // stays at 4, or moves to 5 if the character before it is a separator.
                        if (len - selectionIndex > 1) {
                            // More than one character follows the cursor, so keep the cursor
                            // in place, moving it past an inserted separator
                            if (separatedMeetingId.charAt(selectionIndex-1) == '-') {
                                selectionIndex++;
                            }

                            meetingIdField.setSelection(selectionIndex);
                        } else  {
                            // With the cursor at or next to the end, it goes to the new end so
                            // typing continues after any inserted separator.
                            meetingIdField.setSelection(len);
                        }
                    }
                }

                // Updated on every change, including deletions, so the next comparison is against
                // what is now displayed.
                lastText = meetingIdField.getText().toString();
            }
        });

        joinButton = (Button)view.findViewById(R.id.join_project_button);

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Fragment: Project Join", "Joining meeting...");
                String meetingId = meetingIdField.getText().toString();
                // The listener receives the bare id, with separators stripped.
                listener.onJoinRequested(UiUtils.removeSeparators(meetingId));
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
	    // A host that is not a MeetingDialogListener makes the attach throw, so the listener is
	    // set whenever the fragment is attached.
	    if (context instanceof MeetingDialogListener) {
	        listener = (MeetingDialogListener)context;
	    } else {
	        throw new RuntimeException(context.toString()
                    + " must implement MeetingDialogListener");
	    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void clearMeetingIdField() {
        // Looks the field up from the current view and checks the result before clearing it.
        EditText meetingId = (EditText)getView().findViewById(R.id.meeting_id);
        if (meetingId != null) {
            meetingId.setText("");
        }
    }

    public void unlockJoinButton() {
        enableJoinButton();
    }

    public void lockJoinButton() {
        disableJoinButton();
    }

    protected int getLayoutId() {
        return R.layout.fragment_project_connect;
    }

    public void disableJoinButton() {
        if (joinButton != null) {
            joinButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void enableJoinButton() {
        if (joinButton != null) {
            joinButton.setEnabled(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity once the fragment is detached.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-enables joining, lifting any lock left from before the fragment was
        // paused.
        unlockJoinButton();
    }
}
