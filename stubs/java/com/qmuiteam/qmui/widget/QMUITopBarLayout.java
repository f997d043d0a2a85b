package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Stand-in for QMUI's QMUITopBarLayout (library not served by the registries): a title bar with
 * a title, image or text buttons on the left and right, and a thin separator at the bottom.
 */
public class QMUITopBarLayout extends RelativeLayout {

    private final LinearLayout leftContainer;
    private final LinearLayout rightContainer;
    private final TextView titleView;
    private final View separator;
    private int titleGravity = Gravity.CENTER;

    public QMUITopBarLayout(Context context) {
        this(context, null);
    }

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        leftContainer = new LinearLayout(context);
        leftContainer.setId(View.generateViewId());
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(leftContainer, leftParams);

        rightContainer = new LinearLayout(context);
        rightContainer.setId(View.generateViewId());
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(rightContainer, rightParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setVisibility(GONE);
        addView(titleView, titleParams());

        separator = new View(context);
        separator.setBackgroundColor(Color.parseColor("#DEDEDE"));
        LayoutParams sepParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, QMUIDisplayHelper.dp2px(context, 1) / 2));
        sepParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(separator, sepParams);
    }

    /** Without an exact height from the layout, the bar is 56dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(QMUIDisplayHelper.dp2px(getContext(), 56), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Shows the given title; returns the title view. */
    public TextView setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        return titleView;
    }

    /** Gravity.CENTER (default) centres the title; a start gravity puts it after the left buttons. */
    public void setTitleGravity(int gravity) {
        titleGravity = gravity;
        titleView.setLayoutParams(titleParams());
    }

    /** Adds an image button after the ones already on the left. */
    public QMUIAlphaImageButton addLeftImageButton(int drawableRes, int id) {
        QMUIAlphaImageButton button = makeImageButton(id);
        button.setImageResource(drawableRes);
        leftContainer.addView(button, buttonParams());
        return button;
    }

    /** Adds an image button to the left of the ones already on the right. */
    public QMUIAlphaImageButton addRightImageButton(int drawableRes, int id) {
        QMUIAlphaImageButton button = makeImageButton(id);
        button.setImageResource(drawableRes);
        rightContainer.addView(button, 0, buttonParams());
        return button;
    }

    /** Adds the back button (a drawn arrow) on the left and returns it. */
    public QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton button = makeImageButton(View.generateViewId());
        button.setImageDrawable(new BackArrowDrawable(QMUIDisplayHelper.dp2px(getContext(), 2)));
        button.setContentDescription("返回");
        leftContainer.addView(button, buttonParams());
        return button;
    }

    /** Adds a text button to the left of the ones already on the right and returns it. */
    public Button addRightTextButton(String text, int id) {
        Button button = new Button(getContext());
        if (id != 0) button.setId(id);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        int pad = QMUIDisplayHelper.dp2px(getContext(), 12);
        button.setPadding(pad, 0, pad, 0);
        rightContainer.addView(button, 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    /** Sets the bottom separator's opacity, 0 (hidden) to 255 (full). */
    public void setBottomDividerAlpha(int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        separator.setAlpha(a / 255f);
        separator.setVisibility(a == 0 ? INVISIBLE : VISIBLE);
    }

    private QMUIAlphaImageButton makeImageButton(int id) {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        if (id != 0) button.setId(id);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        int pad = QMUIDisplayHelper.dp2px(getContext(), 12);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        int size = QMUIDisplayHelper.dp2px(getContext(), 48);
        return new LinearLayout.LayoutParams(size, size);
    }

    private LayoutParams titleParams() {
        LayoutParams params;
        int horizontal = titleGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.START || horizontal == Gravity.LEFT) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(END_OF, leftContainer.getId());
            params.addRule(START_OF, rightContainer.getId());
            params.addRule(CENTER_VERTICAL);
            params.setMarginStart(QMUIDisplayHelper.dp2px(getContext(), 16));
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
        }
        return params;
    }

    /** A left-pointing chevron drawn with a stroke, used for the back button. */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BackArrowDrawable(int strokeWidth) {
            paint.setColor(Color.parseColor("#333333"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            size = strokeWidth * 10;
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float left = getBounds().left;
            float top = getBounds().top;
            Path path = new Path();
            path.moveTo(left + w * 0.65f, top + h * 0.2f);
            path.lineTo(left + w * 0.35f, top + h * 0.5f);
            path.lineTo(left + w * 0.65f, top + h * 0.8f);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
