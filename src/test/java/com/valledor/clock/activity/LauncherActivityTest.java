package com.valledor.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valledor.clock.AppTest;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.standin.StandInServer;

import org.junit.Test;

public class LauncherActivityTest extends AppTest {

    private LauncherActivity start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(LauncherActivity.class, intent);
    }

    private Intent waitForHandOver() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchFetchesFallbackConfigAndOpensMain() {
        LauncherActivity launcher = start();
        Intent next = waitForHandOver();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(StandInServer.APP_ID, AdConfig.getAppId());
        assertFalse(AdConfig.isVip);
    }
}
