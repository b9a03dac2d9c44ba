// Small replacement for lib.startup.core.setup.StartupInitializer, a startup library that is not
// served here (nor found anywhere under that name), written from the app's one call:
// StartupInitializer.initialize(applicationContext), last in App.onCreate.
//
// No code in the app reads anything this call sets up (nothing asks whether startup ran or for a
// context from it), so it does only what its name and call site say: it marks the process as
// initialised, once, with the application context, and logs it. Later calls do nothing.
package lib.startup.core.setup;

import android.content.Context;
import android.util.Log;

public final class StartupInitializer {

    private static final String TAG = "StartupInitializer";

    private static volatile boolean initialized;

    private StartupInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        initialized = true;
        Log.i(TAG, "startup initialised for " + context.getPackageName());
    }

    /** Whether {@link #initialize} has run in this process. */
    public static boolean isInitialized() {
        return initialized;
    }
}
