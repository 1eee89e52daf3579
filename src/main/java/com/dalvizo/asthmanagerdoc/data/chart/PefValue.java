/*
 * Chart model holding integer axis bounds, two threshold values, and lists of PefEntry points,
 * medicine rows and symptom rows, each set and read through plain accessors with no checks. All
 * numeric values are ints, so fractional results must be rounded before they reach a setter. Every
 * list is null until its setter runs.
 */
package com.dalvizo.asthmanagerdoc.data.chart;

import java.util.List;

public class PefValue {

    private int minValue;

    private int maxValue;

    private int pef80Value;

    private int pef60Value;

    /**
     * Stored and returned as the same reference, so callers that change the list change this
     * model.
     */
    private List<TotalMedicineList> medicineLists;

    private List<TotalSymptomList> symptomLists;

    private List<PefEntry> pefList;

    public void setSymptomLists(List<TotalSymptomList> symptomLists) {
        this.symptomLists = symptomLists;
    }

    public void setPef60Value(int pef60Value) {
        this.pef60Value = pef60Value;
    }

    public int getPef60Value() {
        return pef60Value;
    }

    public void setPef80Value(int pef80Value) {
        this.pef80Value = pef80Value;
    }

    public int getPef80Value() {
        return pef80Value;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setPefList(List<PefEntry> pefList) {
        this.pefList = pefList;
    }

    /**
     * Declared with the raw List type, so elements read from it are Object and must be cast to
     * PefEntry.
     */
    public List getPefList() {
        return pefList;
    }

    public void setMedicineLists(List<TotalMedicineList> medicineLists) {
        this.medicineLists = medicineLists;
    }

    public List<TotalMedicineList> getMedicineLists() {
        return medicineLists;
    }

    public List<TotalSymptomList> getSymptomLists() {
        return symptomLists;
    }
}
