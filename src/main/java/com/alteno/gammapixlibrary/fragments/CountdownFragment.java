/*
 * Shows the seconds left in a countdown as plain text. setSecondsRemaining stores the count and
 * writes it to the text view whenever that view exists, and onCreateView writes the stored count,
 * so a value set before creation still appears.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ViewIds;

public class CountdownFragment extends Fragment {
    private TextView timeRemainingView;
    /**
     * Defaults to 0, so a view created before any call shows "0".
     */
    private int secondsRemaining;

    public void setSecondsRemaining(int secondsRemaining) {
        this.secondsRemaining = secondsRemaining;
        // Long.toString prints the widened int the same way Integer.toString would; for example,
        // 42 gives "42".
        if (timeRemainingView != null) timeRemainingView.setText(Long.toString(this.secondsRemaining));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Only logs a fixed label before the default handling; the bundle is not read.
        PixUtils.logMessage("onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_countdown_initialization,
                container, false);
        this.timeRemainingView = (TextView) view.findViewById(ViewIds.timeRemainingTextView);
        if (timeRemainingView != null) timeRemainingView.setText(Long.toString(secondsRemaining));
        return view;
    }
}
