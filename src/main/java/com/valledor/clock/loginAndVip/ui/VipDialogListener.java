/*
 * Callbacks for the membership prompt: proceed as a member, or watch an ad.
 */
package com.valledor.clock.loginAndVip.ui;

public interface VipDialogListener {
    void onProceed();
    void onWatchAd();
}
