/*
 * Holds one call's id, what code and payload, and the task that the connection completes;
 * subclasses decide whether it is one-way and how a reply becomes a result.
 */
package messenger;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One queued call to the remote Messenger service; its task completes with the reply.
 */
abstract class Request<T> {
  final int id;
  final int what;
  final Bundle data;
  final TaskCompletionSource<T> completer = new TaskCompletionSource<>();

  Request(int id, int what, Bundle data) {
    this.id = id;
    this.what = what;
    this.data = data;
  }

  abstract boolean isOneWay();

  abstract void handleResponse(Bundle response);

  final void finish(T result) {
    completer.setResult(result);
  }

  /**
   * trySetException ignores a request that has already finished or failed, so fail can run after a
   * reply without throwing; finish uses setResult, which does throw in that case.
   */
  final void fail(Exception e) {
    completer.trySetException(e);
  }

  @Override
  public String toString() {
    return "Request { what=" + what + " id=" + id + " oneWay=" + isOneWay() + "}";
  }
}
