/*
 * Holds one record's length, time and source, all as unparsed strings.
 */
package com.dalvizo.asthmanagerdoc.data;

/**
 * whq 单项数据类
 */
public class WHQListItemData {

    public String length;

    public String recordTime;

    public String source;
}
