/*
 * Holds the resource IDs shared by the result tab fragments. updateResult maps a result's
 * presented status and two flags to caption, instructions, details and background IDs, and
 * subclasses read these through the protected getters when they build their views. Each ID starts
 * at 0, which subclasses treat as nothing to show. A null result leaves the IDs from the previous
 * call in place.
 */
package com.alteno.gammapixlibrary.fragments;

import android.support.v4.app.Fragment;

import com.alteno.metrics.RadiationResult;
import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.StringResourceIds;

/**
 * Base class for measurement result tab fragments. Updates the string resource IDs for displayed text and background drawable.
 */
public abstract class ResultBaseFragment extends Fragment {
    private int detailsResId = 0;
    private int captionResId = 0;
    private int instructionsResId = 0;
    private int backgroundResId = 0;

    /**
     * fromRecords picks the "viewed later" wording for a result opened from saved records; for
     * ALARM, initializedByApp chooses the calibrated texts over the no-calibration text.
     */
    public void updateResult(RadiationResult result, boolean initializedByApp, boolean fromRecords) {
        // Update string resource IDs and background
        if (result != null) {
            // Taken from isLimit; it only matters for calibrated alarms, where it selects the
            // instructions variant without a minimum.
            boolean noMinimum = result.isLimit();
            switch (result.getResultPresented()) {
                case CLEAR:
                    instructionsResId = fromRecords ? StringResourceIds.instructions_no_immediate_action_required_viewed_later
                            : StringResourceIds.instructions_no_immediate_action_required;
                    captionResId = fromRecords ? StringResourceIds.caption_all_clear : StringResourceIds.caption_no_immediate_action_required;
                    detailsResId = fromRecords ? StringResourceIds.instructions_no_radiation_viewed_later : StringResourceIds.instructions_no_radiation;
                    backgroundResId = 0; // 0 -> no background drawable
                    break;
                case ALARM:
                    if (initializedByApp) {
                        if (noMinimum) {
                            instructionsResId = fromRecords ? StringResourceIds.instructions_elevated_radiation_no_minimum_viewed_later
                                    : StringResourceIds.instructions_elevated_radiation_no_minimum;
                        } else {
                            instructionsResId = fromRecords ? StringResourceIds.instructions_elevated_radiation_viewed_later
                                    : StringResourceIds.instructions_elevated_radiation;
                        }
                    } else {
                        instructionsResId = fromRecords ? StringResourceIds.instructions_no_calibration_viewed_later : StringResourceIds.instructions_no_calibration;
                    }
                    // The caption and background for ALARM do not depend on either flag.
                    captionResId = StringResourceIds.caption_radiation_detected;
                    if (fromRecords) {
                        detailsResId = StringResourceIds.instructions_dangerous_location_viewed_later;
                    } else {
                        // A live alarm whose radiation mode is below 0.1, such as 0.05, gets the
                        // low-level details text; 0.1 or more gets the standard one.
                        detailsResId = result.getRadiationMode() < 0.1 ? StringResourceIds.instructions_dangerous_location_low
                                : StringResourceIds.instructions_dangerous_location;
                    }
                    backgroundResId = DrawableIds.tab_content_background_alarm;
                    break;
                // Every status other than CLEAR and ALARM ends up here and is shown as unclear,
                // with the repeat-measurement instructions and the unclear background.
                default:
                    instructionsResId = fromRecords ? StringResourceIds.instructions_repeat_measurement_viewed_later : StringResourceIds.instructions_repeat_measurement;
                    captionResId = StringResourceIds.caption_reading_unclear;
                    detailsResId = fromRecords ? StringResourceIds.instructions_reading_unclear_viewed_later : StringResourceIds.instructions_reading_unclear;
                    backgroundResId = DrawableIds.tab_content_background_unclear;
                    break;
            }
        }
    }

    protected int getDetailsResId() {
        return detailsResId;
    }

    protected int getCaptionResId() {
        return captionResId;
    }

    protected int getInstructionsResId() {
        return instructionsResId;
    }

    protected int getBackgroundResId() {
        return backgroundResId;
    }
}
