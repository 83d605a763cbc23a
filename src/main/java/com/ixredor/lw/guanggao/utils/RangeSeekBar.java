/*
 * Draws a horizontal range slider and turns touches into a selected minimum and maximum. Both
 * selections are stored as fractions from 0 to 1 along the track, which runs from thumbRadius to
 * the width minus thumbRadius. Converters map these fractions to screen x and to the absolute
 * value range. ACTION_DOWN picks the nearer thumb, moves drag it without letting the minimum pass
 * the maximum, and only ACTION_UP reports whole-number values to the listener.
 */
package com.ixredor.lw.guanggao.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选择区间的拖动条：轨道上两个滑块，在 absoluteMin 和 absoluteMax 之间选出最小值和最大值。
 * 松手（ACTION_UP）时把选中的值告诉监听器。
 */
public class RangeSeekBar<T extends Number> extends View {
    /**
     * pressedThumb takes one of these values: the thumb being dragged, or NONE between gestures.
     */
    private static final int NONE = 0, MIN = 1, MAX = 2;
    private static final int COLOR_TRACK = 0xFFCCCCCC;
    private static final int COLOR_RANGE = 0xFFE83828;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final double absoluteMin, absoluteMax;
    // 选中值在 [0,1] 上的位置
    private double normalizedMin = 0d, normalizedMax = 1d;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        density = context.getResources().getDisplayMetrics().density;
        // The radius also insets the track at both ends, so a thumb at 0 or 1 stays fully inside
        // the view.
        thumbRadius = 12 * density;
        setFocusable(true);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the current maximum, so call order matters: with the maximum at 0.5, setting
        // a minimum that maps to 0.8 leaves it at 0.5. Set the maximum first when moving the range
        // upward.
        normalizedMin = Math.min(valueToNormalized(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // Never drops below the current minimum; with the minimum at 0.6, a value that maps to 0.3
        // leaves the maximum at 0.6.
        normalizedMax = Math.max(valueToNormalized(value), normalizedMin);
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the view asks for 200dp; in any other mode it takes the offered
        // size as it is.
        int width = (int) (200 * density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height fits a thumb diameter plus 8dp, and shrinks only if the parent offers less.
        int height = (int) (thumbRadius * 2 + 8 * density);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMin);
        float maxX = normalizedToScreen(normalizedMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3 * density);
        paint.setColor(COLOR_TRACK);
        // The grey track spans the full travel, and the red span between the thumbs is drawn over
        // it.
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setColor(COLOR_RANGE);
        canvas.drawLine(minX, cy, maxX, cy, paint);

        drawThumb(canvas, minX, cy);
        drawThumb(canvas, maxX, cy);
    }

    private void drawThumb(Canvas canvas, float x, float cy) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_THUMB);
        // The radius is one dp smaller so that the 2dp outline, centred on the circle, ends
        // exactly at thumbRadius.
        canvas.drawCircle(x, cy, thumbRadius - density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(COLOR_RANGE);
        canvas.drawCircle(x, cy, thumbRadius - density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                setPressed(true);
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackTouch(x);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(x);
                break;
            case MotionEvent.ACTION_UP:
                // The lift position is applied before reporting, so the listener gets the final
                // values.
                trackTouch(x);
                pressedThumb = NONE;
                setPressed(false);
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, normalizedToValue(normalizedMin),
                            normalizedToValue(normalizedMax));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases the thumb without notifying the listener; the thumb
                // stays where it was dragged.
                pressedThumb = NONE;
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    // 离触点近的滑块；两个重合时选能往触点方向移动的那个
    private int nearestThumb(float x) {
        float dMin = Math.abs(x - normalizedToScreen(normalizedMin));
        float dMax = Math.abs(x - normalizedToScreen(normalizedMax));
        // Example: with both thumbs at x=100, a touch at x=80 picks MIN, since only the minimum
        // can move left.
        if (dMin == dMax) {
            return x < normalizedToScreen(normalizedMin) ? MIN : MAX;
        }
        return dMin < dMax ? MIN : MAX;
    }

    private void trackTouch(float x) {
        double n = screenToNormalized(x);
        if (pressedThumb == MIN) {
            // Dragging the minimum past the maximum pins it there; the thumbs never swap.
            normalizedMin = Math.min(n, normalizedMax);
        } else if (pressedThumb == MAX) {
            normalizedMax = Math.max(n, normalizedMin);
        }
        invalidate();
    }

    private float normalizedToScreen(double n) {
        return (float) (thumbRadius + n * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        float track = getWidth() - 2 * thumbRadius;
        // Returns 0 when the view is no wider than two radii, where the division below would be by
        // zero or a negative track.
        if (track <= 0) {
            return 0d;
        }
        // Example: width 300 and radius 20 give a 260 track, so x=150 maps to (150-20)/260 = 0.5;
        // touches past either end clamp to 0 or 1.
        return Math.min(1d, Math.max(0d, (x - thumbRadius) / track));
    }

    private double valueToNormalized(T value) {
        // An empty value range would divide by zero, so every value then maps to the left end.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        double n = (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
        return Math.min(1d, Math.max(0d, n));
    }

    // 把位置换回整数
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double n) {
        double v = absoluteMin + n * (absoluteMax - absoluteMin);
        // Example: for a range of 0 to 100, position 0.255 gives 25.5, which Math.round turns into
        // 26.
        return (T) Integer.valueOf((int) Math.round(v));
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
