/*
 * Repeats Registerbean field for field, annotation and accessors included, so the same
 * registration JSON binds to either class; a change made to one does not carry over to the other.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Registerbean2
{
    private boolean isRegister;
    private String sn;
    private String company;
    private String customer;
    private String applicationName;
    private String createDate;
    /**
     * As in its twin, id in the JSON lands in pkid, and an absent id leaves it 0.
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
     * The accessor names make isRegister, not register, the property name fastjson uses for this
     * flag.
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
