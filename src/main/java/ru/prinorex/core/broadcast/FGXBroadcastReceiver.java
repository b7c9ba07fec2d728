/*
 * Forwards each system broadcast to a replaceable listener, so callers supply handling code
 * without subclassing BroadcastReceiver. The listener can be given at construction or swapped
 * later through setListener, and while none is set, broadcasts are simply dropped.
 */
package ru.prinorex.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FGXBroadcastReceiver extends BroadcastReceiver {
    private OnBroadcastReceiverListener listener;

    public FGXBroadcastReceiver() {}

    public FGXBroadcastReceiver(OnBroadcastReceiverListener listener) {
        this.listener = listener;
    }

    public void setListener(OnBroadcastReceiverListener listener) {
        this.listener = listener;
    }

    public OnBroadcastReceiverListener getListener() {
        return listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
