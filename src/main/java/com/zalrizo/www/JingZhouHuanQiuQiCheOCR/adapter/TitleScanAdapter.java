/*
 * Supplies the scan list's header row: whatever Scanbean it is given, it returns the same two
 * fixed captions, matching the two columns of ScanAdapter.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Scanbean;

import java.util.List;

/** The scan list's title row: the column captions. */
public class TitleScanAdapter extends RowAdapter<Scanbean> {

    public TitleScanAdapter(Context context, List<Scanbean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Scanbean item) {
        return new String[]{"标签内容", "扫描时间"};
    }
}
