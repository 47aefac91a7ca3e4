/*
 * Stand-in for MPAndroidChart 3.0.x (not served): a line chart. It draws each data set as a line
 * through its entries (with circles, optional fill and value texts) inside a left y axis, an
 * optional right y axis and an x axis, all labelled by their formatters; a legend under it; and
 * for a touched point, its highlight lines and the marker view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is drawn in, set on each draw. */
    private final RectF content = new RectF();
    /** The point nearest to where the current touch went down. */
    private Highlight touchStart;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    private static float dp(float value) {
        return Utils.convertDpToPixel(value);
    }

    private float px(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + (x - xAxis.getAxisMinimum()) / range * content.width();
    }

    /**
     * Every data set is placed by the left axis range here, and the right axis is computed from
     * all the data too; the library scales each set by the axis it depends on.
     */
    private float py(float y) {
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return content.bottom - (y - axisLeft.getAxisMinimum()) / range * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        // With no data the library draws its no-data text in the middle of the view; this stub
        // leaves the view blank.
        if (data == null || data.getEntryCount() == 0) {
            content.setEmpty();
            return;
        }
        xAxis.computeAxis(data.getXMin(), data.getXMax());
        axisLeft.computeAxis(data.getYMin(), data.getYMax());
        axisRight.computeAxis(data.getYMin(), data.getYMax());
        computeContent(data);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        int saveId = canvas.save();
        float margin = dp(12);
        canvas.clipRect(0, 0, content.left + content.width() * phaseX + margin, getHeight());
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(saveId);

        drawHighlight(canvas, data);
        drawLegend(canvas, data);
    }

    private void setText(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
    }

    private float widestLabel(YAxis axis) {
        setText(axis);
        float widest = 0;
        for (int i = 0; i < axis.getEntries().length; i++) {
            widest = Math.max(widest, textPaint.measureText(axis.getFormattedLabel(i)));
        }
        return widest;
    }

    private float lineHeight(float textSizeDp) {
        textPaint.setTextSize(dp(textSizeDp));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private void computeContent(LineData data) {
        float gap = dp(5);
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float top = getPaddingTop() + gap + lineHeight(axisLeft.getTextSize()) / 2;
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft) + gap;
        }
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight) + gap;
        }
        Legend legend = getLegend();
        if (legend.isEnabled()) {
            float formSize = 0;
            for (ILineDataSet set : data.getDataSets()) {
                formSize = Math.max(formSize, dp(set.getFormSize()));
            }
            bottom -= Math.max(formSize, lineHeight(legend.getTextSize())) + gap;
        }
        if (xAxis.isEnabled()) {
            float labels = lineHeight(xAxis.getTextSize()) + gap;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= labels;
            } else {
                top += labels;
            }
        }
        content.set(left, top, right, bottom);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] entries = axis.getEntries();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1) / 2);
        setText(axis);
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? content.left - dp(5) : content.right + dp(5);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float centre = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < entries.length; i++) {
            float y = py(entries[i]);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            canvas.drawText(axis.getFormattedLabel(i), textX, y + centre, textPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float[] entries = xAxis.getEntries();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1) / 2);
        setText(xAxis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textY = bottom ? content.bottom + dp(5) - metrics.ascent : content.top - dp(5) - metrics.descent;
        for (int i = 0; i < entries.length; i++) {
            float x = px(entries[i]);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            String label = xAxis.getFormattedLabel(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            float half = textPaint.measureText(label) / 2;
            float textX = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(label, textX, textY, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    /**
     * The library can also draw cubic or stepped lines by the set's mode, or dashed lines; this
     * stub always joins the entries with straight segments.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                line.moveTo(px(e.getX()), py(e.getY()));
            } else {
                line.lineTo(px(e.getX()), py(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), content.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saveId = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saveId);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, paint);

        float radius = dp(set.getCircleRadius());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX());
            float y = py(e.getY());
            if (radius > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                // The hole is always white at half the circle radius here, while the library takes
                // its color and radius from the set's hole color and hole radius.
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(formatValue(e.getY()), x, y - radius - dp(3), textPaint);
            }
        }
    }

    /**
     * Values are written with this fixed rule rather than through the set's value formatter as in
     * the library: a whole number is shown without decimals and any other value with one decimal.
     */
    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : Utils.formatNumber(value, 1, false);
    }

    private Entry entryFor(LineData data, Highlight h) {
        if (h == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    private void drawHighlight(Canvas canvas, LineData data) {
        Highlight h = getHighlighted();
        Entry e = entryFor(data, h);
        if (e == null) {
            return;
        }
        float x = px(e.getX());
        float y = py(e.getY());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(data.getDataSetByIndex(h.getDataSetIndex()).getHighLightColor());
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        canvas.drawLine(content.left, y, content.right, y, paint);
        MarkerView marker = getMarker();
        if (marker != null) {
            marker.refreshContent(e, h);
            marker.draw(canvas, x, y);
        }
    }

    private void drawLegend(Canvas canvas, LineData data) {
        Legend legend = getLegend();
        if (!legend.isEnabled()) {
            return;
        }
        float gap = dp(5);
        float x = getPaddingLeft() + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        paint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : data.getDataSets()) {
            float form = dp(set.getFormSize());
            float height = Math.max(form, metrics.descent - metrics.ascent);
            float middle = bottom - height / 2;
            paint.setColor(set.getColor());
            canvas.drawRect(x, middle - form / 2, x + form, middle + form / 2, paint);
            x += form + gap;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, middle - (metrics.ascent + metrics.descent) / 2, textPaint);
            x += textPaint.measureText(label) + 2 * gap;
        }
    }

    /** The entry nearest to the touch along x (then y), as a highlight. */
    private Highlight nearest(LineData data, float touchX, float touchY) {
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(px(e.getX()) - touchX);
                float dy = Math.abs(py(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    /**
     * A tap highlights the nearest point (a tap on the highlighted one removes it); with dragging
     * on, moving the finger moves the highlight.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LineData data = getData();
        if (data == null || content.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // The library's touch listener also handles pinch and double-tap zoom and flings; here
        // only tap and drag change the highlight, and every other action is consumed without
        // effect.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchStart = nearest(data, event.getX(), event.getY());
                highlightValue(touchStart != null && touchStart.equalTo(getHighlighted()) ? null : touchStart);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (isDragEnabled()) {
                    Highlight h = nearest(data, event.getX(), event.getY());
                    if (h != null && !h.equalTo(touchStart)) {
                        touchStart = null;
                        if (!h.equalTo(getHighlighted())) {
                            highlightValue(h);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
