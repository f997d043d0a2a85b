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

import java.util.Map;

public class LauncherActivityTest extends AppTest {

    private LauncherActivity start() {
        // The package's launch intent carries MAIN and LAUNCHER, as when the app is started from
        // the home screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(LauncherActivity.class, intent);
    }

    private Intent waitForHandOver() {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent from the queue, so the first non-null result has to be kept.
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

    @Test
    public void storedIdsFetchOnlyThatConfigWhichCanTurnAdsOff() {
        // Stored ids make the launcher skip the fallback and ask only for the "777" config.
        AdConfig.setAppId("777");
        AdConfig.setFullScreenBackupCodeId("887421561");
        // The config served for "777" carries status "0", which the test expects to turn isVip on.
        server.putConfig("777", Map.of("status", "0", "huawei", "1.2"));
        start();
        assertEquals(MainActivity.class.getName(), waitForHandOver().getComponent().getClassName());
        // one config request (plus the QQ one), under the stored id, which stays
        assertEquals(2, server.hits("api/queryConfigByKey"));
        assertEquals("777", AdConfig.getAppId());
        assertTrue(AdConfig.isVip);
    }

    @Test
    public void serverDownStillOpensMainAfterTwoRetries() {
        // Every config request fails, so the launcher has to run out of retries before it hands
        // over.
        server.setFailing("api/queryConfigByKey", true);
        start();
        assertEquals(MainActivity.class.getName(), waitForHandOver().getComponent().getClassName());
        // three config requests plus the QQ one
        assertEquals(4, server.hits("api/queryConfigByKey"));
        // With no config ever received, the launcher sets isVip.
        assertTrue(AdConfig.isVip);
    }
}
