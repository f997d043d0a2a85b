/*
 * Acts on a payment result on the UI thread. Code 0 sends the VIP update for the paid order and
 * leaves the loading dialog to the update callbacks. Any other code hides loading and shows the
 * message as a failure tip under the top bar.
 */
package com.valledor.clock.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.ViewIds;

/**
 * 支付结果
 */
final class WechatPayResultTask implements Runnable {
    final WechatPayCallback callback;
    final int code;
    final String message;

    WechatPayResultTask(WechatPayCallback wechatPayCallback, int i, String str) {
        this.callback = wechatPayCallback;
        this.code = i;
        this.message = str;
    }

    @Override
    public final void run() {
        if (this.code == 0) {
            callback.activity.requestUpdateVip(callback.orderNo);
        } else {
            callback.activity.hideLoading();
            callback.activity.showPayFailTip((QMUITopBarLayout) callback.activity.findCachedView(ViewIds.vipTopBarLayout), this.message);
        }
    }
}
