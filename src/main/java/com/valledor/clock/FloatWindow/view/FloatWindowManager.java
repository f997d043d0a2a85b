/*
 * Singleton that builds, styles and moves the floating clock window. TimeService calls init and
 * then show, which inflates the layout into a non-focusable overlay at the top left, binds its
 * views and applies the text and background colours saved in PrefsHelper. setTime then updates the
 * clock text from the timer thread by posting to the view. A touch listener on the clock text
 * drags the window, and closing or destroy stops TimeService, removes the view and clears
 * TimeService.running.
 */
package com.valledor.clock.FloatWindow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.valledor.clock.App;
import com.valledor.clock.FloatWindow.service.TimeService;
import com.valledor.clock.FloatWindow.utils.PrefsHelper;
import com.valledor.clock.R;
import com.valledor.clock.activity.MainActivity;

public class FloatWindowManager {

    /**
     * Kept for the life of the process; removeFloatView does not clear it, so a later show reuses
     * this instance with a freshly inflated layout.
     */
    private static FloatWindowManager instance;

    /**
     * Null until bindListeners runs inside show; setTime, applyStyle and the colour setters all
     * dereference it.
     */
    private TextView timeView;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private LinearLayout rootLayout;

    /**
     * Drag state: at ACTION_DOWN, startX/startY take the window position, touchX/touchY the touch
     * point inside the view, and offsetY the vertical gap between screen and window coordinates;
     * rawX/rawY hold the latest screen coordinates.
     */
    private int offsetY = 0;
    private int touchX = 0;
    private int touchY = 0;
    private int startX = 0;
    private int startY = 0;

    private int rawX, rawY;

    private boolean dragged;

    private FloatWindowManager() {
    }

    private void onCloseClick(View view) {
        // dragged is written only by the clock text's touch listener: true after a move of 2 px or
        // more from the start position, and reset to false on down and up.
        if (dragged) {
            return;
        }
        removeFloatView();
    }

    /**
     * Stopping the service calls destroy(), which comes back here. The view is removed after
     * stopService while still attached; the second call finds it gone and does nothing.
     */
    private void removeFloatView() {
        if (rootLayout == null) return;
        Intent intent = new Intent(App.getContext(), TimeService.class);
        App.getContext().stopService(intent);
        windowManager.removeView(rootLayout);
        rootLayout = null;
        TimeService.running = false;
    }

    public static void destroy() {
        getInstance().removeFloatView();
    }

    /**
     * Builds a new drawable on every call with a 5 dp corner radius, replacing the plain
     * background so the clock keeps rounded corners.
     */
    private void setBgColor(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(5f)); //设置圆角弧度
        timeView.setBackground(gradientDrawable);
    }

    /**
     * Called from the Timer thread; post hands the update to the UI thread, because views may only
     * be changed there.
     */
    public static void setTime(String time) {
        getInstance().timeView.post(new Runnable() {
            @Override
            public void run() {
                getInstance().timeView.setText(time);
            }
        });
    }

    private void setTextColor(int color) {
        timeView.setTextColor(color);
    }

    /**
     * For the two known keys, value must be an Integer colour, or the cast throws; other keys are
     * ignored.
     */
    public static void applyStyle(String key, Object value) {
        switch (key) {
            case "textColor":
                getInstance().setTextColor((int) value);
                break;
            case "bgColor":
                getInstance().setBgColor((int) value);
                break;
            default:
                break;
        }
    }

    /**
     * addView must come first, because applyColors writes to timeView, which addView binds through
     * bindListeners.
     */
    public static void show() {
        getInstance().addView();
        getInstance().applyColors();
    }


    private void addView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        //设置布局类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows;
            // older releases use the system error type.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath, and touches outside the clock
        // pass through to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //显示在左上角
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater layoutInflater = LayoutInflater.from(App.getContext());
        // Inflated with a null parent, so the layout's own root params are ignored and only the
        // WindowManager params above apply.
        rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_float_window, null);
        windowManager.addView(rootLayout, layoutParams);

        bindListeners();
    }

    private static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    private void applyColors() {
        // Color.parseColor throws IllegalArgumentException if a stored string is not a valid
        // colour.
        setTextColor(Color.parseColor(PrefsHelper.getPref("textColor")));
        setBgColor(Color.parseColor(PrefsHelper.getPref("bgColor")));
    }

    private void bindListeners() {
        timeView = rootLayout.findViewById(R.id.tv_clock_time);
        // The empty click listener makes the view clickable, so it consumes ACTION_DOWN and keeps
        // getting the MOVE events that the touch listener, which always returns false, uses for
        // dragging.
        timeView.setOnClickListener(v -> {
        });
        timeView.setOnTouchListener(new TouchListener());
        rootLayout.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        rootLayout.findViewById(R.id.iv_full_screen).setOnClickListener(v -> {
            Intent intent = new Intent(App.getContext(), MainActivity.class);
            // Starting an activity from the application context, outside any activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        });
    }

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取到手指按下时的横坐标，layoutParams.x是手指按下前的位置：跟着手指移动的效果就是不断改变x，y的值；
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    // Example: window at y = 100, 60 px above the window area, finger 20 px into
                    // the view gives rawY = 180 and offsetY = 180 - 20 - 100 = 60; a move to rawY
                    // = 300 then sets y = 300 - 20 - 60 = 220, so the grabbed point stays under
                    // the finger.
                    offsetY = rawY - touchY - startY;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    //手指移动的时候更新小悬浮窗的位置
                    layoutParams.x = rawX - touchX;
                    layoutParams.y = rawY - touchY - offsetY;
                    windowManager.updateViewLayout(rootLayout, layoutParams);  //刷新显示
                    // Example: startX = 50 and a new x of 51 is under 2 px, so it is not a drag; x
                    // = 52 on either axis makes it one.
                    dragged = (Math.abs(startX - layoutParams.x) < 2 && Math.abs(startY - layoutParams.y) < 2) ? false : true;
                    // Returning false lets the clickable view's own touch handling run as well.
                    return false;
                default:
                    return false;
            }
            // Reached only after ACTION_DOWN or ACTION_UP, which both break out of the switch.
            dragged = false;
            return false;
        }
    }
}
