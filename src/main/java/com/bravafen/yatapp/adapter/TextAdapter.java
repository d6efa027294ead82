package com.bravafen.yatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.bean.CliType;

import java.util.List;

//文本列表适配器：显示每项的名称
public class TextAdapter extends BaseAdapter {
    private List<CliType> mList;
    private Context mContext;

    public TextAdapter(List<CliType> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dlg_selectdb_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(mList.get(position).getName());
        return convertView;
    }
}
