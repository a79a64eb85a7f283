/*
 * Wraps two lists of Scanbean under the keys barcodeModels and barcodeModels2; serialized with
 * fastjson, each element contributes only oid, barcode and scandate, per Scanbean's JSONField
 * flags.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean;

import java.util.List;

public class UploadScanbean
{
    private List<Scanbean> barcodeModels;
    private List<Scanbean> barcodeModels2;

    public List<Scanbean> getBarcodeModels() {
        return barcodeModels;
    }

    public void setBarcodeModels(List<Scanbean> barcodeModels) {
        this.barcodeModels = barcodeModels;
    }

    public List<Scanbean> getBarcodeModels2() {
        return barcodeModels2;
    }

    public void setBarcodeModels2(List<Scanbean> barcodeModels2) {
        this.barcodeModels2 = barcodeModels2;
    }
}
