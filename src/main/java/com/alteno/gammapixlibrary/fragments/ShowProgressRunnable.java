/*
 * Shows the dialog that showProgress just built; progressDialog must be non-null when this runs.
 */
package com.alteno.gammapixlibrary.fragments;

class ShowProgressRunnable implements Runnable {
    final DetectFragment fragment;

    ShowProgressRunnable(DetectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressDialog.show();
    }
}
