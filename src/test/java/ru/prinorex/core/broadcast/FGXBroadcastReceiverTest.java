/*
 * Registers an FGXBroadcastReceiver for one action and sends three broadcasts to this package.
 * Each broadcast should reach only the listener set when it is delivered: none before any
 * listener, then the first listener, then the second.
 */
package ru.prinorex.core.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FGXBroadcastReceiverTest {
    private static final String ACTION = "ru.prinorex.TEST";

    @Test
    public void relaysEachBroadcastToTheListenerSetAtDelivery() {
        Context context = RuntimeEnvironment.getApplication();
        FGXBroadcastReceiver receiver = new FGXBroadcastReceiver();
        // Receivers registered at run time need an explicit exported flag. Not exported is enough
        // here, because every send targets this package.
        context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        // Sent while no listener is set: it must land in neither list and must not throw.
        send(context, "dropped");
        receiver.setListener((c, intent) -> first.add(intent.getStringExtra("n")));
        send(context, "one");
        receiver.setListener((c, intent) -> second.add(intent.getStringExtra("n")));
        send(context, "two");

        assertEquals(List.of("one"), first);
        assertEquals(List.of("two"), second);
    }

    private static void send(Context context, String n) {
        // setPackage makes the broadcast explicit to this app, so it matches the not-exported
        // registration.
        context.sendBroadcast(new Intent(ACTION).putExtra("n", n).setPackage(context.getPackageName()));
        // Delivery is queued on the main looper. Idling here runs onReceive before send returns,
        // so each broadcast meets the listener set just before it. Without the idle, all three
        // would arrive after the last setListener.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
