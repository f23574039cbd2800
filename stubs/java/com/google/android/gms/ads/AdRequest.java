// Stand-in for Google Mobile Ads (play-services-ads): AdRequest. Every request fills here,
// so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        // Test devices make no difference in this stand-in.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
