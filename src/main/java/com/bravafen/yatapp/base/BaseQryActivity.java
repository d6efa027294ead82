package com.bravafen.yatapp.base;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;

//查询、报表界面的基类：按日期范围查询，并按用户的资金账户权限过滤
public abstract class BaseQryActivity extends BaseDateActivity {

    /**
     * 过滤资金权限：非管理员且启用了账户权限时，只留用户可用的资金账户（pListFundID）的行。
     * 查询结果只读、不回传，故直接删除无权的行，调用者之后再给视图设的过滤条件仍只见有权的行。
     */
    protected void addFundPriList(DataTableView dtv, String fundIdField) {
        if (!PubVarDefine.pbPriFund || "ADMIN".equals(PubVarDefine.psUserRoleCode)) {
            return;
        }
        for (int i = dtv.getCount() - 1; i >= 0; i--) {
            DataRow dr = dtv.getRow(i);
            if (!pAppDataAccess.pListFundID.contains(getValue(dr, fundIdField, 0L))) {
                dr.delete();
            }
        }
    }
}
