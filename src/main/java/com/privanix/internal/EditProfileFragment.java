/*
 * Dialog for editing a user's first and last name. It also keeps a small list of name entries in a
 * private file so that a name can be offered again later. onCreate loads that list, and
 * onCreateView fills the fields from either the saved profile map or the newest stored entry. The
 * save action hands the map to the ProfileInteractionListener, which later calls back with
 * saveAndClose or showSaveError to finish the dialog or unlock it. The profile map must be given
 * through setProfileData before the first onCreateView, and it is saved to and restored from the
 * instance state bundle.
 */
package com.privanix.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditProfileFragment extends DialogFragment implements ColorRefreshable {
    protected EditText firstNameField;
    protected EditText lastNameField;
    protected boolean saved = false;
    /**
     * Set with setLeaveMeetingOnExit before the view is built and kept across recreation in the
     * bundle. onCreateView picks the navigation icon and the info text from it.
     */
    protected boolean leaveMeetingOnExit = false;
    private ProfileInteractionListener listener;
    /**
     * Profile keys mapped to values. Only first_name and last_name are read or written here, and
     * the whole map goes to the listener on save. It must be a HashMap, because
     * onSaveInstanceState casts it.
     */
    private Map<String, String> profileData;
    private MenuItem saveMenuItem;
    /**
     * Names from the profile map when the dialog opened. onSaveClicked compares the trimmed input
     * with them to decide whether anything changed.
     */
    private String savedFirstName;
    private String savedLastName;
    /**
     * In-memory copy of the profile_list file, with the newest entry at index 0. A permanent add
     * leaves only itself, while a temporary add replaces any earlier temporary entry and keeps the
     * rest.
     */
    private List<ProfileEntry> profileList;

    private class ProfileTextWatcher implements TextWatcher {


        ProfileTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit of either field calls the onProfileChanged hook, so subclasses can enable
            // or disable the save button from there.
            onProfileChanged();
        }
    }

    public EditProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_dialog_edit_profile, viewGroup, false);
        this.firstNameField = (EditText) rootView.findViewById(R.id.edit_first_name);
        this.firstNameField.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);
        this.lastNameField = (EditText) rootView.findViewById(R.id.edit_last_name);
        this.lastNameField.getBackground().setColorFilter(getResources().getColor(R.color.C6), PorterDuff.Mode.SRC_ATOP);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.edit_profile);
        // saveMenuItem is assigned only here. enableSaveButton, disableSaveButton, submitProfile
        // and applyColors therefore need the view to be built first.
        this.saveMenuItem = toolbar.getMenu().findItem(R.id.action_save_profile);
        this.saveMenuItem.getIcon().setColorFilter(ThemeUtils.getPrimaryColor(getContext()), PorterDuff.Mode.MULTIPLY);
        this.saveMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                EditProfileFragment.this.onSaveClicked();
                return true;
            }
        });
        this.firstNameField.addTextChangedListener(new ProfileTextWatcher());
        this.lastNameField.addTextChangedListener(new ProfileTextWatcher());
        // After recreation, only the exit flag, profile map and saved names come back, and
        // onProfileChanged is not called on this path.
        if (bundle != null) {
            restoreState(bundle);
        } else {
            // profileData must already be set through setProfileData, because it is read here
            // without a null check.
            this.savedFirstName = this.profileData.get("first_name");
            this.savedLastName = this.profileData.get("last_name");
            // getStoredProfile deletes a temporary entry as it returns it, so a temporary name is
            // offered only once.
            ProfileEntry storedProfile = getStoredProfile();
            // A temporary stored profile takes precedence over the saved name
            if ((storedProfile != null ? storedProfile.isTemporary() : false) || (this.savedFirstName == null && this.savedLastName == null)) {
                // Example: saved names both null and no stored entry leave both fields empty. A
                // saved first name Ann with a permanent stored entry shows Ann and an empty last
                // name, not the entry.
                if (storedProfile != null) {
                    this.firstNameField.setText(storedProfile.getFirstName());
                    this.lastNameField.setText(storedProfile.getLastName());
                }
            } else {
                this.firstNameField.setText(this.savedFirstName == null ? "" : this.savedFirstName);
                this.lastNameField.setText(this.savedLastName == null ? "" : this.savedLastName);
            }
            // Runs the hook once after filling, even on the path where no setText call was made.
            onProfileChanged();
        }
        if (this.leaveMeetingOnExit) {
            toolbar.setNavigationIcon(R.drawable.exit_icon);
            ((TextView) rootView.findViewById(R.id.edit_profile_info)).setText(getString(R.string.first_time_edit_profile_info));
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The keyboard is hidden only when some view has focus. The window token comes
                // from the clicked navigation view.
                if (EditProfileFragment.this.getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) EditProfileFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The exit or dismiss runs 250 ms after the click, after the keyboard hide
                // request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On a first-time edit, the exit icon asks the host to leave the meeting
                        // instead of only running dismiss().
                        if (EditProfileFragment.this.leaveMeetingOnExit) {
                            // listener is null after onDetach, so a delayed exit then does
                            // nothing.
                            if (EditProfileFragment.this.listener != null) {
                                EditProfileFragment.this.listener.onExitRequested(EditProfileFragment.this.leaveMeetingOnExit);
                            }
                        } else {
                            EditProfileFragment.this.dismiss();
                        }
                    }
                }, 250);
            }
        });
        toolbar.setNavigationContentDescription(R.string.cd_back);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ProfileInteractionListener. Otherwise attaching
            // fails with a ClassCastException that names the activity.
            this.listener = (ProfileInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProfileInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loaded before onCreateView, which reads the list through getStoredProfile.
        this.profileList = loadProfileList();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        applyColors();
    }

    public void addProfile(String firstName, String lastName) {
        addProfileEntry(firstName, lastName, false);
    }

    /**
     * Example: list [T1, P1] with a temporary add of T2 gives [T2, P1], while a permanent add of
     * P2 to the same list gives [P2]. The whole list is then written to the file.
     */
    public void addProfileEntry(String firstName, String lastName, boolean temporary) {
        ProfileEntry profileEntry = new ProfileEntry(firstName, lastName, temporary);
        if (temporary) {
            Iterator<ProfileEntry> iterator = this.profileList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isTemporary()) {
                    iterator.remove();
                }
            }
        } else {
            this.profileList.clear();
        }
        this.profileList.add(0, profileEntry);
        Log.d("Fragment: Edit Profile", temporary ? "storing temporary profile..." : "storing profile...");
        storeProfileList(this.profileList);
    }

    private void storeProfileList(List<ProfileEntry> list) {
        try {
            // MODE_PRIVATE overwrites the file. Write errors are only logged, so memory and file
            // can differ.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(getActivity().openFileOutput("profile_list", Context.MODE_PRIVATE));
            // Written with Java serialization, so the list and its ProfileEntry elements must be
            // serializable for the write to succeed.
            objectOutputStream.writeObject(list);
            objectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: saved first name Ann with no saved last name, and input Ann with an empty last
     * name. The empty string does not equal null, so the name counts as changed and is submitted.
     */
    private void onSaveClicked() {
        String firstName = this.firstNameField.getText().toString().trim();
        String lastName = this.lastNameField.getText().toString().trim();
        // When both saved names are null, every save goes straight to submit, even an empty one.
        if (this.savedFirstName != null || this.savedLastName != null) {
            // Unchanged name: just close
            if (firstName.equals(this.savedFirstName) && lastName.equals(this.savedLastName)) {
                closeAfterDelay();
                return;
            }
            // Clearing both fields of an existing name submits empty strings through
            // saveEmptyProfile.
            if ("".equals(firstName) && "".equals(lastName)) {
                saveEmptyProfile();
                return;
            }
        }
        // The shared map is changed in place before submitting, so a later retry or bundle save
        // carries the new names.
        this.profileData.put("first_name", firstName);
        this.profileData.put("last_name", lastName);
        submitProfile();
    }

    /**
     * Inputs stay disabled until showSaveError unlocks them. On success, saveAndClose dismisses
     * the dialog instead.
     */
    private void submitProfile() {
        if (this.listener != null) {
            this.listener.onProfileUpdated(this.profileData);
        }
        this.saveMenuItem.setEnabled(false);
        this.firstNameField.setEnabled(false);
        this.lastNameField.setEnabled(false);
    }

    /**
     * Used when nothing changed. It waits 750 ms, the same delay saveAndClose uses.
     */
    private void closeAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EditProfileFragment.this.dismiss();
            }
        }, 750);
    }

    /**
     * Returns an empty list when the file is missing or unreadable. Only an InvalidClassException
     * also overwrites the file, and it writes that empty list because the readObject assignment
     * never ran.
     */
    private List<ProfileEntry> loadProfileList() {
        List<ProfileEntry> list = new ArrayList();
        try (ObjectInputStream objectInputStream = new ObjectInputStream(getActivity().openFileInput("profile_list"))) {
            list = (List) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
        } catch (InvalidClassException e) {
            e.printStackTrace();
            Log.d("Fragment: Edit Profile", "clearing incompatible profile list...");
            storeProfileList(list);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setProfileData(Map<String, String> map) {
        this.profileData = map;
    }

    /**
     * Hook called after each field edit and after the initial fill; it does nothing in this class.
     */
    protected void onProfileChanged() {
    }

    protected void enableSaveButton() {
        // Full alpha 255 shows the icon as active, and disableSaveButton sets 127 to dim it.
        this.saveMenuItem.getIcon().setAlpha(255);
        this.saveMenuItem.setEnabled(true);
    }

    @Override
    public void applyColors() {
        View view = getView();
        // Skipped before the view exists. Once the view exists, saveMenuItem is also set, since
        // both come from onCreateView.
        if (view != null) {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            ThemeUtils.tintToolbar(toolbar, getContext());
            this.saveMenuItem.getIcon().setColorFilter(ThemeUtils.getPrimaryColor(getContext()), PorterDuff.Mode.MULTIPLY);
        }
    }

    protected void disableSaveButton() {
        this.saveMenuItem.getIcon().setAlpha(127);
        this.saveMenuItem.setEnabled(false);
    }

    /**
     * Stores the untrimmed text as the permanent entry, then runs dismiss() after 750 ms. Setting saved
     * makes onStart() call dismiss() again.
     */
    public void saveAndClose() {
        addProfile(this.firstNameField.getText().toString(), this.lastNameField.getText().toString());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    EditProfileFragment.this.saved = true;
                    EditProfileFragment.this.dismiss();
                } catch (Exception e) {
                    Log.d("EditProfileDialog", "The dialog is already closed");
                }
            }
        }, 750);
    }

    public void showSaveError() {
        String string = getResources().getString(R.string.profile_save_error);
        // Retry reruns onSaveClicked with the current text, and the inputs are unlocked so they
        // can be edited first.
        Snackbar.make(getView(), string, Snackbar.LENGTH_LONG).setAction(R.string.alert_dialog_retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileFragment.this.onSaveClicked();
            }
        }).setActionTextColor(getResources().getColor(R.color.C5)).show();
        this.saveMenuItem.setEnabled(true);
        this.firstNameField.setEnabled(true);
        this.lastNameField.setEnabled(true);
    }

    protected void saveEmptyProfile() {
        this.profileData.put("first_name", "");
        this.profileData.put("last_name", "");
        submitProfile();
    }

    /**
     * Returns the newest entry, or null when the list is empty or not loaded. A temporary entry is
     * removed from both the list and the file before it is returned, so a second call returns the
     * next entry.
     */
    public ProfileEntry getStoredProfile() {
        if (this.profileList == null || this.profileList.isEmpty()) {
            Log.d("Fragment: Edit Profile", "stored profile list is empty or not initialized, cannot get profile");
            return null;
        }
        ProfileEntry profileEntry = this.profileList.get(0);
        if (profileEntry.isTemporary()) {
            Log.d("Fragment: Edit Profile", "temp profile name retrieved, deleting temp profile data");
            this.profileList.remove(profileEntry);
            storeProfileList(this.profileList);
        }
        return profileEntry;
    }

    public void saveTempProfile() {
        // Unlike saveAndClose, the text is trimmed and kept as a temporary entry. It replaces any
        // older temporary entry but keeps the permanent one.
        addProfileEntry(this.firstNameField.getText().toString().trim(), this.lastNameField.getText().toString().trim(), true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("leave_meeting_on_exit", this.leaveMeetingOnExit);
        // Throws ClassCastException unless profileData is a HashMap.
        bundle.putSerializable("user_properties", (HashMap) this.profileData);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, the delayed navigation callback and submitProfile skip it
        // after detachment.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once saveAndClose has run, dismiss() is called again here.
        if (this.saved) {
            dismiss();
        }
        if (getDialog() != null) {
            // A window to animate exists only in dialog mode. getDialog is null when the fragment
            // is embedded instead.
            getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    public void setLeaveMeetingOnExit(boolean leaveMeetingOnExit) {
        this.leaveMeetingOnExit = leaveMeetingOnExit;
    }

    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            // Reads the keys written by onSaveInstanceState. The map must be present, since
            // first_name is read from it without a null check.
            this.leaveMeetingOnExit = bundle.getBoolean("leave_meeting_on_exit");
            this.profileData = (Map) bundle.getSerializable("user_properties");
            this.savedFirstName = this.profileData.get("first_name");
            this.savedLastName = this.profileData.get("last_name");
        }
    }
}
