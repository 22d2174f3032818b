package com.alteno.gammapixlibrary.activity;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * Page change listener that keeps the selected action bar tab in sync with the pager.
 */
class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  final MainTabActivity activity;
  final ActionBar actionBar;

  /**
   * Constructor.
   *
   * @param activity the {@link MainTabActivity} instance.
   * @param actionBar the {@link ActionBar} instance.
   */
  TabPageChangeListener(MainTabActivity activity, ActionBar actionBar) {
    this.activity = activity;
    this.actionBar = actionBar;
  }

  /**
   * Pages past the last tab are ignored, so a position beyond the tab count never selects a
   * missing tab.
   */
  @Override
  public void onPageSelected(int position) {
    // Select the tab matching the swiped page
    if (position < actionBar.getTabCount()) {
      actionBar.setSelectedNavigationItem(position);
    }
  }
}
