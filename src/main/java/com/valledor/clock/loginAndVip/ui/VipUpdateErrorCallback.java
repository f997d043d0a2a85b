/*
 * Handles a failed update request. While retryCount is above zero it decrements the count and
 * re-sends requestUpdateVip after 1000 ms through VipUpdateErrorRetryTask. When retries run out,
 * it marks the stored user as VIP with the selected plan's code, the order number and the
 * open-failed flag, then passes that user to onVipOpenSuccess, so the page still closes as a
 * success.
 */
package com.valledor.clock.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.account.VipTypes;
import com.valledor.clock.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 更新异常
 */
final class VipUpdateErrorCallback<T> implements Consumer<Throwable> {
    final VipActivity activity;
    final String orderNo;

    VipUpdateErrorCallback(VipActivity vipActivity, String str) {
        this.activity = vipActivity;
        this.orderNo = str;
    }

    @Override
    public final void accept(Throwable th) {
        activity.hideLoading();
        if (activity.getRetryCount() > 0) {
            activity.setRetryCount(activity.getRetryCount() - 1);
            ((QMUITopBarLayout) activity.findCachedView(ViewIds.vipTopBarLayout)).postDelayed(new VipUpdateErrorRetryTask(this), 1000);
            return;
        }
        activity.hideLoading();
        User user = UserManager.getInstance().getUser();
        user.setIsVip(1);
        user.setVipType(VipTypes.vipTypeCode(activity.getCurVipType()));
        user.setOrderNo(this.orderNo);
        user.setOpenVipFaild(true);
        activity.onVipOpenSuccess(user);
    }
}
