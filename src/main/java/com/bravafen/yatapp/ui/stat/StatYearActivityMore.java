/*
 * Collects filters for a yearly sales summary and returns them to the caller as an SQL where
 * clause. The "type" extra sets wiType: 1 offers a department tree picker, 3 a client picker, and
 * 2 hides the selector row. Each picker answers through onActivityResult, which stores the choice
 * in tvType's text and tag. qry reads that tag, the year and the check boxes, builds the clause,
 * passes it back with setResult and closes the screen.
 */
package com.bravafen.yatapp.ui.stat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.dataDialog.YearDlg;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;

import java.util.Calendar;

/**
 *描述：多功能销售汇总界面
 */
public class StatYearActivityMore extends BaseActivity{
    private TextView tvDate;
    private TextView tvType,tvTypeName; //部们  客户
    private CheckBox ckType6,ckType8;
    private CheckBox ckStat2; //只录入的
    private LinearLayout layType;
    /**
     * Read once from the launching Intent; values other than 1, 2 and 3 set up no picker, so the
     * tag stays null and no department or client filter is added.
     */
    private int wiType=0;   //1.部们  2.  3.客户
    /**
     * Set only by the tree picker result; it decides whether tvType's tag holds an "ids" string or
     * a single numeric ID.
     */
    private boolean wbChildType=false;//是否包子类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_year_more);
        // Must run before initView, whose switch reads wiType.
        initValue();
        initToolBar();
        initView();
    }
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle=(TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        tvTitle.setText("销售年度汇总明细");
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    private void initView() {
        tvDate=(TextView) findViewById(R.id.tv_year);
        // Defaults to the current year; qry later parses this text as an int.
        tvDate.setText("" + Calendar.getInstance().get(Calendar.YEAR));
        tvType=(TextView) findViewById(R.id.tv_type);
        tvTypeName=(TextView) findViewById(R.id.tv_typename);
        layType=(LinearLayout) findViewById(R.id.lay_type);
        ckType6=(CheckBox) findViewById(R.id.cb_btype6);
        ckType8=(CheckBox) findViewById(R.id.cb_btype8);
        ckStat2=(CheckBox) findViewById(R.id.cb_bstat1);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the shown year as its starting value and writes the chosen year
                // back into tvDate.
                new YearDlg(mContext, new SetText() {
                    @Override
                    public void setText(String tex) {
                        tvDate.setText(tex);
                    };
                },tvDate.getText().toString());
            }
        });
        switch (wiType){
            case 1:
                tvTypeName.setText("选择部门");
                tvType.setHint("点击请选择部门");
                tvType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,TreeTypeActivity.class);
                        intent.putExtra("dataname", "选择部门");
                        startActivityForResult(intent,PubVarDefine.requestCode_dept);
                    }
                });
                break;
            case 2:
                layType.setVisibility(View.GONE);
                break;
            case 3:
                tvTypeName.setText("选择客户");
                tvType.setHint("点击请选择客户");
                tvType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext,SelClientActivity.class);
                        intent.putExtra("ctype", 0);
                        // Passes the client already chosen, if any, to the picker.
                        if(tvType.getTag()!=null)
                            intent.putExtra("clientId", (long)tvType.getTag());
                        startActivityForResult(intent, PubVarDefine.requestCode_client);
                    }
                });
                break;
        }
    }

    private void initValue() {
        wiType=getIntent().getIntExtra("type", 0);
    }

    public void qry(View view){
        // parseInt throws on non-numeric text; the field only ever holds the default year or text
        // written back by YearDlg.
        int iyear=Integer.parseInt(tvDate.getText().toString());
        // This limits bills to the chosen year. For 2023 the bounds are '2023-01-01' (included) and
        // '2024-01-01'.
        StringBuilder strSqlWhere=new StringBuilder("where b.billdate>='"+iyear+"-01-01'and b.billdate<'"+(iyear+1)+"-01-01'");
        // A null tag means nothing was picked, so bills of every department or client are
        // included.
        if(tvType.getTag()!=null){
            switch (wiType) {
                case 1://部门
                    if(wbChildType){//包括子类
                        // The tag is the "ids" string from the tree picker, appended verbatim
                        // after "in".
                        strSqlWhere.append(" and b.deptid in "+tvType.getTag());
                    }else{//不包括子类
                        strSqlWhere.append(" and b.deptid="+tvType.getTag());
                    }
                    break;
                case 3://客户
                    strSqlWhere.append(" and b.clientid="+tvType.getTag());
                    break;
            }
        }
        // For example, with year 2023, department tag 15 without sub-types, both boxes ticked and
        // ckStat2 unticked, the clause becomes "where b.billdate>='2023-01-01'and
        // b.billdate<'2024-01-01' and b.deptid=15 and b.billtype in(6,8) and b.state=2".
        if(ckType6.isChecked()&&ckType8.isChecked()){
            strSqlWhere.append(" and b.billtype in(6,8)");
        }else if(ckType6.isChecked()){
            strSqlWhere.append(" and b.billtype=6");
        }else if(ckType8.isChecked()){
            strSqlWhere.append(" and b.billtype=8");
        }else{
            // With neither bill type ticked, no result is set and the screen stays open.
            Toast.makeText(mContext, "必须选择至少一个单据类型，才能进行查询", Toast.LENGTH_SHORT).show();
            return;
        }
        if(ckStat2.isChecked()){
            // When ticked, bills in state 1 are included alongside state 2; otherwise only state
            // 2.
            strSqlWhere.append(" and b.state in(1,2)");
        }else{
            strSqlWhere.append(" and b.state=2");
        }
        Intent intent=new Intent();
        intent.putExtra("where", strSqlWhere.toString());
        // The year is returned separately as an Integer, next to the clause.
        intent.putExtra("year", Integer.valueOf(tvDate.getText().toString()));
        setResult(PubVarDefine.resultCode_qrymore,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The client picker is matched on its result code 20 and the department picker on its
        // result code 110. Both read the chosen row from pAppDataAccess.getTypeRow(), not from the
        // returned Intent.
        switch (resultCode) {
            case PubVarDefine.resultCode_client:
                DataRow drRowClient=pAppDataAccess.getTypeRow();
                tvType.setText(drRowClient.getField("CLIENTNAME").toString());
                tvType.setTag(drRowClient.getField("ID"));
                break;
        }
        // A second switch on the same result code; only the case that matches the code changes
        // tvType.
        switch (resultCode) {
            case PubVarDefine.resultCode_tree:
                DataRow dataRow=pAppDataAccess.getTypeRow();
                tvType.setText((String)getValue(dataRow,"DATA2",""));
                // Unlike the client case, this branch reads the returned Intent for "childtype"
                // and "ids", so data must not be null here.
                wbChildType=data.getBooleanExtra("childtype", false);
                if(wbChildType){
                    tvType.setTag(data.getStringExtra("ids"));
                }else{
                    // getValue falls back to -1 when the row has no ID, which qry would then
                    // append as "b.deptid=-1".
                    tvType.setTag((long)getValue(dataRow, "ID",-1));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
