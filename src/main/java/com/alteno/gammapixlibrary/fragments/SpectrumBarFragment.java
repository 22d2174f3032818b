/*
 * Shows a radiation result as a spectrum bar plus text, in either a detect or a realtime layout.
 * Callers store the result, dose unit, location, summary and mode through the public methods, and
 * onCreateView pushes all of it into the views through updateViews. Apart from setDoseUnit, the
 * setters and updateResult change only stored fields, so later changes appear when the view is
 * next created. Caption, details and background resource ids come from the base class.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.SpectrumBarGraph;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ResultStatus;

public class SpectrumBarFragment extends ResultBaseFragment {
    private SpectrumBarGraph spectrumBar;

    private TextView summaryText;
    /**
     * Null until a non-null result arrives, and passed to the graph as it is.
     */
    private ResultStatus resultStatus;

    private double minDose;
    /**
     * Taken from the result's mode and passed to setLimits as the marker, between the min and max
     * arguments.
     */
    private double markerDose;
    private double maxDose;

    private DoseUnit doseUnit;

    private HorizontalScrollView scrollView;
    private RelativeLayout spectrumBarLayout;
    private LinearLayout realtimeResultsLayout;
    private TextView     spectrumBarTitleView;
    private TextView     realtimeResultsView;

    private LinearLayout detectButtonLayout;

    private TextView locationTextView;

    private String locationText = null;

    /**
     * Starts in DETECT; setRealtime and resetToDetect switch between the two modes.
     */
    private ScanMode scanMode = ScanMode.DETECT;

    private String summary = null;


    /**
     * Runs only from onCreateView; each view is null-checked because findViewById returns null
     * when the layout lacks that id.
     */
    private void updateViews()
    {
        // The resource ids are read once; a value of 0 or less means none and leaves the matching
        // view untouched.
        final int detailsResId    = getDetailsResId();
        final int captionResId    = getCaptionResId();
        final int backgroundResId = getBackgroundResId();

        switch (scanMode){
            case DETECT:
                // In detect mode the title shows the caller's summary string rather than a caption
                // id, and keeps the layout's own text when no summary was set.
                if (spectrumBarTitleView != null)
                    if (summary != null)
                        spectrumBarTitleView.setText(summary);
                if (realtimeResultsLayout != null)
                    realtimeResultsLayout.setVisibility(View.GONE);
                if (detectButtonLayout != null)
                    detectButtonLayout.setVisibility(View.VISIBLE);
                if (locationTextView != null)
                    if (locationText != null)
                        locationTextView.setText(locationText);
                // Detect mode puts the details text into summaryText; realtime mode puts it into
                // realtimeResultsView.
                if (summaryText != null && detailsResId > 0) summaryText.setText(detailsResId);
                break;
            // Any mode other than DETECT, which with two modes is REALTIME, shows the realtime
            // panel and hides the detect buttons.
            default:
                if (spectrumBarTitleView != null && captionResId > 0) spectrumBarTitleView.setText(captionResId);
                if (realtimeResultsView != null && detailsResId > 0) realtimeResultsView.setText(detailsResId);
                if (realtimeResultsLayout != null)
                    realtimeResultsLayout.setVisibility(View.VISIBLE);
                if (detectButtonLayout != null)
                    detectButtonLayout.setVisibility(View.GONE);
        }

        // Applies in both modes.
        if (spectrumBarLayout != null && backgroundResId > 0) spectrumBarLayout.setBackgroundResource(backgroundResId);

        if (spectrumBar != null)
        {
            // Values come from the last non-null result. Before one arrives they are 0.0 with a
            // null resultStatus.
            spectrumBar.setLimits(minDose, markerDose, maxDose, resultStatus);
            spectrumBar.setDoseUnit(doseUnit);
            // The scroll view is handed to the graph only when the layout contains one.
            if (scrollView != null)
                spectrumBar.setScrollView(scrollView);
        }
    }

    /**
     * Only the mode field changes; the views keep their current state until they are created
     * again.
     */
    public void resetToDetect() {
        scanMode = ScanMode.DETECT;
    }

    @Override
    public void updateResult(final RadiationResult result,
                             final boolean initializedByApp, final boolean fromRecords) {
        // The base class receives even a null result, while the bar limits keep their previous
        // values.
        super.updateResult(result, initializedByApp, fromRecords);
        if (result != null) {
            minDose    = result.getRadiationMin();
            markerDose = result.getRadiationMode();
            maxDose    = result.getRadiationMax();
            resultStatus = result.getResultPresented();
        }
    }


    /**
     * Unlike the other setters, this updates the graph at once when it exists, and also stores the
     * unit for the next updateViews.
     */
    public void setDoseUnit(DoseUnit doseUnit) {
        this.doseUnit = doseUnit;
        if (this.spectrumBar != null)
            this.spectrumBar.setDoseUnit(this.doseUnit);
    }

    /**
     * A null text leaves the location view's existing text in place.
     */
    public void setLocationText(String text){
        locationText = text;
    }

    public void setRealtime(){
        scanMode = ScanMode.REALTIME;
    }

    /**
     * Used only in detect mode, as the title text.
     */
    public void setSummaryText(String summary) {
        this.summary = summary;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(LayoutIds.fragment_spectrum_bar,
                container, false);
        this.spectrumBar = (SpectrumBarGraph) view.findViewById(ViewIds.spectrumBarGraph);
        this.summaryText = (TextView) view.findViewById(ViewIds.resultsSummaryTextView);

        spectrumBarTitleView     = (TextView) view.findViewById(ViewIds.spectrumBarTitleTextView);
        realtimeResultsView      = (TextView) view.findViewById(ViewIds.realtimeResultsTextView);
        spectrumBarLayout        = (RelativeLayout) view.findViewById(ViewIds.spectrumBarRelativeLayout);
        realtimeResultsLayout    = (LinearLayout) view.findViewById(ViewIds.realtimeResultsLinearLayout);
        locationTextView         = (TextView) view.findViewById(ViewIds.resultsLocationTextView);
        detectButtonLayout       = (LinearLayout) view.findViewById(ViewIds.resultsDetectButtonLinearLayout);
        scrollView               = (HorizontalScrollView) view.findViewById(ViewIds.resultsHorizontalScrollView);
        // Fills the views from stored fields; savedInstanceState is not read.
        updateViews();
        return view;
    }
}
