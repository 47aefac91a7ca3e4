/*
 * Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview, not served): bindTarget puts the
 * target, in its place in its parent and with its layout params, into a FrameLayout and lays
 * this view over it; this view draws the badge number in a red circle at the target's top-right
 * corner. A null target (a layout without that view) leaves the badge unbound and unseen.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a number badge over a target view. bindTarget swaps the target, at its old index and with
 * its layout params, for a new FrameLayout that holds the target and then this view, both filling
 * it, so this view is drawn on top. setBadgeNumber stores the number and invalidates, and onDraw
 * paints a red dot or a rounded pill with white text at the top-right corner.
 */
public class QBadgeView extends View implements Badge {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int badgeNumber;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            return this;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target = targetView;
        FrameLayout container = new FrameLayout(getContext());
        if (targetView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            int index = parent.indexOfChild(targetView);
            parent.removeView(targetView);
            parent.addView(container, index, targetView.getLayoutParams());
        }
        FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(targetView, fill);
        container.addView(this, new FrameLayout.LayoutParams(fill));
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (badgeNumber < 0) {
            float radius = 4 * density;
            canvas.drawCircle(getWidth() - radius, radius, radius, background);
            return;
        }
        String label = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics metrics = text.getFontMetrics();
        float height = metrics.descent - metrics.ascent + 2 * density;
        float width = Math.max(height, text.measureText(label) + 8 * density);
        RectF badge = new RectF(getWidth() - width, 0, getWidth(), height);
        canvas.drawRoundRect(badge, height / 2, height / 2, background);
        canvas.drawText(label, badge.centerX(), badge.centerY() - (metrics.ascent + metrics.descent) / 2, text);
    }
}
