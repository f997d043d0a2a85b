package com.valledor.clock.loginAndVip.ui;

import android.app.Application;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.valledor.clock.App;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.model.UserEvent;

import h.x.d.j_2;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

public final class LoginActivity extends BaseActivity {

    private HashMap viewCache;


    private boolean fromBuy = false;

    private final void attemptLogin() {
        EditText et_account = (EditText) getCachedView(ViewIds.etAccount);
        j_2.d(et_account, "et_account");
        String account = et_account.getText().toString();
        if (account.length() == 0) {
            showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "请输入账号");
            return;
        }
        EditText et_password = (EditText) getCachedView(ViewIds.etPassword);
        j_2.d(et_password, "et_password");
        String password = et_password.getText().toString();
        if (password.length() == 0) {
            showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "请输入密码");
            return;
        }

        ImageView agree = (ImageView) getCachedView(ViewIds.agree);
        j_2.c(agree);
        if (!agree.isSelected()) {
            showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "请阅读并勾选用户协议");
            return;
        }
        doLogin(account, password);
    }

    private final void doLogin(String username, String password) {
        showLoadingDialog("正在登录...");
        String encryptedPassword = Md5Util.md5(password);
        t request = r.p("api/dologin");
        request.s("appid", "YOUR_APP_ID");
        request.s("username", username);
        request.s("pwd", encryptedPassword);
        Application context1 = App.getContext();
        j_2.d(context1, "App.getContext()");
        String packageName = context1.getPackageName();
        request.s("packageName", packageName);
        f_2 observable = (f_2) request.b(ApiModel.class).g(h_2.c(this));
        g.a.a.e.c<ApiModel> consumer = new g.a.a.e.c<ApiModel>() {
            @Override
            public final void a(ApiModel apiModel) {
                LoginActivity.this.dismissLoading();
                j_2.d(apiModel, "apiModel");
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(LoginActivity.this, "登录成功", 0);
                    toast.show();
                    User user = apiModel.getObj();
                    j_2.d(user, "user");
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);

                    org.greenrobot.eventbus.c.c().l(new UserEvent());
                    //如果是购买过来的，需要打开购买页
                    if (fromBuy && user.getIsVip() == 0) {
                        org.jetbrains.anko.c.a.c(LoginActivity.this, VipActivity.class, new h.j_2[0]);
                    }
                    LoginActivity.this.setResult(-1);
                    LoginActivity.this.finish();
                } else {
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        LoginActivity.this.showTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "网络异常，请重试！");
                    } else {
                        LoginActivity.this.showTip((LinearLayout) getCachedView(ViewIds.layoutAgree), apiModel.getMsg());
                    }
                }
            }
        };
        g.a.a.e.c<Throwable> consumer2 = new g.a.a.e.c<Throwable>() {
            @Override
            public final void a(Throwable throwable) {
                LoginActivity.this.dismissLoading();
                LoginActivity.this.showTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "登录失败");
            }
        };
        observable.a(consumer, consumer2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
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
        QMUITopBarLayout qmuiTopBarLayout = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        QMUIAlphaImageButton
                qmuiAlphaImageButton
                =
                qmuiTopBarLayout.r(R.mipmap.login_back, R.id.top_bar_left_image);
        qmuiAlphaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        qmuiTopBarLayout.g(0);
        this.fromBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    public final void loginBtnClick(final View v) {
        j_2.e(v, "v");
        if (j_2.a(v, (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp);
            j_2.d(passwordOp, "passwordOp");
            QMUIAlphaImageButton passwordOp1 = (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp);
            j_2.d(passwordOp1, "passwordOp");
            passwordOp.setSelected(!passwordOp1.isSelected());
            QMUIAlphaImageButton passwordOp2 = (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp);
            j_2.d(passwordOp2, "passwordOp");
            EditText et_password;
            if (passwordOp2.isSelected()) {
                ((QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                et_password = (EditText) getCachedView(ViewIds.etPassword);
                j_2.d(et_password, "et_password");
                et_password.setTransformationMethod((TransformationMethod) HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                et_password = (EditText) getCachedView(ViewIds.etPassword);
                j_2.d(et_password, "et_password");
                et_password.setTransformationMethod((TransformationMethod) PasswordTransformationMethod.getInstance());
            }

            EditText et_password1 = (EditText) getCachedView(ViewIds.etPassword);
            et_password1.setSelection(((EditText) getCachedView(ViewIds.etPassword)).length());
        } else if (j_2.a(v, (QMUIAlphaImageButton) getCachedView(ViewIds.btnLogin))) {
            attemptLogin();
        } else if (j_2.a(v, (LinearLayout) getCachedView(ViewIds.layoutAgree))) {
            ImageView agree = (ImageView) getCachedView(ViewIds.agree);
            j_2.d(agree, "agree");
            ImageView agree1 = (ImageView) getCachedView(ViewIds.agree);
            j_2.d(agree1, "agree");
            agree.setSelected(!agree1.isSelected());
            ImageView agree2 = (ImageView) getCachedView(ViewIds.agree);
            j_2.d(agree2, "agree");
            boolean selected = agree2.isSelected();
            ((ImageView) getCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (j_2.a(v, (TextView) getCachedView(ViewIds.tvUserAgreement))) {
            PrivacyActivity.starter.launch(this, 0);
        } else if (j_2.a(v, (TextView) getCachedView(ViewIds.tvPrivacyPolicy))) {
            PrivacyActivity.starter.launch(this, 1);
        }
    }
}
