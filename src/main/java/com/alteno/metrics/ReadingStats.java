/*
 * Holds a mean and a standard deviation for a reading, each NaN when not given, and converts them
 * to and from JSON. Parsing and toJson are symmetric: JSON null becomes NaN, and NaN becomes JSON
 * null.
 */
package com.alteno.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores general statistics about a reading
 */
public class ReadingStats
{
	private final double mean;
	private final double stdDev;

	/**
	 * Any parse failure is swallowed silently. Malformed text gives an object with both values
	 * NaN, and a failure on stdDev keeps a mean that was already read.
	 */
	public ReadingStats(String json)
	{
		double stdDev = Double.NaN;
		double mean = Double.NaN;
		try {
	        final JSONObject results = new JSONObject(json);
            if(null != results)
            {
				// Checks isNull first so that a missing key gives NaN instead of making getDouble
				// throw.
				mean = !results.isNull("mean") ? results.getDouble("mean") : Double.NaN;
				stdDev = !results.isNull("stdDev") ? results.getDouble("stdDev") : Double.NaN;
            }
		} catch (Exception e) {
			
		}

		this.mean = mean;
		this.stdDev = stdDev;
	}

	public double getMean()
	{
		return mean;
	}

	public double getStdDev()
	{
		return stdDev;
	}

	public String toJson()
	{
		try
		{
			final JSONObject results = new JSONObject();

			// NaN has to be written as JSON null because JSONObject.put rejects non-finite
			// doubles.
			if (false == Double.isNaN(getMean())) {
				results.put("mean", getMean());
			} else {
				results.put("mean", JSONObject.NULL);
			}

			if (false == Double.isNaN(getStdDev())) {
				results.put("stdDev", getStdDev());
			} else {
				results.put("stdDev", JSONObject.NULL);
			}

			return results.toString();
		} catch (JSONException e) {
			e.printStackTrace();

			// Something is wrong with the JSON library or the JSON not parsing is impossible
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
		ReadingStats other = (ReadingStats) obj;
		// Compares bit patterns, so two NaN values are equal, which keeps equals consistent with
		// hashCode.
		if (Double.doubleToLongBits(mean) != Double.doubleToLongBits(other.mean))
			return false;
		if (Double.doubleToLongBits(stdDev) != Double.doubleToLongBits(other.stdDev))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mean);
		// Folds each double's 64 bits into 32 by XOR of the high and low halves, matching the
		// bitwise equals.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(stdDev);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
