/*
 * Declares the calls made on the remote map: listener setters that each take a callback binder,
 * add methods that take a shape's spec and return a delegate for the new shape, and setters for a
 * location source and an info window adapter. Every method can throw RemoteException.
 */
package maps.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import app.map.parcel.MarkerSpec;
import app.map.parcel.PolygonSpec;
import app.map.parcel.PolylineSpec;
import ipc.MarkerDelegate;
import ipc.PolygonDelegate;
import ipc.PolylineDelegate;
import wrapper.ObjectHandle;

/**
 * The remote map's calls, as GoogleMapDelegateProxy sends them.
 */
public interface MapDelegate extends IInterface {

    /**
     * Each callback type declares no methods; it exists only so a listener can be passed as an
     * IInterface of a distinct type.
     */
    interface OnMapLoadedCallback extends IInterface {
    }

    interface OnMarkerClickCallback extends IInterface {
    }

    interface OnCameraMoveCallback extends IInterface {
    }

    interface OnCameraIdleCallback extends IInterface {
    }

    interface OnPolylineClickCallback extends IInterface {
    }

    interface OnInfoWindowClickCallback extends IInterface {
    }

    interface OnMapLongClickCallback extends IInterface {
    }

    void setOnMapLoadedListener(OnMapLoadedCallback callback) throws RemoteException;

    /**
     * The returned delegate stands for the marker made on the remote side; polygons and polylines
     * follow the same pattern.
     */
    MarkerDelegate addMarker(MarkerSpec markerOptions) throws RemoteException;

    void setOnMarkerClickListener(OnMarkerClickCallback callback) throws RemoteException;

    void setOnCameraMoveListener(OnCameraMoveCallback callback) throws RemoteException;

    PolygonDelegate addPolygon(PolygonSpec polygonOptions) throws RemoteException;

    void setOnCameraIdleListener(OnCameraIdleCallback callback) throws RemoteException;

    void setOnPolylineClickListener(OnPolylineClickCallback callback) throws RemoteException;

    /**
     * The location source crosses as an opaque ObjectHandle, not as a typed interface.
     */
    void setLocationSource(ObjectHandle objectHandle) throws RemoteException;

    void setOnInfoWindowClickListener(OnInfoWindowClickCallback callback) throws RemoteException;

    void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) throws RemoteException;

    PolylineDelegate addPolyline(PolylineSpec polylineOptions) throws RemoteException;

    void setOnMapLongClickListener(OnMapLongClickCallback callback) throws RemoteException;
}
