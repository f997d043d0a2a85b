/*
 * Checks the full-screen barrage. A barrage saved as JSON under the "barrage" key is shown with
 * its text, colours, sp size and landscape orientation, and it scrolls across the screen with no
 * end. open stores the JSON and launches the screen with frames paused. assertScrolls finds the
 * running animator through the framework's AnimationHandler and checks its target, duration and
 * repeat count. It also checks where the text sits at two fractions of a pass. Speed 0 gives 4000
 * ms per pass, -1 gives 6000 ms and 1 gives 2000 ms.
 */
package com.valledor.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.valledor.clock.AppTest;
import com.valledor.clock.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class BarrageFullActivityTest extends AppTest {

    /** Opens the screen with frames held back, so its scroll animation stays running to be read. */
    private BarrageFullActivity open(String json) {
        SPUtils.getInstance().put("barrage", json);
        // With the choreographer paused, no frame is delivered, so the scroll started on launch
        // stays registered and does not move while the test reads it.
        ShadowChoreographer.setPaused(true);
        BarrageFullActivity full = launch(BarrageFullActivity.class, new Intent(app, BarrageFullActivity.class));
        // Runs the main looper briefly so the work posted during launch takes effect before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return full;
    }

    /** The running scroll goes from the right edge past the left one, one pass in millis, repeating. */
    private static void assertScrolls(BarrageFullActivity full, long millis) throws Exception {
        // AnimationHandler is reached by reflection. The test takes the last registered callback
        // to be the scroll, and the target check below confirms that choice.
        Object handler = ReflectionHelpers.callStaticMethod(Class.forName("android.animation.AnimationHandler"), "getInstance");
        List<?> running = ReflectionHelpers.getField(handler, "mAnimationCallbacks");
        ObjectAnimator scroll = (ObjectAnimator) running.get(running.size() - 1);
        TextView text = full.findViewById(R.id.tv_barrage);
        assertEquals(text, scroll.getTarget());
        assertEquals(millis, scroll.getDuration());
        assertEquals(ValueAnimator.INFINITE, shadowOf(scroll).getActualRepeatCount());
        // At fraction 0 the text starts just off the right edge, so its translation equals the
        // screen width. At 0.5 it is halfway between the screen width and minus its own width. For
        // example, a 480 px screen and 200 px text give (480 - 200) / 2 = 140.
        scroll.setCurrentFraction(0);
        assertEquals(ScreenUtils.getScreenWidth(), text.getTranslationX(), 0.5);
        scroll.setCurrentFraction(0.5f);
        assertEquals((ScreenUtils.getScreenWidth() - text.getWidth()) / 2f, text.getTranslationX(), 0.5);
    }

    @Test
    public void showsSavedBarrageScrollingAndCloses() throws Exception {
        BarrageFullActivity full = open(
                "{\"text\":\"Hi there\",\"fontSize\":40.0,\"speed\":0,\"fontColor\":\"#f44336\",\"bgColor\":\"#2196f3\"}");
        TextView text = full.findViewById(R.id.tv_barrage);
        assertEquals("Hi there", text.getText().toString());
        assertEquals(Color.parseColor("#f44336"), text.getCurrentTextColor());
        assertEquals(Color.parseColor("#2196f3"),
                ((ColorDrawable) full.findViewById(R.id.layout_root).getBackground()).getColor());
        // fontSize is in sp, so the expected pixel size is 40 times scaledDensity. At a scaled
        // density of 2, for example, that is 80 px, and a 0.5 tolerance is allowed.
        assertEquals(40 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
        assertScrolls(full, 4000);
        full.findViewById(R.id.ib_close).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void slowAndFastSpeeds() throws Exception {
        // Each open launches a fresh activity, and the newest scroll is the last callback, so each
        // speed is checked against its own screen.
        assertScrolls(open("{\"text\":\"Hi\",\"speed\":-1}"), 6000);
        assertScrolls(open("{\"text\":\"Hi\",\"speed\":1}"), 2000);
    }
}
