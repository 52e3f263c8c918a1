/*
 * Draws an animated progress indicator in a ProgressBar subclass, either as a growing and
 * shrinking arc or as three rotating dots. The constructor and setLoadingViewType choose size,
 * stroke width and colour, and then rebuild the paints and the arc bounds. Each onDraw first calls
 * updateAnimation, which turns the elapsed time into angles and sets drawMode. It then posts an
 * invalidate for the next frame, which keeps the animation running. The default and medium types
 * loop an arc every 1500 ms. The large type spends 1500 ms on the arc and 1500 ms on the dots.
 */
package com.oppo.usercenter.opensdk.widget.colorsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.oppo.usercenter.opensdk.R;
import com.oppo.usercenter.opensdk.util.VersionUtils;

public class ColorLoadingView extends ProgressBar {
    public static final int DEFAULT_TYPE = 0;
    public static final int MEDIUM_TYPE = 1;
    public static final int LARGE_TYPE = 2;
    private static final long largePeriod = 3000L;
    private static final long halfPeriod = 1500L;
    private static final long fullAngle = 360L;
    private static final long quarterAngle = 90L;
    private static final long arcMidPoint = 495L;
    private static final long arcPhaseTwo = 225L;
    private static final int defaultGap = 0;
    private static final int defaultOffset = 0;
    private static final int defaultPadding = 0;
    private static final int modeArc = 1;
    /**
     * Chosen each frame by updateAnimation: 1 strokes arcPath with arcPaint, 0 draws the three
     * dots with dotPaint.
     */
    private int drawMode;
    private long startTimeMillis;
    /**
     * While true, the next updateAnimation resets startTimeMillis, so timing starts at the first
     * drawn frame rather than at construction.
     */
    private boolean startPending;
    private Paint arcPaint;
    private Paint dotPaint;
    private float dot3Rotation;
    private float dot2Rotation;
    private float dotAngle;
    private float dot3Alpha;
    private float dot2Alpha;
    private RectF arcBounds;
    private float centerX;
    private float centerY;
    private LinearInterpolator interpolator;
    private Path arcPath;
    private final int mediumType;
    private final int largeType;
    private final int smallStrokeWidth;
    private final int largeStrokeWidth;
    private int strokeWidth;
    private int strokeColor;
    private float sweepAngle;
    private float startAngle;
    private int loadingType;
    private int viewWidth;
    private int viewHeight;
    private Context context;
    private boolean typeSet;

    public ColorLoadingView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ColorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.colorLoadingViewStyle);
    }

    /**
     * Size falls back to the color_loading_view_default_length dimension when the width or height
     * attribute is absent; the type attribute defaults to 0.
     */
    public ColorLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mediumType = 1;
        this.largeType = 2;
        this.strokeWidth = 0;
        this.strokeColor = 0;
        this.sweepAngle = 0.0F;
        this.startAngle = 0.0F;
        this.loadingType = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.context = null;
        this.typeSet = false;
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.colorLoadingView, defStyle, 0);
        int defaultLength = getResources().getDimensionPixelSize(R.dimen.color_loading_view_default_length);
        this.viewWidth = a.getDimensionPixelSize(R.styleable.colorLoadingView_colorLoadingViewWidth, defaultLength);
        this.viewHeight = a.getDimensionPixelSize(R.styleable.colorLoadingView_colorLoadingViewHeight, defaultLength);
        this.loadingType = a.getInteger(R.styleable.colorLoadingView_colorLoadingViewType, 0);
        this.smallStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_strokewidth);
        this.largeStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.color_circle_loading_large_strokewidth);
        this.strokeWidth = this.smallStrokeWidth;
        // Only the large type (2) switches to the thicker stroke; types 0 and 1 share the small
        // width.
        if (2 == this.loadingType) {
            this.strokeWidth = this.largeStrokeWidth;
        }

        int defaultColor = context.getResources().getColor(R.color.color_circle_loading_paintcolor);
        this.strokeColor = a.getColor(R.styleable.colorLoadingView_colorLoadingViewColor, defaultColor);
        a.recycle();
        this.initPaints();
        // typeSet was cleared a few lines above, so this branch always runs and arcBounds and
        // arcPath exist before the first draw.
        if (!this.typeSet) {
            this.initBounds();
        }

        this.interpolator = new LinearInterpolator();
    }

    /**
     * Both paints take the current strokeWidth and strokeColor, so this must run again after
     * either changes; dotPaint adds round caps so each drawn point shows as a dot.
     */
    private void initPaints() {
        this.arcPaint = new Paint();
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth((float)this.strokeWidth);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setDither(true);
        this.arcPaint.setColor(this.strokeColor);
        this.startTimeMillis = System.currentTimeMillis();
        this.dotPaint = new Paint();
        this.dotPaint.setStyle(Paint.Style.STROKE);
        this.dotPaint.setStrokeWidth((float)this.strokeWidth);
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setDither(true);
        this.dotPaint.setColor(this.strokeColor);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.startPending = true;
    }

    /**
     * Any type other than 1 or 2 resets to type 0 with the small stroke and keeps the current
     * size. Type 2 also replaces strokeColor with the C04 resource colour. The paints and bounds
     * are rebuilt, and the animation restarts on the next frame.
     */
    public void setLoadingViewType(int type) {
        this.typeSet = true;
        this.loadingType = 0;
        this.strokeWidth = this.smallStrokeWidth;
        int newViewWidth = -1;
        int newViewHeight = -1;
        if (type == 1) {
            this.loadingType = 1;
            newViewWidth = this.context.getResources().getDimensionPixelSize(R.dimen.color_loading_view_medium_width);
            newViewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.color_loading_view_medium_height);
        }

        if (type == 2) {
            this.loadingType = 2;
            this.strokeWidth = this.largeStrokeWidth;
            this.strokeColor = this.context.getResources().getColor(R.color.C04);
            newViewWidth = this.context.getResources().getDimensionPixelSize(R.dimen.color_loading_view_large_width);
            newViewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.color_loading_view_large_height);
        }

        // The -1 sentinel means neither recognised type supplied new dimensions, so the existing
        // size is kept.
        if (newViewWidth != -1) {
            this.viewWidth = newViewWidth;
        }

        if (newViewWidth != -1) {
            this.viewHeight = newViewHeight;
        }

        this.initPaints();
        this.initBounds();
    }

    /**
     * Insets the arc by the stroke width on every side; for example a 48 px view with a 4 px
     * stroke gives bounds 4..44 on both axes and a centre of 24,24.
     */
    private void initBounds() {
        int left = 0 + this.strokeWidth;
        int top = 0 + this.strokeWidth;
        int right = this.viewWidth - this.strokeWidth;
        int bottom = this.viewHeight - this.strokeWidth;
        this.arcBounds = new RectF((float)left, (float)top, (float)right, (float)bottom);
        this.centerX = (float)(right - left) / 2.0F + (float)left;
        this.centerY = (float)(bottom - top) / 2.0F + (float)top;
        this.arcPath = new Path();
    }

    /**
     * updateAnimation must run first because it sets drawMode and rebuilds arcPath or the dot
     * angles for the current time.
     */
    @Override
    public void onDraw(Canvas canvas) {
        this.updateAnimation();
        switch(this.drawMode) {
            case 0:
                // Each pass moves the origin to the centre and rotates it, so a single point drawn
                // straight above the centre ends up at that dot's angle.
                for(int i = 0; i < 3; ++i) {
                    canvas.save();
                    canvas.translate(this.centerX, this.centerY);
                    switch(i) {
                        case 0:
                            canvas.rotate(this.dotAngle);
                            this.dotPaint.setAlpha(255);
                            break;
                        case 1:
                            canvas.rotate(this.dot2Rotation);
                            this.dotPaint.setAlpha((int)(this.dot2Alpha * 255.0F));
                            break;
                        case 2:
                            canvas.rotate(this.dot3Rotation);
                            this.dotPaint.setAlpha((int)(this.dot3Alpha * 255.0F));
                    }

                    // The y value is negative, placing the dot on the arc radius (centerY minus
                    // arcBounds.top) above the rotated centre.
                    canvas.drawPoint(0.0F, this.arcBounds.top - this.centerY, this.dotPaint);
                    canvas.restore();
                }
                break;
            case 1:
                canvas.drawPath(this.arcPath, this.arcPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always requests exactly viewWidth by viewHeight.
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    // The large type draws the arc in the first half of its period and rotating dots in the second half.
    private void updateAnimation() {
        if (this.startPending) {
            this.startTimeMillis = System.currentTimeMillis();
            this.startPending = false;
        }

        // Elapsed time wraps every 1500 ms for the default and medium types and every 3000 ms for
        // the large type.
        long timeInPeriod;
        if (2 != this.loadingType) {
            timeInPeriod = (System.currentTimeMillis() - this.startTimeMillis) % 1500L;
        } else {
            timeInPeriod = (System.currentTimeMillis() - this.startTimeMillis) % 3000L;
        }

        this.arcPath.reset();
        if (2 != this.loadingType) {
            this.drawMode = 1;
            // Progress is elapsed time over 1500 ms clamped to 0..1; for example, 375 ms gives
            // 0.25, a start angle of 247.5 and a sweep of 135.
            this.startAngle = this.computeArcProgress(constrain(0.0F, 1.0F, (float)timeInPeriod / 1500.0F));
            this.sweepAngle = this.computeArcLength(this.startAngle);
            // The start angle is measured from twelve o'clock because 90 is subtracted, and the
            // arc is drawn from start minus sweep so that its leading edge sits at startAngle.
            this.arcPath.arcTo(this.arcBounds, this.startAngle - this.sweepAngle - 90.0F, this.sweepAngle);
        }

        if (2 == this.loadingType && timeInPeriod <= 1500L) {
            this.drawMode = 1;
            this.startAngle = this.computeArcProgress(constrain(0.0F, 1.0F, (float)timeInPeriod / 1500.0F));
            this.sweepAngle = this.computeArcLength(this.startAngle);
            this.arcPath.arcTo(this.arcBounds, this.startAngle - this.sweepAngle - 90.0F, this.sweepAngle);
        }

        if (2 == this.loadingType && timeInPeriod > 1500L) {
            this.drawMode = 0;
            // Only the second half of the large period reaches here; for example, 2250 ms gives
            // progress 0.5 and a lead dot at 180 degrees.
            float dotProgress = constrain(0.0F, 1.0F, (float)(timeInPeriod - 1500L) / 1500.0F);
            this.dotAngle = this.interpolator.getInterpolation(dotProgress) * 360.0F;
            this.dot2Rotation = this.dot2Rotation(this.dotAngle);
            this.dot3Rotation = this.dot3Rotation(this.dotAngle);
            this.dot2Alpha = this.dot2Alpha(this.dotAngle);
            this.dot3Alpha = this.dot3Alpha(this.dotAngle);
        }

        // When supportsPostOnAnimation returns false, this method schedules no redraw and the
        // frames only advance when something else invalidates the view.
        if (VersionUtils.supportsPostOnAnimation()) {
            this.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    ColorLoadingView.this.invalidate();
                }
            });
        }

    }

    /**
     * Normally trails the lead dot by 30 degrees. Between 270 and 300 it moves 1.5 times as fast,
     * so at 300 it sits at 285 instead of 270. Above 300 its alpha is 0, so the jump back to angle
     * minus 30 is not visible.
     */
    private float dot3Rotation(float angle) {
        return !(angle <= 270.0F) && !(angle > 300.0F) ? (float)((this.dotAngle - 270.0F) * 3.0F * 1.0D / 2.0D + 270.0D - 30.0D) : this.dotAngle - 30.0F;
    }

    /**
     * Trails the lead dot by 15 degrees up to 330, then closes the gap at 1.5 times the speed: at
     * 360 the result is 30 × 1.5 + 315 = 360, level with the lead dot.
     */
    private float dot2Rotation(float angle) {
        return angle <= 330.0F ? this.dotAngle - 15.0F : (float)((this.dotAngle - 330.0F) * 3.0F * 1.0D / 2.0D + 330.0D - 15.0D);
    }

    /**
     * Maps 0..1 to 0..720 degrees in two linear halves: 0..0.5 covers 0..495, and 0.5..1 covers
     * 495..720. For example, 0.75 gives 0.5 × 225 + 495 = 607.5.
     */
    private float computeArcProgress(float progress) {
        return progress <= 0.5F ? this.interpolator.getInterpolation(progress * 2.0F) * 495.0F : this.interpolator.getInterpolation((float)(((double)progress - 0.5D) * 2.0D)) * 225.0F + 495.0F;
    }

    /**
     * Returns max(first, min(second, third)); with the call pattern (0, 1, x) it clamps x to 0..1,
     * so the parameter names do not match their roles.
     */
    public static float constrain(float amount, float low, float high) {
        return Math.max(amount, Math.min(low, high));
    }

    /**
     * Zero up to 90 and above 300, fades in over 90..120, full over 120..270, fades out over
     * 270..300; for example, 285 gives 0.5.
     */
    private float dot3Alpha(float angle) {
        return !(angle <= 90.0F) && !(angle > 300.0F) ? (angle > 120.0F && angle <= 270.0F ? 1.0F : (angle > 90.0F && angle <= 120.0F ? (float)((double)(angle - 90.0F) * 1.0D / 30.0D) : (float)(1.0D - (double)(angle - 270.0F) * 1.0D / 30.0D))) : 0.0F;
    }

    /**
     * Zero up to 30, fades in over 30..60 (45 gives 0.5), full over 60..330, and fades out to 0 at
     * 360.
     */
    private float dot2Alpha(float angle) {
        return angle <= 30.0F ? 0.0F : (angle > 60.0F && angle <= 330.0F ? 1.0F : (angle > 30.0F && angle <= 60.0F ? (float)((double)(angle - 30.0F) * 1.0D / 30.0D) : (float)(1.0D - (double)(angle - 330.0F) * 1.0D / 30.0D)));
    }

    /**
     * Grows the sweep linearly from 0 to 270 as the angle reaches 495, then shrinks it back to 0
     * at 720; for example, both 247.5 and 607.5 give 135.
     */
    private float computeArcLength(float progress) {
        return progress <= 495.0F ? (float)((double)(progress * 270.0F) * 1.0D / 495.0D) : (float)(270.0D - (double)((progress - 495.0F) * 270.0F) * 1.0D / 225.0D);
    }
}
