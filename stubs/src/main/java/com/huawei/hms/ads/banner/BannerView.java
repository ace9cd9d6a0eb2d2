// Stand-in for Huawei Ads' banner view (the SDK is not served here): an empty view that keeps its
// settings, loads and shows no ad.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {

    private String adId;
    private BannerAdSize bannerAdSize;
    private long refreshSeconds;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    public void setBannerRefresh(long refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    public void loadAd(AdParam adParam) {
    }
}
