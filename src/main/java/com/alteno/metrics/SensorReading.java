package com.alteno.metrics;

import java.util.ArrayList;

/**
 * Holds one set of sensor values. An unset double is NaN, an unset uptime is Long.MIN_VALUE, and
 * an unset string or list is null. toJson relies on these markers to tell unset fields from set
 * ones.
 */
public class SensorReading {
	private final String host;
	private final double startTemp;
	private final double endTemp;
	private final double battery;
	private final double pressure;
	private final double ambientTemp;
	private final double humidity;
	private final double light;
	/**
	 * The lists are kept exactly as passed in, and the getters return the same instances. A caller
	 * that changes one changes this reading and its hash code.
	 */
	private final ArrayList acceleration;
	private final ArrayList gravity;
	private final ArrayList magneticField;
	private final ArrayList orientation;
	private final double proximity;
	private final long uptime;
	private final double cellStrength;
	private final double wifiStrength;
	private final String networkStatus;
	
	// Create a sensor-reading from JSON
	
	public SensorReading(String json) {
		// Values are staged in locals because each final field must be assigned exactly once.
		// Assigning them after the try lets every field still get its unset marker when parsing
		// throws.
		String jsonHost = null;
		double jsonStartTemp = Double.NaN;
		double jsonEndTemp = Double.NaN;
		double jsonBattery = Double.NaN;
		double jsonPressure = Double.NaN;
		double jsonAmbientTemp = Double.NaN;
		double jsonHumidity = Double.NaN;
		double jsonLight = Double.NaN;
		ArrayList jsonAcceleration = null;
		ArrayList jsonGravity = null;
		ArrayList jsonMagneticField = null;
		ArrayList jsonOrientation = null;
		double jsonProximity = Double.NaN;
		// Long.MIN_VALUE marks a missing uptime, so a real uptime of that value is written by
		// toJson as if it were unset.
		long jsonUptime = Long.MIN_VALUE;
		double jsonCellStrength = Double.NaN;
		double jsonWifiStrength = Double.NaN;
		String jsonNetworkStatus = null;
		
		// One try covers the whole object. An exception at any key stops all later keys, which
		// keep their unset markers, while keys read earlier keep their values. A failure at the
		// very start leaves every field unset.
		try {
			org.a.c jo = new org.a.c(json);
			if (!jo.j("host")) jsonHost = jo.h("host");
			if (!jo.j("startTemp")) jsonStartTemp = jo.c("startTemp");
			if (!jo.j("endTemp")) jsonEndTemp = jo.c("endTemp");
			if (!jo.j("pressure")) jsonPressure = jo.c("pressure");
			if (!jo.j("ambientTemp")) jsonAmbientTemp = jo.c("ambientTemp");
			if (!jo.j("humidity")) jsonHumidity = jo.c("humidity");
			if (!jo.j("light")) jsonLight = jo.c("light");
			// Each list is only kept once it has been read completely
			if (!jo.j("acceleration")) {
				final org.a.a array = jo.e("acceleration");
				if (array != null) {
					// The list is sized up front from the element count it is about to copy.
					ArrayList values = new ArrayList(array.a());
					for (int i = 0, size = array.a(); i < size; ++i) {
						values.add(array.b(i));
					}
					jsonAcceleration = values;
				}
			}
			if (!jo.j("gravity")) {
				final org.a.a array = jo.e("gravity");
				if (array != null) {
					ArrayList values = new ArrayList(array.a());
					for (int i = 0, size = array.a(); i < size; ++i) {
						values.add(array.b(i));
					}
					jsonGravity = values;
				}
			}
			if (!jo.j("magneticField")) {
				final org.a.a array = jo.e("magneticField");
				if (array != null) {
					ArrayList values = new ArrayList(array.a());
					for (int i = 0, size = array.a(); i < size; ++i) {
						values.add(array.b(i));
					}
					jsonMagneticField = values;
				}
			}
			if (!jo.j("orientation")) {
				final org.a.a array = jo.e("orientation");
				if (array != null) {
					ArrayList values = new ArrayList(array.a());
					for (int i = 0, size = array.a(); i < size; ++i) {
						values.add(array.b(i));
					}
					jsonOrientation = values;
				}
			}
			if (!jo.j("proximity")) jsonProximity = jo.c("proximity");
			if (!jo.j("uptime")) jsonUptime = jo.g("uptime");
			if (!jo.j("cellStrength")) jsonCellStrength = jo.c("cellStrength");
			if (!jo.j("wifiStrength")) jsonWifiStrength = jo.c("wifiStrength");
			if (!jo.j("networkStatus")) jsonNetworkStatus = jo.h("networkStatus");
			// Battery is read last, so a failure at any earlier key also leaves battery as NaN.
			if (!jo.j("battery")) jsonBattery = jo.c("battery");
		} catch (Exception e) { }
		
		host = jsonHost;
		startTemp = jsonStartTemp;
		endTemp = jsonEndTemp;
		pressure = jsonPressure;
		ambientTemp = jsonAmbientTemp;
		humidity = jsonHumidity;
		light = jsonLight;
		acceleration = jsonAcceleration;
		gravity = jsonGravity;
		magneticField = jsonMagneticField;
		orientation = jsonOrientation;
		proximity = jsonProximity;
		uptime = jsonUptime;
		cellStrength = jsonCellStrength;
		wifiStrength = jsonWifiStrength;
		networkStatus = jsonNetworkStatus;
		battery = jsonBattery;
	}
	
	/**
	 * Callers pass NaN, Long.MIN_VALUE or null for values they lack, so that toJson writes
	 * org.a.c.a for them. Battery is the last parameter, not in field order.
	 */
	public SensorReading(String host,
			double startTemp, double endTemp,
			double pressure, double ambientTemp,
			double humidity, double light,
			ArrayList acceleration, ArrayList gravity, ArrayList magneticField, ArrayList orientation,
			double proximity, long uptime, double cellStrength, double wifiStrength, String networkStatus,
			double battery) {
		this.host = host;
		this.startTemp = startTemp;
		this.endTemp = endTemp;
		this.pressure = pressure;
		this.ambientTemp = ambientTemp;
		this.humidity = humidity;
		this.light = light;
		this.acceleration = acceleration;
		this.gravity = gravity;
		this.magneticField = magneticField;
		this.orientation = orientation;
		this.proximity = proximity;
		this.uptime = uptime;
		this.cellStrength = cellStrength;
		this.wifiStrength = wifiStrength;
		this.networkStatus = networkStatus;
		this.battery = battery;
	}

	public String getHost() {
		return host;
	}

	public double getStartTemp() {
		return startTemp;
	}

	public double getEndTemp() {
		return endTemp;
	}

	public double getPressure() {
		return pressure;
	}

	public double getAmbientTemp() {
		return ambientTemp;
	}

	/**
	 * Doubles are compared by bit pattern, so NaN equals NaN and two readings with the same unset
	 * fields are equal, while 0.0 and -0.0 differ. Any field added here must also be added to
	 * hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SensorReading other = (SensorReading) obj;
		if (acceleration == null) {
			if (other.acceleration != null) {
				return false;
			}
		} else if (!acceleration.equals(other.acceleration)) {
			return false;
		}
		if (Double.doubleToLongBits(ambientTemp) != Double
				.doubleToLongBits(other.ambientTemp)) {
			return false;
		}
		if (Double.doubleToLongBits(battery) != Double
				.doubleToLongBits(other.battery)) {
			return false;
		}
		if (Double.doubleToLongBits(cellStrength) != Double
				.doubleToLongBits(other.cellStrength)) {
			return false;
		}
		if (Double.doubleToLongBits(endTemp) != Double
				.doubleToLongBits(other.endTemp)) {
			return false;
		}
		if (gravity == null) {
			if (other.gravity != null) {
				return false;
			}
		} else if (!gravity.equals(other.gravity)) {
			return false;
		}
		if (host == null) {
			if (other.host != null) {
				return false;
			}
		} else if (!host.equals(other.host)) {
			return false;
		}
		if (Double.doubleToLongBits(humidity) != Double
				.doubleToLongBits(other.humidity)) {
			return false;
		}
		if (Double.doubleToLongBits(light) != Double
				.doubleToLongBits(other.light)) {
			return false;
		}
		if (magneticField == null) {
			if (other.magneticField != null) {
				return false;
			}
		} else if (!magneticField.equals(other.magneticField)) {
			return false;
		}
		if (networkStatus == null) {
			if (other.networkStatus != null) {
				return false;
			}
		} else if (!networkStatus.equals(other.networkStatus)) {
			return false;
		}
		if (orientation == null) {
			if (other.orientation != null) {
				return false;
			}
		} else if (!orientation.equals(other.orientation)) {
			return false;
		}
		if (Double.doubleToLongBits(pressure) != Double
				.doubleToLongBits(other.pressure)) {
			return false;
		}
		if (Double.doubleToLongBits(proximity) != Double
				.doubleToLongBits(other.proximity)) {
			return false;
		}
		if (Double.doubleToLongBits(startTemp) != Double
				.doubleToLongBits(other.startTemp)) {
			return false;
		}
		if (uptime != other.uptime) {
			return false;
		}
		if (Double.doubleToLongBits(wifiStrength) != Double
				.doubleToLongBits(other.wifiStrength)) {
			return false;
		}
		return true;
	}

	public double getHumidity() {
		return humidity;
	}

	public double getLight() {
		return light;
	}

	public ArrayList getAcceleration() {
		return acceleration;
	}

	@Override
	public int hashCode() {
		// Each field is folded in with the usual 31 multiplier. A null list adds 0, and a 64-bit
		// value is reduced to 32 bits by xor-ing its high half into its low half.
		final int prime = 31;
		int result = 1;
		int accelerationHash = 0;
		if (acceleration != null) accelerationHash = acceleration.hashCode();
		result = prime * result + accelerationHash;
		long temp;
		temp = Double.doubleToLongBits(ambientTemp);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(battery);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(cellStrength);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(endTemp);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		int gravityHash = 0;
		if (gravity != null) gravityHash = gravity.hashCode();
		result = prime * result + gravityHash;
		int hostHash = 0;
		if (host != null) hostHash = host.hashCode();
		result = prime * result + hostHash;
		temp = Double.doubleToLongBits(humidity);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(light);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		int magneticFieldHash = 0;
		if (magneticField != null) magneticFieldHash = magneticField.hashCode();
		result = prime * result + magneticFieldHash;
		int networkStatusHash = 0;
		if (networkStatus != null) networkStatusHash = networkStatus.hashCode();
		result = prime * result + networkStatusHash;
		int orientationHash = 0;
		if (orientation != null) orientationHash = orientation.hashCode();
		result = prime * result + orientationHash;
		temp = Double.doubleToLongBits(pressure);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(proximity);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(startTemp);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		// For example, uptime 5 gives 5 ^ 0 = 5, and the unset marker Long.MIN_VALUE gives
		// 0x8000000080000000, whose low 32 bits are -2147483648.
		result = prime * result + (int) (uptime ^ (uptime >>> 32));
		temp = Double.doubleToLongBits(wifiStrength);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	public ArrayList getGravity() {
		return gravity;
	}

	public ArrayList getMagneticField() {
		return magneticField;
	}

	public ArrayList getOrientation() {
		return orientation;
	}

	public double getProximity() {
		return proximity;
	}

	public long getUptime() {
		return uptime;
	}

	public double getCellStrength() {
		return cellStrength;
	}

	public double getWifiStrength() {
		return wifiStrength;
	}

	public String getNetworkStatus() {
		return networkStatus;
	}

	public double getBattery() {
		return battery;
	}
	
	/**
	 * Every key is always written, either with its value or with org.a.c.a when unset, so the key
	 * set never depends on which fields are present. If org.a.b is caught, the stack trace is
	 * printed and the empty initial result is returned.
	 */
	public String toJson() {
		org.a.c jo;
		String result = "";
		try {
			jo = new org.a.c();
			if (getHost() != null) jo.a("host", getHost());
			else jo.a("host", org.a.c.a);
			if (!Double.isNaN(getStartTemp())) jo.b("startTemp", getStartTemp());
			else jo.a("startTemp", org.a.c.a);
			if (!Double.isNaN(getEndTemp())) jo.b("endTemp", getEndTemp());
			else jo.a("endTemp", org.a.c.a);
			if (!Double.isNaN(getPressure())) jo.b("pressure", getPressure());
			else jo.a("pressure", org.a.c.a);
			if (!Double.isNaN(getAmbientTemp())) jo.b("ambientTemp", getAmbientTemp());
			else jo.a("ambientTemp", org.a.c.a);
			if (!Double.isNaN(getHumidity())) jo.b("humidity", getHumidity());
			else jo.a("humidity", org.a.c.a);
			if (!Double.isNaN(getLight())) jo.b("light", getLight());
			else jo.a("light", org.a.c.a);
			if (getAcceleration() != null) jo.a("acceleration", new org.a.a(getAcceleration()));
			else jo.a("acceleration", org.a.c.a);
			if (getGravity() != null) jo.a("gravity", new org.a.a(getGravity()));
			else jo.a("gravity", org.a.c.a);
			if (getMagneticField() != null) jo.a("magneticField", new org.a.a(getMagneticField()));
			else jo.a("magneticField", org.a.c.a);
			if (getOrientation() != null) jo.a("orientation", new org.a.a(getOrientation()));
			else jo.a("orientation", org.a.c.a);
			if (!Double.isNaN(getProximity())) jo.b("proximity", getProximity());
			else jo.a("proximity", org.a.c.a);
			// The same Long.MIN_VALUE marker the JSON constructor uses for a missing uptime.
			if (getUptime() != Long.MIN_VALUE) jo.b("uptime", getUptime());
			else jo.a("uptime", org.a.c.a);
			if (!Double.isNaN(getCellStrength())) jo.b("cellStrength", getCellStrength());
			else jo.a("cellStrength", org.a.c.a);
			if (!Double.isNaN(getWifiStrength())) jo.b("wifiStrength", getWifiStrength());
			else jo.a("wifiStrength", org.a.c.a);
			if (getNetworkStatus() != null) jo.a("networkStatus", getNetworkStatus());
			else jo.a("networkStatus", org.a.c.a);
			if (!Double.isNaN(getBattery())) jo.b("battery", getBattery());
			else jo.a("battery", org.a.c.a);
			result = jo.toString();
		} catch (org.a.b e) {
			e.printStackTrace();
		}
		return result;
	}
}
