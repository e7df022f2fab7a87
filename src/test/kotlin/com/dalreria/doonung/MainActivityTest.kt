/*
 * Checks MainActivity's tab titles, banner view, menu actions and exit confirmation. @Before waits
 * until the first tab has rows, so background loading has settled before any interaction.
 */
package com.dalreria.doonung

import android.app.AlertDialog
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import com.applovin.adview.AppLovinAdView
import com.dalreria.doonung.Activities.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        Host.prepare()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The count is read through the adapter!!, which throws if the grid has no adapter yet.
        Host.waitUntil("the first tab's movies") { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
    }

    @Test
    fun startsWithFiveTabsAndBanner() {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val names = listOf(R.string.tab_first, R.string.tab_hollywood, R.string.tab_series, R.string.tab_thai, R.string.tab_asia)
        // Tab texts are compared in order against the string resources.
        assertEquals(names.map { activity.getString(it) }, (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
        assertNotNull(activity.findViewById<AppLovinAdView>(R.id.adsView))
    }

    @Test
    fun menuSharesRatesAndSearches() {
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the app's store web page.
        assertEquals("https://play.google.com/store/apps/details?id=com.dalreria.doonung", share.getStringExtra(Intent.EXTRA_TEXT))

        shadowOf(activity).clickMenuItem(R.id.action_rating)
        assertEquals("market://details?id=com.dalreria.doonung", "${shadowOf(activity).nextStartedActivity.data}")

        shadowOf(activity).clickMenuItem(R.id.action_search)
        // The search screen may open after a delay, so the start is waited for.
        Host.waitUntil("the search screen") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backAsksBeforeLeaving() {
        activity.onBackPressed()
        (Host.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Host.waitUntil("the dialog to close") { Host.dialog() == null }
        // The negative button only closes the dialog and leaves the activity running.
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        // The message is read before OK is pressed, and OK then finishes the activity.
        assertEquals("คุณต้องการออกจากแอปพลิเคชั่น?", Host.message())
        (Host.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.waitUntil("the app to finish") { activity.isFinishing }
    }
}
