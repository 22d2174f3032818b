/*
 * Android service that runs radiation measurement sessions through a state machine and forwards
 * their progress, frames, results and errors to one registered UI callback, always under the
 * shared lock. Events go out through sendEvent, each on a fresh EventThread that calls
 * stateMachine.handleEvent. Transitions come back through onStateChanged, are packed by
 * createMessage, and are queued to a StateHandler on a background HandlerThread. startThread must
 * run first: until then events are dropped and getState reports UNKNOWN. For unattended runs, an
 * AlarmManager alarm reaches onStartCommand, startWakeAndTake picks a camera, and
 * processMeasurement advances the states. Readings and failures are saved and uploaded through
 * ReadingUploader, and gotoStart is the common reset.
 */
package com.alteno.gammapixlibrary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.alteno.gammapixlibrary.migration.ProgressListener;
import com.alteno.gammapixlibrary.measurement.BaseMeasurement;
import com.alteno.gammapixlibrary.measurement.DefaultSessionFactory;
import com.alteno.gammapixlibrary.measurement.MeasurementConfig;
import com.alteno.gammapixlibrary.measurement.MeasurementListener;
import com.alteno.gammapixlibrary.measurement.SessionFactory;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.State;
import com.alteno.gammapixlibrary.d.StateId;
import com.alteno.gammapixlibrary.d.StateListener;
import com.alteno.gammapixlibrary.d.StateMachine;
import com.alteno.metrics.CameraEntry;
import com.alteno.metrics.CameraSettings;
import com.alteno.metrics.FailureMode;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingType;
import com.alteno.metrics.ResultStatus;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public abstract class GammaPixService extends Service
        implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        SoundPool.OnLoadCompleteListener,
        ProgressListener,
        CallbackRegistry,
        MeasurementListener,
        StateListener {

    /**
     * Monitoring intervals in minutes. scheduleAlarm turns a chosen value into milliseconds, so 30
     * becomes 1,800,000 ms between alarms.
     */
    public static final int[] INTERVAL_MINUTES = {10, 30, 60, 90};

    protected ReadingUploader uploader;

    /**
     * Current session. gotoStart, unregisterUICallback and onDestroy each shut it down and null
     * it, and stopAutoMonitoring keeps the foreground notification while it is non-null.
     */
    BaseMeasurement measurement = null;
    /**
     * Created by startManagers and cleared by closeManagers. onResults, onAnalysisResults and
     * recordFailure save their readings before they call closeManagers, so the uploader still
     * receives the live location and sensor managers.
     */
    PositionManager positionManager;

    private SensorMonitor monitorManager;
    /**
     * Kept across unattended runs so the cameras it has marked as used persist. It is nulled by
     * finishWakeAndTake or when chooseCamera has no camera left.
     */
    private CameraSelector wakeAndTakeManager;

    private ArrayList pendingResults;

    /**
     * Null until the first startThread. EventThread, registerUICallback and getState treat null as
     * "threads not started".
     */
    StateMachine stateMachine = null;
    /**
     * Read and written only while holding lock, so a forward cannot race with unregisterUICallback
     * clearing it.
     */
    ProcessCallback uiCallback;
    /**
     * Read, never written, by the methods below: it gates checkLicense, the RESULTS_READY event in
     * onResults and the camera-preference reset.
     */
    StateId state = StateId.UNKNOWN;
    private StateHandler handler;
    private Looper threadLooper;

    /**
     * Guards uiCallback and the teardown sequences in gotoStart and unregisterUICallback.
     */
    final Object lock = new Object();

    /**
     * Set when an unattended run starts, so startWakeAndTake refuses a second run. Cleared only by
     * finishWakeAndTake.
     */
    boolean wakeAndTakeInProgress = false;
    /**
     * Set when an unattended result is anything but CLEAR, so the next INITIALIZED state sends
     * WAKE_AND_TAKE_EXTENDED. The result of that extended run clears it.
     */
    boolean wakeAndTakeExtended = false;
    /**
     * -1 means no camera is chosen. notifyUserBackground matches it against the camera list and
     * offsets its notification id by it.
     */
    int currentCamera = -1;
    /**
     * Null until scheduleAlarm runs. cancelAlarm passes this same PendingIntent to
     * AlarmManager.cancel.
     */
    PendingIntent alarmIntent = null;
    final public IBinder binder;
    private boolean soundLoaded = false;
    int attemptCount = 0;

    /**
     * Layout shared by onStateChanged and handleLoadingMessage: what = newState, arg1 = event
     * (an Event ordinal), arg2 = previousState.
     */
    public static Message createMessage(int previousState, int newState, int event) {
        // Example: moving from state ordinal 3 to 5 on event 7 yields what=5, arg1=7, arg2=3.
        // processMeasurement decodes them with values()[...], so the ordinals must come from the
        // same enums.
        Message msg = new Message();
        msg.what = newState;
        msg.arg1 = event;
        msg.arg2 = previousState;
        return msg;
    }

    protected abstract EngineFactory getEngineFactory();

    @Override
    public void onProgress(int value) {
        // The callback is invoked while holding lock, so unregisterUICallback cannot null it
        // between the check and the call.
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onProgress(value);
            }
        }
    }

    @Override
    public void onStageProgress(int stage, int value) {
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onStageProgress(stage, value);
            }
        }
    }

    @Override
    public void onImage(final Bitmap bitmap) {
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onFrame(bitmap);
            }
        }
        // Location and sensor monitoring end once the frame has been handed on.
        closeManagers();
    }

    @Override
    public void onAnalysisResults(CameraSettings camera,
                                  MeasurementConfig summary) {
        // uploadReadings dereferences uploader, so the call stays inside this check.
        if (uploader != null) {
            uploader.recordReading(this, camera, summary, positionManager, monitorManager);
            uploadReadings();
        }
    }

    /**
     * Saves a failure entry that carries a WAKE_AND_TAKE config built from current settings.
     * Without an uploader nothing is stored, but the managers are still closed.
     */
    void recordFailure(FailureMode failureMode, String data) {
        if (uploader != null) {
            AppSettings settings = AppSettings.load(this);
            MeasurementConfig config = settings.createMeasurement(ReadingType.WAKE_AND_TAKE);
            uploader.saveFailure(this, failureMode, data, config);
            uploadReadings();
        }
        closeManagers();
    }

    /**
     * readingId is -1 when onResults could not look up a saved reading; it is put into the extra
     * unchanged.
     */
    private void showRecordNotification(final long readingId) {
        Intent cancelIntent = new Intent();
        cancelIntent.setComponent(new ComponentName("com.AlteNo.GammaPixLite", "com.alteno.gammapix.LegalLiteActivity"));
        cancelIntent.putExtra("com.alteno.gammapixlibrary.showRecord", readingId);

        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code and component, so this one has its own request code, the notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 2370,
                cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notifyManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(DrawableIds.icon_detect)  // required
                .setContentTitle(getString(StringResourceIds.caption_radiation_detected))
                .setContentText(getString(StringResourceIds.instructions_dangerous_location_viewed_later))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setContentIntent(contentIntent).setAutoCancel(true);
        // Notification.PRIORITY_HIGH exists from API 16 (Jelly Bean), so older devices keep the
        // default priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        Notification notification = builder.build();
        // Posting again with id 2370 replaces the previous alarm notification instead of adding a
        // second one.
        notifyManager.notify(2370, notification);

        PixUtils.logMessage("WakeAndTake:: notified user alarm");
    }

    @Override
    public void onResults(RadiationResult results,
                          MeasurementConfig summary,
                          boolean calibrated) {
        PixUtils.logMessage("showResults");
        // Stays -1 without an uploader, or when saveReading returns 0 or less.
        long readingId = -1;
        if (uploader != null) {
            long readingTime = uploader.saveReading(this, results,
                    pendingResults, summary, positionManager, monitorManager, calibrated);
            if (readingTime > 0) {
                readingId = uploader.findIdByTime(readingTime);
            }
            uploadReadings();
        }
        if (results != null) {
            ResultStatus resultsPresented = results.getResultPresented();
            // Two-step unattended logic: a first result that is not CLEAR sets
            // wakeAndTakeExtended, and the result of the extended run clears the flag and notifies
            // only on ALARM. Example: a first non-CLEAR result extends the run; an ALARM on the
            // second run posts the notification, while a CLEAR on the second run posts nothing.
            if (wakeAndTakeInProgress) {
                if (wakeAndTakeExtended) {
                    wakeAndTakeExtended = false;
                    if (resultsPresented == ResultStatus.ALARM) {
                        showRecordNotification(readingId);
                    }
                } else {
                    if (resultsPresented != ResultStatus.CLEAR) {
                        PixUtils.logMessage("WakeAndTake::flagging mWakeAndTakeExtended");
                        wakeAndTakeExtended = true;
                    }
                }
            }
        }
        // Managers are closed before RESULTS_READY is sent. processMeasurement reacts to that
        // event by either extending the run or calling gotoStart.
        closeManagers();
        if (state == StateId.MEASURE_RADIATION_COMPLETE) {
            sendEvent(Event.RESULTS_READY);
        }
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onResultsReady(readingId);
            }
        }
    }

    @Override
    public void registerUICallback(ProcessCallback callback) {
        PixUtils.logMessage("registerUICallback");
        // The first registration starts the threads and skips the reset. Any later registration
        // calls gotoStart so the new UI begins from the start state.
        boolean makeTransitions = false;
        if (stateMachine == null) {
            startThread();
            makeTransitions = true;
        }
        synchronized (lock) {
            uiCallback = callback;
            if (!makeTransitions) {
                // gotoStart takes lock again; Java intrinsic locks are reentrant, so this does not
                // block.
                gotoStart();
            }
        }
    }

    @Override
    public void sendEvent(Event event) {
        // Returns at once and handleEvent runs on the new thread. Events sent in quick succession
        // each get their own thread, with no set order between them.
        EventThread thread = new EventThread(this, event);
        thread.start();
    }

    public void upgrade(StateId currentState) {
        // The reading import runs off the caller's thread. UpgradeThread sends APP_UPGRADE_DONE
        // afterwards only for APP_UPGRADE.
        UpgradeThread thread = new UpgradeThread(this, currentState);
        thread.start();
    }

    /**
     * StateListener
     */
    @Override
    public void onStateChanged(State current, State next, Event event) {
        // Transitions are handed to the handler thread. Any that arrive before startThread has
        // created the handler are dropped.
        if (handler != null) {
            Message msg = createMessage(current.getStateId(), next.getStateId(), event.ordinal());
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(ResultCode error, LicenseStatus licenseError) {
        PixUtils.logMessage("GammaPixError:  " + error.toString() + " GammaPixLicenseError:  " + licenseError.toString());
        // With a UI registered, the error is left to it. With none, the service resets on its own.
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onResult(error, licenseError);
            } else {
                gotoStart();
            }
        }
    }

    /**
     * StateListener
     */
    @Override
    public void onUnknownEvent(String message, State current, Event event) {
        PixUtils.logMessage(message + " in state "
                + current.toString() + " from event " + event.toString());
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onError(message, current, event);
            }
        }
        // Called outside lock because gotoStart acquires the lock itself.
        gotoStart();
    }

    public void startThread() {
        PixUtils.logMessage("GammaPixService startThread()");
        // The HandlerThread and StateHandler are built before the machine and before setListener,
        // so the first onStateChanged already finds a handler.
        if (stateMachine == null) {
            HandlerThread thread = new HandlerThread("ServiceStartArguments",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            threadLooper = thread.getLooper();
            handler = new StateHandler(this, threadLooper, this);
            stateMachine = createStateMachine();
            stateMachine.setListener(this);
        } else {
            // With a machine already present, GOTO_START is handled synchronously on the caller's
            // thread, unlike sendEvent.
            stateMachine.handleEvent(Event.GOTO_START);
        }
    }

    @Override
    public void onCountdownTick(int count) {
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onCountdownTick(count);
            }
        }
    }

    /**
     * The two-argument ProgressListener call is forwarded as upgrade progress. UpgradeThread
     * passes getListener, which returns this service, to the importer.
     */
    @Override
    public void onProgress(int current, int total) {
        synchronized (lock) {
            if (uiCallback != null) {
                uiCallback.onUpgradeProgress(current, total);
            }
        }
    }

    /**
     * Hook that startThread calls once; subclasses may return their own machine.
     */
    protected StateMachine createStateMachine() {
        return new StateMachine();
    }

    /**
     * Same message layout as onStateChanged: what = state, arg1 = LOADING ordinal, arg2 =
     * previousState.
     */
    void handleLoadingMessage(int state, int previousState) {
        synchronized (lock) {
            if (uiCallback != null) {
                // The message is built with LOADING as its event, so the UI decodes it the same
                // way as transition messages.
                Message msg = createMessage(previousState, state, Event.LOADING.ordinal());
                uiCallback.handleMessage(msg);
            }
        }
    }

    public void unregisterUICallback() {
        PixUtils.logMessage("unregisterUICallback");
        synchronized (lock) {
            // The callback is cleared before teardown, so callbacks fired during shutdown reach no
            // UI.
            uiCallback = null;
            if (measurement != null) {
                measurement.shutdown();
                measurement = null;
            }
            closeManagers();
            gotoStart();
        }
    }


    public StateId getState() {
        // Reports UNKNOWN until startThread has created the state machine.
        StateId result = StateId.UNKNOWN;
        if (stateMachine != null) {
            result = state;
        }
        return result;
    }

    public SessionFactory getSessionFactory() {
        // A new factory on every call.
        return new DefaultSessionFactory();
    }

    public void gotoStart() {
        PixUtils.logMessage("GotoStart");
        synchronized (lock) {
            // Order of the reset: stop the measurement, close the managers, clear the
            // wake-and-take fields, then queue GOTO_START, which is handled asynchronously on an
            // EventThread.
            if (measurement != null) {
                measurement.shutdown();
                measurement = null;
            }
            closeManagers();
            finishWakeAndTake();
            sendEvent(Event.GOTO_START);
        }
    }

    void checkLicense() {
        // Acts only in CHECK_LICENSE. A missing license file gives NO_LICENSE. Otherwise the hash
        // of the bundled text is compared with the stored one: equal gives LICENSE_DONE, different
        // gives NEW_LICENSE. If the resource cannot be read, no event is sent and the machine
        // stays where it is.
        if (state == StateId.CHECK_LICENSE) {
            String path = PixUtils.getFilesDirPath(this);
            // The file name is appended directly, so the path returned by getFilesDirPath must end
            // with a separator.
            File licenseFile = new File(path + "gammapix.license");
            if (!licenseFile.exists()) {
                sendEvent(Event.NO_LICENSE);
            } else {
                String updateText = null;
                try {
                    updateText = PixUtils.readRawResource(this, RawIds.gammapix);
                } catch (IOException e) {
                    PixUtils.logException(e);
                }
                if (updateText != null) {
                    // String.hashCode serves as a fingerprint of the bundled license text.
                    // installLicense and updateLicense store this same value.
                    int currentHash = updateText.hashCode();
                    int lastHash = AppSettings.getLicenseHash(this);
                    if (currentHash == lastHash) {
                        sendEvent(Event.LICENSE_DONE);
                    } else {
                        sendEvent(Event.NEW_LICENSE);
                    }
                }
            }
        }
    }


    /**
     * CallbackRegistry implementation
     */
    @Override
    public Context getContext() {
        return this;
    }

    protected void uploadReadings() {
        // Uploads only when the network is usable. Callers must have checked uploader for null.
        if (PixUtils.isNetworkUsable(this)) {
            uploader.startUpload(this);
        }
    }

    /////////////////////////////////////////////////////////////////////
    //
    //  Service Lifecycle
    //
    /////////////////////////////////////////////////////////////////////

    public GammaPixService() {
        // Created once per service instance, so every onBind returns the same binder.
        binder = new ServiceBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PixUtils.logMessage("GammaPixService.onCreate");
        PixUtils.startCrashReporting(this, "YOUR_CRASH_REPORTING_KEY");
        // uploader must exist before startAutoMonitoring, which can record a EULA failure through
        // recordFailure.
        uploader = new ReadingUploader(this);
        startAutoMonitoring();
        AppSettings.registerPreferenceListener(this, this);
    }

    @Override
    public void onDestroy() {
        PixUtils.logMessage("GammaPixService.onDestroy");
        // Teardown follows the same order as gotoStart. uploader is nulled last so later
        // callbacks skip saving.
        if (measurement != null) {
            measurement.shutdown();
            measurement = null;
        }
        closeManagers();
        AppSettings.unregisterPreferenceListener(this, this);
        if (uploader != null) {
            uploader.closeDatabase(this);
            uploader = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        soundLoaded = true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The background key is built from the current camera id, for example id 1 gives
        // "pref_camera_background_1", so changes to other cameras' keys are ignored. The reset
        // happens only in INITIALIZED or UNINITIALIZED, so a running measurement is not
        // interrupted.
        if (key.equals("pref_camera_background_" + AppSettings.getCameraId(this))
                || key.equals("pref_camera_id")) {
            if (state == StateId.INITIALIZED || state == StateId.UNINITIALIZED) {
                PixUtils.logMessage("onSharedPreferenceChanged GOTO_START");
                gotoStart();
            }
        } else if (key.equals("pref_automatic_monitoring")) {
            // A missing key counts as enabled.
            boolean enabled = preferences.getBoolean(key, true);
            if (enabled) {
                startAutoMonitoring();
            } else {
                stopAutoMonitoring();
            }
        } else if (key.equals("pref_automatic_monitoring_interval")) {
            PixUtils.logMessage("Duration min:  " + AppSettings.getMonitoringIntervalMinutes(this));
            // Cancel first so the old repeating alarm doesn't keep firing beside the new one.
            // With monitoring off no alarm runs, and none is scheduled.
            if (AppSettings.isMonitoringEnabled(this)) {
                cancelAlarm();
                scheduleAlarm(AppSettings.getMonitoringIntervalMinutes(this));
            }
        } else if (key.equals("pref_remote_control")) {
            boolean enabled = preferences.getBoolean(key, true);
            if (enabled) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays -1 for a null intent or an intent without extras, and falls through to default.
        // START_STICKY restarts deliver a null intent.
        int source = -1;
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            source = extras.getInt("com.alteno.gammapixlibrary.source", -1);
        }
        switch (source) {
            // 79 is the source value that scheduleAlarm puts into the alarm intent, so only alarms
            // start an unattended run. The other sources are only logged.
            case 79:
                PixUtils.logMessage("WAKE_AND_TAKE_START onStartCommand(Intent intent, int flags, int startId)");
                startWakeAndTake();
                break;
            case 94:
                PixUtils.logMessage("REMOTE_PING_ID onStartCommand(Intent intent, int flags, int startId)");
                break;
            case 23:
                PixUtils.logMessage("LEGAL_START onStartCommand(Intent intent, int flags, int startId)");
                break;
            case 42:
                PixUtils.logMessage("UI_START onStartCommand(Intent intent, int flags, int startId)");
                break;
            default:
                PixUtils.logMessage("onStartCommand from someone we don't care about");
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    void processMeasurement(final Message msg) {
        // Decodes the createMessage layout. An ordinal outside an enum's range throws
        // ArrayIndexOutOfBoundsException.
        StateId current = StateId.values()[msg.what];
        Event event = Event.values()[msg.arg1];
        StateId previous = StateId.values()[msg.arg2];
        PixUtils.logMessage("WakeAndTake::executeMessage   " + "current:" + current.name() + "  Event:  " + event.name());
        // Drives an unattended run by sending the events that buttons would send: start, continue
        // after calibration, start measuring when the countdown expires. Once the results are
        // ready it either extends the run or resets.
        if (current == StateId.UNINITIALIZED) {
            sendEvent(Event.START_BUTTON);
        } else if (current == StateId.MEASURE_BACKGROUND_SHOW_CALIBRATION) {
            if (event == Event.DEVICE_CALIBRATED) {
                sendEvent(Event.CONTINUE_BUTTON);
            } else if (event == Event.DEVICE_UNCALIBRATED) {
                sendEvent(Event.CONTINUE_BUTTON);
            }
        } else if (current == StateId.MEASURE_BACKGROUND_COMPLETE) {
            // Posts a per-camera notification when background measurement completes; after an
            // unclear background the service only resets.
            notifyUserBackground();
            gotoStart();
        } else if (current == StateId.MEASURE_BACKGROUND_UNCLEAR) {
            gotoStart();
        } else if (current == StateId.INITIALIZED) {
            if (wakeAndTakeExtended) {
                sendEvent(Event.WAKE_AND_TAKE_EXTENDED);
            } else {
                sendEvent(Event.WAKE_AND_TAKE);
            }
        } else if (current == StateId.MEASURE_RADIATION || current == StateId.MEASURE_BACKGROUND) {
            if (event == Event.COUNTDOWN_EXPIRED) {
                sendEvent(Event.START_MEASUREMENT);
            }
        } else if (current == StateId.MEASURE_RADIATION_COMPLETE) {
            PixUtils.logMessage("GammaPixService:: State.MEASURE_RADIATION_COMPLETE");
            if (event == Event.RESULTS_READY) {
                if (wakeAndTakeExtended) {
                    // startThread here sends GOTO_START directly without finishWakeAndTake, so
                    // wakeAndTakeExtended survives to the next INITIALIZED state.
                    wakeAndTakeInProgress = true;
                    startThread();
                } else {
                    gotoStart();
                }
            }
        }
    }

    private void scheduleAlarm(int wakeAndTakeInterval) {
        // Zero or negative intervals schedule nothing. Example: 10 minutes gives a first alarm
        // 600,000 ms from now and then repeats every 600,000 ms, inexactly.
        long stageMillis = TimeUnit.MINUTES.toMillis(wakeAndTakeInterval);

        if (stageMillis > 0) {
            // this.getClass() targets the concrete subclass, so the alarm reaches the running
            // service.
            Intent intent = new Intent(this, this.getClass());
            intent.putExtra("com.alteno.gammapixlibrary.source", 79);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has the same request
            // code before the new alarm is set.
            alarmIntent = PendingIntent.getService(this, ReadingType.WAKE_AND_TAKE.getCode(), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        Calendar.getInstance().getTimeInMillis() + stageMillis, stageMillis, alarmIntent);
                PixUtils.logMessage("starting alarmManager.setInexactRepeating with " + wakeAndTakeInterval);
            } else {
                PixUtils.logException(new Exception("null alarm manager"));
            }
        }
    }

    private void startAutoMonitoring() {
        // Monitoring starts only with the EULA accepted, monitoring enabled and an interval above
        // zero. A pending EULA records a failure; disabled monitoring does nothing.
        if (!AppSettings.isEulaRequired(this) && AppSettings.isMonitoringEnabled(this)) {
            if (AppSettings.getMonitoringIntervalMinutes(this) > 0) {
                startForegroundNotification();
                scheduleAlarm(AppSettings.getMonitoringIntervalMinutes(this));
                PixUtils.logMessage("WakeAndTake:: Wake and Take enabled");
            }
        } else {
            if (AppSettings.isEulaRequired(this)) {
                recordFailure(FailureMode.EULA, "Haven't finished reading EULA");
            }
        }
    }

    private void stopAutoMonitoring() {
        // The foreground notification stays while a session is active; the alarm is cancelled
        // either way.
        if (measurement == null) {
            stopForegroundNotification();
        }
        cancelAlarm();
        PixUtils.logMessage("WakeAndTake:: Wake and Take canceled");
    }

    final void startWakeAndTake() {
        // Skips the run unless StateHolder reports unlocked and no run is already in progress.
        // Inside, each unmet condition (setting off, EULA pending, low battery) stops the run, the
        // last two with a recorded failure. Exceptions are logged and no run starts.
        if (!StateHolder.getInstance().isUnlocked() ||
                wakeAndTakeInProgress) {
            if (StateHolder.getInstance().isLocked()) {
                PixUtils.logMessage("WakeAndTake:: Wake and Take disabled because UI is active");
            } else if (wakeAndTakeInProgress) {
                PixUtils.logMessage("WakeAndTake:: Wake and Take already in progress");
            }
        } else {
            try {
                AppSettings settings = AppSettings.load(this);
                if (settings.isAutoMonitoring()) {
                    if (!AppSettings.isEulaRequired(this)) {
                        if (PixUtils.isBatteryGood(this)) {
                            if (wakeAndTakeManager == null) {
                                wakeAndTakeManager = new CameraSelector(settings);
                            }
                            // -1 means the selector has no camera left; the selector is then
                            // dropped and the service reset.
                            currentCamera = wakeAndTakeManager.chooseCamera();
                            PixUtils.logMessage("Wake and Take Manager returned  " + currentCamera);
                            if (currentCamera > -1) {
                                PixUtils.logMessage("WakeAndTake:: Wake and Take started for camera " + currentCamera);
                                // The camera is marked before the run starts, and the selector
                                // persists across runs until finishWakeAndTake.
                                wakeAndTakeManager.markCameraUsed(currentCamera);
                                wakeAndTakeInProgress = true;
                                startThread();
                            } else {
                                PixUtils.logMessage("WakeAndTake:: no more cameras to try, give up");
                                wakeAndTakeManager = null;
                                gotoStart();
                            }
                        } else {
                            PixUtils.logMessage("WakeAndTake:: Wake and Take skipped because of battery");
                            recordFailure(FailureMode.BATTERY, "Wake and Take");
                        }
                    } else {
                        PixUtils.logMessage("WakeAndTake:: Wake and Take skipped because of EULA");
                        recordFailure(FailureMode.EULA, "Haven't finished reading EULA");
                    }
                } else {
                    PixUtils.logMessage("WakeAndTake:: Wake and Take disabled in settings");
                }
            } catch (Exception e) {
                PixUtils.logException(e);
            }
        }
    }

    final void closeManagers() {
        PixUtils.logMessage("closeManagers");
        if (positionManager != null) {
            positionManager.stopLocating();
            positionManager = null;
        }
        if (monitorManager != null) {
            monitorManager.stop();
            monitorManager = null;
        }
        // With monitoring enabled, the foreground notification from startAutoMonitoring stays,
        // mirroring the condition in startManagers.
        if (!AppSettings.isMonitoringEnabled(this)) {
            stopForegroundNotification();
        }
    }

    private boolean isPlayServicesAvailable() {
        int available = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return available == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /**
     * Replaces any existing managers instead of adding to them. Location uses
     * LocationClientManager when Play services report SUCCESS and LocationTracker otherwise.
     */
    final void startManagers() {
        PixUtils.logMessage("startManagers");
        if (positionManager != null) {
            positionManager.stopLocating();
            positionManager = null;
        }
        if (isPlayServicesAvailable()) {
            positionManager = new LocationClientManager(this);
        } else {
            positionManager = new LocationTracker(this);
        }
        if (positionManager != null) {
            positionManager.startLocating(this);
        }
        if (monitorManager != null) {
            monitorManager.stop();
            monitorManager = null;
        }
        monitorManager = new SensorMonitor();
        if (monitorManager != null) {
            monitorManager.start(this);
        }
        if (!AppSettings.isMonitoringEnabled(this)) {
            startForegroundNotification();
        }
    }

    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        } else {
            PixUtils.logException(new Exception("null alarm manager"));
        }
    }

    final void startForegroundNotification() {
        Intent resultIntent = new Intent();
        resultIntent.setComponent(
                new ComponentName("com.AlteNo.GammaPixLite",
                        "com.alteno.gammapix.LegalLiteActivity"));

        PendingIntent pending = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(DrawableIds.icon_detect)  // required
                .setContentTitle(getString(StringResourceIds.app_name))
                .setContentIntent(pending)
                .setContentText(getString(StringResourceIds.notification_summary));
        Notification notification = builder.build();
        // Reusing id 2354 updates the same foreground notification on every call.
        startForeground(2354, notification);

        PixUtils.logMessage("GammaPixService: notified user foreground");
    }

    private void stopForegroundNotification() {
        stopForeground(true);
    }

    private void notifyUserBackground() {
        // Stays empty when no configured camera matches currentCamera, and then no notification is
        // posted.
        String accumulator = "";
        ArrayList cameras = AppSettings.getCameraList(this);
        PixUtils.logMessage("WakeAndTake:: notifyUserBackground camera " + currentCamera);
        for (Object o : cameras) {
            CameraConfig camera = (CameraConfig) o;
            if (camera.getIndex() == currentCamera) {
                // The title numbers cameras from one, so index 0 reads "camera 1". The facing text
                // follows camera.isAvailable().
                accumulator = getString(StringResourceIds.camera) + " "
                        + Integer.toString(camera.getIndex() + 1) + " "
                        + (camera.isAvailable()
                        ? getString(StringResourceIds.camera_front_facing)
                        : getString(StringResourceIds.camera_rear_facing));
                PixUtils.logMessage("WakeAndTake:: notifyUserBackground camera " + accumulator);
            }
        }
        if (!accumulator.isEmpty()) {
            Intent cancelIntent = new Intent();
            cancelIntent.setComponent(new ComponentName("com.AlteNo.GammaPixLite", "com.alteno.gammapix.LegalLiteActivity"));

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notifyManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(DrawableIds.icon_detect)  // required
                    .setContentTitle(accumulator)
                    .setContentText(getString(StringResourceIds.notification_initialized_summary))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent).setAutoCancel(true);
            Notification notification = builder.build();
            // Offsetting the id by the camera index gives each camera its own notification; camera
            // 1 uses 2363.
            notifyManager.notify(2362 + currentCamera, notification);

            PixUtils.logMessage("GammaPixService: notified user Background completed");
        }
    }

    /**
     * Copies the bundled license into the files directory only if it is absent, then stores its
     * hash and the engine's expiry. LICENSE_DONE is sent in every case, including when the file
     * already existed or the copy threw.
     */
    final void installLicense() {
        String path = PixUtils.getFilesDirPath(this);
        File licenseFile = new File(path + "gammapix.license");
        if (!licenseFile.exists()) {
            try {
                // The resource is opened twice: once as a stream for the byte copy and once as
                // text for the hash.
                InputStream licenseFileStream = getResources().openRawResource(RawIds.gammapix);
                String updateText = PixUtils.readRawResource(this, RawIds.gammapix);
                int hash = updateText.hashCode();
                FileOutputStream outputStream = openFileOutput("gammapix.license", MODE_PRIVATE);
                byte[] buffer = new byte[32768];
                int bytes;

                // Copies in 32 KB chunks until read returns -1 at the end of the stream.
                while ((bytes = licenseFileStream.read(buffer, 0, buffer.length)) >= 1) {
                    outputStream.write(buffer, 0, bytes);
                }
                licenseFileStream.close();
                outputStream.close();
                Engine engine = getEngineFactory().createEngine(path);
                AppSettings.setLicenseHash(this, hash);
                AppSettings.setLicenseExpiry(this, engine.getLicenseExpiry());
            } catch (Exception e) {
                PixUtils.logException(e);
                PixUtils.logMessage(e.toString());
            }
        }
        sendEvent(Event.LICENSE_DONE);
    }

    /**
     * Writes the bundled text to an update file and asks the engine to re-register camera indexes
     * 0 to count-1. It then pairs each returned entry with the configured camera that has the same
     * index. The result is empty when there are no cameras, when the write fails, or on an
     * IOException or JSONException.
     */
    final ArrayList updateLicense() {
        String path = PixUtils.getFilesDirPath(this);
        ArrayList answer = new ArrayList();
        try {
            String updateText = PixUtils.readRawResource(this, RawIds.gammapix);
            final int hash = updateText.hashCode();
            Engine engine = getEngineFactory().createEngine(path);
            if (PixUtils.writeFile(this, "gammapix.license.update", updateText)) {
                AppSettings settings = AppSettings.load(this);
                int count = settings.getCameraCount();
                if (count > 0) {
                    // Example: count 3 gives sources {0, 1, 2}.
                    int[] sources = new int[count];
                    for (int i = 0; i < count; i++) {
                        sources[i] = i;
                    }
                    String xml = engine.updateRegistration(
                            path + "gammapix.license.update",
                            Build.MANUFACTURER,
                            Build.MODEL,
                            sources);
                    PixUtils.logMessage("gammaPix.updateRegistration:  " + xml);
                    ArrayList updateList = CameraEntry.parseList(xml);
                    ArrayList cameraList = AppSettings.getCameraList(this);
                    for (Object anUpdateList : updateList) {
                        CameraEntry newEntry = (CameraEntry) anUpdateList;
                        try {
                            // A non-numeric id throws, is logged, and skips only that entry.
                            int id = Integer.parseInt(newEntry.getId());
                            for (Object aCameraList : cameraList) {
                                CameraConfig cameraConfig = (CameraConfig) aCameraList;
                                if (id == cameraConfig.getIndex()) {
                                    answer.add(new LicenseUpdateResult(newEntry, cameraConfig));
                                }
                            }
                        } catch (Exception e) {
                            PixUtils.logException(e);
                        }
                    }
                    for (Object aAnswer : answer) {
                        LicenseUpdateResult result = (LicenseUpdateResult) aAnswer;
                        PixUtils.logMessage(result.toString());
                    }
                    // Hash and expiry are stored and the update file deleted only after a
                    // successful registration pass.
                    AppSettings.setLicenseHash(this, hash);
                    AppSettings.setLicenseExpiry(this, engine.getLicenseExpiry());
                    PixUtils.deleteAppFile(this, "gammapix.license.update");
                    int actionRequired = engine.getActionRequests();
                    // An action request of 1 makes the state machine re-initialize through
                    // REINTIALIZATION_REQUIRED.
                    if (actionRequired == 1) {
                        sendEvent(Event.REINTIALIZATION_REQUIRED);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            PixUtils.logException(e);
        }
        return answer;
    }

    /**
     * Leaves wakeAndTakeExtended untouched; only the result of the extended run clears it.
     */
    private void finishWakeAndTake() {
        PixUtils.logMessage("WakeAndTake::finishWakeAndTake");
        wakeAndTakeManager = null;
        wakeAndTakeInProgress = false;
        currentCamera = -1;
    }

    final ProgressListener getListener() {
        // Returns the service itself, which UpgradeThread passes to the reading importer.
        return this;
    }
}
