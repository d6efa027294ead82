package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;

/**
 * 发货（type 2）、销货（type 1）、退货（type 3）汇总表：先选日期范围、往来单位，查询后按物品汇总
 * 单据（未红冲）的数量、金额。billtype 为销售的单据类型（5 或 6），其退货单为 billtype+2；
 * 发货为销售单，退货为退货单，销货为销售单减退货单
 */
public class StatBillQryByActivityMore extends StatReportActivity {
    private int wiBillType; // 单据类型

    @Override
    protected void initValue() {
        wiBillType = getIntent().getIntExtra("billtype", 6);
    }

    @Override
    protected String getStatTitle() {
        switch (wiType) {
            case 2:
                return "发货汇总表";
            case 3:
                return "退货汇总表";
            default:
                return "销货汇总表";
        }
    }

    @Override
    protected String getStatName() {
        return "stat_bill_qryby";
    }

    @Override
    protected int getClientType() {
        return 0;
    }

    @Override
    protected boolean isQryOnOpen() {
        return false;
    }

    @Override
    protected void addParams(DataParameterArray arrParam) {
        addParam(arrParam, "atype", String.valueOf(wiType));
        addParam(arrParam, "abilltype", String.valueOf(wiBillType));
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvName.setText(getValue(dr, "GOODSNAME", "").toString());
        tvValue.setText(fmt(dr, "SUMMONEY"));
        tvDetail.setText("编码：" + getValue(dr, "GOODSCODE", "") + "  数量：" + fmt(dr, "NUM") + getValue(dr, "UNIT", ""));
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        return "数量合计：" + setFormatValue("NUM", sum(dtv, "NUM")) + "  金额合计：" + setFormatValue("SUMMONEY", sum(dtv, "SUMMONEY"));
    }
}
