// Stand-in for the AppLovin ad SDK, which is not served with this API and whose ad service cannot be
// reached here: every request is filled, on the main thread.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
