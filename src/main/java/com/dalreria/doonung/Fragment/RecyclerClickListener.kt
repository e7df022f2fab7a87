/*
 * Routes taps on HomeFragment's list. A MovieRaw opens its detail screen once
 * Utility.checkAdsAvailable calls back. An AppLovinNativeAd launches its click target. The
 * load-more footer advances currentPage and fetches again.
 */
package com.dalreria.doonung.Fragment

import com.applovin.nativeAds.AppLovinNativeAd
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.Helper.Utility
import com.dalreria.doonung.Model.MovieRaw

class RecyclerClickListener(private val fragment: HomeFragment) : MoviesAdapter.OnClickListener {
    override fun onClickItem(position: Int) {
        val item = fragment.dataList[position]
        // isClick blocks repeated taps until the matching branch clears it.
        if (!fragment.isClick) {
            fragment.isClick = true
            when (item) {
                is MovieRaw -> {
                    Utility.checkAdsAvailable(fragment.mContext, true) {
                        fragment.goToMoviesDetail(item)
                        fragment.isClick = false
                    }
                }
                is AppLovinNativeAd -> {
                    item.launchClickTarget(fragment.mContext)
                    fragment.isClick = false
                }
            }
        }

    }

    override fun onClickLoadMore() {
        // The footer is hidden before fetching; for example, page 1 becomes 2 and getMovies runs
        // for that page.
        fragment.moviesAdapter.mWithFooter = false
        fragment.currentPage += 1
        fragment.getMovies()
    }
}
