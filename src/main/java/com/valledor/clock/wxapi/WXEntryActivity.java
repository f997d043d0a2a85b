/*
 * On creation and on each new intent, hands the intent to the shared WechatLoginHelper and closes
 * at once if there is no helper or it does not take the intent. onResp forwards login answers to
 * the helper and closes the activity whatever the answer's type.
 */
package com.valledor.clock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valledor.clock.account.WechatLoginHelper;

/**
 * Receives WeChat's answer to a login (SendAuth) and passes it to WechatLoginHelper, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!handle(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent.
        setIntent(intent);
        if (!handle(intent)) {
            finish();
        }
    }

    private boolean handle(Intent intent) {
        WechatLoginHelper helper = WechatLoginHelper.getInstance();
        return helper != null && helper.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLoginHelper helper = WechatLoginHelper.getInstance();
        // Other answer types, or a missing helper, are ignored, but the activity still closes
        // below.
        if (resp instanceof SendAuth.Resp && helper != null) {
            helper.onAuthResp((SendAuth.Resp) resp);
        }
        finish();
    }
}
