package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

/**
 * Stand-in for XPopup's BasePopupView (library not served by the registries): a full-size layer
 * added over the activity's content with a dim background and the layout of
 * {@link #getImplLayoutId()} in the middle. A tap outside that layout, or back, dismisses it
 * while dismissOnTouchOutside is on.
 */
public class BasePopupView extends FrameLayout {

    private boolean created;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#80000000"));
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) dismiss();
            }
        });
    }

    /** Layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the content layout has been inflated, on the first show. */
    protected void onCreate() {
    }

    /** Whether a tap outside the content (or back) dismisses the popup. */
    public BasePopupView setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    /** Whether the popup is on screen. */
    public boolean isShow() {
        return getParent() != null;
    }

    /** Adds the popup over the current activity's content. */
    public BasePopupView show() {
        if (getParent() != null) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) activity = QMUISwipeBackActivityManager.currentActivity();
        if (activity == null) throw new IllegalStateException("No activity to show the popup in");
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                View content = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                // The content takes its own taps, so only taps beside it reach the dismiss listener.
                content.setClickable(true);
                LayoutParams params = (LayoutParams) content.getLayoutParams();
                params.gravity = Gravity.CENTER;
                addView(content, params);
            }
            onCreate();
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    /** Removes the popup from the screen. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnTouchOutside && isShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
