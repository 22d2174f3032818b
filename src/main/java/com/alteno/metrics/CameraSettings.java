/*
 * Holds one camera configuration (library version, frame width and height, background statistics,
 * failure mode and message, hot count) and converts it to and from JSON text. The string
 * constructor reads each key and stores a marker for a missing or JSON-null key: null for objects,
 * Integer.MIN_VALUE for ints. toJson writes those same markers back as JSON null, so absent values
 * stay absent when a record is read and written again. The background is a nested JSON object
 * handed to Statistics as text. equals and hashCode cover all seven fields.
 */
package com.alteno.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores data related to a particular configuration of camera statistics
 */
public final class CameraSettings
{
    private final String libraryVersion;
    /**
     * Width and height use Integer.MIN_VALUE to mean "not given". Both the parser and toJson
     * depend on that sentinel.
     */
    private final int width;
    private final int height;
    /**
     * Null when the JSON had no background. Otherwise it is built from the nested object's text.
     */
    private final Statistics background;
    private final FailureMode failureMode;
    private final String failureMessage;
    private final int hotCount;
	
	/**
	 * Loads an object of this type from a serialized version
	 * @param json The serialized version of the object
	 */
	public CameraSettings(String json)
	{
        // The locals start at the absent markers so the final fields can be assigned exactly once
        // after the try. If parsing stops partway, keys read before the failure keep their values
        // and the rest stay absent.
        int hotCount = Integer.MIN_VALUE;
        String failureMessage = null;
        FailureMode failureMode = null;
        Statistics background = null;
        int height = Integer.MIN_VALUE;
        int width = Integer.MIN_VALUE;
        String libraryVersion = null;

	    try
	    {
            final JSONObject results = new JSONObject(json);
            if(null != results)
            {
				// isNull is true both for a missing key and for an explicit JSON null, so the two
				// cases give the same result.
				libraryVersion = !results.isNull("libVersion")
							   ? results.getString("libVersion") : null;
				width = !results.isNull("width")
					  ? results.getInt("width") : Integer.MIN_VALUE;
				height = !results.isNull("height")
					   ? results.getInt("height") : Integer.MIN_VALUE;
				// The nested object is turned back into a string because Statistics is built from
				// JSON text.
				background = !results.isNull("background")
						   ? new Statistics(results.getJSONObject("background").toString())
					       : null;
                // fromLabel returns null for a label it does not know, for example "overheated".
                // That is the same result as an absent key.
                failureMode = !results.isNull("failureMode")
                            ? FailureMode.fromLabel(results.getString("failureMode"))
                            : null;
                failureMessage = !results.isNull("failureMessage")
                               ? results.getString("failureMessage") : null;
                hotCount = !results.isNull("hotCount")
                         ? results.getInt("hotCount") : Integer.MIN_VALUE;
            }
	    } catch (JSONException e) {
	        // A malformed document, or a wrong type such as "height":"tall", ends up here.
	        // Example: if width parses and height throws, width keeps its value while height and
	        // every later field stay at their markers.
	        e.printStackTrace();
	    }
	
	    this.libraryVersion = libraryVersion;
	    this.width = width;
	    this.height = height;
	    this.background = background;
	    this.failureMode = failureMode;
        this.failureMessage = failureMessage;
        this.hotCount = hotCount;
	}
	
	/**
	 * Constructs an object of this type from values
	 * @param libraryVersion The library version
	 * @param width The width of the frames
	 * @param height The height of the frames
	 * @param background The background the application has selected
	 */
	public CameraSettings(String libraryVersion,
			              int width,
			              int height,
			              Statistics background,
                          FailureMode failureMode,
                          String failureMessage,
                          int hotCount) {
	    
	    this.libraryVersion = libraryVersion;
	    this.width = width;
	    this.height = height;
	    this.background = background;
	    this.failureMode = failureMode;
        this.failureMessage = failureMessage;
        this.hotCount = hotCount;
	}
	
	/**
	 * Serializes the object into JSON
	 * @return the serialized object
	 */
	public String toJson() {
	    try {
    	    final JSONObject results = new JSONObject();
    	    if(libraryVersion != null)
    	    {
    	        results.put("libVersion", libraryVersion);
    	    } else {
    	        results.put("libVersion", JSONObject.NULL);
    	    }

            // The sentinel goes out as JSON null, which the string constructor turns back into
            // Integer.MIN_VALUE.
            if(width != Integer.MIN_VALUE)
            {
                results.put("width", width);
            } else {
                results.put("width", JSONObject.NULL);
            }

            if(height != Integer.MIN_VALUE)
            {
                results.put("height", height);
            } else {
                results.put("height", JSONObject.NULL);
            }

            if(background != null)
            {
                results.put("background", new JSONObject(background.toJson()));
            } else {
                results.put("background", JSONObject.NULL);
            }

            if(failureMode != null)
            {
                // toString gives the enum's label (for HIGH_MEDIAN, "bias mismatch"), which is the
                // form fromLabel expects when reading.
                results.put("failureMode", failureMode.toString());
            } else {
                results.put("failureMode", JSONObject.NULL);
            }

            if(failureMessage != null)
            {
                results.put("failureMessage", failureMessage);
            } else {
                results.put("failureMessage", JSONObject.NULL);
            }

            if(hotCount != Integer.MIN_VALUE)
            {
                results.put("hotCount", hotCount);
            } else {
                results.put("hotCount", JSONObject.NULL);
            }

    	    return results.toString();
	    } catch (JSONException e) {
	        // Building a JSONObject from known values is not expected to fail, so any
	        // JSONException is turned into an unchecked IllegalStateException after its trace is
	        // printed.
	        e.printStackTrace();
	        
	        //Something is wrong with the JSON library or the JSON not parsing is impossible
	        throw new IllegalStateException(e.toString());
	    }
	    
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CameraSettings other = (CameraSettings) obj;
		if (background == null) {
			if (other.background != null)
				return false;
		} else if (!background.equals(other.background))
			return false;
		if (failureMessage == null) {
			if (other.failureMessage != null)
				return false;
		} else if (!failureMessage.equals(other.failureMessage))
			return false;
		// Enum constants are singletons, so comparing by identity is enough and also handles null.
		if (failureMode != other.failureMode)
			return false;
		if (height != other.height)
			return false;
		if (hotCount != other.hotCount)
			return false;
		if (libraryVersion == null) {
			if (other.libraryVersion != null)
				return false;
		} else if (!libraryVersion.equals(other.libraryVersion))
			return false;
		if (width != other.width)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same fields equals compares, with 31 as the multiplier and 0 for each null.
		// Objects that are equal therefore get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((background == null) ? 0 : background.hashCode());
		result = prime * result
				+ ((failureMessage == null) ? 0 : failureMessage.hashCode());
		result = prime * result
				+ ((failureMode == null) ? 0 : failureMode.hashCode());
		result = prime * result + height;
		result = prime * result + hotCount;
		result = prime * result
				+ ((libraryVersion == null) ? 0 : libraryVersion.hashCode());
		result = prime * result + width;
		return result;
	}
}
