/*
 * Base for fragments that inflates the subclass layout, binds views with ButterKnife and calls
 * `initView` each time the view is created. `lazyInit` runs only on the first view creation. It
 * also routes the permission screen's activity result to `onSystemPermissionBack`, and it
 * unregisters from the event bus on destroy.
 */
package com.valledor.clock.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    protected FragmentActivity activity;
    protected Context context;
    private boolean firstLoad = true;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    /**
     * 获取对应的Layout文件的id（需要子类实现）
     *
     * @return 返回Layout文件的id
     */
    protected abstract int getLayoutId();

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with no parent; the returned view is handed to the fragment framework, and
        // `initView` runs only after binding, so bound views are usable there.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        //初始化view
        initView();
        return view;
    }

    protected void registerEventBus() {
        // Checked first so a second call does not register the fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void initView() {
    }

    protected void lazyInit() {
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // firstLoad makes lazyInit run only the first time onViewCreated is called, even though the
        // view can be created again.
        if (firstLoad) {
            lazyInit();
            firstLoad = false;
        }
    }

    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the permission request code gets a hook here; other request codes pass to the
        // superclass alone.
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the system permission screen
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before `super.onDestroy` so the fragment receives no events while it is
        // torn down.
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
