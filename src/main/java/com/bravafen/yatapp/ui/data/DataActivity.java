package com.bravafen.yatapp.ui.data;

import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 基础数据（dataitem）中 "dataName" 类的项目：结算方式、凭证字、常用摘要、商品单位、费用项目
 */
public class DataActivity extends BaseListActivity {
    protected String wsDataName; //数据类别

    @Override
    protected void initValue() {
        wsDataName = getIntent().getStringExtra("dataName");
        wsTitle = wsDataName;
        wsFormName = "TFMDATAITEM@G1";
        wsTableName = "query_dataitem";
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        addParam(arrParam, "adatatype", wsDataName);
    }
}
