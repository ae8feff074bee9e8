package com.drabevan.reactor.appuilib.utilities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * Container holding a TabLayout and a ViewPager.
 */
public interface TabContainer {
	/**
	 * Returns the pager paired with the tab layout.
	 */
	ViewPager getViewPager();

	TabLayout getTabLayout();
}
