/*
 * Defines a two-call binder contract, warmup and newSession, with a client-side Proxy that writes
 * each call into a Parcel, sends it through the remote binder and reads back a boolean. Each call
 * writes the same interface token so the receiver can check it, and uses transaction codes 2 and
 * 3, which the serving side must match.
 */
package customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface{
    boolean warmup(long flags) throws RemoteException;

    boolean newSession(SessionCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService{
        /**
         * Flags 0 make transact a blocking two-way call that waits for the reply.
         */
        public static final int defaultFlags = 0;
        public static class Proxy implements CustomTabsService{
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try{
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    remote.transact(2, data, reply, defaultFlags);
                    // Rethrows any exception that the remote side wrote into the reply; after
                    // that, a nonzero int means true.
                    reply.readException();
                    return reply.readInt() != 0;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(SessionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try{
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The cast requires a SessionCallback.CallbackBinder; any other callback
                    // throws ClassCastException before anything is sent.
                    data.writeStrongBinder((SessionCallback.CallbackBinder) callback);
                    remote.transact(3, data, reply, defaultFlags);
                    reply.readException();
                    return reply.readInt() != 0;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

    }
}
