package com.valledor.clock.FloatWindow.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valledor.clock.activity.MainActivity;

/**
 * Receives the tap on the floating clock's notification and opens the main screen.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * With only NEW_TASK, a task already running for the main screen is brought to the front as it
     * was, not started afresh.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent main = new Intent(context, MainActivity.class);
        // A receiver has no activity task of its own, so the screen needs a new task.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
