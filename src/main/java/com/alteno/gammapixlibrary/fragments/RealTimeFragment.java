/*
 * Shows a real-time radiation measurement: a graph of results, an overall progress bar, and three
 * mutually exclusive panels for measuring, paused and finished, chosen by a state field.
 * setPaused, setProcessing, resumeProcessing and setFinished change the state and redraw at once.
 * Location and summary are only stored and appear when the finished panel is drawn, so they must
 * be set before setFinished. onCreateView finds the views, redraws the current state and replays
 * the stored dose unit and results into the new graph, so data set before the view exists is kept.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.RealTimeGraph;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.metrics.RadiationResult;

import java.util.ArrayList;

public class RealTimeFragment extends ResultBaseFragment {
    private RealTimeGraph graph;

    private LinearLayout interruptLayout, realTimeLayout, doneLayout;
    private TextView titleText, doneText;
    private ProgressBar progressBar, circleProgressBar;
    private TextView locationText;

    private Button cancelButton, resumeButton, doneButton;

    /**
     * Current stage number and stage count from setStageProgress; setProgress treats current minus
     * one as the completed stages, and total must be non-zero before it is called.
     */
    private int total = 0, current = 0;

    /**
     * Starts in PROCESSING, which updateViews handles in its default branch.
     */
    private RealTimeState state = RealTimeState.PROCESSING;

    private DoseUnit doseUnit;

    /**
     * Kept so that onCreateView can replay the results into a newly created graph.
     */
    private ArrayList<RadiationResult> results = new ArrayList<RadiationResult>();

    private RelativeLayout backgroundLayout;

    /**
     * Both stay null until set; on finishing, a null summary keeps the current title and a null
     * location leaves the location line as it was.
     */
    private String location, summary = null;

    /**
     * Every state change redraws at once, so callers need no separate refresh.
     */
    private void setState(RealTimeState newState) {
        state = newState;
        updateViews();
    }

    private void updateViews() {
        switch (state) {
            // Paused swaps the measuring panel for the interrupted panel and re-enables Resume and
            // Done, which happens only when that panel was found.
            case PAUSED:
                if (titleText != null) {
                    titleText.setText(StringResourceIds.caption_data_collection_interrupted);
                }
                if (realTimeLayout != null) {
                    realTimeLayout.setVisibility(View.GONE);
                }
                if (interruptLayout != null) {
                    if (resumeButton != null) {
                        resumeButton.setEnabled(true);
                    }
                    if (doneButton != null) {
                        doneButton.setEnabled(true);
                    }
                    interruptLayout.setVisibility(View.VISIBLE);
                }
                if (doneLayout != null) {
                    doneLayout.setVisibility(View.GONE);
                }
                if (locationText != null) {
                    locationText.setVisibility(View.GONE);
                }
                if (circleProgressBar != null) {
                    circleProgressBar.setVisibility(View.GONE);
                }
                break;
            case FINISHED:
                if (doneLayout != null) {
                    doneLayout.setVisibility(View.VISIBLE);
                }
                if (interruptLayout != null) {
                    interruptLayout.setVisibility(View.GONE);
                }
                if (realTimeLayout != null) {
                    realTimeLayout.setVisibility(View.GONE);
                }
                if (titleText != null && summary != null) {
                    titleText.setText(summary);
                }
                if (progressBar != null) {
                    // Finishing hides the linear bar, and no other state in updateViews makes it
                    // visible again.
                    progressBar.setVisibility(View.GONE);
                }
                if (backgroundLayout != null) {
                    // Background and details text come from the inherited getBackgroundResId and
                    // getDetailsResId; a details id of zero or less leaves the done text
                    // unchanged.
                    backgroundLayout.setBackgroundResource(getBackgroundResId());
                }
                if (circleProgressBar != null) {
                    circleProgressBar.setVisibility(View.GONE);
                }

                int detailsResId = getDetailsResId();

                if (doneText != null && detailsResId > 0) {
                    doneText.setText(detailsResId);
                }
                if (locationText != null && location != null) {
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(location);
                }
                break;
            // PROCESSING, the remaining value, shows the measuring panel with Cancel re-enabled.
            default:
                if (titleText != null) {
                    titleText.setText(StringResourceIds.caption_measuring_radiation);
                }
                if (interruptLayout != null) {
                    interruptLayout.setVisibility(View.GONE);
                }
                if (realTimeLayout != null) {
                    if (cancelButton != null) {
                        cancelButton.setEnabled(true);
                    }
                    realTimeLayout.setVisibility(View.VISIBLE);
                }
                if (doneLayout != null) {
                    doneLayout.setVisibility(View.GONE);
                }
                if (locationText != null) {
                    locationText.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void setFinished() {
        setState(RealTimeState.FINISHED);
    }

    /**
     * With stage 2 of 4 and newProgress 50, the completed stages give round(1/4*100) = 25 and the
     * current stage adds round(50/4) = 13, since 12.5 rounds up, so the bar shows 38.
     */
    public void setProgress(int newProgress) {
        // completed stages plus the current stage's share of the overall progress
        int overallProgress = (int) Math.round(((float) current - 1) / ((float) this.total) * 100d) + Math.round(((float) newProgress) / ((float) this.total));

        if (progressBar != null) {
            progressBar.setProgress(overallProgress);
        }
    }

    /**
     * Only stores the position, and the bar changes at the next setProgress call; it also hides
     * the circle that showCircleProgress may have shown.
     */
    public void setStageProgress(int current, int total) {
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.GONE);
        }
        this.current = current;
        this.total = total;
    }

    public void setDoseUnit(DoseUnit newDoseUnit) {
        doseUnit = newDoseUnit;
        if (graph != null) {
            graph.setDoseUnit(doseUnit);
        }
    }

    public void setLocation(String newLocation) {
        location = newLocation;
    }

    /**
     * Keeps the caller's list itself, and a graph that already exists gets the whole list at once.
     */
    public void setResults(ArrayList<RadiationResult> newResults) {
        results = newResults;

        if (graph != null) {
            graph.setRealTimeResults(results);
        }
    }

    public void setProcessing() {
        setState(RealTimeState.PROCESSING);
    }

    public void setSummary(String newSummary) {
        summary = newSummary;
    }

    public void setPaused() {
        setState(RealTimeState.PAUSED);
    }

    /**
     * Has the same effect as setProcessing.
     */
    public void resumeProcessing() {
        setState(RealTimeState.PROCESSING);
    }

    public void showCircleProgress() {
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View row = inflater.inflate(LayoutIds.fragment_realtime, container, false);

        graph = (RealTimeGraph) row.findViewById(ViewIds.realTimeGraph);

        interruptLayout = (LinearLayout) row.findViewById(ViewIds.interuptRealTimeLinearLayout);
        realTimeLayout = (LinearLayout) row.findViewById(ViewIds.realTimeLinearLayout);
        titleText = (TextView) row.findViewById(ViewIds.realTimeTitleTextView);
        progressBar = (ProgressBar) row.findViewById(ViewIds.realTimeProgressBar);
        doneLayout = (LinearLayout) row.findViewById(ViewIds.realTimeDoneLinearLayout);
        doneText = (TextView) row.findViewById(ViewIds.realTimeDoneTextView);
        backgroundLayout = (RelativeLayout) row.findViewById(ViewIds.realTimeRelativeLayout);
        locationText = (TextView) row.findViewById(ViewIds.recordLocationTextView);
        circleProgressBar = (ProgressBar) row.findViewById(ViewIds.realtimeCircleProgressBar);

        cancelButton = (Button) row.findViewById(ViewIds.realTimeCancelButton);
        resumeButton = (Button) row.findViewById(ViewIds.interuptRealTimeResumeButton);
        doneButton = (Button) row.findViewById(ViewIds.interuptRealTimeDoneButton);

        // Draws the current state into the new views before the graph is filled.
        updateViews();

        if (graph != null) {
            // The stored unit is passed as it is, which is null if setDoseUnit was never called.
            graph.setDoseUnit(doseUnit);
        }

        // Replays stored results one at a time, unlike setResults, which hands the graph the whole
        // list.
        if (results != null && !results.isEmpty()) {
            for (RadiationResult result : results) {
                if (graph != null) {
                    graph.addResult(result);
                }
            }
        }


        return row;
    }
}
