/*
 * Runnable whose run method just calls the static u5_2.f().
 */
package app.measurement;

import com.google.android.gms.internal.measurement.u5_2;

public final class FlushTask implements Runnable {
    @Override
    public final void run() {
        u5_2.f();
    }
}
