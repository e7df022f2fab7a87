// Stand-in for the AppLovin ad SDK, which is not served with this API and whose ad service cannot be
// reached here: every request is filled, on the main thread.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinAdDisplayListener displayListener;

    public static AppLovinInterstitialAd create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAd();
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /** The ad is shown and closed at once: displayed, then hidden. */
    public void showAndRender(AppLovinAd ad) {
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        }
    }
}
