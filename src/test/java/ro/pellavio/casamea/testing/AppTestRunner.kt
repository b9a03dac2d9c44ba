/*
 * Runs each Robolectric test with its own test environment. The companion's injector replaces the
 * TestEnvironmentSpec binding with ManifestProvidersEnvironment, so every sandbox sets up and
 * tears down the app through that class. On setup it installs the manifest's content providers and
 * first empties FileProvider's static cache. On teardown it moves each open activity through the
 * lifecycle callbacks it still lacks, down to destroyed. It then drains the main looper and only
 * after that lets Robolectric discard the app.
 */
package ro.pellavio.casamea.testing

import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import javax.inject.Named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric's runner, bringing the app up as Android does: the content providers its manifest
 * declares (Firebase's init provider, Picasso's, the file provider) are created before
 * Application.onCreate. Robolectric 4.18 does that only in its simulator and leaves it off for tests.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass, injector) {
    companion object {
        /**
         * The injector is used in the superclass constructor call, so it has to exist before any
         * instance. The companion builds it once per class load: the default injector with this
         * single binding replaced.
         */
        private val injector = defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec::class.java,
            AndroidSandbox.TestEnvironmentSpec(ManifestProvidersEnvironment::class.java)).build()
    }
}

class ManifestProvidersEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk, @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>, lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {
    init {
        // This is set in init, so it is in place before Robolectric calls setUpApplicationState,
        // which is where the providers are created ahead of Application.onCreate.
        setInstallContentProviders(true)
    }

    /**
     * FileProvider keeps the roots it read at its creation in a static cache (one process, one data
     * dir on a device); every test has its own data dir, so the cache is emptied before the app comes up.
     */
    override fun setUpApplicationState(tmpDirName: String?, configuration: Configuration?, appManifest: AndroidManifest?) {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The clear has to come first. Providers created during this call then read the roots for
        // this test's data dir, not the roots cached in an earlier sandbox.
        super.setUpApplicationState(tmpDirName, configuration, appManifest)
    }

    /**
     * Activities a test left open are paused, stopped and destroyed before the app goes down, as when
     * the user leaves them: their view models dispose their requests and the chat closes its socket.
     * Left open, their late results reach the main looper while the next test's app is being set up,
     * before Robolectric has an application again, and laying out a view there fails.
     */
    override fun tearDownApplication() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Stages are walked from furthest along to just created, and each activity gets only the
        // callbacks it is missing. A resumed one is paused, stopped and destroyed. A paused or
        // started one is stopped and destroyed. A stopped or created one is only destroyed.
        for (stage in listOf(Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED)) {
            for (activity in ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                if (stage == Stage.RESUMED) instrumentation.callActivityOnPause(activity)
                if (stage in listOf(Stage.RESUMED, Stage.PAUSED, Stage.STARTED)) instrumentation.callActivityOnStop(activity)
                instrumentation.callActivityOnDestroy(activity)
                // A decor view that is still attached is removed at once, so its views are
                // detached before the app goes down.
                if (activity.window.decorView.isAttachedToWindow) activity.windowManager.removeViewImmediate(activity.window.decorView)
            }
        }
        // Work that the destroy callbacks posted runs here, while an application still exists.
        shadowOf(Looper.getMainLooper()).idle()
        super.tearDownApplication()
    }
}
