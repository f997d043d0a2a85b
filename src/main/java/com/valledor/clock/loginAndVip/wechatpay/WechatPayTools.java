package com.valledor.clock.loginAndVip.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valledor.clock.R;
import com.valledor.clock.account.Md5Util;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * WeChat Pay for the VIP purchase: places the order with the pay service at R.string.pay_url,
 * then hands an accepted order to WeChat through the open SDK. WeChat's answer comes back in
 * wxapi.WXPayEntryActivity, which passes it to the listener kept here. Nothing here reports
 * "paid" by itself.
 */
public final class WechatPayTools {

    /**
     * One order at a time: a second order replaces the first one's listener, which then never
     * hears back. Guarded by the class lock.
     */
    private static OnRequestListener pendingListener;
    private static String payAppId;

    private WechatPayTools() {
    }

    /**
     * Places the order off the main thread. A refused or unpaid answer, or a failed call, gives
     * {@code listener.onCallback(-1, message)}.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        // The application context is kept, so the late answer does not hold on to the activity.
        Context context = activity.getApplicationContext();
        // A TreeMap keeps the keys sorted, which the signature needs; the form is also sent in
        // that order.
        Map<String, String> order = new TreeMap<>();
        order.put("appid", appId);
        order.put("mch_id", mchId);
        order.put("nonce_str", nonce());
        order.put("body", model.getBody());
        order.put("attach", model.getAttach());
        order.put("out_trade_no", model.getOrderNo());
        order.put("total_fee", model.getPrice());
        order.put("notify_url", model.getNotifyUrl());
        order.put("trade_type", "APP");
        // The signature is computed before "sign" is added, so it covers every other parameter but
        // not itself.
        order.put("sign", sign(order, apiKey));

        RxHttpFormParam request = RxHttp.postForm(activity.getString(R.string.pay_url));
        for (Map.Entry<String, String> e : order.entrySet()) {
            request.add(e.getKey(), e.getValue());
        }
        // Both the answer and the error arrive on RxHttp's thread, so the listener may be called
        // off the main thread.
        request.asClass(Map.class).subscribe(
                answer -> onOrderAnswer(context, appId, mchId, apiKey, answer, listener),
                error -> listener.onCallback(-1, "支付下单失败，请重试"));
    }

    private static void onOrderAnswer(Context context, String appId, String mchId, String apiKey,
                                      Map<?, ?> answer, OnRequestListener listener) {
        // return_code only says the call got through; result_code below says whether the order was
        // accepted.
        if (!"SUCCESS".equals(text(answer.get("return_code")))) {
            listener.onCallback(-1, orElse(text(answer.get("return_msg")), "支付下单失败"));
            return;
        }
        if (!"SUCCESS".equals(text(answer.get("result_code")))) {
            // Message preference: err_code_des, then return_msg, then the fixed text.
            listener.onCallback(-1, orElse(text(answer.get("err_code_des")), orElse(text(answer.get("return_msg")), "支付下单失败")));
            return;
        }
        String prepayId = text(answer.get("prepay_id"));
        // Both codes can be SUCCESS without a prepay_id; there is then nothing to pay.
        if (TextUtils.isEmpty(prepayId)) {
            listener.onCallback(-1, "支付下单失败");
            return;
        }
        // The WeChat SDK call is made on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> sendToWechat(context, appId, mchId, apiKey, prepayId, listener));
    }

    private static void sendToWechat(Context context, String appId, String mchId, String apiKey,
                                     String prepayId, OnRequestListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = mchId;
        req.prepayId = prepayId;
        // WeChat's fixed package value for app payments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce();
        // Seconds, not milliseconds: 1700000000123 ms gives "1700000000".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // These keys differ from the order's ("partnerid", "noncestr", no underscores), as
        // WeChat's pay request signs them.
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", req.appId);
        signed.put("partnerid", req.partnerId);
        signed.put("prepayid", req.prepayId);
        signed.put("package", req.packageValue);
        signed.put("noncestr", req.nonceStr);
        signed.put("timestamp", req.timeStamp);
        req.sign = sign(signed, apiKey);

        // Stored before sendReq, so an answer that comes back quickly through WXPayEntryActivity
        // finds the listener.
        synchronized (WechatPayTools.class) {
            pendingListener = listener;
            payAppId = appId;
        }
        if (!api.sendReq(req)) {
            // Cleared first, so a later pay answer cannot reach this listener a second time.
            takeListener();
            listener.onCallback(-1, "微信支付调起失败");
        }
    }

    /** The listener of the order handed to WeChat, cleared as it is taken (for WXPayEntryActivity). */
    public static synchronized OnRequestListener takeListener() {
        // Take-and-clear means a listener is called at most once through this path.
        OnRequestListener listener = pendingListener;
        pendingListener = null;
        return listener;
    }

    /** The app id of the last order handed to WeChat, or null. */
    public static synchronized String getAppId() {
        return payAppId;
    }

    /** WeChat Pay's MD5 signature: sorted non-empty params, then the API key, upper-case hex. */
    private static String sign(Map<String, String> sortedParams, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            // Empty or null values are left out of the string, so an empty body or attach is not
            // signed.
            if (!TextUtils.isEmpty(e.getValue())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(apiKey);
        // E.g. {appid=a, body=b} with key K signs "appid=a&body=b&key=K".
        return Md5Util.md5(sb.toString()).toUpperCase();
    }

    private static String nonce() {
        // 32 hex characters, random per call.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String text(Object value) {
        // String.valueOf keeps numbers and other parsed values readable as text.
        return value == null ? null : String.valueOf(value);
    }

    private static String orElse(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
