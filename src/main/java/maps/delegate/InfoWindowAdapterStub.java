/*
 * Decodes incoming info window requests by transaction code, reads the marker binder and wraps it
 * as a MarkerDelegate, calls the abstract method a subclass implements, and writes the returned
 * handle into the reply.
 */
package maps.delegate;

import android.os.Parcel;

import android.os.RemoteException;

import app.ipc.RemoteStub;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;
import wrapper.ObjectHandle;

/**
 * Receives InfoWindowAdapter calls over binder and forwards them to the implementation.
 */
public abstract class InfoWindowAdapterStub extends RemoteStub implements InfoWindowAdapter {

    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }

    @Override
    protected final boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ObjectHandle wrapped;
        switch(code) {
            case 1:
                wrapped = getInfoWindow(MarkerDelegateStub.asInterface(data.readStrongBinder()));
                break;

            case 2:
                wrapped = getInfoContents(MarkerDelegateStub.asInterface(data.readStrongBinder()));
                break;

            default:
                return false;
        }

        // The no-exception header must come before the result because the caller reads that header
        // first; unknown codes return false above without touching the reply.
        reply.writeNoException();
        ParcelHelper.writeStrongInterface(reply, wrapped);
        return true;
    }
}
