// Stand-in for the Google Mobile Ads AdRequest (com.google.android.gms.ads.AdRequest).
// A plain stand-in written for this project: the request carries nothing, since no ad is loaded.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
