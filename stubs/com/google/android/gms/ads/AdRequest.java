// Stand-in for the ad service's request (not served by any registry here).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code reported for every load: no ad to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
