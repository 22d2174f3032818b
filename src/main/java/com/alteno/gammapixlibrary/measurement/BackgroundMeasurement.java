/*
 * Runs a background measurement as a flow driven by a state machine. onStateChanged records the
 * new state and passes each Event to the handler for that state. In the measuring state, the
 * camera-ready and network-license-ready flags must both be set before INITIALIZE_LIBRARY is sent.
 * Initialization then checks the license expiry, configures the analyzer and starts the first
 * stage, and each STAGE_COMPLETE either prepares the next stage or, after the last one, sends
 * MEASUREMENT_COMPLETE. Entering the analyzing state stops capture and maps the analyzer's final
 * result to an outcome event, and entering the complete state stores the background on a separate
 * thread.
 */
package com.alteno.gammapixlibrary.measurement;

import android.os.Build;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.LicenseStatus;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ResultCode;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

public class BackgroundMeasurement extends MeasurementSession
{
    /**
     * getModeName returns this, and configureAnalyzer sets it as the analyzer's mode option.
     */
    private final String modeName = "MeasureBackground";
    /**
     * getOptionsJson appends the multiplier and a closing brace, so a multiplier of 1 gives
     * {"lengthMultiplier" : 1}.
     */
    private final String lengthOptions = "{\"lengthMultiplier\" : ";

    /**
     * Set when NETWORK_LICENSE_READY arrives in the measuring state; this class never clears it.
     */
    private boolean networkLicenseReady = false;
    /**
     * Set on CAMERA_READY only while a frame processor exists; cleared on pause, on entering
     * analysis and on a dimension mismatch.
     */
    private boolean cameraReady = false;

    /**
     * If device configuration fails, the error is reported through the listener together with the
     * analyzer's license status, but the object is still constructed and returned.
     */
    public BackgroundMeasurement(EngineFactory factory, MeasurementConfig options, MeasurementListener listener )
    {
        super(factory, options, listener);

        ResultCode result = configureDevice();
        if ( ResultCode.STATUS_NORMAL != result )
        {
            this.listener.onError(result, LicenseStatus.fromCode(analyzer.getLicenseError()));
        }
    }

    /**
     * Sends the device manufacturer, the model and the selected image source index to the analyzer
     * in that order. It stops at the first result that is not STATUS_NORMAL and returns that
     * result.
     */
    private ResultCode configureDevice()
    {
        ResultCode result = ResultCode.fromCode(analyzer.setOption(1283, Build.MANUFACTURER));

        if ( ResultCode.STATUS_NORMAL == result )
        {
            result = ResultCode.fromCode(analyzer.setOption(1284, Build.MODEL));

            if ( ResultCode.STATUS_NORMAL == result )
            {
                result = ResultCode.fromCode(analyzer.setOption(1285, Integer.toString(config.getImageSource().getIndex())));
            }
        }

        return result;
    }
    /**
     * On success, stage counting restarts at 1 of the analyzer's remaining stages, progress is
     * reported and frameCount is read for the RESUME check. On failure, the result and the license
     * status go to onError and no stage starts.
     */
    private void startStage()
    {
        ResultCode result = ResultCode.fromCode(analyzer.initializeStage());
        if ( ResultCode.STATUS_NORMAL != result )
        {
            LicenseStatus licenseError = LicenseStatus.fromCode(analyzer.getLicenseError());

            listener.onError(result, licenseError);
        }
        else {
            totalStages = analyzer.remainingNumberOfStages();
            currentStage = 1;

            listener.onStageProgress( currentStage, totalStages );

            frameCount = analyzer.numberOfFrames();
            PixUtils.logMessage("setting pictureCount to " + frameCount );

            // Requeuing a buffer lets frames flow to the new stage; it is skipped when no frame
            // processor has been started.
            if ( frameProcessor != null )
            {
                frameProcessor.requeueBuffer();
            }
        }
    }

    /**
     * Sends the calibrated or uncalibrated event and also saves the outcome in AppSettings, so the
     * stored flag follows the latest check.
     */
    public synchronized void checkCalibration()
    {
        boolean isCalibrated = false;

        // 3073: calibration availability query
        if ( analyzer.isAvailable(3073) )
        {
            isCalibrated = true;
            listener.sendEvent( Event.DEVICE_CALIBRATED);
        }
        else
        {
            listener.sendEvent( Event.DEVICE_UNCALIBRATED);
        }

        AppSettings.setCameraCalibrated( listener.getContext(), isCalibrated );
    }

    /**
     * Camera status events are forwarded only in the measuring and user-interrupted states; in any
     * other state they are dropped.
     */
    @Override
    public synchronized void onCameraStatus( Event event )
    {
        if ( ( state == StateId.MEASURE_BACKGROUND ) ||
                ( state == StateId.MEASURE_BACKGROUND_USER_INTERRUPTED) )
        {
            listener.sendEvent( event );
        }
    }

    /**
     * The state is recorded first, so synchronized callbacks such as onCameraStatus see the new
     * state. The countdown check is separate from the else-if chain, but the countdown state
     * matches none of the branches in that chain.
     */
    @Override
    public void onStateChanged( StateId oldState, StateId newState, Event event )
    {
        setState( newState );

        if ( newState == StateId.MEASURE_BACKGROUND_COUNTDOWN )
        {
            onCountdownState(event);
        }

        if ( newState == StateId.MEASURE_BACKGROUND )
        {
            handleMeasureBackgroundStateButtons(event);
        }
        else if ( newState == StateId.MEASURE_BACKGROUND_USER_INTERRUPTED )
        {
            handleUserInterruptedStateButtons(event);
        }
        else if ( newState == StateId.MEASURE_BACKGROUND_ANALYZING )
        {
            // Clearing cameraReady before shutdown means a later initialization must wait for a
            // fresh CAMERA_READY.
            cameraReady = false;
            shutdown();
            handleAnalysisEvent(event);
        }
        else if ( newState == StateId.MEASURE_BACKGROUND_COMPLETE )
        {
            // Storing the background and destroying the analyzer run on StoreBackgroundThread, not
            // on the caller's thread.
            new StoreBackgroundThread(this).start();
        }
    }

    @Override
    protected synchronized void notifyNetworkLicenseReady()
    {
        // In any other state the event is dropped, so networkLicenseReady is not set.
        if ( state == StateId.MEASURE_BACKGROUND )
        {
            listener.sendEvent( Event.NETWORK_LICENSE_READY);
        }
    }


    /**
     * Only MEASUREMENT_COMPLETE has an effect. Every branch of the switch overwrites the
     * placeholder event, and any result outside the four known outcomes, CONTINUE for example, is
     * logged and sent as ANALYSIS_FAILED.
     */
    @Override
    protected void handleAnalysisEvent(Event event)
    {
        if ( event == Event.MEASUREMENT_COMPLETE )
        {
            ResultCode result = ResultCode.fromCode(analyzer.completeAnalysis());

            Event newEvent = Event.UNKNOWN_BUTTON;

            switch (result) {
                case NOISY_DEVICE:
                    newEvent = Event.NOISY_DEVICE;
                    break;
                case INSUFFICIENT_DATA:
                    newEvent = Event.INSUFFICIENT_DATA;
                    break;
                case BACKGROUND_READY:
                    newEvent = Event.BACKGROUND_READY;
                    break;
                case BACKGROUND_USABLE:
                    newEvent = Event.BACKGROUND_USABLE;
                    break;
                default:
                    PixUtils.logMessage("UNEXPECTED RESULT from completeAnalysis:" + result);
                    newEvent = Event.ANALYSIS_FAILED;
                    break;
            }
            listener.sendEvent(newEvent);
        }
    }

    /**
     * Each option is set only if the one before returned STATUS_NORMAL, and the first failure is
     * returned. A null options JSON skips that option. Width and height come from the configured
     * image source.
     */
    @Override
    public ResultCode configureAnalyzer()
    {
        // The mode is set before any other analysis option
        ResultCode result = ResultCode.fromCode(analyzer.setOption(2560, getModeName() ));

        if ( ResultCode.STATUS_NORMAL == result )
        {
            String optionsJson = getOptionsJson();
            if ( optionsJson != null )
            {
                result = ResultCode.fromCode(analyzer.setOption(2561, optionsJson));

                if ( ResultCode.STATUS_NORMAL != result )
                {
                    return result;
                }
            }

            result = ResultCode.fromCode(analyzer.setOption(1089, config.getImageSource().getDimensions().getWidth()));
            if ( ResultCode.STATUS_NORMAL == result )
            {
                result = ResultCode.fromCode(analyzer.setOption(1090, config.getImageSource().getDimensions().getHeight()));

                if (ResultCode.STATUS_NORMAL == result)
                {
                    result = ResultCode.fromCode(analyzer.setOption(1091, -3));

                    if (ResultCode.STATUS_NORMAL == result) {
                        // frameProcessor is dereferenced without a null check, so a frame
                        // processor must exist when this runs.
                        result = ResultCode.fromCode(analyzer.setOption(1096, frameProcessor.getPixelRatio()));

                        if (ResultCode.STATUS_NORMAL == result) {
                            result = ResultCode.fromCode(analyzer.initialize(networkLicense));

                            // On a mismatch, the analyzer's own dimensions are saved for this
                            // camera index and replace the config and preview size. cameraReady is
                            // cleared, and DIMENSION_MISMATCH is still returned so the caller
                            // sends that event.
                            if ( result == ResultCode.DIMENSION_MISMATCH )
                            {
                                int width = analyzer.getWidth();
                                int height = analyzer.getHeight();

                                AppSettings.setCameraResolution( listener.getContext(), config.getImageSource().getIndex(), width, height);
                                config = MeasurementConfig.withDimensions(config, width, height);
                                cameraReady = false;

                                frameProcessor.setPreviewSize( width, height );
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected String getModeName()
    {
        return modeName;
    }

    @Override
    protected String getOptionsJson()
    {
        int lengthMultiplier = 1;

        // The multiplier is fixed, so the JSON is always {"lengthMultiplier" : 1}.
        return lengthOptions + Integer.toString(lengthMultiplier) + "}";
    }

    /**
     * When the current stage equals the total, the measurement is finished. Otherwise
     * completeAnalysis decides: CONTINUE moves to the next stage, and a usable or ready background
     * is stored before moving on.
     */
    @Override
    protected void finishStage()
    {
        PixUtils.logMessage("completeStage");

        if ( currentStage == totalStages )
        {
            listener.sendEvent( Event.MEASUREMENT_COMPLETE);
        }
        else {
            ResultCode result = ResultCode.fromCode(analyzer.completeAnalysis());

            if ( result == ResultCode.CONTINUE )
            {
                prepareStage();
            }
            else if ( (result == ResultCode.BACKGROUND_USABLE) ||
                      (result == ResultCode.BACKGROUND_READY) )
            {
                analyzer.storeBackground();
                prepareStage();
            }
            else if ( result == ResultCode.INSUFFICIENT_DATA )
            {
                listener.sendEvent( Event.INSUFFICIENT_DATA);
            }
            else
            {
                PixUtils.logMessage("UNEXPECTED RESULT from completeAnalysis:" + result);
                listener.onError(result, LicenseStatus.fromCode(analyzer.getLicenseError()));
            }
        }
    }

    /**
     * START_MEASUREMENT starts the license fetch and the frame processor together, so their ready
     * events can arrive in either order. Each event sets its flag, and whichever event comes
     * second triggers INITIALIZE_LIBRARY.
     */
    private void handleMeasureBackgroundStateButtons(Event event )
    {
        if (event == Event.START_MEASUREMENT) {
            startLicenseFetch();
            startFrameProcessor();
        } else if (event == Event.CAMERA_READY || event == Event.NETWORK_LICENSE_READY) {
            if ( event == Event.CAMERA_READY && frameProcessor != null )
            {
                cameraReady = true;
            }
            else if ( event == Event.NETWORK_LICENSE_READY )
            {
                networkLicenseReady = true;
            }

            // Once set, networkLicenseReady stays true; only cameraReady is cleared, on pause,
            // analysis and dimension mismatch.
            if ( cameraReady && networkLicenseReady )
            {
                listener.sendEvent( Event.INITIALIZE_LIBRARY);
            }
        } else if (event == Event.INITIALIZE_LIBRARY) {

            // The expiry is saved to AppSettings before the check, so an expired value is stored
            // too.
            long licenseExpiry = analyzer.getLicenseExpiry();

            AppSettings.setLicenseExpiry( listener.getContext(), licenseExpiry);

            // The expiry is in seconds and is compared with the current time in milliseconds
            // divided by 1000. For example, an expiry of 1000 at 999500 ms is compared with 999
            // and passes. Zero or a negative expiry counts as no valid license.
            if (licenseExpiry > 0 && (licenseExpiry >= (System.currentTimeMillis() / 1000)) ) {

                ResultCode result = configureAnalyzer();

                if ( result == ResultCode.STATUS_NORMAL )
                {
                    totalStages = analyzer.remainingNumberOfStages();
                    currentStage = 1;

                    listener.sendEvent( Event.LIBRARY_INITIALIZED);
                }
                else if (result == ResultCode.DIMENSION_MISMATCH ) {
                    listener.sendEvent( Event.DIMENSION_MISMATCH);
                }
                else {
                    listener.onError(result, LicenseStatus.fromCode(analyzer.getLicenseError()));
                }
            }
            else {
                listener.onError(ResultCode.INVALID_LICENSE, LicenseStatus.NOW_AFTER_END_DATE);
            }
        } else if (event == Event.LIBRARY_INITIALIZED) {
            startStage();
        } else if (event == Event.STAGE_COMPLETE) {
            finishStage();
        } else if (event == Event.RESUME) {
            // frameCount is set only by startStage, so a positive count means a stage already
            // started and capture can simply continue; otherwise the library is initialized again.
            if (frameCount > 0) {
                if (frameProcessor != null) {
                    frameProcessor.requeueBuffer();
                }
            } else {
                listener.sendEvent( Event.INITIALIZE_LIBRARY);
            }
        }
    }

    /**
     * In the interrupted state, CAMERA_READY is turned into RESUME instead of setting cameraReady.
     */
    private void handleUserInterruptedStateButtons(Event event )
    {
        // Clearing cameraReady means the resumed camera's CAMERA_READY is needed before
        // reinitializing.
        if (event == Event.PAUSE_BUTTON) {
            cameraReady = false;
            shutdown();
        } else if (event == Event.GAIN_CHANGE) {
            onGainChange();
        } else if (event == Event.RESUME_BUTTON) {
            startFrameProcessor();
        } else if (event == Event.CAMERA_READY) {
            listener.sendEvent( Event.RESUME);
        }
    }
}
