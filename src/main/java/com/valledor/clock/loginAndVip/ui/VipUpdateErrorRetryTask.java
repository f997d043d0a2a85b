/*
 * Posted on the top bar with a one-second delay; when it runs, it re-sends the VIP update for the
 * same order through the callback's activity.
 */
package com.valledor.clock.loginAndVip.ui;

/**
 * 重试
 */
final class VipUpdateErrorRetryTask implements Runnable {
    final VipUpdateErrorCallback<?> callback;

    VipUpdateErrorRetryTask(VipUpdateErrorCallback<?> vipUpdateErrorCallback) {
        this.callback = vipUpdateErrorCallback;
    }

    @Override
    public final void run() {
        callback.activity.requestUpdateVip(callback.orderNo);
    }
}
