/*
 * Draws an indeterminate spinner: an arc rotated by currentGlobalAngle and as long as
 * currentSweepAngle, with both values written by two endlessly repeating ObjectAnimators. Each
 * setter calls invalidate, so every animation frame leads to onDraw. start and stop are driven by
 * window attachment and visibility, so the animators run only while the view is attached and
 * shown. onSizeChanged must run before the first onDraw, because the arc is drawn into the bounds
 * it computes.
 */
package com.baidu.passport.securitycenter.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate round spinner: an arc that turns (global angle) while its length grows and
 * shrinks (sweep angle). Both angles are driven by ObjectAnimators through the two Property
 * classes beside it, and run only while the view is shown.
 */
public class CircularProgressView extends View {

    /**
     * Arc length limits in degrees: the arc starts at 30 and the sweep animator grows it toward
     * 270, then back again.
     */
    private static final float MIN_SWEEP = 30f;
    private static final float MAX_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Rotation in degrees that the global animator moves toward 360; it starts at 0.
     */
    private float currentGlobalAngle;
    private float currentSweepAngle = MIN_SWEEP;
    private ObjectAnimator globalAnimator;
    private ObjectAnimator sweepAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width is 2dp, so it is 6px at density 3.
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#1674EA"));

        // With only an end value given, the start value is read through the property when the
        // animation starts; the arc then turns 360 degrees every 2000 ms at a steady rate, 180
        // degrees a second, and restarts each turn.
        globalAnimator = ObjectAnimator.ofFloat(this,
                new CurrentGlobalAngleProperty(this, Float.class, "angle"), 360f);
        globalAnimator.setInterpolator(new LinearInterpolator());
        globalAnimator.setDuration(2000);
        globalAnimator.setRepeatMode(ValueAnimator.RESTART);
        globalAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // REVERSE with infinite repeats grows the arc for 700 ms and shrinks it for 700 ms,
        // slowing toward each end because of the decelerate interpolator.
        sweepAnimator = ObjectAnimator.ofFloat(this,
                new CurrentSweepAngleProperty(this, Float.class, "arc"), MAX_SWEEP);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        sweepAnimator.setDuration(700);
        sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public float getCurrentGlobalAngle() {
        return currentGlobalAngle;
    }

    public void setCurrentGlobalAngle(float currentGlobalAngle) {
        this.currentGlobalAngle = currentGlobalAngle;
        invalidate();
    }

    public float getCurrentSweepAngle() {
        return currentSweepAngle;
    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        this.currentSweepAngle = currentSweepAngle;
        invalidate();
    }

    private void start() {
        // Attach and visibility changes can both call start, and starting a running animator would
        // restart it from the beginning, so a running pair is left alone.
        if (!globalAnimator.isStarted()) {
            globalAnimator.start();
            sweepAnimator.start();
        }
    }

    private void stop() {
        // After cancel the angles keep their last values, so a later start goes on from where the
        // arc stopped.
        globalAnimator.cancel();
        sweepAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the view is attached while hidden, nothing starts here; onVisibilityChanged starts
        // the animators once the view becomes shown.
        if (getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Returns while the animators have not been assigned yet.
        if (globalAnimator == null) {
            return;
        }
        // isShown also checks the ancestors, so a visible spinner inside a hidden parent stays
        // stopped.
        if (visibility == VISIBLE && isShown()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset keeps the stroke inside the view: with a 6px stroke it is 3.5px on each side,
        // so the arc's outer edge is not clipped.
        float inset = paint.getStrokeWidth() / 2f + 0.5f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is 20dp (60px at density 3); resolveSize gives the spec size for
        // EXACTLY, the smaller value for AT_MOST, and 60px for UNSPECIFIED.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawArc puts 0 degrees at 3 o'clock, so subtracting 90 makes an angle of 0 start the arc
        // at 12 o'clock.
        canvas.drawArc(bounds, currentGlobalAngle - 90f, currentSweepAngle, false, paint);
    }
}
