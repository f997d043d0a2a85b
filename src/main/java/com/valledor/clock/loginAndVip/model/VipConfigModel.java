package com.valledor.clock.loginAndVip.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of api/queryVipPriceByKey: code 200 with the VIP goods in obj.
 */
public class VipConfigModel {

    private int code;

    private String msg;

    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The goods; never null (an answer without obj gives an empty list). */
    public List<VipGoodsModel> getObj() {
        // A missing obj gives a fresh empty list each call, so adding to it leaves this model
        // unchanged; a set obj comes back as the same list.
        return obj == null ? new ArrayList<>() : obj;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(List<VipGoodsModel> obj) {
        this.obj = obj;
    }
}
