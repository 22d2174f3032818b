package com.alteno.gammapixlibrary.fragments;

/**
 * Posted by DetectFragment.onUpgradeProgress. Its two values are passed to the handler's
 * onUpgradeProgress unchanged.
 */
class NotifyIntPairRunnable implements Runnable {
    final DetectFragment fragment;
    final int currentStage;
    final int maxStages;

    NotifyIntPairRunnable(DetectFragment fragment, int currentStage, int maxStages) {
        this.fragment = fragment;
        this.currentStage = currentStage;
        this.maxStages = maxStages;
    }

    @Override
    public void run() {
        fragment.handlerCallback.onUpgradeProgress(this.currentStage, this.maxStages);
    }
}
