/*
 * Turns one camera's license-update entry and its local camera config into an immutable summary.
 * It holds the camera id, a calibration status derived from the entry's result code, and a flag
 * read from config.isAvailable(), all exposed only through toString.
 */
package com.alteno.gammapixlibrary;

import com.alteno.metrics.CameraEntry;

public final class LicenseUpdateResult {
    private final String id;

    private final CalibrationStatus status;

    private final boolean isFrontFacing;

    public LicenseUpdateResult (final CameraEntry entry, final CameraConfig config) {
        super();
        this.id = entry.getId();

        this.isFrontFacing = config.isAvailable();
        final int updateResult = entry.getStatus();
        CalibrationStatus status = CalibrationStatus.UNCHANGED;

        // UPDATE_NOT_NEEDED and any unrecognised code leave UNCHANGED. A default registration
        // means LOST_CALIBRATION on a calibrated camera and UPDATED_DEFAULT on an uncalibrated
        // one, while a calibrated registration yields UPDATED_CALIBRATION either way.
        if (updateResult != ResultCode.UPDATE_NOT_NEEDED.getCode())
        {
            if (config.isCalibrated())
            {
                if (updateResult == ResultCode.REGISTRATION_UPDATED_DEFAULT.getCode())
                {
                    status = CalibrationStatus.LOST_CALIBRATION;
                }
                else if (updateResult == ResultCode.REGISTRATION_UPDATED_CALIBRATED.getCode())
                {
                    status = CalibrationStatus.UPDATED_CALIBRATION;
                }
            }
            else if (updateResult == ResultCode.REGISTRATION_UPDATED_DEFAULT.getCode())
            {
                status = CalibrationStatus.UPDATED_DEFAULT;
            }
            else if (updateResult == ResultCode.REGISTRATION_UPDATED_CALIBRATED.getCode())
            {
                status = CalibrationStatus.UPDATED_CALIBRATION;
            }
        }
        this.status = status;
    }

    @Override
    public String toString() {
        return "LicenseUpdateResult [mId=" + id +
                ", mStatus=" + status.name() +
                ", mIsFrontFacing=" + isFrontFacing +
                "]";
    }
}
