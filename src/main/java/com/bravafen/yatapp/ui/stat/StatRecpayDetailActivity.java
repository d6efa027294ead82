package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.R;

/**
 * 对账单：一个往来单位在日期范围内的应收款（aoptype 1 收款）或应付款（aoptype 2 付款）与
 * 结销，逐笔列出增加、减少和余额，第一行为期初余额
 */
public class StatRecpayDetailActivity extends StatRecpayActivity {

    @Override
    protected String getStatTitle() {
        return "对账单（" + getOpName() + "款）";
    }

    @Override
    protected String getStatName() {
        return "stat_recpay_detail";
    }

    @Override
    protected int getClientType() {
        return wiOpType == 2 ? 1 : 2; // 付款选供应商，收款选客户
    }

    @Override
    protected boolean isQryOnOpen() {
        return false;
    }

    @Override
    protected boolean checkFilter() {
        if (wlClientId == 0) {
            Toast.makeText(mContext, R.string.stat_noclient, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvValue.setText("余额：" + fmt(dr, "BALANCEMONEY"));
        if ((Integer) getValue(dr, "ROWKIND", 1) == 0) { // 期初
            tvName.setText("期初余额");
            tvDetail.setText("");
        } else {
            tvName.setText(getValue(dr, "BILLDATE", "") + "  " + getValue(dr, "BILLNO", ""));
            tvDetail.setText(getValue(dr, "PAYTYPE", "") + "  增加：" + fmt(dr, "ADDMONEY") + "  减少：" + fmt(dr, "SUBMONEY"));
        }
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        Object oEnd = dtv.getCount() == 0 ? 0.0 : getValue(dtv.getRow(dtv.getCount() - 1), "BALANCEMONEY", 0.0);
        return "增加：" + setFormatValue("MONEY", sum(dtv, "ADDMONEY")) + "  减少：" + setFormatValue("MONEY", sum(dtv, "SUBMONEY"))
                + "  期末余额：" + setFormatValue("MONEY", oEnd);
    }
}
