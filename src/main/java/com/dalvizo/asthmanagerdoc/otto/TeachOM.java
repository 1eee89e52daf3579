/*
 * Bus event pairing a teaching list item with its position; the constructor sets both public
 * fields.
 */
package com.dalvizo.asthmanagerdoc.otto;

import com.dalvizo.asthmanagerdoc.data.TeachListCData;

/**
 * 通信--教学列表项
 */

public class TeachOM {

    public TeachListCData teachListCData;
    public int pos;

    public TeachOM(TeachListCData teachListCData,int pos) {
        this.teachListCData = teachListCData;
        this.pos = pos;
    }
}
