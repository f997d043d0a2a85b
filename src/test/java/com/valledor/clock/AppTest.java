package com.valledor.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.valledor.clock.FloatWindow.service.TimeService;
import com.valledor.clock.FloatWindow.utils.PrefsHelper;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.ads.BaseAdActivity;
import com.valledor.clock.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Shared set-up for the app's tests: the stand-in server on the address the app's settings name,
 * the app's static state reset between tests, and helpers that run the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 8765 must match the server address in the app's settings, or requests miss it.
        server = StandInServer.start(8765);
        // true commits at once, so the next read in this test sees empty preferences.
        SPUtils.getInstance().clear(true);
        // PrefsHelper caches its instance in a static field named "instance"; clearing it forces a
        // reload from the cleared preferences. Renaming the field breaks this line.
        Field prefs = PrefsHelper.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Static state outlives a test in the same JVM, so each value is put back to its default.
        AdConfig.isVip = false;
        AdConfig.adRequestCount = 0;
        BaseAdActivity.lastAdTimeMillis = 0;
        // Two minutes: 2 * 60 * 1000 = 120000 ms.
        BaseAdActivity.adIntervalMillis = 2 * 60 * 1000;
        TimeService.running = false;
    }

    @After
    public void stopServer() {
        // Stopping frees the port for the next test's start.
        server.stop();
    }

    /** Runs the main looper (and its clock, 100 ms a step) until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds: 20 s of looper time, and about 10 s of real time from the sleeps.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after idling, so work posted to the main looper has run first.
            if (condition.getAsBoolean()) return;
            try {
                // Lets background threads, such as HTTP answers, make progress between rounds.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the last click or call asked for, from the intent it sent. */
    protected <T extends Activity> T follow(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // start.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next);
        }
        return launch(expected, next);
    }

    /** The word on the tip dialog shown last, or null. */
    protected static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a QMUITipDialog counts; its first TextView, depth first, is taken as the word.
        View word = dialog instanceof QMUITipDialog ? firstView(dialog.getWindow().getDecorView(), v -> v instanceof TextView) : null;
        return word != null ? ((TextView) word).getText().toString() : null;
    }

    /** The first view under root, depth first, that matches. */
    private static View firstView(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstView(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Finds the visible view under root that shows exactly this text. */
    protected static View viewWithText(View root, String text) {
        // A hidden view hides its whole subtree from the search, even visible children.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // QMUI draws top bar titles and tab texts itself, not in TextViews.
        if (root instanceof QMUIQQFaceView && text.equals(String.valueOf(((QMUIQQFaceView) root).getText()))) return root;
        if (root instanceof QMUIBasicTabSegment) {
            QMUIBasicTabSegment tabs = (QMUIBasicTabSegment) root;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Tab views sit in the segment's first child, at the tab's index.
                if (text.equals(String.valueOf(tabs.getTab(i).getText()))) return ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rightmost button under root, a QMUI top bar (QMUI aligns the first right button to the parent's right). */
    protected static View rightButton(View root) {
        // A rule is set when its entry is non-zero; RelativeLayout.TRUE is -1.
        return firstView(root, v -> v.getLayoutParams() instanceof RelativeLayout.LayoutParams
                && ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
    }

    protected static void click(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        if (view instanceof QMUITabView) {
            // A QMUI tab takes taps through its gesture detector, not a click listener.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Down then up at the centre, both at time 0, reads as a tap.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
        } else {
            view.performClick();
        }
        // Runs what the click posted before the caller checks the result.
        idle();
    }
}
