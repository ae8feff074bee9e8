/*
 * Keeps an ordered list of tab entries and, on reloadTabs, builds a fresh pager adapter over that
 * list, wires the tab strip to the pager and gives each tab a custom icon view with a badge. The
 * list is changed by addTab and clearTabs, but those changes reach the screen only at the next
 * reloadTabs. reloadTabs removes the fragments the old adapter added, swaps in a new adapter,
 * rebuilds the tab views and listeners, reselects the previously selected tab id and reapplies
 * theme colors. Badge state lives on each TabEntry and is shared by setTabBadge, the selection and
 * pager listeners, and updateBadge, which turns it into visibility and tint. Tab selection and
 * pager settling are passed on as TabSelectionListener calls, first to the fragment tagged for the
 * current position and then to the activity.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privanix.internal.R;

import java.util.ArrayList;
import java.util.List;

public class TabManager implements TabControl, ColorRefreshable {

    protected android.support.v7.app.AppCompatActivity activity;
    protected TabContainer host;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * Replaced on each reloadTabs. It holds this same tabs list, so its id lookups see entries
     * added later, but its positions come from the tabIds snapshot taken when it was built.
     */
    protected TabPagerAdapter adapter;
    /**
     * Null before the first setupTabs. It is kept so the next setupTabs can detach it before
     * attaching a new one.
     */
    protected TabLayout.OnTabSelectedListener tabSelectedListener;
    /**
     * The order here becomes the pager position order at the next reloadTabs. addTab and clearTabs
     * change it without touching the adapter.
     */
    protected List<TabEntry> tabs = new ArrayList<>();

    /**
     * Tab slots of the original layout; clearFragments looks up the tags of every position the
     * previous adapter had, which may be more (up to maxTabsInMemory).
     */
    protected static final Integer tabSlotCount = 4;
    /**
     * Passed to the pager as its offscreen page limit, so up to 5 pages on each side of the
     * current one stay alive. addTab warns once the list is larger than this.
     */
    protected static final Integer maxTabsInMemory = 5;

    /**
     * badgeShown is set by setTabBadge and cleared when the pager settles on that page unless the
     * badge is persistent. badgePersistent makes updateBadge pick color 9 over color 8.
     */
    public class TabEntry {
        private Integer tabId, iconRes;
        private android.support.v4.app.Fragment fragment;
        private String title;
        private boolean badgeShown;
        private boolean badgePersistent;

        /**
         * Badges start hidden and not persistent.
         */
        public TabEntry(Integer tabId, Integer iconRes, String title, android.support.v4.app.Fragment fragment) {
            this.tabId = tabId;
            this.iconRes = iconRes;
            this.title = title;
            this.fragment = fragment;
            this.badgeShown = false;
            this.badgePersistent = false;
        }

        public Integer getTabId() { return tabId; }
        public void setBadgeShown(boolean shown) { this.badgeShown = shown; }
        public Integer getIconRes() { return iconRes; }
        public void setBadgePersistent(boolean persistent) { this.badgePersistent = persistent; }

        public String getTitle() {
            return title;
        }

        public android.support.v4.app.Fragment getFragment() {
            return fragment;
        }

        public boolean isBadgeShown() { return badgeShown; }
        public boolean isBadgePersistent() { return badgePersistent; }
    }

    /**
     * Maps a position to a tab id through tabIds, then searches tabEntries for that id to get the
     * fragment, title, icon or badge state. A position whose id is no longer in tabEntries gives
     * null, false or -1.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Integer> tabIds = new ArrayList<>();
        private List<TabEntry> tabEntries = new ArrayList<>();

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm, List<TabEntry> tabs) {
            super(fm);
            setTabs(tabs);
        }

        /**
         * Keeps the list by reference and rebuilds tabIds in list order. notifyDataSetChanged
         * tells the pager that the count may have changed.
         */
        private void setTabs(List<TabEntry> tabs) {
            this.tabEntries = tabs;
            tabIds.clear();
            for (TabEntry entry : tabEntries)
                tabIds.add(entry.getTabId());
            notifyDataSetChanged();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is registered yet under the
            // position's tag, so an entry's fragment is handed over the first time its position is
            // shown.
            Integer reference = tabIds.get(position);
            for (TabEntry entry : tabEntries)
                if (entry.getTabId().equals(reference))
                    return entry.getFragment();
            return null;
        }

        /**
         * Takes a tab id, not a position, and sets the flag on every entry with that id, including
         * entries added after this adapter was built. It changes only the flag; callers refresh
         * the view through updateBadge.
         */
        public void setBadgeShown(int tabId, boolean shown) {
            for (TabEntry entry : tabEntries)
                if (entry.getTabId().equals(tabId))
                    entry.setBadgeShown(shown);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Integer reference = tabIds.get(position);
            for (TabEntry entry : tabEntries)
                if (entry.getTabId().equals(reference))
                    return entry.getTitle();
            return null;
        }

        /**
         * Returns -1 when the id was not in the list when setTabs ran. The int is boxed, so
         * indexOf compares by Integer equality.
         */
        public int indexOfTab(int tabId) {
            return tabIds.indexOf(tabId);
        }

        /**
         * A position outside tabIds, such as -1 when no tab is selected, makes List.get throw
         * IndexOutOfBoundsException.
         */
        public int getTabId(int position) {
            return tabIds.get(position);
        }

        public boolean isBadgeShown(int position) {
            Integer reference = tabIds.get(position);
            for (TabEntry entry : tabEntries)
                if (entry.getTabId().equals(reference))
                    return entry.isBadgeShown();
            return false;
        }

        public TabEntry getTab(int position) {
            Integer reference = tabIds.get(position);
            for (TabEntry entry : tabEntries)
                if (entry.getTabId().equals(reference))
                    return entry;
            return null;
        }

        /**
         * Returns -1 when no entry has the id, and createTabView passes that straight to
         * setImageResource.
         */
        public int getIconRes(int position) {
            Integer reference = tabIds.get(position);
            for (TabEntry entry : tabEntries)
                if (entry.getTabId().equals(reference))
                    return entry.getIconRes();
            return -1;
        }

        /**
         * Inflates the tab layout with no parent, sets the page title as the content description
         * and sets the icon. When the app package defines an id named badge_container, the badge
         * starts hidden and is tinted by persistence; updateBadge later decides whether it shows.
         * The getIdentifier check and the NoSuchFieldError catch both let the layout work without
         * a badge_container id.
         */
        public View createTabView(int position) {
            View tab = LayoutInflater.from(activity).inflate(R.layout.apptheme_tab_indicator_holo, null);
            tab.setContentDescription(getPageTitle(position));

            ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
            icon.setImageResource(getIconRes(position));
            try {
                if (0 != activity.getApplicationContext().getResources().getIdentifier("badge_container", "id", activity.getPackageName())) {
                    View container = tab.findViewById(R.id.badge_container);
                    container.setVisibility(View.GONE);
                    if(getTab(position).isBadgePersistent())
                    container.getBackground().setColorFilter(ThemeUtils.getThemeColor(activity.getApplicationContext(),9), PorterDuff.Mode.MULTIPLY);
                    else
                        container.getBackground().setColorFilter(ThemeUtils.getThemeColor(activity.getApplicationContext(),8), PorterDuff.Mode.MULTIPLY);
                }
            } catch (NoSuchFieldError e) {}

            return tab;
        }
    }

    /**
     * A persistent badge is tinted with color 9 and shown. Otherwise: a badge not flagged shown is
     * hidden; a shown badge with clearIfSelected on a tab whose isSelected() is true is hidden and its
     * flag cleared; otherwise it is tinted with color 8. Nothing happens when the view or
     * badge_container is missing.
     */
    private void updateBadge(TabLayout.Tab tab, boolean clearIfSelected) {
        if(tab == null) return;
        View tabView = tab.getCustomView();
        if(tabView != null) {
            View badge = null;
            try {
                // The id is looked up in the app's own package. A zero result leaves badge null,
                // and nothing else happens.
                if (0 != activity.getApplicationContext().getResources().getIdentifier("badge_container", "id", activity.getPackageName()))
                    badge = tabView.findViewById(R.id.badge_container);
            } catch (NoSuchFieldError e) {  }
            // The entry is found through the tab's position in the current adapter, so the strip's
            // tabs and the adapter must come from the same reloadTabs.
            TabEntry tabEntry = adapter.getTab(tab.getPosition());
            if(badge != null && tabEntry != null) {
                if(tabEntry.isBadgePersistent()) {
                    badge.getBackground().setColorFilter(ThemeUtils.getThemeColor(activity.getApplicationContext(), 9), PorterDuff.Mode.MULTIPLY);
                } else {
                    if(!adapter.isBadgeShown(tab.getPosition())) {
                        badge.setVisibility(View.GONE);
                        return;
                    }
                    if(tab.isSelected() && clearIfSelected) {
                        badge.setVisibility(View.GONE);
                        // tab.getPosition() is a position, so it is turned into a tab id for
                        // setBadgeShown.
                        adapter.setBadgeShown(adapter.getTabId(tab.getPosition()), false);
                        return;
                    }
                    badge.getBackground().setColorFilter(ThemeUtils.getThemeColor(activity.getApplicationContext(), 8), PorterDuff.Mode.MULTIPLY);
                }
                // Reached for persistent badges, and for shown badges that were not cleared above.
                badge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the fragment registered under each position tag of the old adapter, one committed
     * transaction each, and then runs them at once with executePendingTransactions. Otherwise the
     * pager would find the old fragment under the same position tag and reuse it without asking
     * the new adapter's getItem, so a reordered list would show stale pages. While adapter is null
     * on the first reload, only the flush runs.
     */
    private void clearFragments() {
        for(int index = 0; adapter != null && index < adapter.getCount(); index++) {
            android.support.v4.app.Fragment addedFragment =
                    activity.getSupportFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), index));
            if (addedFragment != null)
                activity.getSupportFragmentManager().beginTransaction().remove(addedFragment)
                        .commit();
        }
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Runs on every reload. tabSelectedListener still holds the previous call's listener when
     * passed to removeOnTabSelectedListener and is replaced below.
     */
    private void setupTabs() {
        // setupWithViewPager(null) detaches the strip from the old adapter. Attaching it again
        // fills the strip with tabs from the new adapter's page titles.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.setupWithViewPager(null);
        tabLayout.setupWithViewPager(viewPager);
        // Clearing removes the strip's own page listener and the one added at the end of the
        // previous call. The strip's listener is added back here so the indicator keeps following
        // swipes.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Each tab gets the view from createTabView, and the tab_icon lookups here and in the
        // listeners rely on that layout. Icons get color 4 where tab.isSelected() is true, 7 otherwise.
        // updateBadge gets false so no shown flag is cleared during the rebuild.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.createTabView(i));
            if(tab.isSelected()) {
                ((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setColorFilter(ThemeUtils.getThemeColor(activity, 4), PorterDuff.Mode.MULTIPLY);
                // Keeps the pager on the tab the strip selected while it was being filled, until
                // reloadTabs selects the saved id.
                viewPager.setCurrentItem(tab.getPosition());
            } else ((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setColorFilter(ThemeUtils.getThemeColor(activity, 7), PorterDuff.Mode.MULTIPLY);
            updateBadge(tab, false);
        }

        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            // Tints with color 4, refreshes the badge with flag clearing on, moves the pager to
            // tab.getPosition(), then calls onTabShown on the fragment tagged for that position before the
            // activity.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View base = tab.getCustomView();
                if(base == null) return;
                ((ImageView) base.findViewById(R.id.tab_icon)).setColorFilter(ThemeUtils.getThemeColor(activity, 4), PorterDuff.Mode.MULTIPLY);
                updateBadge(tab, true);


                viewPager.setCurrentItem(tab.getPosition(), true);
                // findFragmentByTag returns null for a page that has not been created yet, and
                // then only the activity is told.
                android.support.v4.app.Fragment appliedFragment =
                        activity.getSupportFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), tab.getPosition()));
                if (appliedFragment instanceof TabSelectionListener)
                    ((TabSelectionListener) appliedFragment).onTabShown();

                if(activity instanceof TabSelectionListener)
                    ((TabSelectionListener) activity).onTabShown();
            }

            // Like onTabSelected, but it uses color 7 and calls onTabHidden, and it does not move
            // the pager.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                ((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setColorFilter(ThemeUtils.getThemeColor(activity, 7), PorterDuff.Mode.MULTIPLY);
                updateBadge(tab, true);
                android.support.v4.app.Fragment appliedFragment =
                        activity.getSupportFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), tab.getPosition()));
                if (appliedFragment instanceof TabSelectionListener)
                    ((TabSelectionListener) appliedFragment).onTabHidden();

                if(activity instanceof TabSelectionListener)
                    ((TabSelectionListener) activity).onTabHidden();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // At the start of a drag getCurrentItem still points at the page being left, so
                // the fragment told is the one on screen.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {

                    android.support.v4.app.Fragment appliedFragment =
                            activity.getSupportFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), viewPager.getCurrentItem()));

                    if (appliedFragment instanceof TabSelectionListener)
                        ((TabSelectionListener) appliedFragment).onPageSelected();

                    if(activity instanceof TabSelectionListener)
                        ((TabSelectionListener) activity).onPageSelected();
                }

                // When the pager settles, a current tab without a persistent badge loses its shown flag and
                // updateBadge then hides its container. Listeners get onTabShown after that.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    android.support.v4.app.Fragment appliedFragment =
                            activity.getSupportFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), viewPager.getCurrentItem()));

                    if(!adapter.getTab(viewPager.getCurrentItem()).isBadgePersistent())
                    adapter.setBadgeShown(adapter.getTabId(viewPager.getCurrentItem()), false);
                    updateBadge(tabLayout.getTabAt(viewPager.getCurrentItem()), true);


                    if (appliedFragment instanceof TabSelectionListener)
                        ((TabSelectionListener) appliedFragment).onTabShown();

                    if(activity instanceof TabSelectionListener)
                        ((TabSelectionListener) activity).onTabShown();
                }
            }
        });
    }

    /**
     * adapter stays null until the first reloadTabs, and getSelectedTab and setTabBadge dereference
     * it.
     */
    public TabManager(TabContainer container, android.support.v7.app.AppCompatActivity activity) {
        this.host = container;
        this.activity = activity;
        tabLayout = host.getTabLayout();
        this.viewPager = host.getViewPager();
        viewPager.setOffscreenPageLimit(maxTabsInMemory);
    }

    /**
     * Searches the tabs list rather than the adapter. It therefore sees tabs added since the last
     * reload, and it returns null after clearTabs.
     */
    @Override
    public android.support.v4.app.Fragment getFragment(Integer tabId) {
        for (TabEntry entry : tabs)
            if (entry.getTabId().equals(tabId))
                return entry.getFragment();
        return null;
    }

    /**
     * Converts the strip's selected position into a tab id through the current adapter's snapshot.
     */
    @Override
    public Integer getSelectedTab() {
        return adapter.getTabId(tabLayout.getSelectedTabPosition());
    }

    // Tag under which the pager adapter registers the fragment at the given position
    protected String fragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Any other orientation leaves the gravity as it was.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public void addTab(Integer index, Integer tabId, Integer iconRes, String title, android.support.v4.app.Fragment fragment) {
        // Checked before any insertion, so a repeated id leaves the list and its order as they
        // were.
        for(TabEntry entry : tabs) {
            if (entry.getTabId().equals(tabId)) {
                return; //  ignore duplicate entries
            }
        }
        // An index outside 0..size makes ArrayList.add throw IndexOutOfBoundsException; that is
        // logged and the tab is dropped. Example: with 5 tabs, adding a sixth succeeds and logs
        // the warning, since 6 > 5.
        try {
            if(index != null) {
                tabs.add(index, new TabEntry(tabId, iconRes, title, fragment));
            } else {
                tabs.add(new TabEntry(tabId, iconRes, title, fragment));
            }
            if (tabs.size() > maxTabsInMemory)
                Log.w("TabHandler", "any more than " + maxTabsInMemory.toString()
                        + " tabs will not be guaranteed to remain instantiated in memory while navigating");
        } catch (Exception e) {
            Log.e("TabHandler", "could not add tab to layout, e: " + e.toString());
        }
    }

    /**
     * Appends. As with the other overload, nothing shows until reloadTabs.
     */
    @Override
    public void addTab(Integer tabId, Integer iconRes, String title, android.support.v4.app.Fragment fragment) {
        addTab(null, tabId, iconRes, title, fragment);
    }

    @Override
    public void setTabBadge(Integer tabId, boolean shown, boolean persistent) {
        // The flag is set by id across the whole list, but persistence is set and the view refreshed
        // only when the id has a position in the current adapter.
        adapter.setBadgeShown(tabId, shown);
        int index = adapter.indexOfTab(tabId);
        if(index >= 0) {
            TabEntry entry = adapter.getTab(index);
            if(entry != null)
            entry.setBadgePersistent(persistent);
            // clearIfSelected is true, so for a tab without a persistent badge whose isSelected() is true the flag just
            // set is cleared again here.
            updateBadge(tabLayout.getTabAt(index), true);
        }
    }

    @Override
    public void applyColors() {

       tabLayout.setSelectedTabIndicatorColor(ThemeUtils.getThemeColor(activity,4));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            ((ImageView) tab.getCustomView().findViewById(R.id.tab_icon)).setColorFilter(
                    tab.isSelected() ? ThemeUtils.getThemeColor(activity, 4) :
                            ThemeUtils.getThemeColor(activity, 7), PorterDuff.Mode.MULTIPLY);
            // false keeps the shown flags; only colors and visibility are refreshed.
            updateBadge(tab, false);
        }

    }

    /**
     * The current adapter holds this same list, so its id lookups give null, false or -1 until the
     * next reloadTabs. Its count still comes from the old tabIds.
     */
    @Override
    public void clearTabs() {
        this.tabs.clear();
    }

    /**
     * Remembers the selected tab by id, not by position, so the selection follows the tab when the
     * order changes. Example: old order [10, 20, 30] with 20 selected and new order [20, 30];
     * selected is 20, indexOfTab gives 0, and tab 0 is selected. With no selection the id 0 is
     * used, which restores something only if a tab has id 0. The order matters: old fragments are
     * removed while the old adapter still gives their count, and setupTabs needs the new adapter
     * for createTabView.
     */
    @Override
    public void reloadTabs() {
        final int selected = tabLayout.getSelectedTabPosition() < 0 ? 0 : adapter.getTabId(tabLayout.getSelectedTabPosition());
        clearFragments();
        viewPager.setAdapter(null);
        adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        setupTabs();
        if(adapter.indexOfTab(selected) >= 0)
        tabLayout.getTabAt(adapter.indexOfTab(selected)).select();
        // Runs after select, so icon and badge colors match the final selection.
        applyColors();
    }
}
