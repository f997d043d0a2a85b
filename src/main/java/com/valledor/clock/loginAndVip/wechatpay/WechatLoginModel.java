package com.valledor.clock.loginAndVip.wechatpay;

/**
 * WeChat's answer to the OAuth code exchange (sns/oauth2/access_token).
 */
public class WechatLoginModel {

    /**
     * Field names match the keys of WeChat's answer, underscore included.
     */
    public String openid;

    public String access_token;
}
