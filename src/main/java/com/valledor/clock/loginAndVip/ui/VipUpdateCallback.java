/*
 * Handles the server's reply to requestUpdateVip. A 200 code takes the returned user, copies the
 * locally stored password into it and ends in onVipOpenSuccess. Any other code re-sends the update
 * after 1000 ms through VipUpdateRetryTask while retryCount is above zero. Once retries run out,
 * the stored user is marked as VIP with the selected plan's code, the order number and the
 * open-failed flag, and that user is saved instead.
 */
package com.valledor.clock.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.account.VipTypes;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

final class VipUpdateCallback<T> implements Consumer<ApiModel> {
    final VipActivity activity;
    final String orderNo;

    VipUpdateCallback(VipActivity vipActivity, String str) {
        this.activity = vipActivity;
        this.orderNo = str;
    }

    /**
     * 更新vip回调
     */
    @Override
    public final void accept(ApiModel apiModel) {
        activity.hideLoading();
        User user;
        if (apiModel.getCode() == 200) {
            user = apiModel.getObj();
            user.setPassword(UserManager.getInstance().getUser().getPassword());
        } else if (activity.getRetryCount() > 0) {
            activity.setRetryCount(activity.getRetryCount() - 1);
            ((QMUITopBarLayout) activity.findCachedView(ViewIds.vipTopBarLayout)).postDelayed(new VipUpdateRetryTask(this), 1000);
            return;
        } else {
            activity.hideLoading();
            User user2 = UserManager.getInstance().getUser();
            user2.setIsVip(1);
            user2.setVipType(VipTypes.vipTypeCode(activity.getCurVipType()));
            user2.setOrderNo(this.orderNo);
            user2.setOpenVipFaild(true);
            user = user2;
        }
        activity.onVipOpenSuccess(user);
    }
}
