/*
 * Receives a broadcast and starts LayoutWebView, marking the launch with the "type" extra set to
 * "push".
 */
package com.cylebex.france.sayfrance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the daily alarm that ActSplash sets; opens the Coupang page.
 */
public class CoupangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pageMove = new Intent(context, LayoutWebView.class);
        // A receiver's context has no activity task, and Android requires the new-task flag when
        // an activity is started from such a context.
        pageMove.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pageMove.putExtra("type", "push");
        context.startActivity(pageMove);
    }
}
