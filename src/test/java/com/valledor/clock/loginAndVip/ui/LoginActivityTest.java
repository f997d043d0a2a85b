/*
 * Tests LoginActivity. A successful password login, reached from RegisterActivity in buy mode,
 * saves the user, opens VipActivity and returns RESULT_OK, which closes the register screen. It
 * also checks the form-rule tips, wrong-password and server-failure tips, the password eye, and
 * the two document links. Accounts.signIn plus logout leaves an account on the server with no
 * local user.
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

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    private static void submit(LoginActivity a, String account, String pw) {
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(pw);
        a.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    @Test
    public void passwordLoginFromRegisterInBuyMode() throws Exception {
        Accounts.signIn("carol1", "secret1");
        UserManager.getInstance().logout();
        RegisterActivity reg = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("isBuy", true));
        click(reg.getWindow().getDecorView(), "密码登录");
        // peek leaves the intent queued so follow() can still open it; the intent is kept to
        // return the result to RegisterActivity later.
        Intent request = shadowOf(app).peekNextStartedActivity();
        LoginActivity a = follow(LoginActivity.class);
        // The agreement must be ticked, or login stops at the agreement tip.
        a.findViewById(R.id.layoutAgree).performClick();
        submit(a, "carol1", "secret1");
        waitFor(a::isFinishing);
        // Success returns RESULT_OK, stores the MD5 hash, and opens VipActivity because isBuy was
        // forwarded from the register screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Md5Util.md5("secret1"), UserManager.getInstance().getUser().getPassword());
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Handing RESULT_OK back to the register screen makes it finish.
        shadowOf(reg).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void refusesIncompleteFormsAndShowsFailures() throws Exception {
        Accounts.signIn("dave01", "secret1");
        UserManager.getInstance().logout();
        LoginActivity a = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Rules are checked in order: account, password, agreement. None of them reaches
        // api/dologin.
        submit(a, "", "secret1");
        assertEquals("请输入账号", tip());
        submit(a, "dave01", "");
        assertEquals("请输入密码", tip());
        submit(a, "dave01", "secret1");
        assertEquals("请阅读并勾选用户协议", tip());
        assertEquals(0, server.hits("api/dologin"));

        a.findViewById(R.id.layoutAgree).performClick();
        // With the agreement ticked, the wrong password is sent to the server; the tip arrives
        // asynchronously.
        submit(a, "dave01", "wrong12");
        waitFor(() -> "账号或密码错误".equals(tip()));
        // A failing endpoint shows "登录失败", keeps the screen open and leaves no saved user.
        server.setFailing("api/dologin", true);
        submit(a, "dave01", "secret1");
        waitFor(() -> "登录失败".equals(tip()));
        assertFalse(a.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void eyeAndLinks() {
        LoginActivity a = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        EditText pw = a.findViewById(R.id.etPassword);
        // The eye toggles: the first click shows the password (HideReturns), and the second hides
        // it again.
        a.findViewById(R.id.passwordOp).performClick();
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.passwordOp).performClick();
        assertFalse(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // The user agreement opens with type 1 and the privacy policy with type 0, the same as on
        // the register screen.
        a.findViewById(R.id.tvUserAgreement).performClick();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));
        a.findViewById(R.id.tvPrivacyPolicy).performClick();
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));
    }
}
