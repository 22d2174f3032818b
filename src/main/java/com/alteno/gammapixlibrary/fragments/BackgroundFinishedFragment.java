/*
 * Shows a fixed layout with no state or behaviour of its own; a fresh view is inflated each time
 * the fragment creates its view.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteno.gammapixlibrary.LayoutIds;

public class BackgroundFinishedFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view to container, because the
        // fragment manager adds the returned view itself.
        View view = inflater.inflate(LayoutIds.fragment_background_finished,
                container, false);

        return view;
    }
}
