/*
 * Bus event carrying edited remark text in a public field that its constructor sets.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 编辑备注返回事件
 */

public class EditRemarksOM {
    
    public String cotent;
    
    public EditRemarksOM(String cotent) {
        this.cotent = cotent;
    }
}
