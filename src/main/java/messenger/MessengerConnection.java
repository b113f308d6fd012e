/*
 * Binds to the remote service on the first request and queues requests until the connection is
 * ready, then sends them on the manager's executor. Requests that were sent wait in awaitingReply
 * by id until onReply matches a reply's arg1 or onTimeout drops them. The connection unbinds
 * itself once nothing is queued or waiting, and fail ends every pending request at once; each
 * state change happens under the instance lock.
 */
package messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * One binding to the remote Messenger service. States: 0 new, 1 binding, 2 connected, 3 closing
 * (unbound after the last reply), 4 closed after a failure. A connection in state 3 or 4 takes no
 * more requests.
 */
final class MessengerConnection implements ServiceConnection {
  static final String ACTION = "com.google.android.c2dm.intent.REGISTER";
  static final String SERVICE_PACKAGE = "com.google.android.gms";

  final MessengerIpcClient manager;
  final Queue<Request<?>> queue = new ArrayDeque<>();
  final SparseArray<Request<?>> awaitingReply = new SparseArray<>();
  final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));
  int state;
  IpcMessenger ipcMessenger;

  MessengerConnection(MessengerIpcClient manager) {
    this.manager = manager;
  }

  /**
   * Returns false only in states 3 and 4. In state 0 it starts the bind and a 30 s connect
   * timeout; if bindService refuses, fail runs at once with state already 1, so that request fails
   * but true is still returned.
   */
  synchronized boolean offer(Request<?> request) {
    switch (state) {
      case 0:
        queue.add(request);
        state = 1;
        Intent intent = new Intent(ACTION).setPackage(SERVICE_PACKAGE);
        if (!manager.context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
          fail(0, "Unable to bind to service");
        } else {
          manager.executor.schedule(this::onConnectTimeout, 30L, TimeUnit.SECONDS);
        }
        return true;
      case 1:
        queue.add(request);
        return true;
      case 2:
        queue.add(request);
        drainQueue();
        return true;
      default:
        return false;
    }
  }

  void drainQueue() {
    manager.executor.execute(new QueueSender(this));
  }

  /** Fails every pending request and unbinds; a connection that never bound has nothing to fail. */
  synchronized void fail(int code, String message) {
    if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
      Log.d("MessengerIpcClient", "Disconnected: " + message);
    }
    if (state == 0) {
      throw new IllegalStateException();
    }
    if (state == 4) {
      return;
    }
    if (state != 3) {
      manager.context.unbindService(this);
    }
    state = 4;
    Exception failure = new Exception("IPC failure " + code + ": " + message);
    for (Request<?> request : queue) {
      request.fail(failure);
    }
    queue.clear();
    for (int i = 0; i < awaitingReply.size(); i++) {
      awaitingReply.valueAt(i).fail(failure);
    }
    awaitingReply.clear();
  }

  /** Unbinds once nothing is queued or awaiting a reply. */
  synchronized void closeConnection() {
    if (state == 2 && queue.isEmpty() && awaitingReply.size() == 0) {
      state = 3;
      manager.context.unbindService(this);
    }
  }

  /**
   * A request already answered is no longer in awaitingReply, so a late timeout for it does
   * nothing.
   */
  synchronized void onTimeout(int id) {
    Request<?> request = awaitingReply.get(id);
    if (request != null) {
      awaitingReply.remove(id);
      request.fail(new Exception("Timed out waiting for response"));
      closeConnection();
    }
  }

  private synchronized void onConnectTimeout() {
    if (state == 1) {
      fail(1, "Timed out while binding");
    }
  }

  /**
   * Replies with an unknown id, such as one that already timed out, are dropped. handleResponse
   * runs after the lock is released, so work done when the task completes does not hold this
   * connection's monitor.
   */
  private boolean onReply(Message message) {
    Request<?> request;
    synchronized (this) {
      request = awaitingReply.get(message.arg1);
      if (request == null) {
        return true;
      }
      awaitingReply.remove(message.arg1);
      closeConnection();
    }
    request.handleResponse(message.getData());
    return true;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    manager.executor.execute(new ConnectTask(this, binder));
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    manager.executor.execute(new DisconnectTask(this));
  }
}
