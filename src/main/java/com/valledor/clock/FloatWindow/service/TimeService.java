/*
 * Foreground service that drives the floating clock. On creation it builds the overlay through
 * FloatWindowManager, starts a timer that pushes the current time to it every 100 ms, and posts a
 * notification whose tap sends a broadcast to NotificationClickReceiver. The static running flag
 * is set at the end of onCreate and cleared on destroy, and FloatWindowManager also clears it when
 * its window is removed. Binding is not supported.
 */
package com.valledor.clock.FloatWindow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.valledor.clock.FloatWindow.utils.NotificationClickReceiver;
import com.valledor.clock.FloatWindow.view.FloatWindowManager;
import com.valledor.clock.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service {

    public static boolean running = false;

    private final Timer timer = new Timer();

    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread. Example: the pattern gives "14:03:27.589", and
            // substring(0, 10) keeps "14:03:27.5", tenths of a second, which matches the 100 ms
            // period.
            String time = TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss.SSS").substring(0, 10);
            FloatWindowManager.setTime(time);
        }
    };

    private void startService() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "default" must match the id passed to the builder below; on Android O
            // and later a notification needs an existing channel to be shown.
            NotificationChannel notificationChannel = new NotificationChannel("default", "name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        PendingIntent fullScreenPendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationClickReceiver.class), 0);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "default");
        notificationCompat.setContentTitle("悬浮时钟正在运行");
        notificationCompat.setContentText("点击跳转设置界面");
        notificationCompat.setWhen(System.currentTimeMillis());
        notificationCompat.setSmallIcon(R.mipmap.ic_launcher);
        notificationCompat.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationCompat.setAutoCancel(true);
        notificationCompat.setContentIntent(fullScreenPendingIntent);
        Notification notification = notificationCompat.build();
        // Promotes the service to the foreground with notification id 1, so the system is less
        // likely to stop the clock while the app is in the background.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FloatWindowManager.init();
        FloatWindowManager.show();
        // Scheduled after show, because the first tick runs at once and setTime dereferences
        // timeView, which show binds; before that it is null.
        timer.schedule(timerTask, 0, 100);
        startService();
        running = true;
    }


    @Override
    public void onDestroy() {
        // The timer is cancelled, so no ticks continue after the window is removed.
        timer.cancel();
        super.onDestroy();
        FloatWindowManager.destroy();
        running = false;
    }
}
