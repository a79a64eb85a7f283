/*
 * Shows each import table row as a one-column row: RowAdapter inflates and fills it, and this
 * class only supplies the row's SN as the text.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;

import java.util.List;

/** The import table: the SN of each row. */
public class QueryAdapter extends RowAdapter<Importbean> {

    public QueryAdapter(Context context, List<Importbean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Importbean item) {
        return new String[]{item.getSN()};
    }
}
