/*
 * Carries one registration record as plain fields for fastjson, with setters first, getters after
 * and no logic between them. The JSONField annotation binds pkid to the JSON key id, while the
 * other properties take their names from the accessors.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Registerbean
{
    private boolean isRegister;
    private String sn;
    private String company;
    private String customer;
    private String applicationName;
    private String createDate;
    /**
     * JSON that lacks id leaves this at 0, the int default, not null.
     */
    @JSONField(name = "id")
    private int pkid;

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Named setIsRegister/getIsRegister rather than setRegister/isRegister, so the property name
     * derived from the accessors is isRegister.
     */
    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getPkid() {
        return pkid;
    }

    public String getSn() {
        return sn;
    }

    public boolean getIsRegister() {
        return isRegister;
    }

    public String getCompany() {
        return company;
    }

    public String getCustomer() {
        return customer;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
