/*
 * Shows a profile screen with a name, an icon, an info line, an edit icon and an exit item, and
 * forwards clicks to the host activity. The host must implement ProjectHost, and may implement
 * ProfileInteractionListener. setProfileName updates the views at once if they exist. setAnonymous
 * and setPrivateProfile only take effect at the next updateProfileViews, which runs from
 * onCreateView, from onViewCreated through applyColors, and from setProfileName. An empty name is
 * shown as the anonymous label.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privanix.internal.ProfileInteractionListener;
import com.privanix.internal.ProjectHost;
import com.privanix.internal.R;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Shows the user's profile and an exit option.
 */
public class MoreFragment extends android.support.v4.app.Fragment implements ColorRefreshable {

	/**
	 * When true, the edit icon is hidden and edit clicks are ignored.
	 */
	protected boolean anonymous = false;
	/**
	 * Null leaves the layout's name and icon untouched; an empty string shows the anonymous label
	 * and icon.
	 */
	private String profileName;
	protected boolean privateProfile = false;
	protected ProfileInteractionListener editListener;
	protected ProjectHost exitListener;
	/**
	 * Shared by both click targets, so a click on either one blocks both for 1000 ms.
	 */
	protected boolean clickLocked = false;
	/**
	 * One instance is bound to both the edit icon and the exit item, and it branches on the view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignore further clicks for a second
			if (!clickLocked) {
				clickLocked = true;
				int id = v.getId();
				if (id == R.id.more_profile_edit_icon) {
					// Editing is skipped for anonymous users and when the host is not a
					// ProfileInteractionListener.
					if (!anonymous && editListener != null)
						editListener.onEditRequested();
				} else if (id == R.id.more_exit_item) {
					// exitListener is non-null while attached, because attaching throws otherwise.
					// onDetach() sets it back to null.
					exitListener.leaveProject();
				}
				// The unlock is posted to the clicked view's message queue after 1000 ms.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						clickLocked = false;
					}
				}, 1000);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		if (profileName != null) {
			TextView profileName = (TextView) view.findViewById(R.id.more_profile_name);
			ImageView iconView = (ImageView) view.findViewById(R.id.more_profile_icon);
			// An empty name, for example from setFullName with both parts empty, shows the
			// anonymous label.
			if ("".equals(this.profileName)) {
				profileName.setText(R.string.anonymous);
				iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable
						.ic_anonymous_white_24dp, null));
			} else {
				profileName.setText(this.profileName);
				iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_person_white_24dp, null));
			}
		}
		// updateProfileViews runs after the name block, so it can replace the icon chosen there:
		// anonymous and private gives the eye-off icon, anonymous and public gives the anonymous
		// icon.
		bindClickListeners(view);
		updateProfileViews(view);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// ProfileInteractionListener is optional, but the host must implement ProjectHost or attaching
		// throws.
		if (context instanceof ProfileInteractionListener)
			editListener = (ProfileInteractionListener) context;
		// The ProjectHost check runs after the optional edit listener has already been stored.
		if (context instanceof ProjectHost)
			exitListener = (ProjectHost) context;
		else
			throw new RuntimeException(context.toString() + " must implement ProjectHost");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs updateProfileViews again, after onCreateView has already run it once.
		applyColors();
	}

	/**
	 * Examples: ("Ann", null) gives "Ann", (null, "Lee") gives "Lee", ("Ann", "Lee") gives "Ann
	 * Lee", and two null or empty parts give "", which is shown as anonymous.
	 */
	public void setFullName(String givenName, String familyName) {
		String name = "";
		if (givenName != null && !"".equals(givenName)) {
			name += givenName;
		}
		if (familyName != null && !"".equals(familyName)) {
			// The space is added only when a given name is already present.
			if (!"".equals(name)) {
				name += " ";
			}
			name += familyName;
		}
		setProfileName(name);
	}

	/**
	 * Only stores the flag; the views change at the next updateProfileViews.
	 */
	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	@Override
	public void applyColors() {
		View view = getView();
		if (view == null) {
			return;
		}
		updateProfileViews(view);
	}

	/**
	 * Without a view only the field is stored, and onCreateView applies it once the view is created. A
	 * null name never changes the views.
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
		if (getView() != null && this.profileName != null) {
			TextView nameText = (TextView) getView().findViewById(R.id.more_profile_name);
			ImageView iconView = (ImageView) getView().findViewById(R.id.more_profile_icon);
			if ("".equals(this.profileName)) {
				nameText.setText(R.string.anonymous);
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_anonymous_white_24dp));
			} else {
				nameText.setText(this.profileName);
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_white_24dp));
			}
			// Re-runs updateProfileViews, which can replace the icon just set, depending on
			// anonymous and privateProfile.
			applyColors();
		}
	}

	/**
	 * Only stores the flag; the views change at the next updateProfileViews.
	 */
	public void setPrivateProfile(boolean privateProfile) {
		this.privateProfile = privateProfile;
	}

	/**
	 * Both ids must exist in the inflated layout, or findViewById returns null and the call
	 * throws.
	 */
	protected void bindClickListeners(View view) {
		view.findViewById(R.id.more_profile_edit_icon).setOnClickListener(clickListener);
		view.findViewById(R.id.more_exit_item).setOnClickListener(clickListener);
	}

	/**
	 * Four cases: private and anonymous hides edit, shows the private info and the eye-off icon.
	 * Private and named hides both edit and info. Public and anonymous hides edit, shows the
	 * anonymous info and icon. Public and named shows edit and hides info.
	 */
	protected void updateProfileViews(View view) {
		ImageView iconView = (ImageView) view.findViewById(R.id.more_profile_icon);
		ImageView editIconView = (ImageView) view.findViewById(R.id.more_profile_edit_icon);
		editIconView.setColorFilter(ThemeUtils.getThemeColor(getContext(), 2), android.graphics
				.PorterDuff.Mode.MULTIPLY);
		TextView infoView = (TextView) view.findViewById(R.id.more_profile_info);
		if (privateProfile) {
			if (anonymous) {
				editIconView.setVisibility(View.GONE);
				infoView.setText(getText(R.string.private_profile_info));
				iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable
						.ic_eye_off_24dp, null));
				infoView.setVisibility(View.VISIBLE);
			} else {
				editIconView.setVisibility(View.GONE);
				infoView.setVisibility(View.GONE);
			}
		} else {
			if (anonymous) {
				editIconView.setVisibility(View.GONE);
				infoView.setText(getText(R.string.anonymous_profile_info));
				iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R
						.drawable.ic_anonymous_white_24dp, null));
				infoView.setVisibility(View.VISIBLE);
			} else {
				editIconView.setVisibility(View.VISIBLE);
				infoView.setVisibility(View.GONE);
			}
		}
		iconView.setColorFilter(ThemeUtils.getThemeColor(getContext(), 7), android.graphics.PorterDuff.Mode.MULTIPLY);

		// The exit icon may be absent from the layout, so it is tinted only when found.
		ImageView exitIconView = (ImageView) view.findViewById(R.id.more_exit_icon);
		if (exitIconView != null) {
			exitIconView.setColorFilter(ThemeUtils.getThemeColor(getContext(), 7), android.graphics
					.PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * After this, clicks on the edit icon do nothing because editListener is null.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		editListener = null;
		exitListener = null;
	}
}
