/*
 * Runs three-stage measurements through the MeasurementRig rule. measureUpToTheLicenceCheck stores
 * camera 0's background from 20 dark frames, then starts a three-stage measurement and waits for
 * the licence-expired instruction. Each test then passes the licence check and feeds frames.
 * savedReadingShownOnTheRecordScreen waits for the record screen's intent and checks it against
 * the single saved row and its decrypted record.
 */
package com.alteno.gammapixlibrary;

import static com.alteno.gammapixlibrary.MeasurementRig.frame;
import static com.alteno.gammapixlibrary.MeasurementRig.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.alteno.gammapixlibrary.activity.RecordActivity;
import com.alteno.gammapixlibrary.d.StateId;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: a three-stage measurement to a saved reading and its record screen. */
@RunWith(RobolectricTestRunner.class)
public class ThreeStageTest {
    @Rule public final MeasurementRig rig = new MeasurementRig();
    /**
     * Assigned inside the await lambda, which cannot assign a local variable;
     * getNextStartedActivity removes the intent, so it is kept once found.
     */
    private Intent recordScreen;

    @Test
    public void hitsInTheFirstStageSaveAnAlarmReadingAndOpenItsRecord() throws Exception {
        measureUpToTheLicenceCheck();
        rig.passLicenceCheck();
        // Ten frames in stage one; "good" is 10 afterwards.
        byte[][] stage1 = frames(10, 10);
        stage1[3] = frame(10, 4);  // 4 hits against a background with none: Alarm after stage 1
        rig.feed(stage1);

        JSONObject reading = savedReadingShownOnTheRecordScreen("Alarm");
        // The 4 hits all come from the one frame replaced above.
        assertEquals(4, reading.getInt("number"));
        assertEquals(10, reading.getInt("good"));
        // After saving, the state machine goes back to INITIALIZED.
        rig.awaitState(StateId.INITIALIZED);
    }

    @Test
    public void darkFramesPausedAndResumedInStageTwoSaveAClearReading() throws Exception {
        measureUpToTheLicenceCheck();
        rig.passLicenceCheck();
        // 14 frames fill stage one and put 4 into stage two. The later total of 30 good frames
        // fits 10 frames per stage, which gives the 40% checked below.
        rig.feed(frames(14, 10));
        rig.press(ViewIds.progressCancelButton);  // its handler pauses
        rig.awaitState(StateId.MEASURE_RADIATION_USER_INTERRUPTED);
        rig.awaitText(StringResourceIds.caption_data_collection_interrupted);
        rig.awaitText(StringResourceIds.stage_x_of_y, 2, 3);
        assertTrue(rig.screenText().contains("40%"));
        rig.press(ViewIds.interuptResumeButton);
        // The camera has to be started again after resuming, before more frames are fed.
        rig.startCamera();
        // 14 frames plus 16 frames gives the 30 good frames checked below.
        rig.feed(frames(16, 10));

        JSONObject reading = savedReadingShownOnTheRecordScreen("Clear");
        // Dark frames give no hits.
        assertEquals(0, reading.getInt("number"));
        assertEquals(30, reading.getInt("good"));
    }

    /** The camera's background (20 dark frames, behind the licence check), then the three-stage button. */
    private void measureUpToTheLicenceCheck() {
        rig.measureBackgroundUpToTheLicenceCheck();
        // The background measurement also stops at a licence check, which has to be passed before
        // its frames are fed.
        rig.passLicenceCheck();
        rig.feed(frames(20, 10));
        // Waits until the background is stored for camera 0 before the done button is pressed.
        rig.await("background stored", () -> AppSettings.isCameraBackground(rig.app, 0));
        rig.press(ViewIds.backgroundEstablishedDoneButton);

        rig.press(ViewIds.measureThreeStageButton);
        rig.awaitState(StateId.MEASURE_RADIATION);
        rig.startCamera();
        // The measurement stops at the licence-expired instruction; each test passes the check
        // from here.
        rig.awaitText(StringResourceIds.instructions_license_expired);
    }

    /** The one saved reading (row and record, with location and sensors), opened on the record screen: its reading statistics. */
    private JSONObject savedReadingShownOnTheRecordScreen(String result) throws Exception {
        rig.await("the record screen", () -> (recordScreen = shadowOf(rig.activity).getNextStartedActivity()) != null);
        assertEquals(RecordActivity.class.getName(), recordScreen.getComponent().getClassName());
        // Reads through the service's own uploader database, so the row is the one the measurement
        // saved.
        try (Cursor rows = rig.service.uploader.database.getSuccessfulReadings(rig.app)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // The record screen's extra must hold this row's _id; the -1 default would fail the
            // check.
            assertEquals(rows.getLong(rows.getColumnIndexOrThrow("_id")),
                    recordScreen.getLongExtra("com.alteno.gammapixlibrary.recordId", -1));
            assertEquals(result, rows.getString(rows.getColumnIndexOrThrow("result_presented")));
            // The data column holds the full record as encrypted JSON.
            JSONObject record = new JSONObject(AesStringCipher.decrypt(rows.getString(rows.getColumnIndexOrThrow("data"))));
            assertFalse(record.isNull("location"));
            assertFalse(record.isNull("sensor"));
            JSONObject saved = record.getJSONObject("result");
            assertEquals(result, saved.getString("resultPresented"));
            // The result_msv_hr column must equal the record's radiationMode exactly.
            assertEquals(saved.getDouble("radiationMode"), rows.getDouble(rows.getColumnIndexOrThrow("result_msv_hr")), 0);
            // The "reading" object holds the statistics the tests check: hits in "number" and
            // usable frames in "good".
            return saved.getJSONObject("reading");
        }
    }
}
