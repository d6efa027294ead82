/*
 * Configures the shared list screen for one kind of per-partner price query: the intent's "type"
 * chooses the title and is sent to the server as "actype".
 */
package com.bravafen.yatapp.ui.list;

import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 客户价格（"type" 1，销售出库的价格）、供应商价格（2，采购入库的价格）：每个往来单位每种商品的最近单价
 */
public class CLientPriceActivity extends BaseListActivity {
    private int wiType;

    @Override
    protected void initValue() {
        // A missing extra gives 1, so the customer title is shown.
        wiType = getIntent().getIntExtra("type", 1);
        wsTitle = wiType == 1 ? "客户价格" : "供应商价格";
        wsFormName = "TFMCLIENTPRICE@G1";
        wsTableName = "query_clientprice";
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        addParam(arrParam, "actype", String.valueOf(wiType));
    }
}
