/*
 * Drains the connection's queue. Each pass takes the next request under the connection's lock,
 * records it by id as awaiting a reply and schedules its 30-second TimeoutTask, then builds and
 * sends the Message outside the lock. The loop ends when state is no longer 2, or when the queue
 * is empty after calling closeConnection.
 */
package messenger;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

final class QueueSender implements Runnable {
  private final MessengerConnection connection;

  QueueSender(MessengerConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    while(true) {
      Request<?> request;
      synchronized(connection) {
        if (connection.state != 2) {
          break;
        }

        if (connection.queue.isEmpty()) {
          connection.closeConnection();
          break;
        }

        request = connection.queue.poll();
        // The request is recorded and its timeout scheduled before the send, so TimeoutTask can
        // find it by id even if the send is slow.
        connection.awaitingReply.put(request.id, request);
        connection.manager.executor.schedule(new TimeoutTask(connection, request), 30L, TimeUnit.SECONDS);
      }

      if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
        String description = String.valueOf(request);
        Log.d("MessengerIpcClient", "Sending " + description);
      }

      Context context = connection.manager.context;
      Messenger replyMessenger = connection.replyMessenger;
      Message message = Message.obtain();
      message.what = request.what;
      message.arg1 = request.id;
      message.replyTo = replyMessenger;
      // The Bundle wraps the caller's data together with the oneWay flag and this app's package
      // name.
      Bundle bundle = new Bundle();
      bundle.putBoolean("oneWay", request.isOneWay());
      bundle.putString("pkg", context.getPackageName());
      bundle.putBundle("data", request.data);
      message.setData(bundle);

      try {
        connection.ipcMessenger.send(message);
      } catch (RemoteException e) {
        // A failed send fails the connection with code 2; the loop goes on only while state is
        // still 2.
        connection.fail(2, e.getMessage());
      }
    }

  }
}
