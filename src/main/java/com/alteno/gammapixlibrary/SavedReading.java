/*
 * Reads one records row back into a full saved reading. It decrypts the location, its description
 * and the stored record JSON, and rebuilds the ReadingRecord from that JSON. Plain columns give
 * the time, dose, calibration, camera, facing and reading type. getReadings and getSubmissionMeta
 * reach into the rebuilt record for its rapid-fire results and its result.
 */
package com.alteno.gammapixlibrary;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingRecord;
import com.alteno.metrics.ReadingType;

import java.util.ArrayList;

public class SavedReading {

    private final long time;
    private final double resultMsvHr;
    private final String description;
    private final boolean calibrated;
    private final int cameraIndex;
    private final boolean frontFacing;
    private final LatLng latLng;
    private final ReadingRecord submission;
    private final ReadingType readingType;

    public SavedReading(final Cursor cursor) {
        time = cursor.getLong(cursor.getColumnIndex("time"));
        resultMsvHr = cursor.getDouble(cursor.getColumnIndex("result_msv_hr"));
        // The description stays null when the column is empty or fails to decrypt, so a bad
        // description does not fail the whole row.
        String locDesc = null;
        try {
            String enc = cursor.getString(cursor.getColumnIndex("location_description"));
            if (enc != null && !enc.isEmpty())
                locDesc = AesStringCipher.decrypt(enc);
        }
        catch (Exception e) {
            PixUtils.logException(e);
        }
        description = locDesc;
        calibrated = cursor.getShort(cursor.getColumnIndex("calibrated")) == 1;
        cameraIndex = cursor.getShort(cursor.getColumnIndex("camera_index"));
        frontFacing = cursor.getShort(cursor.getColumnIndex("front_facing")) == 1;

        final short readingTypeValue = cursor.getShort(cursor.getColumnIndex("reading_type"));
        // Maps back the numeric code that addSubmissionRecord wrote from ReadingType.getCode.
        readingType = ReadingType.fromCode(readingTypeValue);

        final String location = AesStringCipher.decrypt(cursor.getString(cursor.getColumnIndex("location")));
        // The data column holds the whole record as encrypted JSON, written by
        // addSubmissionRecord.
        submission = new ReadingRecord(AesStringCipher.decrypt(cursor.getString(cursor.getColumnIndex("data"))));

        String[] parts = location.split(",");
        LatLng latLng = new LatLng(0, 0);
        // Same rule as in ResultRecord: only two comma-separated numbers set the position;
        // anything else gives 0,0.
        if (parts.length == 2) {
            try {
                latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            }
            catch (Exception e) {
                PixUtils.logException(e);
            }
        }
        this.latLng = latLng;
    }

    public ArrayList getReadings() {
        ArrayList stats = null;
        if (submission != null)
            stats = submission.getRapidFireResults();
        return(stats);
    }
    
    public RadiationResult getSubmissionMeta() {
        RadiationResult meta = null;
        if (submission != null)
            meta = submission.getResult();
        return (meta);
    }

    public long getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCalibrated() {
        return calibrated;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public ReadingType getReadingType() {
        return readingType;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
