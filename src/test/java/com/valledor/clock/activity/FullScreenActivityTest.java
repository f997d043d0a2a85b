/*
 * Checks the full-screen clock reached from the main screen's 全屏 tab. A style saved under
 * "full_screen" sets the horizontal clock's colour and background. The screen turns landscape and
 * keeps the display on, and the time ticks. The VIP flag is set only around the tap so that no
 * promotion blocks it, and it is cleared before the ad container is checked.
 */
package com.valledor.clock.activity;

import static com.valledor.clock.fragment.FullScreenFragmentTest.main;
import static com.valledor.clock.fragment.FullScreenFragmentTest.style;
import static com.valledor.clock.fragment.FullScreenFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.fragment.FullScreenFragment;

import org.junit.Test;

public class FullScreenActivityTest extends AppTest {

    @Test
    public void showsSavedStyleTicksAndKeepsScreenOn() {
        // The explicit fontColor "#123456" is expected to override fontColorPos 0, and bgColorPos
        // 4 maps to bg_full_screen_4. Orientation 0 gives the horizontal clock and a landscape
        // screen.
        SPUtils.getInstance().put("full_screen",
                "{\"fontColorPos\":0,\"bgColorPos\":4,\"orientation\":0,\"fontColor\":\"#123456\"}");
        AdConfig.isVip = true;
        View tab = tab(main().get(), "全屏", FullScreenFragment.class).requireView();
        tab.findViewById(R.id.ib_full_screen).performClick();
        idle();
        AdConfig.isVip = false;
        FullScreenActivity clock = follow(FullScreenActivity.class);
        View root = clock.getWindow().getDecorView();
        assertEquals(style(0xFF123456, R.drawable.bg_full_screen_4, View.VISIBLE),
                style(root, R.id.clock_view_horizontal));
        assertEquals(View.GONE, clock.findViewById(R.id.clock_view_vertical).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, clock.getRequestedOrientation());
        assertTrue((clock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        TextView time = (TextView) ((ViewGroup) clock.findViewById(R.id.clock_view_horizontal)).getChildAt(0);
        // Overwriting the text with "--" means that a later HH:MM:SS value proves the clock
        // rewrote it after launch.
        time.setText("--");
        waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The ad container is read only after the tick wait, with the flag already false again,
        // and it must still be empty.
        assertEquals(0, ((ViewGroup) clock.findViewById(R.id.ad_container)).getChildCount());
    }
}
