/*
 * Checks the multi-instance invalidation contract with an in-test service that hands out ids from
 * 1 and forwards each broadcast to every registered callback but the sender's. The callback is
 * registered through asInterface over a RemoteBinder, then three broadcasts check delivery from
 * another id, suppression for the caller's own id, and silence after unregistering.
 */
package androidx.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class MultiInstanceInvalidationTest {

    @Test
    public void callbackRegisteredThroughProxyReceivesOtherClientsInvalidations() throws RemoteException {
        Map<Integer, IMultiInstanceInvalidationCallback> callbacks = new HashMap<>();
        IMultiInstanceInvalidationService.Stub service = new IMultiInstanceInvalidationService.Stub() {
            @Override
            public int registerCallback(IMultiInstanceInvalidationCallback callback, String name) {
                // Ids are the map size plus one, so the first registration gets 1.
                callbacks.put(callbacks.size() + 1, callback);
                return callbacks.size();
            }

            @Override
            public void unregisterCallback(IMultiInstanceInvalidationCallback callback, int clientId) {
                callbacks.remove(clientId);
            }

            @Override
            public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
                for (Map.Entry<Integer, IMultiInstanceInvalidationCallback> e : callbacks.entrySet()) {
                    if (e.getKey() != clientId) {
                        e.getValue().onInvalidation(tables);
                    }
                }
            }
        };
        // A one-element array, since the anonymous callback can only write to an effectively final
        // local; it holds the last tables received.
        String[][] received = new String[1][];
        IMultiInstanceInvalidationCallback.Stub callback = new IMultiInstanceInvalidationCallback.Stub() {
            @Override
            public void onInvalidation(String[] tables) {
                received[0] = tables;
            }
        };

        IMultiInstanceInvalidationService proxy =
                IMultiInstanceInvalidationService.Stub.asInterface(new RemoteBinder(service));
        int id = proxy.registerCallback(callback, "db");
        assertEquals(1, id);
        // Id 2 was never registered, but the service skips only the sender's id, so callback 1
        // receives "coin".
        proxy.broadcastInvalidation(2, new String[]{"coin"});
        assertArrayEquals(new String[]{"coin"}, received[0]);

        received[0] = null;
        // Broadcasting with the callback's own id skips it, so received stays null.
        proxy.broadcastInvalidation(id, new String[]{"own"});
        assertNull(received[0]);

        proxy.unregisterCallback(callback, id);
        // After unregistering the map is empty, so no id receives "late".
        proxy.broadcastInvalidation(2, new String[]{"late"});
        assertNull(received[0]);
    }
}
