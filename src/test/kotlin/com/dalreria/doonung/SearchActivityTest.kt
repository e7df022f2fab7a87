/*
 * Tests SearchActivity's search, which matches the version of the local catalogue against the
 * served one, reloads the store when the stored version is older, and lists the matches in a
 * MoviesAdapter. search() fills the input and presses the button. searched() also waits until no
 * message dialog is up and the latest progress dialog has closed, then returns the result names.
 * The retry tests remove one served file while the search runs, answer the retry dialog, and
 * expect the full result afterwards.
 */
package com.dalreria.doonung

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import com.dalreria.doonung.Activities.MoviesDetailActivity
import com.dalreria.doonung.Activities.SearchActivity
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.Adapters.MoviesViewHolder
import com.dalreria.doonung.Helper.DataCenterPref
import com.dalreria.doonung.Model.MovieModel
import com.dalreria.doonung.Model.MovieRaw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private lateinit var activity: SearchActivity
    /**
     * These are the expected matches for "star" in any letter case, in result order.
     */
    private val stars = listOf("Star Voyage", "ฟ้าใส STAR", "Starfall ซีซั่น 1")

    @Before
    fun start() {
        Host.prepare()
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    private fun results() = (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MoviesAdapter).dataSet
        .map { (it as MovieModel).name }

    private fun search(text: String) {
        val input = activity.findViewById<EditText>(R.id.etInput)
        input.setText(text)
        // The input is given focus as a real tap would, before the button is pressed.
        shadowOf(activity).setCurrentFocus(input)
        activity.findViewById<Button>(R.id.btnSearch).performClick()
    }

    private fun searched(text: String): List<String?> {
        search(text)
        // getLatestDialog is null before any dialog has shown. The safe call with != true treats
        // that case as finished.
        Host.waitUntil("results") { Host.dialog() == null && (ShadowDialog.getLatestDialog() as ProgressDialog?)?.isShowing != true }
        return results()
    }

    @Test
    fun searchSyncsTheCatalogueAndOpensAResult() {
        search("")
        // Empty text starts no search, so not even a progress dialog appears.
        assertNull(ShadowDialog.getLatestDialog())

        assertEquals(stars, searched("star"))
        assertEquals(3, DataCenterPref(activity).versionMovie)
        // Syncing saves version 3 and stores eight records.
        assertEquals(8, activity.realmManager.findAll().size)

        (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MoviesAdapter).onClickListener!!.onClickItem(1)
        Host.waitUntil("the detail screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MoviesDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("ฟ้าใส STAR", detail.getParcelableExtra<MovieRaw>("movie")!!.name)
    }

    @Test
    fun storeIsReloadedOnlyForANewerVersion() {
        activity.realmManager.insert("Star Stale", null, 0.0, "thai", null, null)
        DataCenterPref(activity).versionMovie = 3
        // Stored version 3 equals the served one, so the store is not reloaded and only the record
        // inserted by hand matches.
        assertEquals(listOf("Star Stale"), searched("STAR"))
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        grid.measure(0, 0)
        grid.layout(0, 0, 400, 2000)
        val row = grid.findViewHolderForAdapterPosition(0) as MoviesViewHolder
        row.img.setImageDrawable(ColorDrawable(Color.RED))
        grid.adapter!!.onBindViewHolder(row, 0)
        // Rebinding replaces an old image even when the record has no image path, so a recycled
        // row shows no stale picture.
        assertFalse(row.img.drawable is ColorDrawable)

        // Lowering the stored version to 2 forces a reload, and the hand-made record disappears.
        DataCenterPref(activity).versionMovie = 2
        assertEquals(stars, searched("STAR"))
        assertEquals(3, DataCenterPref(activity).versionMovie)
    }

    @Test
    fun unreachableDatabaseOffersARetry() {
        Host.served("movie-catalog.example/config/versionMovies.json", null) {
            search("star")
            Host.waitUntil("the retry dialog") { Host.alert() != null }
        }
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง", Host.answerOk())
        Host.waitUntil("results") { results() == stars }
    }

    @Test
    fun unreachableSeriesNodeRetriesTheSeries() {
        // The series node is missing during the first attempt. The retry after OK loads it, and
        // the store ends at eight records with no duplicates.
        Host.served("movie-catalog.example/movies_series.json", null) {
            search("star")
            Host.waitUntil("the retry dialog") { Host.alert() != null }
        }
        Host.answerOk()
        Host.waitUntil("results") { results().size >= stars.size && Host.dialog() == null }
        assertEquals(stars, results())
        assertEquals(8, activity.realmManager.findAll().size)
    }
}
