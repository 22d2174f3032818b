/*
 * Robolectric test of a first launch: it resolves the launcher intent, drives the EULA screen
 * until its buttons appear, agrees, follows the splash screen's started intent, and opens the main
 * screen bound to a Lite service with one rear camera. Each step builds the next activity from the
 * intent the previous one started, so the order of assertions matches the order of screens. The
 * main looper is idled after each screen change so posted layout and scroll work has run before
 * views are checked.
 */
package com.alteno.gammapix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.AlteNo.GammaPixLite.R;
import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.LegalScrollView;
import com.alteno.gammapixlibrary.MeasurementRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  /** Fresh install: launcher -> EULA (buttons after scrolling to the end) -> agree -> splash -> main tabs. */
  @Test
  public void launcherShowsEulaThenSplashThenMainScreenOnDetect() {
    Context ctx = RuntimeEnvironment.getApplication();
    // The package manager resolves the launcher activity from the test manifest, so this checks
    // that the EULA screen is the entry point.
    Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    assertEquals(LegalLiteActivity.class.getName(), launch.getComponent().getClassName());
    assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

    // A 200 dp tall screen keeps the EULA text taller than the view, so the buttons start hidden
    // until the scroll reaches the end.
    RuntimeEnvironment.setQualifiers("+h200dp"); // a short screen: the text must be scrolled
    LegalLiteActivity legal = Robolectric.buildActivity(LegalLiteActivity.class, launch).setup().get();
    idle();
    assertEquals(ctx.getString(R.string.caption_eula), text(legal, R.id.captionTextView));
    assertEquals(ctx.getString(R.string.about_item_content_eula), text(legal, R.id.contentTextView));
    // The screen asks the user to scroll with a toast when the text does not fit.
    assertEquals(ctx.getString(R.string.scroll_down), ShadowToast.getTextOfLatestToast());
    Button agree = legal.findViewById(R.id.agreeButton);
    Button disagree = legal.findViewById(R.id.disagreeButton);
    // Before scrolling, neither button is visible and agree cannot be clicked.
    assertFalse(agree.isShown() || agree.isEnabled() || disagree.isShown());

    LegalScrollView scroll = legal.findViewById(R.id.legalScrollView);
    // Scrolling by the full height of the scroll view's child reaches the bottom of the text,
    // which is what reveals and enables the buttons.
    scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    idle();
    assertTrue(agree.isShown() && agree.isEnabled() && disagree.isShown() && disagree.isEnabled());
    assertEquals(ctx.getString(R.string.button_agree), agree.getText().toString());
    assertEquals(ctx.getString(R.string.button_disagree), disagree.getText().toString());

    agree.performClick();
    // Agreeing stores the acceptance, so a later launch would not require the EULA again.
    assertFalse(AppSettings.isEulaRequired(ctx));
    assertTrue(legal.isFinishing());
    // getNextStartedActivity removes the intent from the queue, so each started activity is
    // checked once.
    Intent toSplash = shadowOf(legal).getNextStartedActivity();
    assertEquals(SplashScreenLiteActivity.class.getName(), toSplash.getComponent().getClassName());

    SplashScreenLiteActivity splash = Robolectric.buildActivity(SplashScreenLiteActivity.class, toSplash).setup().get();
    // Polls with the looper idled and gives up after 10 s; the splash must both have started the
    // next activity and be finishing.
    MeasurementRig.waitFor("the splash timer", () -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
    Intent toMain = shadowOf(splash).getNextStartedActivity();
    assertEquals(GammaPixLiteActivity.class.getName(), toMain.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    // The library version extra passed from the splash screen to the main screen is checked only
    // by its prefix.
    assertTrue(toMain.getStringExtra("com.alteno.gammapixlibrary.libraryVersion").startsWith("GammaPixB stand-in"));

    // Resets the camera list and adds one rear camera before the main screen queries the hardware.
    MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
    // The service is registered for binding before the activity is built, because Robolectric does
    // not create services on bind.
    MeasurementRig.answerBind(Robolectric.buildService(GammaPixLiteService.class).create().get());
    GammaPixLiteActivity main = Robolectric.buildActivity(GammaPixLiteActivity.class, toMain).setup().get();
    idle();
    ActionBar bar = main.getActionBar();
    assertEquals(3, bar.getTabCount());
    assertEquals("RECORDS", bar.getTabAt(0).getText().toString());
    assertEquals("DETECT", bar.getTabAt(1).getText().toString());
    assertEquals("ABOUT", bar.getTabAt(2).getText().toString());
    // The Detect tab, index 1, is selected on start both in the action bar and in the pager.
    assertEquals(1, bar.getSelectedNavigationIndex());
    assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
  }

  /**
   * Reads a TextView's text as a String so it can be compared with a string resource.
   */
  private static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /**
   * Runs every task already due on the main looper without moving the clock.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
