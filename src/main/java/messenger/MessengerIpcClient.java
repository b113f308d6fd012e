/*
 * Process-wide entry point for sending Bundles to a service through a Messenger. Each send takes a
 * new id and becomes a one-way or two-way request. enqueue hands that request to the current
 * MessengerConnection, or to a new connection when the current one refuses it, and the caller gets
 * back the request's Task.
 */
package messenger;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {
  final Context context;
  final ScheduledExecutorService executor;

  private MessengerConnection connection = new MessengerConnection(this);
  /**
   * Ids start at 1 and grow by one per request across all connections; QueueSender sends the id as
   * the message's arg1.
   */
  private int nextId = 1;

  private static MessengerIpcClient instance;

  private MessengerIpcClient(Context context, ScheduledExecutorService executor) {
    this.executor = executor;
    // Only the application context is kept, since the static instance lives as long as the
    // process.
    this.context = context.getApplicationContext();
  }

  private synchronized int nextId() {
    return nextId++;
  }

  /**
   * The first caller's context and a one-thread scheduled pool create the instance; later calls
   * return that instance and ignore their own context.
   */
  public static synchronized MessengerIpcClient getInstance(Context context) {
    if (instance == null) {
      instance = new MessengerIpcClient(
        context, Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient")));
    }

    return instance;
  }

  /**
   * Synchronized so that two concurrent sends cannot both replace the connection and split
   * requests across two new ones.
   */
  private synchronized <T> Task<T> enqueue(Request<T> request) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      String description = String.valueOf(request);
      Log.d("MessengerIpcClient", "Queueing " + description);
    }

    // The current connection refuses new requests once it is closing; start a fresh one
    if (!connection.offer(request)) {
      this.connection = new MessengerConnection(this);
      this.connection.offer(request);
    }

    return request.completer.getTask();
  }

  public final Task<Void> sendOneWay(int what, Bundle data) {
    return this.enqueue(new OneWayRequest(this.nextId(), what, data));
  }

  public final Task<Bundle> sendWithReply(int what, Bundle data) {
    return this.enqueue(new TwoWayRequest(this.nextId(), what, data));
  }
}
