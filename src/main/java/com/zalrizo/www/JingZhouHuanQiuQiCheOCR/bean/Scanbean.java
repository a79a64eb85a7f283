/*
 * Stores one scanned label as a LitePal entity and sets what each output carries. JSON output has
 * oid, barcode and scandate, while Remark and scanDetailtime are left out. The spreadsheet export
 * has two columns, barcode then scandate.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

import com.alibaba.fastjson.annotation.JSONField;

import org.litepal.crud.LitePalSupport;

import top.eg100.code.excel.jxlhelper.annotations.ExcelContent;
import top.eg100.code.excel.jxlhelper.annotations.ExcelSheet;

@ExcelSheet(sheetName = "Sheet1")
public class Scanbean extends LitePalSupport {
    @JSONField(serialize = true)
    private String oid;

    @JSONField(serialize = true)
    @ExcelContent(index = 0, titleName = "标签内容")
    private String barcode;

    /**
     * The field name is capitalised but the accessors are getRemark and setRemark, and the setter
     * assigns without this because its parameter is the lowercase remark.
     */
    @JSONField(serialize = false)
    private String Remark;

    @JSONField(serialize = true)
    @ExcelContent(index = 1, titleName = "扫描时间")
    private String scandate;

    /**
     * Kept out of JSON, so scandate is the only time value in serialized output.
     */
    @JSONField(serialize = false)
    private  String scanDetailtime;


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getScandate() {
        return scandate;
    }

    public void setScandate(String scandate) {
        this.scandate = scandate;
    }

    public String getScanDetailtime() {
        return scanDetailtime;
    }

    public void setScanDetailtime(String scanDetailtime) {
        this.scanDetailtime = scanDetailtime;
    }
}
