/*
 * Receiving side of the IWorkManagerUtil binder interface. zzdF maps transaction codes 1, 2 and 3
 * to the abstract WorkManagerUtil methods, which subclasses supply. Each branch reads its
 * arguments from data in the sender's order, calls zzayn.zzc on data after the last read, then
 * writes a no-exception header and any result to reply.
 */
package app.workmanager;

import android.os.Parcel;

import com.google.android.gms.ads.internal.offline.buffering.zza;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzaym;
import com.google.android.gms.internal.ads.zzayn;

public abstract class WorkManagerUtilStub extends zzaym implements WorkManagerUtil {
    public WorkManagerUtilStub() {
        super("com.google.android.gms.ads.internal.util.IWorkManagerUtil");
    }

    @Override
    protected final boolean zzdF(int code, Parcel data, Parcel reply, int flags) {
        // Stays true only for codes 1 to 3; any other code returns false with reply untouched.
        var handled = true;
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    handled = false;
                } else {
                    // The wrapper arrives as a strong binder and is turned into an IObjectWrapper
                    // before the zza payload is read.
                    var _arg0 = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                    zza _arg1 = (zza) zzayn.zza(data, zza.CREATOR);
                    zzayn.zzc(data);
                    var _result = this.scheduleWork(_arg0, _arg1);
                    reply.writeNoException();
                    // Booleans go back as an int, 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                }
            } else {
                var _arg0 = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                zzayn.zzc(data);
                this.initialize(_arg0);
                reply.writeNoException();
            }
        } else {
            var _arg0 = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
            String _arg1 = data.readString();
            String _arg2 = data.readString();
            zzayn.zzc(data);
            var _result = this.enqueue(_arg0, _arg1, _arg2);
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
        }

        return handled;
    }
}
