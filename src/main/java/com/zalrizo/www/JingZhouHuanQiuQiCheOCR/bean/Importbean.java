package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One row of the import table from the server; scans are checked against its SN column.
 */
public class Importbean extends LitePalSupport {
    private String SN;

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
