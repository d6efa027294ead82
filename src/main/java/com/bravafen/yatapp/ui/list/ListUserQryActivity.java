/*
 * Lists staff on the shared list screen and, when the "more" screen returns its result code, turns
 * the entered name, number, phone and department into extra conditions for a new query.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;

import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BaseListActivity;

/**
 * 员工信息：更多查询（ListUserQryActivityMore）按姓名、编号、手机、部门缩小范围
 */
public class ListUserQryActivity extends BaseListActivity {

    @Override
    protected void initValue() {
        wsTitle = "员工信息";
        wsFormName = "TFMUSERQUERY@G1";
        wsTableName = "query_useritem";
    }

    @Override
    protected Intent getMoreIntent() {
        return new Intent(this, ListUserQryActivityMore.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PubVarDefine.resultCode_user) { //更多查询
            StringBuilder sbWhere = new StringBuilder();
            String strName = escapeSql(data.getStringExtra("name"));
            String strNo = escapeSql(data.getStringExtra("no"));
            String strPhone = escapeSql(data.getStringExtra("phone"));
            // Each text field adds a like '%...%' condition only when non-empty, and deptid only
            // when it is not -1; e.g. name "li" with department 3 gives " and username like '%li%'
            // and deptid = 3".
            long wlDeptId = data.getLongExtra("deptid", -1);
            if (!strName.equals("")) {
                sbWhere.append(" and username like '%" + strName + "%'");
            }
            if (!strNo.equals("")) {
                sbWhere.append(" and userno like '%" + strNo + "%'");
            }
            if (!strPhone.equals("")) {
                sbWhere.append(" and mobilephone like '%" + strPhone + "%'");
            }
            if (wlDeptId != -1) {
                sbWhere.append(" and deptid = " + wlDeptId);
            }
            qry(sbWhere.toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
