package com.dalvizo.asthmanagerdoc.data.chart;

/**
 * One point of a PEF or FEV1 chart: x is the day's position, y the value (-1 or 0 when the day
 * has no record), index the day of the month shown under the point.
 */
public class PefEntry {

    private int x;

    private float y;

    private int index;

    public PefEntry(int x, int y) {
        this(x, y, x + 1);
    }

    public PefEntry(int x, float y) {
        this.x = x;
        this.y = y;
        this.index = x + 1;
    }

    public PefEntry(int x, int y, int dayIndex) {
        this.x = x;
        this.y = y;
        this.index = dayIndex;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return (int) y;
    }

    public float getY_f() {
        return y;
    }

    public int getIndex() {
        return index;
    }
}
