/*
 * Receives the AppLovin native-ad load result and, on success or failure, continues with the
 * fragment's getMovies on the UI thread, so movies load even without ads.
 */
package com.dalreria.doonung.Fragment

import com.applovin.nativeAds.AppLovinNativeAd
import com.applovin.nativeAds.AppLovinNativeAdLoadListener
import com.applovin.sdk.AppLovinSdkUtils

class NativeAdsLoadListener(private val fragment: HomeFragment) : AppLovinNativeAdLoadListener {
    override fun onNativeAdsLoaded(list: List<AppLovinNativeAd>) {
        AppLovinSdkUtils.runOnUiThread {
            fragment.mProgressLoading.dismiss()
            fragment.nativeAdsList = list as MutableList<AppLovinNativeAd>
            fragment.getMovies()
        }
    }

    /**
     * Failure leaves nativeAdsList and the loading dialog untouched.
     */
    override fun onNativeAdsFailedToLoad(errorCode: Int) {
        AppLovinSdkUtils.runOnUiThread {
            fragment.getMovies()
        }
    }
}
