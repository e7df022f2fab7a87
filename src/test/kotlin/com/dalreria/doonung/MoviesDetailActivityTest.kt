/*
 * Opens MoviesDetailActivity for a MovieRaw whose webUrl chooses which served page gets scraped.
 * Most tests follow open, then play, then pick. play waits for the Play button to appear. choose
 * clicks a row in the link dialog. pick checks the row labels and returns the URL of the view
 * intent that was started. Other tests cover episode pages, error messages that finish the screen,
 * and the shared menu.
 */
package com.dalreria.doonung

import android.content.Intent
import android.os.Parcelable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dalreria.doonung.Activities.MoviesDetailActivity
import com.dalreria.doonung.Activities.SearchActivity
import com.dalreria.doonung.Model.MovieRaw
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoviesDetailActivityTest {
    private lateinit var activity: MoviesDetailActivity

    @Before
    fun prepare() = Host.prepare()

    private fun open(page: String) {
        // Only the name and the page URL are set, so the rest of the screen comes from the scraped
        // page.
        val movie = MovieRaw(name = "Movie", webUrl = page)
        // The cast picks the Parcelable overload of putExtra.
        val intent = Intent(RuntimeEnvironment.getApplication(), MoviesDetailActivity::class.java).putExtra("movie", movie as Parcelable)
        activity = Robolectric.buildActivity(MoviesDetailActivity::class.java, intent).setup().get()
    }

    private fun play() {
        val play = activity.findViewById<Button>(R.id.btnPlay)
        // Play becomes visible only after the page has been scraped.
        Host.waitUntil("Play") { play.visibility == View.VISIBLE }
        play.performClick()
    }

    /** Waits for the link dialog and picks a link. */
    private fun choose(which: Int): List<String> {
        // This waits until the dialog's list has at least one row. Until then the dialog may be
        // missing or still filling.
        Host.waitUntil("the link dialog") { ((Host.dialog() as? AlertDialog)?.listView?.adapter?.count ?: 0) > 0 }
        val list = (Host.dialog() as AlertDialog).listView
        // performItemClick needs a row view, so one is made from the adapter for that position.
        // The labels are read after the click.
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
        return (0 until list.adapter.count).map { "${list.adapter.getItem(it)}" }
    }

    /** Checks the link dialog's labels and picks one; gives the URL the player opened. */
    private fun pick(labels: List<String>, which: Int): String {
        assertEquals(labels, choose(which))
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, player.action)
        // The player intent is tied to one browser package rather than left to the system to
        // choose.
        assertEquals("com.android.chrome", player.`package`)
        return "${player.data}"
    }

    @Test
    fun oneStreamPlaysAChosenHttpLink() {
        open("https://www.037hdd.com/movie-one/")
        assertEquals("Movie", activity.findViewById<TextView>(R.id.tvName).text)
        assertEquals("HD", activity.findViewById<TextView>(R.id.tvType).text)
        assertEquals("N/A", activity.findViewById<TextView>(R.id.tvRating).text)
        play()
        // Index 1 chooses the second link.
        assertEquals("https://cdn.example/list01.m3u8", pick(listOf("ลิงค์ที่ 1", "ลิงค์ที่ 2"), 1))
    }

    @Test
    fun objectShapedAnswerFallsBackToTheSecondEndpoint() {
        open("https://www.037hdd.com/movie-two/")
        play()
        assertEquals("https://cdn.example/obj02-480.mp4", pick(listOf("ลิงค์ที่ 1", "ลิงค์ที่ 2"), 1))
    }

    @Test
    fun episodePageListsEpisodesThatResolveTheirOwnStream() {
        open("https://www.037hd.com/series-one/")
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        Host.waitUntil("the episodes") { rows.visibility == View.VISIBLE && Host.dialog() == null }
        // A series page lists episodes and hides Play.
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.btnPlay).visibility)
        rows.measure(0, 0)
        rows.layout(0, 0, 400, 400)
        assertEquals(listOf("ตอนที่ 1", "ตอนที่ 2"), (0 until 2).map { "${(rows.getChildAt(it) as TextView).text}" })
        rows.getChildAt(0).performClick()
        assertEquals("https://cdn.example/list01-720.mp4", pick(listOf("ลิงค์ที่ 1", "ลิงค์ที่ 2"), 0))
    }

    @Test
    fun episodeWithoutAStreamCanBeTappedAgainAfterAMessageClosedWithBack() {
        open("https://www.037hdd.com/no-such-movie/")
        Host.waitUntil("the first message") { Host.alert() != null }
        // This message is closed with back rather than OK. The test then checks that a later
        // screen's episode taps still work.
        Host.alert()!!.onBackPressed()
        open("https://www.037hd.com/series-one/")
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        fun tapFirst() {
            Host.waitUntil("the episodes") { rows.visibility == View.VISIBLE && Host.dialog() == null }
            rows.measure(0, 0)
            rows.layout(0, 0, 400, 400)
            rows.getChildAt(0).performClick()
        }
        // The episode page is served without a stream while the first tap happens, so the tap
        // fails with a message. Once the page is restored, a second tap resolves the stream.
        Host.served("www.037hd.com/series-one/ep-1/index.html", "<html><body><div class=\"filmicerik\"></div></body></html>") {
            tapFirst()
            assertEquals("เกิดข้อผิดพลาดในการดึงข้อมูลสตรีมมิ่ง กรุณาลองใหม่อีกครั้ง", Host.answerOk())
        }
        tapFirst()
        assertEquals("https://cdn.example/list01-720.mp4", pick(listOf("ลิงค์ที่ 1", "ลิงค์ที่ 2"), 0))
    }

    @Test
    fun failuresShowAnErrorAndFinish() {
        // The sources list comes back with empty data, so each of the three pages ends in the
        // error message and then finishes.
        Host.served("www.leoplayer1.com/037hdd/v2/sources/list01.json", "{\"data\": []}") {
            for (page in listOf("https://www.037hdd.com/movie-three/", "https://www.037hdd.com/movie-one/", "https://www.037hdd.com/no-such-movie/")) {
                open(page)
                if (!page.contains("no-such")) play()
                assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง", Host.answerOk())
                Host.waitUntil("the screen to close") { activity.isFinishing }
            }
        }
        // With activity checking on, starting an intent that no activity can handle throws. The
        // player launch after choose(0) therefore fails, and the screen shows the error and
        // finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        open("https://www.037hdd.com/movie-one/")
        play()
        choose(0)
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง", Host.answerOk())
        Host.waitUntil("the screen to close") { activity.isFinishing }
    }

    @Test
    fun detailAndSearchMenusShareAndRate() {
        open("https://www.037hdd.com/movie-one/")
        // A search screen is built as well, so both screens' share and rate items are checked the
        // same way.
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        for (screen in listOf(activity, search)) {
            shadowOf(screen).clickMenuItem(R.id.action_share)
            assertEquals(Intent.ACTION_SEND, shadowOf(screen).nextStartedActivity.action)
            shadowOf(screen).clickMenuItem(R.id.action_rating)
            assertEquals("market://details?id=com.dalreria.doonung", "${shadowOf(screen).nextStartedActivity.data}")
        }
    }
}
