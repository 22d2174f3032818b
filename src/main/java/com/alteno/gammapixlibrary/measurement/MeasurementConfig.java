/*
 * Holds the options of one measurement: camera source, dose unit, sharing and notification flags,
 * requested time, third-stage length, realtime count, reading type and wake-and-take extension.
 * All fields are final, so new dimensions come in through withDimensions, which builds a new
 * config. Getters exist for the camera, requested time, third-stage flag, reading type and
 * wake-and-take flag.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.CameraConfig;
import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.metrics.ReadingType;

public final class MeasurementConfig {
    private final DoseUnit doseUnit;
    private final CameraConfig image;
    private final boolean shareData;
    private final boolean soundNotification;
    private final boolean vibrateNotification;
    /**
     * Sent to the engine inside the options JSON by SinglePhaseMeasurement.
     */
    private final int requestedTime;
    private final boolean longThirdStage;
    private final int realtimeMeasurementCount;
    private final ReadingType measurementMode;
    private final boolean extendedWakeAndTake;

    public MeasurementConfig(CameraConfig image,
                             DoseUnit doseUnit,
                             boolean shareData,
                             boolean soundNotification,
                             boolean vibrateNotification,
                             int requestedTime,
                             boolean longThirdStage,
                             int realtimeMeasurementCount,
                             ReadingType measurementMode,
                             boolean extendedWakeAndTake) {
        this.image = image;
        this.doseUnit = doseUnit;
        this.shareData = shareData;
        this.soundNotification = soundNotification;
        this.vibrateNotification = vibrateNotification;
        this.requestedTime = requestedTime;
        this.longThirdStage = longThirdStage;
        this.realtimeMeasurementCount = realtimeMeasurementCount;
        this.measurementMode = measurementMode;
        this.extendedWakeAndTake = extendedWakeAndTake;
    }

    /**
     * The camera config isn't copied: setDimensions changes the object the passed config holds,
     * and the new config shares that object, so both report w by h afterwards. MeasurementSession
     * calls this on a dimension mismatch with the engine's width and height.
     */
    static MeasurementConfig withDimensions(MeasurementConfig config, int w, int h) {
        CameraConfig cameraConfig = config.getImageSource();
        cameraConfig.setDimensions(w, h);
        return new MeasurementConfig(cameraConfig, config.doseUnit, config.shareData, config.soundNotification,
                config.vibrateNotification, config.requestedTime, config.longThirdStage,
                config.realtimeMeasurementCount, config.measurementMode, config.extendedWakeAndTake);
    }

    public CameraConfig getImageSource() {
        return this.image;
    }

    public int getRequestedTime() {
        return this.requestedTime;
    }

    public boolean isLongThirdStage() {
        return this.longThirdStage;
    }

    public ReadingType getMeasurementMode() {
        return this.measurementMode;
    }

    public boolean isExtendedWakeAndTake() {
        return this.extendedWakeAndTake;
    }
}
