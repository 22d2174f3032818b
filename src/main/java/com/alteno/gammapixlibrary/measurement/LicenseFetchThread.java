/*
 * Fetches the network license for the engine's license key on a background thread, stores the
 * response in the session and then notifies it. The notification is sent whether or not a key
 * existed or the fetch succeeded.
 */
package com.alteno.gammapixlibrary.measurement;

import com.alteno.gammapixlibrary.PixUtils;

class LicenseFetchThread extends Thread {
    final MeasurementSession session;

    LicenseFetchThread(MeasurementSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        String licenseResponse = "";
        String licenseKey = null;
        try {
            if(this.session.analyzer != null) {
                licenseKey = this.session.analyzer.getLicenseUrl();
            }

            // The combined test passes only for a non-null, non-empty key; otherwise
            // networkLicense ends up as the empty string.
            if((licenseKey == null || !licenseKey.equals("")) && licenseKey != null && licenseKey.length() > 0) {
                licenseResponse =
                        PixUtils.fetchUrl("https://license-server.example/network_license?key=" + licenseKey);

                PixUtils.logMessage("license file retrieved");
            }
        }
        catch(Exception ex) {
        }

        // If fetchUrl throws, licenseResponse stays empty, and the session is still told the
        // license is ready.
        this.session.networkLicense = licenseResponse;
        this.session.notifyNetworkLicenseReady();
    }
}
