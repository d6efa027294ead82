/*
 * Lists a client's receivable or payable items so one can be picked, and returns the chosen
 * position to the caller. Two async loads run side by side. The form layout rows go into dtForm
 * and dtvForm, and the data rows, filtered by the shared where expression from pAppDataAccess, go
 * into dtData and dtvData. Each success callback sets its flag on the UI thread, and whichever
 * finishes second dismisses the wait dialog and calls setAdapter. The adapter builds each item's
 * text fields from the form rows. A click puts dtvData into pAppDataAccess and finishes with the
 * row position.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataColumn;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustAdapter;
import com.bravafen.yatapp.base.BaseFormActivity;
import com.bravafen.yatapp.tool.ViewHolder;
import com.bravafen.yatapp.widgets.XListView;

import java.util.Arrays;
import java.util.List;

public class ListBanlanceSelActivity extends BaseFormActivity {
    private XListView lvData;
    private DataTableView dtvData;
    private WhereExpression wsDw = null;
    private DataTable dtForm;
    private DataTableView dtvForm;
    private CustAdapter adpBanlance;
    private int wiBillType;
    private DataTable dtData;
    /**
     * wbForm and wbData are written and read only on the UI thread, so the both-loaded check in
     * the two callbacks runs one at a time.
     */
    private boolean wbForm = false;//标志表单界面是否已经正常加载

    private boolean wbData = false; //标志数据是否已经正常加载
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initView();
        // initToolBar must run before openDataForm and openData, because it sets wiBillType and
        // both of them read it.
        initToolBar();
        initData();
        openDataForm();
        openData();
    }

    /**
     * 设置toolbar的属性
     */
    private void initToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);

        Intent intent = getIntent();
        wiBillType = intent.getIntExtra("billtype", 0);

        // Types 54 and 56 get the receivable title and 53, 55 and 72 the payable title. Any other
        // type keeps the layout's title text.
        if (wiBillType == 54) {
            TextView tvTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
            tvTitle.setText("选择应收款");
        } else if (wiBillType == 53)
        {
            TextView tvTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
            tvTitle.setText("选择应付款");
        } else if (wiBillType == 55)
        {
            TextView tvTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
            tvTitle.setText("选择应付款");
        } else if (wiBillType == 56) {
            TextView tvTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
            tvTitle.setText("选择应收款");
        } else if (wiBillType == 72) {
            TextView tvTitle = (TextView) toolBar.findViewById(R.id.toolbar_title);
            tvTitle.setText("选择应付款");
        }

        setSupportActionBar(toolBar); //使用的toolbar的时候调用
        toolBar.setNavigationIcon(R.drawable.tb_back); //设置返回键图标
        toolBar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.tb_menu2));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mWaitDialog.waitDlg2(getResources().getString(R.string.loading));
        lvData = (XListView) findViewById(R.id.lv_ListView);
        lvData.setPullRefreshEnable(false);
        lvData.setPullLoadEnable(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The same where expression limits which RECPAYITEM_CLIENT rows openData fetches.
        wsDw = pAppDataAccess.getDw();
    }

    /**
     * 打开数据表单
     */
    private void openDataForm() {
        dtForm = new DataTable("FORMPROP");
        WhereExpression dwForm;
        // Only type 53 uses the _53 form. Every other type, including 55 and 72, uses the _54
        // layout.
        if (wiBillType == 53) {
            dwForm = getFormDw("TFMSELCLIENTRECPAY_53@G1", "2", "");
        } else {
            dwForm = getFormDw("TFMSELCLIENTRECPAY_54@G1", "2", "");
        }
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtForm, dwForm, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // On failure the flag stays false, so setAdapter never runs, even if the other
                // load succeeds.
                if (fillRequestTask.isCancelled() || fillRequestTask.isFailed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "网络连接异常，请检查后重试！123", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dtvForm = new DataTableView(dtForm);
                            // An empty form only sets the error footer. wbForm is still set, so
                            // the adapter is still built, with no field views.
                            if (dtvForm.getCount() == 0) {
                                //打开表单错误，在footviewText显示错误信息
                                lvData.setFooterText(getString(R.string.error_form));
                            }
                            wbForm = true;
                            // Whichever load finishes second builds the adapter. For example, if
                            // data arrives first, wbData is true but wbForm is false and nothing
                            // happens; when the form arrives, both are true and setAdapter runs.
                            if (wbForm && wbData) {
                                //业务表单布局加载完毕,初始化listAdapter
                                mWaitDialog.dlgDimss();
                                setAdapter();
                            }

                        }
                    });
                }
            }
        }).execute();
    }

    /**
     * 打开数据
     */
    private void openData() {
        dtData = new DataTable("RECPAYITEM_CLIENT");
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtData, wsDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isCancelled() || fillRequestTask.isFailed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This callback already runs on the UI thread, so the inner
                            // runOnUiThread runs its action at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dtvData = new DataTableView(dtData);
                                    // For every type except 72, only rows whose AGENTMONEY differs
                                    // from HAVEDMONEY2 are kept. For example, 500.0 against 200.0
                                    // stays and 500.0 against 500.0 is hidden. Type 72 shows all
                                    // rows.
                                    if (wiBillType != 72) {

                                        dtvData.setFilter(new DataTableView.Filter() {
                                            @Override
                                            public boolean evaluate(DataRow dr) {
                                                // 缺省值原为 0：泛型 getValue 按 Integer 取 Double 金额而抛类型转换异常，改为 0.0
                                                return ((double) getValue(dr, "AGENTMONEY", 0.0)) != (double) getValue(dr, "HAVEDMONEY2", 0.0);
                                            }
                                        });
                                    }

                                    //打开数据，但没有数据，在footviewText显示提示信息
                                    if (dtvData.getCount() == 0) {
                                        lvData.setFooterText(getString(R.string.footerview_null));
                                    }
                                    wbData = true;

                                    if (wbForm && wbData) {
                                        //业务表单布局加载完毕,初始化listAdapter
                                        mWaitDialog.dlgDimss();
                                        setAdapter();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }).execute();
    }

    /**
     * 设置Listview的adapter..
     */

    public void setAdapter() {
        adpBanlance = new CustAdapter(mContext, dtvData, dtvForm) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The field layout is built only for a new item view. mList is cleared and
                // refilled with that item's field ids in form-row order, and the binding code
                // below reads it.
                if (convertView == null) {
                    convertView = fInflater.inflate(R.layout.listitem_fund_draw, parent, false);
                    mList.clear();
                    LinearLayout lineLayout = (LinearLayout) convertView
                            .findViewById(R.id.linelayout);
                    LinearLayout lineChild = new LinearLayout(fContext);
                    lineChild.setOrientation(lineChild.HORIZONTAL);
                    // Width 0 with weight 1 makes the fields on one line share its width equally.
                    // The same params object is used for every field.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                    for (int i = 0; i < mDtvBody.getCount(); i++) {
                        DataRow drBody = mDtvBody.getRow(i);
                        String wsname = drBody.getField("PROPFIELD").toString().toUpperCase();
                        List<String> skipFields = Arrays.asList("ID", "STATE", "INMONEY", "OUTMONEY", "SIGNFLAG", "DISPORDER", "ISDEFAULT");
                        if (skipFields.contains(wsname)) {
                            continue;
                        } else if (lineChild.getParent() == null || !getRowValueAsString(drBody, "ISNEXTROW2", "").equals("1") || lineChild.getChildCount() == 2) {
                            lineChild = new LinearLayout(fContext);
                            lineChild.setOrientation(lineChild.HORIZONTAL);
                            lineLayout.addView(lineChild);
                        }
                        TextView tv = new TextView(fContext);

                        tv.setId(getTvID(wsname));
                        // The tags carry the field name and caption prefix, so binding can find
                        // them on a reused view.
                        tv.setTag(R.id.name, wsname);
                        String val = "";
                        // The caption prefix is left out only when ISDISPCAP2 equals Integer 1.
                        // Otherwise it is PROPNAME, falling back to PROPNAMEDEF, followed by a
                        // full-width colon.
                        if (!getValue(drBody, "ISDISPCAP2", 0).equals(1)) {
                            val = getRowValueAsString(drBody, "PROPNAME",
                                    drBody.getField("PROPNAMEDEF").toString())
                                    + "：";
                        }
                        tv.setTag(R.id.propName, val);
                        mList.add(tv.getId());
                        tv.setLayoutParams(params);
                        lineChild.addView(tv);
                        ViewHolder.get(convertView, tv.getId());
                    }
                }
                TextView tvstate = ViewHolder.get(convertView, R.id.tv_state);
                TextView tvtExestate = ViewHolder.get(convertView, R.id.tv_ExeState);
                DataRow dr = fTableView.getRow(position);
                // Only STATE "1" gets the disabled label; every other value gets empty text.
                switch (getValue(dr, "STATE", "0").toString()) {
                    case "1":
                        tvstate.setText("已停用");
                        break;
                    default:
                        tvstate.setText("");

                        break;
                }
                // The label is hidden only for STATE "0". For example, STATE "2" leaves it visible
                // but empty.
                if (getValue(dr, "STATE", "0").toString().equals("0")) {
                    tvstate.setVisibility(View.GONE);
                } else {
                    tvstate.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < mList.size(); i++) {
                    TextView tv = ViewHolder.get(convertView, mList.get(i));
                    // The first field id in mList, the first non-skipped form row, is drawn in
                    // black at size 16 as the row's headline.
                    if (i == 0) {
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(16);
                    }
                    String fieldname = tv.getTag(R.id.name).toString();
                    DataColumn dtColumn = dataColumns.getColumn(fieldname);
                    // A field the data table knows is formatted by its column type; any other
                    // field shows its raw value, or "" when it has none.
                    if (dtColumn != null) {
                        tv.setText(tv.getTag(R.id.propName).toString()
                                + getFormatValue(dr, fieldname,
                                dtColumn.getDataType(), ""));
                    } else {
                        tv.setText(tv.getTag(R.id.propName).toString()
                                + getValue(dr, fieldname, ""));
                    }
                    //获取关联单号
                    if ("RELBILLNO".equals(fieldname)) {
                        tv.setText(tv.getTag(R.id.propName).toString()
                                + getValue(dr, "relbillno", ""));
                    }

                }
                convertView.setBackground(getResources().getDrawable(R.drawable.setting_item_selector));
                // The listener is set again on each bind, so a reused view reports the position it
                // now shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position indexes dtvData as filtered, so the caller must read the
                        // row from this same view, which is stored in pAppDataAccess.
                        pAppDataAccess.setDtv(dtvData);
                        Intent it = new Intent();
                        it.putExtra("position", position);
                        setResult(PubVarDefine.resultCode_balanceitem, it);
                        finish();
                    }
                });

                return convertView;
            }
        };

        lvData.setAdapter(adpBanlance);
    }
}
