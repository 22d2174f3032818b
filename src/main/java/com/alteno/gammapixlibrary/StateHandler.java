/*
 * Runs the service's state machine on the looper it is given. Each message carries the new state
 * in what, the triggering event in arg1 and the previous state in arg2, all as enum ordinals.
 * Under service.lock, handleMessage records the new state and performs that state's work: upgrade,
 * licensing, measurement setup and teardown, or wake-and-take retries. That work often posts the
 * next event through service.sendEvent. Finally the same message goes to the UI callback, or to
 * processMeasurement when there is no UI during wake-and-take.
 */
package com.alteno.gammapixlibrary;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alteno.gammapixlibrary.migration.PreferencesLoader;
import com.alteno.gammapixlibrary.migration.ReadingImporter;
import com.alteno.gammapixlibrary.migration.WakeAndTakeAlarm;
import com.alteno.gammapixlibrary.measurement.BackgroundMeasurement;
import com.alteno.gammapixlibrary.measurement.MeasurementConfig;
import com.alteno.gammapixlibrary.measurement.MeasurementListener;
import com.alteno.gammapixlibrary.measurement.SessionFactory;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;
import com.alteno.metrics.ReadingType;

import java.util.concurrent.TimeUnit;

final class StateHandler extends Handler {

    final GammaPixService service;
    final MeasurementListener callback;

    public StateHandler(final GammaPixService service, final Looper looper, final MeasurementListener callback)
    {
        super(looper);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void handleMessage(final Message message)
    {
        synchronized (service.lock) {
            // The ordinals must be valid for StateId and Event; any other value throws
            // ArrayIndexOutOfBoundsException here.
            StateId stateId = StateId.values()[message.what];
            StateId previousId = StateId.values()[message.arg2];
            Event status = Event.values()[message.arg1];
            service.state = stateId;

            // The upgrade runs as a chain of events through this state. The entry event checks for
            // saved preferences, UPGRADE_SETTINGS restores them and checks for a readings
            // database, and UPGRADE_DATABASE hands over to service.upgrade. Any step with nothing
            // to do sends APP_UPGRADE_DONE.
            if (stateId == StateId.APP_UPGRADE)
            {
                if (Event.UPGRADE_SETTINGS == status)
                {
                    PreferencesLoader.restorePreferences(service);
                    if (ReadingImporter.hasReadingsDatabase(service))
                    {
                        service.sendEvent(Event.UPGRADE_DATABASE);
                    }
                    else
                    {
                        service.sendEvent(Event.APP_UPGRADE_DONE);
                    }
                }
                else if (Event.UPGRADE_DATABASE == status)
                {
                    service.upgrade(stateId);
                }
                else if (Event.REGISTERED_UI != status)
                {
                    // Any event other than the three named here starts the chain. REGISTERED_UI is
                    // excluded, so a UI connecting in this state does not restart it.
                    if (PreferencesLoader.hasSavedPreferences(service))
                    {
                        // The wake-and-take alarm is cancelled before the saved settings are
                        // restored.
                        WakeAndTakeAlarm.cancelAlarm(service);
                        service.sendEvent(Event.UPGRADE_SETTINGS);
                    }
                    else
                    {
                       service.sendEvent(Event.APP_UPGRADE_DONE);
                    }
                }
            }
            else if (stateId == StateId.CHECK_LICENSE)
            {
                if (Event.NO_LICENSE == status)
                {
                    service.installLicense();
                }
                else if (Event.NEW_LICENSE == status)
                {
                    // LICENSE_DONE follows only when updateLicense returns a non-empty result;
                    // otherwise no event is sent from here.
                    if (!service.updateLicense().isEmpty())
                    {
                        service.sendEvent(Event.LICENSE_DONE);
                    }
                }
                else if (Event.APP_UPGRADE_DONE == status)
                {
                    service.checkLicense();
                }
            }
            else if (stateId == StateId.CHECK_INITILIZATION)
            {
                // Any running measurement is shut down and its managers closed before
                // initialisation is checked again.
                if (service.measurement != null)
                {
                    service.measurement.shutdown();
                    service.measurement = null;
                    service.closeManagers();
                }

                // The stored camera id must parse as an integer. During wake-and-take, a
                // currentCamera of 0 or more overrides it.
                int cameraId = Integer.parseInt(AppSettings.getCameraId(service));
                if (service.wakeAndTakeInProgress && service.currentCamera > -1) {
                    cameraId = service.currentCamera;
                }

                if (status == Event.LICENSE_DONE)
                {
                    // A camera for which isCameraBackground is true goes straight to INITIALIZED;
                    // otherwise NEEDS_INITIALIZATION is sent.
                    final Event initStatus = AppSettings.isCameraBackground(service, cameraId) ? Event.INITIALIZED : Event.NEEDS_INITIALIZATION;
                    service.sendEvent(initStatus);
                }
            }
            else if (stateId == StateId.MEASURE_BACKGROUND_GET_LIBRARY)
            {
                service.handleLoadingMessage(stateId.ordinal(), previousId.ordinal());

                final AppSettings settings = AppSettings.load(service);
                // Resetting attemptCount restarts the gain-change resume delays for the new
                // measurement.
                service.attemptCount = 0;
                MeasurementConfig config = service.wakeAndTakeInProgress ? settings.createMeasurement(ReadingType.INITIALIZATION, service.currentCamera) : settings.createMeasurement(ReadingType.INITIALIZATION);

                service.measurement = new BackgroundMeasurement(service.getEngineFactory(), config, callback);
                if (!AppSettings.isMonitoringEnabled(service)) {
                    service.startForegroundNotification();
                }
            }
            else if (stateId == StateId.MEASURE_BACKGROUND_SHOW_CALIBRATION)
            {
                // The cast assumes service.measurement is the BackgroundMeasurement built in
                // MEASURE_BACKGROUND_GET_LIBRARY.
                if (status == Event.LIBRARY_CREATED && service.measurement != null)
                {
                    ((BackgroundMeasurement)service.measurement).checkCalibration();
                }
            }
            else if (stateId == StateId.MEASURE_RADIATION_GET_LIBRARY)
            {
                service.attemptCount = 0;
                service.handleLoadingMessage(stateId.ordinal(), previousId.ordinal());
                service.startManagers();
                final AppSettings appSettings = AppSettings.load(service);
                MeasurementConfig measurementConfig = null;

                // Only THREE_STAGE_BUTTON and the two wake-and-take events build a config; for any
                // other event the session factory receives null.
                if (status == Event.THREE_STAGE_BUTTON)
                {
                    measurementConfig = appSettings.createMeasurement(ReadingType.THREE_STAGE);
                }
                else if (status == Event.WAKE_AND_TAKE ||  status == Event.WAKE_AND_TAKE_EXTENDED)
                {
                    PixUtils.logMessage("making wake and take request");
                    measurementConfig = appSettings.createMeasurement(ReadingType.WAKE_AND_TAKE, service.currentCamera, status == Event.WAKE_AND_TAKE_EXTENDED);
                }
                final SessionFactory sessionFactory = service.getSessionFactory();
                // Without a factory, service.measurement keeps its previous value and only an
                // exception is logged.
                if (sessionFactory != null) {
                    service.measurement = sessionFactory.createSession(measurementConfig, service.getEngineFactory(), callback, service.positionManager);
                }
                else PixUtils.logException(new Exception("Null Factory"));
            }
            else if (stateId == StateId.MEASURE_RADIATION_ANALYZING)
            {
                // Analysis runs on its own thread, so this looper stays free for further messages.
                // That thread calls the measurement without holding service.lock.
                final MeasureThread measureThread = new MeasureThread(this, previousId, stateId, status);
                measureThread.start();
            }
            else if (stateId == StateId.MEASURE_ERROR)
            {
                if (service.measurement != null)
                {
                    service.measurement.shutdown();
                    service.measurement = null;
                }
                service.closeManagers();
                // During wake-and-take, an error sends the service back to its start through
                // gotoStart.
                if (service.wakeAndTakeInProgress)
                {
                    service.gotoStart();
                }
            }
            else if (stateId == StateId.MEASURE_BACKGROUND_BAD_FRAMES || stateId == StateId.MEASURE_RADIATION_BAD_FRAMES)
            {
                if (service.measurement != null)
                {
                    service.measurement.shutdown();
                    service.measurement = null;
                }
                service.closeManagers();
                // Bad frames during wake-and-take are handled in two ways. An extended run gives
                // up after this one failure, while a normal run clears the in-progress flag and
                // starts a new wake-and-take.
                if (service.wakeAndTakeInProgress)
                {
                    if (service.wakeAndTakeExtended)
                    {
                        service.wakeAndTakeExtended = false;
                        PixUtils.logMessage("WakeAndTake:: giving up on Wake and Take Extended because error");
                        service.gotoStart();
                    }
                    else
                    {
                        PixUtils.logMessage("WakeAndTake:: doing another Wake and Take because bad reading");
                        service.wakeAndTakeInProgress = false;
                        service.startWakeAndTake();
                    }
                }
            }
            else
            {
                // Pausing or a gain change releases the managers, and resuming reacquires them,
                // before the measurement hears of the change.
                if (stateId == StateId.MEASURE_RADIATION_USER_INTERRUPTED || stateId == StateId.MEASURE_BACKGROUND_USER_INTERRUPTED)
                {
                    if (status == Event.PAUSE_BUTTON || status == Event.GAIN_CHANGE)
                    {
                        service.closeManagers();
                    }
                    else if (status == Event.RESUME_BUTTON)
                    {
                        service.startManagers();
                    }
                }
                if (service.measurement != null)
                {
                    service.measurement.onStateChanged(previousId, stateId, status);
                }

                if (status == Event.GAIN_CHANGE)
                {
                    // resume after a growing delay, at most once per configured delay
                    if (service.attemptCount < GammaPixService.INTERVAL_MINUTES.length)
                    {
                        // new Handler() binds to the current thread's looper, which is this
                        // handler's, so the resume event arrives on the same thread.
                        final Handler handler = new Handler();
                        handler.postDelayed(new ResumeRunnable(this), TimeUnit.SECONDS.toMillis(GammaPixService.INTERVAL_MINUTES[service.attemptCount++ % GammaPixService.INTERVAL_MINUTES.length]));
                    }
                }
                else if (status == Event.GAIN_ERROR)
                {
                    service.attemptCount = 0;
                }
            }
            // During wake-and-take with StateHolder locked, an attached UI callback is
            // unregistered before forwarding.
            if (service.wakeAndTakeInProgress && StateHolder.getInstance().isLocked() && service.uiCallback != null)
            {
                service.unregisterUICallback();
            }
            // The UI, when present, receives every message after the state work above. Otherwise
            // wake-and-take messages go to processMeasurement, and any other message is forwarded
            // nowhere.
            if (service.uiCallback != null)
            {
                service.uiCallback.handleMessage(message);
            }
            else if (service.wakeAndTakeInProgress)
            {
                service.processMeasurement(message);
            }
        }
    }

}
