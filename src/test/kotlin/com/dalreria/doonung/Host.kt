package com.dalreria.doonung

import android.os.Looper
import com.dalreria.doonung.Helper.DataCenter
import com.dalreria.doonung.Helper.Utility
import org.robolectric.Shadows.shadowOf

/**
 * What the tests and the start share: a host that looks like Android to Retrofit, a clean
 * process-wide state, and a wait that keeps the main looper running.
 */
object Host {
    /**
     * Retrofit picks its callback thread from java.vm.name once: on Android it answers on the main
     * thread, as the app expects.
     */
    fun prepare() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        Utility::class.java.getDeclaredField("alertDialog").apply { isAccessible = true }.set(null, null)
        DataCenter.instance.numOfShowMoviesDetail = 0
    }

    /** Runs the main looper until the condition holds, while worker threads scrape and fetch. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
