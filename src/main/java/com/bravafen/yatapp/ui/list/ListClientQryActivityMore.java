/*
 * Collects search criteria for trading-unit records and returns them to the calling screen as a
 * SQL condition fragment. A category can be chosen through TreeTypeActivity. onActivityResult
 * stores the chosen category's label in tvType's text, its id or id list in tvType's tag, and the
 * child-category choice in wbChildType. selectWhere reads that state together with the text fields
 * and the stop checkbox. It builds the fragment, returns it as a result and finishes the activity.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;

/**
 * 往来单位档案更多查询 Activity
 */
public class ListClientQryActivityMore extends BaseActivity {
    private EditText etName;//往来单位名称
    private EditText etCode;//往来单位编码
    private EditText etPhone;//联系电话
    private EditText etAddre;//地址
    private EditText etMan;//联系人
    private EditText etMoble;//手机
    private TextView tvType;//往来单位类别
    /**
     * Set from the "ctype" extra in onCreate. The value "3" switches the category picker's title.
     */
    private String wsCtype;//单位类型
    /**
     * Selects how tvType's tag is read: true means an id string used after "in", false means a
     * single Long compared with "=".
     */
    private boolean wbChildType;//是否查询下级类别
    private CheckBox cbStop;//是否显示已停用单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_clientqry_more);
        wsCtype = getIntent().getStringExtra("ctype");
        initToolbar();
        initView();
    }

    //初始化Toolbar
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("更多查询");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //初始化控件
    private void initView() {
        etName = (EditText) findViewById(R.id.edt_que_name);
        etCode = (EditText) findViewById(R.id.edt_que_code);
        etAddre = (EditText) findViewById(R.id.edt_que_addre);
        etMan = (EditText) findViewById(R.id.edt_que_man);
        etPhone = (EditText) findViewById(R.id.edt_que_phone);
        etMoble = (EditText) findViewById(R.id.edt_que_moble);
        tvType = (TextView) findViewById(R.id.tv_que_type);
        cbStop = (CheckBox) findViewById(R.id.cb_stop);
    }

    //单位类别监听
    public void clienttype(View view) {
        Intent datatypeint = new Intent(this, TreeTypeActivity.class);
        if (wsCtype.equals("3")) {
            datatypeint.putExtra("dataname", "物流快递类别");
        } else {
            datatypeint.putExtra("dataname", "往来单位类别");
        }
        startActivityForResult(datatypeint, PubVarDefine.requestCode_clienttype);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case PubVarDefine.resultCode_tree:
                if (requestCode == PubVarDefine.requestCode_clienttype) {
                    // The selected row is read from the shared data access object, not from the
                    // result intent.
                    DataRow row = pAppDataAccess.getTypeRow();
                    tvType.setText((String) getValue(row, "DATA2", ""));
                    wbChildType = data.getBooleanExtra("childtype", false);
                    // The tag's type depends on this flag, and selectWhere casts it to match, so
                    // the two must stay in step. Without child categories, the row's ID is stored,
                    // with -1 passed as the default.
                    if (wbChildType)
                        tvType.setTag(data.getStringExtra("ids"));
                    else
                        tvType.setTag((Long) getValue(row, "ID", -1));
                }
                break;
            // A plain list pick stores the "id" extra (default 0) and clears the child flag, so
            // selectWhere uses "=".
            case PubVarDefine.resultCode_treelist:
                tvType.setText(data.getStringExtra("name"));
                tvType.setTag(data.getLongExtra("id", 0));
                wbChildType = false;
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //转义单引号，防止拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubles each single quote so that it stays inside the quoted literal, e.g. O'Neil
        // becomes O''Neil.
        return value.replace("'", "''");
    }

    //查询条件
    public void selectWhere(View v) {
        String mvsName = escapeSql(etName.getText().toString());
        String mvsAdd = escapeSql(etAddre.getText().toString());
        String mvsCode = escapeSql(etCode.getText().toString());
        String mvsCmar = escapeSql(etMan.getText().toString());
        String mvsPhone = escapeSql(etPhone.getText().toString());
        String mvsMoble = escapeSql(etMoble.getText().toString());
        // The leading "1=1" lets every later condition begin with " and ". With no filters entered
        // and the box checked, the result is " and ( 1=1 )". The fragment starts with "and", so it
        // must be appended to an existing condition.
        StringBuilder lvsWhere = new StringBuilder(" and ( 1=1 ");
        // The category filter applies only when a label has been chosen.
        if (!tvType.getText().toString().equals("")) {
            if (wbChildType) {
                lvsWhere.append(" and clienttype in " + tvType.getTag());
            } else {
                lvsWhere.append(" and clienttype = " + (long) tvType.getTag());
            }
        }
        if (!TextUtils.isEmpty(mvsName)) {
            // The name matches either column, e.g. ab gives " and (clientname like '%ab%' or
            // clientpym like '%ab%')".
            lvsWhere.append(" and (clientname like '%" + mvsName + "%' " + "or clientpym like " + "'%" + mvsName + "%')");
        }
        if (!TextUtils.isEmpty(mvsCode)) {
            lvsWhere.append(" and clientcode like '%" + mvsCode + "%'");
        }
        if (!TextUtils.isEmpty(mvsAdd)) {
            lvsWhere.append(" and address like '%" + mvsAdd + "%' ");
        }
        if (!TextUtils.isEmpty(mvsCmar)) {
            lvsWhere.append(" and linkman like '%" + mvsCmar + "%'");
        }
        if (!TextUtils.isEmpty(mvsPhone)) {
            lvsWhere.append(" and telephone like '%" + mvsPhone + "%' ");
        }
        if (!TextUtils.isEmpty(mvsMoble)) {
            lvsWhere.append(" and mobilephone like '%" + mvsMoble + "%' ");
        }
        // While unchecked, stopped units are excluded by keeping only rows whose isvalid is 0 or
        // null.
        if (!cbStop.isChecked()) {
            lvsWhere.append(" and ( isvalid = 0 or isvalid is null )");
        }
        // Closes the parenthesis opened with "1=1", so that all conditions form one group.
        lvsWhere.append(")");
        Intent intent = new Intent();
        // Returned under "selectCode" with resultCode_client.
        intent.putExtra("selectCode", lvsWhere.toString());
        setResult(PubVarDefine.resultCode_client, intent);
        finish();
    }
}
