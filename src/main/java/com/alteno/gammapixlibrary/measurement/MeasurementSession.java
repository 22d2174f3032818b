/*
 * Runs one radiation measurement against the engine. The constructor creates the engine and
 * reports either a license error or LIBRARY_CREATED, and the state handlers then move through
 * setup, frame processing and analysis. Starting a measurement launches the license fetch and the
 * camera setup on separate threads; INITIALIZE_LIBRARY is sent only once both CAMERA_READY and
 * NETWORK_LICENSE_READY have arrived, and it checks the license expiry and configures the engine.
 * Each stage feeds camera frames to the engine in onFrame until frameCount are accepted, then
 * STAGE_COMPLETE hands control to the subclass's finishStage. The helper threads share
 * frameProcessor, networkLicense and analyzer with this object.
 */
package com.alteno.gammapixlibrary.measurement;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.CameraManager;
import com.alteno.gammapixlibrary.Engine;
import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.FrameListener;
import com.alteno.gammapixlibrary.GammaPixService;
import com.alteno.gammapixlibrary.LicenseStatus;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ResultCode;
import com.alteno.gammapixlibrary.StateHolder;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

public abstract class MeasurementSession extends BaseMeasurement implements FrameListener {
    /**
     * -1 until INITIALIZE_LIBRARY succeeds and reads the stage count from the engine.
     */
    protected int totalStages = -1;
    protected int currentStage = 0;
    /**
     * -1 until prepareStage asks the engine. RESUME treats 0 or less as no stage prepared and
     * re-initializes.
     */
    protected int frameCount = -1;
    protected int framesProcessed = 0;
    /**
     * Set on any engine error in onFrame; frames are then dropped until onGainChange clears it.
     */
    protected boolean processingAborted = false;
    /**
     * Written by LicenseFetchThread and passed to the engine's initialize call.
     */
    protected String networkLicense = "";
    /**
     * This flag and cameraReady must both be true before INITIALIZE_LIBRARY is sent. Only
     * cameraReady is cleared again in this class.
     */
    private boolean networkLicenseReady = false;
    private boolean cameraReady = false;
    protected CameraManager frameProcessor;
    /**
     * Set when configureAnalyzer finds the calibration option; saved to settings and passed along
     * with the results.
     */
    boolean calibrationAvailable = false;
    protected Engine analyzer;

    /**
     * Counts GAIN_CHANGE results over the whole session; onGainChange doesn't reset it.
     */
    private int gainChangeCount = 0;

    public MeasurementSession(EngineFactory engine, MeasurementConfig config, MeasurementListener listener) {
        super(engine, config, listener);

        Context context = listener.getContext();
        // createAnalyzer can be overridden and runs here, before the subclass's own field
        // initializers.
        analyzer = createAnalyzer(context, PixUtils.getFilesDirPath(context));

        ResultCode status = ResultCode.fromCode(this.analyzer.getStatus());

        // A license failure is reported as an error and LIBRARY_CREATED isn't sent; the engine
        // object is still kept.
        if(status == ResultCode.LICENSE_UNAVAILABLE || status == ResultCode.INVALID_LICENSE) {
            listener.onError(status, LicenseStatus.fromCode(this.analyzer.getLicenseError()));
        }
        else {
            listener.sendEvent(Event.LIBRARY_CREATED);
        }
    }

    /**
     * Results are read on an AnalysisFetchThread, so onFrame returns without waiting for the
     * engine.
     */
    private void requestAnalysisResults() {
        if(this.analyzer != null && this.listener != null) {
            new AnalysisFetchThread(this).start();
        }
    }

    protected Engine createAnalyzer(Context context, String dataDirectory) {
        return engine.createEngine(dataDirectory);
    }

    @Override
    public synchronized void onCameraStatus(Event event) {
        if(state == StateId.MEASURE_RADIATION || state == StateId.MEASURE_RADIATION_USER_INTERRUPTED) {
            listener.sendEvent(event);
        }
    }

    @Override
    public void onFrame(byte[] frame, int width, int height) {
        // Stays set after an error, so further frames from the camera are only logged.
        if(this.processingAborted) {
            PixUtils.logMessage("Fatal ignoring frame");
            return;
        }
        // A frame counts only while the stage still needs frames and the engine returns
        // STATUS_NORMAL. A code that is neither normal nor an error leaves the count unchanged,
        // and the frame is requeued below.
        if(this.framesProcessed < this.frameCount) {
            ResultCode result = ResultCode.fromCode(this.analyzer.process(frame, width));

            if(result == ResultCode.STATUS_NORMAL) {
                this.framesProcessed += 1;
                // Float division avoids integer truncation to 0. For example, 25 of 80 frames
                // gives 31.25, which the cast turns into 31.
                int progressPercent =
                        (int) (((float) this.framesProcessed / (float) this.frameCount) * 100.0);
                this.listener.onProgress(progressPercent);
            }
            else if(result.isError()) {
                // Every error aborts processing; the branches below only choose the event, and
                // whether results are fetched.
                this.processingAborted = true;
                if(result == ResultCode.NOISY_DEVICE) {
                    requestAnalysisResults();
                    listener.sendEvent(Event.NOISY_DEVICE);
                } else if(result == ResultCode.GAIN_CHANGE) {
                    gainChangeCount += 1;
                    // If INTERVAL_MINUTES had three entries, the first two gain changes would send
                    // GAIN_CHANGE and the third GAIN_ERROR.
                    if(gainChangeCount < GammaPixService.INTERVAL_MINUTES.length) {
                        listener.sendEvent(Event.GAIN_CHANGE);
                    }
                    else {
                        requestAnalysisResults();
                        listener.sendEvent(Event.GAIN_ERROR);
                    }
                } else {
                    // Any other error stops the camera, drops its reference and returns early, so
                    // no buffer is requeued and no STAGE_COMPLETE is sent.
                    requestAnalysisResults();
                    if(this.frameProcessor != null) {
                        this.frameProcessor.shutdownCamera();
                        this.frameProcessor = null;
                    }

                    // The failing frame is converted from YUV and given to the listener only when
                    // the StateHolder is locked.
                    if(StateHolder.getInstance().isLocked()) {
                        Bitmap frameBitmap = PixUtils.yuvToBitmap(frame, width, height);
                        this.listener.onImage(frameBitmap);
                    }

                    listener.sendEvent(Event.BAD_FRAME);
                    return;
                }
            }
        }

        // If more frames are needed, the camera is asked for the next buffer. Otherwise the
        // counter is reset so the next stage starts at zero.
        if(this.framesProcessed < this.frameCount) {
            if(this.frameProcessor != null) {
                this.frameProcessor.requeueBuffer();
            }
        }
        else {
            this.framesProcessed = 0;
            listener.sendEvent(Event.STAGE_COMPLETE);
        }
    }

    protected synchronized void notifyNetworkLicenseReady() {
        // Called from LicenseFetchThread; outside the measuring state the notification is dropped.
        if(state == StateId.MEASURE_RADIATION) {
            listener.sendEvent(Event.NETWORK_LICENSE_READY);
        }
    }

    protected abstract void handleAnalysisEvent(Event event);

    // Passes device, mode and image options to the engine by numeric option id, then initializes it.
    public ResultCode configureAnalyzer() {
        // Options are set one at a time, each only if the previous call returned STATUS_NORMAL,
        // and the first other code is returned as is.
        ResultCode result =
                ResultCode.fromCode(this.analyzer.setOption(1283, Build.MANUFACTURER));

        if(ResultCode.STATUS_NORMAL == result) {
            result = ResultCode.fromCode(this.analyzer.setOption(1284, Build.MODEL));
            if (ResultCode.STATUS_NORMAL == result) {
                result = ResultCode.fromCode(this.analyzer.setOption(1285,
                        Integer.toString(this.config.getImageSource().getIndex())));

                if (ResultCode.STATUS_NORMAL == result) {

                    // This probe only sets calibrationAvailable and never changes the result.
                    if(this.analyzer.isAvailable(3073)) {
                        this.calibrationAvailable = true;
                    }

                    // The mode name and options JSON come from the subclass; a null options JSON
                    // skips that option.
                    result = ResultCode.fromCode(this.analyzer.setOption(2560, this.getModeName()));
                    if (ResultCode.STATUS_NORMAL == result) {
                        String optionsJson = getOptionsJson();
                        if (null != optionsJson) {
                            result = ResultCode.fromCode(this.analyzer.setOption(2561, optionsJson));
                            if(ResultCode.STATUS_NORMAL != result) {
                                return result;
                            }
                        }
                        result = ResultCode.fromCode(this.analyzer.setOption(1089,
                                this.config.getImageSource().getDimensions().getWidth()));

                        if (ResultCode.STATUS_NORMAL == result) {
                            result = ResultCode.fromCode(this.analyzer.setOption(1090,
                                    this.config.getImageSource().getDimensions().getHeight()));

                            if (ResultCode.STATUS_NORMAL == result) {
                                result = ResultCode.fromCode(this.analyzer.setOption(1091, -3));

                                if (ResultCode.STATUS_NORMAL == result) {

                                    // frameProcessor is dereferenced without a check, so the
                                    // camera must already exist; cameraReady is only set true
                                    // while it does.
                                    result = ResultCode.fromCode(this.analyzer.setOption(1096,
                                            this.frameProcessor.getPixelRatio()));

                                    if (ResultCode.STATUS_NORMAL == result) {
                                        result = ResultCode.fromCode(this.analyzer.initialize(this.networkLicense));
                                        // On DIMENSION_MISMATCH the engine's size is saved for
                                        // this camera index, the config is rebuilt with it and the
                                        // preview is resized. cameraReady is cleared, so a fresh
                                        // CAMERA_READY is needed before both ready flags hold
                                        // again. The mismatch code is still returned.
                                        if (result == ResultCode.DIMENSION_MISMATCH) {
                                            int w = this.analyzer.getWidth();
                                            int h = this.analyzer.getHeight();
                                            AppSettings.setCameraResolution(this.listener.getContext(), this.config.getImageSource().getIndex(), w, h);
                                            this.config = MeasurementConfig.withDimensions(this.config, w, h);
                                            this.cameraReady = false;
                                            this.frameProcessor.setPreviewSize(w,h);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onCompleteState(Event event) {
        // Results are fetched on a background thread for every other event; these three events
        // enter the complete state without starting a fetch.
        if(event != Event.BACK_BUTTON && analyzer != null &&
                event != Event.REGISTERED_UI && event != Event.RESULTS_READY) {
            new ResultsFetchThread(this).start();
        }
    }

    protected abstract String getModeName();

    @Override
    protected void onAnalyzingState(Event event) {
        // The camera and countdown are stopped before the subclass analyzes, so no frames arrive
        // during analysis.
        this.cameraReady = false;
        this.shutdown();
        handleAnalysisEvent(event);
    }

    protected abstract String getOptionsJson();

    @Override
    protected void onInterruptedState(Event event) {
        // Pause stops the camera and resume rebuilds it on a new thread, whose CAMERA_READY then
        // sends RESUME; other events are ignored.
        if(event == Event.PAUSE_BUTTON) {
            this.cameraReady = false;
            this.shutdown();
        }
        else if(event == Event.GAIN_CHANGE) {
            onGainChange();
        }
        else if(event == Event.RESUME_BUTTON) {
            startFrameProcessor();
        }
        else if(event == Event.CAMERA_READY) {
            listener.sendEvent(Event.RESUME);
        }
    }

    protected abstract void finishStage();

    @Override
    protected void onMeasuringState(Event event) {
        long licenseExpiry;

        // The license fetch and the camera setup run in parallel on their own threads.
        if(event == Event.START_MEASUREMENT) {
            startLicenseFetch();
            startFrameProcessor();
        }
        else if(event == Event.CAMERA_READY || event == Event.NETWORK_LICENSE_READY) {
            if(event == Event.CAMERA_READY) {
                // The camera counts as ready only once its thread has stored frameProcessor.
                if(this.frameProcessor != null) {
                    this.cameraReady = true;
                }
            }
            else if(event == Event.NETWORK_LICENSE_READY) {
                this.networkLicenseReady = true;
            }

            // Whichever ready event arrives second sends INITIALIZE_LIBRARY.
            if(this.cameraReady && this.networkLicenseReady) {
                listener.sendEvent(Event.INITIALIZE_LIBRARY);
            }
        }
        else if(event == Event.INITIALIZE_LIBRARY) {
            licenseExpiry = analyzer.getLicenseExpiry();
            AppSettings.setLicenseExpiry(this.listener.getContext(), licenseExpiry);

            long msSinceEpoch = System.currentTimeMillis();
            // Expiry is compared in seconds since the epoch, so the milliseconds are divided by
            // 1000; an expiry of 0 or less is always rejected.
            if (licenseExpiry <= 0l || licenseExpiry < msSinceEpoch / 1000L) {
                listener.onError(ResultCode.INVALID_LICENSE, LicenseStatus.NOW_AFTER_END_DATE);
            } else {
                ResultCode result = configureAnalyzer();
                // The calibration flag is saved even when configuration fails.
                AppSettings.setCameraCalibrated(this.listener.getContext(), this.calibrationAvailable);
                if(result == ResultCode.STATUS_NORMAL) {
                    this.totalStages = this.analyzer.remainingNumberOfStages();
                    this.currentStage = 1;
                    listener.sendEvent(Event.LIBRARY_INITIALIZED);
                }
                else if(result == ResultCode.DIMENSION_MISMATCH) {
                    // configureAnalyzer has already cleared cameraReady, so the ready-pair path
                    // waits for a new CAMERA_READY.
                    listener.sendEvent(Event.DIMENSION_MISMATCH);
                }
                else {
                    listener.onError(result, LicenseStatus.fromCode(this.analyzer.getLicenseError()));
                }
            }
        }
        else if(event == Event.LIBRARY_INITIALIZED) {
            // The background is read once per initialization, before the first stage is prepared.
            this.analyzer.readBackground();
            this.prepareStage();
        }
        else if(event == Event.STAGE_COMPLETE) {
            finishStage();
        }
        else if(event == Event.RESUME) {
            // A prepared stage resumes by requesting the next frame; with no stage yet,
            // initialization starts again.
            if(frameCount > 0) {
                if(this.frameProcessor != null) {
                    PixUtils.logMessage("asking for next frame for RESUME");
                    this.frameProcessor.requeueBuffer();
                }
            }
            else {
                listener.sendEvent(Event.INITIALIZE_LIBRARY);
            }
        }
    }

    /**
     * Stops the camera and countdown, clears the abort flag and the engine status, and restarts
     * the frame count. The camera itself is rebuilt later by RESUME_BUTTON in the interrupted
     * state.
     */
    protected void onGainChange() {
        PixUtils.logMessage("gainChange");

        this.cameraReady = false;
        this.shutdown();
        this.processingAborted = false;
        // The current stage's frames are counted again from zero.
        this.framesProcessed = 0;

        if(this.analyzer != null) {
            this.analyzer.clearStatus();
        }
    }

    @Override
    protected void onCountdownState(Event event) {
        if(event == Event.CANCEL_BUTTON) {
            cancelCountdown();
        }
        else {
            startCountdown();
        }
    }

    protected void prepareStage() {
        // On failure the listener gets the error with the engine's license status, and frameCount
        // keeps its old value.
        ResultCode result = ResultCode.fromCode(this.analyzer.initializeStage());

        if(ResultCode.STATUS_NORMAL != result) {
            LicenseStatus status = LicenseStatus.fromCode(this.analyzer.getLicenseError());
            listener.onError(result, status);
        }
        else {
            int remaining = this.analyzer.remainingNumberOfStages();
            // With 3 total stages, 3 remaining gives stage 1 and 1 remaining gives stage 3.
            this.currentStage = (this.totalStages - remaining) + 1;
            this.listener.onStageProgress(this.currentStage, this.totalStages);

            this.frameCount = this.analyzer.numberOfFrames();
            PixUtils.logMessage("setting pictureCount to " + this.frameCount);
            // Asks the camera for the first buffer of this stage.
            if(this.frameProcessor != null) {
                this.frameProcessor.requeueBuffer();
            }
        }
    }

    protected void startLicenseFetch() {
        new LicenseFetchThread(this).start();
    }

    @Override
    public synchronized void shutdown() {
        PixUtils.logMessage("Reading shutdown()");
        if (this.frameProcessor != null) {
            this.frameProcessor.shutdownCamera();
            this.frameProcessor = null;
        }

        this.cancelCountdown();
    }

    protected void startFrameProcessor() {
        // The CameraManager is built off the caller's thread; frameProcessor stays null until that
        // thread assigns it.
        new FrameProcessorThread(this).start();
    }
}
