/*
 * Exercises the "弹幕" tab of the main screen. Each test opens the tab with VIP on, changes the
 * text, colours, size or speed, and checks the live preview. It then checks the JSON that the
 * full-screen button saves under the "barrage" preference, and the BarrageFullActivity that the
 * button starts. open() must run first, because fullScreen() and the tests read the root view it
 * stores.
 */
package com.valledor.clock.fragment;

import static com.valledor.clock.activity.FullScreenSettingActivityTest.pick;
import static com.valledor.clock.activity.FullScreenSettingActivityTest.touchColour;
import static com.valledor.clock.fragment.FullScreenFragmentTest.main;
import static com.valledor.clock.fragment.FullScreenFragmentTest.tab;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.activity.BarrageFullActivity;
import com.valledor.clock.ads.AdConfig;

import org.junit.Test;

public class BarrageFragmentTest extends AppTest {

    /**
     * Set by open(); fullScreen() and each test read their views from it.
     */
    private View root;

    private View open() {
        // Set before the tab is looked up, so the page is built with the VIP flag already on.
        AdConfig.isVip = true;
        return root = tab(main().get(), "弹幕", BarrageFragment.class).requireView();
    }

    /**
     * The idle lets the click's posted work finish before the preference is read, so the returned
     * JSON reflects every edit made so far.
     */
    private String fullScreen() {
        root.findViewById(R.id.ib_full_screen).performClick();
        idle();
        return SPUtils.getInstance().getString("barrage");
    }

    @Test
    public void editsShowInPreviewAndFullScreenSavesAndOpens() {
        TextView preview = open().findViewById(R.id.tv_barrage);
        ((EditText) root.findViewById(R.id.et_barrage)).setText("Hello");
        // Position 3 in the font list and position 7 in the background list give #f44336 and
        // #2196f3, as the assertions below show.
        pick(root, R.id.recycler_view_font_color, 3);
        pick(root, R.id.recycler_view_bg_color, 7);
        ((SeekBar) root.findViewById(R.id.seek_bar_font_size)).setProgress(40);
        click(root, "慢");
        assertEquals("Hello", preview.getText().toString());
        assertEquals(Color.parseColor("#f44336"), preview.getCurrentTextColor());
        assertEquals(Color.parseColor("#2196f3"), ((ColorDrawable) preview.getBackground()).getColor());
        // The 0.5 pixel tolerance absorbs float rounding in the sp-to-pixel conversion.
        assertEquals(40 * app.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.5);
        assertEquals("{\"text\":\"Hello\",\"fontSize\":40.0,\"speed\":-1,\"fontColor\":\"#f44336\",\"bgColor\":\"#2196f3\"}",
                fullScreen());
        follow(BarrageFullActivity.class);
    }

    @Test
    public void speedButtonsSaveTheirSpeed() {
        open();
        // Each pair is a button label and the speed it must save. "中" comes first so that its 0
        // differs from the default speed of 1.
        for (String[] speed : new String[][]{{"中", "0"}, {"快", "1"}, {"慢", "-1"}}) {
            click(root, speed[0]);
            // The regex keeps only the number after "speed"; for example, …"speed":-1,… becomes
            // "-1".
            assertEquals(speed[1], fullScreen().replaceAll(".*\"speed\":(-?\\d+),.*", "$1"));
        }
    }

    @Test
    public void customColoursComeFromTheDialogAndAnUnpickedOneFallsBack() {
        TextView preview = open().findViewById(R.id.tv_barrage);
        Activity main = (Activity) root.getContext();
        View window = main.getWindow().getDecorView();
        // Position 0 opens the colour dialog instead of choosing a fixed colour; for the font it
        // starts at #FFFFFF.
        pick(root, R.id.recycler_view_font_color, 0);
        assertEquals("#FFFFFF", ((TextView) main.findViewById(R.id.tv_color_dialog_value)).getText().toString());
        // The touched colour reaches the preview at once, before "确定" confirms it.
        int colour = touchColour(main);
        assertEquals(colour, preview.getCurrentTextColor());
        click(window, "确定");
        // For the background, the dialog starts at #000000 and is confirmed without a touch, so
        // the saved bgColor stays an empty string.
        pick(root, R.id.recycler_view_bg_color, 0);
        assertEquals("#000000", ((TextView) main.findViewById(R.id.tv_color_dialog_value)).getText().toString());
        click(window, "确定");
        // fontSize 22.0 and speed 1 are the untouched defaults, and the picked font colour is
        // written in ColorUtils.int2RgbString form.
        assertEquals("{\"text\":\"\",\"fontSize\":22.0,\"speed\":1,\"fontColor\":\"" + ColorUtils.int2RgbString(colour)
                + "\",\"bgColor\":\"\"}", fullScreen());
        BarrageFullActivity full = follow(BarrageFullActivity.class);
        assertEquals(colour, ((TextView) full.findViewById(R.id.tv_barrage)).getCurrentTextColor());
        // The empty bgColor falls back to black on the full-screen screen.
        assertEquals(Color.BLACK, ((ColorDrawable) full.findViewById(R.id.layout_root).getBackground()).getColor());
    }
}
