/*
 * Defines five enum constants and declares no fields, constructor or methods.
 */
package com.alteno.gammapixlibrary;

public enum CalibrationStatus {
	LOST_CALIBRATION,
	
	NEW_CALIBRATION,
	
	UNCHANGED,
	
	UPDATED_CALIBRATION,
	
	UPDATED_DEFAULT
}
