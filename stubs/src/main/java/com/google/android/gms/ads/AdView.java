// Stand-in for Google Mobile Ads' banner view (the SDK is not served here): an empty container
// that layouts hold and that can take another banner as a child. It loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request and shows nothing: no ad network is reached. */
    public void loadAd(AdRequest request) {
    }
}
