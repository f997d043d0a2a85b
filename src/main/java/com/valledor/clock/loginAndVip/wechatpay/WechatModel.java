package com.valledor.clock.loginAndVip.wechatpay;

/**
 * One WeChat Pay order as VipActivity builds it.
 */
public class WechatModel {

    /**
     * All fields are final, so a changed order needs a new instance.
     */
    private final String orderNo;
    private final String price;
    private final String body;
    private final String attach;
    private final String notifyUrl;

    /**
     * @param orderNo   the merchant's order number
     * @param price     total in fen, as a string
     * @param body      goods description
     * @param attach    extra data sent back with the result (the app's package name)
     * @param notifyUrl where the pay service reports the result
     */
    public WechatModel(String orderNo, String price, String body, String attach, String notifyUrl) {
        this.orderNo = orderNo;
        // Sent unchanged as total_fee, so it must be a whole number of fen, e.g. "600" for 6 yuan.
        this.price = price;
        this.body = body;
        this.attach = attach;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getBody() {
        return body;
    }

    public String getAttach() {
        return attach;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
