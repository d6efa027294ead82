package com.bravafen.yatapp.ui.list;

import android.content.Intent;

import com.mitanex.dataabstract.RemoteDataAdapter;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 单据列表："billtype" 类型的单据（订单 1、2 或出入库单），按数据权限列出；点击一行打开单据，保存后刷新
 */
public class ListBillQryActivity extends BaseListActivity {
    private int wiBillType;

    @Override
    protected void initValue() {
        wiBillType = getIntent().getIntExtra("billtype", 0);
        wsTitle = getBillName(wiBillType) + "列表";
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

    @Override
    protected void onItemClick(DataRow row) {
        openBill(wiBillType, (long) row.getField("ID"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PubVarDefine.resultCode_changebill) { //单据已保存
            qry(wsWhere);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
