/*
 * Tests RegisterActivity. A buy-mode registration stores the hash on the server and locally, then
 * opens VipActivity. It checks each form rule's tip, and that a taken account or a server error
 * keeps the form open. It also covers the two independent password eyes, the document links, the
 * WeChat button, and the hand-off to password login. open() sets the isBuy extra, and submit()
 * fills the three fields, clicks and idles.
 */
package com.valledor.clock.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.loginAndVip.model.User;

import org.junit.Test;

public class RegisterActivityTest extends AppTest {

    private RegisterActivity open(boolean buy) {
        return launch(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("isBuy", buy));
    }

    private static void submit(RegisterActivity a, String account, String pw, String pw1) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(pw);
        ((EditText) a.findViewById(R.id.et_password1)).setText(pw1);
        a.findViewById(R.id.registerButton).performClick();
        idle();
    }

    /**
     * Returns null when nothing was started; the non-buy check relies on this.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void registersInBuyModeAndOpensVip() {
        RegisterActivity a = open(true);
        a.findViewById(R.id.agreeLayout).performClick();
        // The agreement was ticked above, so this valid form reaches the server.
        submit(a, "alice01", "secret1", "secret1");
        waitFor(a::isFinishing);
        String hash = Md5Util.md5("secret1");
        assertEquals(hash, server.account("alice01").get("password"));
        User user = UserManager.getInstance().getUser();
        assertEquals("alice01", user.getUsername());
        assertEquals(hash, user.getPassword());
        assertEquals(VipActivity.class.getName(), nextStarted());
    }

    @Test
    public void eachFormRuleHasItsOwnTip() {
        RegisterActivity a = open(false);
        // Rules fire in row order: empty account, five-character account, empty password,
        // five-character password, mismatch. The last row is fully valid but the agreement is
        // unticked.
        String[][] cases = {{"", "", "", "请输入账号"}, {"abcde", "123456", "123456", "账号的长度不能少于6个字符"},
                {"abcdef", "", "", "请输入密码"}, {"abcdef", "12345", "12345", "密码的长度不能少于6个字符"},
                {"abcdef", "123456", "123457", "密码不一致"}, {"abcdef", "123456", "123456", "请阅读并勾选用户协议"}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            assertEquals(c[3], tip());
        }
        // None of these rows reaches api/doRegister.
        assertEquals(0, server.hits("api/doRegister"));
    }

    @Test
    public void takenAccountAndServerErrorKeepTheFormOpen() {
        RegisterActivity first = open(false);
        first.findViewById(R.id.agreeLayout).performClick();
        submit(first, "bobby1", "secret1", "secret1");
        waitFor(first::isFinishing);
        // Outside buy mode, success only closes the screen.
        assertNull(nextStarted()); // not in buy mode: no VIP screen
        // Logging out lets the final assertNull prove the failed attempts saved no user.
        UserManager.getInstance().logout();

        RegisterActivity a = open(false);
        a.findViewById(R.id.agreeLayout).performClick();
        // Reusing bobby1 gets "账号已存在" back from the server.
        submit(a, "bobby1", "other12", "other12");
        waitFor(() -> "账号已存在".equals(tip()));
        // A failing endpoint shows the network tip instead of a server message.
        server.setFailing("api/doRegister", true);
        submit(a, "carol1", "secret1", "secret1");
        waitFor(() -> "网络异常，请重试！".equals(tip()));
        assertFalse(a.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void eyesLinksPasswordLoginAndWechat() {
        RegisterActivity a = open(true);
        EditText pw = a.findViewById(R.id.et_password), pw1 = a.findViewById(R.id.et_password1);
        // Each eye changes only its own field: passwordOp the first password, password1Op the
        // confirmation.
        a.findViewById(R.id.passwordOp).performClick();
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertFalse(pw1.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.password1Op).performClick();
        a.findViewById(R.id.passwordOp).performClick();
        assertFalse(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(pw1.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        a.findViewById(R.id.userAgreementText).performClick();
        Intent doc = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(1, doc.getIntExtra("type", -1));
        a.findViewById(R.id.privacyPolicyText).performClick();
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));

        // Without the agreement ticked, WeChat login stops at the agreement tip; once agreed, the
        // attempt here ends with "登录失败".
        a.findViewById(R.id.wechatLoginButton).performClick();
        assertEquals("请阅读并勾选用户协议", tip());
        a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.wechatLoginButton).performClick();
        assertEquals("登录失败", tip());

        // Password login starts LoginActivity and forwards isBuy true.
        click(a.getWindow().getDecorView(), "密码登录");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBuy", false));
        // A cancelled result leaves the register screen open.
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing()); // only an OK result (tested with LoginActivity) closes it
    }
}
