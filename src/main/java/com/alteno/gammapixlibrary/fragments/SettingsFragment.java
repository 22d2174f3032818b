/*
 * Builds the settings screen from an XML preference resource, hides several preferences and keeps
 * summaries matched to the stored values. setEntries has to run before onCreate to supply camera
 * names. onCreate then looks up preferences by key, sets defaults, registers this fragment as
 * change listener, removes unused preferences and categories, and adds one dialog preference per
 * configured camera. onPreferenceChange compares the changed preference with the stored fields by
 * identity to choose how to update its value and summary. Its return value tells the framework
 * whether to keep the change.
 */
package com.alteno.gammapixlibrary.fragments;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.CameraConfig;
import com.alteno.gammapixlibrary.NumberPickerDialogPreference;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.SeekBarPreference;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ValueDialogPreference;
import com.alteno.gammapixlibrary.XmlResourceIds;

import java.util.ArrayList;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
	/**
	 * Labels are kept as given and each is paired with its position as a string, so three labels
	 * get the values "0", "1" and "2"; a null or empty array leaves earlier entries unchanged.
	 */
	public void setEntries(CharSequence[] entries) {
		if (entries != null) {
			int count = entries.length;
			if (count > 0) {
				entryLabels = entries;
				entryValues = new CharSequence[count];
				for (int i = 0; i < count; i++) {
					entryValues[i] = Integer.toString(i);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the title and enables the up arrow; a host activity without an action bar skips
		// both.
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(StringResourceIds.menu_settings));
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findPreference lookups below depend on the hierarchy being loaded here first.
		addPreferencesFromResource(XmlResourceIds.preferences);
		PixUtils.logMessage("SettingsFragment::onCreate");

		cameraPreference = (ListPreference) findPreference("pref_camera_id");
		countdownPreference = (NumberPickerDialogPreference) findPreference("pref_countdown_secs");
		realtimeCountPreference = (NumberPickerDialogPreference) findPreference("pref_number_of_realtime_measurements");
		longThirdStagePreference = (SwitchPreference) findPreference("pref_use_long_third_stage");
		doseUnitsPreference = (ListPreference) findPreference("pref_dose_units");
		monitoringIntervalPreference = (ListPreference) findPreference("pref_automatic_monitoring_interval");
		automaticMonitoringPreference = (SwitchPreference) findPreference("pref_automatic_monitoring");
		shareDataPreference = (SwitchPreference) findPreference("pref_share_data");
		remoteControlPreference = (SwitchPreference) findPreference("pref_remote_control");
		repeatMultiplierPreference = (NumberPickerDialogPreference) findPreference("pref_repeat_multiplier");

		// Defaults go on the preference objects before setDefaultValues, which, with readAgain
		// false, writes the XML defaults to shared preferences only the first time it runs.
		cameraPreference.setDefaultValue("0");
		countdownPreference.setDefaultValue(10);
		doseUnitsPreference.setDefaultValue(AppSettings.DEFAULT_DOSE_UNITS);
		repeatMultiplierPreference.setDefaultValue(1);

		PreferenceManager.setDefaultValues(getActivity(),
				XmlResourceIds.preferences, false);

		// Only these four preferences are registered here; the camera initialization dialogs are
		// registered inside the loop further down.
		cameraPreference.setOnPreferenceChangeListener(this);
		countdownPreference.setOnPreferenceChangeListener(this);
		doseUnitsPreference.setOnPreferenceChangeListener(this);
		monitoringIntervalPreference.setOnPreferenceChangeListener(this);

		singleStageSecsPreference = (SeekBarPreference) findPreference("pref_single_stage_secs");

		PreferenceCategory readingCategory = (PreferenceCategory) findPreference("pref_category_reading");
		PreferenceCategory monitoringCategory = (PreferenceCategory) findPreference("pref_category_automatic_monitoring");
		PreferenceCategory advancedCategory = (PreferenceCategory) findPreference("pref_category_advanced");
		PreferenceCategory initializationCategory = (PreferenceCategory) findPreference("pref_category_initialization");

		if (cameraPreference != null) {
			// With no entries from setEntries the camera list cannot be filled, so it is shown
			// disabled.
			if (entryLabels == null || entryValues == null || ((entryLabels.length <= 0) | (entryValues.length <= 0))) {
				cameraPreference.setEnabled(false);
			} else {
				cameraPreference.setEntryValues(entryValues);
				cameraPreference.setEntries(entryLabels);
				CharSequence str = cameraPreference.getEntry();
				// A stored value that matches none of the new entry values yields no label, so the
				// first camera is selected instead.
				if (str == null) {
					cameraPreference.setValueIndex(0);
					str = cameraPreference.getEntry();
				}
				cameraPreference.setSummary(str);
			}
		}
		String secsString = getString(StringResourceIds.seconds);
		String str;
		int count = countdownPreference.getValue();
		// A count of exactly 1 uses the singular string resource; any other count, 0 included,
		// uses the plural one.
		if (count == 1) {
			str = getString(StringResourceIds.second);
		} else {
			str = secsString;
		}
		countdownPreference.setSummary(count + " " + str);

		// The removals below only take preferences off the screen; the fields still refer to them,
		// so onPreferenceChange can still compare against them.
		if (readingCategory != null) {
			if (realtimeCountPreference != null) {
				readingCategory.removePreference(realtimeCountPreference);
			}
		}

		// If the stored unit matches no entry, the default unit is written back so the summary has
		// a label.
		if (doseUnitsPreference.getEntry() == null) {
			doseUnitsPreference.setValue(AppSettings.DEFAULT_DOSE_UNITS);
		}
		doseUnitsPreference.setSummary(doseUnitsPreference.getEntry());

		if (advancedCategory != null && automaticMonitoringPreference != null) {
			advancedCategory.removePreference(automaticMonitoringPreference);
		}

		if (advancedCategory != null && remoteControlPreference != null) {
			advancedCategory.removePreference(remoteControlPreference);
		}

		if (advancedCategory != null && repeatMultiplierPreference != null) {
			advancedCategory.removePreference(repeatMultiplierPreference);
		}
		
		if (readingCategory != null && singleStageSecsPreference != null) {
			readingCategory.removePreference(singleStageSecsPreference);
		}

		if (advancedCategory != null && shareDataPreference != null) {
			advancedCategory.removePreference(shareDataPreference);
		}

		// Once all its children are removed, the advanced category is dropped too, so no empty
		// heading remains.
		if (advancedCategory != null && advancedCategory.getPreferenceCount() == 0) {
			getPreferenceScreen().removePreference(advancedCategory);
		}

		if (initializationCategory != null) {
			ArrayList<CameraConfig> cameraList = AppSettings.getCameraList(getActivity());
			cameraInitPreferences = new ArrayList<ValueDialogPreference>();
			CameraConfig camera;
			// This local variable shadows the cameraPreference field for the rest of the block, so
			// the loops below configure new dialog preferences, not the camera list.
			ValueDialogPreference cameraPreference;
			// Each camera gets a dialog preference titled with its one-based index; cameras with
			// background data get a yes/no confirmation dialog, while the rest are disabled and
			// cannot be selected.
			for (Object aCameraList : cameraList) {
				camera = (CameraConfig) aCameraList;
				cameraPreference = new ValueDialogPreference(getActivity(), camera.getIndex());
				cameraPreference.setTitle(getString(StringResourceIds.camera) + " "
						+ Integer.toString(camera.getIndex() + 1) + " " + (camera.isAvailable() ? getString(
						StringResourceIds.camera_front_facing) : getString(StringResourceIds.camera_rear_facing)));
				cameraPreference.setSummary(
						camera.isBackground() ? StringResourceIds.settings_initialization_initialized : StringResourceIds.settings_initialization_uninitialized);
				cameraPreference.setOnPreferenceChangeListener(this);
				if (camera.isBackground()) {
					cameraPreference.setDialogIcon(android.R.drawable.ic_dialog_alert);
					cameraPreference.setDialogTitle(StringResourceIds.clear_background_data);
					cameraPreference.setDialogMessage(StringResourceIds.ask_to_clear_initialization_data);
					cameraPreference.setNegativeButtonText(StringResourceIds.button_no);
					cameraPreference.setPositiveButtonText(StringResourceIds.button_yes);
				} else {
					cameraPreference.setEnabled(false);
					cameraPreference.setSelectable(false);
				}
				cameraInitPreferences.add(cameraPreference);
			}
			// All dialog preferences are built first and then added to the category in list order.
			for (Object aCameraInitPreferences : cameraInitPreferences) {
				cameraPreference = (ValueDialogPreference) aCameraInitPreferences;
				initializationCategory.addPreference(cameraPreference);
			}
		}

		// The monitoring category leaves the screen after its interval preference was configured
		// above.
		if (monitoringCategory != null) {
			getPreferenceScreen().removePreference(monitoringCategory);
		}
	} // onCreate

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == cameraPreference) {
			cameraPreference.setValue((String) newValue);
			cameraPreference.setSummary(cameraPreference.getEntry());
		} else if (preference == countdownPreference) {
			try {
				// Parsing the value's text accepts anything that reads as a whole number; any
				// other text is logged and the change is rejected.
				int countdownSeconds = Integer.parseInt(newValue.toString());
				String secsString = getString(StringResourceIds.seconds);
				String str = (countdownSeconds == 1) ? getString(StringResourceIds.second) : secsString;
				countdownPreference.setValue(countdownSeconds);
				countdownPreference.setSummary(countdownPreference.getValue() + " " + str);
			} catch (NumberFormatException ex) {
				PixUtils.logException(ex);
				return false;
			}
		} else if (preference == realtimeCountPreference) {
			try {
				int countValue = Integer.parseInt(newValue.toString());
 				realtimeCountPreference.setValue(countValue);
				realtimeCountPreference.setSummary(
						countValue + " " + getString(StringResourceIds.pref_numberOfMeasurements));
			} catch (NumberFormatException ex) {
				PixUtils.logException(ex);
				return false;
			}
		} else if (preference == doseUnitsPreference) {
			doseUnitsPreference.setValue(newValue.toString());
			doseUnitsPreference.setSummary(doseUnitsPreference.getEntry());
		} else if (preference == monitoringIntervalPreference) {
			monitoringIntervalPreference.setValue(newValue.toString());
			// The interval summary shows the raw new value rather than an entry label.
			monitoringIntervalPreference.setSummary(newValue.toString());
		} else if (preference == repeatMultiplierPreference) {
			try {
				String repeatString = getString(StringResourceIds.pref_repeat);
				// The summary comes from the preference's current value: 1 uses the no-repeat
				// text, and any other value joins the repeat text, the number and the times text.
				int repeatValue = repeatMultiplierPreference.getValue();
				String str;
				if (repeatValue == 1) {
					str = getString(StringResourceIds.pref_no_repeat);
				} else {
					str = repeatString + " " + repeatValue + " " + getString(StringResourceIds.pref_repeat_times);
				}
				repeatMultiplierPreference.setSummary(str);
			} catch (NumberFormatException ex) {
				PixUtils.logException(ex);
				return false;
			}
		} else if (preference == singleStageSecsPreference) {
			try {
				int seconds = Integer.parseInt(newValue.toString());
				
				singleStageSecsPreference.setValue(seconds);
				singleStageSecsPreference.setSummary(singleStageSecsPreference.getValueText() + " " + getString(StringResourceIds.seconds));
			} catch (NumberFormatException ex) {
				PixUtils.logException(ex);
				return false;
			}
		} else {
			// Any other preference is matched by identity against each camera initialization
			// entry.
			for (Object aCameraInitPreferences : cameraInitPreferences) {
				ValueDialogPreference cameraPreference = (ValueDialogPreference) aCameraInitPreferences;
				if (cameraPreference == preference) {
					int cameraIndex = cameraPreference.getSelectedValue();
					// A selected index of -1 means the dialog produced no camera; otherwise the
					// summary is refreshed from the stored background state and the entry is
					// disabled.
					if (cameraIndex > -1) {
						preference.setSummary(AppSettings.isCameraBackground(getActivity(), cameraIndex) ?
								StringResourceIds.settings_initialization_initialized :
								StringResourceIds.settings_initialization_uninitialized);
						preference.setEnabled(false);
						preference.setSelectable(false);
					}
				}
			}
		}
		return true;
	} // onPreferenceChange

	/**
	 * Assigned in onCreate from findPreference and compared by identity in onPreferenceChange.
	 */
	private ListPreference cameraPreference;
	private NumberPickerDialogPreference countdownPreference;
	private NumberPickerDialogPreference realtimeCountPreference;
	private SwitchPreference longThirdStagePreference;
	private SeekBarPreference singleStageSecsPreference;
	private ListPreference doseUnitsPreference;
	private ListPreference monitoringIntervalPreference;
	private SwitchPreference automaticMonitoringPreference;
	private SwitchPreference shareDataPreference;
	private SwitchPreference remoteControlPreference;
	private NumberPickerDialogPreference repeatMultiplierPreference;

	/**
	 * Raw list holding the ValueDialogPreference built for each camera in onCreate; it is filled
	 * only when the initialization category exists.
	 */
	private ArrayList cameraInitPreferences;

	/**
	 * Camera names and their index strings from setEntries; both stay null until it receives a
	 * non-empty array.
	 */
	private CharSequence[] entryLabels;
	private CharSequence[] entryValues;
}
