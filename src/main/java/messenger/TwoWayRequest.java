package messenger;

import android.os.Bundle;

/**
 * A request whose task completes with the reply's data bundle.
 */
final class TwoWayRequest extends Request<Bundle> {
  TwoWayRequest(int id, int what, Bundle data) {
    super(id, what, data);
  }

  @Override
  boolean isOneWay() {
    return false;
  }

  @Override
  void handleResponse(Bundle response) {
    Bundle data = response.getBundle("data");
    finish(data == null ? Bundle.EMPTY : data);
  }
}
