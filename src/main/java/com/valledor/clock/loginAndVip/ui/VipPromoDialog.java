/*
 * Gates an action behind membership: showIfNeeded lets members through by calling onProceed at
 * once and shows a promotion dialog to everyone else. The dialog cannot be closed by back press or
 * outside touch, so only its buttons dismiss it. Watching an ad notifies onWatchAd and stamps
 * BaseAdActivity.lastAdTimeMillis; buying opens the membership screen or registration; closing
 * dismisses without any listener call.
 */
package com.valledor.clock.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valledor.clock.R;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.ads.BaseAdActivity;

public class VipPromoDialog extends Dialog {
    private ImageView buyButton;
    private ImageView closeButton;
    private ImageView showAdView;
    private final boolean hideAd;
    public VipDialogListener listener;

    public VipPromoDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
        bindClickListeners();
    }

    private void init() {
        buyButton = (ImageView) findViewById(R.id.buy);
        showAdView = (ImageView) findViewById(R.id.showAd);
        closeButton = (ImageView) findViewById(R.id.close);
        // With hideAd set, the ad button is removed and the dialog offers only buy and close.
        showAdView.setVisibility(hideAd ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners() {
        showAdView.setOnClickListener(this::onShowAdClicked);
        buyButton.setOnClickListener(this::onBuyClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onShowAdClicked(View view) {
        if (listener != null) listener.onWatchAd();
        // The shared static timestamp is written after the listener runs, whether or not a
        // listener is set.
        BaseAdActivity.lastAdTimeMillis = System.currentTimeMillis();
        dismiss();
    }

    private void onBuyClicked(View v) {
        // Logged-out users are sent to registration with the flag true instead of the purchase
        // screen; the dialog closes in both cases.
        if (UserManager.getInstance().isLoggedIn())
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        else
            RegisterActivity.launch(getContext(), true);
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public static void showIfNeeded(Context context, VipDialogListener listener, boolean hideAd) {
        // Members get onProceed immediately and never see the dialog.
        if (UserManager.getInstance().isVip())
            listener.onProceed();
        else
            new VipPromoDialog(context, listener, hideAd).show();
    }
}
