/*
 * Binder interface with three calls dispatched by WorkManagerUtilStub.zzdF: transaction 1 to
 * enqueue, 2 to initialize, 3 to scheduleWork.
 */
package app.workmanager;

import android.os.IInterface;

import com.google.android.gms.ads.internal.offline.buffering.zza;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface WorkManagerUtil extends IInterface {

    void initialize(IObjectWrapper wrapper);

    boolean enqueue(IObjectWrapper wrapper, String string1, String string2);

    boolean scheduleWork(IObjectWrapper wrapper, zza payload);
}
