/*
 * Shows the signed-in user's profile and membership state and handles the account actions on that
 * screen. Setup fills the views from UserManager's current user and registers a launcher so that
 * an OK result from the membership screen refreshes the membership section. Clicks route through
 * userBtnClick, which opens password change or purchase, logs out, or asks to confirm account
 * deletion. Logout and a successful deletion both clear the session, post a UserEvent and close
 * the screen.
 */
package com.valledor.clock.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.rxjava.rxlife.RxLife;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.account.VipTypes;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.AdConfigModel;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.model.UserEvent;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class UserActivity extends BaseActivity {
    /**
     * Lazily created map from boxed view id to the View found for it, filled only by
     * findViewCached.
     */
    private HashMap viewCache;
    /**
     * Assigned in init and null before that, which is why the click handler checks it before
     * launching.
     */
    private ActivityResultLauncher<Intent> vipLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar))
                .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(view -> finish());
        // Only an OK result triggers a refresh; cancelling the membership screen leaves the shown
        // state unchanged.
        vipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK)
                refreshVipInfo();
        });
        // Both refreshes dereference the user from UserManager, so a user must be present when
        // this screen is set up.
        refreshUserInfo();
        refreshVipInfo();
    }

    public final void userBtnClick(View v) {
        // Matches the clicked view by identity against the cached views, so it only reacts to
        // views found under these ids in this activity's layout.
        if (v == findViewCached(ViewIds.changePassword)) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (v == findViewCached(ViewIds.continueVip)) {
            ActivityResultLauncher<Intent> launcher = this.vipLauncher;
            if (launcher != null)
                launcher.launch(new Intent(this, VipActivity.class));
        } else if (v == findViewCached(ViewIds.logout)) {
            UserManager.getInstance().logout();
            // The event is posted after the local logout has been applied, so subscribers reacting
            // to it see the session already cleared.
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else if (v == findViewCached(ViewIds.deleteAccount)) {
            showDeleteConfirmDialog();
        }
    }

    private void showDeleteConfirmDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n"
                +
                "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n"
                +
                "3.因您注销账号造成的会员权益损失，由用户个人承担。");
        // Cancel uses the shared listener, which only dismisses; the delete action dismisses first
        // and then starts the request.
        builder.addAction("取消", DismissClickListener.instance);
        builder.addAction("注销", (dialog, index) -> {
            dialog.dismiss();
            requestDeleteAccount();
        });
        builder.show();
    }

    private void requestDeleteAccount() {
        // The loading dialog is dismissed in both the result and the error callback, so every
        // outcome of the request clears it.
        showLoadingDialog("");
        RxHttpFormParam params = RxHttp.postForm("api/delAccount");
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();
        // Credentials are read from the stored user, so the request sends the username and
        // password exactly as UserManager currently holds them.
        params.add("username", user.getUsername());
        params.add("appid", "YOUR_APP_ID");
        UserManager userManager2 = UserManager.getInstance();
        User user2 = userManager2.getUser();
        params.add("password", user2.getPassword());
        // The response is parsed into AdConfigModel and only its code is read; RxLife.toMain
        // delivers the callbacks on the main thread and ties the subscription to this activity's
        // lifecycle.
        params.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel apiModel) {
                UserActivity.this.dismissLoadingDialog();
                // Any code other than SUCCESSCODE counts as failure and leaves the user signed in
                // with the screen still open.
                if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    UserActivity.this.finish();
                } else {
                    UserActivity.this.showFailTip((QMUITopBarLayout) UserActivity.this.findViewCached(ViewIds.topBar),
                            "注销失败，请重试");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                UserActivity.this.dismissLoadingDialog();
                // Network or parse errors end in the same tip as a rejected request.
                UserActivity.this.showFailTip((QMUITopBarLayout) UserActivity.this.findViewCached(ViewIds.topBar),
                        "注销失败，请重试");
            }
        });
    }

    private void refreshUserInfo() {
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();
        // Login type "1" shows the username and allows password change; any other type, including
        // null, shows the nickname and hides that button.
        if ("1".equals(user.getLoginType())) {
            TextView username = (TextView) findViewCached(ViewIds.username);
            username.setText(user.getUsername());
            TextView nick = (TextView) findViewCached(ViewIds.nick);
            nick.setText(user.getUsername());
            findViewCached(ViewIds.changePassword).setVisibility(View.VISIBLE);
        } else {
            TextView username = (TextView) findViewCached(ViewIds.username);
            username.setText(user.getNickName());
            TextView nick = (TextView) findViewCached(ViewIds.nick);
            nick.setText(user.getNickName());
            findViewCached(ViewIds.changePassword).setVisibility(View.GONE);
        }
    }

    private void refreshVipInfo() {
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getUser();
        UserManager userManager2 = UserManager.getInstance();
        // Membership decides which rows change: members lose the renew button and get a type and
        // duration, non-members get fixed default texts and a zero day count.
        if (userManager2.isVip()) {
            findViewCached(ViewIds.continueVip).setVisibility(View.GONE);
            TextView vipState = (TextView) findViewCached(ViewIds.vipState);
            vipState.setText("已开通会员");
            TextView vipType = (TextView) findViewCached(ViewIds.vipType);
            vipType.setText(VipTypes.vipTypeName(user.getVipType()));
            // Vip type "0" is shown as long-term without reading vipDay; otherwise an empty or
            // null vipDay hides the day row, and any other value shows it as given.
            if ("0".equals(user.getVipType())) {
                TextView vipAvailableDays = (TextView) findViewCached(ViewIds.vipAvailableDays);
                vipAvailableDays.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                findViewCached(ViewIds.limitDayLayout).setVisibility(View.GONE);
            } else {
                findViewCached(ViewIds.limitDayLayout).setVisibility(View.VISIBLE);
                TextView vipAvailableDays = (TextView) findViewCached(ViewIds.vipAvailableDays);
                vipAvailableDays.setText(user.getVipDay());
            }
        } else {
            findViewCached(ViewIds.continueVip).setVisibility(View.VISIBLE);
            TextView vipState = (TextView) findViewCached(ViewIds.vipState);
            vipState.setText("未开通会员");
            TextView vipType = (TextView) findViewCached(ViewIds.vipType);
            vipType.setText("普通用户");
            TextView vipAvailableDays = (TextView) findViewCached(ViewIds.vipAvailableDays);
            vipAvailableDays.setText("0");
        }
    }

    // Looks a view up once and keeps it by id for later calls.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null is treated as a miss, so an id not found in the layout is looked up again
        // on each call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
