/*
 * Checks the "我的" tab of MainActivity: where its list items, name text and VIP icon lead while
 * logged out and while logged in, and that a newly registered name shows there. openMine()
 * launches the activity, switches tabs, and keeps the decor view as root for text lookups. Login
 * state changes in two ways: through a real registration against the test server, or by saving a
 * User and posting a UserEvent on EventBus.
 */
package com.valledor.clock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.AboutUsActivity;
import com.valledor.clock.activity.FeedbackActivity;
import com.valledor.clock.activity.MainActivity;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.model.UserEvent;
import com.valledor.clock.loginAndVip.ui.RegisterActivity;
import com.valledor.clock.loginAndVip.ui.UserActivity;
import com.valledor.clock.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class MineFragmentTest extends AppTest {
    private View root;

    private View openMine() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        root = main.getWindow().getDecorView();
        click(main.findViewById(R.id.tab_segment), "我的");
        return root;
    }

    /** The activity the last click started, checked against the expected class. */
    private Intent next(Class<?> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void registeringFromTheMineTabShowsTheNewName() {
        openMine();
        click(root, "登录/注册");
        RegisterActivity reg = follow(RegisterActivity.class);
        // The same six-character value fills the account and both password fields, which meets the
        // six-character minimums.
        for (int id : new int[]{R.id.et_account, R.id.et_password, R.id.et_password1}) {
            ((EditText) reg.findViewById(id)).setText("mine01");
        }
        // The agreement must be ticked first, or registration stops at the agreement tip.
        reg.findViewById(R.id.agreeLayout).performClick();
        reg.findViewById(R.id.registerButton).performClick();
        // Registration answers asynchronously, so the test waits for the register screen to finish
        // before looking for the name.
        waitFor(reg::isFinishing);
        assertNotNull(viewWithText(root, "mine01"));
    }

    @Test
    public void itemsAndVipIconRouteByLoginState() {
        openMine();
        RecyclerView list = root.findViewById(R.id.recycler_mine);
        View personal = root.findViewById(R.id.tv_personal), vip = root.findViewById(R.id.iv_vip);
        // Logged out, item 0 and the VIP icon both open RegisterActivity and differ only in isBuy.
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the check.
        list.getChildAt(0).performClick();
        assertEquals(false, next(RegisterActivity.class).getBooleanExtra("isBuy", true));
        vip.performClick();
        assertEquals(true, next(RegisterActivity.class).getBooleanExtra("isBuy", false));
        list.getChildAt(1).performClick();
        next(FeedbackActivity.class);
        list.getChildAt(2).performClick();
        next(AboutUsActivity.class);
        list.getChildAt(3).performClick();
        // Items 3 and 4 both open PrivacyActivity, with type 0 and type 1; the default of -1
        // catches a missing extra.
        assertEquals(0, next(PrivacyActivity.class).getIntExtra("type", -1));
        list.getChildAt(4).performClick();
        assertEquals(1, next(PrivacyActivity.class).getIntExtra("type", -1));

        User user = new User();
        user.setUsername("oXy123");
        user.setNickName("微信昵称");
        // A user with loginType "2" and a nickname; the tab shows the nickname.
        user.setLoginType("2");
        UserManager.getInstance().saveUser(user);
        // Posting UserEvent makes the tab refresh; the idle delivers the event before the name is
        // checked.
        EventBus.getDefault().post(new UserEvent());
        idle();
        assertNotNull(viewWithText(root, "微信昵称"));
        // Logged in, item 0 and the personal text lead to UserActivity, and the VIP icon leads to
        // VipActivity.
        list.getChildAt(0).performClick();
        next(UserActivity.class);
        personal.performClick();
        next(UserActivity.class);
        vip.performClick();
        next(VipActivity.class);
    }
}
