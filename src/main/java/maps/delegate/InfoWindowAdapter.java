package maps.delegate;

import android.os.IInterface;

import ipc.MarkerDelegate;
import wrapper.ObjectHandle;

/**
 * An interface exposed by an InfoWindowAdapterStub.
 * This is the interface a client should implement to provide their own look for infowindows.
 */
public interface InfoWindowAdapter extends IInterface {

    /**
     * Reached through the stub under transaction code 2.
     */
    ObjectHandle getInfoContents(MarkerDelegate marker);

    /**
     * Reached through the stub under transaction code 1.
     */
    ObjectHandle getInfoWindow(MarkerDelegate marker);
}
