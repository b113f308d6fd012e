/*
 * Tests MessengerIpcClient under Robolectric. A request made while binding yields no service
 * fails. Once a service is registered for the REGISTER intent, a two-way request gets back its
 * data along with its what code, and a one-way request succeeds with null. The other tests check
 * that a disconnect fails requests still awaiting a reply, and that TimeoutTask fails its request
 * and leaves the connection refusing new offers.
 */
package messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PlayServicesMessengerService;

@RunWith(RobolectricTestRunner.class)
public class MessengerIpcClientTest {

    private static void await(Task<?> task) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, giving a
        // task about five seconds before the assert fails.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
    }

    private static Bundle data(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("key", value);
        return bundle;
    }

    @Test
    public void requestsFailOnNullBindingThenANewConnectionDeliversReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessengerIpcClient client = MessengerIpcClient.getInstance(app);

        Task<Bundle> refused = client.sendWithReply(1, data("x"));
        await(refused);
        assertFalse(refused.isSuccessful());
        assertTrue(refused.getException().getMessage().contains("Null service connection"));

        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        // After this, a bindService call with the intent receives the stub service's binder, so
        // the next requests can connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "Register"),
                Robolectric.setupService(PlayServicesMessengerService.class).onBind(intent));

        Task<Bundle> reply = client.sendWithReply(7, data("hello"));
        Task<Void> oneWay = client.sendOneWay(9, data("note"));
        await(reply);
        await(oneWay);
        assertEquals("hello", reply.getResult().getString("key"));
        assertEquals(7, reply.getResult().getInt("what"));
        assertTrue(oneWay.isSuccessful());
        assertNull(oneWay.getResult());
        shadowOf(Looper.getMainLooper()).idle();
        // Both the refused binding and the working one are unbound once the looper has run again.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void disconnectFailsTheRequestsStillAwaitingAReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        // Its handler swallows every message, so the request is sent but no reply ever comes.
        android.os.Messenger silent = new android.os.Messenger(new android.os.Handler(Looper.getMainLooper(), m -> true));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "Register"), silent.getBinder());
        MessengerIpcClient client = MessengerIpcClient.getInstance(app);
        Task<Bundle> pending = client.sendWithReply(3, data("lost"));
        // About half a second of looper runs without a reply shows the request stays pending until
        // the disconnect below.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(pending.isComplete());
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        await(pending);
        assertTrue(pending.getException().getMessage().contains("Service disconnected"));
    }

    @Test
    public void timeoutFailsTheAwaitedRequestAndClosesTheConnection() {
        MessengerConnection connection = new MessengerConnection(MessengerIpcClient.getInstance(RuntimeEnvironment.getApplication()));
        TwoWayRequest request = new TwoWayRequest(5, 1, new Bundle());
        // Puts the connection directly into state 2 with request 5 waiting, without binding; the
        // timeout then moves it to state 3.
        connection.state = 2;
        connection.awaitingReply.put(5, request);

        new TimeoutTask(connection, request).run();

        assertTrue(request.completer.getTask().getException().getMessage().contains("Timed out"));
        assertEquals(3, connection.state);
        assertFalse(connection.offer(new OneWayRequest(6, 1, new Bundle())));
    }
}
