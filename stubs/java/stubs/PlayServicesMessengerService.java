package stubs;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for Google Play services' Messenger service, which MessengerIpcClient binds to and which
 * can't be had here. It answers each request from its data: the reply carries the request's id
 * (arg1), its "what" and the request's data bundle with "what" added.
 */
public class PlayServicesMessengerService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::answer));

    private boolean answer(Message request) {
        Bundle data = new Bundle(request.getData().getBundle("data"));
        data.putInt("what", request.what);
        Bundle reply = new Bundle();
        reply.putBundle("data", data);
        Message message = Message.obtain();
        message.what = request.what;
        message.arg1 = request.arg1;
        message.setData(reply);
        try {
            request.replyTo.send(message);
        } catch (RemoteException e) {
            // the client is gone: nobody to answer
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
