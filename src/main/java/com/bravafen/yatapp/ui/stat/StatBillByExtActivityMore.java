package com.bravafen.yatapp.ui.stat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseQryActivity;
import com.bravafen.yatapp.dataDialog.BillTypeDialog;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.ui.sel.SelClientActivity;

import java.text.ParseException;

/**
 * 出入库单据的查询条件：日期范围、单据类型（BillTypeDialog）、往来单位（SelClientActivity）。
 * 由 StatBillByExtActivity 打开时以 80 返回条件；由功能菜单打开（3316 挂账单明细，type 4）时，
 * 按条件打开报表 StatBillByExtActivity
 */
public class StatBillByExtActivityMore extends BaseQryActivity {
    private int wiType; // 报表类型：4 挂账单明细
    private TextView tvBillType;
    private TextView tvClient;
    private int wiBillType = 0; // 单据类型，0 为全部
    private String wsBillName = "";
    private long wlClientId = 0; // 往来单位ID，0 为全部
    private String wsClientName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_billbyext_more);
        wiType = getIntent().getIntExtra("type", 0);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        txtTitle.setText(wiType == 4 ? "挂账单明细" : "出入库单据查询");
        mToolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        tvBeginD = (TextView) findViewById(R.id.tv_BeginDate);
        tvEndD = (TextView) findViewById(R.id.tv_EndDate);
        spDate = (ImageView) findViewById(R.id.date_select);
        initDate();
        if (getIntent().getStringExtra("beginDate") != null) {
            tvBeginD.setText(getIntent().getStringExtra("beginDate"));
            tvEndD.setText(getIntent().getStringExtra("endDate"));
        }
        tvBillType = (TextView) findViewById(R.id.tv_billtype);
        tvBillType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BillTypeDialog(mContext, new GetData() {
                    @Override
                    public void getDataRow(DataRow row) {
                        if (row == null) { //清除
                            wiBillType = 0;
                            wsBillName = "";
                            tvBillType.setText("");
                        } else {
                            wiBillType = ((Number) row.getField("ID")).intValue();
                            wsBillName = getValue(row, "BILLNAME", "").toString();
                            tvBillType.setText("单据类型：" + wsBillName);
                        }
                    }
                });
            }
        });
        tvClient = (TextView) findViewById(R.id.tv_client);
        tvClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelClientActivity.class);
                intent.putExtra("ctype", 0);
                intent.putExtra("clientId", wlClientId);
                startActivityForResult(intent, PubVarDefine.requestCode_client);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PubVarDefine.resultCode_client) {
            DataRow drClient = pAppDataAccess.getTypeRow();
            wlClientId = (Long) getValue(drClient, "ID", 0L);
            wsClientName = getValue(drClient, "CLIENTNAME", "").toString();
            tvClient.setText("往来单位：" + wsClientName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void qry(View view) {
        try {
            if (format.parse(tvEndD.getText().toString()).before(format.parse(tvBeginD.getText().toString()))) {
                Toast.makeText(mContext, getResources().getText(R.string.date_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", wiType);
        intent.putExtra("beginDate", tvBeginD.getText().toString());
        intent.putExtra("endDate", tvEndD.getText().toString());
        intent.putExtra("billtype", wiBillType);
        intent.putExtra("billname", wsBillName);
        intent.putExtra("clientid", wlClientId);
        intent.putExtra("clientname", wsClientName);
        if (getCallingActivity() != null) { // 报表的更多查询：返回条件
            setResult(PubVarDefine.resultCode_qrymore, intent);
            finish();
        } else { // 功能菜单打开：按条件显示报表
            intent.setClass(mContext, StatBillByExtActivity.class);
            startActivity(intent);
        }
    }
}
