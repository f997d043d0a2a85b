/*
 * Tests the floating-clock tab. Picking a colour stores it through PrefsHelper, and the start
 * button starts TimeService only when overlay permission is granted. The first test builds the
 * service by hand from the intent that was started. It finds the overlay among the window
 * manager's views, then checks the ticking time, a live background change, the notification and
 * icon links, and closing. It finally checks that no timer thread created during the test outlives
 * the service. The second test covers the permission dialog and the result coming back from system
 * settings.
 */
package com.valledor.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valledor.clock.AppTest;
import com.valledor.clock.FloatWindow.service.TimeService;
import com.valledor.clock.FloatWindow.utils.PrefsHelper;
import com.valledor.clock.R;
import com.valledor.clock.activity.MainActivity;
import com.valledor.clock.util.ColorPalettes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Set;

public class SuspensionFragmentTest extends AppTest {

    /**
     * Each test assigns this before pick() reads views from it.
     */
    private MainActivity main;

    /**
     * The index is a child position within the RecyclerView, followed by an idle so the click's
     * effects settle.
     */
    private void pick(int list, int index) {
        ((RecyclerView) main.findViewById(list)).getChildAt(index).performClick();
        idle();
    }

    /**
     * true reads the started-activity queue and false the started-service queue; returns null when
     * nothing was started.
     */
    private String started(boolean activity) {
        Intent next = activity ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void floatingClockShowsSavedColoursTicksAndCloses() throws Exception {
        // Permission is granted up front, so the start button starts the service without a dialog.
        ShadowSettings.setCanDrawOverlays(true);
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // In both picks in this test, list position i stores getBgColors() entry i+1: position 2
        // stores entry 3, and position 4 stores entry 5.
        pick(R.id.recycler_view_text_color, 2);
        String text = ColorPalettes.getBgColors().get(3);
        assertEquals(text, PrefsHelper.getPref("textColor"));
        main.findViewById(R.id.btn_start_float).performClick();
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), start.getComponent().getClassName());
        // This snapshot lets the final loop check only threads created after this point.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Robolectric records the start but does not run the service, so it is built and created
        // here from the same intent.
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class, start).create();

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        // The overlay is the window-manager view that contains tv_clock_time; if several match,
        // the last one wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.tv_clock_time) != null) overlay = v;
        }
        TextView time = overlay.findViewById(R.id.tv_clock_time);
        assertEquals(Color.parseColor(text), time.getCurrentTextColor());
        // The first wait lets the display leave its initial "00:00:00", and the second proves the
        // value changes again, so the clock is ticking.
        waitFor(() -> !time.getText().toString().equals("00:00:00"));
        String t0 = time.getText().toString();
        waitFor(() -> !time.getText().toString().equals(t0));
        // Matches a value such as "12:34:56.7".
        String tenths = "\\d\\d:\\d\\d:\\d\\d\\.\\d"; // HH:mm:ss and a tenth
        assertTrue(t0 + " " + time.getText(), t0.matches(tenths) && time.getText().toString().matches(tenths));

        pick(R.id.recycler_view_background_color, 4);
        String bg = ColorPalettes.getBgColors().get(5);
        assertEquals(bg, PrefsHelper.getPref("bgColor"));
        // The overlay's background follows the new preference while the service keeps running.
        assertEquals(Color.parseColor(bg), ((GradientDrawable) time.getBackground()).getColor().getDefaultColor());

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("悬浮时钟正在运行", shadowOf(n).getContentTitle());
        // Both the notification's PendingIntent and the overlay's full-screen icon start
        // MainActivity.
        n.contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(), started(true));
        overlay.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(MainActivity.class.getName(), started(true));

        overlay.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(overlay.isAttachedToWindow());
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric does not destroy a stopped service on its own, so destroy() is called to run
        // the service's teardown.
        service.destroy(); // the system ends the stopped service
        assertFalse(TimeService.running);
        // java.util.Timer names its threads "Timer-N"; each new one gets up to two seconds to end.
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (before.contains(timer) || !timer.getName().startsWith("Timer-")) continue;
            timer.join(2000);
            assertFalse("the clock's timer outlives the service", timer.isAlive());
        }
    }

    @Test
    public void withoutOverlayPermissionOnlyAGrantFromSettingsStartsClock() {
        ShadowSettings.setCanDrawOverlays(false);
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The first round denies permission and the second grants it. Each round clicks start,
        // confirms the dialog, and expects no service until the settings result comes back.
        for (boolean granted : new boolean[] {false, true}) {
            main.findViewById(R.id.btn_start_float).performClick();
            idle();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启");
            assertNull(started(false));
            Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            ShadowSettings.setCanDrawOverlays(granted);
            // The result code is 0 in both rounds, so only the permission state set just before
            // decides whether the service starts.
            shadowOf(main).receiveResult(settings, 0, null);
            idle();
            assertEquals(granted ? TimeService.class.getName() : null, started(false));
        }
    }
}
