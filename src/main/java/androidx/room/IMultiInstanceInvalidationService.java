/*
 * Binder contract for a shared invalidation service that clients register with, unregister from,
 * and ask to relay table invalidations. Stub is the service side: onTransact reads each call's
 * arguments in the exact order Proxy wrote them and then calls the matching abstract method.
 * registerCallback and unregisterCallback are synchronous and carry a reply with an exception
 * header, plus an int result for registration. broadcastInvalidation is one-way and returns no
 * reply. Callbacks travel as binders and are turned back into IMultiInstanceInvalidationCallback
 * on the service side, so the service can call onInvalidation across processes.
 */
package androidx.room;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings({"unused"})
public interface IMultiInstanceInvalidationService extends IInterface {
    public static abstract class Stub extends android.os.Binder implements IMultiInstanceInvalidationService {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMultiInstanceInvalidationService asInterface(IBinder obj) {
            if (obj == null) return null;
            // A same-process service is returned directly; a remote one is wrapped in a Proxy.
            IInterface candidate = obj.queryLocalInterface(DESCRIPTOR);
            if (candidate != null && candidate instanceof IMultiInstanceInvalidationService) {
                return ((IMultiInstanceInvalidationService) candidate);
            } else {
                return new IMultiInstanceInvalidationService.Stub.Proxy(obj);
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMultiInstanceInvalidationCallback _arg0;
                    // readStrongBinder followed by asInterface gives the service a Proxy for a
                    // remote client's callback, or the object itself for a local one. A null
                    // binder yields null.
                    _arg0 = IMultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder());
                    String _arg1;
                    // The argument order must mirror the Proxy exactly: the binder first, then the
                    // name string.
                    _arg1 = data.readString();
                    int _result = this.registerCallback(_arg0, _arg1);
                    // writeNoException comes before the result because the Proxy calls
                    // readException first and readInt second. Reversing the order would misread
                    // the reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IMultiInstanceInvalidationCallback _arg0;
                    _arg0 = IMultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1;
                    // The int read here is the value the client passes back when unregistering,
                    // normally the result it received from registerCallback.
                    _arg1 = data.readInt();
                    this.unregisterCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_broadcastInvalidation: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String[] _arg1;
                    _arg1 = data.createStringArray();
                    // No reply is written because the Proxy sends this call one-way with a null
                    // reply parcel.
                    this.broadcastInvalidation(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMultiInstanceInvalidationService {
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @SuppressWarnings("unused")
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unused")
            public int registerCallback(IMultiInstanceInvalidationCallback callback, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    _data.writeString(name);
                    // Flag 0 makes this a blocking call, so the reply is filled before transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // readException rethrows an exception reported by the service before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even if
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @SuppressWarnings("unused")
            public void unregisterCallback(IMultiInstanceInvalidationCallback callback, int clientId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    _data.writeInt(clientId);
                    // This call also blocks, so unregistration has been handled by the service
                    // once transact returns.
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unused")
            public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    _data.writeStringArray(tables);
                    // The one-way flag means the caller does not wait for the broadcast to finish
                    // and gets no errors back from the service.
                    mRemote.transact(Stub.TRANSACTION_broadcastInvalidation, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public int registerCallback(IMultiInstanceInvalidationCallback callback, String name) throws RemoteException;

    public void unregisterCallback(IMultiInstanceInvalidationCallback callback, int clientId) throws RemoteException;

    public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException;

    public static final java.lang.String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationService";

    // The three codes are consecutive from FIRST_CALL_TRANSACTION, offsets 0 to 2, and both Stub
    // and Proxy depend on them matching.
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_broadcastInvalidation = (IBinder.FIRST_CALL_TRANSACTION + 2);
}
