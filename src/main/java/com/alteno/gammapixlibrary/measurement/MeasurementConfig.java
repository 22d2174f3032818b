package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.CameraConfig;
import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.metrics.ReadingType;

/**
 * Fields are final, but the CameraConfig it holds is mutable and shared.
 */
public final class MeasurementConfig {
    private final DoseUnit deviceInfo;
    private final CameraConfig image;
    private final boolean repeatable;
    private final boolean debugMode;
    private final boolean logEnabled;
    /**
     * SinglePhaseMeasurement sends this to the engine inside its options JSON.
     */
    private final int requestedTime;
    private final boolean extendedOutput;
    private final int stageCount;
    private final ReadingType measurementMode;
    private final boolean saveFrames;

    public MeasurementConfig(CameraConfig image,
                             DoseUnit deviceInfo,
                             boolean repeatable,
                             boolean debugMode,
                             boolean logEnabled,
                             int requestedTime,
                             boolean extendedOutput,
                             int stageCount,
                             ReadingType measurementMode,
                             boolean saveFrames) {
        this.image = image;
        this.deviceInfo = deviceInfo;
        this.repeatable = repeatable;
        this.debugMode = debugMode;
        this.logEnabled = logEnabled;
        this.requestedTime = requestedTime;
        this.extendedOutput = extendedOutput;
        this.stageCount = stageCount;
        this.measurementMode = measurementMode;
        this.saveFrames = saveFrames;
    }

    /**
     * Changes the original config's CameraConfig in place, so the old and new configs both see the
     * new dimensions.
     */
    static MeasurementConfig withDimensions(MeasurementConfig config, int w, int h) {
        CameraConfig config2 = config.getImageSource();
        config2.setDimensions(w, h);
        return new MeasurementConfig(config2, config.deviceInfo, config.repeatable, config.debugMode,
                config.logEnabled, config.requestedTime, config.extendedOutput,
                config.stageCount, config.measurementMode, config.saveFrames);
    }

    public CameraConfig getImageSource() {
        return this.image;
    }

    public int getRequestedTime() {
        return this.requestedTime;
    }

    public boolean isExtendedOutput() {
        return this.extendedOutput;
    }

    public ReadingType getMeasurementMode() {
        return this.measurementMode;
    }

    public boolean isSaveFrames() {
        return this.saveFrames;
    }
}
