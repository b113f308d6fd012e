package messenger;

/**
 * Scheduled by QueueSender 30 seconds after a request leaves the queue.
 */
final class TimeoutTask implements Runnable {
  private final MessengerConnection client;
  private final Request<?> task;

  TimeoutTask(MessengerConnection client, Request<?> task) {
    this.client = client;
    this.task = task;
  }

  @Override
  public final void run() {
    client.onTimeout(task.id);
  }
}
