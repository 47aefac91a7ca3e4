package com.teldalix.driver_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView whose image is drawn as a circle, with rounded corners or as an oval (setType), over
 * the area inside the padding. The image is drawn as ImageView draws it (scale type, matrix) and
 * everything outside the shape is cut away with smooth edges; the background is not clipped.
 */
public class ZQImageViewRoundOval extends ImageView {

    /** The largest circle centred in the view. */
    private static final int TYPE_CIRCLE = 0;
    /** A rectangle with corners rounded by the round radius. */
    private static final int TYPE_ROUND = 1;
    /** The oval filling the view. */
    private static final int TYPE_OVAL = 2;

    private static final int DEFAULT_RADIUS_DP = 10;

    private int type = TYPE_ROUND;
    private float roundRadius;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shape = new Path();
    private final RectF bounds = new RectF();

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        roundRadius = dp(DEFAULT_RADIUS_DP);
    }

    /** TYPE_CIRCLE (0), TYPE_ROUND (1) or TYPE_OVAL (2); other values are ignored. */
    public void setType(int type) {
        if (type != TYPE_CIRCLE && type != TYPE_ROUND && type != TYPE_OVAL) {
            return;
        }
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    /** Corner radius for TYPE_ROUND, in dp. */
    public void setRoundRadius(int roundRadius) {
        float px = dp(Math.max(roundRadius, 0));
        if (this.roundRadius != px) {
            this.roundRadius = px;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        shape.reset();
        switch (type) {
            case TYPE_CIRCLE:
                shape.addCircle(bounds.centerX(), bounds.centerY(),
                        Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
                break;
            case TYPE_OVAL:
                shape.addOval(bounds, Path.Direction.CW);
                break;
            default:
                shape.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
                break;
        }
        // Everything outside the shape is erased from a layer holding the normally drawn image.
        shape.setFillType(Path.FillType.INVERSE_WINDING);
        int saved = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(shape, maskPaint);
        canvas.restoreToCount(saved);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
