package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;

/**
 * 使用类型汇总：日期范围内的应收款（aoptype 1 收款）或应付款（aoptype 2 付款）按类型汇总
 * 笔数、应收（付）、已收（付）、未收（付）金额；已收（付）为截止日期前的结销单所结
 */
public class StatRecpayActivity extends StatReportActivity {
    protected int wiOpType; // 1 收款 2 付款

    @Override
    protected void initValue() {
        wiOpType = getIntent().getIntExtra("aoptype", 1);
    }

    //收或付
    protected String getOpName() {
        return wiOpType == 2 ? "付" : "收";
    }

    @Override
    protected String getStatTitle() {
        return "使用类型汇总（" + getOpName() + "款）";
    }

    @Override
    protected String getStatName() {
        return "stat_recpay";
    }

    @Override
    protected void addParams(DataParameterArray arrParam) {
        addParam(arrParam, "aoptype", String.valueOf(wiOpType));
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvName.setText(getValue(dr, "PAYTYPE", "") + "（" + getValue(dr, "BILLCOUNT", 0) + "笔）");
        tvValue.setText("未" + getOpName() + "：" + fmt(dr, "REMAINMONEY"));
        tvDetail.setText("应" + getOpName() + "：" + fmt(dr, "AGENTMONEY") + "  已" + getOpName() + "：" + fmt(dr, "HAVEDMONEY"));
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        return "应" + getOpName() + "：" + setFormatValue("MONEY", sum(dtv, "AGENTMONEY"))
                + "  已" + getOpName() + "：" + setFormatValue("MONEY", sum(dtv, "HAVEDMONEY"))
                + "  未" + getOpName() + "：" + setFormatValue("MONEY", sum(dtv, "REMAINMONEY"));
    }
}
