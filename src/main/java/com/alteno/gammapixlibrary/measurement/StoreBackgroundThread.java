/*
 * Saves the owner's background and destroys its analyzer on a separate thread. It then clears the
 * owner's analyzer reference and records in AppSettings that the owner's selected camera has a
 * background.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.AppSettings;

class StoreBackgroundThread extends Thread
{
    final BackgroundMeasurement owner;

    StoreBackgroundThread(BackgroundMeasurement owner_)
    {
        owner = owner_;
    }

    @Override
    public void run()
    {
        owner.analyzer.storeBackground();
        owner.analyzer.Destroy();

        owner.analyzer = null;

        AppSettings.setCameraBackground( owner.listener.getContext(), owner.config.getImageSource().getIndex(), true);
    }
}
