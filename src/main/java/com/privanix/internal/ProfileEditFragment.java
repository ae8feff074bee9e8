package com.privanix.internal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.meetoo.augaapp.R;

import java.util.Map;

/**
 * Fragment to edit profile data.
 * This implementation uses a custom layout in order to display the meeting name
 * and a welcome text, and a welcome toolbar title, when leaveMeetingOnExit is set.
 * @see EditProfileFragment
 */
public class ProfileEditFragment extends EditProfileFragment {

    /**
     * Stays null until setMeetingName is called. A null or empty name leaves the layout's own text
     * in place.
     */
    private String meetingName = null;
    private boolean captureAllowed = true;

    /**
     * Creates a new instance of the fragment with the given profile data.
     * @param profile The member's profile data
     * @param leaveMeetingOnExit Whether to leave the meeting when the user exits
     *                           this fragment; such a fragment is not cancelable
     * @param captureAllowed If false, the dialog window is flagged as secure
     * @return A new instance of fragment ProfileEditFragment.
     */
    public static ProfileEditFragment newInstance(Map<String, String> profile, boolean leaveMeetingOnExit, boolean captureAllowed) {
        ProfileEditFragment fragment = new ProfileEditFragment();
        fragment.setStyle(STYLE_NO_FRAME, R.style.Theme_MeetooTheme);
        fragment.setProfileData(profile);
        fragment.setLeaveMeetingOnExit(leaveMeetingOnExit);
        fragment.setCaptureAllowed(captureAllowed);
        // Only fragments that leave the meeting on exit get setCancelable(false). Others keep the default.
        if (leaveMeetingOnExit) {
            fragment.setCancelable(false);
        }
        return fragment;
    }

    @Override
    protected void onProfileChanged() {
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();

        // Disable the save button if the name is empty
        if ("".equals(firstName) && "".equals(lastName)) {
            disableSaveButton();
        }  else {
            enableSaveButton();
        }
    }

    @Override
    public void applyColors() {
        super.applyColors();

        View view = getView();

        if (view == null) {
            return;
        }

        // Initialize meeting name
        TextView meetingNameTextView = (TextView)view.findViewById(R.id.profile_meeting_name);

        // The view may be missing from the layout, and the text is replaced only with a non-empty
        // name.
        if (meetingNameTextView != null && meetingName != null && !meetingName.isEmpty()) {
            meetingNameTextView.setText(meetingName);
        }
    }

    @Override
    protected void saveEmptyProfile() {
        // A toast is shown instead of saving when the profile is empty.
        Toast.makeText(getActivity(),
                getResources().getString(R.string.profile_cannot_save_empty),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the meeting name that should be displayed in the profile screen
     * @param name The name to display
     */
    public void setMeetingName(String name) {
        this.meetingName = name;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView welcomeText = (TextView)getView().findViewById(R.id.profile_welcome_to);
        TextView meetingNameText = (TextView)getView().findViewById(R.id.profile_meeting_name);
        // Both views must exist in the layout. Otherwise their visibility is left as inflated.
        if (meetingNameText != null && welcomeText != null) {
            // The welcome text and meeting name are shown only for fragments that leave the
            // meeting on exit.
            if (leaveMeetingOnExit) {
                welcomeText.setVisibility(View.VISIBLE);
                meetingNameText.setVisibility(View.VISIBLE);
                if (meetingName != null && !meetingName.isEmpty()) {
                    meetingNameText.setText(meetingName);
                }
            }
            else {
                welcomeText.setVisibility(View.GONE);
                meetingNameText.setVisibility(View.GONE);
            }
        }
        // The welcome title is applied only for fragments that leave the meeting on exit, and only
        // if the layout has a toolbar.
        if (leaveMeetingOnExit) {
            Toolbar toolbar = (Toolbar)getView().findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(R.string.title_welcome_edit_profile);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // FLAG_SECURE is added only when captureAllowed is false, and nothing here clears it.
        if (!captureAllowed) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Sets whether screen capture is allowed.
     * @param captureAllowed If false, the dialog window is flagged as secure
     */
    public void setCaptureAllowed(boolean captureAllowed) {
        this.captureAllowed = captureAllowed;
    }
}
