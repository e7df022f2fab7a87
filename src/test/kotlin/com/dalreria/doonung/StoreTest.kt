/*
 * Exercises RealmManager's ids and lookups, the interstitial pacing in Utility.checkAdsAvailable,
 * the two buttons of DialogStreamSourceFragment, and ViewPagerAdapter's page order. Host.prepare
 * resets the shared detail counter before each test, so the pacing count starts from zero.
 */
package com.dalreria.doonung

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import com.dalreria.doonung.Activities.SearchActivity
import com.dalreria.doonung.Adapters.ViewPagerAdapter
import com.dalreria.doonung.Fragments.DialogStreamSourceFragment
import com.dalreria.doonung.Grobal.RealmManager
import com.dalreria.doonung.Helper.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The local store, the ad pacing rule, the stream source dialog and the pager adapter. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    @Before
    fun prepare() = Host.prepare()

    @Test
    fun realmManagerKeepsIdsAndFindsByIdNameAndType() {
        val store = RealmManager()
        store.insert("Star Voyage", "a.jpg", 7.5, "hollywood", "HD", "https://a/")
        store.insert("Thai Star", "b.jpg", 6.0, "thai", "", "https://b/")
        store.insert("Rain", null, 0.0, "thai", null, null)
        // Ids start at 1 and rise by one per insert.
        assertEquals(listOf(1L, 2L, 3L), store.findAll().map { it.id })
        assertEquals("Thai Star", store.find(2L)!!.name)
        // A plain name matches the whole name regardless of case, while *star* matches any name
        // that contains it.
        assertEquals(listOf(1L), store.find("STAR VOYAGE").map { it.id })
        assertEquals(listOf(1L, 2L), store.find("*star*").map { it.id })
        assertEquals(listOf(2L, 3L), store.findByType("thai").map { it.id })

        store.update(2L, "Thai Star 2", "c.jpg", 8.0, "asia", "ZOOM", "https://c/")
        assertEquals(listOf("Thai Star 2", "asia", "ZOOM"), store.find(2L)!!.run { listOf(name, type, resolutionType) })

        store.deleteById(3L)
        assertNull(store.find(3L))
        store.insert("After", null, 0.0, null, null, null)
        // After deleting id 3, the next insert gets 3 again, so a new id is one past the highest
        // id left. With 1 and 2 remaining, the next id is 3.
        assertEquals(listOf(1L, 2L, 3L), store.findAll().map { it.id })
        store.deleteAll()
        store.insert("First again", null, 0.0, null, null, null)
        // Once the store is emptied, ids start again from 1.
        assertEquals(listOf(1L), store.findAll().map { it.id })
    }

    @Test
    fun interstitialIsTriedOnTheFirstAndEverySixthDetail() {
        val context = RuntimeEnvironment.getApplication()
        val shownAd = (0..12).map {
            var closed = false
            Utility.checkAdsAvailable(context, true) { closed = true }
            // A callback that has not run yet means the call went to the ad and did not return at
            // once.
            val waited = !closed
            Host.waitUntil("the ad to close") { closed }
            waited
        }
        // Of the 13 calls, only numbers 0, 6 and 12 try the ad.
        assertEquals((0..12).map { it % 6 == 0 }, shownAd)
    }

    @Test
    fun streamSourceButtonsReachTheListenerAndClose() {
        val host = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val heard = mutableListOf<String>()
        val listener = object : DialogStreamSourceFragment.DialogOnClickListener {
            override fun OnDialogSubClickListener(v: View?) { heard += "sub" }
            override fun OnDialogThaiSoundClickListener(v: View?) { heard += "thai" }
        }
        for (button in listOf(R.id.button1, R.id.button2)) {
            // A new dialog is made for each button because each click closes the dialog it came
            // from.
            val dialog = DialogStreamSourceFragment().newInstance(listener)
            dialog.show(host.supportFragmentManager, "source")
            Host.waitUntil("the dialog") { dialog.dialog?.isShowing == true }
            dialog.dialog!!.findViewById<Button>(button).performClick()
            // Waiting until the fragment is no longer added proves the click closed the dialog.
            Host.waitUntil("the dialog to close") { !dialog.isAdded }
        }
        assertEquals(listOf("sub", "thai"), heard)
    }

    @Test
    fun pagerKeepsPagesInAddOrder() {
        val host = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val pages = listOf(Fragment(), Fragment())
        val adapter = ViewPagerAdapter(host.supportFragmentManager)
        pages.forEach { adapter.addFragment(it) }
        // getItem returns the fragments in the order they were added.
        assertEquals(pages, (0 until adapter.count).map { adapter.getItem(it) })
    }
}
