/*
 * Handles account sign-up and WeChat sign-in on one screen, then stores the returned user and
 * closes. A form path checks the account, password, confirmation and agreement box, then posts a
 * registration. A WeChat path trades an authorization code for an access token and profile, then
 * registers the openid and, if the server answers code 1, logs in with it instead. All three
 * server calls end in the same success handling: save the user, post a UserEvent, open VipActivity
 * when buyMode is set and the user is not VIP, then finish. buyMode comes from the "isBuy" extra
 * read in init, and the static methods forward to the private ones.
 */
package com.valledor.clock.loginAndVip.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.valledor.clock.App;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.account.WechatLoginHelper;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.model.UserEvent;
import com.valledor.clock.loginAndVip.wechatpay.WechatLoginModel;
import com.valledor.clock.loginAndVip.wechatpay.WechatUserInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 注册
 */
public final class RegisterActivity extends BaseActivity {

	/**
	 * Lazily created map from view id to the view found for it, so repeated lookups of the same id
	 * skip findViewById.
	 */
	private HashMap _$_findViewCache;

	/**
	 * Creates the cache on first use, then returns the cached view or looks it up and stores it. A
	 * null result is stored too, but it reads back as a miss, so a missing id is looked up again
	 * on every call.
	 */
	public View _$_findCachedViewById(int viewId) {
		if (this._$_findViewCache == null) {
			this._$_findViewCache = new HashMap();
		}

		View view = (View) this._$_findViewCache.get(viewId);
		if (view == null) {
			view = this.findViewById(viewId);
			this._$_findViewCache.put(viewId, view);
		}

		return view;
	}

	/**
	 * Single shared instance that all launches go through, including the static launch method.
	 */
	public static final RegisterActivity.Companion companion = new RegisterActivity.Companion();
	/**
	 * True when the screen was opened with "isBuy" set. Each success handler checks it to decide
	 * whether a non-VIP user is sent on to VipActivity.
	 */
	private boolean buyMode;

	/**
	 * Checks the form in a fixed order and shows only the first failure as a tip. The order is
	 * account empty, account shorter than 6, password empty, password shorter than 6, confirmation
	 * mismatch, agreement unchecked. Only when all pass does it start registration; it never logs
	 * in.
	 */
	private final void validateAndLogin() {
		EditText etAccount = (EditText) this._$_findCachedViewById(ViewIds.et_account);
		String account = etAccount.getText().toString();
		LinearLayout tipLayout;
		// Length is counted in chars with no trimming, so "abc12" (5) is rejected and six spaces
		// pass.
		if (account.length() == 0) {
			tipLayout = (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout);
			this.showFailTip(tipLayout, "请输入账号");
		} else if (account.length() < 6) {
			tipLayout = (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout);
			this.showFailTip(tipLayout, "账号的长度不能少于6个字符");
		} else {
			EditText etPassword = (EditText) this._$_findCachedViewById(ViewIds.et_password);
			String password = etPassword.getText().toString();
			if (password.length() == 0) {
				tipLayout = (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout);
				this.showFailTip(tipLayout, "请输入密码");
			} else if (password.length() < 6) {
				tipLayout = (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout);
				this.showFailTip(tipLayout, "密码的长度不能少于6个字符");
			} else {
				EditText etPassword1 = (EditText) this._$_findCachedViewById(ViewIds.et_password1);
				// The confirmation must match the password exactly, so "secret1" against "secret1
				// " fails.
				if (!password.equals(etPassword1.getText().toString())) {
					tipLayout = (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout);
					this.showFailTip(tipLayout, "密码不一致");
				} else {
					ImageView ivAgree = (ImageView) this._$_findCachedViewById(ViewIds.agree);
					if (!ivAgree.isSelected()) {
						tipLayout = (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout);
						this.showFailTip(tipLayout, "请阅读并勾选用户协议");
					} else {
						this.registerAccount(account, password);
					}
				}
			}
		}
	}

	private final void fetchAccessToken(String code) {
		this.showLoadingDialog("正在登录...");
		// Builds the OAuth token URL from the app id, the app secret and the one-time code.
		// Arrays.copyOf with length 3 just copies the three format arguments.
		String calculationResult = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
		RxHttp.get(calculationResult).asClass(WechatLoginModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatLoginModel>() {
			@Override
			public void accept(WechatLoginModel response) {
				String openId = response.openid;
				String accessToken = response.access_token;
				// The loading dialog shown above stays open here and is dismissed later in the
				// chain: on a failed profile fetch or in the registration callbacks.
				RegisterActivity.this.fetchWechatUserInfo(openId, accessToken);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable it) {
				RegisterActivity.this.dismissLoadingDialog();
				RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "登录失败，请重试");
			}
		});
	}

	/**
	 * Fetches the WeChat profile for the openid and token, then hands it to registerWechatUser on
	 * the main thread through RxLife.toMain.
	 */
	private final void fetchWechatUserInfo(String openId, String accessToken) {
		String calculationResult = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openId}, 2));
		RxHttp.get(calculationResult).asClass(WechatUserInfo.class).to(RxLife.toMain(this)).subscribe(new Consumer<WechatUserInfo>() {
			@Override
			public void accept(WechatUserInfo response) {
				// A null or empty errcode counts as success. Only a non-empty errcode stops the
				// chain, closes the dialog and shows the failure tip.
				if (response.errcode != null) {
					String errcode = response.errcode;
					if (!(errcode.length() == 0)) {
						RegisterActivity.this.dismissLoadingDialog();
						RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "登录失败，请重试");
						return;
					}
				}

				RegisterActivity activity = RegisterActivity.this;
				activity.registerWechatUser(response);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable it) {
				RegisterActivity.this.dismissLoadingDialog();
				RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "登录失败，请重试");
			}
		});
	}

	/**
	 * Posts a login with the MD5 of the given password. It shows no loading dialog itself but
	 * dismisses one in every callback, so the caller must have one showing. registerWechatUser's
	 * code-1 branch relies on this.
	 */
	private final void loginWithPassword(String account, String password) {
		String hashed = Md5Util.md5(password);
		RxHttpFormParam request = RxHttp.postForm("api/dologin");
		request.add("appid", "YOUR_API_APP_ID");
		request.add("username", account);
		request.add("pwd", hashed);
		Application context = App.getContext();
		String packageName = context.getPackageName();
		request.add("packageName", packageName);
		request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
			@Override
			public void accept(ApiModel apiModel) {
				RegisterActivity.this.dismissLoadingDialog();
				// Only code 200 counts as success. Any other code shows the server message, or a
				// generic network tip when the message is empty.
				if (apiModel.getCode() == 200) {
					Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
					User user = apiModel.getObj();
					// The stored user keeps the MD5 hash, not the plain password, in line with
					// what was sent as "pwd".
					user.setPassword(hashed);
					UserManager.getInstance().saveUser(user);
					EventBus.getDefault().post(new UserEvent());
					// Opens VipActivity only for a non-VIP user (isVip == 0) when buyMode is set.
					// finish runs in either case, so this screen never stays open after success.
					if (RegisterActivity.this.buyMode && user.getIsVip() == 0) {
						AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
					}

					RegisterActivity.this.finish();
				} else if (TextUtils.isEmpty(apiModel.getMsg())) {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
				} else {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), apiModel.getMsg());
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable it) {
				RegisterActivity.this.dismissLoadingDialog();
				RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "登录失败");
			}
		});
	}

	/**
	 * Registers a form account with loginType "1" and a hashed password, showing the loading
	 * dialog first. Its callbacks reuse the same save, event and VIP steps as the login path.
	 */
	private final void registerAccount(String account, String password) {
		this.showLoadingDialog("请稍后...");
		String hashed = Md5Util.md5(password);
		RxHttpFormParam request = RxHttp.postForm("api/doRegister");
		request.add("appid", "YOUR_API_APP_ID");
		request.add("username", account);
		request.add("pwd", hashed);
		request.add("loginType", "1");
		Application context = App.getContext();
		String packageName = context.getPackageName();
		request.add("packageName", packageName);
		request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
			@Override
			public void accept(ApiModel apiModel) {
				RegisterActivity.this.dismissLoadingDialog();
				if (apiModel.getCode() == 200) {
					Toast toast = Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT);
					toast.show();
					User user = apiModel.getObj();
					user.setPassword(hashed);
					UserManager.getInstance().saveUser(user);
					EventBus.getDefault().post(new UserEvent());
					if (RegisterActivity.this.buyMode && user.getIsVip() == 0) {
						AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
					}

					RegisterActivity.this.finish();
				} else if (apiModel.getCode() == 1) {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "账号已存在");
				} else if (!TextUtils.isEmpty(apiModel.getMsg())) {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), apiModel.getMsg());
				} else {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable it) {
				RegisterActivity.this.dismissLoadingDialog();
				RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
			}
		});
	}

	/**
	 * Registers a WeChat user with loginType "2", using the openid as username and its MD5 as
	 * password, plus the nickname. The loading dialog from fetchAccessToken is still open when
	 * this runs.
	 */
	private final void registerWechatUser(final WechatUserInfo userInfo) {
		String hashed = Md5Util.md5(userInfo.openid);
		RxHttpFormParam request = RxHttp.postForm("api/doRegister");
		request.add("appid", "YOUR_API_APP_ID");
		request.add("username", userInfo.openid);
		request.add("pwd", hashed);
		request.add("loginType", "2");
		request.add("nickName", userInfo.nickname);
		Application context = App.getContext();
		String packageName = context.getPackageName();
		request.add("packageName", packageName);
		request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<ApiModel>() {
			@Override
			public void accept(ApiModel apiModel) {
				// The dialog is dismissed inside each branch, not up front, so it stays visible
				// through the code-1 fallback to loginWithPassword.
				if (apiModel.getCode() == 200) {
					RegisterActivity.this.dismissLoadingDialog();
					Toast toast = Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT);
					toast.show();
					User user = apiModel.getObj();
					user.setPassword(hashed);
					UserManager.getInstance().saveUser(user);
					EventBus.getDefault().post(new UserEvent());
					if (RegisterActivity.this.buyMode && user.getIsVip() == 0) {
						AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
					}

					RegisterActivity.this.finish();
				} else if (apiModel.getCode() == 1) {
					// account already registered: log in with the openid as both name and password
					String username = userInfo.openid;
					String rawPassword = userInfo.openid;
					// loginWithPassword hashes its password argument itself, so passing the raw
					// openid sends the same MD5 that registration stored.
					RegisterActivity.this.loginWithPassword(username, rawPassword);
				} else {
					RegisterActivity.this.dismissLoadingDialog();
					if (TextUtils.isEmpty(apiModel.getMsg())) {
						RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
					} else {
						RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), apiModel.getMsg());
					}
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable it) {
				RegisterActivity.this.dismissLoadingDialog();
				RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "网络异常，请重试！");
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.login_activity_register;
	}

	@Override
	protected boolean isLightStatusBar() {
		return true;
	}

	/**
	 * Sets up the top bar's back and "password login" buttons, the result launcher for
	 * LoginActivity, WeChat app registration and buyMode.
	 */
	@Override
	protected void init() {
		((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				RegisterActivity.this.finish();
			}
		});
		((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).setBottomDividerAlpha(0);
		// Registered once during setup and reused by every right-button click. The AndroidX result
		// API requires launchers to be registered before the activity is started, not inside a
		// click handler.
		final ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
			@Override
			public final void onActivityResult(ActivityResult it) {
				// When LoginActivity returns RESULT_OK, this screen closes too, so the user does
				// not land back on registration. Other result codes leave it open.
				if (it.getResultCode() == RESULT_OK) {
					RegisterActivity.this.finish();
				}
			}
		});
		Button rightButton = ((QMUITopBarLayout) this._$_findCachedViewById(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
		rightButton.setTextColor(Color.parseColor("#AEAEAE"));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				// Forwards buyMode so LoginActivity gets the same "isBuy" flag this screen was
				// opened with.
				intent.putExtra("isBuy", RegisterActivity.this.buyMode);
				launcher.launch(intent);
			}
		});
		// Registers the app id with the WeChat SDK before any login request can be sent from this
		// screen.
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
		// buyMode is read only here, so every later callback sees the value from the launching
		// intent, or false when the extra is absent.
		this.buyMode = this.getIntent().getBooleanExtra("isBuy", false);
	}

	/**
	 * Requires the agreement box, as the form path does, before starting WeChat login. On success
	 * the code flows into fetchAccessToken; cancel and failure only show a tip.
	 */
	private final void loginWithWechat() {
		ImageView ivAgree = (ImageView) this._$_findCachedViewById(ViewIds.agree);
		if (!ivAgree.isSelected()) {
			this.showFailTip((LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout), "请阅读并勾选用户协议");
		} else {
			WechatLoginHelper.init(this, "YOUR_WECHAT_APP_ID");
			WechatLoginHelper.getInstance().login(new WechatLoginHelper.LoginCallback() {
				@Override
				public void onCancel() {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "用户取消");
				}

				@Override
				public void onFailure() {
					RegisterActivity.this.showFailTip((LinearLayout) RegisterActivity.this._$_findCachedViewById(ViewIds.agreeLayout), "登录失败");
				}

				@Override
				public void onSuccess(String code) {
					RegisterActivity.this.fetchAccessToken(code);
				}
			});
		}
	}

	/**
	 * Dispatches clicks by comparing the clicked view's identity against each cached view, then
	 * toggles password visibility, submits, starts WeChat login, flips the agreement box or opens
	 * a policy page.
	 */
	public final void registerBtnClick(View v) {
		if (v == (QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.passwordOp)) {
			((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.passwordOp)).setSelected(!((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.passwordOp)).isSelected());
			// The selected state drives both the eye icon and the transformation: selected shows
			// plain text, unselected masks it. Afterwards the cursor is moved to the end of the
			// text, since changing the transformation can move it.
			if (((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.passwordOp)).isSelected()) {
				((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
				EditText etPassword = (EditText) this._$_findCachedViewById(ViewIds.et_password);
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
				EditText etPassword = (EditText) this._$_findCachedViewById(ViewIds.et_password);
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			((EditText) this._$_findCachedViewById(ViewIds.et_password)).setSelection(((EditText) this._$_findCachedViewById(ViewIds.et_password)).length());
		} else if (v == (QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.password1Op)) {
			((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.password1Op)).setSelected(!((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.password1Op)).isSelected());
			if (((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.password1Op)).isSelected()) {
				((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
				EditText etPassword1 = (EditText) this._$_findCachedViewById(ViewIds.et_password1);
				etPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				((QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
				EditText etPassword1 = (EditText) this._$_findCachedViewById(ViewIds.et_password1);
				etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

			((EditText) this._$_findCachedViewById(ViewIds.et_password1)).setSelection(((EditText) this._$_findCachedViewById(ViewIds.et_password1)).length());
		} else if (v == (QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.registerButton)) {
			this.validateAndLogin();
		} else if (v == (QMUIAlphaImageButton) this._$_findCachedViewById(ViewIds.wechatLoginButton)) {
			this.loginWithWechat();
		} else if (v == (LinearLayout) this._$_findCachedViewById(ViewIds.agreeLayout)) {
			((ImageView) this._$_findCachedViewById(ViewIds.agree)).setSelected(!((ImageView) this._$_findCachedViewById(ViewIds.agree)).isSelected());
			// The agreement box's selected state is what validateAndLogin and loginWithWechat
			// check, and the image is swapped here to match it.
			boolean isSelected = ((ImageView) this._$_findCachedViewById(ViewIds.agree)).isSelected();
			((ImageView) this._$_findCachedViewById(ViewIds.agree)).setImageResource(isSelected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
		} else if (v == (TextView) this._$_findCachedViewById(ViewIds.userAgreementText)) {
			// PrivacyActivity gets 1 from the user-agreement link and 0 from the privacy-policy
			// link.
			PrivacyActivity.starter.start(this, 1);
		} else if (v == (TextView) this._$_findCachedViewById(ViewIds.privacyPolicyText)) {
			PrivacyActivity.starter.start(this, 0);
		}

	}

	/**
	 * Static entry point that forwards to Companion.start with the buy flag.
	 */
	public static final void launch(Context context, boolean buyMode) {
		companion.start(context, buyMode);
	}

	/**
	 * This and the following static methods just forward to private members or the buyMode field,
	 * giving outside code access without changing visibility.
	 */
	public static final void dispatchWechatCode(RegisterActivity activity, String code) {
		activity.fetchAccessToken(code);
	}

	public static final void dispatchWechatUserInfo(RegisterActivity activity, String openId, String accessToken) {
		activity.fetchWechatUserInfo(openId, accessToken);
	}

	public static final void dismissLoading(RegisterActivity activity) {
		activity.dismissLoadingDialog();
	}

	public static final void showLoginError(RegisterActivity activity, View anchor, String message) {
		activity.showFailTip(anchor, message);
	}

	public static final boolean isBuyMode(RegisterActivity activity) {
		return activity.buyMode;
	}

	public static final void dispatchPasswordLogin(RegisterActivity activity, String account, String password) {
		activity.loginWithPassword(account, password);
	}

	public static final void dispatchWechatRegister(RegisterActivity activity, WechatUserInfo userInfo) {
		activity.registerWechatUser(userInfo);
	}

	public static final void showErrorTip(RegisterActivity activity, View anchor, String message) {
		activity.showFailTip(anchor, message);
	}

	/**
	 * Holder for the start helper; its private constructor leaves the static companion field as
	 * its only instance.
	 */
	public static final class Companion {
		private Companion() {
		}

		public final void start(Context context, boolean buyMode) {
			// A null context is ignored silently. Otherwise the activity starts with "isBuy" set
			// to buyMode, which init reads back.
			if (context != null) {
				AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", buyMode)});
			}

		}
	}
}
