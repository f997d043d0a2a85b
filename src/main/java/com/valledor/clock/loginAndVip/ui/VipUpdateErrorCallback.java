package com.valledor.clock.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.account.VipTypes;
import com.valledor.clock.loginAndVip.model.User;

import g.a.a.e.c;

/**
 * 更新异常
 */
final class VipUpdateErrorCallback<T> implements c<Throwable> {
    final VipActivity activity;
    final String orderNo;

    VipUpdateErrorCallback(VipActivity vipActivity, String str) {
        this.activity = vipActivity;
        this.orderNo = str;
    }

    @Override
    public final void a(Throwable th) {
        activity.hideLoading();
        if (activity.getRetryCount() > 0) {
            activity.setRetryCount(activity.getRetryCount() - 1);
            ((QMUITopBarLayout) activity.findCachedView(ViewIds.vipTopBarLayout)).postDelayed(new VipUpdateErrorRetryTask(this), 1000);
            return;
        }
        activity.hideLoading();
        User user = UserManager.getInstance().getCurUser();
        user.setIsVip(1);
        user.setVipType(VipTypes.vipTypeCode(activity.getCurVipType()));
        user.setOrderNo(this.orderNo);
        user.setOpenVipFaild(true);
        activity.onVipOpenSuccess(user);
    }
}
