package com.valledor.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A clock showing the time as "HH:mm:ss" on one line.
 */
public class ClockViewHorizontal extends FrameLayout {

    /**
     * HH is 24-hour, 0 to 23; SimpleDateFormat is not thread-safe, so call updateTime only from
     * the UI thread.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final TextView timeView;

    public ClockViewHorizontal(Context context) {
        this(context, null);
    }

    public ClockViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setSingleLine(true);
        timeView.setIncludeFontPadding(false);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Filled at construction so the clock is not blank before the first tick.
        updateTime();
    }

    /** Shows the current time. */
    public void updateTime() {
        // The view never refreshes itself; the owner must call this every tick.
        timeView.setText(format.format(new Date()));
    }

    public void updateFontColor(int color) {
        timeView.setTextColor(color);
    }

    /** Sets a drawable resource (e.g. a gradient) as the clock's background. */
    public void updateBgColor(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** Font size in px. */
    public void updateFontSize(int px) {
        // Pixels, so the value is used as given with no sp scaling.
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
