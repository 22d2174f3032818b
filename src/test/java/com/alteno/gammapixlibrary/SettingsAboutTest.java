/*
 * Drives the Lite main screen, the settings screen, the About tab and the licence screen under
 * Robolectric, with a back camera and a front camera. startMain binds the service, builds the main
 * activity and keeps its controller in `main` so a test can pause and resume it. openSettings
 * opens Settings from the main menu and builds SettingsActivity from the intent that was started.
 * tap finds a preference's row in the settings list and returns the dialog it opens, and press
 * clicks a dialog button; both idle the main looper so posted work is done before the test goes
 * on. The tests check typed persistence, dose-unit display, clearing a camera initialization, the
 * About intents and the EULA flow.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alteno.gammapix.GammaPixLiteActivity;
import com.alteno.gammapix.GammaPixLiteService;
import com.alteno.gammapix.LegalLiteActivity;
import com.alteno.gammapix.SplashScreenLiteActivity;
import com.alteno.gammapixlibrary.activity.AboutActivity;
import com.alteno.gammapixlibrary.activity.SettingsActivity;
import com.alteno.gammapixlibrary.fragments.AboutFragment;
import com.alteno.gammapixlibrary.fragments.InitializationFragment;
import com.alteno.gammapixlibrary.fragments.MeasureFragment;
import com.alteno.gammapixlibrary.fragments.RecordsFragment;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Issue 9: the settings screen, the About tab and leaving the licence screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by startMain; the dose-unit test pauses and resumes it.
     */
    private ActivityController<GammaPixLiteActivity> main;

    @Before
    public void setUp() {
        // Two cameras, so the initialization category below holds two entries.
        MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** The main screen bound to the app's service (Robolectric hands the binder to bindService). */
    private GammaPixLiteActivity startMain() {
        MeasurementRig.answerBind(Robolectric.buildService(GammaPixLiteService.class).create().get());
        main = Robolectric.buildActivity(GammaPixLiteActivity.class).setup();
        return main.get();
    }

    /** Main menu -> Settings: the started intent opens the settings screen. */
    private PreferenceFragment openSettings(GammaPixLiteActivity main) {
        // clickMenuItem returns true only if the menu handled the item.
        assertTrue(shadowOf(main).clickMenuItem(ViewIds.action_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the activity receives what the main screen put in it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The settings fragment sits in the content view.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of a preference in the settings list; returns the dialog it opens. */
    private static AlertDialog tap(PreferenceFragment fragment, Preference preference) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by identity, so it finds the exact preference object and not an equal one.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                // Idles so the dialog is showing before the latest dialog is taken.
                shadowOf(Looper.getMainLooper()).idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("not on the screen: " + preference.getTitle());
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles so any work the button's listener posts has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsFromMainMenuPersistTypedValuesThatAppSettingsReads() {
        PreferenceFragment settings = openSettings(startMain());
        ListAdapter rows = ((ListView) settings.getView().findViewById(android.R.id.list)).getAdapter();
        StringBuilder keys = new StringBuilder();
        // Category rows are part of the list too; a preference with no key appends "null".
        for (int i = 0; i < rows.getCount(); i++) keys.append(((Preference) rows.getItem(i)).getKey()).append(' ');
        // The two trailing "null" entries are the keyless initialization rows, one per camera.
        assertEquals("pref_category_reading pref_camera_id pref_countdown_secs pref_use_long_third_stage pref_dose_units "
                + "pref_category_notifications pref_sound_notification pref_vibrate_notification "
                + "pref_category_initialization null null ", keys.toString());
        assertEquals("Camera 1 Rear Facing", settings.findPreference("pref_camera_id").getSummary());

        NumberPickerDialogPreference countdown = (NumberPickerDialogPreference) settings.findPreference("pref_countdown_secs");
        AlertDialog dialog = tap(settings, countdown);
        NumberPicker picker = dialog.findViewById(ViewIds.number_picker);
        // The picker opens at the current countdown of 10 and goes up to 60.
        assertEquals(10, picker.getValue());
        assertEquals(60, picker.getMaxValue());
        picker.setValue(25);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // getAll returns the stored object, so this passes only if the countdown was saved as an
        // Integer and not as a string.
        assertEquals(25, prefs.getAll().get("pref_countdown_secs"));
        assertEquals(25, AppSettings.getCountdownSecs(app));
        // The summary is refreshed from the new value.
        assertEquals("25 seconds", countdown.getSummary());
    }

    /** The two dose-unit choices, each picked from the settings list, show a saved reading in its unit family. */
    @Test
    public void doseUnitChoicesEachShowTheRecordsInTheirUnitFamily() {
        // Saves one reading with radiationMode 0.5 before the main screen starts, so the Records
        // tab has one row. ThreeStageTest treats radiationMode as the mSv/h value, so 0.5 mSv/h is
        // 50 mR/h at 100 mR per mSv.
        new ReadingUploader(app).saveReading(app, new RadiationResult("{\"resultPresented\":\"Alarm\",\"radiationMode\":0.5}"),
                new ArrayList(), AppSettings.load(app).createMeasurement(ReadingType.THREE_STAGE, 0), null, null, false);
        PreferenceFragment settings = openSettings(startMain());
        ListPreference units = (ListPreference) settings.findPreference("pref_dose_units");
        // Entries and entry values are the same strings, so the stored value is the unit text
        // itself.
        assertEquals("[R/h, \u00b5Sv/h]", Arrays.toString(units.getEntries()));
        assertEquals("[R/h, \u00b5Sv/h]", Arrays.toString(units.getEntryValues()));

        // Selects the first action-bar tab before the records list is read.
        main.get().getActionBar().setSelectedNavigationItem(0);
        // Indexed by the pick: pick 0 (R/h) expects "50 mR/h" and pick 1 (µSv/h) expects "0.5
        // mSv/h".
        String[] shown = {"50 mR/h", "0.5 mSv/h"};
        // Picks µSv/h first and then R/h, so the second pick replaces a value the first pick set.
        for (int pick : new int[] {1, 0}) {
            shadowOf(tap(settings, units)).clickOnItem(pick);
            shadowOf(Looper.getMainLooper()).idle();
            main.pause().resume(); // back from the settings screen
            ListView records = MeasurementRig.tab(main.get(), RecordsFragment.class).getListView();
            // Builds row 0 straight from the adapter, so the text comes from the unit setting now
            // in force.
            View row = records.getAdapter().getView(0, null, records);
            assertEquals(shown[pick], ((TextView) row.findViewById(ViewIds.recordResultTextView)).getText().toString());
        }
    }

    @Test
    public void clearingCameraInitializationSendsDetectTabBackToStart() {
        // Marks camera 0's background as stored, so the Detect tab starts on the measure screen.
        prefs.edit().putBoolean("pref_camera_background_0", true).commit();
        GammaPixLiteActivity main = startMain();
        MeasurementRig.waitFor("the three-stage screen", () -> MeasurementRig.detectScreen(main) instanceof MeasureFragment);

        PreferenceFragment settings = openSettings(main);
        PreferenceCategory init = (PreferenceCategory) settings.findPreference("pref_category_initialization");
        assertEquals(2, init.getPreferenceCount());
        // The second entry belongs to camera 1, which has no stored background, and it is
        // disabled.
        assertFalse(init.getPreference(1).isEnabled());
        ValueDialogPreference camera0 = (ValueDialogPreference) init.getPreference(0);
        // Confirming the dialog clears camera 0's background.
        press(tap(settings, camera0), DialogInterface.BUTTON_POSITIVE);

        assertFalse(AppSettings.isCameraBackground(app, 0));
        assertFalse(camera0.isEnabled());
        // With no background left, the Detect tab has to fall back to initialization.
        MeasurementRig.waitFor("the initialization screen", () -> MeasurementRig.detectScreen(main) instanceof InitializationFragment);
    }

    @Test
    public void aboutTabOpensTopicTextAndVersionWithUnknownExpiry() {
        GammaPixLiteActivity main = startMain();
        AboutFragment about = MeasurementRig.tab(main, AboutFragment.class);
        // Two parallel arrays: the list has one row per caption, and each caption's text is at the
        // same index.
        String[] captions = app.getResources().getStringArray(StringIds.about_caption);
        String[] contents = app.getResources().getStringArray(StringIds.about_content);
        ListView list = about.getListView();
        assertEquals(captions.length, list.getAdapter().getCount());

        // Row 1 opens AboutActivity, passing its caption and content as extras.
        list.performItemClick(null, 1, 1);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(captions[1], topic.getStringExtra("caption"));
        assertEquals(contents[1], topic.getStringExtra("content"));

        // Row 0 is the one whose screen puts the version and licence expiry above its content; in
        // this setup the expiry is "Unknown".
        list.performItemClick(null, 0, 0);
        Intent aboutItem = shadowOf(main).getNextStartedActivity();
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, aboutItem).setup().get();
        assertEquals(captions[0], screen.getTitle().toString());
        assertEquals("Version: 1.0\nLicence expires: Unknown\n\n" + contents[0],
                ((TextView) screen.findViewById(ViewIds.contentTextView)).getText().toString());
    }

    @Test
    public void disagreeLeavesEulaUnacceptedAndAgreedStartSkipsLicence() {
        LegalLiteActivity legal = Robolectric.buildActivity(LegalLiteActivity.class).setup().get();
        LegalScrollView text = legal.findViewById(ViewIds.legalScrollView);
        // Scrolls to the bottom of the text and draws once; after that the disagree button is
        // expected to be visible.
        text.scrollTo(0, text.getChildAt(0).getBottom());
        text.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        View disagree = legal.findViewById(ViewIds.disagreeButton);
        assertEquals(View.VISIBLE, disagree.getVisibility());
        disagree.performClick();
        // Disagreeing shows a toast, finishes the screen and starts nothing, and the EULA stays
        // required.
        assertEquals(app.getString(StringResourceIds.must_agree_eula), ShadowToast.getTextOfLatestToast());
        assertTrue(legal.isFinishing());
        assertNull(shadowOf(legal).getNextStartedActivity());
        assertTrue(AppSettings.isEulaRequired(app));

        // Because the EULA is still unaccepted, a new licence screen stays open and shows the EULA
        // caption.
        LegalLiteActivity again = Robolectric.buildActivity(LegalLiteActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertEquals(app.getString(StringResourceIds.caption_eula),
                ((TextView) again.findViewById(ViewIds.captionTextView)).getText().toString());

        // After acceptance, the licence screen finishes at once and starts the splash screen
        // instead.
        AppSettings.acceptEula(app);
        LegalLiteActivity agreed = Robolectric.buildActivity(LegalLiteActivity.class).setup().get();
        assertTrue(agreed.isFinishing());
        assertEquals(SplashScreenLiteActivity.class.getName(),
                shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());
    }
}
