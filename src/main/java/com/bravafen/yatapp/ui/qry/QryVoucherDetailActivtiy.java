/*
 * Configures the shared list screen for voucher entry lines by title, form name and table alone.
 */
package com.bravafen.yatapp.ui.qry;

import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 凭证明细查询：凭证的分录（凭证号、日期、摘要、科目、借贷方金额）
 */
public class QryVoucherDetailActivtiy extends BaseListActivity {

    @Override
    protected void initValue() {
        wsTitle = "凭证明细";
        wsFormName = "TFMQRYVOUCHER@G1";
        wsTableName = "query_voucherdetail";
    }
}
