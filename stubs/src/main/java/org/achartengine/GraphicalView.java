package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Stand-in for achartengine (a chart renderer, not available): a plain View that draws a pie chart
 * as coloured slices (no labels, legend or zoom), each value's share of the total, starting at the
 * renderer's start angle. A highlighted slice is drawn pulled out from the centre. The slice under
 * the last touch is reported by {@link #getCurrentSeriesAndPoint()}.
 */
public class GraphicalView extends View {

    private static final float RADIUS_SHARE = 0.8f;

    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float touchX = -1;
    private float touchY = -1;

    GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.FILL);
    }

    /** Redraws the chart from the current data (callable from any thread). */
    public void repaint() {
        postInvalidate();
    }

    /** The slice under the last touch, or null when the touch was outside the pie. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (touchX < 0 || touchY < 0) {
            return null;
        }
        double total = total();
        if (total <= 0) {
            return null;
        }
        float dx = touchX - getWidth() / 2f;
        float dy = touchY - getHeight() / 2f;
        if (Math.sqrt(dx * dx + dy * dy) > radius()) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle();
        angle = ((angle % 360) + 360) % 360;
        double start = 0;
        int count = dataset.getItemCount();
        for (int i = 0; i < count; i++) {
            double value = dataset.getValue(i);
            double sweep = value / total * 360;
            if (angle >= start && angle < start + sweep) {
                return new SeriesSelection(i);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (renderer.isClickEnabled()
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = total();
        if (total <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        float start = renderer.getStartAngle();
        int count = dataset.getItemCount();
        for (int i = 0; i < count; i++) {
            float sweep = (float) (dataset.getValue(i) / total * 360);
            SimpleSeriesRenderer slice = i < renderer.getSeriesRendererCount()
                    ? renderer.getSeriesRendererAt(i) : null;
            paint.setColor(slice != null ? slice.getColor() : Color.GRAY);
            float offX = 0;
            float offY = 0;
            if (slice != null && slice.isHighlighted()) {
                double mid = Math.toRadians(start + sweep / 2);
                offX = (float) (Math.cos(mid) * r * 0.1);
                offY = (float) (Math.sin(mid) * r * 0.1);
            }
            oval.set(cx - r + offX, cy - r + offY, cx + r + offX, cy + r + offY);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * RADIUS_SHARE;
    }

    private double total() {
        double total = 0;
        int count = dataset.getItemCount();
        for (int i = 0; i < count; i++) {
            total += dataset.getValue(i);
        }
        return total;
    }
}
