package com.valledor.clock.ads;

import com.valledor.clock.base.BaseFragment;
import com.valledor.clock.loginAndVip.ui.VipDialogListener;
import com.valledor.clock.loginAndVip.ui.VipPromoDialog;

/**
 * A tab whose action waits behind the ad gate: showInterstitialAd ends in onAdClosed, at once
 * when ads are off, within the ad interval, or for VIP users; after the ad when the user chooses
 * to watch one in the VIP promo dialog; never when the dialog is closed.
 */
public abstract class BaseAdFragment extends BaseFragment {

    public void showInterstitialAd() {
        if (!BaseAdActivity.isAdDue()) {
            // Runs before showInterstitialAd returns; in the other paths it runs later.
            onAdClosed();
            return;
        }
        VipPromoDialog.showIfNeeded(requireContext(), new VipDialogListener() {
            @Override
            public void onProceed() {
                onAdClosed();
            }

            @Override
            public void onWatchAd() {
                // requireActivity throws if the tab is no longer attached when the user chooses to
                // watch.
                AdManager.getInstance().withActivity(requireActivity()).loadInterstitialAd(() -> {
                    // The answer can come after the tab has lost its view.
                    if (isAdded() && getView() != null) onAdClosed();
                });
            }
        }, false);
    }

    /** Runs when the gate lets the user through; subclasses carry on with their action. */
    protected void onAdClosed() {
    }
}
