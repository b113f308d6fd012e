/*
 * Binder contract for pushing a list of invalidated table names to a callback that may live in
 * another process. The receiving side subclasses Stub and implements onInvalidation; onTransact
 * unpacks the incoming parcel and calls it. A sender gets an instance through asInterface, which
 * hands back the local object when the binder is in the same process and otherwise wraps it in
 * Proxy. Proxy writes the interface token and the string array and sends them one-way.
 */
package androidx.room;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings({"unused"})
public interface IMultiInstanceInvalidationCallback extends IInterface {
    public static abstract class Stub extends android.os.Binder implements IMultiInstanceInvalidationCallback {
        public Stub() {
            // Attaching the descriptor is what lets queryLocalInterface find this object, so
            // asInterface returns it directly to same-process callers instead of building a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMultiInstanceInvalidationCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface candidate = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is used as is; any other binder, including one from another process,
            // is wrapped in a Proxy that marshals calls.
            if (candidate != null && candidate instanceof IMultiInstanceInvalidationCallback) {
                return ((IMultiInstanceInvalidationCallback) candidate);
            } else {
                return new IMultiInstanceInvalidationCallback.Stub.Proxy(obj);
            }
        }

        @SuppressWarnings("unused")
        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unused")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInvalidation: {
                    // enforceInterface checks the token that Proxy wrote with writeInterfaceToken,
                    // so a parcel meant for another interface is rejected before any data is read.
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0;
                    _arg0 = (data.createStringArray());
                    // Nothing is written to reply because the sender uses FLAG_ONEWAY and passes
                    // no reply parcel.
                    this.onInvalidation(_arg0);
                    return true;
                }
                default: {
                    // Codes not handled here fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMultiInstanceInvalidationCallback {
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @SuppressWarnings("unused")
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unused")
            public void onInvalidation(String[] tables) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(tables);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver to run
                    // onInvalidation, and the receiver's exceptions are not reported back.
                    mRemote.transact(Stub.TRANSACTION_onInvalidation, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    public void onInvalidation(String[] tables) throws RemoteException;

    public static final java.lang.String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

    // Sender and receiver must agree on this code, since Proxy sends it and Stub's switch
    // dispatches on it.
    static final int TRANSACTION_onInvalidation = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
