/*
 * Configures the shared list screen for fund accounts, restricting rows through getItemWhere with
 * the fund-permission flag and the user's permitted fund ID list.
 */
package com.bravafen.yatapp.ui.list;

import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 账户信息：资金账户及其余额（启用账户权限时只列有权限的账户）
 */
public class ListFundQryActivity extends BaseListActivity {

    @Override
    protected void initValue() {
        wsTitle = "账户信息";
        wsFormName = "TFMFUNDQUERY@G1";
        wsTableName = "query_funditem";
        wsWhere = getItemWhere(PubVarDefine.pbPriFund, pAppDataAccess.pListFundID);
    }
}
