/*
 * Displays the progress of a staged operation as a title, a bar with a percentage, a "stage x of
 * y" line, and separate panels for the running and interrupted states. Setters store values in
 * fields and also update any views already found, and onCreateView calls updateViews so that a
 * view created later shows the stored state. The mode chosen by setStageMode or setUpgradeMode is
 * read only in updateViews, so it takes effect at the next view creation; upgrade mode hides both
 * panels and shows a summary line instead. Every view access is null-checked, so calls made before
 * the view exists only change the stored fields.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;

public class ProgressFragment extends Fragment {
    private ProgressBar progressBar, circleProgressBar;
    private TextView titleText, percentageText, stageText, upgradeSummaryText;
    private LinearLayout interruptLayout, progressLayout;

    private Button cancelButton, resumeButton, doneButton;

    private String caption = "";
    /**
     * progress is a percentage shown with a % sign; stage and stageCount feed the stage line,
     * which is written only when stageCount is above 1.
     */
    private int progress = 0, stageCount = 0, stage = 0;
    /**
     * Set when setStage receives the same stage number again, and cleared only once the repeating
     * text has actually been written, so it can carry over to updateViews.
     */
    private boolean repeating = false;

    /**
     * Starts as STAGE; any value other than UPGRADE takes the default branch of updateViews.
     */
    private ProgressStage mode = ProgressStage.STAGE;

    private void updateViews() {
        switch (mode) {
            // Upgrade mode replaces both panels with the summary text and words the stage line as
            // an update count.
            case UPGRADE:
                if (titleText != null) {
                    titleText.setText(StringResourceIds.updating);
                }
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                if (interruptLayout != null) {
                    interruptLayout.setVisibility(View.GONE);
                }
                if (upgradeSummaryText != null) {
                    upgradeSummaryText.setVisibility(View.VISIBLE);
                    upgradeSummaryText.setText(StringResourceIds.updating_records);
                }
                if (stageText != null && stageCount > 1) {
                    stageText.setText(String.format(getString(StringResourceIds.updating_x_of_y), stage, stageCount));
                }
                break;
            default:
                if (upgradeSummaryText != null) {
                    upgradeSummaryText.setVisibility(View.GONE);
                }
                // An empty caption leaves the layout's own title in place.
                if (!caption.isEmpty() && titleText != null) {
                    titleText.setText(caption);
                }
                if (stageText != null && stageCount > 1) {
                    if (repeating) {
                        stageText.setText(String.format(getString(StringResourceIds.repeating_stage_x_of_y), stage, stageCount));
                        // Clearing the flag here makes the repeat label apply to one rendering
                        // only.
                        repeating = false;
                    }
                    else {
                        stageText.setText(String.format(getString(StringResourceIds.stage_x_of_y), stage, stageCount));
                    }
                }
                break;
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentageText != null) {
            percentageText.setText(Integer.toString(progress) + "%");
        }
    }

    public void setStageMode() {
        mode = ProgressStage.STAGE;
    }

    public void setCaption(String newCaption) {
        caption = newCaption;
        if (titleText != null) {
            titleText.setText(caption);
        }
    }

    public void setProgress(int newProgress) {
        progress = newProgress;

        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (percentageText != null) {
            percentageText.setText(Integer.toString(progress) + "%");
        }
    }

    public void setStage(int newStage, int newStageCount) {
        // Comparing before assigning marks a repeat, so calling setStage(2, 3) twice shows the
        // repeating label the second time; stage starts at 0, so a first setStage(0, n) also
        // counts as a repeat.
        if (stage == newStage) {
            repeating = true;
        }

        stage = newStage;
        stageCount = newStageCount;

        // With one stage or fewer the stage line is left untouched and a pending repeat flag stays
        // set.
        if (stageText != null && stageCount > 1) {
            if (repeating) {
                stageText.setText(String.format(getString(StringResourceIds.repeating_stage_x_of_y), stage, stageCount));
                repeating = false;
            }
            else {
                stageText.setText(String.format(getString(StringResourceIds.stage_x_of_y), stage, stageCount));
            }
        }

        // A new stage hides the indeterminate circle that showCircleProgress may have shown.
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.GONE);
        }
    }

    public void setUpgradeMode() {
        mode = ProgressStage.UPGRADE;
    }

    public void setUpgradeProgress(int newStage, int newStageCount)  {
        stage = newStage;
        stageCount = newStageCount;
        // Rounded share of stages done: 3 of 8 gives 37.5, shown as 38. It needs a positive
        // stageCount, because the float division is by newStageCount.
        progress = (int) Math.round(((float) newStage) / ((float) newStageCount) * 100d);

        // Unlike setStage, this always uses the update wording, whatever the mode.
        if (stageText != null && stageCount > 1) {
            stageText.setText(String.format(getString(StringResourceIds.updating_x_of_y), stage, stageCount));
        }
        if (percentageText != null) {
            percentageText.setText(Integer.toString(progress) + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Done and Resume are re-enabled each time, but only when the interrupted panel was found.
     */
    public void showInterrupted() {
        if (titleText != null) {
            titleText.setText(StringResourceIds.caption_data_collection_interrupted);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.GONE);
        }
        if (interruptLayout != null) {
            if (doneButton != null) {
                doneButton.setEnabled(true);
            }
            if (resumeButton != null) {
                resumeButton.setEnabled(true);
            }
            interruptLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the stored caption as the title, even when it is empty, and re-enables Cancel
     * before showing the progress panel.
     */
    public void showResumed() {
        if (titleText != null) {
            titleText.setText(caption);
        }
        if (interruptLayout != null) {
            interruptLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            if (cancelButton != null) {
                cancelButton.setEnabled(true);
            }
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCircleProgress() {
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View row = inflater.inflate(LayoutIds.fragment_progress, container, false);

        interruptLayout = (LinearLayout) row.findViewById(ViewIds.interuptLinearLayout);
        progressLayout = (LinearLayout) row.findViewById(ViewIds.progressLinearLayout);

        titleText = (TextView) row.findViewById(ViewIds.progressTitleTextView);
        progressBar = (ProgressBar) row.findViewById(ViewIds.progressBar);
        circleProgressBar = (ProgressBar) row.findViewById(ViewIds.circleProgressBar);
        percentageText = (TextView) row.findViewById(ViewIds.percentageTextView);
        stageText = (TextView) row.findViewById(ViewIds.stageTextView);

        upgradeSummaryText = (TextView) row.findViewById(ViewIds.upgradeSummaryTextView);

        cancelButton = (Button) row.findViewById(ViewIds.progressCancelButton);
        resumeButton = (Button) row.findViewById(ViewIds.interuptResumeButton);
        doneButton = (Button) row.findViewById(ViewIds.interuptDoneButton);

        // Pushes the stored mode, caption, stage and progress into the views just found, since
        // setters called earlier had no views to update.
        updateViews();

        return row;
    }
}
