/*
 * Holds one immutable set of device sensor and network values and converts it to and from JSON
 * text. Missing values use sentinels: NaN for doubles, Long.MIN_VALUE for uptime, and null for
 * strings and lists. The JSON constructor uses these sentinels as its defaults, and toJson turns
 * them back into JSON null. equals and hashCode compare doubles by their bit patterns, so two
 * unset NaN values count as equal.
 */
package com.alteno.metrics;

import java.util.ArrayList;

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
	 * Raw lists that the JSON constructor fills with Double values; they are stored and returned
	 * without copying.
	 */
	private final ArrayList acceleration;
	private final ArrayList gravity;
	private final ArrayList magneticField;
	private final ArrayList orientation;
	private final double proximity;
	/**
	 * Long.MIN_VALUE means unset, so that value cannot stand for a real uptime.
	 */
	private final long uptime;
	private final double cellStrength;
	private final double wifiStrength;
	private final String networkStatus;
	
	// Create a sensor-reading from JSON
	
	public SensorReading(String json) {
		// Locals start at the sentinels and go into the final fields after the try, so every field
		// is set exactly once even when parsing stops early.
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
		long jsonUptime = Long.MIN_VALUE;
		double jsonCellStrength = Double.NaN;
		double jsonWifiStrength = Double.NaN;
		String jsonNetworkStatus = null;
		
		// Keys are read in the order below, and one bad value leaves itself and every later key
		// unset while earlier keys keep their values. For example, if "light" holds non-numeric
		// text, the four lists, proximity, uptime, both strengths, networkStatus and battery stay
		// at their sentinels even when present. Malformed JSON leaves every field unset.
		try {
			org.json.JSONObject jo = new org.json.JSONObject(json);
			if (!jo.isNull("host")) jsonHost = jo.getString("host");
			if (!jo.isNull("startTemp")) jsonStartTemp = jo.getDouble("startTemp");
			if (!jo.isNull("endTemp")) jsonEndTemp = jo.getDouble("endTemp");
			if (!jo.isNull("pressure")) jsonPressure = jo.getDouble("pressure");
			if (!jo.isNull("ambientTemp")) jsonAmbientTemp = jo.getDouble("ambientTemp");
			if (!jo.isNull("humidity")) jsonHumidity = jo.getDouble("humidity");
			if (!jo.isNull("light")) jsonLight = jo.getDouble("light");
			// Each list is only kept once it has been read completely
			if (!jo.isNull("acceleration")) {
				final org.json.JSONArray array = jo.getJSONArray("acceleration");
				if (array != null) {
					ArrayList values = new ArrayList(array.length());
					// One non-numeric element throws here and ends parsing of every later key as
					// well.
					for (int i = 0, size = array.length(); i < size; ++i) {
						values.add(array.getDouble(i));
					}
					jsonAcceleration = values;
				}
			}
			if (!jo.isNull("gravity")) {
				final org.json.JSONArray array = jo.getJSONArray("gravity");
				if (array != null) {
					ArrayList values = new ArrayList(array.length());
					for (int i = 0, size = array.length(); i < size; ++i) {
						values.add(array.getDouble(i));
					}
					jsonGravity = values;
				}
			}
			if (!jo.isNull("magneticField")) {
				final org.json.JSONArray array = jo.getJSONArray("magneticField");
				if (array != null) {
					ArrayList values = new ArrayList(array.length());
					for (int i = 0, size = array.length(); i < size; ++i) {
						values.add(array.getDouble(i));
					}
					jsonMagneticField = values;
				}
			}
			if (!jo.isNull("orientation")) {
				final org.json.JSONArray array = jo.getJSONArray("orientation");
				if (array != null) {
					ArrayList values = new ArrayList(array.length());
					for (int i = 0, size = array.length(); i < size; ++i) {
						values.add(array.getDouble(i));
					}
					jsonOrientation = values;
				}
			}
			if (!jo.isNull("proximity")) jsonProximity = jo.getDouble("proximity");
			// A JSON uptime equal to Long.MIN_VALUE reads back as unset.
			if (!jo.isNull("uptime")) jsonUptime = jo.getLong("uptime");
			if (!jo.isNull("cellStrength")) jsonCellStrength = jo.getDouble("cellStrength");
			if (!jo.isNull("wifiStrength")) jsonWifiStrength = jo.getDouble("wifiStrength");
			if (!jo.isNull("networkStatus")) jsonNetworkStatus = jo.getString("networkStatus");
			// Battery comes last, so any earlier failure leaves it NaN.
			if (!jo.isNull("battery")) jsonBattery = jo.getDouble("battery");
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
	 * JSONObject.NULL for them. Battery is the last parameter, not in field order.
	 */
	public SensorReading(String host,
			double startTemp, double endTemp,
			double pressure, double ambientTemp,
			double humidity, double light,
			ArrayList acceleration, ArrayList gravity, ArrayList magneticField, ArrayList orientation,
			double proximity, long uptime, double cellStrength, double wifiStrength, String networkStatus,
			double battery) {
		// Lists are kept as the caller's references, so later changes by the caller show in this
		// reading.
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
	 * Doubles are compared by doubleToLongBits rather than ==, so an unset NaN equals another NaN
	 * and equals stays reflexive, while 0.0 and -0.0 differ. Lists compare element by element in
	 * order.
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

	/**
	 * Returns the stored list itself; changing it changes this reading's equals and hashCode.
	 */
	public ArrayList getAcceleration() {
		return acceleration;
	}

	/**
	 * Hashes the same seventeen fields as equals in a 31-multiplier chain. Each double is folded
	 * by XORing the high and low halves of its bit pattern, the value Double.hashCode gives, so
	 * equal NaN sentinels hash alike.
	 */
	@Override
	public int hashCode() {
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
		// For the unset value Long.MIN_VALUE, XOR with itself shifted right 32 gives
		// 0x8000000080000000, and the int cast keeps the low half, Integer.MIN_VALUE.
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
	 * Every key is always written, either with its value or with JSONObject.NULL when unset, so the key
	 * set never depends on which fields are present. If JSONException is caught, the stack trace is
	 * printed and the empty initial result is returned.
	 */
	public String toJson() {
		org.json.JSONObject jo;
		// ReadingRecord.toJson cannot parse the empty result and reports it as
		// IllegalStateException.
		String result = "";
		try {
			jo = new org.json.JSONObject();
			if (getHost() != null) jo.put("host", getHost());
			else jo.put("host", org.json.JSONObject.NULL);
			// NaN is tested first because org.json rejects non-finite numbers. It is written as
			// JSON null instead, which the JSON constructor reads back as NaN, so unset values
			// round-trip; values must therefore be finite or NaN.
			if (!Double.isNaN(getStartTemp())) jo.put("startTemp", getStartTemp());
			else jo.put("startTemp", org.json.JSONObject.NULL);
			if (!Double.isNaN(getEndTemp())) jo.put("endTemp", getEndTemp());
			else jo.put("endTemp", org.json.JSONObject.NULL);
			if (!Double.isNaN(getPressure())) jo.put("pressure", getPressure());
			else jo.put("pressure", org.json.JSONObject.NULL);
			if (!Double.isNaN(getAmbientTemp())) jo.put("ambientTemp", getAmbientTemp());
			else jo.put("ambientTemp", org.json.JSONObject.NULL);
			if (!Double.isNaN(getHumidity())) jo.put("humidity", getHumidity());
			else jo.put("humidity", org.json.JSONObject.NULL);
			if (!Double.isNaN(getLight())) jo.put("light", getLight());
			else jo.put("light", org.json.JSONObject.NULL);
			// Each list is wrapped in a JSONArray with its elements in order. An empty list
			// becomes an empty array, which reads back as an empty list rather than null.
			if (getAcceleration() != null) jo.put("acceleration", new org.json.JSONArray(getAcceleration()));
			else jo.put("acceleration", org.json.JSONObject.NULL);
			if (getGravity() != null) jo.put("gravity", new org.json.JSONArray(getGravity()));
			else jo.put("gravity", org.json.JSONObject.NULL);
			if (getMagneticField() != null) jo.put("magneticField", new org.json.JSONArray(getMagneticField()));
			else jo.put("magneticField", org.json.JSONObject.NULL);
			if (getOrientation() != null) jo.put("orientation", new org.json.JSONArray(getOrientation()));
			else jo.put("orientation", org.json.JSONObject.NULL);
			if (!Double.isNaN(getProximity())) jo.put("proximity", getProximity());
			else jo.put("proximity", org.json.JSONObject.NULL);
			// Mirrors the JSON constructor's default, so unset uptime round-trips as JSON null.
			if (getUptime() != Long.MIN_VALUE) jo.put("uptime", getUptime());
			else jo.put("uptime", org.json.JSONObject.NULL);
			if (!Double.isNaN(getCellStrength())) jo.put("cellStrength", getCellStrength());
			else jo.put("cellStrength", org.json.JSONObject.NULL);
			if (!Double.isNaN(getWifiStrength())) jo.put("wifiStrength", getWifiStrength());
			else jo.put("wifiStrength", org.json.JSONObject.NULL);
			if (getNetworkStatus() != null) jo.put("networkStatus", getNetworkStatus());
			else jo.put("networkStatus", org.json.JSONObject.NULL);
			if (!Double.isNaN(getBattery())) jo.put("battery", getBattery());
			else jo.put("battery", org.json.JSONObject.NULL);
			result = jo.toString();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
