package org.achartengine.model;

/**
 * Stand-in for achartengine (a chart renderer, not available): the chart item under the last
 * touch.
 */
public class SeriesSelection {

    private final int pointIndex;

    public SeriesSelection(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }
}
