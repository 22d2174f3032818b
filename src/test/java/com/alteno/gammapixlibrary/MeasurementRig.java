/*
 * JUnit rule for measurement tests: before sets up one rear camera, accepted EULA, a zero
 * countdown and a handler that records crashes of any thread; after destroys the screen and
 * restores that handler. Tests start the Lite service, open the main screen bound to it, and then
 * press buttons, wait for states or texts and feed frames to the camera the running measurement
 * opened. All waits idle the main looper in a loop with a real-time limit of 10 s. startCamera
 * must run before feed, since feed targets the camera startCamera picked and counts frames from
 * the reset it makes.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteno.gammapix.GammaPixLiteActivity;
import com.alteno.gammapix.GammaPixLiteService;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;
import com.alteno.gammapixlibrary.fragments.DetectFragment;
import com.alteno.gammapixlibrary.measurement.MeasurementSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Host's part of a measurement (use as a JUnit @Rule): one rear camera, the EULA agreed, a 0 s
 * countdown; the Lite service, and on request the main screen bound to it; frames handed to the
 * app's camera as a camera would; waits that give up after 10 s, or at once when a thread of the
 * app has died.
 */
public class MeasurementRig extends ExternalResource {
    /** The configured preview size (AppSettings.DEFAULT_RESOLUTION). */
    public static final int WIDTH = 640, HEIGHT = 480;

    /**
     * The application every helper reads strings, files and settings from.
     */
    public Application app;
    /**
     * Set by startService and reused, so one service serves the whole test.
     */
    public GammaPixService service;
    /**
     * Kept so after() can tear the screen down and tests can recreate or cycle it.
     */
    public ActivityController<GammaPixLiteActivity> screen;
    /**
     * Replaced by tests when they recreate the screen, so the rig always reads views from the live
     * activity.
     */
    public GammaPixLiteActivity activity;
    /**
     * The camera startCamera last gave a test frame; feed only hands frames to it.
     */
    private Camera tested;
    /**
     * The Detect tab screen at startCamera time, restored by passLicenceCheck if an error screen
     * replaced it.
     */
    private Fragment measuringScreen;
    /**
     * Frames handed to tested since startCamera, used to wait for one more queued buffer per
     * frame.
     */
    private int framesTaken;
    /**
     * Written from whichever thread dies, so a copy-on-write list is read from the test thread
     * without locking.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler formerHandler;

    @Override
    protected void before() {
        app = RuntimeEnvironment.getApplication();
        // Saved so after() can put the previous default handler back.
        formerHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Records the exception instead of letting a dying background thread go unnoticed; await
        // fails with it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Writes the default settings to storage before accepting the EULA on top of them.
        AppSettings.load(app).save(app);  // as the licence screen leaves them, then agreed
        AppSettings.acceptEula(app);
        // commit writes synchronously, so the zero countdown is in place before any service reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_countdown_secs", 0).commit();
    }

    /**
     * A fresh device with these cameras (facing of camera 0, 1, ...). The app's static camera list
     * and records helper outlive Robolectric's reset between tests, so they are dropped too.
     */
    public static void cameras(int... facings) {
        // Static fields are cleared by name; the next camera query and records access build them
        // anew.
        ReflectionHelpers.setStaticField(CameraManager.class, "hardwareInfoCache", null);
        ReflectionHelpers.setStaticField(RecordDatabaseHelper.class, "instance", null);
        for (int i = 0; i < facings.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[i];
            // Cameras get indices 0, 1, ... in argument order.
            ShadowCamera.addCameraInfo(i, info);
        }
    }

    @Override
    protected void after() {
        // Runs the remaining lifecycle steps so the screen unbinds and releases what it holds
        // before the next test.
        if (screen != null) screen.pause().stop().destroy();
        Thread.setDefaultUncaughtExceptionHandler(formerHandler);
    }

    /** Creates the service (once); settings the test wants must be written before. */
    public GammaPixService startService() {
        // Creates the service only on the first call; later calls return the same instance.
        if (service == null) {
            service = Robolectric.buildService(GammaPixLiteService.class).create().get();
        }
        return service;
    }

    /** The main screen, on the Detect tab, bound to the service (the system's part of bindService). */
    public MeasurementRig openMainScreen() {
        answerBind(startService());
        // setup runs create, start and resume, so the screen binds during this call using the
        // answer registered just before.
        screen = Robolectric.buildActivity(GammaPixLiteActivity.class).setup();
        activity = screen.get();
        return this;
    }

    /** Robolectric creates no service on bind: the system's part of bindService hands the main screen this one. */
    public static <S extends GammaPixService> S answerBind(S service) {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the Lite service's component to the service's binder, so any bindService for that
        // component is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GammaPixLiteService.class), service.onBind(null));
        return service;
    }

    /** The main screen's tab fragment of that type, null when it has none. */
    public static <T extends Fragment> T tab(FragmentActivity main, Class<T> type) {
        // Returns the first fragment of the type among the activity's top-level fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The screen the Detect tab shows (a child fragment of DetectFragment). */
    public static Fragment detectScreen(FragmentActivity main) {
        // The Detect tab's content fragment is the one its child manager holds in the
        // detectRelativeLayout container.
        return tab(main, DetectFragment.class).getChildFragmentManager().findFragmentById(ViewIds.detectRelativeLayout);
    }

    /** Idles the main looper (clock unmoved) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Deadline in wall-clock time, independent of the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each idle, so a condition that never holds fails
            // after about 10 s.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets background threads advance between idles.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Idles the main looper, moving the clock on, until the condition holds. */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round advances the main looper's clock by 50 ms, so delayed tasks and timers
            // posted to it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A recorded crash fails at once with the first exception as the cause, rather than
            // waiting out the deadline.
            if (!crashes.isEmpty()) throw new AssertionError("a thread died while waiting for " + what, crashes.get(0));
            if (condition.getAsBoolean()) return;
            // The failure message adds the service state, or null when no service has been
            // started.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; state " + (service == null ? null : service.getState()));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    public void awaitState(StateId state) {
        // Compares the service's state by identity each round until it equals the wanted id.
        await("state " + state, () -> service.getState() == state);
    }

    /** Waits until the Detect tab shows the text of that string resource. */
    public void awaitText(int stringId, Object... formatArgs) {
        // Formats the resource with the given arguments once, so the wait compares a fixed string.
        String text = app.getString(stringId, formatArgs);
        await("\"" + text + "\" on the Detect tab", () -> screenText().contains(text));
    }

    /** The texts of the views shown on the Detect tab, one a line. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        collect(activity.findViewById(ViewIds.detectRelativeLayout), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with all its children, so text under a hidden
        // parent never appears.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Presses the button of the Detect tab's current screen (its android:onClick handler runs). */
    public void press(int viewId) {
        // The lookup is done inside the wait because the Detect tab's screen may change until the
        // button is shown and enabled.
        await("button " + viewId, () -> {
            View v = activity.findViewById(ViewIds.detectRelativeLayout).findViewById(viewId);
            return v != null && v.isShown() && v.isEnabled();
        });
        // Looked up again after the wait, since the screen may have been replaced by the last
        // idle.
        assertTrue(activity.findViewById(ViewIds.detectRelativeLayout).findViewById(viewId).performClick());
    }

    /** The screen the Detect tab shows, null without a main screen. */
    private Fragment detectScreen() {
        // Falls back to null when no main screen has been opened.
        return activity == null ? null : detectScreen(activity);
    }

    /** The camera the running measurement previews with, once its preview callback is set. */
    public Camera camera() {
        // Reads the measurement's frameProcessor field by reflection and treats it as a
        // CameraManager; with no measurement there is no camera.
        CameraManager manager = service.measurement == null ? null
                : ReflectionHelpers.getField(service.measurement, "frameProcessor");
        // A camera counts only once its preview view exists, so a manager still setting up gives
        // null.
        return manager == null || manager.previewView == null ? null : manager.camera;
    }

    /** Gives a newly started preview its first frame, which CameraManager checks as the test frame. */
    public void startCamera() {
        // Waits for a camera that differs from the last tested one, so a resumed measurement is
        // not confused with the previous preview.
        await("a new camera preview", () -> camera() != null && camera() != tested);
        tested = camera();
        measuringScreen = detectScreen();
        // Counting restarts for the new camera so feed waits for its own buffers.
        framesTaken = 0;
        // Luma 10 with no hits is a filled frame and passes CameraManager's test, like a working
        // camera's first frame.
        shadowOf(tested).invokePreviewCallback(frame(10, 0));
    }

    /** Hands each frame to the camera once it has queued a buffer for it, as a camera does. */
    public void feed(byte[]... frames) {
        for (byte[] frame : frames) {
            // Frame k waits until the camera has queued at least k buffers and is still the tested
            // camera.
            await("a buffer for frame " + (framesTaken + 1),
                    () -> camera() == tested && shadowOf(tested).getAddedCallbackBuffers().size() > framesTaken);
            // Counted before the callback, so a buffer queued during the callback is matched to
            // the next frame.
            framesTaken++;
            shadowOf(tested).invokePreviewCallback(frame);
        }
    }

    /**
     * Behind the licence check, which the engine always refuses: does what the success branch of
     * INITIALIZE_LIBRARY does (configureAnalyzer, stage counters, LIBRARY_INITIALIZED); where the
     * refusal put its error screen on the Detect tab, the measuring screen it replaced comes back.
     */
    public void passLicenceCheck() {
        // The error screen is only swapped back when a measuring screen was recorded and something
        // else now shows.
        if (measuringScreen != null && detectScreen() != measuringScreen) {
            tab(activity, DetectFragment.class).getChildFragmentManager().beginTransaction()
                    .replace(ViewIds.detectRelativeLayout, measuringScreen).commit();
        }
        // Assumes a MeasurementSession is running, as after measureBackgroundUpToTheLicenceCheck.
        configureBehindLicenceCheck((MeasurementSession) service.measurement);
        // Sends the event the success branch ends with, moving the machine on as a passed check
        // would.
        service.sendEvent(Event.LIBRARY_INITIALIZED);
    }

    /** The success branch of INITIALIZE_LIBRARY up to LIBRARY_INITIALIZED: the analyzer and the stage counters. */
    public static void configureBehindLicenceCheck(MeasurementSession session) {
        // Fails the test unless the analyzer reports STATUS_NORMAL.
        assertEquals(ResultCode.STATUS_NORMAL, session.configureAnalyzer());
        Engine analyzer = ReflectionHelpers.getField(session, "analyzer");
        // totalStages comes from the configured analyzer and counting starts at stage 1, both
        // written by reflection.
        ReflectionHelpers.setField(session, "totalStages", analyzer.remainingNumberOfStages());
        ReflectionHelpers.setField(session, "currentStage", 1);
    }

    /** Start, the calibration screen, Continue, the countdown, the camera: the licence error shows. */
    public void measureBackgroundUpToTheLicenceCheck() {
        // Each press waits for its button, and each await for the screen or state that step leads
        // to.
        openMainScreen();
        press(ViewIds.startButton);
        awaitText(StringResourceIds.caption_registration_unavailable);
        press(ViewIds.calibContinueButton);
        awaitState(StateId.MEASURE_BACKGROUND);
        startCamera();
        awaitText(StringResourceIds.instructions_license_expired);
    }

    /** An NV21 frame of the configured size: luma everywhere but for hits pixels of 255. */
    public static byte[] frame(int luma, int hits) {
        // NV21 takes width times height luma bytes plus half as many chroma bytes: 640 * 480 * 3 /
        // 2 = 460800.
        byte[] f = new byte[WIDTH * HEIGHT * 3 / 2];
        // The luma plane is the first 640 * 480 = 307200 bytes.
        Arrays.fill(f, 0, WIDTH * HEIGHT, (byte) luma);
        // 128 is the neutral chroma value, giving a grey frame.
        Arrays.fill(f, WIDTH * HEIGHT, f.length, (byte) 128);
        // Hits land 97 bytes apart from offset 1000 (1000, 1097, 1194, ...); up to 3157 of them
        // stay inside the luma plane.
        for (int i = 0; i < hits; i++) f[i * 97 + 1000] = (byte) 255;
        return f;
    }

    /** count frames of that luma without hits. */
    public static byte[][] frames(int count, int luma) {
        // Each frame is a separate array, so a callback writing into one does not change the
        // others.
        byte[][] out = new byte[count][];
        for (int i = 0; i < count; i++) out[i] = frame(luma, 0);
        return out;
    }
}
