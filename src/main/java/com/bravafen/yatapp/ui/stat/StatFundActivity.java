package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;

/**
 * 资金明细（对账单）：日期范围内各资金账户（用户可用的、未关闭的）的收付款逐笔列出，
 * 每个账户先列期初余额，各笔后为余额
 */
public class StatFundActivity extends StatReportActivity {
    protected long wlFundId = 0; // 资金账户ID，0 为全部账户

    @Override
    protected String getStatTitle() {
        return "资金明细";
    }

    @Override
    protected String getStatName() {
        return "stat_fund_detail";
    }

    @Override
    protected void addParams(DataParameterArray arrParam) {
        addParam(arrParam, "afundid", String.valueOf(wlFundId));
    }

    @Override
    protected void onDataLoaded(DataTableView dtv) {
        addFundPriList(dtv, "FUNDID");//过滤资金权限
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        if ((Integer) getValue(dr, "ROWKIND", 1) == 0) { // 期初
            tvName.setText(getValue(dr, "FUNDNAME", "") + "  期初余额");
            tvValue.setText(fmt(dr, "BALANCEMONEY"));
            tvDetail.setText("");
        } else {
            tvName.setText(getValue(dr, "BILLDATE", "") + "  " + getValue(dr, "BILLNO", ""));
            tvValue.setText((Double) getValue(dr, "INMONEY", 0.0) != 0 ? "收入：" + fmt(dr, "INMONEY") : "支出：" + fmt(dr, "OUTMONEY"));
            tvDetail.setText(getValue(dr, "FUNDNAME", "") + "  " + getValue(dr, "CLIENTNAME", "") + "  "
                    + getValue(dr, "SUMMARY", "") + "  余额：" + fmt(dr, "BALANCEMONEY"));
        }
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        return "收入合计：" + setFormatValue("MONEY", sum(dtv, "INMONEY")) + "  支出合计：" + setFormatValue("MONEY", sum(dtv, "OUTMONEY"));
    }
}
