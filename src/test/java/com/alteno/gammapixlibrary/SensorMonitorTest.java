/*
 * Feeds one gravity event and one magnetic-field event through Robolectric's SensorManager shadow
 * to a started SensorMonitor. It then checks that getOrientation returns three angles in degrees,
 * each near zero.
 */
package com.alteno.gammapixlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/** The sensors a reading saves. */
@RunWith(RobolectricTestRunner.class)
public class SensorMonitorTest {
    @Test
    public void orientationOfAnUprightPhoneFacingNorthIsThreeAnglesInDegrees() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added to the shadow before start is called and before any event is
        // sent.
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        SensorMonitor monitor = new SensorMonitor();
        monitor.start(app);
        // Upright, screen to the south: gravity along the phone's y axis, the field north (out of
        // the back, -z) and down (-y).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[] {0, 9.81f, 0}).build());
        // Both a gravity reading and a field reading are in place before getOrientation is read.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {0, -30, -20}).build());

        List<?> orientation = monitor.getOrientation();
        assertEquals(3, orientation.size());
        // The tolerance is half a degree per angle; the cast requires each list element to be a
        // Double.
        for (Object angle : orientation) assertEquals(0, (Double) angle, 0.5);  // azimuth north, pitch and roll level
    }
}
