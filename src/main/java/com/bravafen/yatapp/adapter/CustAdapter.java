package com.bravafen.yatapp.adapter;

import android.content.Context;
import android.view.View;

import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//按服务器表单布局行（formprop_app）生成列表项的适配器，子类在 getView 中按 mDtvBody 动态生成控件
public abstract class CustAdapter extends TableListAdapter {
    protected DataTableView mDtvBody; //表单布局行：PROPFIELD、PROPNAME、PROPNAMEDEF、ISNEXTROW2、ISDISPCAP2
    protected List<Integer> mList = new ArrayList<Integer>(); //动态生成的 TextView 的 id
    protected DataColumnCollection dataColumns; //数据列，取列的数据类型
    private Map<String, Integer> mTvIds = new HashMap<String, Integer>();

    public CustAdapter(Context context, DataTableView data, DataTableView formProps) {
        super(context, data);
        mDtvBody = formProps;
        refreshItem();
    }

    //每个字段对应一个固定的控件 id
    protected int getTvID(String field) {
        Integer id = mTvIds.get(field);
        if (id == null) {
            id = View.generateViewId();
            mTvIds.put(field, id);
        }
        return id;
    }

    //数据追加后刷新列信息
    public void refreshItem() {
        dataColumns = fTableView.getTable().getColumns();
    }
}
