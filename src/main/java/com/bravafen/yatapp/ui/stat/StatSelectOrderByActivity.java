package com.bravafen.yatapp.ui.stat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;

/**
 * 订货汇总：日期范围内的订单（ctype 1 购货订单，否则销售订单）按物品或按往来单位汇总
 * 订单张数、数量、金额
 */
public class StatSelectOrderByActivity extends StatReportActivity {
    private static final String[] GROUPBY = {"按物品", "按往来单位"};
    private int wiBillType; // 订单类型：1 购货订单 2 销售订单
    private int wiGroupBy = 1; // 汇总方式：1 按物品 2 按往来单位

    @Override
    protected void initValue() {
        wiBillType = getIntent().getIntExtra("ctype", 0) == 1 ? 1 : 2;
    }

    @Override
    protected void initFilter() {
        showOption("汇总方式：" + GROUPBY[wiGroupBy - 1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setItems(GROUPBY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wiGroupBy = which + 1;
                        tvOption.setText("汇总方式：" + GROUPBY[which]);
                        getData();
                    }
                }).show();
            }
        });
    }

    @Override
    protected String getStatTitle() {
        return wiBillType == 1 ? "订货汇总（购货订单）" : "订货汇总（销售订单）";
    }

    @Override
    protected String getStatName() {
        return "stat_order_sum";
    }

    @Override
    protected void addParams(DataParameterArray arrParam) {
        addParam(arrParam, "abilltype", String.valueOf(wiBillType));
        addParam(arrParam, "agroupby", String.valueOf(wiGroupBy));
    }

    @Override
    protected void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail) {
        tvName.setText(getValue(dr, "GROUPNAME", "").toString());
        tvValue.setText(fmt(dr, "SUMMONEY"));
        tvDetail.setText(getValue(dr, "BILLCOUNT", 0) + "张订单  数量：" + fmt(dr, "NUM"));
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        return "数量合计：" + setFormatValue("NUM", sum(dtv, "NUM")) + "  金额合计：" + setFormatValue("SUMMONEY", sum(dtv, "SUMMONEY"));
    }
}
