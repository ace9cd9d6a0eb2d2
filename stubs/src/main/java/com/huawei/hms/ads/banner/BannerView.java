// Stand-in for Huawei Ads' banner view (the SDK is not served here): an empty view that takes its
// settings, loads and shows no ad.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
    }

    public void setBannerRefresh(long refreshSeconds) {
    }

    public void loadAd(AdParam adParam) {
    }
}
