package com.teltevex.meetoo;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.utilities.BottomSheetController;
import com.meetoo.augaapp.R;

/**
 * The join panel of the main screen. Its sheet, join_sheet in the activity layout, holds the join
 * fragment (project_join_fragment). The panel starts collapsed to its bar; show expands it and
 * hide collapses it, so the bar stays on screen to open it again.
 */
public class ProjectBottomSheet extends BottomSheetController {

    public ProjectBottomSheet(AppCompatActivity activity, CoordinatorLayout coordinatorLayout, ViewGroup container, Toolbar toolbar) {
        super(activity, coordinatorLayout, container, toolbar);
    }

    /**
     * The sheet is taken out of the layout, because setUp adds it back to the coordinator layout
     * with its own behavior.
     */
    @Override
    public View createSheetView() {
        View sheet = coordinatorLayout.findViewById(R.id.join_sheet);
        coordinatorLayout.removeView(sheet);
        return sheet;
    }

    @Override
    public View createToggleArea() {
        return sheetView.findViewById(R.id.sheet_expand_bar);
    }

    @Override
    public ImageView createExpandIcon() {
        return (ImageView) sheetView.findViewById(R.id.sheet_expand_arrow);
    }

    @Override
    public TextView createTitleView() {
        return (TextView) sheetView.findViewById(R.id.sheet_expand_bar_text);
    }

    @Override
    protected int getInitialState() {
        return BottomSheetBehavior.STATE_COLLAPSED;
    }

    public void show() {
        animateToState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void hide() {
        collapse();
    }

    public boolean isShowing() {
        return isExpanded();
    }
}
