// Stand-in for the AppLovin ad SDK, which is not served with this API and whose ad service cannot be
// reached here: every request is filled, on the main thread.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLovinNativeAd {
    private final String title;
    private final String imageUrl;
    private final String clickUrl;

    public AppLovinNativeAd(String title, String imageUrl, String clickUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** There is no ad service here to report the impression to. */
    public void trackImpression() {
    }

    public void launchClickTarget(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
    }
}
