/*
 * Scheduled by QueueSender 30 seconds after a request leaves the queue; when run, it passes that
 * request's id to the connection's onTimeout.
 */
package messenger;

final class TimeoutTask implements Runnable {
  private final MessengerConnection connection;
  private final Request<?> request;

  TimeoutTask(MessengerConnection connection, Request<?> request) {
    this.connection = connection;
    this.request = request;
  }

  @Override
  public final void run() {
    connection.onTimeout(request.id);
  }
}
