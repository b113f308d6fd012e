package messenger;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The remote service's Messenger, made from the binder it returned on bind.
 */
final class IpcMessenger {
  private final Messenger messenger;

  IpcMessenger(IBinder binder) throws RemoteException {
    // Asks the binder for its interface first, so a dead binder fails here rather than on send.
    binder.getInterfaceDescriptor();
    this.messenger = new Messenger(binder);
  }

  void send(Message message) throws RemoteException {
    messenger.send(message);
  }
}
