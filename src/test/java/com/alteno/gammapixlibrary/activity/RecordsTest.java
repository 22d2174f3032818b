/*
 * Checks the records list on the main screen's Records tab and the record screen behind each row,
 * using readings saved directly through ReadingUploader. save() returns both the save time and the
 * row id, and the tests compare those with the list's item ids, row texts, icons and the record
 * screen's first fragment. The list needs the main activity with its service bound
 * (launchRecordsList), and openRow builds each record screen from the intent the list click
 * started. Share, delete with its confirmation dialog, and the bar's scroll position for a result
 * with no mode are checked on single records.
 */
package com.alteno.gammapixlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlteNo.GammaPixLite.R;
import com.alteno.gammapix.GammaPixLiteActivity;
import com.alteno.gammapix.GammaPixLiteService;
import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.MeasurementRig;
import com.alteno.gammapixlibrary.ReadingUploader;
import com.alteno.gammapixlibrary.fragments.MoreResultsFragment;
import com.alteno.gammapixlibrary.fragments.RealTimeFragment;
import com.alteno.gammapixlibrary.fragments.RepeatResultFragment;
import com.alteno.gammapixlibrary.fragments.SpectrumBarFragment;
import com.alteno.metrics.FailureMode;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingType;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 6: the Records tab, the record screen, share and delete, on readings saved by ReadingUploader. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
  private final Context ctx = RuntimeEnvironment.getApplication();
  private ReadingUploader uploader;
  private ActivityController<GammaPixLiteActivity> main;

  @Before
  public void setUp() throws Exception {
    // Two cameras, so index 0 reads "Camera 1 Rear Facing" and index 1 reads "Camera 2 Front
    // Facing" in the rows.
    MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
    uploader = new ReadingUploader(ctx);
    // With R/h units a 0.5 mSv/h reading is shown as "50 mR/h", since 1 mSv equals 100 mR here.
    PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_dose_units", "R/h").commit();
  }

  @Test
  public void listShowsSuccessfulReadingsNewestFirstAndEachOpensItsRecordScreen() {
    long[] clear = save("Clear", 0.0001, 0, ReadingType.THREE_STAGE);
    long[] unclear = save("Unclear", 0.0002, 1, ReadingType.THREE_STAGE);
    // A failure record is saved between the readings. The list shows successful readings only, so
    // it has 4 rows, not 5.
    uploader.saveFailure(ctx, FailureMode.EULA, "not listed",
        AppSettings.load(ctx).createMeasurement(ReadingType.WAKE_AND_TAKE, 0));
    long[] realtime = save("Clear", 0.0001, 0, ReadingType.RAPID_FIRE);
    long[] alarm = save("Alarm", 0.5, 0, ReadingType.THREE_STAGE);

    ListView list = launchRecordsList();
    // Newest first: rows 0 to 3 are the alarm, the realtime reading, the unclear one and the clear
    // one, the reverse of the save order.
    assertEquals(4, list.getCount());
    assertRow(list, 0, alarm, "Camera 1 Rear Facing", "50 mR/h", R.drawable.results_4);
    assertRow(list, 1, realtime, "Camera 1 Rear Facing", "All clear", R.drawable.results_1);
    assertRow(list, 2, unclear, "Camera 2 Front Facing", "Unclear", R.drawable.results_0);
    assertRow(list, 3, clear, "Camera 1 Rear Facing", "All clear", R.drawable.results_1);

    // The first screen depends on the row's record: rapid fire opens RealTimeFragment, the clear
    // three-stage reading opens MoreResultsFragment, and the others open SpectrumBarFragment.
    Class<?>[] firstScreen = {SpectrumBarFragment.class, RealTimeFragment.class, SpectrumBarFragment.class,
        MoreResultsFragment.class};
    for (int i = 0; i < 4; i++) {
      RecordActivity record = openRow(list, i);
      // The opened screen shows the id of the row that was clicked.
      assertEquals(list.getItemIdAtPosition(i), record.recordId);
      assertEquals(firstScreen[i], shown(record).getClass());
      if (i == 0) { // the alarm: spectrum bar -> more results -> repeat, back twice, Done leaves
        assertEquals(dateTime(alarm[0]), record.getTitle().toString());
        assertEquals("Camera 1 Rear Facing", text(record.getWindow().getDecorView(), R.id.spectrumBarTitleTextView));
        record.findViewById(R.id.moreButton).performClick();
        idle();
        assertTrue(shown(record) instanceof MoreResultsFragment);
        record.findViewById(R.id.moreMoreButton).performClick();
        idle();
        assertTrue(shown(record) instanceof RepeatResultFragment);
        // Two back presses undo the two forward steps and return to the spectrum bar.
        record.onBackPressed();
        record.onBackPressed();
        idle();
        assertTrue(shown(record) instanceof SpectrumBarFragment);
        record.findViewById(R.id.resultsDoneButton).performClick();
      } else {
        // Any other row is closed through the home menu item.
        shadowOf(record).clickMenuItem(android.R.id.home);
      }
      assertTrue(record.isFinishing());
    }
  }

  @Test
  public void shareSendsThePlainTextWithDoseAndDevice() {
    long[] alarm = save("Alarm", 0.5, 0, ReadingType.THREE_STAGE);
    RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordIntent(alarm[1])).setup().get();

    // clickMenuItem returns true only if the menu item exists and was handled.
    assertTrue(shadowOf(record).clickMenuItem(R.id.menu_item_share));
    Intent sent = shadowOf(record).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("text/plain", sent.getType());
    // The geocoder finds no place for the stored fix (Robolectric's has no addresses): the plain message.
    assertEquals("My GammaPix reading: 50 mR/h, measured with a " + Build.MODEL + ".",
        sent.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void deleteAsksFirstNoKeepsTheRecordYesRemovesItFromTheList() {
    long[] kept = save("Clear", 0.0001, 0, ReadingType.THREE_STAGE);
    long[] deleted = save("Alarm", 0.5, 1, ReadingType.THREE_STAGE);
    ListView list = launchRecordsList();
    assertEquals(2, list.getCount());
    RecordActivity record = openRow(list, 0);
    // Pausing and stopping the list while the record screen covers it must keep its bound service.
    main.pause().stop(); // the record screen covers the list, which keeps its service (skipNextBind)
    assertNotNull(((MainTabActivity) main.get()).service);
    assertEquals(deleted[1], record.recordId);

    deleteAnswering(record, AlertDialog.BUTTON_NEGATIVE);
    assertFalse(record.isFinishing());
    // Answering No leaves both successful readings in the database.
    assertEquals(2, uploader.database.getSuccessfulReadings(ctx).getCount());

    deleteAnswering(record, AlertDialog.BUTTON_POSITIVE);
    assertTrue(record.isFinishing());
    // Returning to the list reloads it without the deleted record. Only the kept one remains, at
    // position 0.
    main.restart().resume(); // back on the list
    idle();
    assertEquals(1, list.getCount());
    assertEquals(kept[1], list.getItemIdAtPosition(0));
  }

  /** A result with no mode (-1): the pointer, and with it the bar's scroll, sits at the lower end of its range. */
  @Test
  public void resultWithoutAModeIsPointedAtTheLowerEndOfItsRangeOnTheBar() {
    // Only radiationMode is replaced. radiationMin is still 0.5 / 2 = 0.25 from engineJson, which
    // is the lower end the pointer uses.
    RadiationResult result = new RadiationResult(engineJson("Alarm", 0.5).replace("\"radiationMode\":0.5", "\"radiationMode\":-1"));
    long time = uploader.saveReading(ctx, result, new ArrayList(),
        AppSettings.load(ctx).createMeasurement(ReadingType.THREE_STAGE, 0), null, null, false);
    RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordIntent(uploader.findIdByTime(time))).setup().get();
    idle();

    View bar = record.findViewById(R.id.spectrumBarGraph);
    // The bar is drawn once so that drawing places the pointer and sets the scroll.
    bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
    // The bar runs 90 px in from each side, on a log scale from 0.0001 to 1000; the range starts at 0.25.
    int lower = 90 + (int) ((bar.getWidth() - 180) * (Math.log(0.25) - Math.log(0.0001f)) / (Math.log(1000f) - Math.log(0.0001f)));
    HorizontalScrollView scroll = record.findViewById(R.id.resultsHorizontalScrollView);
    // The scroll centres the pointer, so it sits half the scroll view's width left of it.
    assertEquals(lower - scroll.getWidth() / 2, scroll.getScrollX());
  }

  private void deleteAnswering(RecordActivity record, int button) {
    assertTrue(shadowOf(record).clickMenuItem(R.id.menu_item_delete));
    // Takes the dialog shown last, which is the confirmation this menu click opened.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(ctx.getString(R.string.instructions_delete_record), shadowOf(dialog).getMessage().toString());
    dialog.getButton(button).performClick();
    idle();
  }

  /** Saves a reading the way GammaPixService.onResults does; returns {time, record id}. */
  private long[] save(String verdict, double mSvh, int camera, ReadingType type) {
    RadiationResult result = new RadiationResult(engineJson(verdict, mSvh));
    long time = uploader.saveReading(ctx, result, new ArrayList(),
        AppSettings.load(ctx).createMeasurement(type, camera), null, null, false);
    // The save time is the key used to look up the new row's id.
    return new long[] {time, uploader.findIdByTime(time)};
  }

  /** Results in the shape the engine stand-in reports them (GammaPixB.c getResults). */
  private static String engineJson(String verdict, double mSvh) {
    // The same statistics block serves as both background and reading.
    String stats = "{\"time\":\"1700000000\",\"area\":3072,\"number\":2,\"seen\":30,\"good\":30,\"span\":30,"
        + "\"meanR\":{\"mean\":0.066,\"stdDev\":0.25}}";
    // The range is derived from the dose: min is half and max is double. For example, 0.5 gives
    // 0.25 to 1.0.
    return "{\"libVersion\":\"GammaPixB stand-in 1.0\",\"width\":64,\"height\":48,\"background\":" + stats
        + ",\"reading\":" + stats + ",\"resultPresented\":\"" + verdict + "\",\"isZeroStart\":false,"
        + "\"isLimit\":false,\"radiationUnit\":\"mSv/h\",\"radiationMode\":" + mSvh + ",\"radiationMin\":"
        + mSvh / 2 + ",\"radiationMax\":" + mSvh * 2 + ",\"timesBackgroundMin\":1,\"timesBackgroundMax\":3,"
        + "\"annualUnit\":\"years\",\"annualMin\":0.1,\"annualMax\":0.4,\"threshold\":100,\"accumulate\":30,"
        + "\"pxSizeRatio\":1,\"detectMode\":\"StandardThreeStage\",\"simulated\":false,\"runningTime\":30,"
        + "\"hotCount\":0}";
  }

  /** The main screen with its service bound (the host's part of bindService), on the Records tab. */
  private ListView launchRecordsList() {
    // The service is set up first and handed to MeasurementRig.answerBind, so the activity's
    // bindService receives it.
    MeasurementRig.answerBind(Robolectric.setupService(GammaPixLiteService.class));
    main = Robolectric.buildActivity(GammaPixLiteActivity.class).setup();
    // Navigation item 0 selects the Records tab, whose list fragment is returned.
    main.get().getActionBar().setSelectedNavigationItem(0);
    idle();
    return ((MainTabActivity) main.get()).recordsFragment.getListView();
  }

  private RecordActivity openRow(ListView list, int position) {
    shadowOf(list).performItemClick(position);
    // The click only starts an intent. The record screen is then built from that same intent, so
    // it gets the row's extras.
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
    RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    idle();
    return record;
  }

  private static Intent recordIntent(long id) {
    return new Intent().putExtra("com.alteno.gammapixlibrary.recordId", id)
        .putExtra("com.alteno.gammapixlibrary.recordViewedLater", true);
  }

  private void assertRow(ListView list, int position, long[] saved, String camera, String result, int image) {
    assertEquals(saved[1], list.getItemIdAtPosition(position));
    // A null convertView makes the adapter build a fresh row to inspect.
    View row = list.getAdapter().getView(position, null, list);
    assertEquals(dateTime(saved[0]), text(row, R.id.recordTimestampTextView));
    assertEquals(camera, text(row, R.id.cameraTextView));
    assertEquals(result, text(row, R.id.recordResultTextView));
    ImageView icon = row.findViewById(R.id.recordResultImageView);
    // The icon is identified by the drawable resource it was created from.
    assertEquals(image, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  private String dateTime(long time) {
    Date date = new Date(time);
    // Medium date plus time, the format that both the row timestamp and the record title are
    // compared against.
    return DateFormat.getMediumDateFormat(ctx).format(date) + " " + DateFormat.getTimeFormat(ctx).format(date);
  }

  private static Fragment shown(RecordActivity record) {
    // The record screen shows one fragment at a time in recordRelativeLayout, and it is replaced
    // as the user moves between screens.
    return record.getSupportFragmentManager().findFragmentById(R.id.recordRelativeLayout);
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static void idle() {
    // Runs the posted fragment transactions and list updates before the next assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
