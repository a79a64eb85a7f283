/*
 * Shows the title row above the PanelID list: a single column whose text is the barcode field of
 * an Inventorybean that carries the caption rather than a scan.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Inventorybean;

import java.util.List;

/** The PanelID list's title row, whose barcode carries the caption. */
public class TitleInventoryAdapter extends RowAdapter<Inventorybean> {

    public TitleInventoryAdapter(Context context, List<Inventorybean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Inventorybean item) {
        return new String[]{item.getBarcode()};
    }
}
