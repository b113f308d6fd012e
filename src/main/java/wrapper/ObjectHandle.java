package wrapper;

import android.os.IInterface;

/**
 * An object handed across Binder as an opaque interface.
 */
public interface ObjectHandle extends IInterface {
}
