/*
 * Lets a logged-in user change their password. The submit button runs validateForm, which checks
 * the three fields in order and stops at the first failure with a tip on the top bar. If all
 * checks pass, update posts the MD5-hashed old and new passwords with the stored username. On a
 * 200 reply it saves the returned user with the new hash and closes the screen. Views are fetched
 * through getCachedView, which keeps each one found in a map for later calls.
 */
package com.valledor.clock.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {

    /**
     * Raw map from boxed view id to View, created on first use in getCachedView and never cleared.
     */
    private HashMap viewCache;

    /**
     * Checks in order: old password not empty, new password not empty, new password at least 6
     * chars, confirmation equal to new. The old password gets no length check. For example, a new
     * password "abc12" passes the empty check but fails 5 < 6, and update is never called.
     */
    private final void validateForm() {

        EditText et_password = (EditText) getCachedView(ViewIds.etPassword);
        Intrinsics.checkNotNullExpressionValue(et_password, "et_password");
        String oldPassword = et_password.getText().toString();
        if (oldPassword.length() == 0) {
            showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "请输入旧密码");
            return;
        }
        EditText et_password1 = (EditText) getCachedView(ViewIds.etPassword1);
        Intrinsics.checkNotNullExpressionValue(et_password1, "et_password1");
        String password = et_password1.getText().toString();
        if (password.length() == 0) {
            showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "请输入新密码");
            return;
        }
        if (password.length() < 6) {
            showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "新密码的长度不能少于6个字符");
            return;
        }
        EditText et_password2 = (EditText) getCachedView(ViewIds.etPassword2);
        Intrinsics.checkNotNullExpressionValue(et_password2, "et_password2");
        String confirmPassword = et_password2.getText().toString();
        // Exact, case-sensitive comparison, so "Abc123" and "abc123" are rejected as different.
        if (!password.equals(confirmPassword)) {
            showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "密码不一致");
            return;
        }
        update(oldPassword, password);
    }

    /**
     * Shows a loading dialog, then posts a form to api/updatePsw. The username comes from the
     * saved user, and the old and new passwords are sent as Md5Util.md5 hashes, never as typed
     * text.
     */
    private final void update(String oldPassword, String newPassword) {
        showLoadingDialog("请稍后...");
        String encryptedPassword = Md5Util.md5(newPassword);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        UserManager userManager1 = UserManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager1, "UserManager.getInstance()");
        User user = userManager1.getUser();
        // This throws if UserManager holds no user, so the screen must only open for a logged-in
        // account.
        Intrinsics.checkNotNullExpressionValue(user, "UserManager.getInstance().user");
        String username1 = user.getUsername();
        request.add("username", username1);
        request.add("oldPsw", Md5Util.md5(oldPassword));
        request.add("newPsw", encryptedPassword);

        // RxLife.toMain delivers the reply on the main thread and binds the subscription to this
        // activity's lifecycle, so the callbacks can touch views.
        ObservableLife<ApiModel> observable = request.asClass(ApiModel.class).to(RxLife.toMain(this));
        Consumer<ApiModel> consumer = new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {

                ChangePasswordActivity.this.dismissLoadingDialog();
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                // Only code 200 counts as success; any other code shows the server message or a
                // generic network tip.
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(user, "user");
                    // Stores the hash of the new password in the saved user, matching what
                    // LoginActivity saves after a login.
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                } else {
                    // An empty or null message falls back to a fixed network-error text, so the
                    // tip is never blank.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        ChangePasswordActivity.this.showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "网络异常，请重试！");
                    } else {
                        ChangePasswordActivity.this.showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), apiModel.getMsg());
                    }
                }
            }
        };
        // Runs on transport or parsing errors. It must dismiss the dialog, or the loading dialog
        // stays on screen.
        Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                ChangePasswordActivity.this.dismissLoadingDialog();
                ChangePasswordActivity.this.showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "密码修改失败");
            }
        };
        observable.subscribe(consumer, errorConsumer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    // Looks up a view by id once and keeps it for later calls.
    public View getCachedView(int id) {
        // A null result from findViewById is stored too, but because get then returns null, the
        // lookup simply runs again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            this.viewCache.put(id, found);
            return found;
        }
        return view;
    }

    @Override
    protected void init() {

        // Sets the title, adds a back button that finishes the activity, and wires submit to
        // validateForm.
        QMUITopBarLayout
                qmuiTopBarLayout
                = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        qmuiTopBarLayout.setTitle("修改密码");

        QMUIAlphaImageButton
                qmuiAlphaImageButton
                =
                qmuiTopBarLayout.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);
        qmuiAlphaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.finish();
            }
        });
        // Alpha 0 hides the top bar's bottom divider line.
        qmuiTopBarLayout.setBottomDividerAlpha(0);

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.validateForm();
            }
        });
    }
}
