// Stand-in for the ad SDK (served only as code loaded at run time, which this host can't run): it shows and loads no ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
