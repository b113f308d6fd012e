/*
 * Client-side binder proxy that turns map calls into transactions on a remote map delegate. Each
 * method takes a request parcel from the base class, writes its single argument, and sends it with
 * a fixed transaction code that the receiving side uses to pick the method. Listener and adapter
 * setters are sent one-way with no reply, while the add methods wait for a reply holding a binder,
 * which is wrapped into a typed delegate through the matching stub's asInterface.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.RemoteProxy;
import app.map.parcel.MarkerSpec;
import app.map.parcel.PolygonSpec;
import app.map.parcel.PolylineSpec;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;
import ipc.PolygonDelegate;
import ipc.PolygonDelegateStub;
import ipc.PolylineDelegate;
import ipc.PolylineDelegateStub;
import wrapper.ObjectHandle;

public final class GoogleMapDelegateProxy extends RemoteProxy implements MapDelegate {

    GoogleMapDelegateProxy(IBinder iBinder) {
        // The descriptor string identifies the remote interface and must match the descriptor the
        // receiving side expects.
        super(iBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

    @Override
    public final void setOnMapLoadedListener(OnMapLoadedCallback onMapLoadedCallback) throws RemoteException {
        // Setter transactions return nothing, so the callback travels as a binder that the remote
        // side can call back into later.
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onMapLoadedCallback);
        transactOneway(83, data);
    }

    @Override
    public final MarkerDelegate addMarker(MarkerSpec markerOptions) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeParcelable(data, markerOptions);
        // The binder is read from the reply before recycle, since recycling returns the parcel to
        // the pool and its contents can no longer be used afterwards.
        Parcel reply = transactForResult(11, data);
        MarkerDelegate result = MarkerDelegateStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void setOnMarkerClickListener(OnMarkerClickCallback onMarkerClickListener) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onMarkerClickListener);
        transactOneway(30, data);
    }

    @Override
    public final void setOnCameraMoveListener(OnCameraMoveCallback onCameraMoveListener) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onCameraMoveListener);
        transactOneway(84, data);
    }

    @Override
    public final PolygonDelegate addPolygon(PolygonSpec polygonOptions) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeParcelable(data, polygonOptions);
        Parcel reply = transactForResult(10, data);
        PolygonDelegate result = PolygonDelegateStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void setOnCameraIdleListener(OnCameraIdleCallback onCameraIdleListener) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onCameraIdleListener);
        transactOneway(31, data);
    }

    @Override
    public final void setOnPolylineClickListener(OnPolylineClickCallback onPolylineClickListener) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onPolylineClickListener);
        transactOneway(87, data);
    }

    @Override
    public final void setLocationSource(ObjectHandle objectHandle) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, objectHandle);
        // The location source goes over as an object handle rather than a typed callback, but it
        // is written the same way as the listeners.
        transactOneway(4, data);
    }

    @Override
    public final void setOnInfoWindowClickListener(OnInfoWindowClickCallback onInfoWindowClickListener) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onInfoWindowClickListener);
        transactOneway(32, data);
    }

    @Override
    public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, infoWindowAdapter);
        transactOneway(33, data);
    }

    @Override
    public final PolylineDelegate addPolyline(PolylineSpec polylineOptions) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeParcelable(data, polylineOptions);
        // Transaction codes are not ordered by method; each is fixed per call, so changing one
        // here without the receiving side routes the call to a different method.
        Parcel reply = transactForResult(9, data);
        PolylineDelegate result = PolylineDelegateStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void setOnMapLongClickListener(OnMapLongClickCallback onMapLongClickListener) throws RemoteException {
        Parcel data = obtainWriteToken();
        ParcelHelper.writeStrongInterface(data, onMapLongClickListener);
        transactOneway(85, data);
    }
}
