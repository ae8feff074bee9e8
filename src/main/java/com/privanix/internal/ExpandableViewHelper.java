/*
 * Holds an expanded flag and an integer component id for a host view, and moves them into and out
 * of a Bundle under fixed keys. restoreState defaults to false and 0 for missing keys. When the
 * restored state is expanded, it tells a CoordinatorLayout parent that the host changed, so views
 * that depend on the host are laid out again.
 */
package com.privanix.internal;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewParent;

public final class ExpandableViewHelper {
    private final View host;
    private boolean expanded = false;
    private int expandedComponentId = 0;

    public ExpandableViewHelper(Validatable host) {
        // The host must also be a View; any other Validatable makes this cast throw
        // ClassCastException.
        this.host = (View) host;
    }

    private void notifyParentLayout() {
        ViewParent parent = host.getParent();
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout layout = (CoordinatorLayout) parent;
            layout.dispatchDependentViewsChanged(host);
        }
    }

    public void setExpandedComponentId(int id) {
        this.expandedComponentId = id;
    }

    /**
     * The bundle must not be null, since it is read without a check.
     */
    public void restoreState(Bundle savedInstanceState) {
        expanded = savedInstanceState.getBoolean("expanded", false);
        expandedComponentId = savedInstanceState.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            notifyParentLayout();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentId);

        return bundle;
    }

    public int getExpandedComponentId() {
        return expandedComponentId;
    }
}
