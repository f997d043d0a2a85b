/*
 * Checks that submitting feedback, with nothing typed, shows the thanks toast and finishes the
 * screen.
 */
package com.valledor.clock.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.valledor.clock.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTest {

    @Test
    public void submitThanksAndCloses() {
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        click(feedback.getWindow().getDecorView(), "提交");
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
