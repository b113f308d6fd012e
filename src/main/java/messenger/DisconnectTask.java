/*
 * Fails the given connection with code 2 and the message "Service disconnected" when run.
 */
package messenger;

final class DisconnectTask implements Runnable {
  private final MessengerConnection connection;

  DisconnectTask(MessengerConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    this.connection.fail(2, "Service disconnected");
  }
}
