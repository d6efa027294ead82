/*
 * Lists trading units of one type on the shared list screen, sending the user ID and type as
 * server parameters and dropping inactive units with a fixed extra condition. The "more" screen
 * and the unit editor both report back through onActivityResult, which reruns the query with a
 * condition built from what they return.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BaseListActivity;
import com.bravafen.yatapp.ui.item.ClientItemActivity;

import java.util.ArrayList;

/**
 * 往来单位信息："ctype" 为 1 供应商，2 客户，3 物流快递（与 SelClientActivity、ClientItemActivity 相同）；
 * 更多查询（ListClientQryActivityMore）返回查询条件，点击一行打开往来单位档案
 */
public class ListClientQryActivity extends BaseListActivity {
    private String wsCtype; //单位类型

    @Override
    protected void initValue() {
        wsCtype = getIntent().getStringExtra("ctype");
        // A switch on a null String throws, so callers must always pass the "ctype" extra.
        switch (wsCtype) {
            case "1":
                wsTitle = "供应商信息";
                break;
            case "2":
                wsTitle = "客户信息";
                break;
            default:
                wsTitle = "物流快递信息";
                break;
        }
        // The type is part of the form name, e.g. type "2" gives TFMCLIENTQUERY2@G1.
        wsFormName = "TFMCLIENTQUERY" + wsCtype + "@G1";
        wsTableName = "query_clientitem";
        // Keeps only rows whose isvalid is 0 or null.
        wsWhere = " and ( isvalid = 0 or isvalid is null ) ";
    }

    @Override
    protected void setParam(DataParameterArray arrParam) {
        addParam(arrParam, "auserid", pAppDataAccess.fUseritem.getValue().getUserId().toString());
        addParam(arrParam, "actype", wsCtype);
    }

    @Override
    protected Intent getMoreIntent() {
        Intent intent = new Intent(this, ListClientQryActivityMore.class);
        intent.putExtra("ctype", wsCtype);
        return intent;
    }

    @Override
    protected void onItemClick(DataRow row) {
        Intent intent = new Intent(mContext, ClientItemActivity.class);
        intent.putExtra("clientid", (long) row.getField("ID"));
        intent.putExtra("ctype", wsCtype);
        startActivityForResult(intent, PubVarDefine.requestCode_clientitem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case PubVarDefine.resultCode_client: //更多查询
                // The more screen hands back a ready condition string, which goes straight to qry.
                qry(data.getStringExtra("selectCode"));
                break;
            case PubVarDefine.resultCode_clientitem: //修改后只列出改过的单位
                // Builds an OR of the returned IDs, e.g. 5 and 9 give " and ( Id=5 or Id=9 )"; a
                // missing or empty list leaves the list as it is.
                ArrayList<String> arrayId = data.getStringArrayListExtra("idlist");
                if (arrayId != null && arrayId.size() > 0) {
                    StringBuilder sb = new StringBuilder(" and (");
                    for (int i = 0; i < arrayId.size(); i++) {
                        sb.append(i == 0 ? " Id=" : " or Id=").append(arrayId.get(i));
                    }
                    qry(sb.append(" )").toString());
                }
                break;
        }
        // The base class still receives every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
