package com.bravafen.yatapp.ui.fund;

import android.content.Intent;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BaseListActivity;
import com.bravafen.yatapp.ui.item.BalanceItemActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.ShowDialog;

/**
 * 结销单列表："type" 0 结算期初、1 应收期初、2 应付期初、3 结算余额、4 费用余额，依次为单据类型 53、54、55、56、72
 * （BalanceItemActivity 的应收 54、56，应付 53、55、72）；点击一行或【新增】打开结销单，保存后刷新
 */
public class ListBalanceActivity extends BaseListActivity {
    private int wiType;

    @Override
    protected void initValue() {
        wiType = getIntent().getIntExtra("type", 0);
        setBillType(wiType == 4 ? 72 : 53 + wiType);
        wsTitle = new String[]{"结算期初", "应收期初", "应付期初", "结算余额", "费用余额"}[wiType];
        wsFormName = "TFMBILLQUERY@G1";
        wsTableName = "query_billitem";
        wbAdd = true;
    }

    @Override
    protected void onItemClick(DataRow row) {
        openBalance((long) row.getField("ID"));
    }

    @Override
    protected void onAdd() {
        if (PubDbFunc.getFuncRightByUser(pAppDataAccess.fdtUserPriFunc, "NEWIN", 3101 + wiType)) {
            openBalance(0L);
        } else {
            ShowDialog.showMsgDlg(mContext, "您没有新增权限，请与系统管理员联系！");
        }
    }

    private void openBalance(long billId) {
        Intent intent = new Intent(mContext, BalanceItemActivity.class);
        intent.putExtra("billtype", wiBillType);
        intent.putExtra("billid", billId);
        startActivityForResult(intent, PubVarDefine.requestCode_balanceitem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PubVarDefine.resultCode_balanceitem) { //结销单已保存
            qry(wsWhere);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
