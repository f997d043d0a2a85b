/*
 * Holds shared Robolectric helpers for the main-screen tabs, plus tests of the "全屏" tab. main()
 * builds a resumed MainActivity. tab() clicks a title in the tab segment, then returns the first
 * fragment of the wanted class. style() flattens a clock view's text colour, background resource
 * and visibility into one string, so a whole look is compared in a single assertEquals. The tests
 * seed the "full_screen" preference as JSON and check which clock view shows, then follow the
 * style into the settings screen and the full-screen clock; the defaults test also covers barrage
 * defaults.
 */
package com.valledor.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.activity.BarrageFullActivity;
import com.valledor.clock.activity.FullScreenActivity;
import com.valledor.clock.activity.FullScreenSettingActivity;
import com.valledor.clock.activity.MainActivity;
import com.valledor.clock.ads.AdConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FullScreenFragmentTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so
     * that a test can pause and resume it later.
     */
    public static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    /** Taps the tab with this title and returns its page. */
    public static <T extends Fragment> T tab(MainActivity main, String title, Class<T> type) {
        click(main.findViewById(R.id.tab_segment), title);
        // The search runs after the click, so the page only has to exist by then. If no fragment
        // of the type is found, the tab title becomes the AssertionError message.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(title);
    }

    /** Font colour, background drawable and visibility of a clock view. */
    public static String style(View root, int clockId) {
        ViewGroup clock = root.findViewById(clockId);
        return Integer.toHexString(((TextView) clock.getChildAt(0)).getCurrentTextColor()) + " "
                + shadowOf(clock.getBackground()).getCreatedFromResId() + " " + clock.getVisibility();
    }

    /**
     * Builds the expected string in the same format as the view-reading overload.
     */
    public static String style(int color, int bg, int visibility) {
        return Integer.toHexString(color) + " " + bg + " " + visibility;
    }

    @Test
    public void showsSavedStyleRereadsItOnResumeAndOpensSettingsAndClock() {
        AdConfig.isVip = true;
        // orientation 0 selects the horizontal clock; fontColorPos 3 gives #F44336 and bgColorPos
        // 2 gives bg_full_screen_2.
        SPUtils.getInstance().put("full_screen", "{\"fontColorPos\":3,\"bgColorPos\":2,\"orientation\":0}");
        ActivityController<MainActivity> main = main();
        View root = tab(main.get(), "全屏", FullScreenFragment.class).requireView();
        assertEquals(style(Color.parseColor("#F44336"), R.drawable.bg_full_screen_2, View.VISIBLE),
                style(root, R.id.clock_view_horizontal));
        assertEquals(View.GONE, root.findViewById(R.id.clock_view_vertical).getVisibility());

        // With fontColorPos 0, the explicit fontColor #123456 is used; orientation 1 switches to
        // the vertical clock.
        SPUtils.getInstance().put("full_screen",
                "{\"fontColorPos\":0,\"bgColorPos\":5,\"orientation\":1,\"fontColor\":\"#123456\"}");
        // Pausing and resuming makes the fragment read the preference again; the idle runs any
        // posted updates.
        main.pause().resume();
        idle();
        assertEquals(style(0xFF123456, R.drawable.bg_full_screen_5, View.VISIBLE),
                style(root, R.id.clock_view_vertical));
        assertEquals(View.GONE, root.findViewById(R.id.clock_view_horizontal).getVisibility());

        // The top bar's right button only has its started intent checked; that activity is never
        // launched here.
        rightButton(root.findViewById(R.id.topbar)).performClick();
        assertEquals(FullScreenSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.ib_full_screen).performClick();
        idle();
        follow(FullScreenActivity.class);
    }

    @Test
    public void defaultsWhenNothingSaved() {
        AdConfig.isVip = true;
        // With nothing saved, the clock uses #0F0F0F text on bg_full_screen_1 in the vertical
        // view, on every screen checked below.
        int nearBlack = Color.parseColor("#0F0F0F");
        String vertical = style(nearBlack, R.drawable.bg_full_screen_1, View.VISIBLE);
        // With no "barrage" preference saved: empty text, black text on a white background, 22 sp.
        View barrage = launch(BarrageFullActivity.class, new Intent(app, BarrageFullActivity.class))
                .findViewById(R.id.layout_root);
        TextView text = barrage.findViewById(R.id.tv_barrage);
        assertEquals("", text.getText().toString());
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) barrage.getBackground()).getColor());
        assertEquals(22 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5);
        // getRootView climbs from the top bar to the window root, where the clock view lives.
        View settings = launch(FullScreenSettingActivity.class, new Intent(app, FullScreenSettingActivity.class))
                .findViewById(R.id.topbar).getRootView();
        assertEquals(vertical, style(settings, R.id.clock_view_vertical));

        MainActivity main = main().get();
        View root = tab(main, "全屏", FullScreenFragment.class).requireView();
        assertEquals(vertical, style(root, R.id.clock_view_vertical));
        assertEquals(View.GONE, root.findViewById(R.id.clock_view_horizontal).getVisibility());
        root.findViewById(R.id.ib_full_screen).performClick();
        idle();
        FullScreenActivity clock = follow(FullScreenActivity.class);
        assertEquals(vertical, style(clock.getWindow().getDecorView(), R.id.clock_view_vertical));
        // The vertical default requests portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, clock.getRequestedOrientation());

        View board = tab(main, "弹幕", BarrageFragment.class).requireView();
        TextView preview = board.findViewById(R.id.tv_barrage);
        assertEquals(Color.BLACK, preview.getCurrentTextColor());
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) preview.getBackground()).getColor());
        // Saving untouched defaults writes explicit colours #000000 and #ffffff. In contrast, an
        // unconfirmed custom background saves an empty string.
        board.findViewById(R.id.ib_full_screen).performClick();
        idle();
        assertEquals("{\"text\":\"\",\"fontSize\":22.0,\"speed\":1,\"fontColor\":\"#000000\",\"bgColor\":\"#ffffff\"}",
                SPUtils.getInstance().getString("barrage"));
    }
}
