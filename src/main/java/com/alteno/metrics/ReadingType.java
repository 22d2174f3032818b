/*
 * Lists the kinds of readings, each with a text label and an integer code. Once the class loads, a
 * static block fills one lookup map by label and one by code. fromLabel and fromCode search those
 * maps and return null on a miss, so fromCode(8), which no constant uses, returns null. toString
 * returns the label, which lets a label written out be looked up again.
 */
package com.alteno.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum ReadingType {
	THREE_STAGE ("3_Stage", 0),
	WAKE_AND_TAKE ("W&T", 1),
	REMOTE_CONTROL ("RC", 2),
	RAPID_FIRE ("RapidFire", 3),
	PING ("Ping", 4),
	SINGLE_STAGE_MEGAPIXELS ("Single_Stage_Megapixels", 5),
	SINGLE_STAGE_SECS ("Single_Stage_Secs", 6),
	INITIALIZATION ("Initialization", 7),
	// code 8 is not used
	UNKNOWN ("Unknown", 9);

	private final String label;
	private final int code;

	private static final Map<String, ReadingType> byName = new HashMap<>();
	private static final ArrayList<String> names = new ArrayList<>();
	private static final Map<Integer, ReadingType> byCode = new HashMap<>();

	static {
		for (ReadingType type : ReadingType.values()) {
			// Keyed by the label, not the constant name. fromLabel("W&T") gives WAKE_AND_TAKE,
			// while "WAKE_AND_TAKE" gives null.
			byName.put(type.label, type);
			// Codes must stay unique. A duplicate code would overwrite the earlier constant in
			// this map.
			byCode.put(type.code, type);
			names.add(type.toString());
		}
	}

	ReadingType(String label, int code) {
		this.label = label;
		this.code = code;
	}

	public static ReadingType fromCode(int code) {
		return byCode.get(code);
	}

	public static ReadingType fromLabel(String label) {
		return byName.get(label);
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return label;
	}
}
