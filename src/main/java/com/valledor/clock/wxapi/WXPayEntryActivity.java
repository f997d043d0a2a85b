/*
 * Builds the WeChat API with the app id that WechatPayTools stored when it last sent an order, and
 * hands each incoming intent to it. The API's onResp call takes the pending listener for a pay
 * answer and passes on WeChat's errCode with a message. If the intent is not handled, or handling
 * throws, the activity closes at once.
 */
package com.valledor.clock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valledor.clock.loginAndVip.wechatpay.OnRequestListener;
import com.valledor.clock.loginAndVip.wechatpay.WechatPayTools;

/**
 * Receives WeChat's answer to a payment and passes it to the listener of the pending order
 * (errCode 0 = paid), then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is the one stored by the last order handed to WeChat; it is null if no order
        // was sent since the process started.
        api = WXAPIFactory.createWXAPI(this, WechatPayTools.getAppId());
        if (!handle(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!handle(intent)) {
            finish();
        }
    }

    private boolean handle(Intent intent) {
        try {
            // A runtime exception from the SDK counts as not handled, so the activity closes
            // instead of crashing.
            return api.handleIntent(intent, this);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // takeListener clears the pending listener, so a second pay answer for the same order
            // finds null and reports nothing.
            OnRequestListener listener = WechatPayTools.takeListener();
            if (listener != null) {
                listener.onCallback(resp.errCode, message(resp));
            }
        }
        finish();
    }

    private static String message(BaseResp resp) {
        // WeChat's own error text wins; otherwise a fixed word is chosen from the code, e.g.
        // ERR_USER_CANCEL gives "支付已取消".
        if (!TextUtils.isEmpty(resp.errStr)) {
            return resp.errStr;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return "支付成功";
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return "支付已取消";
            default:
                return "支付失败";
        }
    }
}
