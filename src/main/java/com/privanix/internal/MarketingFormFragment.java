package com.privanix.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;
import com.meetoo.augaapp.R;

/**
 * Dialog with a form to submit a member's contact info. Contains a close button and a
 * submit button. After the user fills the form, the values will be passed to the listener.
 */
public class MarketingFormFragment extends DialogFragment
    implements ColorRefreshable
{

    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText phoneField;
    private EditText countryField;
    private EditText companyField;
    private EditText messageField;
    private TextView infoText;
    private TextInputLayout emailLayout;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout companyLayout;
    private MenuItem submitMenuItem;

    /**
     * Defaults give the full form, and the dialog window is not flagged secure unless newInstance
     * passes false.
     */
    private boolean freeAccount = false;
    private boolean captureAllowed = true;

    /**
     * Set in onAttach and cleared in onDetach(). submitForm calls it without a null check, so a submit
     * must only happen while it is set.
     */
    private MarketingFormListener listener;

    /**
     * Default constructor.
     */
    public MarketingFormFragment() {}

    /**
     * Use this factory method to create a new instance.
     * @param isFreeAccount Specifies if the request is for a free account
     * @param captureAllowed If false, the dialog window is flagged as secure
     * @return A new instance of fragment MarketingFormFragment.
     */
    public static MarketingFormFragment newInstance(boolean isFreeAccount, boolean captureAllowed) {
        MarketingFormFragment fragment = new MarketingFormFragment();
        fragment.setFreeAccount(isFreeAccount);
        fragment.setStyle(STYLE_NO_TITLE, R.style.Theme_SDKTheme);
        fragment.setCaptureAllowed(captureAllowed);
        return fragment;
    }

    /**
     * Validates the form and calls the listener's callback to pass the form data.
     */
    private void submitForm() {
        // Values are trimmed, so whitespace-only input counts as empty. For example, "  " becomes
        // "" and triggers the required error.
        String email = emailField.getText().toString().trim();
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        String country = countryField.getText().toString().trim();
        String company = companyField.getText().toString().trim();
        String message = messageField.getText().toString().trim();

        // Every check runs before returning, so all invalid fields show their errors at once
        // rather than one per submit.
        boolean hasError = false;

        if (email.isEmpty()) {
            emailLayout.setError(getResources().getString(R.string.marketing_email_required));
            // Only an empty email also recolors the hint. An invalid email gets the error text
            // alone.
            emailField.setHintTextColor(getResources().getColor(R.color.C8));
            hasError = true;
        }
        else if (!UiUtils.isValidEmail(email)) {
            emailLayout.setError(getResources().getString(R.string.marketing_invalid_email));
            hasError = true;
        }

        // A free account requires only the email. Phone, country and message are never required in
        // either mode.
        if (!freeAccount) {
            if (firstName.isEmpty()) {
                firstNameLayout.setError(getResources().getString(R.string.marketing_firstname_required));
                hasError = true;
            }
            if (lastName.isEmpty()) {
                lastNameLayout.setError(getResources().getString(R.string.marketing_lastname_required));
                hasError = true;
            }

            if (company.isEmpty()) {
                companyLayout.setError(getResources().getString(R.string.marketing_company_required));
                hasError = true;
            }
        }

        // Nothing reaches the listener while any error stands. Each error stays until its field is
        // edited and FieldErrorWatcher clears it.
        if (hasError){
            return;
        }

        // In free-account mode, only the email is sent. The other fields are hidden and their
        // contents are ignored.
        if (freeAccount) {
            listener.submitEmail(email);
        } else {
            // Argument order is email, first name, last name, phone, country, company, message.
            listener.submitDetails(email, firstName, lastName, phone, country, company, message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_input_form, container, false);

        emailField = (EditText) view.findViewById(R.id.input_field_email);
        // SRC_ATOP tints only the drawn pixels of the background, keeping its shape.
        emailField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);
        // Watchers go only on fields that can show a required error. Phone, country and message
        // never get one.
        emailField.addTextChangedListener(new FieldErrorWatcher(emailField));

        firstNameField = (EditText)view.findViewById(R.id.input_field_first_name);
        firstNameField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);
        firstNameField.addTextChangedListener(new FieldErrorWatcher(firstNameField));

        lastNameField = (EditText)view.findViewById(R.id.input_field_last_name);
        lastNameField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);
        lastNameField.addTextChangedListener(new FieldErrorWatcher(lastNameField));

        phoneField = (EditText)view.findViewById(R.id.input_field_phone);
        phoneField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);

        countryField = (EditText)view.findViewById(R.id.input_field_country);
        countryField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);

        companyField = (EditText)view.findViewById(R.id.input_field_company);
        companyField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);
        companyField.addTextChangedListener(new FieldErrorWatcher(companyField));

        messageField = (EditText)view.findViewById(R.id.input_field_message);
        messageField.getBackground().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.SRC_ATOP);

        // submitForm and FieldErrorWatcher use these layouts to set and clear errors.
        emailLayout = (TextInputLayout) view.findViewById(R.id.input_field_email_layout);
        firstNameLayout = (TextInputLayout) view.findViewById(R.id.input_field_first_name_layout);
        lastNameLayout = (TextInputLayout) view.findViewById(R.id.input_field_last_name_layout);
        companyLayout = (TextInputLayout) view.findViewById(R.id.input_field_company_layout);

        infoText = (TextView) view.findViewById(R.id.info_text);
        // Free-account mode hides every field but the email and swaps the info text and email
        // hint.
        if (freeAccount) {
            infoText.setText(getResources().getString(R.string.marketing_free_account_info_text));
            emailLayout.setHint(getResources().getString(R.string.marketing_email));
            view.findViewById(R.id.input_field_first_name_layout).setVisibility(View.GONE);
            view.findViewById(R.id.input_field_last_name_layout).setVisibility(View.GONE);
            view.findViewById(R.id.input_field_phone_layout).setVisibility(View.GONE);
            view.findViewById(R.id.input_field_country_layout).setVisibility(View.GONE);
            view.findViewById(R.id.input_field_company_layout).setVisibility(View.GONE);
            view.findViewById(R.id.input_field_message_layout).setVisibility(View.GONE);
        }
        else {
            infoText.setText(getResources().getString(R.string.marketing_required_text));
            emailLayout.setHint(getResources().getString(R.string.marketing_email_req));

        }

        // Initialize toolbar
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.marketing);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The keyboard is hidden only when something holds focus.
                if (MarketingFormFragment.this.getActivity().getCurrentFocus() != null) {
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // dismiss() runs 250 ms after the keyboard hide request rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 250);

            }
        });
        toolbar.setNavigationContentDescription(R.string.cd_back);

        submitMenuItem = toolbar.getMenu().findItem(R.id.action_submit_form);
        // Same theme color index and MULTIPLY mode as the navigation icon in applyColors.
        submitMenuItem.getIcon().setColorFilter(ThemeUtils.getThemeColor(getContext(), 2), PorterDuff.Mode.MULTIPLY);
        submitMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                submitForm();
                // Returning true marks the click as handled.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement MarketingFormListener. Otherwise the ClassCastException is
            // rethrown with the activity's name.
            listener = (MarketingFormListener) activity;
        } catch (
                ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MarketingFormListener");
        }
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // applyColors returns early when getView() is null. Here it runs once the view exists.
        applyColors();
    }

    @Override
    public void applyColors() {
        View view = getView();

        if (view == null) {
            return;
        }

        // Tint the toolbar's navigation icon
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        // The navigation icon may be absent, so it is tinted only when present.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(ThemeUtils.getThemeColor(getContext(), 2), PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, listener is null.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When getDialog() returns null, no window changes are made.
        if (getDialog() == null) {
            return;
        }
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        // FLAG_SECURE is added only when captureAllowed is false, and nothing here clears it. The flag
        // blocks screenshots and display on non-secure screens.
        if (!captureAllowed) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Sets whether the user is requesting a free account.
     * @param freeAccount Whether the request is for a free account and therefore
     *                    requiring only an email address
     */
    public void setFreeAccount(boolean freeAccount) {
        this.freeAccount = freeAccount;
    }

    /**
     * Sets whether screen capture is allowed.
     * @param captureAllowed If false, the dialog window is flagged as secure
     */
    public void setCaptureAllowed(boolean captureAllowed) {
        this.captureAllowed = captureAllowed;
    }

    /**
     * Called once the request succeeded: the form has done its job and closes.
     */
    public void showResult() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        final View content = getView();
        // The keyboard is hidden only when getView() is non-null.
        if (content != null) {
            // Hide the keyboard if the fragment is dismissed programmatically while
            // the keyboard is still open
            InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The superclass runs last, after the keyboard hide request.
        super.onDismiss(dialog);
    }

    /**
     * Clears the error on the layout that matches its field whenever that field's text changes.
     */
    private class FieldErrorWatcher implements TextWatcher {

        private EditText field;

        public FieldErrorWatcher(EditText field) {
            this.field= field;
        }
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                                  final int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Fields are matched by view id. A field with no matching branch is left alone.
            if (field.getId() == R.id.input_field_email){
                // Turning errors off and back on removes the shown error and its reserved space,
                // while leaving the layout ready for the next setError.
                emailLayout.setErrorEnabled(false);
                emailLayout.setError(null);
                emailLayout.setErrorEnabled(true);
            } else if (field.getId() == R.id.input_field_first_name){
                firstNameLayout.setErrorEnabled(false);
                firstNameLayout.setError(null);
                firstNameLayout.setErrorEnabled(true);
            } else if (field.getId() == R.id.input_field_last_name){
                lastNameLayout.setErrorEnabled(false);
                lastNameLayout.setError(null);
                lastNameLayout.setErrorEnabled(true);
            } else if (field.getId() == R.id.input_field_company){
                companyLayout.setErrorEnabled(false);
                companyLayout.setError(null);
                companyLayout.setErrorEnabled(true);
            }
        }
    }
}
