/*
 * Robolectric tests that drive the home fragment inside MainActivity through its grid, tabs, pull
 * to refresh, footer and item clicks. Host supplies the prepared process state, the served pages
 * and the looper-pumping wait. Each test calls launch() and then loaded(), which waits for the
 * adapter to hold data and for every message dialog to be gone. names() turns the adapter's mixed
 * list of movies and ads into plain strings, so most checks compare lists of names.
 */
package com.dalreria.doonung

import android.content.Intent
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.applovin.nativeAds.AppLovinNativeAd
import com.dalreria.doonung.Activities.MoviesDetailActivity
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.Fragment.HomeFragment
import com.dalreria.doonung.Model.MovieRaw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var activity: MainActivity
    private lateinit var grid: RecyclerView

    /**
     * This is a getter, so it reads whatever adapter the grid holds at the time of the call. The
     * cast throws if that adapter is not a MoviesAdapter.
     */
    private val adapter get() = grid.adapter as MoviesAdapter
    /**
     * Any entry that is not a MovieRaw is an ad and shows as "ad".
     */
    private fun names() = adapter.dataSet.map { if (it is MovieRaw) it.name else "ad" }
    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        grid = activity.findViewById(R.id.recyclerView)
    }
    /**
     * Host.dialog() ignores progress dialogs, so this waits for data and for any message dialog to
     * close, not for the loading spinner.
     */
    private fun loaded() = Host.waitUntil("movies") { adapter.dataSet.isNotEmpty() && Host.dialog() == null }

    @Before
    fun prepare() = Host.prepare()

    @Test
    fun firstTabFillsTheGridWithAnAdAfterEightMovies() {
        launch()
        loaded()
        // Eight movies come first, then the ad at index 8, then movies 9 and 10, which makes
        // eleven entries.
        assertEquals((1..8).map { "New Movie $it" } + "ad" + listOf("New Movie 9", "New Movie 10"), names())
        // The adapter reports one row more than its data. That extra last row is the footer, which
        // the footer test clicks at itemCount - 1.
        assertEquals(adapter.dataSet.size + 1, adapter.itemCount)
        // Measuring and laying out the grid by hand creates and binds the child views, so
        // getChildAt(0) has a row to read.
        grid.measure(0, 0)
        grid.layout(0, 0, 400, 4000)
        val first = grid.getChildAt(0)
        assertEquals("N/A", first.findViewById<TextView>(R.id.tvRating).text)
        assertEquals("HD", first.findViewById<TextView>(R.id.tvType).text)
    }

    @Test
    fun anotherVersionCodeSendsToTheStore() {
        // The served config answer is swapped only while launch runs, and the old file comes back
        // afterwards. The home screen must then open the store page instead of loading movies.
        Host.served("movies-db.example/config/versionCodeReview.json", "\"false-130\"") {
            launch()
            Host.waitUntil("the store page") { shadowOf(activity).peekNextStartedActivity() != null }
        }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.dalreria.doonung", "${intent.data}")
        // No movies are loaded once the app sends the user to the store.
        assertTrue(adapter.dataSet.isEmpty())
    }

    @Test
    fun eachTabLoadsItsOwnCategory() {
        launch()
        loaded()
        val tabs = activity.findViewById<android.support.design.widget.TabLayout>(R.id.tabLayout)
        // Each pair maps a tab index to the name prefix its served category uses. Each category
        // page holds three items.
        for ((tab, name) in listOf(1 to "Hollywood Movie", 2 to "Series", 3 to "Thai Movie", 4 to "Asia Movie")) {
            tabs.getTabAt(tab)!!.select()
            // Waiting for "<name> 1" to come first keeps the previous tab's list from satisfying
            // the wait.
            Host.waitUntil("tab $tab") { names().firstOrNull() == "$name 1" && Host.dialog() == null }
            assertEquals((1..3).map { "$name $it" }, names())
        }
    }

    @Test
    fun switchingTabsMidLoadShowsOnlyTheNewTab() {
        launch()
        loaded()
        val tabs = activity.findViewById<android.support.design.widget.TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.select()
        // Tab 4 is chosen straight after tab 1, before tab 1's load can finish.
        tabs.getTabAt(4)!!.select()
        Host.waitUntil("tab 4") { names().contains("Asia Movie 3") && Host.dialog() == null }
        // Sleeping and then draining the main looper again gives a late tab 1 result time to
        // arrive. The check below then proves that such a result does not replace or extend tab
        // 4's list.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals((1..3).map { "Asia Movie $it" }, names())
    }

    @Test
    fun pageWithoutMoviesEndsLoadingWithNoResult() {
        launch()
        loaded()
        // An empty page is served for the category that tab 4 loads.
        Host.served("www.037hdd.com/category/ดูหนังหนังเอเชีย/index.html", "<html><body></body></html>") {
            activity.findViewById<android.support.design.widget.TabLayout>(R.id.tabLayout).getTabAt(4)!!.select()
            val noResult = activity.findViewById<TextView>(R.id.noResult)
            // Unlike Host.dialog(), this also requires progress dialogs to be closed, so loading
            // has really ended.
            Host.waitUntil("no result") { noResult.visibility == View.VISIBLE && ShadowDialog.getShownDialogs().none { it.isShowing } }
        }
    }

    @Test
    fun footerLoadsTheNextPageAndAFailedPageShowsNoResult() {
        launch()
        loaded()
        grid.measure(0, 0)
        // The layout is tall enough for the last adapter position to get a view holder. Otherwise
        // findViewHolderForAdapterPosition returns null and the !! throws.
        grid.layout(0, 0, 400, 40000)
        grid.findViewHolderForAdapterPosition(adapter.itemCount - 1)!!.itemView.performClick()
        Host.waitUntil("page 2") { names().contains("New Movie 12") }
        // Page 2 is appended after page 1, so the list ends with movies 10, 11 and 12.
        assertEquals(listOf("New Movie 10", "New Movie 11", "New Movie 12"), names().takeLast(3))
        assertTrue(adapter.mWithFooter)

        // The load-more listener is called directly this time. No third page is served, so the
        // load fails, noResult shows and a toast gives the message.
        adapter.onClickListener!!.onClickLoadMore()
        val noResult = activity.findViewById<TextView>(R.id.noResult)
        Host.waitUntil("page 3 to fail") { noResult.visibility == View.VISIBLE }
        assertEquals("ตอนนี้ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pullToRefreshMergesAgainWithoutFetching() {
        launch()
        loaded()
        val fragment = activity.supportFragmentManager.findFragmentByTag("Home") as HomeFragment
        // With no ads left to merge, the refreshed list is the ten movies alone.
        fragment.nativeAdsList.clear()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh)
        refresh.isRefreshing = true
        // The refresh listener sits in a private field of SwipeRefreshLayout, so reflection is
        // used to fire it as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // This is checked at once, with no wait, so the refresh must rebuild the list on the main
        // thread without a network round trip.
        assertEquals((1..10).map { "New Movie $it" }, names())
        assertTrue(!refresh.isRefreshing)
    }

    @Test
    fun tappingAMovieOpensItsDetailAndAnAdOpensItsTarget() {
        launch()
        loaded()
        adapter.onClickListener!!.onClickItem(0)
        // The detail screen may start after a delay, so the start is waited for rather than read
        // at once.
        Host.waitUntil("the detail screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MoviesDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("New Movie 1", detail.getParcelableExtra<MovieRaw>("movie")!!.name)
        assertEquals("https://www.037hdd.com/movie-one/", detail.getParcelableExtra<MovieRaw>("movie")!!.webUrl)

        // Clicking the ad row opens its target immediately, and that target is read without
        // waiting.
        adapter.onClickListener!!.onClickItem(names().indexOf("ad"))
        assertEquals("https://ads.example/native/1", "${shadowOf(activity).nextStartedActivity.data}")
        assertEquals("Ad 1", (adapter.dataSet[8] as AppLovinNativeAd).title)
    }
}
