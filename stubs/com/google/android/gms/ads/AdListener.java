// Stand-in for the ad service's listener (not served by any registry here). The stand-in never
// loads an ad, so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
