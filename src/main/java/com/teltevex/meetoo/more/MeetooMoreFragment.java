/*
 * A MoreFragment that requires its host to implement three listener interfaces and routes row taps
 * to them. bindClickListeners gives one shared click listener to the edit icon, the exit item, and
 * to the about, tips and signup rows when they are present and not GONE. That listener uses the
 * inherited clickLocked flag so that only one tap is accepted per second. updateProfileViews adds
 * a theme tint to the about and tips icons after the parent's update.
 */
package com.teltevex.meetoo.more;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.privanix.internal.ProfileInteractionListener;
import com.privanix.internal.MarketingFormListener;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.MoreFragment;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;
import com.meetoo.augaapp.R;

public class MeetooMoreFragment extends MoreFragment implements ColorRefreshable {

    /**
     * When true, taps on the edit icon are ignored, in the same way as when the inherited
     * privateProfile is set.
     */
    private boolean editLocked;
    private MoreFragmentListener moreListener;
    private MarketingFormListener marketingListener;

    public MeetooMoreFragment() {
        super();
        editLocked = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listeners are checked in order and the first one missing throws, so a host lacking
        // any of the three cannot attach; editListener is the inherited field.
        if (context instanceof ProfileInteractionListener) {
            editListener = (ProfileInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ProfileInteractionListener");
        }

        if (context instanceof MoreFragmentListener) {
            moreListener = (MoreFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MoreFragmentListener");
        }

        if (context instanceof MarketingFormListener) {
            marketingListener = (MarketingFormListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MarketingFormListener");
        }

    }

    @Override
    protected void bindClickListeners(View view) {
        // The edit icon and exit item are bound without a null check, so the layout must contain
        // both.
        view.findViewById(R.id.more_profile_edit_icon).setOnClickListener(itemClickListener);
        View aboutItem = view.findViewById(R.id.more_about_item);
        // Optional rows get the listener only when present and not GONE; an INVISIBLE row still
        // gets it.
        if (aboutItem != null && aboutItem.getVisibility() != View.GONE) {
            aboutItem.setOnClickListener(itemClickListener);
        }

        View tipsItem = view.findViewById(R.id.more_tips_item);
        if (tipsItem != null && tipsItem.getVisibility() != View.GONE) {
            tipsItem.setOnClickListener(itemClickListener);
        }

        view.findViewById(R.id.more_exit_item).setOnClickListener(itemClickListener);

        View signupItem = view.findViewById(R.id.more_free_account_signup);
        if (signupItem != null && signupItem.getVisibility() != View.GONE) {
            signupItem.setOnClickListener(itemClickListener);
        }

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!clickLocked) {
                // The lock is taken before dispatch, even when the edit tap is refused, so every
                // other tap is dropped until it is released.
                clickLocked = true;
                switch (v.getId()) {
                    case R.id.more_profile_edit_icon:
                        if (!editLocked && !privateProfile) {
                            editListener.onEditRequested();
                        }
                        break;
                    case R.id.more_about_item:
                        // The about page reuses the join screen's discover link and shows the
                        // bottom buttons; the tips page below hides them.
                        moreListener.openAboutPage(getResources().getString(R.string.discover_meetoo_link), getResources().getString(R.string.more_about_text), true);
                        break;
                    case R.id.more_tips_item:
                        moreListener.openTipsPage(getResources().getString(R.string.more_tips_link), getResources().getString(R.string.more_tips_text), false);
                        break;
                    case R.id.more_exit_item:
                        moreListener.leaveProject();
                        break;
                    case R.id.more_free_account_signup:
                        marketingListener.openMarketingForm(true);
                        break;
                }
                // The click that took the lock releases it 1000 ms later.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickLocked = false;
                    }
                }, 1000);
            }

        }
    };

    /**
     * Update profile views and also tint the about and tips icons with a theme color
     */
    @Override
    protected void updateProfileViews(View fragmentView) {
        // The parent update runs first, then each icon that is present is tinted with theme color
        // 7 in MULTIPLY mode.
        super.updateProfileViews(fragmentView);

        ImageView aboutIcon = (ImageView) fragmentView.findViewById(R.id.more_about_icon);
        if (aboutIcon != null)
            aboutIcon.setColorFilter(ThemeUtils.getThemeColor(getContext(), 7), PorterDuff.Mode.MULTIPLY);
        ImageView tipsIcon = (ImageView) fragmentView.findViewById(R.id.more_tips_icon);
        if (tipsIcon != null)
            tipsIcon.setColorFilter(ThemeUtils.getThemeColor(getContext(), 7), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDetach() {
        // Only the two references declared here are cleared; editListener is left as the parent
        // handles it.
        super.onDetach();
        moreListener = null;
        marketingListener = null;
    }
}
