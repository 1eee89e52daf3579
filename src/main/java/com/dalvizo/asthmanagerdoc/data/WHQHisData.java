/*
 * Groups a history entry's summary strings with a list of WHQListItemData records; the list is
 * null until assigned.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

/**
 * whq 历史记录类
 */
public class WHQHisData {

    public String recordCount;

    public String length;

    public String recordTime;

    public String dayIndex;

    public ArrayList<WHQListItemData> dataList;
}
