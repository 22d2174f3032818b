package com.alteno.gammapixlibrary.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.ListHolder;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.fragments.AboutFragment;
import com.alteno.gammapixlibrary.fragments.DetectFragment;
import com.alteno.gammapixlibrary.fragments.RecordsFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment pager adapter implementation. Initialize and manage pages for the view pager.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

  final MainTabActivity activity;
  final ListHolder pages = new ListHolder();

  /**
   * Constructor.
   *
   * @param activity the {@link MainTabActivity} instance.
   * @param fragmentManager the {@link FragmentManager} instance to handle pages.
   */
  public MainPagerAdapter(MainTabActivity activity, FragmentManager fragmentManager) {
    super(fragmentManager);
    this.activity = activity;

    // Page order fixes tab positions: 0 records, 1 detect, 2 about. addTabs and ABOUT_TAB_INDEX
    // must match it.
    pages.items = new ArrayList<>();

    // Create instances for Records, Detect (realtime), and about tabs
    activity.recordsFragment = new RecordsFragment();
    // Besides filling the pages, the constructor stores each fragment on the activity, where the
    // back handler, handleIntent and the service connection read it.
    activity.recordsFragment.setListener(activity);
    pages.items.add(activity.recordsFragment);
    // setTabTitle must follow each add because it writes to the last page in the list.
    setTabTitle(StringResourceIds.tab_records);

    activity.detectFragment = new DetectFragment();
    pages.items.add(activity.detectFragment);
    setTabTitle(StringResourceIds.tab_detect);

    activity.aboutFragment = new AboutFragment();
    // The version set here is a default; handleIntent sets it again after construction.
    activity.aboutFragment.setLibraryVersion(activity.libraryVersion);
    activity.aboutFragment.setListener(activity);
    pages.items.add(activity.aboutFragment);
    setTabTitle(StringResourceIds.tab_about);
  }

  /**
   * Set tab title.
   *
   * @param stringId to be extracted from strings.xml.
   */
  private void setTabTitle(int stringId) {
    Locale l = Locale.getDefault();
    Bundle b = new Bundle();
    // The title is upper-cased in the default locale and kept in the fragment's arguments, where
    // getPageTitle reads it back.
    b.putString("title", activity.getString(stringId).toUpperCase(l));
    ((Fragment) pages.items.get(pages.items.size() - 1)).setArguments(b);
  }

  /**
   * Add tabs to {@link ActionBar} instance.
   *
   * @param tabListener the {@link android.app.ActionBar.TabListener} instance to handle tab changes.
   * @param actionBar the {@link ActionBar} instance to be setup.
   */
  public void addTabs(ActionBar.TabListener tabListener, ActionBar actionBar) {
    addTab(tabListener, actionBar, 0, DrawableIds.icon_results);
    addTab(tabListener, actionBar, 1, DrawableIds.icon_detect);
    addTab(tabListener, actionBar, MainTabActivity.ABOUT_TAB_INDEX, DrawableIds.icon_info);
  }

  /**
   * Add tab with given tabListener at given position with tabIconId.
   *
   * @param tabListener the {@link android.app.ActionBar.TabListener} instance to be set on tab.
   * @param actionBar the {@link ActionBar} instance to be set the new tab.
   * @param position for the tab on action bar.
   * @param tabIconId as drawable id for the tab.
   */
  public void addTab(ActionBar.TabListener tabListener, ActionBar actionBar, int position, int tabIconId) {
    // Tab text comes from the page title at the same position, so tab and page indexes must agree.
    ActionBar.Tab tab = actionBar.newTab().setText(getPageTitle(position)).setTabListener(tabListener);
    tab.setIcon(tabIconId);
    actionBar.addTab(tab);
  }

  @Override
  public int getCount() {
    return pages.items.size();
  }

  @Override
  public Fragment getItem(int position) {
    return (Fragment) pages.items.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Fails if a page has no arguments. The constructor gives every page a title bundle.
    return ((Fragment) pages.items.get(position)).getArguments().getString("title");
  }
}
