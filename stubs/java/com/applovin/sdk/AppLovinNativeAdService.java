// Stand-in for the AppLovin ad SDK, which is not served with this API and whose ad service cannot be
// reached here: every request is filled, on the main thread.
package com.applovin.sdk;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        List<AppLovinNativeAd> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ads.add(new AppLovinNativeAd("Ad " + i, "https://ads.example/native/" + i + ".png",
                    "https://ads.example/native/" + i));
        }
        AppLovinSdkUtils.runOnUiThread(() -> listener.onNativeAdsLoaded(ads));
    }
}
