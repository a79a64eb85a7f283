/*
 * Shows each PanelID record as a one-column row: RowAdapter inflates and fills the row, and this
 * class only supplies the record's barcode as its text.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Inventorybean;

import java.util.List;

/** The PanelID list: the barcode of each Inventorybean. */
public class InventoryAdapter extends RowAdapter<Inventorybean> {

    public InventoryAdapter(Context context, List<Inventorybean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Inventorybean item) {
        return new String[]{item.getBarcode()};
    }
}
