package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.BadInventorybean;

import java.util.List;

/** The defective goods list's title row, whose barcode carries the caption. */
public class TitleBadInventoryAdapter extends RowAdapter<BadInventorybean> {

    public TitleBadInventoryAdapter(Context context, List<BadInventorybean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(BadInventorybean item) {
        return new String[]{item.getBarcode()};
    }
}
