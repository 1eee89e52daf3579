/*
 * Extends CommonData with a list of WHQHisData entries, which stays null until set.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class WHQShowData extends CommonData {

    public ArrayList<WHQHisData> whqList;
}
