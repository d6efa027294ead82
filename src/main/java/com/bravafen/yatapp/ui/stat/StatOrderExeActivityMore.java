package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;

/**
 * 发货执行：先选日期范围、往来单位，查询后列出订单（type 1 购货订单，2 销售订单）各行的
 * 订货数量、已执行数量、未执行数量
 */
public class StatOrderExeActivityMore extends StatReportActivity {

    @Override
    protected String getStatTitle() {
        return "发货执行";
    }

    @Override
    protected String getStatName() {
        return "stat_order_exe";
    }

    @Override
    protected int getClientType() {
        return wiType == 1 ? 1 : 2; // 购货订单选供应商，销售订单选客户
    }

    @Override
    protected boolean isQryOnOpen() {
        return false;
    }

    @Override
    protected void addParams(DataParameterArray arrParam) {
        addParam(arrParam, "abilltype", String.valueOf(wiType));
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvName.setText(getValue(dr, "GOODSNAME", "").toString());
        tvValue.setText("未执行：" + fmt(dr, "NOEXECNUM"));
        tvDetail.setText(getValue(dr, "BILLDATE", "") + "  " + getValue(dr, "BILLNO", "") + "  " + getValue(dr, "CLIENTNAME", "")
                + "\n订货：" + fmt(dr, "NUM") + getValue(dr, "UNIT", "") + "  已执行：" + fmt(dr, "EXECNUM"));
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        return "订货：" + setFormatValue("NUM", sum(dtv, "NUM")) + "  已执行：" + setFormatValue("EXECNUM", sum(dtv, "EXECNUM"))
                + "  未执行：" + setFormatValue("NOEXECNUM", sum(dtv, "NOEXECNUM"));
    }
}
