package com.valledor.clock.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;

import h.x.d.j_2;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

public final class ChangePasswordActivity extends BaseActivity {

    private HashMap viewCache;

    private final void validateForm() {

        EditText et_password = (EditText) getCachedView(ViewIds.etPassword);
        j_2.d(et_password, "et_password");
        String oldPassword = et_password.getText().toString();
        if (oldPassword.length() == 0) {
            showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "请输入旧密码");
            return;
        }
        EditText et_password1 = (EditText) getCachedView(ViewIds.etPassword1);
        j_2.d(et_password1, "et_password1");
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
        j_2.d(et_password2, "et_password2");
        String confirmPassword = et_password2.getText().toString();
        if (!password.equals(confirmPassword)) {
            showFailTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "密码不一致");
            return;
        }
        update(oldPassword, password);
    }

    private final void update(String oldPassword, String newPassword) {
        showLoadingDialog("请稍后...");
        String encryptedPassword = Md5Util.md5(newPassword);
        t request = r.p("api/updatePsw");
        request.s("appid", "YOUR_APP_ID");
        UserManager userManager1 = UserManager.getInstance();
        j_2.d(userManager1, "UserManager.getInstance()");
        User user = userManager1.getCurUser();
        j_2.d(user, "UserManager.getInstance().curUser");
        String username1 = user.getUsername();
        request.s("username", username1);
        request.s("oldPsw", Md5Util.md5(oldPassword));
        request.s("newPsw", encryptedPassword);

        f_2 observable = (f_2) request.b(ApiModel.class).g(h_2.c(this));
        g.a.a.e.c<ApiModel> consumer = new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel apiModel) {

                ChangePasswordActivity.this.dismissLoading();
                j_2.d(apiModel, "apiModel");
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(ChangePasswordActivity.this, "密码修改成功", 0);
                    toast.show();
                    User user = apiModel.getObj();
                    j_2.d(user, "user");
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                } else {
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        ChangePasswordActivity.this.showTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "网络异常，请重试！");
                    } else {
                        ChangePasswordActivity.this.showTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), apiModel.getMsg());
                    }
                }
            }
        };
        g.a.a.e.c<Throwable> errorConsumer = new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable throwable) {
                ChangePasswordActivity.this.dismissLoading();
                ChangePasswordActivity.this.showTip((QMUITopBarLayout) getCachedView(ViewIds.topBar), "密码修改失败");
            }
        };
        observable.a(consumer, errorConsumer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    // Looks up a view by id once and keeps it for later calls.
    public View getCachedView(int id) {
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

        QMUITopBarLayout
                qmuiTopBarLayout
                = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        qmuiTopBarLayout.w("修改密码");

        QMUIAlphaImageButton
                qmuiAlphaImageButton
                =
                qmuiTopBarLayout.r(R.mipmap.login_back, R.id.top_bar_left_image);
        qmuiAlphaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.finish();
            }
        });
        qmuiTopBarLayout.g(0);

        ((QMUIAlphaImageButton) getCachedView(ViewIds.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordActivity.this.validateForm();
            }
        });
    }
}
