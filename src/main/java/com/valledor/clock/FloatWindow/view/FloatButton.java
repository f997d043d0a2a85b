package com.valledor.clock.FloatWindow.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 描述：可以设置圆角背景色的Button
 */
public class FloatButton extends AppCompatButton {

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This replaces the plain colour with a rounded drawable of radius 10, converted by SizeUtils.dp2px, so
     * the button keeps its corners.
     */
    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(10f)); //设置圆角弧度
        setBackgroundDrawable(gradientDrawable);
    }
}
