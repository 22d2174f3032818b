/*
 * Robolectric tests of CameraManager with one rear camera: the setup builds a manager with a
 * listener that records camera events and counts frames passed on, then feeds the first frame the
 * manager uses as its test. Frames are delivered with the shadow camera's invokePreviewCallback,
 * the same path a real preview takes. After setup the camera is ready and no frame has been passed
 * on, so each test starts from that baseline.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.alteno.gammapixlibrary.d.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The measurements' camera: its frame test, its preview surface and its release. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    /**
     * Every onCameraStatus event in arrival order, compared as a whole list.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * Counts frames the manager forwarded to onFrame; test frames are not counted.
     */
    private int framesHandedOn;
    private CameraManager manager;
    private Camera camera;

    @Before
    public void openTestedCamera() {
        MeasurementRig.cameras(Camera.CameraInfo.CAMERA_FACING_BACK);
        Application app = RuntimeEnvironment.getApplication();
        // Camera 0 with the app's default preferences; the listener only records what it is given.
        manager = new CameraManager(new CameraConfig(0, PreferenceManager.getDefaultSharedPreferences(app)), app,
                new FrameListener() {
                    @Override public void onFrame(byte[] imageData, int w, int h) { framesHandedOn++; }
                    @Override public void onCameraStatus(Event event) { events.add(event); }
                });
        // Kept so the tests can reach the shadow of the camera the manager opened.
        camera = manager.camera;
        shadowOf(Looper.getMainLooper()).idle();  // the preview starts on the main thread
        // Luma 10 with no hits fills the frame, so the test frame passes and produces exactly one
        // CAMERA_READY and no forwarded frame.
        shadowOf(camera).invokePreviewCallback(MeasurementRig.frame(10, 0));  // the test frame, filled
        assertEquals(List.of(Event.CAMERA_READY), events);
    }

    @Test
    public void aNewSurfaceKeepsTheCameraUntilShutdownReleasesIt() {
        SurfaceHolder holder = manager.previewView.getHolder();
        // Destroying and recreating the surface with a 1 by 1 size imitates leaving and returning
        // to the app.
        manager.previewView.surfaceDestroyed(holder);  // the app goes to the background and returns
        manager.previewView.surfaceCreated(holder);
        manager.previewView.surfaceChanged(holder, 0, 1, 1);
        // The surface cycle must not release the camera; only shutdownCamera does.
        assertFalse(shadowOf(camera).isReleased());
        shadowOf(camera).invokePreviewCallback(MeasurementRig.frame(10, 0));
        // The first frame after the surface cycle is forwarded, so no new test frame is demanded.
        assertEquals(1, framesHandedOn);

        manager.shutdownCamera();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aNewPreviewSizeThatTheCameraLeavesUnfilledFailsTheFrameTest() {
        // Changing the preview size starts a new frame test on the next frame.
        assertTrue(manager.setPreviewSize(320, 240));
        shadowOf(Looper.getMainLooper()).idle();
        // Queues a buffer so the camera has one to hand back.
        manager.requeueBuffer();
        List<byte[]> queued = shadowOf(camera).getAddedCallbackBuffers();
        // The buffer comes back untouched, as a camera that did not fill it would return it.
        shadowOf(camera).invokePreviewCallback(queued.get(queued.size() - 1));  // handed back as it was queued
        // The unfilled frame fails the test: no second CAMERA_READY is sent and nothing is
        // forwarded.
        assertEquals(List.of(Event.CAMERA_READY), events);
        assertEquals(0, framesHandedOn);
    }
}
