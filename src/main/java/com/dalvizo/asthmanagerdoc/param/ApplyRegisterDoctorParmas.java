package com.dalvizo.asthmanagerdoc.param;

/**
 * 申请从业资格
 *
 */

public class ApplyRegisterDoctorParmas extends BaseCommonParam {
    /**
     * All fields are public strings that start null; this class validates none of them.
     */
    public String account;//  账号
    public String avatar;//头像地址
    public String cityName;//  市名称
    public String department;//  科室
    public String docIntroduction;//  个人简介
    public String doctorTitle;//  职位
    public String email;//  邮箱
    public String orgName;//  机构名称
    public String provinceName;//  省份名称
    public String remarkName;//  实名
    public String workCard;//  从业资格证编号
    
}
