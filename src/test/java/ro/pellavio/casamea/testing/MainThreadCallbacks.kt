/*
 * Makes Retrofit's platform detection choose its Android variant. It briefly sets java.vm.name
 * while loading retrofit2.Platform with initialisation, then restores the property and checks the
 * result. Class.forName with initialize true runs a class's static initialiser only if it has not
 * run yet in that class loader. That is why the check catches a sandbox where Retrofit had already
 * been set up.
 */
package ro.pellavio.casamea.testing

import retrofit2.Retrofit

/**
 * Retrofit calls Call.enqueue callbacks on the main thread only on Android, which it recognises by
 * the JVM name "Dalvik"; on this JVM it calls them on OkHttp's threads, where the app's callbacks
 * (LiveData.setValue) throw. This sets Retrofit up under that name, so that its callbacks are posted
 * to the main looper as on a device; nothing else reads the name meanwhile. It must run before
 * anything in the test's sandbox builds Retrofit (the app builds it at the first injection).
 */
fun retrofitCallbacksOnMainThread() {
    val vmName = System.getProperty("java.vm.name")
    System.setProperty("java.vm.name", "Dalvik")
    // The finally block restores the real VM name even when loading the class throws.
    val platform = try {
        Class.forName("retrofit2.Platform", true, Retrofit::class.java.classLoader)
    } finally {
        System.setProperty("java.vm.name", vmName)
    }
    // Platform.get is static and not public, so it is made accessible and invoked with a null
    // receiver.
    val current = platform.getDeclaredMethod("get").apply { isAccessible = true }.invoke(null)
    check(current.javaClass.simpleName == "Android") {
        "Retrofit was set up for the JVM by an earlier test in this sandbox; call retrofitCallbacksOnMainThread() first"
    }
}
