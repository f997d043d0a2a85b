/*
 * Base for screens that sets up each activity in a fixed order: status bar mode, slide-in
 * animation, the optional pre-layout hook, layout, view binding, then the subclass's `init`. It
 * offers one loading dialog and short-lived tip dialogs. It routes activity results either to a
 * permission hook or to a general hook. On destroy it drops the event bus registration and cancels
 * any dialogs still held. Subclasses must supply the layout id and `init`, and may override the
 * other hooks.
 */
package com.valledor.clock.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.valledor.clock.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    protected BaseActivity activity;
    protected Context context;

    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    /**
     * To obtain layout id
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    protected abstract void init();

    /**
     * BeforeSetContentView
     */
    protected void beforeSetContentView() {
    }

    /**
     * Get the result of the jump
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Read once in `onCreate`: true picks light status bar mode, and a subclass returns false to
     * get dark mode.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    /**
     * Each call dismisses the previous loading dialog, then builds a new one.
     */
    protected void showLoadingDialog(String msg) {
        // Nothing hides the loading dialog on its own; callers end it with `dismissLoadingDialog`.
        dismissLoadingDialog();
        loadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showSuccessTip(View view, String msg) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();

        // Hides the tip 1000 ms later by posting the dismissal through the given view.
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    protected void showFailTip(View view, String msg) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();

        view.postDelayed(this::dismissTipDialog, 1000);
    }

    private void dismissTipDialog() {
        // The `isShowing` check lets the delayed dismissal run even when the tip is already gone.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }


    protected void registerEventBus() {
        // Checked first so a second call does not register the activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }

        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Runs before `setContentView`, so subclass work here happens before the layout exists.
        // Binding needs the inflated layout, and `init` comes after binding so the bound views are
        // ready.
        beforeSetContentView();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the system permission screen
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionBack();
        } else {
            // Any request code other than the permission one goes to `onOtherActivityResult`,
            // together with its result code and data.
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after `super.finish` so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before `super.onDestroy` so no events reach the activity while it is torn
        // down; the dialogs are cancelled and cleared afterwards.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
