package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app: each turn moves the main looper's clock on by one step (the app's timers run
 * on it) and gives its background threads time, until the condition holds or the turns run out.
 */
public final class Waits {
    private Waits() {
    }

    public static boolean until(BooleanSupplier condition, int turns, long stepMillis) throws InterruptedException {
        for (int i = 0; i < turns; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
