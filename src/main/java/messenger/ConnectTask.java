/*
 * Finishes a service binding under the connection's lock. A usable binder becomes the
 * IpcMessenger, state becomes 2 and the queue is drained; a null binder or a RemoteException fails
 * the connection with code 0.
 */
package messenger;

import android.os.IBinder;
import android.os.RemoteException;

final class ConnectTask implements Runnable {
  private final MessengerConnection connection;

  private final IBinder binder;

  ConnectTask(MessengerConnection connection, IBinder binder) {
    this.connection = connection;
    this.binder = binder;
  }

  @Override
  public final void run() {
    // QueueSender checks state under this same lock, so it cannot see state 2 before ipcMessenger
    // is set.
    synchronized(connection) {
      if (binder != null) {
        try {
          connection.ipcMessenger = new IpcMessenger(binder);
        } catch (RemoteException remoteException) {
          connection.fail(0, remoteException.getMessage());
          return;
        }

        connection.state = 2;
        connection.drainQueue();
      } else {
        connection.fail(0, "Null service connection");
      }
    }
  }
}
