/*
 * Checks that records saved by the service reach a loopback readings server only when the network
 * is up and data sharing is on, and only under a nonce that the same server issued. Each test
 * drives the service directly through onResults and uploadReadings. It then waits for the app's
 * UploadThread instances before reading the records table back as "successful:uploaded" pairs.
 * setUp must store the server URL, device id, battery state and camera before the service is
 * created, with the network down, so the EULA failure saved at creation stays pending. The relay
 * splits one configured URL across two servers so the readings post carries a nonce its receiver
 * never issued.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.alteno.gammapix.GammaPixLiteService;
import com.alteno.metrics.RadiationResult;
import com.alteno.metrics.ReadingType;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ReadingsServer;

/** Issue 7: saved readings and failure records go to the readings server (here on loopback). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Shared application context: settings, preferences, the record database and system services
     * all live here, and the service built in setUp runs on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReadingsServer server = new ReadingsServer();
    private GammaPixService service;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, and baseUrl reflects it. The URL has to be in the
        // preferences before the service is created below.
        server.start(0);
        setServerUrl(server.baseUrl());
        // Becomes the post's "deviceid" field, checked as "device-7" in the first test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // Sticky, so the app can read a full battery at any later time without a live broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // Offline from the start, so the failure saved during onCreate cannot be uploaded before
        // the tests inspect it.
        setNetwork(false);
        MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK);   // the app needs a camera (GAPS 9)
        // A fresh install still owes the EULA: onCreate saves that failure through recordFailure.
        service = Robolectric.buildService(GammaPixLiteService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadPostsPendingRecordsOnceAndDropsSentFailures() throws Exception {
        // onResults also tries an upload, but with no network nothing is sent. The rows are the
        // EULA failure (0:0), then the two readings (1:0 each).
        saveReading("Clear");
        saveReading("Alarm");
        assertEquals(List.of("0:0", "1:0", "1:0"), rows());   // offline: nothing sent yet

        setNetwork(true);
        // A single post carries all three pending records.
        upload();
        List<Map<String, String>> posts = server.received();
        assertEquals(1, posts.size());
        Map<String, String> post = posts.get(0);
        assertEquals("device-7", post.get("deviceid"));
        JSONArray sent = new JSONArray(post.get("readings"));
        assertEquals(3, sent.length());
        for (int i = 0; i < sent.length(); i++) {
            // Every record in the batch carries the same nonce as the post that holds it.
            assertEquals(post.get("nonce"), sent.getJSONObject(i).getString("nonce"));
        }
        assertTrue(sent.toString().contains("Haven't finished reading EULA"));
        // The two readings stay with uploaded set to 1, and the failure row is deleted, so three
        // rows become two.
        assertEquals(List.of("1:1", "1:1"), rows());   // readings kept and marked, failure deleted

        // No record is pending any more, so this upload sends nothing and the count stays at 1.
        upload();
        assertEquals(1, server.received().size());
    }

    @Test
    public void recordsStayPendingWhenSharingIsOffOrTheNonceIsRefused() throws Exception {
        saveReading("Clear");
        setNetwork(true);
        // Network up but sharing off: no post at all, and both rows keep uploaded 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_share_data", false).commit();
        upload();
        assertEquals(List.of(), server.received());
        assertEquals(List.of("0:0", "1:0"), rows());

        // Token and nonce come from our server, the readings go to another that never issued them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_share_data", true).commit();
        ReadingsServer other = new ReadingsServer();
        other.start(0);
        // The token and nonce requests still go to server, and only the readings post is diverted
        // to other.
        HttpServer relay = relay(server, other);
        try {
            // The trailing slash makes request paths arrive at the relay as "/readings" and the
            // like, which the relay maps back.
            setServerUrl("http://127.0.0.1:" + relay.getAddress().getPort() + "/");
            upload();
        } finally {
            relay.stop(0);
            other.stop();
        }
        // The refused batch leaves everything pending, including the failure record.
        assertEquals(List.of("readings: unknown nonce"), other.refusals());
        assertEquals(List.of(), other.received());
        assertEquals(List.of("0:0", "1:0"), rows());
    }

    /** Saves a reading the way a finished measurement does (onResults -> saveReading, uploadReadings). */
    private void saveReading(String verdict) throws InterruptedException {
        // Only the verdict and a mode of 0.5 are given, enough for onResults to store a successful
        // reading.
        RadiationResult result = new RadiationResult("{\"resultPresented\":\"" + verdict + "\",\"radiationMode\":0.5}");
        service.onResults(result, AppSettings.load(app).createMeasurement(ReadingType.THREE_STAGE), false);
        // onResults starts an upload thread of its own, which has to finish before rows() reads
        // the table.
        joinUploads();
    }

    private void upload() throws InterruptedException {
        service.uploadReadings();
        joinUploads();
    }

    /** Bounded wait for the upload threads the app started. */
    private static void joinUploads() throws InterruptedException {
        // Scans every live thread and joins only UploadThread ones, each for at most 10 s. The
        // assertion fails the test if one is still running.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof UploadThread) {
                thread.join(10_000);
                assertTrue("upload still running", !thread.isAlive());
            }
        }
    }

    /** "successful:uploaded" per stored record, oldest first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = RecordDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT successful, uploaded FROM records ORDER BY _id", null)) {
            while (c.moveToNext()) {
                // For example a saved reading not yet sent gives "1:0".
                rows.add(c.getInt(0) + ":" + c.getInt(1));
            }
        }
        return rows;
    }

    private void setServerUrl(String url) {
        // commit() writes synchronously, so the app sees the new URL on its next read.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_readings_server_url", url).commit();
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees "offline". The non-null value is a connected
        // Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Forwards each form post: readings to {@code readings}, everything else to {@code tokens}. */
    private static HttpServer relay(ReadingsServer tokens, ReadingsServer readings) throws IOException {
        // Port 0 again gives a free loopback port, which the test reads back through getAddress().
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            // Drops the leading slash so the path can be appended to the chosen server's base URL.
            String path = exchange.getRequestURI().getPath().substring(1);
            String base = path.equals("readings") ? readings.baseUrl() : tokens.baseUrl();
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setDoOutput(true);
            // The content type and body are copied unchanged, so the target parses the same form
            // the app sent.
            c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            c.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            byte[] reply = c.getInputStream().readAllBytes();
            // The app gets the target's status code and body as they came, with the length taken
            // from the bytes read.
            exchange.sendResponseHeaders(c.getResponseCode(), reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        relay.start();
        return relay;
    }
}
