/*
 * Checks the gate in front of the full-screen and barrage buttons on the main tabs. A non-VIP user
 * with ads on sees a VIP promotion dialog. From there they can close it, go to sign-up or the VIP
 * page, or watch an ad and then open the clock. Within the interval after an ad, the dialog is
 * skipped. A VIP user, or the isVip flag alone, goes straight to the screen. tap presses the
 * button on the matching tab and returns the promotion if it is showing. next waits for the next
 * started activity and takes its class name.
 */
package com.valledor.clock.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.BarrageFullActivity;
import com.valledor.clock.activity.FullScreenActivity;
import com.valledor.clock.activity.MainActivity;
import com.valledor.clock.fragment.BarrageFragment;
import com.valledor.clock.fragment.FullScreenFragment;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.ui.RegisterActivity;
import com.valledor.clock.loginAndVip.ui.VipActivity;
import com.valledor.clock.loginAndVip.ui.VipPromoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BaseAdFragmentTest extends AppTest {

    private MainActivity main;

    /** Taps the full-screen button of the tab and returns the promo dialog it shows, or null. */
    private VipPromoDialog tap(Class<? extends Fragment> tab) {
        // Resetting the dialog record means getLatestDialog can only return a dialog opened by
        // this tap.
        ShadowDialog.reset();
        // The button is pressed on every loaded fragment of the wanted class. requireView throws
        // if that tab's view is not created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) f.requireView().findViewById(R.id.ib_full_screen).performClick();
        }
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed promotion, or any other dialog, counts as none, so callers get null when the
        // tap went straight on.
        return d instanceof VipPromoDialog && d.isShowing() ? (VipPromoDialog) d : null;
    }

    private String next() {
        // peek waits without consuming the intent, and the get after it removes it, so the next
        // call sees a newer one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void start() {
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * saveUser stores a user with the given VIP value, 1 for VIP and 0 for not, which the buttons
     * then read.
     */
    private static void login(int vip) {
        User user = new User();
        user.setUsername("tester");
        user.setIsVip(vip);
        UserManager.getInstance().saveUser(user);
    }

    @Test
    public void promoDialogClosesBuysOrWatchesAdThenIntervalSkipsIt() {
        // Sets up the ad SDK and an interstitial code id for the showAd path.
        TTAdSdk.init(app, "5213", null);
        AdConfig.setInterstitialCodeId("946204871");
        start();
        VipPromoDialog promo = tap(FullScreenFragment.class);
        promo.findViewById(R.id.close).performClick();
        idle();
        assertFalse(promo.isShowing());
        // Closing the dialog must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Without a saved user, buy leads to sign-up with isBuy set. Once a non-VIP user is saved,
        // it leads to the VIP page instead.
        tap(FullScreenFragment.class).findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra("isBuy", false));
        login(0);
        tap(FullScreenFragment.class).findViewById(R.id.buy).performClick();
        assertEquals(VipActivity.class.getName(), next());

        // Watching the ad ends with the full-screen clock opening, and the next tap falls within
        // that ad's interval.
        tap(FullScreenFragment.class).findViewById(R.id.showAd).performClick();
        assertEquals(FullScreenActivity.class.getName(), next());
        // within the interval of the last ad: straight on
        assertNull(tap(FullScreenFragment.class));
        assertEquals(FullScreenActivity.class.getName(), next());
    }

    @Test
    public void vipUsersAndAdsOffGoStraightOn() {
        start();
        login(1);
        assertNull(tap(FullScreenFragment.class));
        assertEquals(FullScreenActivity.class.getName(), next());
        // After logout, the isVip flag on its own still skips the promotion, here on the barrage
        // tab.
        UserManager.getInstance().logout();
        AdConfig.isVip = true;
        assertNull(tap(BarrageFragment.class));
        assertEquals(BarrageFullActivity.class.getName(), next());
    }
}
