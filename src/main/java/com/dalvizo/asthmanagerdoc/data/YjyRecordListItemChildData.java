/*
 * One measurement row whose PEF, FEV1, time, source, date and type values are all stored as
 * strings.
 */
package com.dalvizo.asthmanagerdoc.data;

public class YjyRecordListItemChildData {

    public String recordTime;

    public String pef;

    public String fev1;

    public String source;

    public String dateStr;

    public String type;
}
