/**
 * Stand-in for the Pangle ad SDK's TTNativeExpressAd (ad service not rebuilt): a loaded banner.
 * The stand-in never fills a request, so no instance is ever handed out.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();

    void destroy();
}
