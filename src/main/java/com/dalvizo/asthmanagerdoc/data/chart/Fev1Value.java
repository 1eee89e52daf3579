/*
 * Chart model pairing float minimum and maximum values with a list of PefEntry points, read and
 * written through plain accessors. Nothing checks that the minimum is below the maximum.
 */
package com.dalvizo.asthmanagerdoc.data.chart;

import java.util.List;

public class Fev1Value {

    private float minValue;

    private float maxValue;

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * edits through either side change this object.
     */
    private List<PefEntry> pefList;

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public List<PefEntry> getPefList() {
        return pefList;
    }

    public void setPefList(List<PefEntry> pefList) {
        this.pefList = pefList;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
}
