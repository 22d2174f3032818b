/*
 * Shows a calibration title and instruction text chosen from the current calibration state.
 * Callers set the state through the two setters, and the text is applied when the view is created.
 * The setters do not touch views that already exist, so a change made after creation appears only
 * once the view is created again.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;

public class CalibrationInfoFragment extends Fragment {
    private TextView titleView;
    private TextView instructionsView;

    /**
     * Starts as DEFAULT_CALIBRATION, so a view created before either setter is called shows the
     * unavailable texts.
     */
    private CalibrationState calibrationState = CalibrationState.DEFAULT_CALIBRATION;

    /**
     * Maps the state to a pair of string resource ids: three states share the available caption
     * and two share the unavailable caption, and they differ only in their instructions.
     */
    private void updateCalibrationViews() {
        // Zero marks that no text was chosen; it survives only if the switch matches no case, and
        // the checks below then leave both views as they are.
        int caption = 0;
        int instructions = 0;
        switch (calibrationState) {
            case CALIBRATION:
                caption = StringResourceIds.caption_registration_available;
                instructions = StringResourceIds.instructions_registration_available;
                break;
            case DEFAULT_CALIBRATION:
                caption = StringResourceIds.caption_registration_unavailable;
                instructions = StringResourceIds.instructions_registration_unavailable;
                break;
            case DEFAULT_CALIBRATION_UPDATED:
                caption = StringResourceIds.caption_registration_unavailable;
                instructions = StringResourceIds.still_using_default_calibration;
                break;
            case NEW_CALIBRATION:
                caption = StringResourceIds.caption_registration_available;
                instructions = StringResourceIds.you_now_have_a_calibration;
                break;
            case CALIBRATION_UPDATED:
                caption = StringResourceIds.caption_registration_available;
                instructions = StringResourceIds.calibration_updated;
                break;
        }

        // Both views are null before onCreateView runs, so a call at that point changes nothing.
        if (titleView != null && caption > 0) titleView.setText(caption);
        if (instructionsView != null && instructions > 0) instructionsView.setText(instructions);
    }

    public void setDefaultCalibration() {
        calibrationState = CalibrationState.DEFAULT_CALIBRATION;
    }

    public void setCalibration() {
        calibrationState = CalibrationState.CALIBRATION;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_calibration_info,
                container, false);
        this.titleView = (TextView) view.findViewById(ViewIds.calibrationInfoTitleTextView);
        this.instructionsView = (TextView) view.findViewById(ViewIds.calibrationInstructionsTextView);
        // Applies whatever state was set before the view existed.
        updateCalibrationViews();
        return view;
    }
}
