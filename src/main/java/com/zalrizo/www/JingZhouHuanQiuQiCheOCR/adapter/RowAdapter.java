/*
 * Backs a ListView with a list of items, one row per item from the item_row layout, whose first
 * text and optional second text come from the subclass's getTexts. The list is kept as passed, not
 * copied. A caller that changes it must notify the adapter before the rows refresh.
 */
package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrizo.www.JingZhouHuanQiuQiCheOCR.R;

import java.util.List;

/**
 * The list adapters' common part: one row of item_row per item, its columns given by getTexts.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;

    public RowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** The row's column texts: one or two. */
    protected abstract String[] getTexts(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the ListView passes one; inflating with attachToRoot false
        // leaves adding the row to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
        }
        String[] texts = getTexts(getItem(position));
        TextView tvFirst = convertView.findViewById(R.id.tvFirst);
        TextView tvSecond = convertView.findViewById(R.id.tvSecond);
        tvFirst.setText(texts[0]);
        // A recycled row may come from a two-text item, so the second column's visibility and text
        // are reset on every call; with one text it is GONE and takes no space.
        tvSecond.setVisibility(texts.length > 1 ? View.VISIBLE : View.GONE);
        tvSecond.setText(texts.length > 1 ? texts[1] : "");
        return convertView;
    }
}
