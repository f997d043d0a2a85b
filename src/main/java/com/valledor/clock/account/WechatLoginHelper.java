package com.valledor.clock.account;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the open SDK: {@link #login} asks WeChat for an auth code (scope
 * snsapi_userinfo); the answer comes back in wxapi.WXEntryActivity, which hands it to
 * {@link #onAuthResp}. Without a WeChat app the login fails at once.
 */
public final class WechatLoginHelper {

    /** Outcome of one login. */
    public interface LoginCallback {
        void onCancel();

        void onFailure();

        void onSuccess(String code);
    }

    private static WechatLoginHelper instance;

    private final IWXAPI api;
    private LoginCallback pending;

    private WechatLoginHelper(Context context, String appId) {
        // The application context keeps the SDK object from holding on to an activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Each call replaces the helper, and with it any pending callback.
     */
    public static synchronized void init(Context context, String appId) {
        instance = new WechatLoginHelper(context, appId);
    }

    /** The helper made by the last {@link #init}, or null before it. */
    public static synchronized WechatLoginHelper getInstance() {
        return instance;
    }

    public void login(LoginCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + System.currentTimeMillis();
        // Stored before sendReq so an answer is not missed; cleared again when the request never
        // went out.
        pending = callback;
        if (!api.sendReq(req)) {
            pending = null;
            callback.onFailure();
        }
    }

    /** Lets WeChat's answer in the entry activity reach this helper. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        try {
            return api.handleIntent(intent, handler);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** WeChat's answer: OK gives the code, a cancel onCancel, anything else onFailure. */
    public void onAuthResp(SendAuth.Resp resp) {
        // Taken and cleared before use, so each login is answered at most once and an answer with
        // nothing pending is ignored.
        LoginCallback callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel();
        } else {
            callback.onFailure();
        }
    }
}
