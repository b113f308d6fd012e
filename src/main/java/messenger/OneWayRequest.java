package messenger;

import android.os.Bundle;

/**
 * A request whose reply only confirms that it arrived; its task completes with no value.
 */
final class OneWayRequest extends Request<Void> {
  OneWayRequest(int id, int what, Bundle data) {
    super(id, what, data);
  }

  @Override
  boolean isOneWay() {
    return true;
  }

  @Override
  void handleResponse(Bundle response) {
    finish(null);
  }
}
