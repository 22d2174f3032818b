/*
 * Shows a full-screen error message chosen by the owner before the view is built. The owner picks
 * the error with one of the show methods, which only record an ErrorType. When Android later calls
 * onCreateView, that type is turned into a caption and message resource pair and written into the
 * two text views of the fatal-error layout. So a show method must be called before the fragment's
 * view is created, as the handler's error case does before committing the transaction.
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

/**
 * Fragment shown in case of fatal error.
 */
public class ErrorFragment extends Fragment {
    private TextView titleView;
    private TextView instructionsView;
    /**
     * Read only in applyErrorResources, from onCreateView, so a change after the view exists does
     * not update the shown text.
     */
    private ErrorType errorType;
    /**
     * Zero means no caption picked; onCreateView then leaves the layout's own title text in place.
     */
    private int captionRes = 0;
    private int messageRes = 0;

    /**
     * Selects error text resources.
     */
    private void applyErrorResources() {
        // Each case sets both resources; the three license-related types share one caption and
        // differ only in their instructions.
        switch(errorType) {
            case NO_CAMERA:
                captionRes = StringResourceIds.camera_error_caption;
                messageRes = StringResourceIds.camera_error_message;
                break;

            case NO_NETWORK:
                captionRes = StringResourceIds.result_network_unavailable;
                messageRes = StringResourceIds.network_unavailable;
                break;

            case LICENSE_EXPIRED:
                captionRes = StringResourceIds.caption_invalid_license;
                messageRes = StringResourceIds.instructions_license_expired;
                break;

            case BAD_DATE:
                captionRes = StringResourceIds.caption_invalid_license;
                messageRes = StringResourceIds.instructions_check_date;
                break;

            case LICENSE_INVALID:
                captionRes = StringResourceIds.caption_invalid_license;
                messageRes = StringResourceIds.instructions_license_invalid;
                break;

            case INSUFFICIENT_DATA:
                captionRes = StringResourceIds.caption_error;
                messageRes = StringResourceIds.dialog_noisy_device;
                break;

            case ANALYSIS_FAILED:
                captionRes = StringResourceIds.caption_analysis_failed;
                messageRes = StringResourceIds.dialog_analysis_failed;
                break;
        }
    }

    /**
     * Camera not available.
     */
    public void showNoCamera() {
        // Only records the choice; the text is applied when the view is created.
        errorType = ErrorType.NO_CAMERA;
    }

    /**
     * Network not available.
     */
    public void showNoNetwork() {
        errorType = ErrorType.NO_NETWORK;
    }

    /**
     * License expired.
     */
    public void showLicenseExpired() {
        errorType = ErrorType.LICENSE_EXPIRED;
    }

    /**
     * Device date is wrong.
     */
    public void showBadDate() {
        errorType = ErrorType.BAD_DATE;
    }

    /**
     * License invalid.
     */
    public void showLicenseInvalid() {
        errorType = ErrorType.LICENSE_INVALID;
    }

    /**
     * Not enough data.
     */
    public void showInsufficientData() {
        errorType = ErrorType.INSUFFICIENT_DATA;
    }

    /**
     * Could not complete analysis.
     */
    public void showAnalysisFailed() {
        errorType = ErrorType.ANALYSIS_FAILED;
    }

    /**
     * Creates fragment.
     * @param inflater Inflates XML layout.
     * @param container Fragment's parent.
     * @param savedInstanceState From prior state.
     * @return The fragment's view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing false with the container lets the fragment manager attach the view itself.
        final View mainLayout = inflater.inflate(LayoutIds.fragment_error_fatal, container, false);
        titleView = (TextView)mainLayout.findViewById(ViewIds.errorFatalTitleTextView);
        instructionsView = (TextView)mainLayout.findViewById(ViewIds.errorFatalInstructionsTextView);
        // Runs after the views are found and before the text is set, so captionRes and messageRes
        // already hold the chosen pair when they are checked.
        applyErrorResources();
        if (titleView != null) {
            // The greater-than-zero check skips setText when no resource was chosen, keeping the
            // layout default instead of looking up resource id zero.
            if (captionRes > 0) {
                titleView.setText(captionRes);
            }
        }
        if (instructionsView != null) {
            if (messageRes > 0) {
                instructionsView.setText(messageRes);
            }
        }
        return mainLayout;
    }
}
