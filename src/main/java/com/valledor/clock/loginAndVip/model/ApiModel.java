package com.valledor.clock.loginAndVip.model;

/**
 * Answer of the account endpoints (login, register, password change, VIP update):
 * code 200 on success with the user in obj, otherwise a message.
 */
public class ApiModel {

    /**
     * 200 is the only success value; for any other code read msg, not obj.
     */
    private int code;

    private String msg;

    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(User obj) {
        this.obj = obj;
    }
}
