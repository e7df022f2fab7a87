package com.dalreria.doonung

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Looper
import com.dalreria.doonung.Helper.DataCenter
import com.dalreria.doonung.Helper.Utility
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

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

    /** Serves body at the stand-in's path (nothing, when null) while block runs. */
    fun served(path: String, body: String?, block: () -> Unit) {
        val file = File(System.getProperty("standin.dir"), "web/$path")
        val old = if (file.exists()) file.readBytes() else null
        if (body == null) file.delete() else file.writeText(body)
        try {
            block()
        } finally {
            if (old == null) file.delete() else file.writeBytes(old)
        }
    }

    /** The newest dialog on screen that is not a loading dialog. */
    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !is ProgressDialog }

    /** The newest message dialog on screen. */
    fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is AlertDialog && it !is ProgressDialog } as AlertDialog?

    fun message(): String? = alert()?.let { "${shadowOf(it).message}" }

    /** Waits for a message, answers OK and gives its text. */
    fun answerOk(): String? {
        waitUntil("a message") { alert() != null }
        val text = message()
        alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the message to close") { message() != text }
        return text
    }
}
