/*
 * Listener for saved reading ids and changes to stored data.
 */
package com.alteno.gammapixlibrary.fragments;

/**
 * Handler callback interface.
 */
public interface MeasureCallback {
    void onResultsReady(long readingId);
    void onDataChanged();
}
