package com.dalreria.doonung

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.nio.file.Paths

/**
 * Starts the web stand-in once per test JVM, before any Robolectric test puts Conscrypt first among
 * the security providers.
 */
class StandInListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        val dir = Paths.get(System.getProperty("standin.dir"))
        standin.StandIn.start(443, dir.resolve("web"), dir.resolve("server.p12"), "changeit".toCharArray())
    }
}
