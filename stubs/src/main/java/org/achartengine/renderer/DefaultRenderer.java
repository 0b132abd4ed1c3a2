package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine (a chart renderer, not available): the settings of a pie chart and the
 * renderer of each slice.
 */
public class DefaultRenderer implements Serializable {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean clickEnabled;
    private float startAngle;

    public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized void removeAllRenderers() {
        renderers.clear();
    }

    public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public synchronized int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    /** The stand-in draws no zoom buttons either way. */
    public void setZoomButtonsVisible(boolean visible) {
    }

    /** The stand-in draws no value labels either way. */
    public void setDisplayValues(boolean display) {
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getStartAngle() {
        return startAngle;
    }
}
