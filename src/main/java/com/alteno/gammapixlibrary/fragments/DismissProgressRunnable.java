/*
 * Dismisses and forgets DetectFragment's progress dialog on the UI thread; the null check makes a
 * repeated or early dismissal do nothing.
 */
package com.alteno.gammapixlibrary.fragments;

class DismissProgressRunnable implements Runnable {
    final DetectFragment fragment;

    DismissProgressRunnable(DetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
    }
}
