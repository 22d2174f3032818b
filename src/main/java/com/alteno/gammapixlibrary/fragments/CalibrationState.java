/*
 * States that decide which calibration caption and instructions are shown.
 */
package com.alteno.gammapixlibrary.fragments;

enum CalibrationState {DEFAULT_CALIBRATION,CALIBRATION,CALIBRATION_UPDATED,DEFAULT_CALIBRATION_UPDATED,NEW_CALIBRATION}
