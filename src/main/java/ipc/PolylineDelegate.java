package ipc;

import android.os.IInterface;

/**
 * A polyline on the remote map.
 */
public interface PolylineDelegate extends IInterface {
}
