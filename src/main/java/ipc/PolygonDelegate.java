package ipc;

import android.os.IInterface;

/**
 * A polygon on the remote map.
 */
public interface PolygonDelegate extends IInterface {
}
