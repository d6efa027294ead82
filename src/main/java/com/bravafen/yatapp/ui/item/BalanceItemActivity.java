package com.bravafen.yatapp.ui.item;

import com.mitanex.dataabstract.data.DataTable;
import com.bravafen.yatapp.base.BaseActivity;

/**
 * 余额抵冲单（结销）：资金账户金额对话框（FundMoneyDlg）读写其单据ID、单据类型和收付款明细
 */
public class BalanceItemActivity extends BaseActivity {
    private long wiBillId;
    private int wiBillType;
    private DataTable dtBillPay;
    private double wdPayMoney;

    public long getBillId() {
        return wiBillId;
    }

    public int getBillType() {
        return wiBillType;
    }

    public DataTable getDtBillPay() {
        return dtBillPay;
    }

    public void setDtBillPay(DataTable dt, double amt) {
        dtBillPay = dt;
        wdPayMoney = amt;
    }
}
