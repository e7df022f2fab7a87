/*
 * Builds MainActivity at a fixed 400 by 760 dp xhdpi screen with native graphics, waits for the
 * home grid to fill, and prints the title, the tab texts and one line per grid entry. It then
 * renders the whole window into a bitmap and writes it as a PNG.
 */
package com.dalreria.doonung

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View.MeasureSpec
import com.applovin.nativeAds.AppLovinNativeAd
import com.dalreria.doonung.Adapters.MoviesAdapter
import com.dalreria.doonung.Model.MovieRaw
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: launches MainActivity, prints what the home screen shows and saves it as target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        Host.prepare()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // itemCount, not dataSet, is checked, and the ?: 0 covers a grid that has no adapter yet.
        Host.waitUntil("movies") { (grid.adapter?.itemCount ?: 0) > 0 }
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        println("Title: ${activity.title}")
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { "${tabs.getTabAt(it)!!.text}" })
        for (item in (grid.adapter as MoviesAdapter).dataSet) {
            // Any entry that is not a MovieRaw is cast to AppLovinNativeAd, and the cast throws
            // for any other type.
            println("Grid: " + if (item is MovieRaw) item.name else "[ad] " + (item as AppLovinNativeAd).title)
        }
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // At xhdpi, 400 by 760 dp comes to 800 by 1520 pixels. EXACTLY specs make the window take
        // that full size.
        root.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY))
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if the target
        // directory does not exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: target/start.png")
    }
}
