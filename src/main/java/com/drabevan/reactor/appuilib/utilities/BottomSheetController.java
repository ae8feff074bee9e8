/*
 * Builds a bottom sheet from views that subclasses supply, attaches it to the coordinator layout
 * with a BottomSheetBehavior, and moves it between expanded and collapsed while keeping the
 * toolbar, the expand icon and the soft keyboard in step. setUp must run before collapse, hide,
 * isExpanded or setPeekHeight, since sheetBehavior and sheetView stay null until then.
 * Programmatic changes go through animateToState, which clears focus, waits for the keyboard to
 * close if it is open, then sets the state, shows or hides the toolbar and notifies stateListener.
 * The behavior callback only swaps and tints the expand icon and dismisses the keyboard when the
 * sheet settles.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import com.privanix.internal.R;

/**
 * Controller for a BottomSheet view, handling interactions when panel is collapsed or expanded.
 */
public abstract class BottomSheetController implements ColorRefreshable {
	/**
	 * Null until setUp assigns it, so any method reading it before then throws a
	 * NullPointerException.
	 */
	protected BottomSheetBehavior sheetBehavior;
	protected android.support.v7.widget.Toolbar toolbar;
	protected android.support.v7.app.AppCompatActivity activity;
	protected View sheetView;
	protected View toggleArea;
	protected ImageView expandIcon;
	protected TextView titleView;
	protected CoordinatorLayout coordinatorLayout;
	protected ViewGroup contentContainer;
	/**
	 * May be null. Only animateToState calls it, so a sheet the user drags to a new state does not
	 * notify it.
	 */
	protected StateListener stateListener;

	/**
	 * When true, expanding sets the toolbar to GONE. Collapsing sets it back to VISIBLE whatever
	 * this flag holds.
	 */
	protected boolean hideToolbarWhenExpanded = false;

	/**
	 * Only stores references; no view is created until setUp. contentContainer and toolbar may be
	 * null, and both are checked before each use.
	 */
	public BottomSheetController(android.support.v7.app.AppCompatActivity activity, CoordinatorLayout coordinatorLayout, ViewGroup contentContainer, android.support.v7.widget.Toolbar toolbar) {
		this.activity = activity;
		this.contentContainer = contentContainer;
		this.coordinatorLayout = coordinatorLayout;
		this.toolbar = toolbar;
	}

	/**
	 * The sheet view is added to the coordinator layout with its behavior before it is passed to
	 * BottomSheetBehavior.from. setPeekHeight and animateToState run only after sheetBehavior is
	 * assigned.
	 */
	public void setUp() {
		sheetView = createSheetView();

		// Toggles between expanded and collapsed on click
		toggleArea = createToggleArea();

		toggleArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When getState() returns STATE_COLLAPSED the sheet expands; in every other state it
				// collapses.
				animateToState((sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) ? BottomSheetBehavior
						.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
			}
		});

		titleView = createTitleView();

		// Expand icon
		expandIcon = createExpandIcon();
		// With the default initial state STATE_EXPANDED, this picks the expand-more drawable.
		expandIcon.setImageDrawable(getToggleDrawable(getInitialState() == BottomSheetBehavior.STATE_EXPANDED));
		if (toolbar != null) {
			// The tint is applied only when a toolbar exists, the same rule as in applyColors and
			// the state callback.
			expandIcon.setColorFilter(ThemeUtils.getPrimaryColor(activity), android.graphics.PorterDuff.Mode.SRC_ATOP);
		}

		// MATCH_PARENT in both directions lets the expanded sheet fill the coordinator layout.
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
		lp.setBehavior(new BottomSheetBehavior());
		coordinatorLayout.addView(sheetView, lp);

		sheetBehavior = BottomSheetBehavior.from(sheetView);

		// Sets a 50 dp peek and gives the content container the same 50 dp bottom margin.
		setPeekHeight(50);
		// The callback is registered only after this initial request. The icon for the initial
		// state was already set above.
		animateToState(getInitialState());
		sheetBehavior.setBottomSheetCallback(createStateCallback());
	}

	@Override
	public void applyColors() {
		if (expandIcon != null && toolbar != null) {
			expandIcon.setColorFilter(ThemeUtils.getPrimaryColor(activity), android.graphics.PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * Maps expanded to the expand-more icon and collapsed to the expand-less icon.
	 */
	public Drawable getToggleDrawable(boolean stateExpanded) {
		Drawable icon;
		if (stateExpanded) {
			icon = ContextCompat.getDrawable(activity, R.drawable.ic_expand_more_white_24dp);
		} else {
			icon = ContextCompat.getDrawable(activity, R.drawable.ic_expand_less_white_24dp);
		}
		return icon;
	}

	/**
	 * Any state other than STATE_EXPANDED takes the collapse path: the toolbar is shown and
	 * onCollapsed is called, even for hidden or settling states. If the keyboard is open, the
	 * state change is posted 150 ms later on a Handler bound to the calling thread's looper.
	 * Exceptions in both the hide call and the delayed runnable are swallowed, so such a failure
	 * leaves the sheet in its old state without any report.
	 */
	protected void animateToState(final int state) {
		final View focused = activity.getCurrentFocus();
		if (focused != null) {
			focused.clearFocus();
		}
		if (UiUtils.isKeyboardVisible(activity.getWindow().getDecorView())) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
					.INPUT_METHOD_SERVICE);
			try {
				// Uses sheetView's window token, so setUp must have run first.
				imm.hideSoftInputFromWindow(sheetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// Change the state once the keyboard has been hidden
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// When expanding, the toolbar is hidden after the state is passed on,
							// and only when hideToolbarWhenExpanded is set. When collapsing, the
							// toolbar is shown before the state is passed on.
							if (state == BottomSheetBehavior.STATE_EXPANDED) {
								sheetBehavior.setState(state);
								if (hideToolbarWhenExpanded && toolbar != null) {
									toolbar.setVisibility(View.GONE);
								}
								if (stateListener != null) {
									stateListener.onExpanded();
								}
							} else {
								if (toolbar != null) {
									toolbar.setVisibility(View.VISIBLE);
								}
								sheetBehavior.setState(state);
								if (stateListener != null) {
									stateListener.onCollapsed();
								}
							}
						} catch (Exception e) {
						}
					}
				}, 150);

			} catch (Exception e) {
			}
		} else if (state == BottomSheetBehavior.STATE_EXPANDED) {
			// With no keyboard open, the state applies at once, with the same ordering of toolbar
			// and listener steps as the delayed branch.
			sheetBehavior.setState(state);
			if (hideToolbarWhenExpanded && toolbar != null) {
				toolbar.setVisibility(View.GONE);
			}
			if (stateListener != null) {
				stateListener.onExpanded();
			}
		} else {
			if (toolbar != null) {
				toolbar.setVisibility(View.VISIBLE);
			}
			sheetBehavior.setState(state);
			if (stateListener != null) {
				stateListener.onCollapsed();
			}
		}
	}

	/**
	 * The value is in dp, not pixels. It is converted with dpToPx for the peek height and for
	 * contentContainer's bottom margin. contentContainer's layout params must be
	 * CoordinatorLayout.LayoutParams, or the cast throws.
	 */
	public void setPeekHeight(int dpHeight) {
		sheetBehavior.setPeekHeight(UiUtils.dpToPx(activity, dpHeight));
		if (contentContainer != null) {
			CoordinatorLayout.LayoutParams mainLayoutParams = (CoordinatorLayout.LayoutParams) contentContainer
					.getLayoutParams();
			// Left, top and right margins are forced to 0, replacing any the container had.
			mainLayoutParams.setMargins(0, 0, 0, UiUtils.dpToPx(activity, dpHeight));
		}
	}

	/**
	 * setUp calls the four factories once each, in this order: sheet, toggle area, title, icon.
	 * The toggle area and the icon must be non-null because methods are called on them; the title
	 * view is only stored.
	 */
	public abstract android.view.View createSheetView();

	public abstract android.view.View createToggleArea();

	public abstract android.widget.ImageView createExpandIcon();

	public abstract android.widget.TextView createTitleView();

	/**
	 * Override to start collapsed. The value drives both the first animateToState call and the
	 * initial icon.
	 */
	protected int getInitialState() {
		return BottomSheetBehavior.STATE_EXPANDED;
	}

	/**
	 * Acts only on settled EXPANDED and COLLAPSED states; dragging, settling and hidden are
	 * ignored. On collapse it hides the keyboard at once, without the delay used by
	 * animateToState, and it never touches the toolbar or stateListener.
	 */
	protected BottomSheetBehavior.BottomSheetCallback createStateCallback() {
		return new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				if (newState == BottomSheetBehavior.STATE_EXPANDED) {
					if (expandIcon != null) {
						expandIcon.setImageDrawable(getToggleDrawable(true));
						if (toolbar != null) {
							expandIcon.setColorFilter(ThemeUtils.getPrimaryColor(activity), android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
					}
				} else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
					if (expandIcon != null) {
						expandIcon.setImageDrawable(getToggleDrawable(false));
						if (toolbar != null) {
							expandIcon.setColorFilter(ThemeUtils.getPrimaryColor(activity), android.graphics.PorterDuff.Mode.SRC_ATOP);
						}
					}
					// Dismiss keyboard if it's displayed
					View focused = activity.getCurrentFocus();
					if (focused != null) {
						focused.clearFocus();
					}
					if (UiUtils.isKeyboardVisible(activity.getWindow().getDecorView())) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
								.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(sheetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			}
		};
	}

	public void collapse() {
		animateToState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * collapse may defer its state change by 150 ms while the keyboard closes. The peek height and
	 * content margin drop to 0 and the view is removed straight away, before that deferred change
	 * runs.
	 */
	public void hide() {
		collapse();
		setPeekHeight(0);
		coordinatorLayout.removeView(sheetView);
		coordinatorLayout.requestLayout();
	}

	/**
	 * During an animation the behavior reports a settling or dragging state, so this returns false
	 * until the sheet has fully expanded.
	 */
	public boolean isExpanded() {
		return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
	}

	/**
	 * onExpanded fires after setState. onCollapsed fires after the toolbar is shown and setState
	 * is called.
	 */
	public interface StateListener {
		void onExpanded();

		void onCollapsed();
	}
}
