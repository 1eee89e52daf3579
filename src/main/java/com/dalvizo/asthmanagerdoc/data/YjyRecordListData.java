/*
 * Extends CommonData with per-date record groups, PEF bounds held as strings, and a separate list
 * of PefListData.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;
import java.util.List;

public class YjyRecordListData extends CommonData {

    public ArrayList<YjyRecordListItemData> dataList;

    public String pefMin;

    public String pefMax;

    public List<PefListData> pefList;
}
