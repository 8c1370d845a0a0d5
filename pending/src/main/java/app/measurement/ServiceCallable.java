/*
 * Callable that defers construction: each call builds a new l1_2 from the stored m1_2 and package
 * name, wraps it in a dd_2 and returns it.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.dd_2;
import com.google.android.gms.measurement.internal.l1_2;
import com.google.android.gms.measurement.internal.m1_2;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
    private m1_2 service;

    private String packageName;

    public ServiceCallable(m1_2 service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public final Object call() {
        return new dd_2(new l1_2(service, packageName));
    }
}
