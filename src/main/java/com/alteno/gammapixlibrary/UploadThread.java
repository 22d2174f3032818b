/*
 * Runs the upload loop on its own thread. It asks the database for a batch and posts it. On an
 * "OK" reply it flags the batch as uploaded and deletes uploaded failures, then asks for the next
 * batch. The loop ends when a batch comes back empty or the server gives any other reply, leaving
 * unsent rows at uploaded=0 for a later run.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;

class UploadThread extends Thread {

    final ReadingUploader uploader;
    final Context context;

    UploadThread(final ReadingUploader uploader, final Context context) {
        this.uploader = uploader;
        this.context = context;
    }

    @Override
    public void run() {

        String payload = uploader.database.buildUploadPayload(context);
        while (payload != null && payload.length() > 0) {
            final String response = ReadingUploader.postReadings(context, payload);
            if (response != null && response.equals("OK")) {
                PixUtils.logMessage(" server accepted " + payload.length() + " bytes of readings, updating database");
                uploader.database.markUploaded();
                uploader.database.deleteUploadedFailures();
            }
            else {
                PixUtils.logMessage(" server refused readings and said:  " + response);
                break;
            }
            payload = uploader.database.buildUploadPayload(context);
        }
        PixUtils.logMessage("uploadFromDatabase(final Context context): done loop");
    }
}
