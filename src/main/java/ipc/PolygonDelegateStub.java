/*
 * Turns a binder into a PolygonDelegate: the in-process object registered under DESCRIPTOR when
 * there is one, else a Proxy that forwards through the binder. With no methods declared, Proxy
 * carries only RemoteProxy's behaviour.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

import app.ipc.RemoteProxy;
import app.ipc.RemoteStub;

/**
 * Binder side of a PolygonDelegate; asInterface gives the local object or a proxy to a remote one.
 */
public abstract class PolygonDelegateStub extends RemoteStub implements PolygonDelegate {
    static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IPolygonDelegate";

    protected PolygonDelegateStub() {
        super(DESCRIPTOR);
    }

    /**
     * A null binder yields null; a local object that is not a PolygonDelegate still gets a Proxy,
     * never a failed cast.
     */
    public static PolygonDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof PolygonDelegate ? (PolygonDelegate) local : new Proxy(binder);
    }

    private static final class Proxy extends RemoteProxy implements PolygonDelegate {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }
    }
}
