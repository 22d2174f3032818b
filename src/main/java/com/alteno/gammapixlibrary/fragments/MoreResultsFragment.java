/*
 * Shows the detailed result tab for CLEAR, ALARM and UNCLEAR readings by filling a layout's title,
 * summary, background and button rows. updateResult first lets the base class choose the caption,
 * instructions and background resource IDs, then caches formatted numbers taken from the result.
 * onCreateView inflates the layout, looks up the views and calls updateViews, which puts the
 * cached numbers into the instructions text and sets view visibility. updateViews runs only from
 * onCreateView, so updateResult, setMeasurementMode and setLocationText must be called before the
 * view is created for their values to appear.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingType;
import com.alteno.metrics.ResultStatus;
import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ViewIds;

import java.text.DecimalFormat;

/**
 * Fragment to show measurement results for CLEAR, ALARM, and UNCLEAR results.
 */
public class MoreResultsFragment extends ResultBaseFragment {
	/**
	 * Readings below 3.0 keep two decimals and larger ones are rounded to a whole number, so 2.456
	 * gives "2.46" and 3.6 gives "4".
	 */
	private static String formatReading(double readingNSvPerHour) {
		if (readingNSvPerHour < 3.0)
			return new DecimalFormat("0.00").format(readingNSvPerHour);
		else
			return Long.toString(Math.round(readingNSvPerHour));
	}

	private static String formatRadiation(double radiation, DoseUnit units) {
		return PixUtils.formatDose(radiation, units);
	}

	private ResultStatus resultType;

	private String annualUnit;
	private String annualMin;
	private String annualMax;
	private String timesBackgroundMin;
	private String timesBackgroundMax;

	/**
	 * -1.0 marks a value not yet set; updateViews replaces the radiationMode placeholder only once
	 * radiationValue is zero or more.
	 */
	private double radiationValue = -1.0;
	private double cutoff = -1.0;
	private double upperLimit = -1.0;
	/**
	 * Copied from the result's isLimit; when true, updateViews leaves the ALARM text's minimum
	 * placeholders untouched.
	 */
	private boolean noMinimum = false;
	private ReadingType measurementMode;
    private String locationText = null;

	private TextView titleView;
	private TextView summaryView;
	private TextView locationView;

	private RelativeLayout moreLayout;
	private RelativeLayout doneLayout;
	private RelativeLayout moreButtonLayout;
	private Button doneButton;

	public void setMeasurementMode(ReadingType mode) {
		measurementMode = mode;
	}

	@Override
	public void updateResult(RadiationResult result, boolean initializedByApp, boolean fromRecords) {
		// The base call runs first so the resource IDs that updateViews reads later belong to this
		// same result.
		super.updateResult(result, initializedByApp, fromRecords);

		// A null result keeps every cached value from the previous call.
		if (result != null) {
			resultType = result.getResultPresented();
			timesBackgroundMin = formatReading(result.getTimesBackgroundMin());
			timesBackgroundMax = formatReading(result.getTimesBackgroundMax());
			cutoff = result.getRadiationMin();
			radiationValue = result.getRadiationMode();
			upperLimit = result.getRadiationMax();
			annualMin = formatReading(result.getAnnualMin());
			annualMax = formatReading(result.getAnnualMax());
			annualUnit = result.getAnnualUnit().toString();
			noMinimum = result.isLimit();
		}
	} // updateResult

	public void setLocationText(String text) {
		locationText = text;
	}
	/**
	 * Any of these views may be absent from the layout, so every access is guarded by a null
	 * check.
	 */
	private void updateViews(View view) {
		int resId;

		if (titleView != null) {
			resId = getCaptionResId();
			if (resId > 0) {
				titleView.setText(resId);
			}
		}

		if (summaryView != null) {
			resId = getInstructionsResId();

			// A resource ID of 0 means the base class chose no text for this status, and the
			// layout's own text stays.
			if (resId > 0) {
				// Load string from resource
				String str = view.getResources().getString(resId);
				if (str != null) {
					// Replace placeholders with values
					if (resultType == ResultStatus.ALARM) {
						if (!noMinimum) {
							if (timesBackgroundMin != null) {
								str = str.replace("***timesBackgroundMin***", timesBackgroundMin);
							}

							if (annualMin != null) {
								str = str.replace("***annualMin***", annualMin);
							}
						}

						if (timesBackgroundMax != null) {
							str = str.replace("***timesBackgroundMax***", timesBackgroundMax);
						}

						if (annualMax != null) {
							str = str.replace("***annualMax***", annualMax);
						}

						if (annualUnit != null) {
							str = str.replace("***annualUnit***", annualUnit);
						}

						if (radiationValue >= 0.0) {
							str = str.replace("***radiationMode***", formatRadiation(radiationValue, AppSettings.getDoseUnits(getActivity())));
						}
					} else if (resultType == ResultStatus.UNCLEAR) {
						// The upper limit is converted with the dose unit setting that AppSettings
						// returns at the moment the view is built.
						str = str.replace("***upperLimit***", formatRadiation(upperLimit, AppSettings.getDoseUnits(getActivity())));
					}
				}
				if (str != null) {
					summaryView.setText(str);
				}
			}
		}

		resId = getBackgroundResId();

		if (moreLayout != null && resId > 0) {
			moreLayout.setBackgroundResource(resId);
		}

		// CLEAR hides the more-results button; in RAPID_FIRE mode only the done layout is shown,
		// otherwise the done button and any supplied location text are shown instead.
		if (resultType == ResultStatus.CLEAR) {
			if (moreButtonLayout != null)
				moreButtonLayout.setVisibility(View.GONE);
			if (measurementMode == ReadingType.RAPID_FIRE) {
				if (doneLayout != null)
					doneLayout.setVisibility(View.VISIBLE);
				if (locationView != null)
					locationView.setVisibility(View.GONE);
				if (doneButton != null)
					doneButton.setVisibility(View.GONE);
			} else {
				if (doneLayout != null)
					doneLayout.setVisibility(View.GONE);
				// With no location text, the location view keeps whatever visibility the layout
				// gives it.
				if (locationView != null && locationText != null) {
                    locationView.setText(locationText);
                    locationView.setVisibility(View.VISIBLE);
                }
				if (doneButton != null)
					doneButton.setVisibility(View.VISIBLE);
			}

		} else {
			// Every status other than CLEAR shows only the more-results button row.
			if (doneLayout != null)
				doneLayout.setVisibility(View.GONE);
			if (moreButtonLayout != null)
				moreButtonLayout.setVisibility(View.VISIBLE);
			if (doneButton != null)
				doneButton.setVisibility(View.GONE);
			if (locationView != null)
				locationView.setVisibility(View.GONE);
		}
	} // updateViews

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(LayoutIds.fragment_result_more, container, false);

		titleView = (TextView) rootView.findViewById(ViewIds.moreResultsTitleTextView);
		summaryView = (TextView) rootView.findViewById(ViewIds.moreResultsSummaryTextView);
		moreLayout = (RelativeLayout) rootView.findViewById(ViewIds.resultMoreRelativeLayout);
		doneLayout = (RelativeLayout) rootView.findViewById(ViewIds.buttonDoneRelativeLayout);
		moreButtonLayout = (RelativeLayout) rootView.findViewById(ViewIds.buttonMoreRelativeLayout);
        doneButton = (Button) rootView.findViewById(ViewIds.clearDoneButton);
		locationView = (TextView) rootView.findViewById(ViewIds.resultsMoreLocationTextView);
        updateViews(rootView);

		return rootView;
	}

}
