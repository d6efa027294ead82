/*
 * Collects extra query conditions for a statement query (department, handling user, client,
 * accounting project, a normal-state-only flag and a date range) and returns them to the calling
 * screen. onCreate builds the views, the toolbar and the pickers in that order. Department and
 * client are chosen in other activities, whose result rows are read in onActivityResult; handling
 * user and project are chosen in dialogs that fill the views directly. Each view's tag holds the
 * chosen value. btnQryClick turns every non-null tag into an "and m.…" clause and sends the
 * clauses and dates back through setResult.
 */
package com.bravafen.yatapp.ui.stat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseDateActivity;
import com.bravafen.yatapp.bean.CliType;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.dataDialog.SelDataDialog;
import com.bravafen.yatapp.dataDialog.SetValue;
import com.bravafen.yatapp.dataDialog.UserDialog;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;
import com.bravafen.yatapp.utils.PubDbFunc;

import java.text.ParseException;

/**
 * 更多查询条件
 */
public class StatMSubjectActivityMore extends BaseDateActivity {
    /**
     * Set only in onActivityResult from the "childtype" extra; it decides whether the department
     * tag is used with "in" or with "=".
     */
    private boolean wbChildType; // 是否查询下级部门的单据
    private TextView tvDept;
    private TextView tvBusiuser;
    private TextView tvClient;
    private TextView tvProject;
    private CheckBox cbState;
    /**
     * Copied from the checkbox on each query, and also sent back as "strShowAll".
     */
    private boolean wbSearchState = false; // 是否只查询正常状态的单据

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statmoneyqry_more);
        initView();
        initToolBar();
        initListener();
    }


    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        txtTitle.setText("更多查询");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.tb_menu2));
        ActionBar actionBar = getSupportActionBar();
        //设置不显示默认标题
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        // 原把日期格式设为 GMT：日期选择框（按本机时区）选的日子在东八区早上8点前显示为前一天，已删去
        tvBeginD = (TextView) findViewById(R.id.tv_BeginDate);
        tvEndD = (TextView) findViewById(R.id.tv_EndDate);
        spDate = (ImageView) findViewById(R.id.date_select);
        tvDept = (TextView) findViewById(R.id.tv_dept);
        tvBusiuser = (TextView) findViewById(R.id.tv_busiuser);
        tvClient = (TextView) findViewById(R.id.tv_client);
        // 判断用户权限控制是否可以看到 CLIENTNAME 信息
        if (PubVarDefine.pbUserPrifield
                && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, "TFMGOODSQUERY@G1", "CLIENTNAME", true)) {
            // When user field privileges are on and CLIENTNAME is not allowed for this query, the
            // password input type masks the client name, so the chosen client is shown hidden.
            tvClient.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        tvProject = (TextView) findViewById(R.id.tv_project);
        cbState = (CheckBox) findViewById(R.id.ckisstop);
    }

    private void initListener() {
        // 设置时间
        initDate();
        // The department picker's result comes back through onActivityResult, not through this
        // listener.
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TreeTypeActivity.class);
                intent.putExtra("dataname", "选择部门");
                startActivityForResult(intent, PubVarDefine.requestCode_dept);
            }
        });
        tvBusiuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog writes the name as text and the ID as tag; btnQryClick reads only the
                // tag.
                new UserDialog(mContext, new SetValue() {
                    @Override
                    public void setValueText(CliType cliType) {
                        tvBusiuser.setText(cliType.getName());
                        tvBusiuser.setTag(cliType.getID());
                    }
                }, "选择经手人").show();
            }
        });
        tvClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelClientActivity.class);
                intent.putExtra("type", 0);
                // The result arrives in onActivityResult under resultCode_client.
                startActivityForResult(intent, PubVarDefine.requestCode_client);
            }
        });
        tvProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelDataDialog(mContext, "核算项目", new GetData() {
                    @Override
                    public void getDataRow(DataRow dataRow) {
                        // A null row leaves the previous project choice in place. Text and tag
                        // both hold DATA2, so the query matches the project by name, not by ID.
                        if (dataRow != null) {
                            tvProject.setText(dataRow.getField("DATA2").toString());
                            tvProject.setTag(dataRow.getField("DATA2").toString());
                        }
                    }
                });

            }
        });

    }

    /**
     * Checks the date range, builds the where fragment from the views' tags, and returns it
     * together with the dates before finishing.
     */
    public void btnQryClick(View view) throws ParseException {
        try {
            strBeginD = tvBeginD.getText().toString();
            strEndD = format.format(dateUntil.getEndDay(format.parse(tvEndD.getText().toString())));
            // The end date first goes through dateUntil.getEndDay. It must then be strictly after
            // the begin date; otherwise a toast is shown and the screen stays open.
            if (!format.parse(strEndD).after(format.parse(strBeginD))) {
                Toast.makeText(this, getResources().getText(R.string.date_error), Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (ParseException e) {
            // An unparsable date ends the click silently, and nothing is returned.
            return;
        }
        // 是否只查询正常状态的单据
        if (cbState.isChecked()) {
            wbSearchState = true;
        } else {
            wbSearchState = false;
        }

        // where 语句备用
        String stwhere = "";
        String strBusi = "";
        String strClient = "";
        String strbus = "";
        String strState = "";
        String strProj = "";
        // 获取开始结束日期
        strBeginD = tvBeginD.getText().toString();
        strEndD = format.format(dateUntil.getEndDay(format.parse(tvEndD.getText().toString())));
        // Only views with a non-null tag add a clause. With no selections at all, the returned
        // "where" is an empty string.
        if (tvDept.getTag() != null) {
            if (wbChildType) {//包含下级部门
                // The "ids" string is appended unchanged after "in", so it must already be in SQL
                // list form.
                strBusi = " and  m.DEPTID  in " + tvDept.getTag();
            } else {
                strBusi = " and  m.DEPTID =" + tvDept.getTag();
            }

        }
        if (tvClient.getTag() != null) {//客户
            // IDs are appended unquoted, as numbers.
            strClient = " and m.CLIENTID=" + tvClient.getTag();
        }
        if (tvBusiuser.getTag() != null) {//经手人
            strbus = " and m.BUSIUSERID=" + tvBusiuser.getTag();
        }
        if (wbSearchState) { // 只查询正常状态的单据
            strState = " and (m.STATE = 0 or m.STATE is null)";
        }
        if (tvProject.getTag() != null) {
            // 项目名称中的单引号需转义
            strProj = " and m.projectname='" + String.valueOf(tvProject.getTag()).replace("'", "''") + "'";
        }

        // Each clause starts with " and ", so the result continues an existing condition rather
        // than forming a full where clause.
        stwhere = strBusi + strClient + strbus + strState + strProj;
        if (stwhere != null) {
            Intent it = new Intent();
            it.putExtra("where", stwhere).putExtra("strBeginda", strBeginD).putExtra("strEndda", strEndD)
                    .putExtra("strShowAll", wbSearchState ? 1 : 0);
            this.setResult(PubVarDefine.resultCode_qrymore, it);
            this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode. The chosen row is read from
        // pAppDataAccess.getTypeRow() rather than from the intent.
        switch (resultCode) {
            case PubVarDefine.resultCode_tree:
                DataRow drType = pAppDataAccess.getTypeRow();
                tvDept.setText((String) getValue(drType, "DATA2", ""));
                // This must be set before btnQryClick runs, because it picks between the ids list
                // and the single ID.
                wbChildType = data.getBooleanExtra("childtype", false);
                if (wbChildType) {//包含下级部门
                    tvDept.setTag(data.getStringExtra("ids"));
                } else {
                    // -1 is the fallback ID when the row has no ID.
                    tvDept.setTag((Long) getValue(drType, "ID", -1));
                }
                break;
            case PubVarDefine.resultCode_client:
                DataRow drCli = pAppDataAccess.getTypeRow();
                tvClient.setText(getValue(drCli, "CLIENTNAME", "").toString());
                // The raw ID field becomes the tag used in the CLIENTID clause.
                tvClient.setTag(drCli.getField("ID"));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
