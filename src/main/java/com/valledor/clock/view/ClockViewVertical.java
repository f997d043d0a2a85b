/*
 * Shows the time as three stacked TextViews for hours, minutes and seconds, each zero-padded. The
 * constructor builds the parts and fills them once; after that the time changes only when a caller
 * calls updateTime. Font colour and size go to all three parts alike, while the background goes on
 * the layout itself.
 */
package com.valledor.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A clock showing hours, minutes and seconds stacked, two digits each.
 */
public class ClockViewVertical extends LinearLayout {

    /**
     * Index 0 is hours, 1 minutes, 2 seconds, top to bottom, because the constructor adds them in
     * that order.
     */
    private final TextView[] parts = new TextView[3];

    public ClockViewVertical(Context context) {
        this(context, null);
    }

    public ClockViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < parts.length; i++) {
            TextView part = new TextView(context);
            part.setGravity(Gravity.CENTER);
            part.setIncludeFontPadding(false);
            addView(part, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            parts[i] = part;
        }
        // Filled here so the view is not blank before a caller first refreshes it; all three parts
        // exist by this point.
        updateTime();
    }

    /** Shows the current time. */
    public void updateTime() {
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs 0 to 23, so 9 pm shows as "21".
        parts[0].setText(twoDigits(now.get(Calendar.HOUR_OF_DAY)));
        parts[1].setText(twoDigits(now.get(Calendar.MINUTE)));
        parts[2].setText(twoDigits(now.get(Calendar.SECOND)));
    }

    private static String twoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device locale, e.g. 7 becomes "07".
        return String.format(Locale.US, "%02d", value);
    }

    public void updateFontColor(int color) {
        for (TextView part : parts) {
            part.setTextColor(color);
        }
    }

    /** Sets a drawable resource (e.g. a gradient) as the clock's background. */
    public void updateBgColor(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** Font size in px. */
    public void updateFontSize(int px) {
        for (TextView part : parts) {
            part.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }
}
