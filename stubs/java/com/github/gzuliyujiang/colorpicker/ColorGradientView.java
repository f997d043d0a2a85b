package com.github.gzuliyujiang.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for AndroidPicker's ColorGradientView (library not served by the registries): a
 * colour field with the hue running left to right, white at the top, the pure hue in the middle
 * and black at the bottom. A touch picks the colour under the finger, moves the marker there and
 * reports it to the listener.
 */
public class ColorGradientView extends View {

    /** Hue stops drawn across the width: red, yellow, green, cyan, blue, magenta, red. */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int color = Color.WHITE;
    /** Marker position as fractions of the width and height. */
    private float fx;
    private float fy;

    public ColorGradientView(Context context) {
        this(context, null);
    }

    public ColorGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setColor(color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** The colour at the marker. */
    public int getColor() {
        return color;
    }

    /** Moves the marker to the closest point of the given colour; the listener is not told. */
    public void setColor(int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float hue = 0f;
        if (max > min) {
            float d = max - min;
            if (max == r) {
                hue = ((g - b) / d + 6f) % 6f;
            } else if (max == g) {
                hue = (b - r) / d + 2f;
            } else {
                hue = (r - g) / d + 4f;
            }
        }
        fx = hue / 6f;
        // The field holds the tints (upper half, the part of white is min) and the shades (lower
        // half, the part of black is 1 - max); the nearer of the two is taken.
        float upper = (1f - min) / 2f;
        float lower = 0.5f + (1f - max) / 2f;
        fy = distance(colorAt(fx, upper), color) <= distance(colorAt(fx, lower), color) ? upper : lower;
        this.color = colorAt(fx, fy);
        invalidate();
    }

    /** The colour drawn at (fx, fy), both fractions from 0 to 1. */
    static int colorAt(float fx, float fy) {
        float pos = Math.max(0f, Math.min(1f, fx)) * 6f;
        int i = Math.min(5, (int) pos);
        int hue = blend(HUES[i], HUES[i + 1], pos - i);
        float t = Math.max(0f, Math.min(1f, fy));
        if (t <= 0.5f) {
            return blend(Color.WHITE, hue, t * 2f);
        }
        return blend(hue, Color.BLACK, (t - 0.5f) * 2f);
    }

    private static int distance(int c1, int c2) {
        int dr = Color.red(c1) - Color.red(c2);
        int dg = Color.green(c1) - Color.green(c2);
        int db = Color.blue(c1) - Color.blue(c2);
        return dr * dr + dg * dg + db * db;
    }

    private static int blend(int from, int to, float f) {
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.rgb(r, g, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = resolveSize((int) (280 * density), widthMeasureSpec);
        int h = resolveSize((int) (180 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, huePaint);
        canvas.drawRect(0, 0, w, h, shadePaint);
        float radius = 8 * getResources().getDisplayMetrics().density;
        markerPaint.setColor(fy < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(fx * w, fy * h, radius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX(), event.getY());
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pick(float x, float y) {
        fx = Math.max(0f, Math.min(1f, x / getWidth()));
        fy = Math.max(0f, Math.min(1f, y / getHeight()));
        color = colorAt(fx, fy);
        invalidate();
        if (listener != null) listener.onColorChanged(this, color);
    }
}
