package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Stand-in for achartengine (a chart renderer, not available): how one pie slice is drawn (its
 * colour, and whether it is highlighted).
 */
public class SimpleSeriesRenderer implements Serializable {

    private int color = Color.BLUE;
    private boolean highlighted;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
