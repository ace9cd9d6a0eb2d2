// Stand-in for Huawei Ads' banner sizes (the SDK is not served here).
package com.huawei.hms.ads;

public class BannerAdSize {

    public static final BannerAdSize BANNER_SIZE_320_50 = new BannerAdSize();

    private BannerAdSize() {
    }
}
