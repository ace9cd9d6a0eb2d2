// Stand-in for Google Mobile Ads' initialisation status (the SDK is not served here); the app
// reads none of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
