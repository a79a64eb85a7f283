/*
 * Shows each defective goods record as a one-column row: RowAdapter inflates and fills the row,
 * and this class only supplies the record's barcode as that column's text.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.BadInventorybean;

import java.util.List;

/** The defective goods list: the barcode of each BadInventorybean. */
public class BadInventoryAdapter extends RowAdapter<BadInventorybean> {

    public BadInventoryAdapter(Context context, List<BadInventorybean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(BadInventorybean item) {
        return new String[]{item.getBarcode()};
    }
}
