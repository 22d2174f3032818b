/*
 * Shows the result tab for a reading that has to be repeated; the only thing it sets on the
 * inflated layout is the background drawable the base class chose in updateResult.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.ViewIds;

/**
 * Fragment to show measurement results for REPEAT result.
 */
public class RepeatResultFragment extends ResultBaseFragment {

	private RelativeLayout backgroundLayout;

	private void applyBackground() {
		// Zero means no drawable was chosen, as before updateResult runs or for a CLEAR result, so
		// the layout keeps its own background.
		int resId = getBackgroundResId();
		
		if (backgroundLayout != null && resId > 0) {
			backgroundLayout.setBackgroundResource(resId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.fragment_result_repeat, container, false);

		backgroundLayout = (RelativeLayout) rootView.findViewById(ViewIds.resultRepeatRelativeLayout);
		applyBackground();
		
		return rootView;
	}
}
