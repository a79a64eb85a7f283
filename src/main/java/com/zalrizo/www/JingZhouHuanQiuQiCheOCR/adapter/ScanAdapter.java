package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;

import java.util.List;

/** The scan list: barcode and scan date of each Scanbean. */
public class ScanAdapter extends RowAdapter<Scanbean> {

    public ScanAdapter(Context context, List<Scanbean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Scanbean item) {
        return new String[]{item.getBarcode(), item.getScandate()};
    }
}
