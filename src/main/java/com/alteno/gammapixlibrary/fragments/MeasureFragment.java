/*
 * Inflates the measurement layout, makes its three-stage measure button visible and keeps the
 * progress bar so that showProgress() can reveal it once the view exists.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.ViewIds;

public class MeasureFragment extends Fragment {
    private Button measureButton;
    private ProgressBar progressBar;

    public void showProgress() {
        // Does nothing before onCreateView has found the bar.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View row = inflater.inflate(LayoutIds.fragment_measure, container, false);

        progressBar = (ProgressBar) row.findViewById(ViewIds.measureProgressBar);
        measureButton = (Button) row.findViewById(ViewIds.measureThreeStageButton);

        // The button is made visible on every view creation, whatever the layout sets, and a
        // layout without it is tolerated.
        if (measureButton != null) {
            measureButton.setVisibility(View.VISIBLE);
        }

        return row;
    }
}
