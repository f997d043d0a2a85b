/*
 * Launch screen that loads remote ad configuration and then either shows a splash ad or goes
 * straight to MainActivity. init resets per-session ad counters and picks one of two config
 * requests. fetchAdConfig runs when an app id and splash code id are already known; otherwise
 * fetchFallbackConfig runs, which also fills in those ids. Both requests write their results into
 * static AdConfig and BaseAdActivity fields, retry on network errors, and end in
 * proceedAfterConfig. That method waits one second before initAdAndShow, which shows the splash or
 * opens the main screen. The splash callbacks for load error, timeout, skip and time-over all end
 * in openMain.
 */
package com.valledor.clock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.valledor.clock.R;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.ads.AdSdkInitializer;
import com.valledor.clock.ads.AdSizeCalculator;
import com.valledor.clock.ads.BaseAdActivity;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.AdConfigModel;
import com.valledor.clock.account.QqConfigLoader;
import com.valledor.clock.account.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * When true, loadSplashAd2 asks for an ad four fifths of the full height.
     */
    private boolean shrinkSplash = false;

    /** Runs the delayed ad start; its pending callback is removed when the launcher is destroyed. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts the main screen and closes the launcher; the overridden finish also turns off the
     * closing animation.
     */
    private void openMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * Shared by both config requests. It starts at 1 and rises on each error: 1 becomes 2 with a
     * retry, 2 becomes 3 with a retry, and at 3 the flow goes on. That makes three attempts in all
     * before proceeding with whatever AdConfig already holds.
     */
    private int retryCount = 1;

    /**
     * Asks the server for config keyed by the current app id and applies the answer to AdConfig
     * and the ad interval.
     */
    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel model) {
                // A non-200 code or a missing map leaves only the closeAd flag to decide: 1 turns
                // ads off, and any other value turns them on.
                if (model.getCode() == 200) {
                    Map<String, String> hashMap = model.getObj();
                    if (hashMap != null) {
                        String status = hashMap.get("status");
                        // Status "0" together with "1.2" under this build's channel key turns ads
                        // off. Otherwise, huawei and vivo builds follow closeAd when it is not -1,
                        // and all other builds compare the channel value with "1.2" alone.
                        if ("0".equals(status) && "1.2".equalsIgnoreCase(hashMap.get(getString(R.string.channel)))) {
                            AdConfig.isVip = true;
                        } else {
                            String flavor = getString(R.string.channel);
                            if (model.getCloseAd() != -1 && ("huawei".equals(flavor) || "vivo".equals(flavor))) {
                                AdConfig.isVip = model.getCloseAd() == 1;
                            } else {
                                AdConfig.isVip = "1.2".equalsIgnoreCase(hashMap.get(getString(R.string.channel)));
                            }
                        }

                        // Optional numeric limits; an empty or non-numeric value leaves the
                        // previous limit unchanged.
                        String mz = hashMap.get("meizu");
                        if (!TextUtils.isEmpty(mz)) {
                            try {
                                AdConfig.adRequestLimit = Integer.parseInt(mz);
                            } catch (NumberFormatException ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        String bd = hashMap.get("baidu");
                        if (!TextUtils.isEmpty(bd)) {
                            try {
                                AdConfig.fullScreenLoopLimit = Integer.parseInt(bd);
                            } catch (NumberFormatException ignored) {
                                ignored.printStackTrace();
                            }
                        }

                        // The interval between ads follows downloadType: 0 gives 2 min, 1 gives 1
                        // min and 2 gives 30 s. Status "0" forces type 0 and 2 min, and any other
                        // type keeps the previous interval. Type 2 also changes the download type
                        // sent with the splash request.
                        AdConfig.downloadType = model.getVacation();
                        if ("0".equals(status)) {
                            BaseAdActivity.adIntervalMillis = 2 * 60 * 1000;
                            AdConfig.downloadType = 0;
                        } else if (AdConfig.downloadType == 0) {
                            BaseAdActivity.adIntervalMillis = 2 * 60 * 1000;
                        } else if (AdConfig.downloadType == 1) {
                            BaseAdActivity.adIntervalMillis = 60 * 1000;
                        } else if (AdConfig.downloadType == 2) {
                            BaseAdActivity.adIntervalMillis = 30 * 1000;
                        }
                    } else {
                        AdConfig.isVip = model.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.isVip = model.getCloseAd() == 1;
                }
                // Reached for every delivered response, whatever its content, so the launch always
                // moves on once an answer arrives.
                proceedAfterConfig();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // After the third failed attempt, the flow proceeds with the values AdConfig
                // already has.
                if (retryCount > 2) {
                    proceedAfterConfig();
                } else {
                    retryCount++;
                    fetchAdConfig();
                }
            }
        });
    }

    /**
     * Called only on the non-VIP path of initAdAndShow, so analytics start only when ads are going
     * to be shown.
     */
    private void initAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * With isVip set, no ads are loaded at all. Otherwise, an SDK that is already initialized
     * loads the splash at once. A failed init sets isVip and opens the main screen.
     */
    private void initAdAndShow() {
        if (!AdConfig.isVip) {
            initAnalytics();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd2();
            } else {
                AdSdkInitializer.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd2();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.isVip = true;
                        openMain();
                    }
                });
            }
        } else {
            openMain();
        }
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd2() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float mWidth = AdSizeCalculator.getExpressWidth(this);
        int mWidthPx = AdSizeCalculator.getImageWidth(this);
        int mHeightPx = AdSizeCalculator.getImageHeight(this);
        float mHeight = AdSizeCalculator.getExpressHeight(this, mHeightPx);
        // Example: an image height of 2000 px becomes 1600 px, and the dp height shrinks by the
        // same four fifths.
        if (shrinkSplash) {
            mHeight = mHeight * 4.0F / 5.0F;
            mHeightPx = (int) (mHeightPx * 4 / 5.0F);
        }

        //请求开屏广告，在回调中展示
        AdSdkInitializer.getAdManager().createAdNative(this)
                .loadSplashAd(new AdSlot.Builder().setCodeId(AdConfig.getFullScreenBackupCodeId())
                        .setExpressViewAcceptedSize(mWidth, mHeight)
                        .setImageAcceptedSize(mWidthPx, mHeightPx)
                        .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                        .build(), new TTAdNative.SplashAdListener() {
                    // A load failure goes straight to the main screen without retrying.
                    @Override
                    public void onError(int code, String message) {
                        Log.d("广告TAG", String.valueOf(message));
                        openMain();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        Log.d("广告TAG", "开屏广告请求成功");
                        // Without an ad the app moves on to the main screen.
                        if (ad == null) {
                            LauncherActivity.this.openMain();
                            return;
                        }
                        //获取SplashView
                        View view = ad.getSplashView();
                        // The ad view is attached only while the container is bound and the
                        // launcher is not finishing; otherwise the app moves on.
                        if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                            mSplashContainer.removeAllViews();
                            //把SplashView添加到ViewGroup中
                            mSplashContainer.addView(view);
                            mSplashContainer.setVisibility(View.VISIBLE);
                            // With isVip set, the ad is still displayed, but clicks on it and on
                            // its container are disabled.
                            if (AdConfig.isVip) {
                                mSplashContainer.setClickable(false);
                                mSplashContainer.setEnabled(false);
                                view.setClickable(false);
                                view.setEnabled(false);
                            }
                        } else {
                            LauncherActivity.this.openMain();
                        }
                        // Skip and countdown end both leave for the main screen; click and show
                        // events are only logged.
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("广告TAG", "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("广告TAG", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("广告TAG", "onAdSkip");
                                LauncherActivity.this.openMain();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("广告TAG", "onAdTimeOver");
                                LauncherActivity.this.openMain();
                            }
                        });
                        // A download listener is attached only for interaction type 4.
                        if (ad.getInteractionType() == 4) {
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                // Set on the first progress callback and never cleared.
                                boolean mHasShowDownloadActive = false;

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!mHasShowDownloadActive) {
                                        mHasShowDownloadActive = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }

                            });
                        }
                    }

                    // Fires when no ad arrives within the 3000 ms passed as the last argument of
                    // loadSplashAd, and the app then moves on.
                    @Override
                    public void onTimeout() {
                        LauncherActivity.this.openMain();
                    }
                }, 3000);

    }

    /**
     * Queries config under the fixed package key. Unlike fetchAdConfig, it also stores the app id
     * and four ad code ids from the keys appName, huawei, vivo, xiaomi and oppo. A missing key
     * hands null to the setter.
     */
    private void fetchFallbackConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.valledor.clock");

        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel model) {
                if (model.getCode() == 200) {
                    Map<String, String> hashMap = model.getObj();
                    if (hashMap != null) {
                        String codeId = hashMap.get("appName");
                        AdConfig.setAppId(codeId);

                        codeId = hashMap.get("huawei");
                        AdConfig.setFullScreenBackupCodeId(codeId);
                        codeId = hashMap.get("vivo");
                        AdConfig.setInterstitialCodeId(codeId);
                        codeId = hashMap.get("xiaomi");
                        AdConfig.setFullScreenCodeId(codeId);
                        codeId = hashMap.get("oppo");
                        AdConfig.setBannerCodeId(codeId);

                        // Same VIP rule as fetchAdConfig, but without the status "0" branch; the
                        // interval and limits use the same keys as there.
                        String flavor = getString(R.string.channel);
                        if (model.getCloseAd() != -1 && ("huawei".equals(flavor) || "vivo".equals(flavor))) {
                            AdConfig.isVip = model.getCloseAd() == 1;
                        } else {
                            AdConfig.isVip = "1.2".equalsIgnoreCase(hashMap.get(getString(R.string.channel)));
                        }

                        AdConfig.downloadType = model.getVacation();
                        if ("0".equals(hashMap.get("status"))) {
                            BaseAdActivity.adIntervalMillis = 2 * 60 * 1000;
                            AdConfig.downloadType = 0;
                        } else if (AdConfig.downloadType == 0) {
                            BaseAdActivity.adIntervalMillis = 2 * 60 * 1000;
                        } else if (AdConfig.downloadType == 1) {
                            BaseAdActivity.adIntervalMillis = 60 * 1000;
                        } else if (AdConfig.downloadType == 2) {
                            BaseAdActivity.adIntervalMillis = 30 * 1000;
                        }
                        codeId = hashMap.get("meizu");
                        if (!TextUtils.isEmpty(codeId)) {
                            try {
                                AdConfig.adRequestLimit = Integer.parseInt(codeId);
                            } catch (NumberFormatException ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        codeId = hashMap.get("baidu");
                        if (!TextUtils.isEmpty(codeId)) {
                            try {
                                AdConfig.fullScreenLoopLimit = Integer.parseInt(codeId);
                            } catch (NumberFormatException ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    } else {
                        AdConfig.isVip = model.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.isVip = model.getCloseAd() == 1;
                }
                proceedAfterConfig();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // Shares retryCount with fetchAdConfig and retries itself, giving three attempts
                // in all before moving on.
                if (retryCount > 2) {
                    proceedAfterConfig();
                } else {
                    retryCount++;
                    fetchFallbackConfig();
                }
            }
        });
    }

    /**
     * Without a splash code id no ad can be requested, so ads are turned off. The one-second delay
     * is posted on the main looper and removed in onDestroy, so a launcher closed early never
     * reaches initAdAndShow.
     */
    private void proceedAfterConfig() {
        if (TextUtils.isEmpty(AdConfig.getFullScreenBackupCodeId())) {
            AdConfig.isVip = true;
        }
        handler.postDelayed(this::initAdAndShow, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        // Launched again while the task already exists: just close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Per-session ad counters start from zero on each launch that gets past the check above.
        AdConfig.adRequestCount = 0;
        AdConfig.fullScreenLoopCount = 0;
        QqConfigLoader.fetchQq();
        UserManager.getInstance().loadUser();
        // fetchAdConfig needs an app id other than "1" and a non-empty splash code id. Otherwise
        // the fallback request runs, since it sets both.
        if (!"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getFullScreenBackupCodeId())) {
            fetchAdConfig();
        } else {
            fetchFallbackConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending initAdAndShow so it cannot load ads or open MainActivity after the
        // launcher is gone. The splash view is detached before super.onDestroy.
        handler.removeCallbacksAndMessages(null);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }

}
