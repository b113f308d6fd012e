/*
 * Wraps a binder as a MarkerDelegate: when the binder lives in this process under DESCRIPTOR, its
 * own object is used; otherwise a Proxy stands in for it. The interface declares no methods, so
 * Proxy adds only what RemoteProxy gives.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.RemoteProxy;
import app.ipc.RemoteStub;

/**
 * Binder side of a MarkerDelegate; asInterface gives the local object or a proxy to a remote one.
 */
public abstract class MarkerDelegateStub extends RemoteStub implements MarkerDelegate {
    static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    protected MarkerDelegateStub() {
        super(DESCRIPTOR);
    }

    /**
     * Returns null for a null binder; an in-process object of another type is wrapped in a Proxy
     * rather than cast.
     */
    public static MarkerDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof MarkerDelegate ? (MarkerDelegate) local : new Proxy(binder);
    }

    private static final class Proxy extends RemoteProxy implements MarkerDelegate {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
