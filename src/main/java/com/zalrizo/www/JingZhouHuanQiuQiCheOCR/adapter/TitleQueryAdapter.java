package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.bean.Importbean;

import java.util.List;

/** The import table's title row, whose SN carries the caption. */
public class TitleQueryAdapter extends RowAdapter<Importbean> {

    public TitleQueryAdapter(Context context, List<Importbean> list) {
        super(context, list);
    }

    @Override
    protected String[] getTexts(Importbean item) {
        return new String[]{item.getSN()};
    }
}
