/*
 * Manages the stubs backend around a test or a class, and provides the polling wait the UI tests
 * use. before sets Retrofit's callbacks up and starts a StubBackend, on seed text changed by
 * editSeed when one is given. It then writes the backend's API, web and login URLs to the system
 * properties the app reads. after stops the backend.
 */
package ro.pellavio.casamea.testing

import android.os.Looper
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

/**
 * Starts the stubs backend (fresh seed data) for each test and points the app's URL settings at
 * it, before Robolectric creates App from the manifest.
 */
class StubBackendRule(private val editSeed: ((String) -> String)? = null) : ExternalResource() {
    /**
     * lateinit: reading it before before() has run throws UninitializedPropertyAccessException.
     */
    lateinit var backend: StubBackend

    override fun before() {
        // This runs first, so the app's first Retrofit build in this sandbox already gets
        // main-thread callbacks.
        retrofitCallbacksOnMainThread()
        // editSeed, when given, changes the text of stubs/backend/seed.json before the backend loads it.
        backend = if (editSeed == null) StubBackend.start()
            else StubBackend.start(0, 0, editSeed.invoke(java.io.File("stubs/backend/seed.json").readText()))
        // The three properties are set before the app is created, so it picks up this backend's
        // URLs.
        System.setProperty("casamea.apiUrl", backend.apiUrl())
        System.setProperty("casamea.webUrl", backend.webUrl())
        System.setProperty("casamea.loginUrl", backend.loginUrl())
    }

    override fun after() {
        backend.stop()
    }
}

/** Runs the main looper until [condition] holds; the app's Rx calls finish on other threads. */
fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    // The deadline is wall-clock time, not looper time.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs everything queued on the main looper, including results that other threads
        // have posted to it since the last pass.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is checked before the deadline, so a last late success still counts. fail
        // throws AssertionError, which waitForText catches to add detail.
        if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMs ms")
        // The sleep gives the background threads time to post their results.
        Thread.sleep(20)
    }
}
