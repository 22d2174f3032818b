/*
 * Checks automatic monitoring: creating the service schedules a single repeating wake-up alarm,
 * and each test fires it by handing the alarm's saved intent to onStartCommand. Runs then happen
 * on the service's own threads. measure() feeds camera frames into the running session, and
 * awaitSession() and awaitRest() poll the service's fields while advancing the main looper's
 * clock. Runs are held back by a screen in front (StateHolder lock), low battery or a pending
 * EULA, and the skipped ones are saved as failure records. A subclass that answers
 * INITIALIZE_LIBRARY as a success lets a run reach its results and notifications.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alteno.gammapix.GammaPixLiteService;
import com.alteno.gammapix.LegalLiteActivity;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;
import com.alteno.gammapixlibrary.measurement.BaseMeasurement;
import com.alteno.gammapixlibrary.measurement.MeasurementSession;
import com.alteno.metrics.ReadingType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: automatic monitoring (wake and take) on the service's repeating alarm. */
@RunWith(RobolectricTestRunner.class)
public class WakeAndTakeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GammaPixService service;

    @Before
    public void setUp() {
        // The camera, battery and preferences are all set before any test builds the service,
        // because creation reads them.
        MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
        battery(80);
        // The EULA is marked done and the countdown is zero, so an alarm run can start measuring
        // at once.
        prefs().putBoolean("pref_show_eula", false).putInt("pref_countdown_secs", 0).commit();
        // Alarms come after the first visit to the main screen, whose run has saved every setting:
        // a first save during a run would make the service restart its machine under the run.
        AppSettings.load(app).save(app);
        StateHolder.getInstance().unlock();   // no screen of the app in front
    }

    @Test
    public void monitoringSchedulesTheAlarmAndSwitchingItOffCancelsIt() {
        // With automatic monitoring left at its default, creation alone puts the service in the
        // foreground and schedules the alarm.
        service = Robolectric.buildService(GammaPixLiteService.class).create().get();
        assertEquals(2354, shadowOf(service).getLastForegroundNotificationId());
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 30 minutes, that is 1,800,000 ms between wake-ups.
        assertEquals(30 * 60_000L, alarm.interval);
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isServiceIntent());
        assertEquals(GammaPixLiteService.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        assertEquals(79, pending.getSavedIntent().getIntExtra("com.alteno.gammapixlibrary.source", -1));

        // Only the preference changes here, with no call on the service, so the service must be
        // reacting to preference changes when it cancels the alarm and leaves the foreground.
        prefs().putBoolean("pref_automatic_monitoring", false).commit();
        assertEquals(List.of(), alarms().getScheduledAlarms());
        assertTrue(shadowOf(service).isForegroundStopped());

        prefs().putBoolean("pref_automatic_monitoring", true).commit();
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alarmRunPressesItsOwnButtonsUpToTheMeasuringStepAndEndsAtTheLicenceCheck() throws Exception {
        // Camera 0 counts as having a stored background, so the run goes straight to measuring
        // instead of doing a background pass first.
        prefs().putBoolean("pref_camera_background_0", true).commit();
        service = Robolectric.buildService(GammaPixLiteService.class).create().get();
        StateHolder.getInstance().lock();   // a screen in front: the alarm starts nothing
        fireAlarm();
        // While locked, the alarm intent builds no state machine.
        assertNull(service.stateMachine);

        StateHolder.getInstance().unlock();
        fireAlarm();
        // previous is null, so the first session that has a camera is accepted.
        Camera camera = cameraOf(awaitSession(null));
        assertEquals(StateId.MEASURE_RADIATION, service.state);   // START_MEASUREMENT pressed by the run
        shadowOf(camera).invokePreviewCallback(MeasurementRig.frame(10, 0));     // test frame: CAMERA_READY, INITIALIZE_LIBRARY
        // The test frame brings the run to INITIALIZE_LIBRARY, where the check refuses. The run
        // then goes back to INITIALIZED without a measurement.
        awaitRest();                                          // the check refused: gotoStart
        assertNull(service.measurement);
        // A refused run saves no wake-and-take record, unlike the skipped runs in
        // skippedRunsAreSavedAsFailureRecords.
        assertEquals(List.of(), records());
    }

    @Test
    public void behindTheLicenceCheckRunsMeasureTheBackgroundThenAnUnclearPassExtendsToANotifiedAlarm() throws Exception {
        service = Robolectric.buildService(BehindLicenceCheck.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With no background stored for camera 0, this first pass with no hits becomes the
        // background measurement.
        fireAlarm();                                   // uninitialized camera: background first
        MeasurementSession background = measure(null, 0);
        awaitRest();
        // The background is stored, and notification 2362 reports that the camera is initialized.
        assertTrue(AppSettings.isCameraBackground(app, 0));
        Notification initialized = shadowOf(notifications).getNotification(2362);   // camera index 0
        assertEquals("Camera 1 Rear Facing", shadowOf(initialized).getContentTitle());
        assertEquals(app.getString(StringResourceIds.notification_initialized_summary),
                shadowOf(initialized).getContentText());

        fireAlarm();
        MeasurementSession first = measure(background, 2);   // 2 hits over the stored background: Unclear
        // Passing first makes awaitSession wait for a different session object, the longer pass
        // the run starts after an Unclear result.
        MeasurementSession extended = awaitSession(first);  // started by the run itself, no alarm
        assertTrue(service.wakeAndTakeExtended);
        // An Unclear result posts no radiation notification. Only the extended pass can lead to
        // one.
        assertNull(shadowOf(notifications).getNotification(2370));
        assertEquals(extended, measure(first, 4));           // 4 hits: Alarm
        assertTrue((int) ReflectionHelpers.getField(extended, "frameCount") > (int) ReflectionHelpers.getField(first, "frameCount"));   // a longer pass
        // The notification is posted asynchronously after the results, so it is polled for.
        await("radiation detected", () -> shadowOf(notifications).getNotification(2370) != null);

        Notification notification = shadowOf(notifications).getNotification(2370);
        assertEquals(app.getString(StringResourceIds.caption_radiation_detected),
                shadowOf(notification).getContentTitle());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LegalLiteActivity.class.getName(), open.getComponent().getClassName());
        // The background pass saved no wake-and-take record. Both saved passes count as
        // successful.
        assertEquals(List.of("1:Unclear", "1:Alarm"), records());
        // The notification opens the Alarm record. The default -2 makes a missing extra fail the
        // comparison.
        assertEquals(recordId("Alarm"), open.getLongExtra("com.alteno.gammapixlibrary.showRecord", -2));
        awaitRest();
        // The extended flag is cleared once the run is over.
        assertFalse(service.wakeAndTakeExtended);
    }

    @Test
    public void skippedRunsAreSavedAsFailureRecords() {
        // 10% while discharging is enough to skip the run. The skip is still stored as a record
        // with successful 0.
        battery(10);
        service = Robolectric.buildService(GammaPixLiteService.class).create().get();
        fireAlarm();
        assertEquals(List.of("0:"), records());
        // Battery is fine again, but the EULA is pending, so this run is skipped too and gives a
        // second failure row.
        prefs().putBoolean("pref_show_eula", true).commit();
        battery(80);
        fireAlarm();
        assertEquals(List.of("0:", "0:"), records());
        // A skipped run never builds a state machine.
        assertNull(service.stateMachine);
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast to the app's receiver. The service it starts is then recorded by
        // the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(GammaPixLiteService.class.getName(), started.getComponent().getClassName());
    }

    /**
     * The app's licence check (at INITIALIZE_LIBRARY) refuses every measurement: the engine has no
     * licence. This service does what the check's success branch does instead, so the run goes on.
     */
    public static class BehindLicenceCheck extends GammaPixLiteService {
        @Override
        public void sendEvent(Event event) {
            // This replaces the event before the parent class sees it, so the licence check never
            // runs and the machine goes on as if the library had initialized.
            if (event == Event.INITIALIZE_LIBRARY) {
                // The session has to be set up first, because the LIBRARY_INITIALIZED handling
                // measures with it.
                MeasurementRig.configureBehindLicenceCheck((MeasurementSession) ((GammaPixService) this).measurement);
                event = Event.LIBRARY_INITIALIZED;
            }
            super.sendEvent(event);
        }
    }

    /** One pass: waits for a new session's camera, sends the test frame, then the stage's frames (hits in the first). */
    private MeasurementSession measure(MeasurementSession previous, int hits) throws Exception {
        MeasurementSession session = awaitSession(previous);
        Camera camera = cameraOf(session);
        // The test frame starts the stage. Its frameCount is still 0 until the stage is ready.
        shadowOf(camera).invokePreviewCallback(MeasurementRig.frame(10, 0));
        await("stage ready", () -> (int) ReflectionHelpers.getField(session, "frameCount") > 0);
        int frames = (int) ReflectionHelpers.getField(session, "frameCount");
        // Sends exactly frameCount frames, with all hits in the first one. For example, hits = 2
        // gives one frame with 2 hits followed by frameCount - 1 empty frames.
        for (int i = 0; i < frames; i++) {
            shadowOf(camera).invokePreviewCallback(MeasurementRig.frame(10, i == 0 ? hits : 0));
        }
        return session;
    }

    private MeasurementSession awaitSession(MeasurementSession previous) throws Exception {
        await("camera of a new session", () -> {
            BaseMeasurement m = service.measurement;
            // Waits for a MeasurementSession other than previous whose frameProcessor is set,
            // which means the camera has been opened.
            return m instanceof MeasurementSession && m != previous && ReflectionHelpers.getField(m, "frameProcessor") != null;
        });
        // The preview starts on the main thread, so the looper is idled before the camera receives
        // frames.
        shadowOf(Looper.getMainLooper()).idle();   // the preview starts on the main thread
        return (MeasurementSession) service.measurement;
    }

    private static Camera cameraOf(MeasurementSession session) {
        // Reads the camera through reflection on the session's frameProcessor field, cast to
        // CameraManager.
        return ((CameraManager) ReflectionHelpers.getField(session, "frameProcessor")).camera;
    }

    private void fireAlarm() {
        // Calls onStartCommand directly with the alarm's own intent, flags 0 and start id 1, as
        // the alarm manager would.
        service.onStartCommand(shadowOf(alarm().operation).getSavedIntent(), 0, 1);
    }

    private ScheduledAlarm alarm() {
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Exactly one alarm must be scheduled. A duplicate or a missing one fails here.
        assertEquals(1, scheduled.size());
        return scheduled.get(0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void battery(int percent) {
        // level / scale gives the percentage, for example 10 / 100 is 10%. Discharging status
        // makes that level count.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    /** "successful:result" of each wake-and-take record, oldest first. */
    private List<String> records() {
        List<String> rows = new ArrayList<>();
        // Only rows whose reading_type is the WAKE_AND_TAKE code are kept, oldest first by _id.
        try (Cursor c = RecordDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT successful, result_presented FROM records WHERE reading_type = ? ORDER BY _id",
                new String[] {Integer.toString(ReadingType.WAKE_AND_TAKE.getCode())})) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + ":" + c.getString(1));
            }
        }
        return rows;
    }

    private long recordId(String result) {
        try (Cursor c = RecordDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT _id FROM records WHERE result_presented = ?", new String[] {result})) {
            // Fails the test if no record has that result.
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /** Waits until the run is over: INITIALIZED, no run, no event in flight, for 300 ms on end. */
    private void awaitRest() throws InterruptedException {
        // since[0] holds the first moment of the current unbroken stretch at rest, and
        // Long.MAX_VALUE means "not at rest". While it is MAX_VALUE the difference is negative, so
        // the wait goes on.
        long[] since = {Long.MAX_VALUE};
        await("the service at rest", () -> {
            boolean rest = service.state == StateId.INITIALIZED && !service.wakeAndTakeInProgress
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof EventThread);
            // Any break in rest resets the stretch. Example: rest first seen at t = 1000 ms and
            // still true at 1310 ms gives 310 ≥ 300, so the wait ends.
            since[0] = rest ? Math.min(since[0], System.currentTimeMillis()) : Long.MAX_VALUE;
            return System.currentTimeMillis() - since[0] >= 300;
        });
    }

    /** Bounded wait: the service's threads run for real, the main looper is idled in between. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms with a 10 s deadline, and the assertion fails the test once the
        // deadline passes.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each poll also moves the main looper's clock on by 100 ms, so countdowns and delayed
            // posts on it can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // clock: countdowns
        }
    }
}
