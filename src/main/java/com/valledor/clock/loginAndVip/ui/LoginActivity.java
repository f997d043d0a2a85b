/*
 * Signs a user in from account and password fields after they tick the agreement box. attemptLogin
 * validates the account, password and agreement, and each failure shows a tip anchored on the
 * agreement row. doLogin then posts the MD5-hashed password, the account and the app package name
 * to api/dologin. On a 200 reply the user is saved with that hash and a UserEvent is posted. If
 * the screen was opened from a purchase and the user is not VIP, VipActivity is started. The
 * activity then returns RESULT_OK and finishes. loginBtnClick routes taps on the password toggle,
 * the login button, the agreement row and the two policy links.
 */
package com.valledor.clock.loginAndVip.ui;

import android.app.Application;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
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

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class LoginActivity extends BaseActivity {

    private HashMap viewCache;


    /**
     * Read in init from the "isBuy" intent extra, false when the extra is absent. It decides
     * whether a non-VIP login goes on to VipActivity.
     */
    private boolean fromBuy = false;

    /**
     * Checks in order: account not empty, password not empty, agreement box selected. Only the
     * box's selected state counts, and loginBtnClick toggles it when the agreement row is tapped.
     */
    private final void attemptLogin() {
        EditText et_account = (EditText) getCachedView(ViewIds.etAccount);
        Intrinsics.checkNotNullExpressionValue(et_account, "et_account");
        String account = et_account.getText().toString();
        if (account.length() == 0) {
            showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "请输入账号");
            return;
        }
        EditText et_password = (EditText) getCachedView(ViewIds.etPassword);
        Intrinsics.checkNotNullExpressionValue(et_password, "et_password");
        String password = et_password.getText().toString();
        if (password.length() == 0) {
            showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "请输入密码");
            return;
        }

        ImageView agree = (ImageView) getCachedView(ViewIds.agree);
        // This throws if the layout has no agree view, instead of silently skipping the agreement
        // check.
        Intrinsics.checkNotNull(agree);
        if (!agree.isSelected()) {
            showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "请阅读并勾选用户协议");
            return;
        }
        doLogin(account, password);
    }

    /**
     * The password is hashed once, and the same hash is sent as "pwd" and later stored in the
     * saved user. The package name comes from the application context, not from this activity.
     */
    private final void doLogin(String username, String password) {
        showLoadingDialog("正在登录...");
        String encryptedPassword = Md5Util.md5(password);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", username);
        request.add("pwd", encryptedPassword);
        Application context1 = App.getContext();
        Intrinsics.checkNotNullExpressionValue(context1, "App.getContext()");
        String packageName = context1.getPackageName();
        request.add("packageName", packageName);
        ObservableLife<ApiModel> observable = request.asClass(ApiModel.class).to(RxLife.toMain(this));
        Consumer<ApiModel> consumer = new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.dismissLoadingDialog();
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                // Only code 200 logs in; any other code shows the server message, or a network tip
                // when the message is empty.
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(user, "user");
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);

                    // This is posted after saveUser, so any subscriber that reads UserManager
                    // already sees the new user.
                    EventBus.getDefault().post(new UserEvent());
                    //如果是购买过来的，需要打开购买页
                    if (fromBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // RESULT_OK lets a caller that started this screen for a result know the login
                    // succeeded; the failure paths set no result.
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                } else {
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        LoginActivity.this.showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "网络异常，请重试！");
                    } else {
                        LoginActivity.this.showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), apiModel.getMsg());
                    }
                }
            }
        };
        // Runs on network or parsing errors, closing the dialog and showing a fixed failure tip.
        Consumer<Throwable> consumer2 = new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                LoginActivity.this.dismissLoadingDialog();
                LoginActivity.this.showFailTip((LinearLayout) getCachedView(ViewIds.layoutAgree), "登录失败");
            }
        };
        observable.subscribe(consumer, consumer2);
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

        // The map keys are boxed ints. A null lookup is cached, but because get returns null, the
        // lookup simply repeats on later calls.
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
                qmuiTopBarLayout.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);
        qmuiAlphaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        qmuiTopBarLayout.setBottomDividerAlpha(0);
        // This flag is set only here, so it reflects the intent at creation.
        this.fromBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Picks the action by comparing v with each cached view. Intrinsics.areEqual uses equals,
     * which for View is identity, so only these exact views trigger anything and other views are
     * ignored.
     */
    public final void loginBtnClick(final View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp);
            Intrinsics.checkNotNullExpressionValue(passwordOp, "passwordOp");
            // Selected means the password shows as plain text, and the icon is swapped to match in
            // each branch.
            passwordOp.setSelected(!passwordOp.isSelected());
            EditText et_password;
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                et_password = (EditText) getCachedView(ViewIds.etPassword);
                Intrinsics.checkNotNullExpressionValue(et_password, "et_password");
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) getCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                et_password = (EditText) getCachedView(ViewIds.etPassword);
                Intrinsics.checkNotNullExpressionValue(et_password, "et_password");
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Puts the cursor back at the end of the text after the transformation method changes.
            et_password.setSelection(et_password.length());
        } else if (Intrinsics.areEqual(v, (QMUIAlphaImageButton) getCachedView(ViewIds.btnLogin))) {
            attemptLogin();
        } else if (Intrinsics.areEqual(v, (LinearLayout) getCachedView(ViewIds.layoutAgree))) {
            ImageView agree = (ImageView) getCachedView(ViewIds.agree);
            Intrinsics.checkNotNullExpressionValue(agree, "agree");
            // Toggling the selected state here is what attemptLogin reads. The image swap only
            // shows the state and plays no part in the check.
            agree.setSelected(!agree.isSelected());
            boolean selected = agree.isSelected();
            ((ImageView) getCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (Intrinsics.areEqual(v, (TextView) getCachedView(ViewIds.tvUserAgreement))) {
            // The user-agreement link passes 1 and the privacy-policy link passes 0 to
            // PrivacyActivity.starter.start.
            PrivacyActivity.starter.start(this, 1);
        } else if (Intrinsics.areEqual(v, (TextView) getCachedView(ViewIds.tvPrivacyPolicy))) {
            PrivacyActivity.starter.start(this, 0);
        }
    }
}
