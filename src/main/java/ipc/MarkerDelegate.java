package ipc;

import android.os.IInterface;

/**
 * A marker on the remote map.
 */
public interface MarkerDelegate extends IInterface {
}
