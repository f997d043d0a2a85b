/*
 * Delayed retry after a non-200 update reply; it re-sends requestUpdateVip with the same order
 * number.
 */
package com.valledor.clock.loginAndVip.ui;

/**
 * 重试
 */
final class VipUpdateRetryTask implements Runnable {
    final VipUpdateCallback<?> callback;

    VipUpdateRetryTask(VipUpdateCallback<?> vipUpdateCallback) {
        this.callback = vipUpdateCallback;
    }

    @Override
    public final void run() {
        callback.activity.requestUpdateVip(callback.orderNo);
    }
}
