/*
 * Inflates the initialization layout and keeps its progress bar so that the owner can reveal it
 * later through show().
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.ViewIds;

public class InitializationFragment extends Fragment {
    private ProgressBar progressBar;

    public void show() {
        // Null until onCreateView has run, so calling show() earlier does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View row = inflater.inflate(LayoutIds.fragment_initialization, container, false);

        // The bar's starting visibility comes from the layout, and only show() changes it.
        progressBar = (ProgressBar) row.findViewById(ViewIds.initProgressBar);

        return row;
    }
}
