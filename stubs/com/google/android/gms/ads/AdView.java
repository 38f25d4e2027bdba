// Stand-in for the ad service's banner view (not served by any registry here). It never loads
// an ad and so stays empty and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Empty; the real banner requests an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
