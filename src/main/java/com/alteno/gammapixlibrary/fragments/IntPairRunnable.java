package com.alteno.gammapixlibrary.fragments;

/**
 * Runs 'onStageProgress' callback.
 */
class IntPairRunnable implements Runnable {
    /**
     * The fields are final, so both values are fixed when the runnable is built; run passes them
     * in that same order.
     */
    final DetectFragment host;
    final int firstValue;
    final int secondValue;

    /**
     * Sets up the runnable.
     * @param host The containing fragment.
     * @param firstValue First value.
     * @param secondValue Second value.
     */
    IntPairRunnable(final DetectFragment host, final int firstValue, final int secondValue) {
        this.host = host;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void run() {
        host.handlerCallback.onStageProgress(firstValue, secondValue);
    }
}
