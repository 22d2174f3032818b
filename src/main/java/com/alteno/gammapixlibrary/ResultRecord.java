/*
 * Reads one records row into the values a results list shows: time, dose, camera index and facing,
 * the presented status, and the decrypted location. getResultText and getResultImageId turn the
 * status and dose into a caption and a drawable id. The captions they use are loaded from the
 * context when the row is read.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.alteno.metrics.ResultStatus;

public final class ResultRecord {

    private final long time;
    private final double resultMsvHr;
    private final int cameraIndex;
    private final boolean frontFacing;
    private final LatLng latLng;

    private final ResultStatus result;
    private final String unclearCaption;
    private final String clearCaption;

    public ResultRecord(final Context context, final Cursor cursor) {
        time = cursor.getLong(cursor.getColumnIndex("time"));
        resultMsvHr = cursor.getDouble(cursor.getColumnIndex("result_msv_hr"));
        cameraIndex = cursor.getShort(cursor.getColumnIndex("camera_index"));
        frontFacing = cursor.getShort(cursor.getColumnIndex("front_facing")) == 1;
        // Parses the plain status text that addSubmissionRecord stored.
        result = ResultStatus.fromLabel(cursor.getString(cursor.getColumnIndex("result_presented")));

        final String location = AesStringCipher.decrypt(cursor.getString(cursor.getColumnIndex("location")));
        // The decrypted text is "lat,lon"; anything that does not split into exactly two numbers
        // leaves the position at 0,0.
        String[] parts = location.split(",");
        LatLng latLng = new LatLng(0, 0);

        unclearCaption =  context.getString(StringResourceIds.caption_unclear);
        clearCaption = context.getString(StringResourceIds.caption_all_clear);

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

    public long getTime() {
        return time;
    }

    /**
     * An ALARM shows the dose in the requested units, CLEAR shows the all-clear caption, and any
     * other status shows the unclear caption.
     */
    public String getResultText(final DoseUnit units) {

        String caption = unclearCaption;

        if (result == ResultStatus.ALARM)
            caption = PixUtils.formatDose(resultMsvHr, units);
        else if (result == ResultStatus.CLEAR)
            caption = clearCaption;

        return caption;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    /**
     * CLEAR and the lowest alarm level share results_1. An alarm level outside the five cases, or
     * any other status, keeps results_0.
     */
    public int getResultImageId() {
        int id = DrawableIds.results_0;
        if (result == ResultStatus.ALARM) {
            int radLevel = PixUtils.radiationLevel(resultMsvHr);
            switch(radLevel) {
                case PixUtils.RADIATION_VERY_LOW:
                    id = DrawableIds.results_1;
                    break;

                case PixUtils.RADIATION_LOW:
                    id = DrawableIds.results_2;
                    break;

                case PixUtils.RADIATION_MODERATE:
                    id = DrawableIds.results_3;
                    break;

                case PixUtils.RADIATION_HIGH:
                    id = DrawableIds.results_4;
                    break;

                case PixUtils.RADIATION_VERY_HIGH:
                    id = DrawableIds.results_5;
                    break;
            }
        }
        else if (result == ResultStatus.CLEAR) {
            id = DrawableIds.results_1;
        }
        return id;
    }
}
