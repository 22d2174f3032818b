/*
 * Tests the upgrade from an older install of the app. The first test seeds the old state: a
 * "tritiumPreferences" file, a readings.db whose rows hold AES-encrypted ReadingRecord JSON, and a
 * repeating alarm aimed at the old service class. It then starts the main screen and steps the
 * main looper with runUntil, collecting the upgrade texts the Detect tab shows. After that it
 * checks that the old state is gone, that each old setting landed under its new key, and that only
 * the successful, parseable rows were imported. records() reads the imported rows back through
 * ReadingDatabase, keyed by reading time, so millis(T1) finds the row that came from T1.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.alteno.gammapix.GammaPixLiteActivity;
import com.alteno.gammapix.GammaPixLiteService;
import com.alteno.gammapixlibrary.fragments.DetectFragment;
import com.alteno.gammapixlibrary.migration.PreferencesLoader;
import com.alteno.metrics.BuildInfo;
import com.alteno.metrics.LocationFix;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingRecord;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
  /**
   * The migration reads this file and is expected to empty it; the second test also uses
   * hasSavedPreferences to confirm it is cleared.
   */
  private static final String OLD_PREFS = "tritiumPreferences";
  /**
   * The old alarm's intent names this class as a plain string, and the loop over scheduled alarms
   * checks that no alarm still targets it.
   */
  private static final String OLD_SERVICE = "com.AlteNo.GammaPixService.GammaPixService";
  /**
   * ISO instants with a Z zone; millis() turns them into the epoch millis that records() uses as
   * map keys.
   */
  private static final String T1 = "2014-03-01T10:00:00.000Z", T2 = "2014-03-02T11:30:00.000Z", T3 = "2014-03-03T12:00:00.000Z";
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Migrated values are read back from the app's default preferences under their new keys.
   */
  private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

  @Before
  public void addCamera() {
    MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
  }

  /** First start migrates the old settings, alarm and readings (upgrade screen "x of y"); a second start does nothing. */
  @Test
  public void firstStartMigratesOldInstallOnceSecondStartGoesStraightOn() throws Exception {
    // The keys are spelled exactly as the old app stored them, so spellings such as
    // "enableLocationAcquistion" must stay as they are. Each value is checked below under its new
    // key, for example countdown 7 as getCountdownSecs 7 and width 320 with height 240 as
    // "320x240".
    app.getSharedPreferences(OLD_PREFS, Context.MODE_PRIVATE).edit()
        .putInt("licenseFileHashCode", 4711).putInt("countdown", 7).putBoolean("showEula", false)
        .putBoolean("enableLocationAcquistion", false).putBoolean("sendDataToServer", false)
        .putBoolean("longThirdStage", true).putInt("rapidFire", 30).putInt("cameraIndex", 0)
        .putBoolean("isPlayingSoundNotication", false).putBoolean("enableWakeAndTake", false)
        .putBoolean("hasBackground_0", true).putInt("camera_0_width", 320).putInt("camera_0_height", 240)
        .commit();
    // Recreates the old table. The data column holds the encrypted reading, listItemJson holds the
    // place text, and only rows with successfulReading = 1 are candidates for import.
    SQLiteDatabase old = app.openOrCreateDatabase("readings.db", Context.MODE_PRIVATE, null);
    old.execSQL("CREATE TABLE readings (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, listItemJson TEXT,"
        + " calibrated INTEGER, uploaded INTEGER, successfulReading INTEGER)");
    // The place is a JSON object with an encrypted "location". After import it is expected as the
    // location_description "12°30\nN 45°10 E": the colons become degree signs and a line break
    // follows the first part.
    String place = new JSONObject().put("location", AesStringCipher.encrypt("12:30 N 45:10 E")).toString();
    // A latitude written with a decimal comma, "12,5", must come out as "12.5" in the imported
    // location "12.5,-3.25".
    oldRow(old, reading("0", "12,5", "-3.25", "Alarm", T1), place, 1, 1, 1);
    // An empty listItemJson object gives an empty place description after import.
    oldRow(old, reading("1", "40.1", "7.2", "Clear", T2), "{}", 0, 0, 1);
    oldRow(old, reading("0", "1.5", "2.5", "Clear", T3), place, 0, 0, 0);           // not successful: stays out
    oldRow(old, AesStringCipher.encrypt("{no reading"), place, 0, 0, 1);             // fails to parse: skipped
    old.close();
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // The old app's repeating alarm, which the migration has to cancel.
    alarms.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60_000, PendingIntent.getService(app, 0,
        new Intent().setClassName(app.getPackageName(), OLD_SERVICE), PendingIntent.FLAG_UPDATE_CURRENT));
    // Counts the rows already present so that the import is checked as a difference.
    int before = records().size();

    FragmentActivity first = startMainScreen();
    // Stops once the looper is idle and the three-stage button exists, which means the upgrade has
    // finished and the measure screen is up.
    Set<String> shown = runUntil(first, () -> first.findViewById(ViewIds.measureThreeStageButton) != null);

    assertTrue(shown.toString(), shown.contains(app.getString(StringResourceIds.updating_settings)));
    // The total of 3 matches the three rows with successfulReading = 1, including the one that
    // fails to parse, even though only two rows are imported.
    assertTrue(shown.toString(), shown.contains(app.getString(StringResourceIds.updating_x_of_y, 3, 3)));
    assertTrue(app.getSharedPreferences(OLD_PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
    assertFalse(app.getDatabasePath("readings.db").exists());
    // Other alarms may still be scheduled; none of them may point at the old service.
    for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
      assertFalse(OLD_SERVICE.equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()));
    }
    assertEquals(7, AppSettings.getCountdownSecs(app));
    assertFalse(AppSettings.isEulaRequired(app));
    assertFalse(settings.getBoolean("pref_use_location", true));
    assertFalse(AppSettings.isShareData(app));
    assertTrue(settings.getBoolean("pref_use_long_third_stage", false));
    assertEquals(30, settings.getInt("pref_number_of_realtime_measurements", 0));
    assertEquals("0", AppSettings.getCameraId(app));
    assertFalse(AppSettings.isSoundNotification(app));
    assertFalse(AppSettings.isMonitoringEnabled(app));
    assertTrue(AppSettings.isCameraBackground(app, 0));
    // Width and height are joined into one "WxH" string per camera index.
    assertEquals("320x240", settings.getString("pref_camera_dimensions_0", null));

    Map<Long, ContentValues> rows = records();
    assertEquals(before + 2, rows.size());
    // The records list on the main screen must show every stored row.
    assertEquals(rows.size(), ((ListView) first.findViewById(android.R.id.list)).getAdapter().getCount());
    // Arguments in order: verdict, camera index, front facing, uploaded, calibrated, decrypted
    // location, decrypted place. T1 was stored with both calibrated and uploaded set to 1.
    assertImported(rows.get(millis(T1)), "Alarm", "0", "0", "1", "1", "12.5,-3.25", "12°30\nN 45°10 E");
    assertImported(rows.get(millis(T2)), "Clear", "1", "1", "0", "0", "40.1,7.2", "");
    assertFalse(rows.containsKey(millis(T3)));

    // Changes a setting after the migration; if a second start imported again, this value of 15
    // would not survive.
    settings.edit().putInt("pref_countdown_secs", 15).commit();
    FragmentActivity second = startMainScreen();
    // An empty set means no upgrade text appeared, and the key comparison shows that no row was
    // added twice.
    assertTrue(runUntil(second, () -> second.findViewById(ViewIds.measureThreeStageButton) != null).isEmpty());
    assertEquals(rows.keySet(), records().keySet());
    assertEquals(15, AppSettings.getCountdownSecs(app));
  }

  /** Old values out of range, and a size with one side only, keep the current settings; the old file is cleared. */
  @Test
  public void outOfRangeOldValuesKeepCurrentSettings() {
    // Each value is out of range (countdown 0, rapidFire 4, cameraIndex -1, or a width with no
    // height), so the values asserted below are the settings in force when each old value is
    // ignored.
    app.getSharedPreferences(OLD_PREFS, Context.MODE_PRIVATE).edit().putInt("licenseFileHashCode", 1)
        .putInt("countdown", 0).putInt("rapidFire", 4).putInt("cameraIndex", -1).putInt("camera_0_width", 320)
        .commit();
    // Called directly, with no activity or service.
    PreferencesLoader.restorePreferences(app);
    assertEquals(10, AppSettings.getCountdownSecs(app));
    assertEquals(20, settings.getInt("pref_number_of_realtime_measurements", 0));
    assertEquals("0", AppSettings.getCameraId(app));
    assertEquals(AppSettings.DEFAULT_RESOLUTION, settings.getString("pref_camera_dimensions_0", null));
    assertFalse(PreferencesLoader.hasSavedPreferences(app));
  }

  /**
   * Main screen bound to a new service. The service's lock is held while the activity is set up
   * (setup idles the main looper), so its state machine starts once the screen is up.
   */
  private FragmentActivity startMainScreen() {
    GammaPixService service = MeasurementRig.answerBind(Robolectric.buildService(GammaPixLiteService.class).create().get());
    synchronized (service.lock) {
      // setup() runs the activity through create, start and resume while the lock is still held;
      // the lock is released when this returns.
      return Robolectric.buildActivity(GammaPixLiteActivity.class).setup().get();
    }
  }

  /**
   * Runs the main looper one task at a time, the Detect tab's fragment swaps done at once, until
   * done (~10 s bound); returns the upgrade texts the Detect tab showed on the way.
   */
  private static Set<String> runUntil(FragmentActivity a, BooleanSupplier done) throws InterruptedException {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    DetectFragment detect = MeasurementRig.tab(a, DetectFragment.class);
    Set<String> shown = new LinkedHashSet<>();
    // A wall-clock deadline, because idle waits sleep in real time.
    long end = System.currentTimeMillis() + 10_000;
    // Requires an idle looper as well as the condition, so the loop never stops while tasks are
    // still queued.
    while (!(main.isIdle() && done.getAsBoolean())) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      if (main.isIdle()) {
        // Nothing is queued, so it waits for other threads to post work to the main looper.
        Thread.sleep(10);
      } else {
        // Runs one task at a time, so that a text shown only briefly between two tasks is still
        // seen.
        main.runOneTask();
      }
      // Runs the pending fragment swaps so that the text views read below belong to the child
      // fragment now showing.
      detect.getChildFragmentManager().executePendingTransactions();
      for (int id : new int[] {ViewIds.upgradeDescriptionTextView, ViewIds.stageTextView}) {
        TextView text = (TextView) a.findViewById(id);
        // Only visible, non-empty texts count. The LinkedHashSet keeps them in the order first
        // seen and drops repeats.
        if (text != null && text.isShown() && text.length() > 0) {
          shown.add(text.getText().toString());
        }
      }
    }
    return shown;
  }

  /** An old reading as the older app stored it: ReadingRecord JSON, AES-encrypted, plain decimal location. */
  private static String reading(String camera, String lat, String lon, String verdict, String time) {
    // The last argument is the camera index, which the import turns into camera_index and
    // front_facing.
    BuildInfo device = new BuildInfo("builder", null, 1, "1.0", "lite", "4.4", "Android", "maker", "model", "brand", "id", camera);
    RadiationResult result = new RadiationResult("{\"resultPresented\":\"" + verdict + "\",\"radiationMode\":0.001}");
    // The latitude and longitude strings go in unchanged, decimal comma included, so the importer
    // has to parse them.
    LocationFix fix = new LocationFix(false, "none", lat, lon, "0", lat, lon, 5, 0, 0, time, 0);
    return AesStringCipher.encrypt(new ReadingRecord(device, false, result, null, null, fix, time, null,
        null, null, 7, null, null).toJson());
  }

  private static void oldRow(SQLiteDatabase db, String data, String listItemJson, int calibrated, int uploaded, int successful) {
    // Values are bound as arguments rather than built into the SQL text.
    db.execSQL("INSERT INTO readings (data, listItemJson, calibrated, uploaded, successfulReading) VALUES (?,?,?,?,?)",
        new Object[] {data, listItemJson, calibrated, uploaded, successful});
  }

  /** The successful records, by time, as the Records tab queries them. */
  private Map<Long, ContentValues> records() {
    Map<Long, ContentValues> rows = new HashMap<>();
    // try-with-resources closes the cursor even when an assertion fails.
    try (Cursor c = new ReadingDatabase(app).getSuccessfulReadings(app)) {
      while (c.moveToNext()) {
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, row);
        // put returns the earlier row for the same time, so a non-null result means a reading was
        // stored twice.
        assertNull("duplicate reading", rows.put(row.getAsLong("time"), row));
      }
    }
    return rows;
  }

  private static void assertImported(ContentValues row, String verdict, String camera, String front, String uploaded,
      String calibrated, String location, String place) {
    assertEquals(verdict, row.getAsString("result_presented"));
    assertEquals(camera, row.getAsString("camera_index"));
    assertEquals(front, row.getAsString("front_facing"));
    assertEquals(uploaded, row.getAsString("uploaded"));
    assertEquals(calibrated, row.getAsString("calibrated"));
    // Location and place are stored encrypted, so they are decrypted before comparing.
    assertEquals(location, AesStringCipher.decrypt(row.getAsString("location")));
    assertEquals(place, AesStringCipher.decrypt(row.getAsString("location_description")));
  }

  private static long millis(String time) {
    // Joda parses the Z zone as UTC, which gives the same epoch millis the importer stores in the
    // time column.
    return DateTime.parse(time).getMillis();
  }
}
