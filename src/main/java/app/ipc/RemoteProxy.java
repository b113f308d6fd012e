/*
 * Base for client-side binder proxies. A caller gets a data parcel from obtainWriteToken, adds its
 * arguments, then sends the parcel with transactForResult or transactOneway, and both send methods
 * recycle the data parcel. transactForResult rethrows any exception the remote side reported
 * through readException. It hands the reply parcel to the caller and recycles that parcel itself
 * only when a runtime exception escapes.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel transactForResult(int code, Parcel data) throws RemoteException {
        Parcel output = Parcel.obtain();
        try {
            binder.transact(code, data, output, 0);
            output.readException();
        } catch (RuntimeException e) {
            output.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return output;
    }

    /**
     * With FLAG_ONEWAY the call returns without waiting, so no reply parcel is passed.
     */
    protected final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The descriptor has to come first, because the receiving stub checks it with enforceInterface
     * before any arguments are read.
     */
    protected final Parcel obtainWriteToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }
}
