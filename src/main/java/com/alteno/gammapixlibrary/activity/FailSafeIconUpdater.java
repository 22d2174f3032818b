package com.alteno.gammapixlibrary.activity;

import com.alteno.gammapixlibrary.DrawableIds;

/**
 * Update fail safe icon on action bar.
 */
class FailSafeIconUpdater implements Runnable {

  final MainTabActivity activity;

  /**
   * Constructor.
   *
   * @param activity the {@link MainTabActivity} instance.
   */
  FailSafeIconUpdater(MainTabActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Counts 1 and 2 show the stale icon. Counts of 3 and above show the error icon.
    if (activity.failSafeCount < 3)
      activity.menuItem.setIcon(DrawableIds.ic_action_cloud_stale);
    else
      activity.menuItem.setIcon(DrawableIds.ic_action_cloud_error);
  }
}
