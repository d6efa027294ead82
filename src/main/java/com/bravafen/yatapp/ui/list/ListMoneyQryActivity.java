/*
 * Lists receipt or payment vouchers, chosen by the intent's "MoneyType" and sent to the server as
 * "amoneytype"; rows are fetched through the adapter returned by GetDataAdapter_FD.
 */
package com.bravafen.yatapp.ui.list;

import com.mitanex.dataabstract.RemoteDataAdapter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 收款单（"MoneyType" 1）、付款单（2）列表
 */
public class ListMoneyQryActivity extends BaseListActivity {
    private int wiMoneyType;

    @Override
    protected void initValue() {
        // Any value other than 1 shows the payment title, but is still sent unchanged as the
        // parameter.
        wiMoneyType = getIntent().getIntExtra("MoneyType", 1);
        wsTitle = wiMoneyType == 1 ? "收款单" : "付款单";
        wsFormName = "TFMMONEYQUERY@G1";
        wsTableName = "query_moneylist";
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        addParam(arrParam, "amoneytype", String.valueOf(wiMoneyType));
    }

    @Override
    protected RemoteDataAdapter getDataAdapter() {
        return pAppDataAccess.GetDataAdapter_FD();
    }
}
