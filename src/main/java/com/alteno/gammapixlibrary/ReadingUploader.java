/*
 * Builds reading records from a measurement and its context (location, sensors, device and build
 * details), stores them through ReadingDatabase, and sends stored readings to the readings server.
 * saveReading and recordReading assemble a ReadingRecord and hand it to the database. saveFailure
 * reuses recordReading, carrying the failure in a CameraSettings. startUpload starts an
 * UploadThread that takes batches from the database and sends each through postReadings.
 * postReadings gets a token, then a nonce, and then posts the readings with that nonce, using
 * postForm for each HTTP POST and its JSON reply.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.alteno.gammapixlibrary.measurement.MeasurementConfig;
import com.alteno.metrics.BuildInfo;
import com.alteno.metrics.CameraSettings;
import com.alteno.metrics.FailureMode;
import com.alteno.metrics.InitiationRecord;
import com.alteno.metrics.LocationFix;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingRecord;
import com.alteno.metrics.SensorReading;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@SuppressWarnings("FieldCanBeLocal")
public class ReadingUploader {
    /**
     * Default of the pref_readings_server_url setting (AppSettings.getReadingsServerUrl). Every
     * endpoint below is that base plus a path, so it must end with a slash.
     */
    static final String baseGammaPixUrl = "https://readings-service.example/";
    /**
     * Opened by the constructor; UploadThread reads and flags batches through it directly.
     */
    public ReadingDatabase database = null;

    /**
     * Reads the last battery broadcast, which registerReceiver with a null receiver returns
     * without registering anything. A full battery reports 100. Otherwise the value is level times
     * 100 over scale, rounded, so level 45 of scale 50 gives 90. Without a broadcast the value
     * stays Integer.MIN_VALUE.
     */
    private double getBatteryLevel(Context context) {
        double batteryLevel = Integer.MIN_VALUE;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (intent != null) {
            int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL)
                // fully charged
                batteryLevel = 100.0;
            else {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                batteryLevel = (Math.round((double)level * 100 / (double)scale));
            }
        }

        return batteryLevel;
    }

    /**
     * Posts the form fields to url and returns the reply body parsed as a JSON object. It returns
     * null when the status is not 200, when the transfer throws, or when the body is empty. The
     * field version=1 is appended to the caller's own list before encoding. A non-empty body that
     * is not a JSON object makes a JSONException reach the caller. Being static and synchronized,
     * posts from any instance run one at a time.
     */
    private static synchronized JSONObject postForm(
            final Context context,
            final String url,
            final List params) throws UnsupportedEncodingException, JSONException {
        BasicHttpParams httpParams = new BasicHttpParams();
        // Milliseconds, used for both the connect timeout and the read timeout, so each can wait
        // up to 90 seconds.
        int UPLOAD_TIMEOUT = 90000;
        HttpConnectionParams.setConnectionTimeout(httpParams, UPLOAD_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, UPLOAD_TIMEOUT);
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        HttpPost httppost = new HttpPost(url);
        String responseText = "";

        params.add(new BasicNameValuePair("version", "1"));
        httppost.setEntity(new UrlEncodedFormEntity(params));

        try {
            HttpResponse response = httpclient.execute(httppost);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                HttpEntity entity = response.getEntity();
                String data;
                InputStream inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder sbResponse = new StringBuilder();
                // readLine strips line endings, so each line gets a newline back; the JSON parser
                // ignores it.
                while ((data = reader.readLine()) != null) {
                    sbResponse.append(data).append("\n");
                }
                responseText = sbResponse.toString();
                reader.close();
            }

        } catch (MalformedChunkCodingException e) {
            PixUtils.logException(e);
            PixUtils.logMessage("MalformedChunkCodingException!!!");
        } catch (Exception e) {
            PixUtils.logMessage(e.toString());
        }
        // Each post builds its own client, so its connections are closed here.
        httpclient.getConnectionManager().shutdown();

        JSONObject parsed = null;

        // Any status other than 200, and any caught failure, leaves responseText empty and so
        // yields null.
        if (responseText.length() != 0) {

            parsed = new JSONObject(responseText);
        }

        return parsed;
    }

    /**
     * Sends a JSON array of readings in three posts. Device details go to gettoken for a token.
     * The same details plus the token go to getnonce for a nonce. The readings, each stamped with
     * that nonce and the current upload time, go to readings. Returns the server's message, a
     * failure text when a step gets no reply or throws, or an empty string when readings is empty
     * or context is null.
     */
    public static synchronized String postReadings(
            final Context context,
            final String readings
    ) {

        PixUtils.logMessage("Upload Results");

        String result = "";

        if (readings.length() > 0 && context != null) {
            final String baseUrl = AppSettings.getReadingsServerUrl(context);
            final String getTokenUrl = baseUrl + "gettoken";
            final String getNonceUrl = baseUrl + "getnonce";
            final String postReadingsUrl = baseUrl + "readings";
            JSONObject uresult;
            String deviceId;
            List params = new ArrayList<>();
            // The platform's per-device ANDROID_ID identifies the phone in each request.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            params.add(new BasicNameValuePair("deviceid", deviceId));
            params.add(new BasicNameValuePair("timestamp", PixUtils.timestamp()));
            params.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
            params.add(new BasicNameValuePair("model", Build.MODEL));
            params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
            try {
                // A null reply means no usable token came back, so nothing further is sent.
                uresult = postForm(context, getTokenUrl, params);
                if (uresult == null) {
                    PixUtils.logMessage("  Upload Results failed get token");
                    return "Upload Results failed get token";
                }
                String token = uresult.getString("token");
                PixUtils.logMessage("token received");
                PixUtils.logMessage("status=" + uresult.getInt("status"));

                // The token joins the same list, which already holds the device fields and the
                // version field postForm appended.
                params.add(new BasicNameValuePair("token", token));
                uresult = postForm(context, getNonceUrl, params);
                if (uresult == null) {
                    PixUtils.logMessage(" Upload Results failed get nonce");
                    return "Upload Results failed get nonce";
                }
                String snonce = uresult.getString("nonce");
                PixUtils.logMessage("nonce=" + snonce);
                PixUtils.logMessage("status=" + uresult.getInt("status"));
                // readings must parse as a JSON array of objects, as buildUploadPayload produces;
                // any other text ends in the handler below.
                JSONArray submissions = new JSONArray(readings);
                final int size = submissions.length();
                for (int pos = 0; pos < size; pos++) {
                    JSONObject submission = submissions.getJSONObject(pos);
                    // Each record gets the new nonce and upload time, replacing whatever values it
                    // carried.
                    submission.remove("nonce");
                    submission.remove("timeOfUpload");
                    submission.put("nonce", snonce);
                    submission.put("timeOfUpload", PixUtils.timestamp());
                }
                String json = submissions.toString();
                // The readings post carries only the device id, the nonce and the stamped array,
                // plus the version field postForm adds; the token is not sent again.
                List<BasicNameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("deviceid", Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)));
                postParams.add(new BasicNameValuePair("nonce", snonce));
                postParams.add(new BasicNameValuePair("readings", json));
                PixUtils.logTrace(" readings=" + readings);
                uresult = postForm(context, postReadingsUrl, postParams);
                result = uresult.getString("message");

            } catch (Exception e) {
                PixUtils.logException(e);
                PixUtils.logMessage(" upload exception" + e.getMessage());
                // Errors come back as text, not as an exception, so UploadThread sees them as a
                // refused upload and stops its loop.
                result = "upload exception " + e.getMessage();
            }
        }
        else {
            PixUtils.logMessage(" nothing to upload");
        }
        return result;
    }

    /**
     * Opens the database right away; it stays open until closeDatabase.
     */
    public ReadingUploader(final Context context) {
        database = new ReadingDatabase(context);
    }

    /**
     * Builds a record for a finished measurement and stores it. Returns the reading time from the
     * database, or -1 when the record could not be built or stored. measConfig must be non-null.
     * posMgr and monitor may be null, which leaves the location fields at their defaults and the
     * sensor snapshot null.
     */
    public synchronized long saveReading(
            final Context context,
            final RadiationResult result,
            final ArrayList stats,
            final MeasurementConfig measConfig,
            final PositionManager posMgr,
            final SensorMonitor monitor,
            boolean calibrated) {

        // Defaults used when there is no fix: raw coordinates 0, coarse ones "0", and -1 for
        // accuracy, speed and bearing.
        double lat = 0;
        double lon = 0;
        String elat = "";
        String elon = "";
        String alt="";
        String dlat = "0";
        String dlon = "0";
        double acc = -1;
        double vacc = -1;
        double speed = -1;
        String timestamp = "";
        double bearing = -1;
        Location l = null;
        String address = "";

        if (posMgr != null) {
            PixUtils.logMessage("positionManager != null");
            l = posMgr.getLocation();
        }
        else {
            PixUtils.logMessage("positionManager == null");
        }

        if (l != null) {

            lat = l.getLatitude();
            lon = l.getLongitude();
            alt = Double.toString(l.getAltitude());
            DecimalFormat fmt0 = new DecimalFormat("###.######");
            // Coarsen coordinates to multiples of 1/600 of a degree.
            dlat = fmt0.format((int)(lat*600.0+0.5)/600.0);
            // For example, 40.12345 times 600 is 24074.07; adding 0.5 and truncating gives 24074,
            // and 24074/600 prints as 40.123333. The int cast truncates toward zero, so -75.5
            // gives -45300 + 0.5 = -45299.5, truncated to -45299, which prints as -75.498333.
            dlon = fmt0.format((int)(lon*600.0+0.5)/600.0);
            acc = l.getAccuracy();
            // No vertical accuracy is taken from the fix; 0 is recorded whenever a fix exists.
            vacc = 0;
            speed = l.getSpeed();
            bearing = l.getBearing();
            address = posMgr.getAddress();
            timestamp = PixUtils.formatTimestamp(l.getTime());
        }

        // Encryption failures are logged and leave elat and elon empty. Without a fix, the values
        // encrypted are those of 0.0.
        try {
            LocationEncrypt enc = new LocationEncrypt();
            elat = enc.Encrypt(Double.toString(lat));
            elon = enc.Encrypt(Double.toString(lon));
        }
        catch (Exception e)
        {
            PixUtils.logException(e);
        }

        // Raw, unrounded coordinates, such as "0.0,0.0" without a fix. The database encrypts this
        // string, and ResultRecord and SavedReading split it on the comma.
        String loc = Double.toString(lat) + "," + Double.toString(lon);

        LocationFix locationFix = null;
        ReadingRecord submission = null;

        try {
            locationFix = new LocationFix(true,
                    "none",
                    elat,
                    elon,
                    alt,
                    dlat,
                    dlon,
                    acc,
                    vacc,
                    speed,
                    timestamp,
                    bearing);
        }
        catch (IllegalArgumentException e) {
            PixUtils.logException(e);
        }

        // May be null; the camera index then stays -1 and frontFacing stays false.
        CameraConfig config = measConfig.getImageSource();

        try {
            String timeOfDispatch = PixUtils.timestamp();
            InitiationRecord initiationRecord = new InitiationRecord(measConfig.getMeasurementMode(),
                    null,
                    timeOfDispatch,
                    0,
                    null,
                    null,
                    null);
            int cameraId = -1;
            if (config != null)
                cameraId = config.getIndex();

            // If this constructor rejects its arguments, submission stays null, so addReading
            // stores nothing and returns -1.
            submission = new ReadingRecord (
                    createAppInfo(context, cameraId),
                    false, result, buildSnapshot(monitor, context), null,
                    locationFix,
                    PixUtils.timestamp(), timeOfDispatch,
                    initiationRecord,
                    stats,
                    7, null, null);
        }
        catch (IllegalArgumentException e) {
            PixUtils.logException(e);
        }

        boolean frontFacing = false;
        if (config != null)
            frontFacing = config.isAvailable();

        return database.addReading(submission, loc, address, frontFacing, calibrated);
    }


    /**
     * Describes the app and device. Version name and code come from the package manager, falling
     * back to "Unknown" and Integer.MIN_VALUE when the package is not found. Build user, build
     * time and package are fixed strings. The platform's build fields and ANDROID_ID are added,
     * and the camera index is passed as text, so -1 becomes "-1". Returns null if BuildInfo
     * rejects the values.
     */
    public BuildInfo createAppInfo(final Context appContext, final int cameraId) {

        String versionName;
        int    versionCode = Integer.MIN_VALUE;
        String os = "Android";
        String buildUser = "builder";
        String buildTime = "2015-02-24T17:04:23.736-0500";
        String appPackage = "com.example.GammaPixLite";
        BuildInfo bld = null;
        try {

            try {
                versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException nameNotFound) {
                versionName = "Unknown";
                PixUtils.logException(nameNotFound);
            }
            try {
                versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            }
            catch (PackageManager.NameNotFoundException nameNotFound) {
                PixUtils.logException(nameNotFound);
            }
            String osVersion = android.os.Build.VERSION.RELEASE;
            String deviceManufacturer = android.os.Build.MANUFACTURER;
            String deviceModel = android.os.Build.MODEL;
            String deviceBrand = android.os.Build.BRAND;
            String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            bld = new BuildInfo(buildUser,
                    buildTime,
                    versionCode,
                    versionName,
                    appPackage,
                    osVersion,
                    os,
                    deviceManufacturer,
                    deviceModel,
                    deviceBrand,
                    deviceId,
                    Integer.toString(cameraId));
        }

        catch (IllegalArgumentException e) {
            PixUtils.logException(e);
        }

        return(bld);
    }

    /**
     * Captures the current sensor values and battery level, or returns null without a monitor. The
     * elapsed-time argument is whole seconds since boot, truncated, so 90500 ms of elapsedRealtime
     * gives 90.
     */
    public SensorReading buildSnapshot(final SensorMonitor monitor,final Context context) {
        SensorReading snapshot = null;
        if (monitor != null)
            snapshot = new SensorReading(
                    null,
                    Double.NaN, Double.NaN,
                    monitor.getPressure(), monitor.getAmbientTemperature(), monitor.getHumidity(),
                    monitor.getLight(),
                    monitor.getLinearAccelerationReadings(), monitor.getGravityReadings(),
                    monitor.getMagneticFieldReadings(), monitor.getOrientation(),
                    monitor.getProximity(),
                    TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()),
                    Double.NaN, Double.NaN,
                    null,
                    getBatteryLevel(context));

        return(snapshot);
    }

    /**
     * Maps a reading time returned by saveReading to its row id.
     */
    public synchronized long findIdByTime(final long time) {
        return database.findIdByTime(time);
    }

    public synchronized void closeDatabase(final Context context) {
        if (database != null && context != null) {
            database.close(context);
        }
    }

    /**
     * Stores a record that has camera settings but no result and no stats, such as a failure from
     * saveFailure. config and its image source must be non-null, since the camera index,
     * front-facing and calibrated flags are all read from it. The insert's return value is
     * dropped, so callers cannot tell whether a row was written.
     */
    public synchronized void recordReading(
            final Context context,
            final CameraSettings settings,
            final MeasurementConfig config,
            final PositionManager posMgr,
            final SensorMonitor monitor
    ) {

        double lat = 0;
        double lon = 0;
        String elat = "0";
        String elon = "0";
        String alt="";
        String dlat = "0";
        String dlon = "0";
        double acc = -1;
        double vacc = -1;
        double speed = -1;
        // Without a fix the location time is now, whereas saveReading leaves it empty.
        String timestamp = PixUtils.timestamp();
        double bearing = -1;
        Location l = null;
        String address = "";

        if (posMgr != null)
            l = posMgr.getLocation();

        if (l != null) {

            lat = l.getLatitude();
            lon = l.getLongitude();
            alt = Double.toString(l.getAltitude());
            DecimalFormat fmt0 = new DecimalFormat("###.######");
            // Coarsen coordinates to multiples of 1/600 of a degree.
            dlat = fmt0.format((int)(lat*600.0+0.5)/600.0);
            dlon = fmt0.format((int)(lon*600.0+0.5)/600.0);
            acc = l.getAccuracy();
            vacc = 0;
            speed = l.getSpeed();
            bearing = l.getBearing();
            address = posMgr.getAddress();
            timestamp = PixUtils.formatTimestamp(l.getTime());
        }

        try {
            // On failure elat and elon keep "0", whereas saveReading leaves them empty.
            LocationEncrypt enc = new LocationEncrypt();
            elat = enc.Encrypt(Double.toString(lat));
            elon = enc.Encrypt(Double.toString(lon));
        }
        catch (Exception e) {
            PixUtils.logException(e);
        }

        LocationFix locationFix = null;
        ReadingRecord submission = null;

        try {
            locationFix = new LocationFix(true,
                    null,
                    elat,
                    elon,
                    alt,
                    dlat,
                    dlon,
                    acc,
                    vacc,
                    speed,
                    timestamp,
                    bearing);
        }
        catch (IllegalArgumentException e) {
            PixUtils.logException(e);
        }

        try {
            String timeOfDispatch = PixUtils.timestamp();
            InitiationRecord initiationRecord = new InitiationRecord(config.getMeasurementMode(),
                    null,
                    timeOfDispatch,
                    0,
                    null,
                    null,
                    null);

            submission = new ReadingRecord (
                    createAppInfo(context, config.getImageSource().getIndex()),
                    false,
                    null,
                    buildSnapshot(monitor, context),
                    settings,
                    locationFix,
                    timeOfDispatch, null,
                    initiationRecord,
                    null,
                    7, null, null);
        }
        catch (IllegalArgumentException e) {
            PixUtils.logException(e);
        }

        // Same raw lat,lon text as in saveReading, encrypted later by the database.
        String loc = Double.toString(lat) + "," + Double.toString(lon);
        database.addReading(submission, loc, address, config.getImageSource().isAvailable(), config.getImageSource().isCalibrated());
    }

    /**
     * Records a failed measurement, with the failure mode and message carried in a CameraSettings.
     * With no position or sensor monitor, the location is 0,0 and the snapshot is null. config
     * must be non-null, as recordReading requires.
     */
    public void saveFailure(final Context context, final FailureMode failureMode, final String errorMsg, final MeasurementConfig config) {

        PixUtils.logMessage("Adding Failure result:  " + failureMode.toString() + " - " + errorMsg);

        recordReading(
                context,
                new CameraSettings("No lib", 0, 0, null, failureMode, errorMsg, 0),
                config,
                // No position, so leave this null.
                null,
                // No Sensor information, so leave this null.
                null
        );
    }

    /**
     * Starts a new background upload thread on each call, but only when data sharing is enabled in
     * settings and the database exists.
     */
    public synchronized void startUpload(final Context context) {
        if (AppSettings.isShareData(context) && database != null) {
            new UploadThread(this, context).start();
        }
    }

}
