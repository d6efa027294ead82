package com.bravafen.yatapp.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mitanex.dataabstract.data.DataRow;

import java.util.List;

//以 List<DataRow> 作为列表项的适配器，子类实现 getView
public abstract class ListRowAdapter extends BaseAdapter {
    protected Context fContext;
    protected List<DataRow> fListRow;

    public ListRowAdapter(Context context, List<DataRow> listRow) {
        fContext = context;
        fListRow = listRow;
    }

    @Override
    public int getCount() {
        return fListRow.size();
    }

    @Override
    public Object getItem(int position) {
        return fListRow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 检出表值，空值或出错时取缺省值
    protected String getRowValueAsString(DataRow aRow, String aColumnName, String defaultValue) {
        return TableListAdapter.rowValueAsString(aRow, aColumnName, defaultValue);
    }
}
