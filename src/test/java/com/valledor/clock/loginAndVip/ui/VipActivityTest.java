/*
 * Exercises the VIP purchase screen against AppTest's fake server. Prices load in the background,
 * a plan click changes the pay button, paying asks for an order, and a WeChat pay callback records
 * VIP on the server and in the saved user. The UserManager singleton, AdConfig.isVip and the
 * server's hit counters and failure switches are shared, so hit counts add up within a test.
 */
package com.valledor.clock.loginAndVip.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.loginAndVip.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VipActivityTest extends AppTest {

    /**
     * Set by open() and kept so the test can check that the saved user's password survives the VIP
     * save.
     */
    private User user;

    /** A registered, logged-in user "vipuser", then the VIP screen as the Mine tab's VIP icon opens it. */
    private VipActivity open() throws Exception {
        user = Accounts.signIn("vipuser", "123456");
        VipActivity vip = launch(VipActivity.class, new Intent(app, VipActivity.class));
        // Waiting on the third price makes sure the price request has answered before any plan is
        // clicked.
        waitFor(() -> !"¥--".equals(text(vip, R.id.price3)));
        return vip;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void picksPlanPaysAndSavesVipUser() throws Exception {
        VipActivity vip = open();
        assertEquals("¥68  开通VIP", text(vip, R.id.openVip));
        // The first plan is the default; picking the second shows 38, with 68 as its original
        // price.
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("¥38  开通VIP", text(vip, R.id.openVip));
        assertEquals("¥68", text(vip, R.id.originalPrice2));

        // the pay service answers unpaid
        vip.findViewById(R.id.openVip).performClick();
        waitFor(() -> "订单未支付".equals(tip()));
        // There was one order request and it went unpaid, so the user stays non-VIP.
        assertEquals(1, server.hits("pay/unifiedorder"));
        assertFalse(UserManager.getInstance().isVip());

        // WeChat's "paid" answer
        new WechatPayCallback(vip, "order-1").onCallback(0, "");
        waitFor(vip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertEquals(1, server.account("vipuser").get("isVip"));
        assertEquals("1", server.account("vipuser").get("vipType"));
        assertEquals("order-1", server.account("vipuser").get("orderNo"));
        // Reloading makes the checks see what was persisted, not the object in memory.
        UserManager.getInstance().loadUser();
        User saved = UserManager.getInstance().getUser();
        assertEquals(1, saved.getIsVip());
        assertEquals("365", saved.getVipDay());
        assertEquals(user.getPassword(), saved.getPassword());
        assertFalse(saved.isOpenVipFaild());
        assertTrue(AdConfig.isVip);

        // a VIP is not asked to pay again
        VipActivity again = launch(VipActivity.class, new Intent(app, VipActivity.class));
        waitFor(() -> !"¥--".equals(text(again, R.id.price1)));
        again.findViewById(R.id.openVip).performClick();
        idle();
        assertEquals("您已经是会员了", tip());
        // The count is still 1, so a VIP's pay click made no second order.
        assertEquals(1, server.hits("pay/unifiedorder"));
    }

    @Test
    public void updateFailsThreeRetriesThenLocalVip() throws Exception {
        VipActivity vip = open();
        vip.findViewById(R.id.vipLayout3).performClick();
        server.setFailing("api/updateVip", true);
        new WechatPayCallback(vip, "order-2").onCallback(0, "");
        waitFor(vip::isFinishing);
        // Four hits are the first update plus three retries. The server never records VIP, yet
        // locally the third plan is saved as vipType "2" with its order number and the failed-open
        // flag.
        assertEquals(4, server.hits("api/updateVip"));
        assertNotEquals(1, server.account("vipuser").get("isVip"));
        UserManager.getInstance().loadUser();
        User saved = UserManager.getInstance().getUser();
        assertEquals(1, saved.getIsVip());
        assertEquals("2", saved.getVipType());
        assertEquals("order-2", saved.getOrderNo());
        assertTrue(saved.isOpenVipFaild());

        // the server refuses (code 0): the same three retries, then the local flag
        server.setFailing("api/updateVip", false);
        // With the failure switch off, the user is reset to non-VIP and given a wrong password
        // before the next payment.
        saved.setIsVip(0);
        saved.setPassword("wrong");
        UserManager.getInstance().saveUser(saved);
        VipActivity second = launch(VipActivity.class, new Intent(app, VipActivity.class));
        new WechatPayCallback(second, "order-3").onCallback(0, "");
        waitFor(second::isFinishing);
        // Eight hits are the earlier four plus four more, after which the local user is VIP again
        // with the new order.
        assertEquals(8, server.hits("api/updateVip"));
        assertEquals("order-3", UserManager.getInstance().getUser().getOrderNo());
        assertEquals(1, UserManager.getInstance().getUser().getIsVip());
    }

    @Test
    public void priceLoadFailureOffersRetryAndExit() throws Exception {
        server.setFailing("api/queryVipPriceByKey", true);
        VipActivity vip = launch(VipActivity.class, new Intent(app, VipActivity.class));
        // The instanceof check waits for the QMUI load-failure dialog and skips any other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.qmuiteam.qmui.widget.dialog.QMUIDialog);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(dialog.getWindow().getDecorView(), "会员数据加载失败"));
        server.setFailing("api/queryVipPriceByKey", false);
        click(dialog.getWindow().getDecorView(), "重试");
        // After the retry, the third price reads 18 and the default plan's 68 is back on the pay
        // button.
        waitFor(() -> "¥18".equals(text(vip, R.id.price3)));
        assertFalse(dialog.isShowing());
        assertEquals("¥68  开通VIP", text(vip, R.id.openVip));

        server.setFailing("api/queryVipPriceByKey", true);
        VipActivity second = launch(VipActivity.class, new Intent(app, VipActivity.class));
        // The new dialog must differ from the first, which stays the latest dialog until another
        // one opens.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof com.qmuiteam.qmui.widget.dialog.QMUIDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertTrue(second.isFinishing());
    }

    @Test
    public void purchaseNotesOpenPrivacyType2() throws Exception {
        VipActivity vip = open();
        vip.findViewById(R.id.agreement).performClick();
        PrivacyActivity notes = follow(PrivacyActivity.class);
        // -1 is the default, so a missing type extra fails the check instead of passing it.
        assertEquals(2, notes.getIntent().getIntExtra("type", -1));
    }
}
