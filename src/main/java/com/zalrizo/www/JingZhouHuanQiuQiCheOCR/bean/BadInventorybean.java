/*
 * A defective goods record, stored in a LitePal table through LitePalSupport and exported to a
 * sheet named Sheet1 by the jxl helper annotations. Only the three fields with @ExcelContent are
 * exported, in index order 0 to 2: operator, barcode, then scan time. location and scantime carry
 * no annotation, so they are kept in the database but left out of the export.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

import org.litepal.crud.LitePalSupport;

import top.eg100.code.excel.jxlhelper.annotations.ExcelContent;
import top.eg100.code.excel.jxlhelper.annotations.ExcelSheet;

@ExcelSheet(sheetName = "Sheet1")
public class BadInventorybean extends LitePalSupport {
    @ExcelContent(index = 0, titleName = "操作员")
    private String userName;

    private String location;

    private String scantime;

    @ExcelContent(index = 1, titleName = "条码")
    private String barcode;

    @ExcelContent(index = 2, titleName = "扫描时间")
    private String scanDetailtime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getScantime() {
        return scantime;
    }

    public void setScantime(String scantime) {
        this.scantime = scantime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScanDetailtime() {
        return scanDetailtime;
    }

    public void setScanDetailtime(String scanDetailtime) {
        this.scanDetailtime = scanDetailtime;
    }
}
