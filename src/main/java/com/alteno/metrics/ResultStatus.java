/*
 * Three result states, each holding a display label that toString returns; the static block
 * indexes the constants by that label so fromLabel can turn the written text back into its
 * constant.
 */
package com.alteno.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public enum ResultStatus {

	CLEAR("Clear"), ALARM("Alarm"), UNCLEAR("Unclear");

	public final String label;

	private static final Map<String, ResultStatus> LABEL_TO_STATUS = new HashMap<String, ResultStatus>();
	private static final ArrayList<String> LABELS = new ArrayList<String>();
	static {
		for (ResultStatus status : ResultStatus.values()) {
			LABEL_TO_STATUS.put(status.toString(), status);
			LABELS.add(status.toString());
		}
	}

	private ResultStatus(final String label) {
		this.label = label;
	}

	/**
	 * Unknown text, including the constant name "ALARM", gives null.
	 */
	public static ResultStatus fromLabel(final String label) {
		return LABEL_TO_STATUS.get(label);
	}

	@Override
	public String toString() {
		return this.label;
	}
}
