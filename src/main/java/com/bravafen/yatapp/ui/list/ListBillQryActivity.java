/*
 * Sets up the shared list screen for bills of the intent's "billtype" and opens the bill of a
 * tapped row by its ID.
 */
package com.bravafen.yatapp.ui.list;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 单据列表："billtype" 类型的单据（订单 1、2 或出入库单），按数据权限列出；点击一行打开单据，保存后刷新
 */
public class ListBillQryActivity extends BaseListActivity {

    @Override
    protected void initValue() {
        setBillType(getIntent().getIntExtra("billtype", 0));
        wsTitle = getBillName(wiBillType) + "列表";
        wsFormName = "TFMBILLQUERY@G1";
        wsTableName = "query_billitem";
    }

    @Override
    protected void onItemClick(DataRow row) {
        // The cast unboxes a Long, so the ID field must hold one.
        openBill(wiBillType, (long) row.getField("ID"));
    }
}
