/*
 * Queries bill detail lines (type 1) or their receipts (type 2) for one bill type, sending the
 * type as "atype" on top of the base parameters. A header line shows the current bill type;
 * choosing another in BillTypeDialog updates wiBillType and the header, then reruns the query with
 * that type's condition. Tapping a row opens the bill named by its BILLID.
 */
package com.bravafen.yatapp.ui.qry;

import android.view.View;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.base.BaseListActivity;
import com.bravafen.yatapp.dataDialog.BillTypeDialog;
import com.bravafen.yatapp.dataDialog.GetData;

/**
 * 单据明细查询："billtype" 类型单据的商品明细（"type" 1 或缺省），或其收款（"type" 2）；
 * 点击上方单据类别可另选（BillTypeDialog），点击一行打开其单据
 */
public class QryBillDetailActivity extends BaseListActivity {
    private int wiType;

    @Override
    protected void initValue() {
        setBillType(getIntent().getIntExtra("billtype", 0));
        // Any value other than 2 counts as detail for the title and form name, but is still sent
        // unchanged as atype.
        wiType = getIntent().getIntExtra("type", 1);
        wsTitle = wiType == 2 ? "收款查询" : "明细查询";
        wsFormName = wiType == 2 ? "TFMQRYBILLPAY@G1" : "TFMQRYBILLDETAIL@G1";
        wsTableName = "query_billdetail";
    }

    @Override
    protected void initHead() {
        tvHead.setVisibility(View.VISIBLE);
        tvHead.setText("单据类别：" + getBillName(wiBillType));
        tvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BillTypeDialog(mContext, new GetData() {
                    @Override
                    public void getDataRow(DataRow row) {
                        // A null row keeps the current bill type and list as they are.
                        if (row != null) {
                            wiBillType = Integer.parseInt(row.getField("ID").toString());
                            tvHead.setText("单据类别：" + getValue(row, "BILLNAME", ""));
                            qry(getBillWhere(wiBillType));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        super.setParam(arrParam); //abilltype
        addParam(arrParam, "atype", String.valueOf(wiType));
    }

    @Override
    protected void onItemClick(DataRow row) {
        openBill(wiBillType, (long) row.getField("BILLID"));
    }
}
