// Stand-in for the AppLovin ad SDK, which is not served with this API and whose ad service cannot be
// reached here: every request is filled, on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot: a plain view that shows a grey strip once an ad is loaded. */
public class AppLovinAdView extends View {
    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadNextAd() {
        setBackgroundColor(Color.LTGRAY);
    }
}
