package com.bravafen.yatapp.adapter;

import android.content.Context;

import com.mitanex.dataabstract.data.DataTableView;

//按服务器表单布局行（body）生成列表项的适配器，子类在 getView 中按 body 动态生成控件
public abstract class CustomAdapter extends TableListAdapter {
    protected DataTableView body; //表单布局行：PROPFIELD、PROPNAME、PROPNAMEDEF、ISNEXTROW2、ISDISPCAP2

    public CustomAdapter(Context context, DataTableView data, DataTableView form) {
        super(context, data);
        body = form;
    }

    //数据追加或删除后刷新
    public void refreshItem() {
        fTableView.refresh();
    }
}
