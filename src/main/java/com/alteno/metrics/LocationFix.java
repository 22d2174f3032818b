/*
 * Holds one GPS fix: coordinates, degraded coordinates and altitude as text, accuracy, vertical
 * accuracy, speed and bearing as doubles, a fix time, a group and an encrypted flag. It can be
 * built from separate arguments or parsed from JSON. A missing double is kept as NaN, missing text
 * and time as null, and encrypted defaults to false. toJson maps those markers back to JSON null.
 * equals and hashCode compare doubles bitwise, so two NaN markers count as equal.
 */
package com.alteno.metrics;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles GPS location information
 */
public final class LocationFix
{
	/**
	 * Stored and written out as given. No value is transformed based on this flag.
	 */
	private final boolean encrypted;
    private final String group;
    /**
     * Coordinates and altitude are kept as strings exactly as received, not as numbers.
     */
    private final String latitude;
    private final String longitude;
    private final String altitude;
    private final String degradedLatitude;
    private final String degradedLongitude;
    /**
     * NaN means "not given" for accuracy, vertical accuracy, speed and bearing.
     */
    private final double accuracy;
    private final double verticalAccuracy;
    private final double speed;
    private final DateTime gpsTime;
    private final double bearing;
    /**
     * ISO date-time formatter shared by parsing and by getGpsTime formatting.
     */
    private static final DateTimeFormatter formatter = ISODateTimeFormat.dateTime();

	public LocationFix(String json)
    {
		// Each local starts at its absent marker. Fields the parse never reaches keep these
		// defaults.
		boolean encrypted = false;
		String group = null;
		String latitude = null;
		String longitude = null;
		String degradedLatitude = null;
		String degradedLongitude = null;
		String altitude = null;
		double accuracy = Double.NaN;
		double verticalAccuracy = Double.NaN;
		double speed = Double.NaN;
		DateTime gpsTime = null;
		double bearing = Double.NaN;

		try
		{
            final JSONObject results = new JSONObject(json);
            if(null != results) {
				// encrypted is false when the key is missing or JSON null.
				encrypted = !results.isNull("encrypted") ?
					results.getBoolean("encrypted") : false;
				group = !results.isNull("group") ?
					results.getString("group") : null;
				latitude = !results.isNull("latitude") ?
					results.getString("latitude") : null;
				longitude = !results.isNull("longitude") ?
					results.getString("longitude") : null;
				altitude = !results.isNull("altitude") ?
					results.getString("altitude") : null;
				try {
					// getString can throw when the stored value is a number. The catch then reads
					// it as a double and turns it into text, so 45.5 becomes "45.5".
					degradedLatitude = !results.isNull("degradedLatitude") ?
						results.getString("degradedLatitude") : null;
				} catch (Exception e) {
					// If the value is neither a string nor a number, getDouble throws. That
					// exception escapes to the outer catch and ends parsing.
					degradedLatitude = Double.toString(results.getDouble("degradedLatitude"));
				}
				try {
					degradedLongitude = !results.isNull("degradedLongitude") ?
						results.getString("degradedLongitude") : null;
				} catch (Exception e) {
					degradedLongitude = Double.toString(results.getDouble("degradedLongitude"));
				}
				// isNull comes first because getDouble throws on a missing key. Absent values
				// become NaN instead.
				accuracy = !results.isNull("accuracy") ? results.getDouble("accuracy") : Double.NaN;
				verticalAccuracy = !results.isNull("verticalAccuracy") ?
					results.getDouble("verticalAccuracy") : Double.NaN;
				speed = !results.isNull("speed") ? results.getDouble("speed") : Double.NaN;
				// A gpsTime that cannot be parsed is swallowed here so that bearing is still read.
				try {
					gpsTime = !results.isNull("gpsTime") ?
							formatter.parseDateTime(results.getString("gpsTime")) : null;
				} catch (Exception e) {
					
				}
				bearing = !results.isNull("bearing") ? results.getDouble("bearing") : Double.NaN;
            }
		} catch (Exception e) {

		}

		this.encrypted = encrypted;
		this.group = group;
		this.latitude = latitude;
		this.longitude = longitude;
        this.altitude = altitude;
        this.degradedLatitude = degradedLatitude;
        this.degradedLongitude = degradedLongitude;
        this.accuracy = accuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.speed = speed;
        this.gpsTime = gpsTime;
        this.bearing = bearing;
	}
	
    /**
     * Takes the time as text. It is parsed like the JSON path, and null or unparseable text leaves
     * gpsTime null.
     */
    public LocationFix(boolean encrypted,
    				   String group,
    		           String latitude,
                       String longitude,
                       String altitude,
                       String degradedLatitude,
                       String degradedLongitude,
                       double accuracy,
                       double verticalAccuracy,
                       double speed,
                       String gpsTime,
                       double bearing)
    {
    	DateTime date = null;
    	try {
    		date = formatter.parseDateTime(gpsTime);
    	} catch (Exception e) {
    		
    	}
    	this.encrypted = encrypted;
    	this.group = group;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.degradedLatitude = degradedLatitude;
        this.degradedLongitude = degradedLongitude;
        this.verticalAccuracy = verticalAccuracy;
        this.speed = speed;
        this.gpsTime = date;
        this.bearing = bearing;
    }
    
    public String getGroup()
    {
    	return this.group;
    }

    public String getLatitude()
    {
        return this.latitude;
    }

    public String getLongitude()
    {
        return this.longitude;
    }

    public String getAltitude()
    {
        return this.altitude;
    }

    public double getAccuracy()
    {
        return this.accuracy;
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LocationFix other = (LocationFix) obj;
		// doubleToLongBits makes NaN equal to NaN, so two fixes that both lack accuracy match. It
		// also makes 0.0 and -0.0 differ.
		if (Double.doubleToLongBits(accuracy) != Double
				.doubleToLongBits(other.accuracy))
			return false;
		if (altitude == null) {
			if (other.altitude != null)
				return false;
		} else if (!altitude.equals(other.altitude))
			return false;
		if (Double.doubleToLongBits(bearing) != Double
				.doubleToLongBits(other.bearing))
			return false;
		if (degradedLatitude == null) {
			if (other.degradedLatitude != null)
				return false;
		} else if (!degradedLatitude.equals(other.degradedLatitude))
			return false;
		if (degradedLongitude == null) {
			if (other.degradedLongitude != null)
				return false;
		} else if (!degradedLongitude.equals(other.degradedLongitude))
			return false;
		if (encrypted != other.encrypted)
			return false;
		if (gpsTime == null) {
			if (other.gpsTime != null)
				return false;
		} else if (!gpsTime.equals(other.gpsTime))
			return false;
		if (group == null) {
			if (other.group != null)
				return false;
		} else if (!group.equals(other.group))
			return false;
		if (latitude == null) {
			if (other.latitude != null)
				return false;
		} else if (!latitude.equals(other.latitude))
			return false;
		if (longitude == null) {
			if (other.longitude != null)
				return false;
		} else if (!longitude.equals(other.longitude))
			return false;
		if (Double.doubleToLongBits(speed) != Double
				.doubleToLongBits(other.speed))
			return false;
		if (Double.doubleToLongBits(verticalAccuracy) != Double
				.doubleToLongBits(other.verticalAccuracy))
			return false;
		return true;
	}

	public double getVerticalAccuracy() {
		return verticalAccuracy;
	}

	public double getSpeed() {
		return speed;
	}

	/**
	 * Formats the stored instant again. The offset follows the zone the parse produced, not
	 * necessarily the input text.
	 */
	public String getGpsTime() {
		if (null == gpsTime) {
			return null;
		} else {
			return gpsTime.toString(formatter);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(accuracy);
		// Each double's 64 bits are folded into an int by XOR of the high and low halves, matching
		// the bitwise comparison in equals.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((altitude == null) ? 0 : altitude.hashCode());
		temp = Double.doubleToLongBits(bearing);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((degradedLatitude == null) ? 0 : degradedLatitude.hashCode());
		result = prime * result
				+ ((degradedLongitude == null) ? 0 : degradedLongitude.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (encrypted ? 1231 : 1237);
		result = prime * result + ((gpsTime == null) ? 0 : gpsTime.hashCode());
		result = prime * result + ((group == null) ? 0 : group.hashCode());
		result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
		result = prime * result + ((longitude == null) ? 0 : longitude.hashCode());
		temp = Double.doubleToLongBits(speed);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(verticalAccuracy);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public double getBearing() {
		return bearing;
	}

	public String getDegradedLatitude() {
		return degradedLatitude;
	}

	public String getDegradedLongitude() {
		return degradedLongitude;
	}

	public String toJson()
	{
		try
		{
    		final JSONObject results = new JSONObject();
    		// encrypted is always written as a boolean and is never null.
    		results.put("encrypted", encrypted);
    		if(getGroup() != null)
    		{
    			results.put("group", group);
    		} else {
    			results.put("group", JSONObject.NULL);
    		}
    		
    		if(getLatitude() != null)
    		{
    			results.put("latitude", this.latitude);
    		} else {
    			results.put("latitude", JSONObject.NULL);
    		}
    		
    		if(getLongitude() != null)
    		{
    			results.put("longitude", this.longitude);
    		} else {
    			results.put("longitude", JSONObject.NULL);
    		}
    		
    		if(getAltitude() != null)
    		{
    			results.put("altitude", this.altitude);
    		} else {
    			results.put("altitude", JSONObject.NULL);
    		}
    		
    		if(getDegradedLatitude() != null)
    		{
    			results.put("degradedLatitude", this.degradedLatitude);
    		} else {
    			results.put("degradedLatitude", JSONObject.NULL);
    		}
    		
    		if(getDegradedLongitude() != null)
    		{
    			results.put("degradedLongitude", this.degradedLongitude);
    		} else {
    			results.put("degradedLongitude", JSONObject.NULL);
    		}

    		// NaN must be replaced with JSON null because JSONObject.put rejects non-finite
    		// doubles. An infinite value would still be rejected and surface as
    		// IllegalStateException.
    		if(!Double.isNaN(getAccuracy()))
    		{
    			results.put("accuracy", this.accuracy);
    		} else {
    			results.put("accuracy", JSONObject.NULL);
    		}

    		if(!Double.isNaN(getVerticalAccuracy()))
    		{
    			results.put("verticalAccuracy", this.verticalAccuracy);
    		} else {
    			results.put("verticalAccuracy", JSONObject.NULL);
    		}

    		if(!Double.isNaN(getSpeed()))
    		{
    			results.put("speed", this.speed);
    		} else {
    			results.put("speed", JSONObject.NULL);
    		}

    		// The time is written through the getter, so it uses the same ISO form the parser
    		// accepts.
    		if(getGpsTime() != null)
    		{
    			results.put("gpsTime", getGpsTime());
    		} else {
    			results.put("gpsTime", JSONObject.NULL);
    		}

    		if(!Double.isNaN(getBearing()))
    		{
    			results.put("bearing", this.bearing);
    		} else {
    			results.put("bearing", JSONObject.NULL);
    		}

    		return results.toString();
		} catch (JSONException e) {
		    e.printStackTrace();

		    //Something is wrong with the JSON library or the JSON not parsing is impossible
		    throw new IllegalStateException(e.toString());
		}
	}
}
