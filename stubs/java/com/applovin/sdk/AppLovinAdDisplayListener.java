// Stand-in for the AppLovin ad SDK, which is not served with this API and whose ad service cannot be
// reached here: every request is filled, on the main thread.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
