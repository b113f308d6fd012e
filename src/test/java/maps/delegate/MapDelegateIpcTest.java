/*
 * Tests binder marshalling for a Google Maps delegate. MapSide plays the map: it records each
 * transaction code with its flags, answers code 11 with a marker binder and, for any other code,
 * records whether a binder argument arrived. GoogleMapDelegateProxy is driven through
 * RemoteBinder, so every call is parcelled as across processes. The second test calls an
 * InfoWindowAdapterStub by the same route, checking that codes 1 and 2 reach getInfoWindow and
 * getInfoContents and that code 3 is refused.
 */
package maps.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.RemoteStub;
import app.map.parcel.MarkerSpec;
import com.google.android.gms.maps.model.LatLng;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import wrapper.ObjectHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class MapDelegateIpcTest {

    private static final String MAP = "com.google.android.gms.maps.internal.IGoogleMapDelegate";

    /** The map side: records each code with its flags and answers the marker call. */
    private static final class MapSide extends RemoteStub {
        final List<String> calls = new ArrayList<>();
        final MarkerDelegateStub marker = new MarkerDelegateStub() { };

        MapSide() {
            super(MAP);
        }

        @Override
        protected boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) {
            calls.add(code + "/" + flags);
            if (code == 11) {
                // The add-marker request carries an int 1 ahead of the MarkerSpec, and nothing may
                // follow the spec.
                assertEquals(1, data.readInt());
                MarkerSpec.CREATOR.createFromParcel(data);
                assertEquals(0, data.dataAvail());
                reply.writeNoException();
                // The reply is an exception header followed by the marker binder, which the proxy
                // must return as the very same object.
                reply.writeStrongBinder(marker);
            } else {
                calls.add("binder=" + (data.readStrongBinder() != null));
            }
            return true;
        }
    }

    @Test
    public void proxyWritesTokenArgumentsAndCodesAndReadsReplies() throws RemoteException {
        MapSide map = new MapSide();
        GoogleMapDelegateProxy proxy = new GoogleMapDelegateProxy(new RemoteBinder(map));

        MarkerDelegate marker = proxy.addMarker(new MarkerSpec(new LatLng(1, 2), "t", null, null,
                0f, 0f, false, true, false, 0f, 0.5f, 0f, 1f, 0f));
        assertSame(map.marker, marker);

        proxy.setOnMapLoadedListener(new Callback());
        proxy.setOnCameraIdleListener(null);
        // addMarker goes out as code 11 with flags 0 and waits for its reply, while the two
        // listener setters go out as 83 and 31 with flags 1 (FLAG_ONEWAY). The null callback
        // arrives as a null binder.
        assertEquals(List.of("11/0", "83/1", "binder=true", "31/1", "binder=false"), map.calls);
    }

    private static final class Callback extends Binder implements MapDelegate.OnMapLoadedCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    @Test
    public void infoWindowAdapterAnswersTransactionsOneAndTwo() throws RemoteException {
        IBinder windowBinder = new Binder();
        IBinder contentsBinder = new Binder();
        MarkerDelegateStub marker = new MarkerDelegateStub() { };
        List<MarkerDelegate> asked = new ArrayList<>();
        InfoWindowAdapterStub adapter = new InfoWindowAdapterStub() {
            @Override
            public ObjectHandle getInfoWindow(MarkerDelegate m) {
                asked.add(m);
                return () -> windowBinder;
            }

            @Override
            public ObjectHandle getInfoContents(MarkerDelegate m) {
                asked.add(m);
                return () -> contentsBinder;
            }
        };
        IBinder remote = new RemoteBinder(adapter);

        assertSame(windowBinder, call(remote, 1, marker));
        assertSame(contentsBinder, call(remote, 2, marker));
        assertEquals(List.of(marker, marker), asked);
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.maps.internal.IInfoWindowAdapter");
        // The adapter answers false for code 3, which it does not handle.
        assertFalse(remote.transact(3, data, Parcel.obtain(), 0));
    }

    private static IBinder call(IBinder remote, int code, MarkerDelegateStub marker) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.maps.internal.IInfoWindowAdapter");
        data.writeStrongBinder(marker);
        assertTrue(remote.transact(code, data, reply, 0));
        // The stub's writes leave the position at the end, so rewind before reading the exception
        // header and then the binder.
        reply.setDataPosition(0);
        reply.readException();
        return reply.readStrongBinder();
    }
}
