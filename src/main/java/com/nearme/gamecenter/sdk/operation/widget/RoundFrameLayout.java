/*
 * Clips a FrameLayout's children to rounded corners, with a separate radius for each corner.
 * dispatchDraw draws the children into an offscreen layer. Each corner method then fills the
 * region between the corner point and a quarter-circle arc with a DST_OUT paint, erasing those
 * pixels, and restoring the layer composites the result. The shared Path is reset before every
 * corner, so each fill covers one region only.
 */
package com.nearme.gamecenter.sdk.operation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * 功能说明：自定义圆角FrameLayout
 */
public class RoundFrameLayout extends FrameLayout {

    /**
     * Radii are in pixels, and a radius of 0 or less leaves that corner square. Without XML
     * attributes all four stay 0, so nothing is clipped.
     */
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private Paint clearPaint;
    private Paint layerPaint;
    private RectF bounds;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            float allRadius;
            // allRadius, 5dp by default, is the fallback for each corner attribute left unset.
            allRadius = array.getDimension(R.styleable.RoundFrameLayout_allRadius, DensityUtil.dip2px(getContext(), 5.0F));
            topLeftRadius = array.getDimension(R.styleable.RoundFrameLayout_topLeftRadius, allRadius);
            topRightRadius = array.getDimension(R.styleable.RoundFrameLayout_topRightRadius, allRadius);
            bottomLeftRadius = array.getDimension(R.styleable.RoundFrameLayout_bottomLeftRadius, allRadius);
            bottomRightRadius = array.getDimension(R.styleable.RoundFrameLayout_bottomRightRadius, allRadius);
            array.recycle();
        }
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the source is transparent, so this opaque fill
        // removes the children's pixels under each corner path. The white colour only supplies
        // full alpha.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    Path path = new Path();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bounds == null) {
            // The layer bounds follow the canvas size each frame, and the RectF is reset rather
            // than reallocated.
            bounds =  new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        } else {
            bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        // The layer confines the erasing to the children just drawn; on the bare canvas it would
        // also cut through whatever lies underneath.
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // 每次绘制前清空上一帧的圆角路径
        path.reset();
        drawTopLeftCorner(canvas);
        path.reset();
        drawTopRightCorner(canvas);
        path.reset();
        drawBottomLeftCorner(canvas);
        path.reset();
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    /**
     * 画左上角圆角
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);  // 左上角
            path.lineTo(topLeftRadius,0);
            // The oval (0,0,2r,2r) from -90 sweeping -90 runs from (r,0) to (0,r). With r = 20,
            // the erased shape is bounded by (0,0), (20,0), the arc and (0,20).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * 画右上角圆角
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0); // 右上角
            path.lineTo(width, topRightRadius);
            // The arc from 0 sweeping -90 runs from (width, r) to (width - r, 0), back to where
            // the path began.
            path.arcTo(new RectF(width - 2 * topRightRadius, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * 画左下角圆角
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height); // 左下角
            path.lineTo(bottomLeftRadius, height);
            // The arc from 90 sweeping 90 runs from (r, height) to (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }

    /**
     * 画右下角圆角
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height); // 右下角
            path.lineTo(width, height - bottomRightRadius);
            // The arc from 0 sweeping 90 runs from (width, height - r) to (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, clearPaint);
        }
    }
}
