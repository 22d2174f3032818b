package com.alteno.gammapixlibrary.fragments;

/**
 * Identifies the type of error that occurred.
 */
enum ErrorType {
    /**
     * ErrorFragment.applyErrorResources maps each value to a caption and message pair.
     */
    NO_CAMERA,
    NO_NETWORK,
    LICENSE_EXPIRED,
    BAD_DATE,
    LICENSE_INVALID,
    INSUFFICIENT_DATA,
    ANALYSIS_FAILED
}
