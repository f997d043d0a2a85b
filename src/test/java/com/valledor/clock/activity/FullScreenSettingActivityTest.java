/*
 * Checks the full-screen clock settings. Picks from the font and background colour lists and the
 * orientation tabs show in the preview at once. Saving through the top bar's right button finishes
 * the screen and writes the choices as JSON under "full_screen". A colour taken from the colour
 * dialog is saved as an RGB string and shown again when the screen is reopened.
 */
package com.valledor.clock.activity;

import static com.valledor.clock.fragment.FullScreenFragmentTest.main;
import static com.valledor.clock.fragment.FullScreenFragmentTest.style;
import static com.valledor.clock.fragment.FullScreenFragmentTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.gzuliyujiang.colorpicker.ColorGradientView;
import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.fragment.FullScreenFragment;

import org.junit.Test;

public class FullScreenSettingActivityTest extends AppTest {

    /**
     * Taps the list item at an adapter position and then lets the looper run. The holder must
     * already be bound, or findViewHolderForAdapterPosition returns null and this call throws.
     */
    public static void pick(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Touches the colour field of the open colour dialog and returns the colour picked. */
    public static int touchColour(Activity activity) {
        ColorGradientView field = activity.findViewById(R.id.color_dialog_gradient);
        // The touch coordinates come from the field's size, which is zero until layout, so the
        // test waits for a width.
        waitFor(() -> field.getWidth() > 0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up at half the width and a quarter of the height pick one fixed
            // point. Later asserts compare against the returned colour, so the exact hue does not
            // matter.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, field.getWidth() / 2f, field.getHeight() / 4f, 0));
        }
        return field.getColor();
    }

    private static void save(Activity settings) {
        // The top bar's right button saves the settings. The activity must then be finishing,
        // which the callers rely on before they read the stored JSON.
        rightButton(settings.findViewById(R.id.topbar)).performClick();
        idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void choicesShowInPreviewAndSaveCloses() {
        // The VIP flag lets the tab's settings button go straight through.
        AdConfig.isVip = true;
        View tab = tab(main().get(), "全屏", FullScreenFragment.class).requireView();
        rightButton(tab.findViewById(R.id.topbar)).performClick();
        FullScreenSettingActivity settings = follow(FullScreenSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        settings.findViewById(R.id.tv_horizontal).performClick();
        pick(root, R.id.recycler_view_font_color, 3);
        pick(root, R.id.recycler_view_bg_color, 2);
        assertEquals(style(Color.parseColor("#F44336"), R.drawable.bg_full_screen_2, View.VISIBLE),
                style(root, R.id.clock_view_horizontal));
        assertEquals(View.GONE, settings.findViewById(R.id.clock_view_vertical).getVisibility());
        save(settings);
        // The JSON stores list positions, orientation 0 for horizontal, and an empty fontColor
        // when a list colour rather than a custom one was chosen.
        assertEquals("{\"fontColorPos\":3,\"bgColorPos\":2,\"orientation\":0,\"fontColor\":\"\"}",
                SPUtils.getInstance().getString("full_screen"));
    }

    @Test
    public void customColourFromDialogIsPreviewedSavedAndReloaded() {
        FullScreenSettingActivity settings = launch(FullScreenSettingActivity.class,
                new Intent(app, FullScreenSettingActivity.class));
        View root = settings.getWindow().getDecorView();
        settings.findViewById(R.id.tv_horizontal).performClick();
        // Switching to horizontal and back to vertical leaves orientation 1, which is what gets
        // saved.
        settings.findViewById(R.id.tv_vertical).performClick();
        // Position 0 in the font list opens the colour dialog that touchColour then works on.
        pick(root, R.id.recycler_view_font_color, 0);
        int colour = touchColour(settings);
        assertEquals(style(colour, R.drawable.bg_full_screen_1, View.VISIBLE), style(root, R.id.clock_view_vertical));
        click(root, "确定");
        // 确定 closes the dialog, so its gradient view is no longer found in the activity.
        assertNull(settings.findViewById(R.id.color_dialog_gradient));
        save(settings);
        // The background stays at position 1, which matches bg_full_screen_1 in the preview.
        // fontColor holds the picked colour as an RGB string.
        assertEquals("{\"fontColorPos\":0,\"bgColorPos\":1,\"orientation\":1,\"fontColor\":\""
                + ColorUtils.int2RgbString(colour) + "\"}", SPUtils.getInstance().getString("full_screen"));

        // A fresh launch has only the saved JSON to go on, so this shows the custom colour is
        // restored and not just previewed.
        root = launch(FullScreenSettingActivity.class, new Intent(app, FullScreenSettingActivity.class))
                .getWindow().getDecorView();
        assertEquals(style(colour, R.drawable.bg_full_screen_1, View.VISIBLE), style(root, R.id.clock_view_vertical));
    }
}
