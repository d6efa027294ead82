package com.bravafen.yatapp.ui.stat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金账户日记账：一个资金账户（可选用户可用的、未关闭的账户，缺省为第一个）在日期范围内的
 * 期初余额、逐笔收付款及余额、期末余额
 */
public class StatFundDetailActivity extends StatFundActivity {
    private List<Long> listFundId = new ArrayList<Long>(); // 可选的账户
    private List<String> listFundName = new ArrayList<String>();

    @Override
    protected void initFilter() {
        DataTable fdtFund = pAppDataAccess.fdtFund;
        for (int i = 0; i < fdtFund.getRows().getCount(); i++) {
            DataRow drFund = fdtFund.getRows().getRow(i);
            Long lId = (Long) getValue(drFund, "ID", 0L);
            if ((Short) getValue(drFund, "STATE", (short) 0) != 0) { // 关闭的账户
                continue;
            }
            if (PubVarDefine.pbPriFund && !"ADMIN".equals(PubVarDefine.psUserRoleCode)
                    && !pAppDataAccess.pListFundID.contains(lId)) { // 无权的账户
                continue;
            }
            listFundId.add(lId);
            listFundName.add(getValue(drFund, "FUNDNAME", "").toString());
        }
        if (listFundId.size() > 0) {
            wlFundId = listFundId.get(0);
        }
        showOption("资金账户：" + (listFundId.size() > 0 ? listFundName.get(0) : ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setItems(listFundName.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wlFundId = listFundId.get(which);
                        tvOption.setText("资金账户：" + listFundName.get(which));
                        getData();
                    }
                }).show();
            }
        });
    }

    @Override
    protected String getStatTitle() {
        return "资金账户日记账";
    }

    @Override
    protected boolean checkFilter() {
        return wlFundId != 0;
    }

    @Override
    protected String getTotalText(DataTableView dtv) {
        double dBegin = 0;
        for (int i = 0; i < dtv.getCount(); i++) {
            if ((Integer) getValue(dtv.getRow(i), "ROWKIND", 1) == 0) {
                dBegin = dBegin + (Double) getValue(dtv.getRow(i), "BALANCEMONEY", 0.0);
            }
        }
        double dIn = sum(dtv, "INMONEY");
        double dOut = sum(dtv, "OUTMONEY");
        return "期初：" + setFormatValue("MONEY", dBegin) + "  收入：" + setFormatValue("MONEY", dIn)
                + "  支出：" + setFormatValue("MONEY", dOut) + "  期末：" + setFormatValue("MONEY", dBegin + dIn - dOut);
    }
}
