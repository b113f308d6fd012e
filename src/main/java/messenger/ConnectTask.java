package messenger;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Finishes a connection attempt with the binder the service returned; a null binder or a
 * RemoteException fails with code 0.
 */
final class ConnectTask implements Runnable {
  private final MessengerConnection client;

  private final IBinder binder;

  ConnectTask(MessengerConnection client, IBinder binder) {
    this.client = client;
    this.binder = binder;
  }

  @Override
  public final void run() {
    MessengerConnection client = this.client;
    IBinder binder = this.binder;
    synchronized(client) {
      if (binder != null) {
        try {
          client.ipcMessenger = new IpcMessenger(binder);
        } catch (RemoteException remoteException) {
          client.fail(0, remoteException.getMessage());
          return;
        }

        // The state becomes 2 only after ipcMessenger is set, because QueueSender sends through it
        // as soon as it sees state 2.
        client.state = 2;
        client.drainQueue();
      } else {
        client.fail(0, "Null service connection");
      }
    }
  }
}
