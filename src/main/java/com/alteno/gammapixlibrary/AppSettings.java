/*
 * Persists app preferences in the default SharedPreferences and turns them into measurement
 * configurations. load reads every key, each with a default, into a new instance, plus one
 * CameraConfig per camera the device reports. Callers change fields through the setters and then
 * call save, which writes all keys and each camera's config through one editor. The static
 * accessors read or write single keys directly without building an instance, while the static
 * license setters do a full load-modify-save round trip. Key names and defaults are repeated in
 * load, save and the static getters, so any change must be made in all of them.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.alteno.gammapixlibrary.measurement.MeasurementConfig;
import com.alteno.metrics.ReadingType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AppSettings
{
	/**
	 * Evaluates to "640x480" through Resolution.toString.
	 */
	public static final String DEFAULT_RESOLUTION = new Resolution(640, 480).toString();
	/**
	 * Computed once, from the locale in effect when the class loads, and used as the fallback
	 * whenever no dose-unit preference is stored.
	 */
	public static final String DEFAULT_DOSE_UNITS = DoseUnit.fromLocale(Locale.getDefault());
	private static final int[] STAGE_DURATIONS = new int[] { 0, 1, 2, 5, 10, 15, 30 };
	
	/**
	 * Position in cameras of the selected camera; persisted as a string under pref_camera_id.
	 */
	private int cameraIndex = Integer.parseInt("0");
	/**
	 * One CameraConfig per device camera, indexed by camera number; filled by load and written
	 * back by save.
	 */
	private final ArrayList cameras;
	private int countdownSecs = 10;
	private DoseUnit doseUnits = DoseUnit.fromLabel(DEFAULT_DOSE_UNITS);
	private boolean useLocation = true;
	private boolean shareData = true;
	private int realtimeMeasurementCount = 20;
	private int repeatMultiplier = 1;
	private boolean soundNotification = true;
	private boolean vibrateNotification = true;
	private int licenseHash = 0;
	private long licenseExpiry = 0L;
	private int singleStageSecs = 90;
	private boolean useLongThirdStage = false;
	private boolean showEula = true;
	private boolean automaticMonitoring = true;
	private int version = 0;
	
	/**
	 * Private so that instances come only from load, which fills the camera list and every field.
	 */
	private AppSettings()
	{
		this.cameras = new ArrayList();
	}	
	
	public static String getCameraId(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString("pref_camera_id", "0");
	}

	/**
	 * Loads all settings, replaces the entry at id with what withDimensions returns, then saves
	 * everything. id must be a valid index into the loaded list, otherwise get throws
	 * IndexOutOfBoundsException.
	 */
	public static void setCameraResolution(Context c, int id, int width, int height)
	{
		Resolution r = new Resolution(width, height);
		AppSettings settings = load(c);
		CameraConfig cam = (CameraConfig) settings.cameras.get(id);
		cam = cam.withDimensions(r);
		settings.cameras.set(id, cam);
		settings.save(c);
	}
	
	/**
	 * Writes one key per camera, so id 1 gives pref_camera_background_1; isCameraBackground reads
	 * it back and defaults to false.
	 */
	public static void setCameraBackground(Context c, int id, boolean background)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor editor = prefs.edit();
		editor.putBoolean("pref_camera_background_" + id, background);
		editor.apply();
	}
	
	/**
	 * Goes through load and save, so every other setting is rewritten with its current value and
	 * only the expiry changes.
	 */
	public static void setLicenseExpiry(Context c, long expiry)
	{
		AppSettings s = AppSettings.load(c);
		s.licenseExpiry = expiry;
		s.save(c);
	}
	
	/**
	 * Register to be notified of changes to preference values.
	 */
	public static void registerPreferenceListener(Context c, OnSharedPreferenceChangeListener listener)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.registerOnSharedPreferenceChangeListener(listener);			
	}
	
	/**
	 * Builds the key from the currently selected camera: a stored id of "1" writes
	 * pref_camera_calibrated_1. A non-numeric stored id makes parseInt throw
	 * NumberFormatException.
	 */
	public static void setCameraCalibrated(Context c, boolean calibrated)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		String idStr = prefs.getString("pref_camera_id", "0");
		int id = Integer.parseInt(idStr);
		Editor editor = prefs.edit();
		editor.putBoolean("pref_camera_calibrated_" + id, calibrated);
		editor.apply();
	}
	
	public static boolean isCameraBackground(Context c, int id)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_camera_background_" + id, false);
	}
	
	public static DoseUnit getDoseUnits(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// save stores doseUnits.toString(), so that string form has to be one that fromLabel turns
		// back into the same unit.
		String s = prefs.getString("pref_dose_units", DEFAULT_DOSE_UNITS);
		return DoseUnit.fromLabel(s);
	}

	public static void setLicenseHash(Context c, int licenseHash)
	{
		AppSettings s = AppSettings.load(c);
		s.licenseHash = licenseHash;
		s.save(c);

	}

	/**
	 * Unregister to be notified of changes to preference values.
	 */
	public static void unregisterPreferenceListener(Context c, OnSharedPreferenceChangeListener listener)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		prefs.unregisterOnSharedPreferenceChangeListener(listener);						
	}
	
	public static boolean isEulaRequired(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_show_eula", true);
	}

	public static int getLicenseHash(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("pref_license_hash", 0);
	}

	public static boolean isMonitoringEnabled(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_automatic_monitoring", true);
	}
	
	/**
	 * Fixed at 30 minutes; no preference is read.
	 */
	public static int getMonitoringIntervalMinutes(Context c)
	{
		return 30;
	}
	
	/**
	 * Sets pref_show_eula to false, so isEulaRequired returns false from then on.
	 */
	public static void acceptEula(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor e = prefs.edit();
		e.putBoolean("pref_show_eula", false);
		e.apply();
	}
	
	public static int getCountdownSecs(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt("pref_countdown_secs", 10);
	}
	
	public static long getLicenseExpiry(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getLong("pref_license_expiry", 0L);
	}

	public static boolean isShareData(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_share_data", true);
	}
	
	public static boolean isSoundNotification(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_sound_notification", true);
	}
	
	public static boolean isVibrateNotification(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getBoolean("pref_vibrate_notification", true);
	}

	public static String getReadingsServerUrl(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getString("pref_readings_server_url", "https://readings-service.example/");
	}
	
	/**
	 * Builds a fresh list with one CameraConfig for each index from 0 to
	 * Camera.getNumberOfCameras() - 1, each reading its own preferences; no other setting is
	 * loaded.
	 */
	public static ArrayList getCameraList(Context c)
	{
		ArrayList result = new ArrayList();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		int numCameras = Camera.getNumberOfCameras();
		for (int i=0; i<numCameras; i++)
		{
			CameraConfig config = new CameraConfig(i, prefs);
			result.add(config);
		}		
		return result;
	}
	
	/**
	 * Each read uses the same default as the matching static getter, so a fresh install gets a 10
	 * s countdown, 20 real-time measurements and a 90 s single stage.
	 */
	public static AppSettings load(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		AppSettings settings = new AppSettings();
		int numCameras = Camera.getNumberOfCameras();
		for (int i=0; i<numCameras; i++)
		{
			CameraConfig config = new CameraConfig(i, prefs);
			settings.cameras.add(config);
		}
		// The camera id is kept as a string, so it is parsed here; a non-numeric value makes
		// parseInt throw.
		settings.cameraIndex = Integer.parseInt(prefs.getString("pref_camera_id", "0"));
		settings.version = prefs.getInt("pref_version", 0);
		settings.countdownSecs = prefs.getInt("pref_countdown_secs", 10);
		settings.doseUnits = DoseUnit.fromLabel(prefs.getString("pref_dose_units", DEFAULT_DOSE_UNITS));
		settings.useLocation = prefs.getBoolean("pref_use_location", true);
		settings.shareData = prefs.getBoolean("pref_share_data", true);
		settings.realtimeMeasurementCount = prefs.getInt("pref_number_of_realtime_measurements", 20);
		settings.repeatMultiplier = prefs.getInt("pref_repeat_multiplier", 1);
		settings.soundNotification = prefs.getBoolean("pref_sound_notification", true);
		settings.vibrateNotification = prefs.getBoolean("pref_vibrate_notification", true);
		settings.licenseHash = prefs.getInt("pref_license_hash", 0);
		settings.licenseExpiry = prefs.getLong("pref_license_expiry", 0L);
		settings.singleStageSecs = prefs.getInt("pref_single_stage_secs", 90);
		settings.useLongThirdStage = prefs.getBoolean("pref_use_long_third_stage", false);
		settings.showEula = prefs.getBoolean("pref_show_eula", true);
		settings.automaticMonitoring = prefs.getBoolean("pref_automatic_monitoring", true);
		
		return settings;
	}
	
	/**
	 * Uses the camera selected by pref_camera_id at load time, or the index set later with
	 * setCameraIndex.
	 */
	public MeasurementConfig createMeasurement(ReadingType readingType)
	{
		return createMeasurement(readingType, this.cameraIndex);
	}
	
	/**
	 * Falls back to a config with a null camera when index is negative or past the end of the
	 * list. With two cameras, index 2 or -1 takes that branch. isRegiStar is always false in this
	 * overload.
	 */
	public MeasurementConfig createMeasurement(ReadingType readingType, int index)
	{
		MeasurementConfig result = null;
		if (index > -1 && this.cameras != null && this.cameras.size() > index)
		{
			CameraConfig cam = (CameraConfig) this.cameras.get(index);
			result = new MeasurementConfig(cam, this.doseUnits, this.shareData, this.soundNotification, this.vibrateNotification, this.singleStageSecs, this.useLongThirdStage, this.realtimeMeasurementCount, readingType, false);
		}
		else
		{
			result = new MeasurementConfig(null, this.doseUnits, this.shareData, this.soundNotification, this.vibrateNotification, this.singleStageSecs, this.useLongThirdStage, this.realtimeMeasurementCount, readingType, false);
		}
		return result;
	}

	/**
	 * index is used directly, so it must be a valid position in cameras; get throws
	 * IndexOutOfBoundsException otherwise.
	 */
	public MeasurementConfig createMeasurement(ReadingType readingType, int index, boolean isRegiStar)
	{
		CameraConfig cam = (CameraConfig) this.cameras.get(index);
		return new MeasurementConfig(cam, this.doseUnits, this.shareData, this.soundNotification, this.vibrateNotification, this.singleStageSecs, this.useLongThirdStage, this.realtimeMeasurementCount, readingType, isRegiStar);
	}

	/**
	 * Throws IndexOutOfBoundsException when cameraIndex is past the end of the list, as happens
	 * when no cameras are present.
	 */
	public CameraConfig getCurrentCamera()
	{
		return (CameraConfig) this.cameras.get(this.cameraIndex);
	}
	
	/**
	 * This and the other instance setters change only this object; nothing reaches the preferences
	 * until save runs.
	 */
	public void setCountdownSecs(int countdownSecs)
	{
		this.countdownSecs = countdownSecs;
	}
	
	public void setUseLocation(boolean useLocation)
	{
		this.useLocation = useLocation;
	}
	
	/**
	 * Returns the live list, so changes made through it are written by the next save.
	 */
	public ArrayList getCameras()
	{
		return this.cameras;
	}

	public void setRealtimeMeasurementCount(int realtimeMeasurementCount)
	{
		this.realtimeMeasurementCount = realtimeMeasurementCount;
	}

	public void setShareData(boolean shareData)
	{
		this.shareData = shareData;
	}

	/**
	 * Instance-only counterpart of the static setLicenseHash; it reaches the preferences only
	 * after save.
	 */
	public void setLicenseHashValue(int hashCode)
	{
		this.licenseHash = hashCode;
	}
	
	public void setSoundNotification(boolean soundNotify)
	{
		this.soundNotification = soundNotify;
	}
	
	public boolean isAutoMonitoring()
	{
		return this.automaticMonitoring;
	}
	
	/**
	 * cameras is assigned in the constructor, so this returns the list size, which is 0 on a
	 * device without cameras.
	 */
	public int getCameraCount()
	{
		return this.cameras != null ? this.cameras.size() : -1;
	}
	
	public void setCameraIndex(int index)
	{
		this.cameraIndex = index;
	}

	public void setUseLongThirdStage(boolean enabled)
	{
		this.useLongThirdStage = enabled;
	}
	
	public void setAutomaticMonitoring(boolean autoMonitoring)
	{
		this.automaticMonitoring = autoMonitoring;
	}

	public boolean isShowEula()
	{
		return showEula;
	}

	public void setShowEula(boolean showEula)
	{
		this.showEula = showEula;
	}
	
	/**
	 * Puts every field and then each camera's own keys into one editor, so a single apply commits
	 * them together. apply updates the in-memory preferences at once and writes to disk in the
	 * background.
	 */
	public void save(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefs.edit();
		// Written as a string so that load and getCameraId can read it back with getString.
		editor.putString("pref_camera_id", Integer.toString(this.cameraIndex));
		editor.putInt("pref_countdown_secs", this.countdownSecs);
		editor.putString("pref_dose_units", this.doseUnits.toString());
		editor.putBoolean("pref_use_location", this.useLocation);
		editor.putBoolean("pref_share_data", this.shareData);
		editor.putInt("pref_number_of_realtime_measurements", this.realtimeMeasurementCount);
		editor.putInt("pref_repeat_multiplier", this.repeatMultiplier);
		editor.putBoolean("pref_sound_notification", this.soundNotification);
		editor.putBoolean("pref_vibrate_notification", this.vibrateNotification);
		editor.putInt("pref_license_hash", this.licenseHash);
		editor.putLong("pref_license_expiry", this.licenseExpiry);
		editor.putInt("pref_single_stage_secs", this.singleStageSecs);
		editor.putBoolean("pref_use_long_third_stage", this.useLongThirdStage);
		editor.putBoolean("pref_show_eula", showEula);
		editor.putBoolean("pref_automatic_monitoring", automaticMonitoring);
		
		Iterator i = this.cameras.iterator();
		while (i.hasNext())
		{
			CameraConfig config = (CameraConfig) i.next();
			config.save(editor);
		}
		
		editor.apply();
	}
}
