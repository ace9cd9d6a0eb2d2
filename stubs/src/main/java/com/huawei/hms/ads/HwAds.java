// Stand-in for Huawei Ads' entry point (the SDK is not served here): does nothing.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    private HwAds() {
    }

    public static void init(Context context) {
    }
}
