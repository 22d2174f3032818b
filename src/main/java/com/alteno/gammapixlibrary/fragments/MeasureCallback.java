package com.alteno.gammapixlibrary.fragments;

/**
 * Handler callback interface.
 */
public interface MeasureCallback {
    void onTimeUpdate(long timestamp);
    /**
     * Takes no argument, so it signals only that the data changed.
     */
    void onDataChanged();
}
