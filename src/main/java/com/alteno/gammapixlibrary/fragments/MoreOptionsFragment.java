/*
 * Shows a warning screen whose title, message and buttons depend on which of three warnings was
 * chosen: low quality, gain changed or uncovered. One of the setters must be called before the
 * view is created, because updateViews runs only from onCreateView and reads the chosen state. A
 * setter called later changes nothing on screen until the view is built again.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;

public class MoreOptionsFragment extends Fragment {
	private TextView titleView; 
	private TextView summaryView;
	private Button doneButton;
	private RelativeLayout backButtonLayout;
	/**
	 * Zero means no text has been chosen yet; updateViews sets the text only for ids above zero.
	 */
	private int titleResId = 0;
	private int messageResId = 0;
	private WarningLevel state;
	
	public void setLowQuality(){
		state = WarningLevel.LOW_QUALITY;
	}
	
	public void setUncovered(){
		state = WarningLevel.UNCOVERED;
	}
	
	public void setGainChanged(){
		state = WarningLevel.GAIN_CHANGED;
	}
	
	/**
	 * Both error states show the single Done button and hide the back-button row. The uncovered
	 * state does the opposite and shows instructions on how to cover the camera.
	 */
	private void updateViews(){		
		switch (state){
		case LOW_QUALITY:
			titleResId = StringResourceIds.caption_error;
			messageResId = StringResourceIds.dialog_noisy_device;
			if ( doneButton != null ) doneButton.setVisibility(View.VISIBLE);
			if ( backButtonLayout != null ) backButtonLayout.setVisibility(View.GONE);

			break;
		case GAIN_CHANGED:
			titleResId = StringResourceIds.caption_error;
			messageResId = StringResourceIds.dialog_gain_changed;
			if ( doneButton != null ) doneButton.setVisibility(View.VISIBLE);
			if ( backButtonLayout != null ) backButtonLayout.setVisibility(View.GONE);
			break;
			
		case UNCOVERED:
			titleResId = StringResourceIds.caption_how_to_cover;
			messageResId = StringResourceIds.instruction_how_to_cover;
			if ( doneButton != null ) doneButton.setVisibility(View.GONE);
			if ( backButtonLayout != null ) backButtonLayout.setVisibility(View.VISIBLE);
			break;
		}
		
		// The view checks cover a layout that lacks one of these views.
		if ( titleView != null && titleResId > 0 ) titleView.setText(titleResId);
		if ( summaryView != null && messageResId > 0 ) summaryView.setText(messageResId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate( LayoutIds.fragment_error_more, container,
				false );
		titleView = (TextView) rootView.findViewById( ViewIds.moreErrorTitleTextView );
		summaryView = (TextView) rootView.findViewById( ViewIds.moreErrorSummaryTextView );
		doneButton = (Button) rootView.findViewById( ViewIds.doneAloneButton );
		backButtonLayout = (RelativeLayout)rootView.findViewById(ViewIds.buttonBackRelativeLayout);

		updateViews();
		
		return rootView;
	}
}
