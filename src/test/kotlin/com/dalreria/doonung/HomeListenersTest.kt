/*
 * Calls the home fragment's config and version steps and its scraping runnables directly on the
 * fragment that MainActivity builds. @Before waits for the first load to finish so the tests begin
 * from a quiet screen. run() clears movieList and starts a task on a new thread. Results are read
 * from the adapter, from the local store through realmManager, and from the movie version kept in
 * DataCenterPref.
 */
package com.dalreria.doonung

import android.support.v7.widget.RecyclerView
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.Fragment.HomeFragment
import com.dalreria.doonung.Fragment.Movies2FreeFetchTask
import com.dalreria.doonung.Fragment.OldMoviesFetchTask
import com.dalreria.doonung.Fragment.QueryMoviesRunnable
import com.dalreria.doonung.Helper.DataCenterPref
import com.dalreria.doonung.Model.MovieRaw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** HomeFragment's database chain and its fetch tasks, run on the fragment as MainActivity shows it. */
@RunWith(RobolectricTestRunner::class)
class HomeListenersTest {
    private lateinit var fragment: HomeFragment
    private lateinit var adapter: MoviesAdapter

    /**
     * Ads are dropped here, so only movie names are compared.
     */
    private fun names() = adapter.dataSet.filterIsInstance<MovieRaw>().map { it.name }
    private fun storedNames() = fragment.realmManager.findAll().map { it.name }

    @Before
    fun launch() {
        Host.prepare()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fragment = activity.supportFragmentManager.findFragmentByTag("Home") as HomeFragment
        adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MoviesAdapter
        Host.waitUntil("movies") { adapter.dataSet.isNotEmpty() && Host.dialog() == null }
    }

    private fun run(task: Runnable) {
        // Clearing first keeps the first load's movies out of the task's result.
        fragment.movieList.clear()
        Thread(task).start()
    }

    @Test
    fun reviewModeShowsTheReviewList() {
        Host.served("movies-db.example/config/reviewMode.json", "true") {
            fragment.getConfig()
            // Review mode is served only while getConfig runs. The review list that follows
            // depends on the flag the fragment kept.
            Host.waitUntil("review mode") { fragment.isReviewMode }
        }
        fragment.getVersionCode()
        Host.waitUntil("the review list") { names().contains("Review Movie 1") }
        assertTrue(fragment.isMatchVersion)
        assertEquals(listOf("Review Movie 1", "Review Movie 2"), names())
    }

    @Test
    fun newerMoviesVersionFillsTheStoreThenLoadsMovies() {
        fragment.getVersionCode()
        // The served movie version is newer than the stored one, so it is saved as 2 and the store
        // is refilled.
        Host.waitUntil("the version saved") { DataCenterPref(fragment.mContext).versionMovie == 2 }
        assertFalse(fragment.isMatchVersion)
        // The store holds one record per category, in the order hollywood, thai, series, asia.
        assertEquals(listOf("Home Hollywood 1", "Home Thai 1", "Home Series 1", "Home Asia 1"), storedNames())
        // After the store is refilled, the grid reloads to twenty movies.
        Host.waitUntil("movies again") { names().size == 20 && Host.dialog() == null }
    }

    @Test
    fun unreachableNodeOffersARetry() {
        // With the thai node gone, the version check fails and shows the retry dialog. Once the
        // file is restored, pressing OK retries and succeeds.
        Host.served("movies-db.example/movies_thai.json", null) {
            fragment.checkVersionMovies()
            Host.waitUntil("the retry dialog") { Host.dialog() != null }
        }
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง", Host.answerOk())
        Host.waitUntil("the version saved") { DataCenterPref(fragment.mContext).versionMovie == 2 }
        assertEquals(listOf("Home Hollywood 1", "Home Thai 1", "Home Series 1", "Home Asia 1"), storedNames())
    }

    @Test
    fun oldLayoutTaskSkipsMoviesWithoutRating() {
        run(OldMoviesFetchTask(fragment, "https://www.037hdd.com/"))
        Host.waitUntil("the old layout's movies") { names() == listOf("Old Film 1", "Old Film 2") }
        assertEquals(listOf(7.5, 6.1), fragment.movieList.map { it.rating })
        // A movie with no resolution type gets an empty string.
        assertEquals(listOf("", "ZOOM"), fragment.movieList.map { it.resolutionType })
    }

    @Test
    fun queryTaskReportsAnEmptyPage() {
        run(QueryMoviesRunnable(fragment, "https://www.037hd.com/category/ดูซีรีย์/"))
        // answerOk waits for the message itself, so an empty page must end with this dialog and no
        // movies.
        assertEquals("ไม่พบหนังเพิ่มเติม!!", Host.answerOk())
        assertTrue(names().isEmpty())
    }

    @Test
    fun movies2FreeTaskFillsTheGridAndReportsEmptyAndMissingPages() {
        run(Movies2FreeFetchTask(fragment, "https://www.movie2free.com/"))
        Host.waitUntil("movie2free's movies") { names() == listOf("Free Movie 1", "Free Movie 2") }
        assertEquals(listOf("HD", "ซูม"), fragment.movieList.map { it.resolutionType })
        assertEquals(listOf(8.2, 5.0), fragment.movieList.map { it.rating })

        run(Movies2FreeFetchTask(fragment, "https://www.movie2free.com/empty/"))
        assertEquals("ไม่พบหนังเพิ่มเติม!!", Host.answerOk())
        run(Movies2FreeFetchTask(fragment, "https://www.movie2free.com/missing/"))
        // Empty and missing pages end the same way, and the progress dialog is closed afterwards.
        assertEquals("ไม่พบหนังเพิ่มเติม!!", Host.answerOk())
        assertFalse(fragment.mProgressLoading.isShowing)
    }
}
