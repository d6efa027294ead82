/*
 * Builds the entry screen for one bill or order and keeps its header row (drBill) in step with the
 * header fields built from server-side layout settings. The expected order is getPrivlege, which
 * only clears the permission flags; then initView, which creates the tables and wires the
 * listeners; then openData_FormProp, which fills the layout, detail-layout and formula tables in
 * one async request. When that request succeeds, the UI thread sorts the formulas and builds the
 * header rows, and it also loads the table data if the mbData flag is already set. Header edits
 * come back through changeDataRow, which writes to drBill and then runs per-field side effects on
 * the detail rows in dvDetail and on the totals.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataRowCollection;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.dataDialog.CarryDlg;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.dataDialog.TimeDlg;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.CustomListView;
import com.bravafen.yatapp.widgets.RowItemView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listens for clicks in the discount popup menu; ivAgio's click handler casts mContext to this
 * class to register it, so mContext must be this activity.
 */
public class BillItemActivity extends BillBaseActivity implements
        PopupMenu.OnMenuItemClickListener{

    /**
     * Turns the strings returned by TimeDlg back into dates for BILLDATE and PLANDATE; a string it
     * cannot parse leaves the field unchanged.
     */
    private SimpleDateFormat mTimeFormat;
    private TextView tvCreateDate, tvBillDate, tvBillNo, tvGoodsCount, tvSumMoney,
            tvOughtMoney, tvBillState2, tvDeDate, tvAddGoods;
    private LinearLayout layBill, layDelivery;
    private LinearLayout laySumMoney, laySumMoney2;
    private Button btnSave, btnAudit;
    private ImageView ivBillState, ivScan, ivRefresh, ivCarry, ivAgio;
    private EditText edtDerateMoney;
    private PopupMenu popAgioView;
    /**
     * Many branches depend on this value: 1 and 2 show the delivery date, 5 and 6 can show the
     * carry icon, 11, 12 and 18 hide the totals, 18 re-reads stock, and 6 and 8 change the button
     * labels under IMS.
     */
    private int wiBillType;
    /**
     * wbView is passed negated to CarryDlg; wbModify, when false, lets an edit of a listed field
     * on a state-2 bill go through applyChange.
     */
    private boolean wbView, wbModify;
    private CustomListView lvListView;
    private String wsFormName;
    private CustomAdapter adtDetail;
    private DataTableView dvDetail;
    /**
     * Given to every RowItemView; it is the only path by which header edits reach drBill in this
     * code.
     */
    private ChangeDataRow changeDataRow;
    /**
     * Rates written into each detail row's TAXRATE when the invoice type is 2 or 3.
     */
    private double wiTaxrate, wiTaxrateAdded;

    /**
     * Each entry is {PROPFIELD upper-cased, DATACALC upper-cased, CALCORDER as text}, kept in
     * ascending CALCORDER.
     */
    private List<String[]> wListFormula;
    /**
     * Header rows in the order they were added to layBill; changeDataRow searches it by field
     * name.
     */
    private List<RowItemView> wListRowItemView;
    /**
     * Field names whose edit on a bill with STATE 2, while wbModify is false, calls applyChange(1,
     * false) instead of the normal handling.
     */
    private List<String> wListState2Edt;

    private DataTable dtFormProp, dtFormPropDetail, dtFormula, dtBill,
            dtDetail, dtTmpDetail, dtBillRela, dtTmpGoods,
            dtGetGoodsPrice;
    private DataRow drBill;//主单dr
    private String wsClassName;//表单类名
    private boolean wbOrder = false;//是否订单
    /**
     * Every right starts as granted; getPrivlege can only switch rights off, and ADMIN users keep
     * all of them.
     */
    private boolean // 权限
            wbPriNew = true,    //新增
            wbPriDel = true,    //删除
            wbPriAudit = true,  //审核
            wbPriRed = true,    //红冲
            wbPriPrn = true,    //打印
            wbPriModify = true; //修改单据

    /**
     * Any value above 0 hides the save bar, the carry, discount and scan icons; only 1 also shows
     * the scan bar.
     */
    private int wiScan = 0;//扫码模式，0=不扫码

    // 附加模块参数
    private String wsCaptionClient = "",                //客户标题
                   wsCaptionCarryMoney = "",            //搬运费标题
                   wsCaptionOtherMoney = "",            //其它费用
                   wsCaptionOtherMoney2 = "",           //其它费用2
                   wsCaptionOtherMoney3 = "",           //其它费用3
                   wsFieldFee = "";                     //托付费用字段
    /**
     * Only read for bill type 6, where it makes initDataForm record the header field whose
     * VALUEMONEY is "6" in wsFieldFee.
     */
    private boolean wbFeeNoInPay = false;               //托付费用不计入支付

    private void getPrivlege(){
        // ADMIN skips the lookup and keeps every right.
        if (!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
            // Declared final because the filter below captures it; rows match when ITEMTAG's text
            // equals the tag's decimal text.
            final int iFuncTag = PubDbFunc.getFuncTagByBillType(wiBillType);
            DataTableView dvDataTable = new DataTableView(pAppDataAccess.fdtUserPriFunc);
            dvDataTable.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow row) {
                    return row.getField("ITEMTAG").toString().equals(String.valueOf(iFuncTag));
                }
            });
            // Only the first matching row counts, and with no match every right stays granted. A
            // column that is missing reads as "0" and so removes the right; for example AUDIT=1
            // and DELOUT=0 keep wbPriAudit true and set wbPriDel false.
            if (dvDataTable.getCount() > 0){
                if (!getValue(dvDataTable.getRow(0), "AUDIT", "0").toString().equals("1"))
                    wbPriAudit = false;
                if (!getValue(dvDataTable.getRow(0), "DELOUT", "0").toString().equals("1"))
                    wbPriDel = false;
                if (!getValue(dvDataTable.getRow(0), "CANCEL", "0").toString().equals("1"))
                    wbPriRed = false;
                // The NOAUDIT column, not a column named after modify, controls wbPriModify.
                if (!getValue(dvDataTable.getRow(0), "NOAUDIT", "0").toString().equals("1"))
                    wbPriModify = false;
                if (!getValue(dvDataTable.getRow(0), "PRNOUT", "0").toString().equals("1"))
                    wbPriPrn = false;
                if (!getValue(dvDataTable.getRow(0), "NEWIN", "0").toString().equals("1"))
                    wbPriNew = false;
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(wsFormName);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.tb_menu2));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        LinearLayout laySave = findViewById(R.id.lay_Save);
        LinearLayout layScan = findViewById(R.id.lay_Scan);
        // A scan value of 2 or more hides the save bar without showing the scan bar.
        if (wiScan > 0) {
            laySave.setVisibility(View.GONE);
            if (wiScan == 1) {
                layScan.setVisibility(View.VISIBLE);
            }
        }

        // Only local tables named after their server tables are made here, and they are empty;
        // wbOrder must be set before this point, because it decides between the order tables and
        // the bill tables.
        dtFormProp = new DataTable("formprop_app");        //界面控件
        dtFormPropDetail = new DataTable("formprop_app2"); //明细表格
        if (wbOrder){//订单明细表
            dtBill = new DataTable("app_order");
            dtDetail = new DataTable("orderdetail");
        } else{//单据明细表
            dtBill = new DataTable("app_bill");
            dtDetail = new DataTable("billdetail");
        }
        dtBillRela = new DataTable("app_rela");
        dtTmpDetail = new DataTable("tmpbilldetail"); //临时明细表
        dtTmpGoods = new DataTable("tmpgoodsid"); //临时商品表
        dtGetGoodsPrice = new DataTable("get_goods_price"); //获取商品价格
        wListRowItemView = new ArrayList<>();
        layBill = findViewById(R.id.bill_body);              //表头栏位控件
        lvListView = findViewById(R.id.list_goods);          //商品列表
        tvCreateDate = findViewById(R.id.tv_Createdate);     //制单日期
        tvBillDate = findViewById(R.id.tv_BillDate);         //单据日期
        tvBillNo = findViewById(R.id.tv_BillNo);             //单据编号
        tvGoodsCount = findViewById(R.id.tv_GoodsCount);     //商品数量
        tvSumMoney = findViewById(R.id.tv_SumMoney);         //总金额
        tvOughtMoney = findViewById(R.id.tv_OughtMoney);     //应付金额
        ivBillState = findViewById(R.id.iv_State);      //单据状态
        tvBillState2 = findViewById(R.id.tv_State2);         //单据状态2
        btnSave = findViewById(R.id.btn_save);               //保存按钮
        btnAudit = findViewById(R.id.btn_audit);             //审核按钮
        ivScan = findViewById(R.id.img_scan);          //扫码按钮
        ivRefresh = findViewById(R.id.img_refresh);    //刷新按钮
        laySumMoney = findViewById(R.id.lay_sumMoney);       //合计布局
        laySumMoney2= findViewById(R.id.lay_sumMoney2);      //合计布局2

        // Bill types 11, 12 and 18 show no money totals at all.
        if (Arrays.asList(11, 12, 18).contains(wiBillType)) {
            laySumMoney.setVisibility(View.GONE);            //合计布局不可见
            laySumMoney2.setVisibility(View.GONE);          //合计布局不可见
        }

        // Under IMS, types 6 and 8 relabel both buttons, and the audit button is tagged 200 so its
        // handler can recognise this mode.
        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8) ){
            btnSave.setText("确认开单");
            btnAudit.setText("修改单据");
            btnAudit.setTag(200);
        }

        edtDerateMoney = findViewById(R.id.edt_DerateMoney); //折让金额
        tvAddGoods = findViewById(R.id.tv_addgoods);           //商品选择
        layDelivery = findViewById(R.id.lay_delivery);       //配送日期
        ivCarry = findViewById(R.id.carry);                    //搬运费（附加模块）
        ivAgio = findViewById(R.id.iv_agio);                   //折让

        // 折让
        ivAgio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every click, so the menu is always freshly inflated.
                popAgioView = new PopupMenu(mContext, view);
                popAgioView.getMenuInflater().inflate(R.menu.menu_agio, popAgioView.getMenu());
                popAgioView.setOnMenuItemClickListener((BillItemActivity) mContext);
                popAgioView.show();
            }
        });

        // tvDeDate is only looked up here, so it stays null for every type other than 1 and 2.
        if (wiBillType == 1 || wiBillType == 2) {

            layDelivery.setVisibility(View.VISIBLE);
            tvDeDate = findViewById(R.id.tv_delivery_date);
            tvDeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TimeDlg(mContext, new SetText() {
                        @Override
                        public void setText(String textStr) {
                            // A null pick clears both the label and PLANDATE; any other pick is
                            // parsed back from the label. Save is enabled in every case, even when
                            // parsing fails and PLANDATE keeps its old value.
                            if (textStr == null){
                                tvDeDate.setText("");
                                drBill.setField("PLANDATE", null);
                            }else{
                                tvDeDate.setText(textStr);
                                try {
                                    drBill.setField("PLANDATE", mTimeFormat.parse(tvDeDate.getText().toString()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            setSaveEnable(true);
                        }
                    }, "");
                }
            });
        }

        // 增加折让金额修改监听
        edtDerateMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke in the discount box recomputes the amount due and marks the bill
                // as changed.
                setOughtMoney();
                setSaveEnable(true);
            }
        });

        //初始化日期选择
        initBillDate();

        // The value is written into drBill before any check, so it is stored even when the state-2
        // branch runs.
        changeDataRow = new ChangeDataRow() {
            @Override
            public void ChangeData(String AName, Object AValue) {
                drBill.setField(AName, AValue);
                // STATE must equal the Integer 2 for this branch to run; the matching header row
                // then shows the new text, and save is not enabled on this path.
                if (wListState2Edt.contains(AName) && drBill.getField("STATE").equals(2) && !wbModify){
                    applyChange(1, false);
                    for (RowItemView rowitem : wListRowItemView){
                        if(rowitem.getFieldName().equals(AName)){
                            rowitem.setText(""+AValue);
                            break;
                        }
                    }
                }else {
                    // The destination store is copied into every detail row in dvDetail; for type
                    // 18 the goods quantities are then read again for the new store.
                    if (AName.equals("DESTSTOID")) {
                        for (int i = 0; i < dvDetail.getCount(); i++) {
                            dvDetail.getRow(i).setField("DESTSTOID", AValue);
                        }
                        // 单据类型18按仓库重取商品数量
                        if (wiBillType == 18)
                            getGoodsNum3ByStoChange();

                    } else if (AName.equals("INVOICETYPE")) {
                        // 开票种类
                        invoicetype(AValue.toString());
                        adtDetail.refreshItem();
                        adtDetail.notifyDataSetChanged();
                        sumBillMoney();
                    } else if (AName.equals("ADDRESS")){
                        // 联系地址（地址联动相关栏目）
                        initBillValue(drBill);
                    }
                    setSaveEnable(true);
                }
            }
        };

        // 搬运
        if (PubVarDefine.arrExtraList.contains("112") &&
                Arrays.asList(5, 6).contains(wiBillType) ) {
            ivCarry.setVisibility(View.VISIBLE);
            ivCarry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CarryDlg(mContext, drBill, !wbView);
                }
            });
        }

        // Scan mode hides the carry and discount icons even if they were shown above.
        if (wiScan > 0) {
            ivCarry.setVisibility(View.GONE);
            ivAgio.setVisibility(View.GONE);
        }
    }

    /***
     * 开票种类
     *
     */
    private void invoicetype(String value) {
        // Types "0" and "1" both set TAXRATE to 0, "2" uses wiTaxrate and "3" uses wiTaxrateAdded;
        // any other value leaves the rate as it was, but refreshField still runs for each row. For
        // example, "3" with wiTaxrateAdded 13 sets every row to 13.
        for (int i = 0; i < dvDetail.getCount(); i++) { // 遍历明细重新计算
            DataRow dr = dvDetail.getRow(i);
            switch (value){
                case "0":
                    dr.setField("TAXRATE", 0);
                    break;
                case "1":
                    dr.setField("TAXRATE", 0);
                    break;
                case "2":
                    dr.setField("TAXRATE", wiTaxrate);
                    break;
                case "3":
                    dr.setField("TAXRATE", wiTaxrateAdded);
                    break;
            }

            refreshField(dr, wiBillType, "TAXRATE");
        }
    }

    /**
     * 单据日期选择
     **/
    private void initBillDate() {
        // The label shows the picked text even when parsing fails; in that case a toast appears
        // and save is not enabled. For type 18 the stock is re-read whether or not parsing
        // succeeded.
        tvBillDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimeDlg(mContext, new SetText() {
                    @Override
                    public void setText(String textStr) {
                        tvBillDate.setText(textStr);
                        try {
                            drBill.setField("BILLDATE", mTimeFormat.parse(textStr));
                            setSaveEnable(true);
                        } catch (ParseException e) {
                            Toast.makeText(mContext, "出现异常，请重新选择", Toast.LENGTH_SHORT).show();
                        }
                        // 单据类型18刷新库存数量
                        if (wiBillType == 18)
                            refreshStockNum();
                    }
                });
            }
        });
    }

    /**
     * 在UI线程关闭等待框并提示错误信息
     */
    private void connectError(final String s){
        // Callable from any thread, including the fill callback; runOnUiThread moves the dialog
        // dismissal and the toast onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitDialog.dlgDimss();
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 请求服务器数据 */
    private void openData_FormProp() {
        // The header layout is stored under the class name plus "@F" with type "1", the detail
        // layout under "@G1" with type "2".
        WhereExpression dw1 = initDw(wsClassName + "@F", "1");//表头
        WhereExpression dw2 = initDw(wsClassName + "@G1", "2");//表体

        dtFormula = new DataTable("formprop_app_detail");//公式
        // The tables and the conditions are paired by position (dw1 fills dtFormProp, dw2 fills
        // dtFormPropDetail, dw3 fills dtFormula), so both arrays must keep the same order.
        DataTable[] arrDataTable = new DataTable[]{dtFormProp, dtFormPropDetail, dtFormula};

        WhereExpression dw3 = dwFormula();
        WhereExpression[] arrDw = new WhereExpression[]{dw1, dw2, dw3};

        pAppDataAccess.GetDataAdapter_BD().fillAsync(arrDataTable, arrDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // A failed or cancelled fill only dismisses the wait dialog and shows the
                // connection message; nothing is built.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()){
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mbForm records that the layout has loaded; the table data is built
                            // now only if mbData is already true.
                            mbForm = true;
                            // An empty layout only gives a warning; building goes on and produces
                            // no header rows.
                            if (dtFormProp.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "单据主体界面布局配置为空，请与管理员联系", Toast.LENGTH_SHORT).show();
                            }
                            if (dtFormPropDetail.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "单据明细界面布局配置为空，请与管理员联系", Toast.LENGTH_SHORT).show();
                            }
                            if (mbData){
                                initFormula(dtFormula);
                                initDataForm();
                                initTableData();
                            } else{
                                initFormula(dtFormula);
                                initDataForm();
                            }
                        }
                    });
                }
            }
        }).execute();
    }

    // 界面设计公式赋值
    private void initFormula(DataTable dtFormula) {
        DataRowCollection rows = dtFormula.getRows();
        for (int i = 0; i < rows.getCount(); i++) {
            DataRow drTemp = rows.getRow(i);
            // A missing PROPFIELD or DATACALC becomes "", and a missing CALCORDER becomes "0".
            String strField = getValue(drTemp, "PROPFIELD", "").toString().toUpperCase();
            String strValue = getValue(drTemp, "DATACALC", "").toString().toUpperCase();
            String strOrder = getValue(drTemp, "CALCORDER", 0).toString();
            String[] arrMath = new String[]{strField, strValue, strOrder};
            // Entries are appended, so a second call would add every formula twice.
            wListFormula.add(arrMath);
        }
        // 按运算顺序由小到大排序
        Collections.sort(wListFormula, new Comparator<String[]>() {
            @Override
            public int compare(String[] arr1, String[] arr2) {
                int iOrder1 = Integer.valueOf(arr1[2]);
                int iOrder2 = Integer.valueOf(arr2[2]);
                return iOrder1 > iOrder2 ? 1 : (iOrder1 == iOrder2 ? 0 : -1);
            }
        });
    }

    /**
     * 构建头部面板
     */
    private void initDataForm() {
        // One RowItemView is made per header layout row and added to both layBill and
        // wListRowItemView in row order.
        DataRowCollection rows = dtFormProp.getRows();
        for (int i = 0; i < rows.getCount(); i++) {
            DataRow drDataRow = rows.getRow(i);
            RowItemView rowitemView = new RowItemView(mContext, drDataRow, changeDataRow, wiBillType);

            // 增加搬运费用修改，相关汇总金额重算
            if (rowitemView.getFieldName().equals("CARRYMONEY")) {
                rowitemView.addWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        showBillSum();
                        setSaveEnable(true);
                    }
                });
            } else {
                rowitemView.addWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setSaveEnable(true);
                    }
                });

            }

            // If two rows share a field name, the later row's caption replaces the earlier one.
            switch (rowitemView.getFieldName()){
                case "CLIENTNAME":
                    wsCaptionClient = rowitemView.getName();
                    break;
                case "CARRYMONEY":
                    wsCaptionCarryMoney = rowitemView.getName();
                    break;
                case "OTHERMONEY":
                    wsCaptionOtherMoney = rowitemView.getName();
                    break;
                case "OTHERMONEY2":
                    wsCaptionOtherMoney2 = rowitemView.getName();
                    break;
                case "OTHERMONEY3":
                    wsCaptionOtherMoney3 = rowitemView.getName();
                    break;
            }

            // 单据类型6且托付费用不计入支付时
            if (wiBillType == 6 && wbFeeNoInPay &&
                    drDataRow.getField("VALUEMONEY").toString().equals("6")){
                // 获取托付费用字段
                wsFieldFee = getValue(drDataRow, "PROPFIELD", "").toString().toUpperCase();
            }

            layBill.addView(rowitemView);
            wListRowItemView.add(rowitemView);

            // The scan icon becomes visible as soon as one header row exists and is hidden again
            // in scan mode; with no rows the loop never runs and the icon keeps its layout state.
            if (ivScan.getVisibility() != View.VISIBLE){
                ivScan.setVisibility(View.VISIBLE);
            }
            if (wiScan > 0){
                ivScan.setVisibility(View.GONE);
            }
        }

        // 允许刷新库存
        if (wiBillType == 18) {
            ivRefresh.setVisibility(View.VISIBLE);
        } else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * 构建表头数据条件（表单名，单据形式，Isdisplay2）
     **/
    private WhereExpression initDw(String formname, String formtype) {
        // Gives ((FORMNAME = formname AND FORMTYPE = formtype) AND ISDISPLAY2 = 1); for example
        // initDw(name + "@F", "1") selects the header rows that have ISDISPLAY2 set to 1.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"),
                new ConstantExpression(formname, DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"),
                new ConstantExpression(formtype, DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY2"),
                new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw12 = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        WhereExpression dw = new BinaryExpression(dw12, dw3, BinaryOperator.And);

        return dw;
    }
}
