/*
 * Shows the user's name and a profile image, and offers an edit action in the options menu that
 * forwards to the ProfileInteractionListener. The name can be set before or after the view exists:
 * setUserName stores it, and onCreateView applies it later. The anonymous flag hides the edit
 * action, keeps the info text visible and selects the anonymous image variants. The image also
 * follows screen width and orientation on each configuration change.
 */
package com.privanix.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class ProfileFragment extends Fragment implements ColorRefreshable {
    private boolean anonymous = false;
    private ProfileInteractionListener listener;
    private String userName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ProfileInteractionListener. It is checked before the cast so
        // that the RuntimeException can name the context.
        if (!(context instanceof ProfileInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement ProfileInteractionListener");
        }
        this.listener = (ProfileInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, the menu callbacks onCreateOptionsMenu and onPrepareOptionsMenu are
        // not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem editItem = menu.findItem(R.id.action_edit_profile);
        // Anonymous users get no edit action: it is both disabled and hidden.
        editItem.setEnabled(!this.anonymous);
        editItem.setVisible(!this.anonymous);
        editItem.getIcon().setColorFilter(ThemeUtils.getPrimaryColor(getContext()), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.profile, menu);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);
        // A null name leaves the layout's default text, and an empty name shows the anonymous
        // string.
        if (this.userName != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.user_name_field);
            if ("".equals(this.userName)) {
                textView.setText(R.string.anonymous);
            } else {
                textView.setText(this.userName);
            }
        }
        TextView infoView = (TextView) rootView.findViewById(R.id.profile_info);
        // The info text stays visible only for anonymous users.
        if (!this.anonymous) {
            infoView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle bundle) {
        // The view exists at this point, so updateLayout can look up the image.
        updateLayout(getActivity().getResources().getConfiguration());
        applyColors();
    }

    /**
     * Example: (Ann, null) gives Ann, (null, Lee) gives Lee and (Ann, Lee) gives Ann Lee. Two
     * empty names give "", which is shown as the anonymous string.
     */
    public void setName(String firstName, String lastName) {
        String fullName = "";
        if (!(firstName == null || "".equals(firstName))) {
            fullName = fullName + firstName;
        }
        if (!(lastName == null || "".equals(lastName))) {
            if (!"".equals(fullName)) {
                fullName = fullName + " ";
            }
            fullName = fullName + lastName;
        }
        setUserName(fullName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_edit_profile) {
            // The edit action is handled by the host through onEditRequested, and other items go
            // to the default handling.
            this.listener.onEditRequested();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void applyColors() {
        View view = getView();
        if (view != null) {
            ((ImageView) view.findViewById(R.id.profile_image_placeholder)).setColorFilter(ThemeUtils.getThemeColor(getContext(), 4), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Needs the view, because getView is dereferenced without a check. It is called from
     * onViewCreated and onConfigurationChanged.
     */
    public void updateLayout(Configuration configuration) {
        int screenWidthDp = configuration.screenWidthDp;
        ImageView imageView = (ImageView) getView().findViewById(R.id.profile_image_placeholder);
        int imageResource;
        // Narrower than 600 dp and not landscape uses the cropped image; otherwise the full image
        // is used.
        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && screenWidthDp < 600) {
            imageResource = this.anonymous ? R.drawable.profile_screen_image_cropped_anon : R.drawable.profile_screen_image_cropped;
            imageView.setImageResource(imageResource);
        } else {
            imageResource = this.anonymous ? R.drawable.profile_screen_image_full_anon : R.drawable.profile_screen_image_full;
            imageView.setImageResource(imageResource);

        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // Before the view exists, the name is only stored, and onCreateView shows it later.
        if (getView() != null && this.userName != null) {
            TextView textView = (TextView) getView().findViewById(R.id.user_name_field);
            if ("".equals(this.userName)) {
                textView.setText(R.string.anonymous);
            } else {
                textView.setText(this.userName);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Picks the image again for the new width and orientation. For example, turning a narrow
        // phone to landscape swaps the cropped image for the full one.
        updateLayout(configuration);
    }
}
