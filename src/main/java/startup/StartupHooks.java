package startup;

import android.app.Application;

/**
 * Runs after the base context is attached, before any provider or onCreate. The shrunk build
 * installed its dynamic-feature (split) support here; this build ships no feature splits, so
 * there is nothing to install.
 */
public final class StartupHooks {

    private StartupHooks() {
    }

    public static void install(Application application) {
    }
}
