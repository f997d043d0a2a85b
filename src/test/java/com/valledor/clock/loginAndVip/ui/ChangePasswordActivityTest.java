/*
 * Tests ChangePasswordActivity. A successful change reached from the user centre updates both the
 * server account and the saved user. Form errors never reach the server, while a wrong old
 * password and a server failure show tips and keep the screen open. Accounts.signIn seeds a
 * logged-in user first; submit() fills the three fields, clicks, and idles.
 */
package com.valledor.clock.loginAndVip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;

import org.junit.Test;

public class ChangePasswordActivityTest extends AppTest {

    private static void submit(ChangePasswordActivity a, String old, String pw, String pw2) {
        ((EditText) a.findViewById(R.id.etPassword)).setText(old);
        ((EditText) a.findViewById(R.id.etPassword1)).setText(pw);
        ((EditText) a.findViewById(R.id.etPassword2)).setText(pw2);
        a.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    private String savedHash() {
        return UserManager.getInstance().getUser().getPassword();
    }

    @Test
    public void changesPasswordFromUserCentre() throws Exception {
        Accounts.signIn("gina01", "secret1");
        UserActivity user = launch(UserActivity.class, new Intent(app, UserActivity.class));
        user.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity a = follow(ChangePasswordActivity.class);
        // The old password must match the one the account was created with, secret1.
        submit(a, "secret1", "newpass", "newpass");
        waitFor(a::isFinishing);
        String hash = Md5Util.md5("newpass");
        // The server and the saved user must both hold the MD5 of the new password.
        assertEquals(hash, server.account("gina01").get("password"));
        assertEquals(hash, savedHash());
    }

    @Test
    public void refusesBadFormsWrongOldPasswordAndServerError() throws Exception {
        Accounts.signIn("hank01", "secret1");
        ChangePasswordActivity a = launch(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        // Each row is old, new, confirm and the expected tip: empty old, empty new, a
        // five-character new password (under six), then mismatched confirmation.
        String[][] cases = {{"", "123456", "123456", "请输入旧密码"}, {"secret1", "", "", "请输入新密码"},
                {"secret1", "12345", "12345", "新密码的长度不能少于6个字符"}, {"secret1", "123456", "123457", "密码不一致"}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            assertEquals(c[3], tip());
        }
        // None of the form errors sends a request to api/updatePsw.
        assertEquals(0, server.hits("api/updatePsw"));

        // These tips arrive asynchronously, hence waitFor rather than a direct check.
        submit(a, "wrong12", "123456", "123456");
        waitFor(() -> "旧密码错误".equals(tip()));
        // setFailing makes the endpoint fail. The screen then stays open, and the saved hash is
        // still the old one.
        server.setFailing("api/updatePsw", true);
        submit(a, "secret1", "123456", "123456");
        waitFor(() -> "密码修改失败".equals(tip()));
        assertFalse(a.isFinishing());
        assertEquals(Md5Util.md5("secret1"), savedHash());
    }
}
