package com.bravafen.yatapp.ui.stat;

import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 销售排行：日期范围内（未红冲）的销售单（减退货单）按客户（type 1 客户销售排行）或按物品
 * （type 2 物品销售排行）汇总，按金额从高到低；type 0 客户销量降低：与之前同样天数的上期相比
 * 销售额降低的客户，按降低额从多到少
 */
public class StatSaleDerateActivity extends StatReportActivity {

    @Override
    protected String getStatTitle() {
        switch (wiType) {
            case 0:
                return "客户销量降低";
            case 2:
                return "物品销售排行";
            default:
                return "客户销售排行";
        }
    }

    @Override
    protected String getStatName() {
        return "stat_sale_rank";
    }

    @Override
    protected void addParams(DataParameterArray arrParam) {
        addParam(arrParam, "atype", String.valueOf(wiType));
        addParam(arrParam, "aprevdate", getPrevDate());
    }

    // 上期的开始日期：开始日期之前，与本期同样的天数（排行不比上期，即为开始日期）
    private String getPrevDate() {
        if (wiType != 0) {
            return strBeginDate;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(strBeginDate));
            long lDays = Math.round((format.parse(strEndDate).getTime() - c.getTimeInMillis()) / (24 * 3600 * 1000.0)); // 本期天数
            c.add(Calendar.DATE, (int) -lDays);
            return format.format(c.getTime());
        } catch (ParseException e) {
            return strBeginDate;
        }
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvName.setText((position + 1) + ". " + getValue(dr, "GROUPNAME", ""));
        tvValue.setText(fmt(dr, "SUMMONEY"));
        if (wiType == 0) {
            tvDetail.setText("上期：" + fmt(dr, "PREVMONEY") + "  降低："
                    + setFormatValue("MONEY", (Double) getValue(dr, "PREVMONEY", 0.0) - (Double) getValue(dr, "SUMMONEY", 0.0)));
        } else {
            tvDetail.setText("数量：" + fmt(dr, "NUM"));
        }
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        if (wiType == 0) {
            return "本期合计：" + setFormatValue("MONEY", sum(dtv, "SUMMONEY")) + "  上期合计：" + setFormatValue("MONEY", sum(dtv, "PREVMONEY"));
        }
        return "数量合计：" + setFormatValue("NUM", sum(dtv, "NUM")) + "  金额合计：" + setFormatValue("MONEY", sum(dtv, "SUMMONEY"));
    }
}
