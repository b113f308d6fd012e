/*
 * Gives a PolylineDelegate for a binder: the local object found under DESCRIPTOR if it is one, or
 * else a Proxy over the binder. Because the interface is empty, Proxy contributes nothing beyond
 * RemoteProxy.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.RemoteProxy;
import app.ipc.RemoteStub;

/**
 * Binder side of a PolylineDelegate; asInterface gives the local object or a proxy to a remote one.
 */
public abstract class PolylineDelegateStub extends RemoteStub implements PolylineDelegate {
    static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IPolylineDelegate";

    protected PolylineDelegateStub() {
        super(DESCRIPTOR);
    }

    /**
     * Null in, null out; the instanceof check keeps a local object of the wrong type from being
     * cast.
     */
    public static PolylineDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof PolylineDelegate ? (PolylineDelegate) local : new Proxy(binder);
    }

    private static final class Proxy extends RemoteProxy implements PolylineDelegate {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
