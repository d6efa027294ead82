/*
 * Lists bills of the intent's "billtype", defaulting to 50; any value other than 50 gets the
 * payment title.
 */
package com.bravafen.yatapp.ui.list;

import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 销售收款（"billtype" 50）、购货付款（51）单据列表，按数据权限列出
 */
public class ListRecpayQryActivity extends BaseListActivity {

    @Override
    protected void initValue() {
        setBillType(getIntent().getIntExtra("billtype", 50));
        wsTitle = wiBillType == 50 ? "销售收款" : "购货付款";
        wsFormName = "TFMBILLQUERY@G1";
        wsTableName = "query_billitem";
    }
}
