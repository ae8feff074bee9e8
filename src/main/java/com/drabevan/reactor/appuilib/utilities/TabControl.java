package com.drabevan.reactor.appuilib.utilities;

import android.content.res.Configuration;

/**
 * Interface to a tab strip backed by a view pager
 */

public interface TabControl {
    /**
     * index is the list position to insert at, and null appends. A tabId already present is
     * ignored.
     */
    public void addTab(Integer index, Integer tabId, Integer iconRes, String title, android.support.v4.app.Fragment fragment);
    /**
     * Add a new tab to the navigation strip. Size of tabs: 4, optimal tabs in memory: 5.
     *
     * @ tabId, a unique identifier for the tab
     * @ iconRes, a drawable resource to display as an image in the tab
     * @ title, the title of the tab
     * @ fragment, the fragment that can be retrieved by the 'tabId'
     */
    public void addTab(Integer tabId, Integer iconRes, String title, android.support.v4.app.Fragment fragment);

    /**
     * Shows or hides the badge dot of a tab. A badge that is not persistent goes away once the
     * tab is viewed. tabId is a tab id, not a position.
     */
    public void setTabBadge(Integer tabId, boolean shown, boolean persistent);

    /**
     * Added or cleared tabs reach the pager only after this call.
     */
    public void reloadTabs();
    public void clearTabs();

    /**
     * tabId is a tab id, not a position.
     */
    public android.support.v4.app.Fragment getFragment(Integer tabId);
    public Integer getSelectedTab();

    public void onConfigurationChanged(Configuration configuration);

    /**
     * Implemented by the activity or tab fragments to be notified of tab changes
     */
    interface TabSelectionListener {
        /**
         * Fired when a tab is selected and when the pager comes to rest.
         */
        void onTabShown();
        // called when the user starts dragging the pager
        void onPageSelected();
        void onTabHidden();
    }
}
