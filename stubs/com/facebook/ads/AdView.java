// Stand-in for the ad SDK (served only as code loaded at run time, which this host can't run): it shows and loads no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // No ad is ever loaded, so the banner takes no room
        setVisibility(GONE);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
