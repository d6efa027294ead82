/*
 * Shows receipt and payment vouchers between two dates, optionally limited to one fund account,
 * with totals beneath the list. onCreate reads the extras, builds the toolbar and views, and
 * queries at once; the query button repeats the query with the dates on screen. After the server
 * fills the table, rows the user lacks fund permission for are filtered out in a view, and that
 * view feeds both the list adapter and the totals. Tapping a row offers the voucher's approval
 * history or approval steps.
 */
package com.bravafen.yatapp.ui.qry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseQryActivity;
import com.bravafen.yatapp.dataDialog.MoneyItemPauseDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * 收款查询（6305），及资金日（月）报表的查看明细：某一日期范围（某一资金账户）的收付款单
 */
public class QryMoneyActivity extends BaseQryActivity {
    private ListView lvMoney;
    private TextView tvTotal;
    private DataTable dtMoney;
    private DataTableView dtvMoney;
    private boolean wbMoneyDay; // 从资金日（月）报表进入：收付款单都查
    private long wlFundId; // 资金账户ID，0 为全部账户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qry_money);
        // initValue must run first because initToolbar and initView read wbMoneyDay, and getData
        // needs the date views that initView sets up.
        initValue();
        initToolbar();
        initView();
        getData();
    }

    private void initValue() {
        Intent intent = getIntent();
        wbMoneyDay = intent.getBooleanExtra("moneyDay", false);
        wlFundId = intent.getLongExtra("fundId", 0);
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        txtTitle.setText(wbMoneyDay ? "资金明细" : "收款查询");
        mToolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        lvMoney = (ListView) findViewById(R.id.lv_money);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvBeginD = (TextView) findViewById(R.id.tv_BeginDate);
        tvEndD = (TextView) findViewById(R.id.tv_EndDate);
        spDate = (ImageView) findViewById(R.id.date_select);
        // Runs before the report branch, so the dates passed in from the report win over whatever
        // initDate put in the views.
        initDate();
        if (wbMoneyDay) {
            // 报表的截止日期不含当天（次日或下月1日），显示为其前一日
            tvBeginD.setText(getIntent().getStringExtra("beginDate"));
            try {
                Calendar c = Calendar.getInstance();
                // E.g. an end of the 1st of a month shows as the last day of the month before; if
                // endDate fails to parse, the end view keeps its earlier text.
                c.setTime(format.parse(getIntent().getStringExtra("endDate")));
                c.add(Calendar.DATE, -1);
                tvEndD.setText(format.format(c.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        lvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered view the adapter shows, so the row matches what
                // was tapped.
                final DataRow dr = dtvMoney.getRow(position);
                // 查看该单据的审核过程或审核环节
                new AlertDialog.Builder(mContext).setItems(new String[]{"查看审核过程", "查看审核环节"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is 0 or 1, so the dialog gets 1 for the history item and 2
                                // for the steps item; 0 and 1 are the fallbacks given for ID and
                                // MONEYTYPE.
                                new MoneyItemPauseDialog(mContext, null, (Long) getValue(dr, "ID", 0L),
                                        (Integer) getValue(dr, "MONEYTYPE", 1), which + 1);
                            }
                        }).show();
            }
        });
    }

    public void btnQryClick(View view) {
        getData();
    }

    /**
     * 请求服务器
     */
    private void getData() {
        String strBegin = tvBeginD.getText().toString();
        String strEnd;
        try {
            // The end date sent is the one dateUntil.getEndDay returns for the shown end date, not
            // the shown text.
            strEnd = format.format(dateUntil.getEndDay(format.parse(tvEndD.getText().toString())));
            // The query stops with a toast unless that end is strictly after the begin date, and
            // stops silently if either date fails to parse.
            if (!format.parse(strEnd).after(format.parse(strBegin))) {
                Toast.makeText(this, getResources().getText(R.string.date_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            return;
        }
        // A fresh table for each query, so rows from an earlier query are not carried over.
        dtMoney = new DataTable("query_moneyitem");
        DataParameterArray arrParam = new DataParameterArray();
        addParam(arrParam, "abegindate", strBegin);
        addParam(arrParam, "aenddate", strEnd);
        addParam(arrParam, "afundid", String.valueOf(wlFundId));
        // "0" asks for receipts and payments together (report entry); "1" asks for receipts only.
        addParam(arrParam, "amoneytype", wbMoneyDay ? "0" : "1");
        fillTable(dtMoney, arrParam, new Runnable() {
            @Override
            public void run() {
                // The filtered view, not dtMoney, is what the list, the item clicks and the totals
                // read.
                dtvMoney = new DataTableView(dtMoney);
                addFundPriList(dtvMoney, "FUNDID");//过滤资金权限
                setAdapter();
                initTotal();
            }
        });
    }

    /**
     * 收、付款合计
     */
    private void initTotal() {
        DecimalFormat df = new DecimalFormat(PubVarDefine.psFormatMoney);
        double dIn = 0;
        double dOut = 0;
        // MONEYTYPE 1 adds to receipts and any other type to payments, a missing type counting as
        // 1 and missing MONEY as 0.0; e.g. rows 1:100, 2:30, 1:20 show receipts 120, payments 30,
        // 3 items.
        for (int i = 0; i < dtvMoney.getCount(); i++) {
            DataRow dr = dtvMoney.getRow(i);
            if ((Integer) getValue(dr, "MONEYTYPE", 1) == 1) {
                dIn = dIn + (Double) getValue(dr, "MONEY", 0.0);
            } else {
                dOut = dOut + (Double) getValue(dr, "MONEY", 0.0);
            }
        }
        tvTotal.setText("收款合计：" + df.format(dIn) + "  付款合计：" + df.format(dOut) + "（" + dtvMoney.getCount() + "笔）");
    }

    private void setAdapter() {
        lvMoney.setAdapter(new TableListAdapter(mContext, dtvMoney) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row view is inflated only when no recycled one is passed in.
                if (convertView == null)
                    convertView = fInflater.inflate(R.layout.listitem_money, null);
                DataRow dr = fTableView.getRow(position);
                ((TextView) convertView.findViewById(R.id.tv_billno)).setText(getRowValueAsString(dr, "BILLNO", ""));
                ((TextView) convertView.findViewById(R.id.tv_state)).setText(getRowValueAsString(dr, "PHASENAME", ""));
                ((TextView) convertView.findViewById(R.id.tv_date)).setText(getRowValueorDate(dr, "BILLDATE", "")
                        + "  " + getRowValueAsString(dr, "FUNDNAME", ""));
                ((TextView) convertView.findViewById(R.id.tv_client)).setText(getRowValueAsString(dr, "CLIENTNAME", "")
                        + "  " + getRowValueAsString(dr, "SUMMARY", ""));
                ((TextView) convertView.findViewById(R.id.tv_subject)).setText(getRowValueAsString(dr, "SUBJECTTYPENAME", ""));
                ((TextView) convertView.findViewById(R.id.tv_money)).setText(getRowValueAsString(dr, "MONEYTYPENAME", "")
                        + "：" + getFormatValue(dr, "MONEY", Double.class, 0));
                return convertView;
            }
        });
    }
}
