package com.bravafen.yatapp.ui.list;

import com.mitanex.dataabstract.RemoteDataAdapter;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 销售收款（"billtype" 50）、购货付款（51）单据列表，按数据权限列出
 */
public class ListRecpayQryActivity extends BaseListActivity {
    private int wiBillType;

    @Override
    protected void initValue() {
        wiBillType = getIntent().getIntExtra("billtype", 50);
        wsTitle = wiBillType == 50 ? "销售收款" : "购货付款";
        wsFormName = "TFMBILLQUERY@G1";
        wsTableName = "query_billitem";
        wsWhere = getBillWhere(wiBillType);
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        DataParameter dataParam = arrParam.add();
        dataParam.setName("abilltype");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBillType)));
    }

    @Override
    protected RemoteDataAdapter getDataAdapter() {
        return pAppDataAccess.GetDataAdapter_FD();
    }
}
