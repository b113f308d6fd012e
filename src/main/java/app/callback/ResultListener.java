/*
 * Callback that receives a result Bundle tagged with its request ID.
 */
package app.callback;

import android.os.Bundle;

public interface ResultListener {

    void onMessage(String reqID, Bundle result);

}
