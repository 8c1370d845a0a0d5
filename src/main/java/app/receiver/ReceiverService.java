/*
 * Binder interface with a single call, deliver, that sends a Bundle and receives an int.
 * Stub.asInterface returns the local object when the binder lives in this process, and otherwise
 * wraps it in Proxy. Proxy marshals the call as transaction 1.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ReceiverService extends IInterface {
    int deliver(Bundle args) throws RemoteException;

    public static abstract class Stub extends Binder implements ReceiverService {
        public static final int transactionCode = 0;
        private static final String descriptor = "com.facebook.ppml.receiver.IReceiverService";

        /**
         * queryLocalInterface gives non-null only for a same-process binder registered under this
         * descriptor; the instanceof check guards the cast, and any other binder gets a Proxy.
         */
        public static ReceiverService asInterface(IBinder binder) {
            var local = binder.queryLocalInterface(Stub.descriptor);
            return local != null && local instanceof ReceiverService ? ((ReceiverService) local)
                    : new app.receiver.ReceiverService.Stub.Proxy(binder);
        }

        private final static class Proxy implements ReceiverService {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int deliver(Bundle args) throws RemoteException {
                var data = Parcel.obtain();
                var reply = Parcel.obtain();
                int result = -1;

                try {
                    data.writeInterfaceToken(Stub.descriptor);
                    // Writes 1 as a non-null marker ahead of the Bundle; a null args throws
                    // NullPointerException at writeToParcel.
                    data.writeInt(1);
                    args.writeToParcel(data, 0);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        result = Stub.transactionCode;
                    }

                    // readException rethrows any exception the remote side reported, before the
                    // int result is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
