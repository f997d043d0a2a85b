/*
 * Shows three membership plans, loads their names and prices from the server, lets the user pick
 * one, pays for it through WeChat and then asks the server to grant the membership. init
 * preselects the 永久会员 plan and calls loadVipList, whose result fills the price labels through
 * refreshPriceTexts. vipBtnClick switches curVipType and the open button label, and a click on the
 * open button leads to startWechatPay. The payment result comes back through WechatPayCallback and
 * WechatPayResultTask, which call requestUpdateVip. The update callbacks in this package retry
 * using the shared retryCount and finish in onVipOpenSuccess, which saves the user and closes the
 * page with RESULT_OK.
 */
package com.valledor.clock.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.valledor.clock.App;
import com.valledor.clock.R;
import com.valledor.clock.ViewIds;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.account.VipTypes;
import com.valledor.clock.ads.AdConfig;
import com.valledor.clock.activity.PrivacyActivity;
import com.valledor.clock.base.BaseActivity;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;
import com.valledor.clock.loginAndVip.model.VipConfigModel;
import com.valledor.clock.loginAndVip.model.VipGoodsModel;
import com.valledor.clock.loginAndVip.wechatpay.WechatModel;
import com.valledor.clock.loginAndVip.wechatpay.WechatPayTools;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 会员开通页面
 */
public final class VipActivity extends BaseActivity {
    
    /**
     * Name of the selected plan, always one of the three plan strings. It is compared with product
     * names from the server, so it has to match them exactly; init sets it before any click.
     */
    private String curVipType;
    /**
     * Created lazily by findCachedView; it maps view ids to views that have already been looked
     * up.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Goods returned by the server, read by getCurVipPrice. refreshPriceTexts runs only when the
     * list holds exactly three entries.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<VipGoodsModel>();
    /**
     * Remaining update retries, shared by VipUpdateCallback and VipUpdateErrorCallback. It is
     * reset to 3 before each payment, so a failing update is sent at most four times: the first
     * request plus three retries.
     */
    private int retryCount = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Looks a view up by id once and reuses it after that. A null result is stored too, but get
     * then returns null, so that id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // Accessors for the payment and VIP update callbacks in this package
    String getCurVipType() {
        return curVipType;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void hideLoading() {
        dismissLoadingDialog();
    }

    void showPayFailTip(View view, String message) {
        showFailTip(view, message);
    }
    
    /**
     * Hides the top bar divider, wires the back button to finish, and preselects the first panel.
     * It strikes through the three original prices and then starts loading. The open button label
     * is filled only after loading, by refreshPriceTexts.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.vipTopBarLayout))
                .setBottomDividerAlpha(0);

        ((QMUITopBarLayout) findCachedView(ViewIds.vipTopBarLayout))
                .addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        // Must agree with the preselected vipLayout1, so that paying without clicking any plan
        // uses this plan.
        curVipType = "永久会员";
        ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(true);
        TextView originalPrice1 = (TextView) findCachedView(ViewIds.originalPrice1);
        // OR-ing in the strike flag keeps the paint flags the view already has.
        originalPrice1.setPaintFlags(originalPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice2 = (TextView) findCachedView(ViewIds.originalPrice2);
        originalPrice2.setPaintFlags(originalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView originalPrice3 = (TextView) findCachedView(ViewIds.originalPrice3);
        originalPrice3.setPaintFlags(originalPrice3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        loadVipList();
    }
    
    /**
     * Handles clicks on the three plan panels, the open button and the agreement link by comparing
     * the clicked view with cached views. A plan click sets curVipType, writes that plan's price
     * text into the open button as "<price>  开通VIP" and swaps the backgrounds. The first panel
     * uses its own check1 and normal1 images.
     */
    @SuppressLint("SetTextI18n")
    public final void vipBtnClick(View view) {
        if (view.equals((LinearLayout) findCachedView(ViewIds.vipLayout1))) {
            curVipType = "永久会员";
            TextView openVip = (TextView) findCachedView(ViewIds.openVip);
            
            StringBuilder stringBuilder = new StringBuilder();
            openVip.setText(stringBuilder.append(((TextView) findCachedView(ViewIds.price1)).getText()).append("  开通VIP").toString());
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view.equals((LinearLayout) findCachedView(ViewIds.vipLayout2))) {
            curVipType = "年度会员";
            TextView openVip = (TextView) findCachedView(ViewIds.openVip);
            
            StringBuilder stringBuilder = new StringBuilder();
            openVip.setText(stringBuilder.append(((TextView) findCachedView(ViewIds.price2)).getText()).append("  开通VIP").toString());
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
        } else if (view.equals((LinearLayout) findCachedView(ViewIds.vipLayout3))) {
            curVipType = "月度会员";
            TextView openVip = (TextView) findCachedView(ViewIds.openVip);
            
            StringBuilder stringBuilder = new StringBuilder();
            openVip.setText(stringBuilder.append(((TextView) findCachedView(ViewIds.price3)).getText()).append("  开通VIP").toString());
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setSelected(false);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setSelected(true);
            ((LinearLayout) findCachedView(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
            ((LinearLayout) findCachedView(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) findCachedView(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
        } else if (view.equals((TextView) findCachedView(ViewIds.openVip))) {
            // An existing member is stopped here, before any order is created.
            if (UserManager.getInstance().isVip()) {
                showSuccessTip((QMUITopBarLayout) findCachedView(ViewIds.vipTopBarLayout), "您已经是会员了");
                return;
            }

            // Null when prices have not loaded or when no loaded product name equals curVipType.
            String price = getCurVipPrice();
            if (TextUtils.isEmpty(price)) {
                showFailTip((QMUITopBarLayout) findCachedView(ViewIds.vipTopBarLayout), "会员数据加载失败");
                return;
            }

            // The server price must be a whole-number string; it is scaled by 100, so "68" becomes
            // 6800.
            startWechatPay(Integer.parseInt(price) * 100);
        } else if (view.equals((TextView) findCachedView(ViewIds.agreement))) {
            PrivacyActivity.starter.start(this, 2);
        }
    }
    
    /**
     * Shows a loading dialog and posts the price query, with results delivered on the main thread.
     * A non-200 code returns at once. An empty list, or a total other than three, shows the retry
     * dialog. A request error dismisses loading and shows the same dialog.
     */
    private void loadVipList() {
        showLoadingDialog("请稍后...");

        RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
        request.add("key", "YOUR_WECHAT_APP_ID");

        request.asClass(VipConfigModel.class).to(RxLife.toMain(this))
              .subscribe(new Consumer<VipConfigModel>() {
                    @Override
                    public final void accept(VipConfigModel model) {
                        if (model.getCode() != 200) {
                            return;
                        }
                        
                        Collection<VipGoodsModel> tmpList = model.getObj();
                        if (tmpList.isEmpty()) {
                            showLoadFailDialog();
                        } else {
                            // Entries are appended, so the size check counts whatever vipList
                            // already held as well.
                            vipList.addAll(tmpList);

                            if (vipList.size() == 3) {
                                refreshPriceTexts();
                            } else {
                                showLoadFailDialog();
                            }
                        }

                        dismissLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        dismissLoadingDialog();
                        showLoadFailDialog();
                    }
                }
            );
    }
    
    /**
     * Writes each product's name, price and original price, with a ¥ prefix, into the panel that
     * matches its name: 永久会员 to panel 1, 年度会员 to panel 2, 月度会员 to panel 3. Null or unknown names
     * are skipped. It then rebuilds the open button label from the selected plan's new price text.
     */
    private void refreshPriceTexts() {
        int size = vipList.size();
        
        for (int i = 0; i < size; ++i) {
            VipGoodsModel goods = vipList.get(i);

            String productName = goods.getProductName();
            if (productName == null) {
                continue;
            }

            // hashCode only narrows the case. The equals check decides, and a name that fails it
            // leaves the switch without changing any view.
            switch (productName.hashCode()) {
                case 744280752:
                    if (productName.equals("年度会员")) {
                        ((TextView) findCachedView(ViewIds.name2)).setText(goods.getProductName());
                        ((TextView) findCachedView(ViewIds.price2)).setText("¥" + goods.getProductPrice());
                        ((TextView) findCachedView(ViewIds.originalPrice2)).setText("¥" + goods.getProductOriginalPrice());
                        continue;
                    }
                    break;
                case 809701788:
                    if (!productName.equals("月度会员")) {
                        break;
                    }

                    ((TextView) findCachedView(ViewIds.name3)).setText(goods.getProductName());
                    ((TextView) findCachedView(ViewIds.price3)).setText("¥" + goods.getProductPrice());
                    ((TextView) findCachedView(ViewIds.originalPrice3)).setText("¥" + goods.getProductOriginalPrice());
                    continue;
                case 845234763:
                    if (!productName.equals("永久会员")) {
                        break;
                    }

                    ((TextView) findCachedView(ViewIds.name1)).setText(goods.getProductName());
                    ((TextView) findCachedView(ViewIds.price1)).setText("¥" + goods.getProductPrice());
                    ((TextView) findCachedView(ViewIds.originalPrice1)).setText("¥" + goods.getProductOriginalPrice());
                    break;
            }
        }

        // Same selection on curVipType; any other value leaves the open button label unchanged.
        String curVipType = this.curVipType;
        StringBuilder stringBuilder;
        switch (curVipType.hashCode()) {
            case 744280752: {
                if (!curVipType.equals("年度会员")) {
                    return;
                }
                TextView openVip = (TextView) findCachedView(ViewIds.openVip);
                
                stringBuilder = new StringBuilder();
                openVip.setText(stringBuilder.append(((TextView) findCachedView(ViewIds.price2)).getText()).append("  开通VIP").toString());
                return;
            }
            case 809701788: {
                if (!curVipType.equals("月度会员")) {
                    return;
                }
                TextView openVip = (TextView) findCachedView(ViewIds.openVip);

                stringBuilder = new StringBuilder();
                openVip.setText(stringBuilder.append(((TextView) findCachedView(ViewIds.price3)).getText()).append("  开通VIP").toString());
                return;
            }
            case 845234763: {
                if (!curVipType.equals("永久会员")) {
                    return;
                }
                TextView openVip = (TextView) findCachedView(ViewIds.openVip);

                stringBuilder = new StringBuilder();
                openVip.setText(stringBuilder.append(((TextView) findCachedView(ViewIds.price1)).getText()).append("  开通VIP").toString());
                return;
            }
            default:
                return;
        }
    }
    
    /**
     * Reads this app's package name through PackageManager and returns null if the lookup throws.
     */
    private String getAppPackageName() {
        String packageName = null;

        try {
            PackageManager packageManager = App.getContext().getPackageManager();
            packageName = packageManager.getPackageInfo(App.getContext().getPackageName(),
                    0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return packageName;
    }
    
    /**
     * 打开微信支付
     */
    private void startWechatPay(int price) {
        // price arrives already scaled by 100 from vipBtnClick. An empty order number shows a
        // re-login toast and closes the page.
        String orderNo = generateOrderNo();
        if (TextUtils.isEmpty(orderNo)) {
            Toast toast = Toast.makeText(this, "请重新登录", 0);
            toast.show();
            finish();
            return;
        }

        // Stays null unless curVipType equals one of the three plan names. The body text is the
        // panel's shown name, a hyphen and app_name, for example "年度会员-" followed by the app name.
        WechatModel wechatModel = null;
        String vipType = curVipType;
        StringBuilder stringBuilder;
        switch (vipType.hashCode()) {
            case 744280752:
                if (vipType.equals("年度会员")) {
                    String valueOf = String.valueOf(price);
                    
                    stringBuilder = new StringBuilder();
                    wechatModel = new WechatModel(orderNo, valueOf, stringBuilder.append(((TextView) findCachedView(ViewIds.name2)).getText()).append('-').append(getString(R.string.app_name)).toString(), getAppPackageName(), "https://www.baidu.com/");
                    break;
                }
                break;
            case 809701788:
                if (vipType.equals("月度会员")) {
                    String valueOf = String.valueOf(price);
                    
                    stringBuilder = new StringBuilder();
                    wechatModel = new WechatModel(orderNo, valueOf, stringBuilder.append(((TextView) findCachedView(ViewIds.name3)).getText()).append('-').append(getString(R.string.app_name)).toString(), getAppPackageName(), "https://www.baidu.com/");
                    break;
                }
                break;
            case 845234763:
                if (vipType.equals("永久会员")) {
                    String valueOf = String.valueOf(price);

                    stringBuilder = new StringBuilder();
                    wechatModel = new WechatModel(orderNo, valueOf, stringBuilder.append(((TextView) findCachedView(ViewIds.name1)).getText()).append('-').append(getString(R.string.app_name)).toString(), getAppPackageName(), "https://www.baidu.com/");
                    break;
                }
                break;
        }

        // With no model for the selected plan, payment is dropped and the page closes.
        if (wechatModel == null) {
            Toast toast = Toast.makeText(this, "会员信息获取失败", 0);
            toast.show();

            finish();
            return;
        }

        // The loading dialog stays up until WechatPayResultTask or an update callback hides it.
        showLoadingDialog("正在支付，请稍后...");
        // Resetting here gives each payment its own full set of update retries.
        retryCount = 3;
        WechatPayTools.wechatPayUnifyOrder(this,
                "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY", wechatModel, new WechatPayCallback(this, orderNo));
    }

    /**
     * Final step of both the normal path and the retry fallback. It stores the user, sets
     * AdConfig.isVip and returns RESULT_OK to the caller before closing.
     */
    void onVipOpenSuccess(User user) {
        Toast toast = Toast.makeText(this, "会员开通成功", 0);
        toast.show();

        UserManager.getInstance().saveUser(user);
        AdConfig.isVip = true;

        setResult(RESULT_OK);
        finish();
    }
    
    /**
     * Searches vipList in order for the product whose name equals curVipType. It returns that
     * product's raw price string, or null when none matches.
     */
    private String getCurVipPrice() {
        String curVipType = this.curVipType;
        int i = 0;

        for (int size = vipList.size(); i < size; ++i) {
            VipGoodsModel goods = vipList.get(i);
            if (curVipType.equals(goods.getProductName())) {
                return goods.getProductPrice();
            }
        }

        return null;
    }
    
    /**
     * The dialog cannot be cancelled, so the user has to choose: 退出 closes the page and 重试 runs
     * loadVipList again.
     */
    private void showLoadFailDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        builder.setCancelable(false);
        
        builder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        
        builder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int which) {
                dialog.dismiss();
                loadVipList();
            }
        });
        
        builder.create(R.style.QMUI_Dialog).show();
    }
    
    /**
     * Asks the server to grant the paid plan. It sends the stored user's name and password, the
     * plan code from VipTypes and the order number. Replies go to VipUpdateCallback and errors go
     * to VipUpdateErrorCallback; both retry while retryCount lasts.
     */
    void requestUpdateVip(String orderNo) {
        RxHttpFormParam request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", UserManager.getInstance().getUser().getUsername());
        request.add("psw", UserManager.getInstance().getUser().getPassword());
        request.add("vipType", VipTypes.vipTypeCode(curVipType));
        request.add("orderNo", orderNo);
        
        ((ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this)))
               .subscribe(new VipUpdateCallback<ApiModel>(this, orderNo), new VipUpdateErrorCallback<Throwable>(this, orderNo));
    }
    
    /**
     * Builds "<current millis>_<four-digit number>_<channel>". Math.random() is in [0,1), so
     * (r*9+1)*1000 lies in [1000,10000) and the cast gives 1000 to 9999; for example, r=0.5 gives
     * 5.5*1000 = 5500.
     */
    private String generateOrderNo() {
        int randomPart = (int)((Math.random() * (double)9 + (double)1) * (double)1000);
        long now = System.currentTimeMillis();
        return now + "_" + randomPart + "_" + getString(R.string.channel);
    }
}
