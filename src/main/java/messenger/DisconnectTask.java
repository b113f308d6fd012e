package messenger;

/**
 * Reports a lost service with code 2, the same code as a failed send.
 */
final class DisconnectTask implements Runnable {
  private final MessengerConnection client;

  DisconnectTask(MessengerConnection client) {
    this.client = client;
  }

  @Override
  public final void run() {
    this.client.fail(2, "Service disconnected");
  }
}
