package com.valledor.clock.loginAndVip.wechatpay;

/**
 * WeChat's answer to sns/userinfo; errcode is set only when the call failed.
 */
public class WechatUserInfo {

    /**
     * Read as text, so a numeric code arrives as a string.
     */
    public String errcode;

    public String openid;

    public String nickname;
}
