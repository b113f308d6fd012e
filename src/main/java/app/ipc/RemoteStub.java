/*
 * Base for server-side binder objects registered under a descriptor. onTransact sends system
 * transaction codes to Binder first and checks the interface token on user codes. Whatever Binder
 * leaves unhandled, and every user code, then goes to onTransactInternal, which subclasses
 * override; the default returns false, meaning unhandled.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    protected boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are system transactions handled by Binder
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws if the caller's parcel does not start with this stub's descriptor, which the
            // proxy side writes in obtainWriteToken.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return this.onTransactInternal(code, data, reply, flags);
    }
}
