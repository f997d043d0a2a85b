package com.valledor.clock.loginAndVip.wechatpay;

/**
 * Result of a WeChat Pay order: code 0 means paid, anything else failed with the message.
 * May be called on any thread.
 */
public interface OnRequestListener {

    /**
     * code is -1 for failures placing the order, otherwise WeChat's errCode unchanged.
     */
    void onCallback(int code, String message);
}
