/*
 * Drives the user-centre screen under Robolectric. A user is signed in or saved through the shared
 * UserManager, and the screen is reached from the Mine tab or launched directly. Its account and
 * VIP labels are checked, then its buttons are followed to password change, VIP purchase, logout
 * and account deletion.
 */
package com.valledor.clock.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.MainActivity;
import com.valledor.clock.loginAndVip.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserActivityTest extends AppTest {

    /**
     * A missing id fails with a NullPointerException, and a view that is not a TextView fails with
     * a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next start off the application's queue, so the checks must follow the order of the
     * clicks.
     */
    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineOpensUserCentreAndLogoutReturnsToLoginPrompt() throws Exception {
        User user = Accounts.signIn("erin01", "secret1");
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        View root = main.getWindow().getDecorView();
        click(main.findViewById(R.id.tab_segment), "我的");
        click(root, "erin01");
        UserActivity a = follow(UserActivity.class);
        assertEquals("erin01", text(a, R.id.username));
        assertEquals("erin01", text(a, R.id.nick));
        assertEquals("未开通会员", text(a, R.id.vipState));
        assertEquals("普通用户", text(a, R.id.vipType));
        assertEquals("0", text(a, R.id.vipAvailableDays));

        a.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted());
        a.findViewById(R.id.continueVip).performClick();
        // The intent is kept here rather than read by nextStarted, because receiveResult sends the
        // result back by this same intent.
        Intent vip = shadowOf(app).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // After the result, vipType "2" is expected to show as monthly and vipDay "30" as the day
        // count.
        user.setIsVip(1);
        user.setVipType("2");
        user.setVipDay("30");
        UserManager.getInstance().saveUser(user); // as a purchase would
        shadowOf(a).receiveResult(vip, Activity.RESULT_OK, null);
        assertEquals("已开通会员", text(a, R.id.vipState));
        assertEquals("月度会员", text(a, R.id.vipType));
        assertEquals("30", text(a, R.id.vipAvailableDays));
        assertEquals(View.GONE, a.findViewById(R.id.continueVip).getVisibility());

        a.findViewById(R.id.logout).performClick();
        // Idling runs the posted logout work before the checks. root still belongs to the main
        // screen, which then offers the login prompt.
        idle();
        assertTrue(a.isFinishing());
        assertNull(UserManager.getInstance().getUser());
        assertNotNull(viewWithText(root, "登录/注册"));
    }

    @Test
    public void wechatUserWithLifetimeOrUndatedVip() {
        // Login type "2" puts the nickname in the username field and hides password change.
        // vipType "0" shows as lifetime with an open-ended day label, even though no vipDay is
        // set.
        User user = new User();
        user.setUsername("oXy123");
        user.setNickName("微信昵称");
        user.setLoginType("2");
        user.setIsVip(1);
        user.setVipType("0");
        UserManager.getInstance().saveUser(user);
        UserActivity a = launch(UserActivity.class, new Intent(app, UserActivity.class));
        assertEquals("微信昵称", text(a, R.id.username));
        assertEquals(View.GONE, a.findViewById(R.id.changePassword).getVisibility());
        assertEquals("永久会员", text(a, R.id.vipType));
        assertEquals("长期", text(a, R.id.vipAvailableDays));

        user.setVipType("1");
        UserManager.getInstance().saveUser(user);
        // A fresh launch reads the newly saved vipType "1", which shows as yearly, and the whole
        // day-limit row is hidden.
        a = launch(UserActivity.class, new Intent(app, UserActivity.class));
        assertEquals("年度会员", text(a, R.id.vipType));
        assertEquals(View.GONE, a.findViewById(R.id.limitDayLayout).getVisibility());
    }

    /**
     * Idling lets the confirmation dialog show, so the button can then be found by its text in the
     * latest dialog.
     */
    private static void answerDelete(UserActivity a, String button) {
        a.findViewById(R.id.deleteAccount).performClick();
        idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    @Test
    public void deleteAccountAfterConfirmation() throws Exception {
        Accounts.signIn("frank1", "secret1");
        UserActivity a = launch(UserActivity.class, new Intent(app, UserActivity.class));
        answerDelete(a, "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.setFailing("api/delAccount", true);
        answerDelete(a, "注销");
        // While the delete endpoint fails, the screen shows a retry tip and keeps the local user.
        // After success, the account is gone both on the fake server and locally.
        waitFor(() -> "注销失败，请重试".equals(tip()));
        assertNotNull(UserManager.getInstance().getUser());
        server.setFailing("api/delAccount", false);
        answerDelete(a, "注销");
        waitFor(a::isFinishing);
        assertNull(server.account("frank1"));
        assertNull(UserManager.getInstance().getUser());
    }
}
