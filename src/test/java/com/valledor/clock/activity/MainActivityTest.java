/*
 * Checks that tapping each title of the main screen's tab bar selects its page. It also checks
 * that the floating-clock preview and the full-screen clock both change their text over time.
 */
package com.valledor.clock.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsSwitchPagesAndClocksTick() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        View tabs = main.findViewById(R.id.tab_segment);
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] titles = {"悬浮", "全屏", "弹幕", "我的"};
        // Titles are tapped from last to first, ending on page 0, and each wait checks the page of
        // that tap.
        for (int i = titles.length - 1; i >= 0; i--) {
            click(tabs, titles[i]);
            int page = i;
            // QMUI's tab segment changes the page once its selection animation has run.
            waitFor(() -> pager.getCurrentItem() == page);
        }
        TextView floating = main.findViewById(R.id.tv_clock_preview);
        TextView full = (TextView) ((ViewGroup) main.findViewById(R.id.clock_view_horizontal)).getChildAt(0);
        String f0 = floating.getText().toString();
        String s0 = full.getText().toString();
        // The wait passes only once each clock shows a different text from the one first read, so
        // both must tick, not just one.
        waitFor(() -> !floating.getText().toString().equals(f0) && !full.getText().toString().equals(s0));
    }
}
