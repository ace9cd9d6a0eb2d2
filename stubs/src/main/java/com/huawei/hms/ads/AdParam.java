// Stand-in for Huawei Ads' ad request (the SDK is not served here): carries nothing.
package com.huawei.hms.ads;

public class AdParam {

    private AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
