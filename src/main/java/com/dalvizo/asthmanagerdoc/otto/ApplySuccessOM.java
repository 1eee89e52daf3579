/*
 * Bus event carrying an application status code, which is set in the constructor and read back
 * through its getter.
 */
package com.dalvizo.asthmanagerdoc.otto;

/**
 * 申请成功事件
 */

public class ApplySuccessOM {
    
    private int applyStatus; // 申请状态
    
    public ApplySuccessOM(int applyStatus) {
        this.applyStatus = applyStatus;
    }
    
    public int getApplyStatus() {
        return applyStatus;
    }
    
}
