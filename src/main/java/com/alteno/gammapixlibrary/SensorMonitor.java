/*
 * Collects readings from the device's environmental and motion sensors between start and stop.
 * start clears every value and registers this object with each sensor type it looks up.
 * onSensorChanged routes each event by comparing its sensor with the stored references. Scalar
 * sensors keep their latest value. For the three vector sensors, the stored x, y, z list is
 * replaced only by a sample of greater magnitude. Gravity and magnetic values are also copied raw
 * on every event to feed getOrientation. Getters return NaN or null until a sensor has reported.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.ArrayList;

class SensorMonitor implements SensorEventListener
{
	private SensorManager sensorManager = null;

	private Sensor pressureSensor = null;
	private Sensor ambientTemperatureSensor = null;
	private Sensor lightSensor = null;
	private Sensor humiditySensor = null;
	private Sensor proximitySensor = null;
	private Sensor linearAccelerationSensor = null;
	private Sensor gravitySensor = null;
	private Sensor magneticFieldSensor = null;

	/**
	 * NaN means no event from that sensor since start; callers should test with Double.isNaN.
	 */
	private double pressure = Double.NaN;
	private double ambientTemperature = Double.NaN;
	private double light = Double.NaN;
	private double humidity = Double.NaN;
	private double proximity = Double.NaN;
	/**
	 * Lists of three Doubles (x, y, z) holding the strongest sample since start, or null before
	 * the first event.
	 */
	private ArrayList linearAccelerationReadings = null;
	private ArrayList gravityReadings = null;
	private ArrayList magneticFieldReadings = null;
	/**
	 * Latest raw gravity and magnetic values for getOrientation; start allocates them as zeros.
	 */
	private float[] gravityValues = null;
	private float[] magneticFieldValues = null;

	/**
	 * Returns true when there is no full stored sample, or when the event's vector is longer.
	 * Stored (3,4,0) has magnitude 5: an event (0,0,6), magnitude 6, replaces it, but (1,1,1),
	 * about 1.73, does not.
	 */
	private boolean shouldUpdate(ArrayList storedSample, float[] eventValues)
	{
		boolean result = false;
		if (storedSample == null || storedSample.size() < 3)
		{
			result = true;
		}
		else
		{
			// An event with fewer than three values never replaces a full sample, and the strict
			// comparison below keeps the older sample on ties.
			if (eventValues != null && eventValues.length >= 3)
			{
				double oldMag = Math.sqrt(((Double) storedSample.get(0)).doubleValue() * ((Double) storedSample.get(0)).doubleValue() + ((Double) storedSample.get(1)).doubleValue() * ((Double) storedSample.get(1)).doubleValue() + ((Double) storedSample.get(2)).doubleValue() * ((Double) storedSample.get(2)).doubleValue());
				double newMag = Math.sqrt(eventValues[0]*eventValues[0] + eventValues[1]*eventValues[1] + eventValues[2]*eventValues[2]);
				if (newMag > oldMag)
				{
					result = true;
				}
			}
		}
		return result;
	}

	public double getPressure()
	{
		return pressure;
	}

	/**
	 * Every reading is reset first, so peaks and values from an earlier session do not carry over.
	 */
	public void start(Context context)
	{
		pressure = Double.NaN;
		ambientTemperature = Double.NaN;
		light = Double.NaN;
		humidity = Double.NaN;
		proximity = Double.NaN;
		linearAccelerationReadings = null;
		gravityReadings = null;
		magneticFieldReadings = null;
		gravityValues = new float[3];
		magneticFieldValues = new float[3];

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null)
		{
			// Absent sensors stay null and are not registered.
			pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if (pressureSensor != null)
			{
				sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}

			// The ambient temperature and relative humidity sensor types were added in API level
			// 14, hence the version checks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				ambientTemperatureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
				sensorManager.registerListener(this, ambientTemperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}

			lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lightSensor != null)
			{
				sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
				if (humiditySensor != null)
				{
					sensorManager.registerListener(this, humiditySensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}

			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (proximitySensor != null)
			{
				sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
			}

			// The linear acceleration and gravity sensor types date from API level 9.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
				if (linearAccelerationSensor != null)
				{
					sensorManager.registerListener(this, linearAccelerationSensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
				
				gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
				if (gravitySensor != null)
				{
					sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}

			magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magneticFieldSensor != null)
			{
				sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	public double getAmbientTemperature()
	{
		return ambientTemperature;
	}

	public double getLight()
	{
		return light;
	}

	public double getHumidity()
	{
		return humidity;
	}

	public double getProximity()
	{
		return proximity;
	}

	public ArrayList getLinearAccelerationReadings()
	{
		return linearAccelerationReadings;
	}

	public ArrayList getGravityReadings()
	{
		return gravityReadings;
	}

	public ArrayList getMagneticFieldReadings()
	{
		return magneticFieldReadings;
	}

	/**
	 * Returns null when there is no sensor manager, or when the rotation matrix or its remapping
	 * cannot be computed. Otherwise azimuth, pitch and roll of the remapped matrix, converted from
	 * radians to degrees.
	 */
	public ArrayList getOrientation()
	{
		ArrayList result = null;
		// Right after start, both arrays are zeros. getRotationMatrix rejects a gravity vector
		// that weak, so a call before any gravity event returns null.
		if (sensorManager != null && gravityValues != null && magneticFieldValues != null)
		{
			float[] R = new float[16];
			if (SensorManager.getRotationMatrix(R, null, gravityValues, magneticFieldValues))
			{
				float[] R2 = new float[16];
				// Maps device X to world X and device Z to world Y, so the angles suit a device
				// held upright rather than lying flat.
				if (SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, R2))
				{
					float[] values = new float[3];
					SensorManager.getOrientation(R2, values);
					result = new ArrayList(3);
					for (int i = 0; i < values.length; ++i)
					{
						// Angles come in radians as azimuth, pitch, roll; 1.5708 becomes about
						// 90.0.
						double val = Math.toDegrees(values[i]);
						result.add(Double.valueOf(val));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Unregisters from all sensors in one call; stored readings stay readable until the next
	 * start.
	 */
	public void stop()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int oldAccuracy)
	{
	}

	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		// Matching is by reference to the sensors stored in start; scalar sensors keep values[0]
		// of the latest event.
		if (event.sensor == pressureSensor)
		{
			pressure = event.values[0];
		}
		else if (event.sensor == ambientTemperatureSensor)
		{
			ambientTemperature = event.values[0];
		}
		else if (event.sensor == lightSensor)
		{
			light = event.values[0];
		}
		else if (event.sensor == humiditySensor)
		{
			humidity = event.values[0];
		}
		else if (event.sensor == proximitySensor)
		{
			proximity = event.values[0];
		}
		else if (event.sensor == linearAccelerationSensor)
		{
			if (shouldUpdate(linearAccelerationReadings, event.values))
			{
				// A new list is assigned instead of editing the old one, so a list already handed
				// out by a getter keeps its values.
				linearAccelerationReadings = new ArrayList(3);
				linearAccelerationReadings.add(Double.valueOf(event.values[0]));
				linearAccelerationReadings.add(Double.valueOf(event.values[1]));
				linearAccelerationReadings.add(Double.valueOf(event.values[2]));
			}
		}
		else if (event.sensor == gravitySensor)
		{
			// The raw copy happens on every event, before shouldUpdate, so orientation uses the
			// newest gravity while gravityReadings keeps the strongest.
			gravityValues[0] = event.values[0];
			gravityValues[1] = event.values[1];
			gravityValues[2] = event.values[2];
			if (shouldUpdate(gravityReadings, event.values))
			{
				gravityReadings = new ArrayList(3);
				gravityReadings.add(Double.valueOf(event.values[0]));
				gravityReadings.add(Double.valueOf(event.values[1]));
				gravityReadings.add(Double.valueOf(event.values[2]));
			}
		}
		else if (event.sensor == magneticFieldSensor)
		{
			// Same split as gravity: the newest values feed orientation, and the strongest sample
			// goes to getMagneticFieldReadings.
			magneticFieldValues[0] = event.values[0];
			magneticFieldValues[1] = event.values[1];
			magneticFieldValues[2] = event.values[2];
			if (shouldUpdate(magneticFieldReadings, event.values))
			{
				magneticFieldReadings = new ArrayList(3);
				magneticFieldReadings.add(Double.valueOf(event.values[0]));
				magneticFieldReadings.add(Double.valueOf(event.values[1]));
				magneticFieldReadings.add(Double.valueOf(event.values[2]));
			}
		}
	}
}
