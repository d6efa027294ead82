package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;

/**
 * 经营数据：日期范围内（未红冲）的销售、销售退货、采购、采购退货单和正常的收款、付款单，
 * 各项的张数与金额；合计为销售、采购、收付的净额
 */
public class StatBusiDataActivity extends StatReportActivity {

    @Override
    protected String getStatTitle() {
        return "经营数据";
    }

    @Override
    protected String getStatName() {
        return "stat_busi_data";
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvName.setText(getValue(dr, "ITEMNAME", "").toString());
        tvValue.setText(fmt(dr, "MONEY"));
        tvDetail.setText(getValue(dr, "BILLCOUNT", 0) + "张");
    }

    //某项（ITEMNO）的金额
    private double getMoney(DataTableView dtv, int itemNo) {
        for (int i = 0; i < dtv.getCount(); i++) {
            DataRow dr = dtv.getRow(i);
            if ((Integer) getValue(dr, "ITEMNO", 0) == itemNo) {
                return (Double) getValue(dr, "MONEY", 0.0);
            }
        }
        return 0;
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        return "销售净额：" + setFormatValue("MONEY", getMoney(dtv, 1) - getMoney(dtv, 2))
                + "  采购净额：" + setFormatValue("MONEY", getMoney(dtv, 3) - getMoney(dtv, 4))
                + "  收付净额：" + setFormatValue("MONEY", getMoney(dtv, 5) - getMoney(dtv, 6));
    }
}
