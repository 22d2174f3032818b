/*
 * Robolectric tests of the Detect tab's first run, driven through MeasurementRig: they check the
 * licence file installed on first start, then walk the background measurement through the licence
 * screen, a pause, uncovered-camera frames and screen recreation. Each test waits on the service
 * state or on text shown on the Detect tab, since the work runs on other threads and the looper.
 * Licence acceptance is reproduced by the rig, not by the engine, so every measuring test first
 * reaches the licence check and then steps past it.
 */
package com.alteno.gammapixlibrary;

import static com.alteno.gammapixlibrary.MeasurementRig.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alteno.gammapixlibrary.d.StateId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 3: the Detect tab's first run, the licence install and the camera's background. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * A fresh rig per test: one rear camera, EULA accepted, zero-second countdown.
     */
    @Rule public final MeasurementRig rig = new MeasurementRig();

    @Test
    public void firstRunInstallsTheBundledLicenceAndShowsTheInitializationScreen() throws Exception {
        rig.openMainScreen();

        rig.awaitState(StateId.UNINITIALIZED);
        rig.awaitText(StringResourceIds.caption_needs_init);
        assertTrue(rig.screenText().contains(rig.app.getString(StringResourceIds.button_initialize)));
        // The bundled licence is compared byte for byte with the installed file, decoded as
        // ISO-8859-1 so each byte maps to one char both ways.
        String bundled = PixUtils.readRawResource(rig.app, RawIds.gammapix);
        File installed = new File(rig.app.getFilesDir(), "gammapix.license");
        assertEquals(bundled, new String(Files.readAllBytes(installed.toPath()), StandardCharsets.ISO_8859_1));
        // The stored hash is the String hashCode of the bundled text; an expiry of 0 is what the
        // settings hold after this install.
        assertEquals(bundled.hashCode(), AppSettings.getLicenseHash(rig.app));
        assertEquals(0, AppSettings.getLicenseExpiry(rig.app));
    }

    @Test
    public void backgroundStopsAtTheLicenceCheckAndBehindItIsMeasuredAcrossAPauseAndStored() {
        rig.measureBackgroundUpToTheLicenceCheck();
        // Stopped at the licence error, nothing has been stored for camera 0.
        assertFalse(AppSettings.isCameraBackground(rig.app, 0));

        rig.passLicenceCheck();
        // Eight dark frames without hits reach the analyzer before the pause.
        rig.feed(frames(8, 10));
        // Cancel in the progress screen pauses the measurement, which the service reports as a
        // user interruption.
        rig.press(ViewIds.progressCancelButton);  // its handler pauses
        rig.awaitState(StateId.MEASURE_BACKGROUND_USER_INTERRUPTED);
        rig.awaitText(StringResourceIds.caption_data_collection_interrupted);
        rig.press(ViewIds.interuptResumeButton);
        // Resuming opens a new preview, so a fresh test frame must be given before more frames can
        // be fed.
        rig.startCamera();
        // Twelve more dark frames after the resume complete the background.
        rig.feed(frames(12, 10));

        rig.awaitText(StringResourceIds.caption_background_established);
        // The stored flag is awaited separately since storage can finish after the screen appears.
        rig.await("background stored", () -> AppSettings.isCameraBackground(rig.app, 0));
        rig.press(ViewIds.backgroundEstablishedDoneButton);
        rig.awaitState(StateId.INITIALIZED);
        rig.awaitText(StringResourceIds.three_stage_button);
    }

    @Test
    public void uncoveredCameraFramesEndOnTheCameraUncoveredScreen() {
        rig.measureBackgroundUpToTheLicenceCheck();
        rig.passLicenceCheck();
        // Bright frames (luma 200) end the background measurement as bad frames, and nothing is
        // stored.
        rig.feed(frames(3, 200));

        rig.awaitState(StateId.MEASURE_BACKGROUND_BAD_FRAMES);
        rig.awaitText(StringResourceIds.caption_error_processing_images);
        assertFalse(AppSettings.isCameraBackground(rig.app, 0));
    }

    @Test
    public void licenceErrorScreenTurnedWithTheDeviceGivesWayToTheScreenOfTheServiceState() {
        rig.measureBackgroundUpToTheLicenceCheck();
        // Recreating the activity replaces the licence error screen with the screen of the
        // service's current state, the initialization screen.
        rig.activity = rig.screen.recreate().get();

        rig.awaitText(StringResourceIds.caption_needs_init);
        rig.press(ViewIds.startButton);
        rig.awaitText(StringResourceIds.caption_registration_unavailable);
    }

    @Test
    public void howToCoverScreenTurnedWithTheDeviceGivesWayToTheScreenOfTheServiceState() {
        rig.measureBackgroundUpToTheLicenceCheck();
        rig.passLicenceCheck();
        rig.feed(frames(3, 200));
        rig.press(ViewIds.uncoveredMoreButton);
        rig.awaitText(StringResourceIds.caption_how_to_cover);
        // The how-to-cover help screen also gives way to the initialization screen after
        // recreation.
        rig.activity = rig.screen.recreate().get();

        rig.awaitText(StringResourceIds.caption_needs_init);
    }

    @Test
    public void startTappedBeforeTheServiceIsBoundAgainDoesNothingAndTheScreenComesBack() {
        rig.openMainScreen();
        rig.awaitText(StringResourceIds.caption_needs_init);
        // Pause, stop, restart and resume rebind the screen; the service connection has not been
        // delivered yet.
        rig.screen.pause().stop().restart().resume();  // back on the screen: bound again, not yet connected
        // The click has a handler, so performClick returns true, but with no service connection
        // nothing changes.
        assertTrue(rig.activity.findViewById(ViewIds.startButton).performClick());

        // press idles the looper until the button is usable, which lets the connection arrive
        // before the second tap starts the flow.
        rig.press(ViewIds.startButton);
        rig.awaitText(StringResourceIds.caption_registration_unavailable);
    }
}
