/*
 * Lists the failure reasons a camera setup can report, each tied to a text label. A static block
 * fills a label-to-constant map when the class loads. fromLabel uses that map, and toString
 * returns the label, so each is the inverse of the other.
 */
package com.alteno.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum FailureMode
{
	NOISY_DEVICE ("noisy"),
	UNKNOWN ("unknown"),
	HIGH_MEDIAN ("bias mismatch"),
	TOO_MANY_BAD_FRAMES ("uncovered"),
	INSUFFICIENT_DATA ("insufficient data"),
	LICENSE_UNAVAILABLE ("license unavailable"),
	NO_CAMERA ("no camera"),
	UNINITIALIZED ("uninitialized"),
	BATTERY ("battery"),
	INVALID_LICENSE ("invalid license"),
	GAIN_CHANGE ("gain change"),
	EULA ("EULA");

	private final String label;

	private static final Map<String, FailureMode> byLabel = new HashMap<>();
	private static final ArrayList<String> labels = new ArrayList<>();

	static {
		for (FailureMode type : FailureMode.values()) {
			// The map is keyed by toString(), which is the label. So fromLabel("bias mismatch")
			// returns HIGH_MEDIAN, while "HIGH_MEDIAN" or a label with different case returns
			// null.
			byLabel.put(type.toString(), type);
			labels.add(type.toString());
		}
	}

	FailureMode(String label) {
		this.label = label;
	}

	public static FailureMode fromLabel(String label) {
		return byLabel.get(label);
	}

	@Override
	public String toString() {
		return label;
	}
}
