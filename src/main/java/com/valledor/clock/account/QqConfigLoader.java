package com.valledor.clock.account;

import android.text.TextUtils;

import com.valledor.clock.loginAndVip.model.AdConfigModel;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * The customer-service QQ number, read from the config service (api/queryConfigByKey under
 * {@link #CONFIG_KEY}, field "qq"). A failed or empty answer keeps the number it had.
 */
public final class QqConfigLoader {

    public static final String CONFIG_KEY = "com.valledor.clock.qq";

    /**
     * volatile because the subscribe callback writes it while other threads read it; stays ""
     * until the first good answer.
     */
    public static volatile String qqNumber = "";

    private QqConfigLoader() {
    }

    /** Asks the server in the background; the number is updated when the answer comes. */
    public static void fetchQq() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", CONFIG_KEY)
                .asClass(AdConfigModel.class)
                .subscribe(model -> {
                    Map<String, String> config = model.getObj();
                    // Code, map and value are all checked, so a partial answer never replaces the
                    // number with null or "".
                    if (model.getCode() == AdConfigModel.SUCCESSCODE && config != null && !TextUtils.isEmpty(config.get("qq"))) {
                        qqNumber = config.get("qq");
                    }
                }, error -> {
                });
    }
}
