/*
 * Receives the payment result and moves it onto the UI thread by wrapping the code and message in
 * a WechatPayResultTask. It keeps the order number so that the later VIP update names the paid
 * order.
 */
package com.valledor.clock.loginAndVip.ui;

import com.valledor.clock.loginAndVip.wechatpay.OnRequestListener;

/**
 * 微信支付结果监听
 */
final class WechatPayCallback implements OnRequestListener {
    final VipActivity activity;
    final String orderNo;

    WechatPayCallback(VipActivity vipActivity, String str) {
        this.activity = vipActivity;
        this.orderNo = str;
    }

    @Override
    public final void onCallback(int i, String str) {
        activity.runOnUiThread(new WechatPayResultTask(this, i, str));
    }
}
