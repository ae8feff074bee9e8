package com.privanix.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.drabevan.reactor.appuilib.utilities.ConfirmDialogFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Utility class for authorization process.
 */
public class AuthenticationManager implements AuthenticationHost {

    private ArrayList<AuthMethod> authMethods = new ArrayList<>();
    private Activity activity = null;
    private AuthenticationController controller = null;
    private String lastError = "";

    /**
     * Creates a new instance of <code>AuthenticationManager</code> with the specified values.
     * @param activity  Used to create the controller and load strings.
     */
    public AuthenticationManager(Activity activity) {
        // The activity must implement AuthenticationController, otherwise this cast throws
        // ClassCastException.
        this(activity, (AuthenticationController) activity);
    }

    /**
     * Creates a new instance of <code>AuthenticationManager</code> with the specified values.
     * @param activity  Used to load strings.
     * @param controller Handles ui interaction.
     */
    public AuthenticationManager(Activity activity, AuthenticationController controller) {
        if (activity == null || controller == null)
            throw new IllegalArgumentException("Null values not allowed");

        this.activity = activity;
        this.controller = controller;
        // Handlers are searched by name in insertion order, and the first one whose name matches
        // wins.
        authMethods.add(new BaseAuthMethod("office365", this));
        authMethods.add(new CustomAuthMethod("lumiauth", this));
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Passes authentication result to one of the named handlers.
     * @param result Authentication result from one of the configured oauth methods.
     */
    @Override
    public void handleAuthResult(NamedEvent result) {

        // Payload events are saved and error containers show a dialog; both are checked before the
        // name lookup, so they never reach a handler.
        if (result instanceof PayloadEventContainer.Received) {
            UserSession payload = ((PayloadEventContainer.Received) result).getUserSession();
            saveAuthInfo(payload.toJSONObject(), payload.authenticationType);
            return;
        }
        if (result instanceof PayloadEventContainer.Failed) {
            ConfirmDialogFragment.newInstance(activity.getResources().getString(R.string.alert_auth_error),
                    activity.getResources().getString(R.string.alert_auth_error_message), null, null)
                    .show(controller.fragmentManager(), "auth_failed");
            return;
        }

        // A name that no handler claims is ignored without showing any dialog.
        String name = result.name;
        for (AuthMethod method : authMethods) {
            if (method.getName().equals(name)) {
                method.onResult(result);
                return;
            }
        }
    }

    /**
     * Selects a handler and starts the authentication process.
     */
    @Override
    public void startAuthMethod(OAuth2Info info, String accessCode) {
        for (AuthMethod method : authMethods) {
            if (method.getName().equals(info.authType)) {
                method.startAuthorization(info, accessCode);
                return;
            }
        }

        // Reached only when no method's name equals info.authType.
        ConfirmDialogFragment.newInstance(activity.getResources().getString(R.string.alert_auth_method_unknown),
                activity.getResources().getString(R.string.alert_auth_method_unknown_message), null, null)
                .show(controller.fragmentManager(), "auth_failed");
    }

    public void saveAuthInfo(JSONObject data, String type) {
        // A null or empty type saves nothing, since the type is the preference key.
        if (type == null || type.isEmpty()) return;
        SharedPreferences preferences = getActivity().getSharedPreferences("authentication_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // One entry per type, so saving again for the same type overwrites it; commit writes
        // synchronously before returning.
        editor.putString(type, data.toString());
        editor.commit();
    }

    @Override
    public AuthenticationController getController() {
        return controller;
    }
}
