/*
 * Runs a screen for scanning goods against one stock in/out bill. It loads the bill header, the
 * bill's ordered lines and the lines already scanned, and turns each accepted scan into a new
 * scanned line. A scan comes from the camera screen's result or from the hardware scanner
 * broadcast. It is parsed as a barcode or as QR text, following a stored preference, and looked up
 * on the server. A single match then goes through checkScanGoods and checkScanGoods2, which can
 * ask for confirmation when the goods are not on the bill or when the scanned total would pass the
 * ordered quantity. The list shows wListRow, a newest-first copy of the rows seen through
 * dvDetail. Saving runs a SQL command on the bill first, then applies the detail changes, starts a
 * status update and opens the result screen, so nothing works until openData's callback has set
 * drBill, dvDetail and the adapter.
 */
package com.bravafen.yatapp.ui.item;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.CommandRequestTask;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.RemoteDataAdapter;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.ListRowAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.ui.BarcodeActivity;
import com.bravafen.yatapp.ui.ScanParamActivity;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.utils.PubFunc;
import com.bravafen.yatapp.utils.SharedPreferencesUtils;
import com.bravafen.yatapp.widgets.CustomSearchView;
import com.bravafen.yatapp.widgets.GoodsItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.XListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 出入库明细扫码
 */

public class ScanBillDetailActivity extends BillBaseActivity {

    // listView
    private XListView lvDetail;
    // 单据主表数据
    private DataTable dtBill;
    /**
     * View over dtBill; its row 0 becomes drBill once openData completes, and nothing else reads
     * it.
     */
    private DataTableView dvBill;
    // 单据明细数据
    private DataTable dtDetail;
    /**
     * View over dtDetail that both the search box and checkScanGoods2 put filters on; its count
     * feeds the scanned-count label, so any goods filter must be cleared before that count is
     * shown.
     */
    private DataTableView dvDetail;
    // 单据自定义属性
    private DataTable dtFormPropDetail;
    // 单据条码数据
    private DataTable dtBillDetail;

    /**
     * drBill is the loaded header row; the bill id, target store and bill number are read from it
     * when lines are created, goods are queried and the result screen is opened.
     */
    private DataRow drBill, drDetail;

    // 搜索
    private CustomSearchView edtValue;
    // 显示记录数
    private TextView tv_count;
    /**
     * Shows the BILLNO of the loaded header once openData completes.
     */
    private TextView tv_BillNo;

    // 自定义适配器
    private ListRowAdapter adtdapter;
    // 单据行数据集
    private List<DataRow> wListRow;
    // 条码样式
    private String wsBarCodeStyle;
    // 条码分隔符
    private String wsBarCodeSeprate;
    // 二维码样式
    private String wsQrCodeStyle;
    // 二维码分隔符
    private String wsQrCodeSeprate;
    /**
     * Comma-separated list mapping line fields to goods fields, read from the parameter table; it
     * stays empty when that parameter is off, and getSelGoodsData then skips the copy step.
     */
    private String wsCopyGoodsExt = "";
    // 单据id
    private long wiBillId;
    // 单据类型
    private int wiBillType;
    // 是否条码枪
    private boolean wbBarCode;
    /**
     * In QR mode it holds the item names split from the QR style; in barcode mode it holds the
     * parts parsed from the scan. getBarcodeGoods sets it for each scan.
     */
    private String[] arrBarCode;

    // 条代扫码结果
    private String barcodeStr;
    // 扫码后的具体条码
    private String wsBarcodeText;

    /**
     * When true, goods with no line in dtBillDetail need confirmation before they are added;
     * onResume reads it again after the settings screen.
     */
    private boolean wbMsgNoExists;
    /**
     * When true, checkScanGoods2 asks for confirmation once the scanned quantity plus the new
     * quantity exceeds the ordered quantity; onResume reads it again.
     */
    private boolean wbMsgOverNum;

    // 明细最大排序号
    private int wiMaxOrder;

    /**
     * Lookup state that getBarcodeGoods fills and its server callback reads: extra where fragment,
     * key value, key type, batch and the unit taken from QR text.
     */
    private String wsWhere, wsKeyStr, wsKeyType, wsBatch, wsUnit;
    /**
     * Quantity carried by the scan, 1 by default in QR mode; it is written into the matched goods
     * row's NUM and from there into the new line.
     */
    private Double wdNum;
    /**
     * Created only in initValue, so it stays null when onCreate found no network; onResume checks
     * for that before reading preferences.
     */
    private SharedPreferencesUtils mSharedPreferencesUtils;

    /**
     * Shared formatter whose time zone getSelGoodsData switches for a moment; it is put back on
     * GMT between uses.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Used for a 100 ms vibration on each hardware scan.
     */
    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanbilldetail);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        initToolbar();

        lvDetail = (XListView) findViewById(R.id.listview);

        edtValue = (CustomSearchView) findViewById(R.id.edtValue);
        // The hint says the search box filters only the scanned lines already in the list, by
        // name, code or spec.
        edtValue.setEtHind("输入名称、编码、规格在结果中查询...");

        // The list never pages or refreshes by pulling; the footer is only a status label, so its
        // click listener is removed.
        lvDetail.setPullRefreshEnable(false);
        lvDetail.setPullLoadEnable(false);
        lvDetail.getFooterView().setOnClickListener(null);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_BillNo = (TextView) findViewById(R.id.tv_BillNo);

        // GMT is the formatter's resting zone; getSelGoodsData relies on switching away from it
        // and back again.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Every keystroke refilters the list through qryData, which returns early until openData
        // has created the adapter.
        edtValue.addWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                qryData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Created before the network check so the adapter's backing list exists whenever openData
        // fills it.
        wListRow = new ArrayList<DataRow>();

        // Without a network, initValue is skipped, so no bill data, adapter or preference helper
        // is created and the screen stays empty.
        if (!NetUtil.checkNetWork(this)) {
            Toast.makeText(mContext, "网络连接异常，请检查后重试！",
                    Toast.LENGTH_SHORT).show();
        } else {
            initValue();
        }
    }

    private void initToolbar() {
        // The custom title TextView inside the toolbar carries the title, so the action bar's own
        // title is hidden below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("出入库扫码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Scan opens the camera screen and waits for its result in onActivityResult; Param opens
        // the settings screen without a result, and onResume picks up its changes.
        switch (item.getItemId()) {
            case R.id.itemScan: {
                Intent intent = new Intent(this,
                        BarcodeActivity.class);
                startActivityForResult(intent, PubVarDefine.requestCode_barcode);
                break;
            }
            case R.id.itemParam: {
                // 扫码设置，返回时在 onResume 中重新读取
                startActivity(new Intent(this, ScanParamActivity.class));
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code, not the request code, so whichever child returns
        // resultCode_barcode is handled as a camera scan.
        switch (resultCode) {
            case PubVarDefine.resultCode_barcode: {
                // 接收传过来的参数
                data.getStringExtra("wsBarCodeStyle");
                data.getStringExtra("wsBarCodeSeprate");
                // This local flag only chooses the toast text; the lookup itself follows the
                // stored wbBarCode field read in initValue.
                boolean wbBarCode = data.getBooleanExtra("wbBarCode", true);

                wsBarcodeText = data.getStringExtra("barcode");
                // An empty scan only shows a toast; no lookup is made.
                if (TextUtils.isEmpty(wsBarcodeText)) {
                    Toast.makeText(
                            mContext,
                            "没有识别到条码：" + wsBarcodeText,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (wbBarCode) {
                        Toast.makeText(
                                mContext,
                                "已读取到条码：" + wsBarcodeText,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext,
                                "已识别二维码",
                                Toast.LENGTH_SHORT).show();

                    }
                    // Camera scans go through the same lookup and checks as hardware scans from
                    // mScanReceiver.
                    getBarcodeGoods(wsBarcodeText);
                }
            }
            break;
            // openBillPack starts the result screen; when that screen returns this code, the
            // scanning screen closes as well.
            case PubVarDefine.resultCode_scanbillresult: {
                finish();
            }
            break;
        }
    }

    private void initValue() {
        // Bill type and id come from the launching intent; both are 0 when the extras are missing.
        wiBillType = getIntent().getIntExtra("billtype", 0);
        wiBillId = getIntent().getLongExtra("billid", 0);

        mSharedPreferencesUtils = new SharedPreferencesUtils();
        // The stored barcode/QR switch decides which pair of format parameters is loaded; the
        // other pair stays null, so getBarcodeGoods must take the matching branch.
        wbBarCode = mSharedPreferencesUtils.getBoolean(mContext, "barcode",
                "isBarcode", true);

        if (wbBarCode) {
            // 条码格式
            wsBarCodeStyle = PubDbFunc.getParamValue(
                    pAppDataAccess.fdtParam, "商品条码格式", "1");
            wsBarCodeSeprate = PubDbFunc.getParamValue(
                    pAppDataAccess.fdtParam, "商品条码分隔符", "-");
        } else {

            // 二维码格式
            wsQrCodeStyle = PubDbFunc.getParamValue(
                    pAppDataAccess.fdtParam, "QrCodeParam_GoodsRule", "按商品名称");
            wsQrCodeSeprate = PubDbFunc.getParamValue(
                    pAppDataAccess.fdtParam, "QrCodeParam_SplitStr", "换行");
        }

        // 商品扩展信息复制到单据扩展信息
        if (PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "商品扩展信息复制到单据扩展信息", false)) {
            // The parameter's string value is the mapping list that getSelGoodsData parses when it
            // creates each line.
            wsCopyGoodsExt = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品扩展信息复制到单据扩展信息", "");
        }
        // Both confirmation switches come from the scan settings and default to on.
        wbMsgNoExists = mSharedPreferencesUtils.getBoolean(mContext,
                "scanparam", "noexistsgoods", true);
        wbMsgOverNum = mSharedPreferencesUtils.getBoolean(mContext,
                "scanparam", "overnum", true);

        // Each table name selects a server dataset; the tables start empty and openData fills
        // them.
        dtBill = new DataTable("app_bill");
        dtDetail = new DataTable("packdetail");
        dtFormPropDetail = new DataTable("formprop_app");
        dtBillDetail = new DataTable("billdetail");
        // Loading starts right away; the screen can only accept scans after this asynchronous fill
        // succeeds.
        openData();
    }

    /**
     * 初始查询条件
     */
    private WhereExpression initDw(String formName, String formType) {

        // Builds FORMNAME = formName AND FORMTYPE = formType AND ISDISPLAY2 = 1, with the first
        // two conditions nested inside the outer And.
        WhereExpression dw1 = new BinaryExpression(
                new FieldExpression("FORMNAME"),
                new ConstantExpression(formName, DataType.String),
                BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(
                new FieldExpression("FORMTYPE"),
                new ConstantExpression(formType, DataType.String),
                BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression(
                "ISDISPLAY2"), new ConstantExpression(1, DataType.Integer),
                BinaryOperator.Equal);
        WhereExpression dw12 = new BinaryExpression(dw1, dw2,
                BinaryOperator.And);
        return new BinaryExpression(dw12, dw3,
                BinaryOperator.And);
    }

    // 获取自定义属性
    private void openData_FormProp() {
        // The form name is built from the bill type, e.g. bill type 3 gives TFMINOUTITEM_3, then
        // the @G1 suffix is added.
        String strClassName = "TFMINOUTITEM_" + String.valueOf(wiBillType);

        WhereExpression dw2 = initDw(strClassName + "@G1", "2");

        DataTable[] arrDataTable = new DataTable[]{dtFormPropDetail};
        WhereExpression[] arrDw = new WhereExpression[]{dw2};

        // On success it calls openData on the UI thread; on failure it shows the connection
        // message through connectError.
        FillRequestTask.Callback updateTableCallback = new FillRequestTask.Callback() {
            public void completed(FillRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openData();
                        }
                    });
                }
            }
        };

        FillRequestTask task = pAppDataAccess.GetDataAdapter_BD().fillAsync(arrDataTable, arrDw, updateTableCallback);
        task.execute();
    }

    // 获取单据信息
    private void openData() {
        // The header is selected by its own ID; both detail tables are selected by BILLID, which
        // is why dwDetail appears twice in arrDw.
        WhereExpression dwBill = new BinaryExpression(new FieldExpression("B.ID"),
                new ConstantExpression(wiBillId, DataType.LargeInt),
                BinaryOperator.Equal);
        // 明细
        WhereExpression dwDetail = new BinaryExpression(new FieldExpression(
                "B.BILLID"), new ConstantExpression(wiBillId, DataType.LargeInt),
                BinaryOperator.Equal);

        // Tables and filters are matched by position, so the two arrays must keep the same order.
        DataTable[] arrDataTable = new DataTable[]{dtBill,
                dtDetail, dtBillDetail};
        WhereExpression[] arrDw = new WhereExpression[]{dwBill,
                dwDetail, dwDetail};

        FillRequestTask.Callback updateTableCallback = new FillRequestTask.Callback() {
            public void completed(FillRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {
                    // drBill is taken as row 0 of the header result; later steps read the bill id
                    // and store from it.
                    dvBill = new DataTableView(dtBill);
                    drBill = dvBill.getRow(0);

                    dvDetail = new DataTableView(dtDetail);
                    // 计算最大排序
                    if (dtDetail.getRows().getCount() == 0) {
                        wiMaxOrder = 0;
                    } else {
                        wiMaxOrder = (Integer) getValue(
                                dtDetail.getRows().getRow(
                                        dtDetail.getRows().getCount() - 1),
                                "DISPORDER", 0);
                    }

                    // Inserting at index 0 reverses the view's order, so the last row comes first,
                    // the same newest-first order that addNewDetail and qryData keep.
                    for (int i = 0; i < dvDetail.getCount(); i++) {
                        DataRow drRow = dvDetail.getRow(i);
                        wListRow.add(0, drRow);
                    }
                    // Widget updates run inside runOnUiThread because this code sits in the
                    // request callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_BillNo
                                    .setText(getValue(drBill, "BILLNO", "").toString());

                            // The adapter is created only here, which is what qryData's null check
                            // waits for.
                            initAdapter0();
                            lvDetail.stopLoadMore();

                            tv_count.setText("已扫码"
                                    + String.valueOf(dvDetail.getCount()) + "个");
                            // The footer reads "please scan" for an empty bill and "no more"
                            // otherwise.
                            if (dtDetail.getRows().getCount() == 0) {
                                lvDetail.setFooterText("请扫码...");
                            } else {
                                lvDetail.setFooterText("没有更多了");
                            }
                        }
                    });
                }
            }
        };
        // Loads through the FD adapter, the same one saveDetail later uses to write dtDetail back.
        FillRequestTask task = pAppDataAccess.GetDataAdapter_FD().fillAsync(arrDataTable,
                arrDw, updateTableCallback);
        task.execute();
    }

    /**
     * 单据明细插入内存中
     */
    private void addNewDetail(DataRow drSelGoods) {

        // The new row stays in dtDetail as a pending change until saveDetail applies it; saveData
        // checks getChanges to decide whether a save is needed.
        DataRow drRow = dtDetail.addNewRow();

        // Defaults are set first, so the goods copy runs on a row that already has the bill link,
        // key and order number.
        initDetailOnNewRow(drRow);
        getSelGoodsData(drRow, drSelGoods);

        // Prepended so the newest scan is shown at the top.
        wListRow.add(0, drRow);
        // The refresh makes dvDetail see the new row before its count goes into the label.
        dvDetail.refresh();
        adtdapter.notifyDataSetChanged();
        lvDetail.stopLoadMore();

        tv_count.setText("已扫码" + String.valueOf(dvDetail.getCount()) + "个");
        if (dtDetail.getRows().getCount() == 0) {
            lvDetail.setFooterText("请扫码...");
        } else {
            lvDetail.setFooterText("没有更多了");
        }
    }

    // 默认赋值
    private void initDetailOnNewRow(DataRow drRow) {
        // Links the line to the loaded header and copies the header's target store id and name.
        drRow.setField("BILLID", getValue(drBill, "ID", 0L));
        drRow.setField("DESTSTOID", getValue(drBill, "DESTSTOID", 0L));
        drRow.setField("DESTSTONAME", getValue(drBill, "DESTSTONAME", ""));
        // KEYSTR gets a new random UUID for each line.
        drRow.setField("KEYSTR", UUID.randomUUID().toString());

        drRow.setField("AGIO", 100.00D);
        drRow.setField("INVOICESTATE", 0);
        drRow.setField("INVOICEMONEY", 0D);

        // 排序号
        if (getValue(drRow, "DISPORDER", "0").equals("0")) {
            // When the lookup yields "0", the counter is raised first and then stored, so order
            // numbers continue from the highest loaded value.
            wiMaxOrder++;
            drRow.setField("DISPORDER", wiMaxOrder);
        }
        drRow.setField("INOUTTAG", 0);

    }

    // 获取商品信息
    private void getSelGoodsData(DataRow drRow, DataRow dr) {
        // 商品相关
        drRow.setField("GOODSID", getValue(dr, "GOODSID", 0L));
        // Goods fields are copied one by one with defaults, so a goods row missing a column still
        // gives the line a value.
        drRow.setField("GOODSCODE", getValue(dr, "GOODSCODE", ""));
        drRow.setField("GOODSNAME", getValue(dr, "GOODSNAME", ""));
        drRow.setField("GOODSSPEC", getValue(dr, "GOODSSPEC", ""));
        drRow.setField("BARCODE1", getValue(dr, "BARCODE1", ""));
        drRow.setField("BARCODE2", getValue(dr, "BARCODE2", ""));
        // The goods row's GOODSSTATION goes into the line's STATION column.
        drRow.setField("STATION", getValue(dr, "GOODSSTATION", ""));
        drRow.setField("GOODSKIND", getValue(dr, "GOODSKIND", 1));
        drRow.setField("GOODSTYPENAME", getValue(dr, "GOODSTYPENAME", ""));
        drRow.setField("UNIT", getValue(dr, "UNIT", ""));
        drRow.setField("RATIO", getValue(dr, "RATIO", 0D));
        // A zero ratio falls back to ratio 1 in the base unit, e.g. goods with RATIO 0 and
        // BASEUNIT pcs end up with RATIO 1 and UNIT pcs.
        if (((Double) getValue(drRow, "RATIO", 0D)) == 0) {
            drRow.setField("RATIO", 1D);
            drRow.setField("UNIT", getValue(dr, "BASEUNIT", ""));
        }
        // NUM is the scan quantity that getBarcodeGoods stored on the goods row; 1 is used when it
        // is absent.
        drRow.setField("NUM", getValue(dr, "NUM", 1D));
        // Second-unit data is copied only for the app name and version pairs listed here; a
        // non-empty UNIT2 also starts NUM2 at 0.
        if ((PubVarDefine.psAppName.equals("YM")
                && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")))
                || (PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY"))) {

            drRow.setField("UNIT2", getValue(dr, "UNIT2", "").toString());
            if (!getValue(dr, "UNIT2", "").toString().equals("")) {
                drRow.setField("NUM2", 0D);
            }
        }
        // 基本单位
        drRow.setField("BASEUNIT", getValue(dr, "BASEUNIT", ""));

        // Formats the current time in UTC+8 and then parses that text as GMT below, so the stored
        // Date holds UTC+8 wall-clock time labelled as GMT; e.g. 02:00 UTC is stored as 10:00 GMT.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String strCheckDate = dateFormat.format(new Date());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // A parse failure is only printed, and CHECKDATE is then left unset.
            drRow.setField("CHECKDATE", dateFormat.parse(strCheckDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The user id is narrowed to int and then widened to long before it is stored.
        drRow.setField("CHECKUSERID", (long) pAppDataAccess.fUseritem.getValue().getUserId().intValue());

        drRow.setField("STOCKNUM", (Double) getValue(dr, "STONUM", 0D));
        drRow.setField("STOCKNUM2", (Double) getValue(dr, "STONUM2", 0D));
        drRow.setField("AGIO", 100.00D);

        drRow.setField("PROMOTIONID", 0L);
        drRow.setField("TAXRATE", 0D);

        // The goods WEIGHT becomes the line's BASEWEIGHT; the batch number always starts empty.
        drRow.setField("BASEWEIGHT", (Double) getValue(dr, "WEIGHT", 0D));
        drRow.setField("BATCHNUM", "");

        // Batch and validity flags are copied only for the same app name and version pairs as the
        // second unit.
        if ((PubVarDefine.psAppName.equals("YM")
                && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")))
                || (PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY"))) {

            // These casts need the goods columns to hold Short, Double and Long values; any other
            // type throws ClassCastException.
            drRow.setField("ISBATCH", (Short) getValue(dr, "ISBATCH", (short) 0));
            drRow.setField("ISAUTOBATCH", (Short) getValue(dr, "ISAUTOBATCH", (short) 0));
            drRow.setField("ISVALIDDATE",
                    (Short) getValue(dr, "ISVALIDDATE", (short) 0));
            drRow.setField("VALIDDAY", (Double) getValue(dr, "VALIDDATE", 0D));
        }
        drRow.setField("COSTTYPE", (Short) getValue(dr, "COSTTYPE", (short) 1));
        drRow.setField("GOODSTYPE", (Long) getValue(dr, "GOODSTYPE", 0L));

        drRow.setField("GUNIT2", getValue(dr, "UNIT2", ""));
        drRow.setField("OTHERUNIT", getValue(dr, "OTHERUNIT", ""));
        drRow.setField("OTHERUNITLIST", getValue(dr, "OTHERUNITLIST", ""));
        drRow.setField("OTHERRATIOLIST", getValue(dr, "OTHERRATIOLIST", ""));

        // 是否捆绑累加
        if (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")) {
            // The bundle flag depends only on the version name, not on the app name.
            drRow.setField("ISBIND", (Short) getValue(dr, "ISBIND", (short) 0));
        }
        drRow.setField("ISSTATION", (Short) getValue(dr, "ISSTATION", (short) 0));
        drRow.setField("ISWEIGHT", (Short) getValue(dr, "ISWEIGHT", (short) 0));
        if ((PubVarDefine.psAppName.equals("YM")
                && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")))
                || (PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY"))) {
            drRow.setField("ISSEQUENCE",
                    (Short) getValue(dr, "ISSEQUENCE", (short) 0));
            // Goods with ISSEQUENCE 1 start at NUM 0 instead of the scanned quantity.
            if ((Short) getValue(dr, "ISSEQUENCE", (short) 0) == 1) {
                drRow.setField("NUM", 0D);
            }
        }
        drRow.setField("ISSALEWITHIN", (Short) getValue(dr, "ISSALEWITHIN", (short) 0));

        // Goods note and EXT1 to EXT10 go into the G-prefixed columns on every line, whatever the
        // copy parameter says.
        drRow.setField("GNOTE", getValue(dr, "NOTE", ""));
        drRow.setField("GEXT1", getValue(dr, "EXT1", ""));
        drRow.setField("GEXT2", getValue(dr, "EXT2", ""));
        drRow.setField("GEXT3", getValue(dr, "EXT3", ""));
        drRow.setField("GEXT4", getValue(dr, "EXT4", ""));
        drRow.setField("GEXT5", getValue(dr, "EXT5", ""));
        drRow.setField("GEXT6", getValue(dr, "EXT6", ""));
        drRow.setField("GEXT7", getValue(dr, "EXT7", ""));
        drRow.setField("GEXT8", getValue(dr, "EXT8", ""));
        drRow.setField("GEXT9", getValue(dr, "EXT9", ""));
        drRow.setField("GEXT10", getValue(dr, "EXT10", ""));

        // 商品信息复制到单据
        if (!wsCopyGoodsExt.equals("")) {
            // Only runs when the copy parameter supplied a mapping list.
            String strSep = "";
            // 以逗号为分隔符分割成数组
            String[] arrExtField = wsCopyGoodsExt.split(",");

            // Each comma item maps a line field to a goods field and is handled on its own; an
            // item whose columns are missing is skipped.
            for (String strItem : arrExtField) {
                String strDesc = "", strSrc = "";
                strSep = "=";
                // An item without "=" and without "ext" gets that prefix on both sides, e.g. "3"
                // copies EXT3 into EXT3; an item that already contains "ext" is used as both
                // names.
                int iIndex = strItem.indexOf(strSep);
                if (iIndex == -1) {
                    if (strItem.indexOf("ext") == -1) {
                        strDesc = "ext" + strItem;
                        strSrc = "ext" + strItem;
                    } else {
                        strDesc = strItem;
                        strSrc = strItem;
                    }
                } else {
                    // "A=B" copies goods field B into line field A; both names are uppercased
                    // before the column checks, and the value is copied as a string.
                    strDesc = strItem.substring(0, iIndex);
                    strSrc = strItem.substring(iIndex + 1);
                }
                // 单据和商品都存在该字段时才赋值，否则跳过
                if (dtDetail.getColumns().getColumn(strDesc.toUpperCase()) != null
                        && dr.getTable().getColumns().getColumn(strSrc.toUpperCase()) != null) {
                    // 赋值
                    drRow.setField(strDesc.toUpperCase(), getValue(dr, strSrc.toUpperCase(), "").toString());
                }
            }
        }

        // 刷新数据
        refreshField(drRow, wiBillType, "NUM");
        // Recalculation runs through the base class's refreshField for UNITPRICE and then TAXRATE,
        // after NUM, once every raw field is in place.
        refreshField(drRow, wiBillType, "UNITPRICE");
        refreshField(drRow, wiBillType, "TAXRATE");

    }

    /*
     * 扫码明细适配器
     */
    private void initAdapter0() {

        new DataTableView(dtFormPropDetail);

        // The adapter reads wListRow directly, so each change to that list must be followed by
        // notifyDataSetChanged.
        adtdapter = new ListRowAdapter(mContext, wListRow) {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_scanbilldetail, null);

                // position indexes wListRow, which is newest first, not dtDetail.
                final DataRow dataRow = wListRow.get(position);

                TextView tvGoodsName, tvGoodsCode, tvBarCode, tvGoodsSpec, tvPackNum, tvPackDate;

                tvGoodsName = (TextView) view.findViewById(R.id.goods_name);
                tvGoodsCode = (TextView) view.findViewById(R.id.goods_code);
                tvBarCode = (TextView) view.findViewById(R.id.goods_barcode1);
                tvGoodsSpec = (TextView) view.findViewById(R.id.goods_spec);
                tvPackNum = (TextView) view.findViewById(R.id.pack_num);
                tvPackDate = (TextView) view.findViewById(R.id.pack_date);

                tvGoodsName.setText(getRowValueAsString(dataRow, "GOODSNAME", ""));
                tvGoodsCode.setText(getRowValueAsString(dataRow, "GOODSCODE", ""));
                tvBarCode.setText(getRowValueAsString(dataRow, "BARCODE1", ""));
                tvGoodsSpec.setText(getRowValueAsString(dataRow, "GOODSSPEC", ""));
                tvPackNum.setText(getRowValueAsString(dataRow, "NUM", "0") + getRowValueAsString(dataRow, "UNIT", "0"));
                // Check time is shown as yyyy-MM-dd HH:mm, followed by the line note.
                tvPackDate.setText(getValue_Date(dataRow, "CHECKDATE", "", "yyyy-MM-dd HH:mm").toString() + "  " + getRowValueAsString(dataRow, "NOTE", ""));

                // 点选
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                // 长按删除
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        // A long press asks for confirmation; only diaSure removes the line.
                        ShowDialog.showSelDlg(
                                mContext,
                                "确定要删除当前记录吗？",
                                new ShowDialog.DiaListener() {

                                    @Override
                                    public void diaSure() {
                                        // The row is taken by the position captured when the view
                                        // was bound, then matched in dtDetail by ID, scanning from
                                        // the end.
                                        DataRow drRow = wListRow
                                                .get(position);
                                        long iId = (Long) drRow.getField("ID");
                                        for (int i = dtDetail.getRows()
                                                .getCount() - 1; i > -1; i--) {
                                            if (((Long) dtDetail.getRows()
                                                    .getRow(i).getField("ID")) == iId) {
                                                dtDetail.getRows().getRow(i)
                                                        .delete();
                                                wListRow.remove(drRow);
                                                tv_count.setText("已扫码"
                                                        + wListRow.size()
                                                        + "个");
                                            }
                                        }
                                        // The view and adapter are refreshed so dvDetail, the list
                                        // and the count agree after the removal.
                                        dvDetail.refresh();
                                        adtdapter.notifyDataSetChanged();
                                    }
                                });

                        // Returning true consumes the long press so no click follows.
                        return true;
                    }
                });

                return view;
            }
        };

        lvDetail.setAdapter(adtdapter);
    }

    /*
     * 自定义属性明细适配器
     */
    private void initAdapter() {

        final DataTableView dvFormProp = new DataTableView(dtFormPropDetail);
        adtdapter = new ListRowAdapter(mContext, wListRow) {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_linear, null);
                final DataRow dataRow = wListRow.get(position);
                LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.layout);
                TextView tv = (TextView) view.findViewById(R.id.name);
                if (dvFormProp.getCount() > 0) {
                    DataRow dr = dvFormProp.getRow(0);
                    String name = getRowValueAsString(dr, "PROPFIELD",
                            "").toUpperCase();
                    String text;
                    if (PubVarDefine.pbUserPrifield
                            && !PubDbFunc.getUserPrifield(
                            pAppDataAccess.fdtUserPrifield,
                            "TFMGOODSQUERY@G1", name, true)) {
                        text = "*****";
                    } else {
                        text = getRowValueAsString(dataRow, name, "");
                    }
                    if (!getValue(dr, "ISDISPCAP2", 0).equals(1)) {
                        tv.setText(String.valueOf(getValue(dr, "PROPNAME",
                                dr.getField("PROPNAMEDEF").toString()))
                                + ":" + text);

                    } else {
                        tv.setText(text);
                    }

                    GoodsItemView goodsItemView = new GoodsItemView(mContext,
                            dvFormProp, dataRow);
                    layout.addView(goodsItemView);
                }

                // 点选
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                // 长按删除
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        ShowDialog.showSelDlg(
                                mContext,
                                "确定要删除当前记录吗？",
                                new ShowDialog.DiaListener() {

                                    @Override
                                    public void diaSure() {
                                        DataRow drRow = wListRow
                                                .get(position);
                                        long iId = (Long) drRow.getField("ID");
                                        for (int i = dvDetail.getCount() - 1; i > -1; i--) {
                                            if (((Long) dvDetail.getRow(i)
                                                    .getField("ID")) == iId) {
                                                dvDetail.getRow(i).delete();
                                                wListRow.remove(drRow);
                                                tv_count.setText("已扫码"
                                                        + wListRow.size()
                                                        + "个");
                                            }
                                        }
                                        dvDetail.refresh();
                                        adtdapter.notifyDataSetChanged();
                                    }
                                });

                        return true;
                    }
                });

                return view;
            }
        };

        lvDetail.setAdapter(adtdapter);
    }

    // 错误提示信息
    private void connectError(final String text) {
        // Posts to the UI thread so request callbacks can call it; it also closes the wait dialog
        // that getBarcodeGoods opens before its request.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWaitDialog.dlgDimss();
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 根据扫码内容，查询商品
    private void getBarcodeGoods(String str) {
        // True only for a barcode-mode key whose type is barcode; it chooses the dataset, the
        // adapter and the parameter set.
        Boolean bHaveBarCode = false;
        // Sent as aunittype; "1" also tells the callback to require a unique BARCODE1 match.
        String strUnitType = "0";
        try {
            if (!wbBarCode) {
                // ASCII colons become full-width ones, so labels written with either kind match
                // the checks below.
                str = str.replaceAll(":", "：");
                // The first character of the QR style is dropped and the rest is split on '+',
                // e.g. the default 按商品名称 gives the single item 商品名称, which must then appear as
                // 商品名称： in the scan.
                arrBarCode = wsQrCodeStyle.substring(1).split("\\+");
                for (int i = 0; i < arrBarCode.length; i++) {
                    if (!str.contains(arrBarCode[i] + "：")) {
                        ShowDialog.showMsgDlg(mContext, "二维码信息中未解析出【" + arrBarCode[i] + "】数据项");
                        return;
                    }
                }

                // PubDbFunc turns the QR text into a where fragment, which gets an " and " prefix;
                // key string and key type stay empty in this mode.
                wsWhere = " and " + PubDbFunc.getBarCodeFormat2(str, wsQrCodeStyle, wsQrCodeSeprate);
                wsKeyStr = "";
                wsKeyType = "";
                wdNum = 1D;
                wsUnit = "";
                String strSeprate = wsQrCodeSeprate;
                // 换行 means one item per line; carriage returns are stripped first so CRLF text
                // splits cleanly on \n.
                if (wsQrCodeSeprate.equals("换行")) {
                    str = str.replaceAll("\r", "");
                    strSeprate = "\n";
                }
                String[] arrBarCode = str.split(strSeprate);
                // Lines labelled 数量 or 单位 override quantity and unit, e.g. 数量：3 gives wdNum 3.0; a
                // non-numeric quantity throws and ends in the catch below.
                for (int i = 0; i < arrBarCode.length; i++) {
                    if (arrBarCode[i].startsWith("数量")) {
                        int a = arrBarCode[i].indexOf("：");
                        wdNum = Double.parseDouble(arrBarCode[i].substring(a + 1));
                    } else if (arrBarCode[i].startsWith("单位")) {
                        int a = arrBarCode[i].indexOf("：");
                        wsUnit = arrBarCode[i].substring(a + 1);
                    }
                }
            } else {
                // PubDbFunc splits the barcode into parts that are read by index: 0 key type, 1
                // key, 2 batch, 4 quantity.
                arrBarCode = PubDbFunc.getBarCodeFormat(str, wsBarCodeStyle,
                        wsBarCodeSeprate);
                wsKeyStr = arrBarCode[1];
                wsKeyType = arrBarCode[0];
                wsBatch = arrBarCode[2];
                wdNum = Double.parseDouble(arrBarCode[4]);
                wsWhere = "";

                // Only a barcode key type switches to the by-barcode lookup; other key types still
                // use the paged goods query.
                if (wsKeyType.equals("barcode")) {
                    strUnitType = "1";
                    // 条码
                    bHaveBarCode = true;
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing QR item, a short parts array or a bad number,
            // shows the raw scan and stops before any request.
            ShowDialog.showMsgDlg(mContext, "条码解析异常\n条码信息\n" + str);
            return;
        }
        final DataTable dtGoods;
        final RemoteDataAdapter dataAdapter;
        // Copied into a final local so the callback can read it.
        final String strUnitType2 = strUnitType;
        // Barcode keys query a by-barcode dataset on the FD adapter; every other key uses the
        // paged goods query on the SD adapter.
        if (bHaveBarCode) {
            dtGoods = new DataTable("get_goods_bybarcode");
            dataAdapter = pAppDataAccess.GetDataAdapter_FD();

        } else {
            dtGoods = new DataTable("get_goods_pageqry");
            dataAdapter = pAppDataAccess.GetDataAdapter_SD();
        }

        // 查询参数
        TableRequestInfo tri = new TableRequestInfo();
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);

        DataParameterArray arrParam = new DataParameterArray();
        DataParameter dataParam = arrParam.add();
        // Stock is looked up for the bill's target store taken from the loaded header.
        dataParam.setName("astoid");
        dataParam.setValue(VariantType.variantWithString(drBill.getField(
                "DESTSTOID").toString()));
        // The paged query takes goods type, child type, colour-size, start order and first count
        // parameters that the barcode dataset does not get.
        if (!bHaveBarCode) {
            dataParam = arrParam.add();
            dataParam.setName("agoodstype");
            dataParam.setValue(VariantType.variantWithString("-1"));
            dataParam = arrParam.add();
            dataParam.setName("achildtype");
            dataParam.setValue(VariantType.variantWithString("1"));
        }

        dataParam = arrParam.add();
        dataParam.setName("aunittype");
        dataParam.setValue(VariantType.variantWithString((strUnitType2)));
        dataParam = arrParam.add();
        dataParam.setName("astocknum");
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("avirtualnum");
        dataParam.setValue(VariantType.variantWithString("0"));
        if (!bHaveBarCode) {
            dataParam = arrParam.add();
            dataParam.setName("acolorsize");
            dataParam.setValue(VariantType.variantWithString("0"));
        }
        dataParam = arrParam.add();
        dataParam.setName("afindtype");
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("akeystr");
        // Line breaks are removed from the key; the cleaned value is also what the BARCODE1 filter
        // in the callback compares against.
        wsKeyStr = wsKeyStr.replaceAll("[\r\n]*", "");
        dataParam.setValue(VariantType.variantWithString(wsKeyStr));
        dataParam = arrParam.add();
        dataParam.setName("akeytype");
        dataParam.setValue(VariantType.variantWithString(wsKeyType));
        dataParam = arrParam.add();
        dataParam.setName("awhere");
        dataParam.setValue(VariantType.variantWithString(wsWhere));
        if (!bHaveBarCode) {
            dataParam = arrParam.add();
            dataParam.setName("abeginorder");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
            dataParam = arrParam.add();
            dataParam.setName("afirstcount");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(100)));
        }
        dataParam = arrParam.add();
        dataParam.setName("aclientid");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("abilltype");
        dataParam.setValue(VariantType.variantWithString(String
                .valueOf(wiBillType)));

        dataParam = arrParam.add();
        dataParam.setName("aclitrackprice");
        dataParam.setValue(VariantType.variantWithString("0"));
        tri.setParameters(arrParam);

        // The wait dialog opened here is closed on both callback paths.
        mWaitDialog.waitDlg2("正在查询..");

        FillRequestTask.Callback updateTableCallback = new FillRequestTask.Callback() {
            public void completed(FillRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(
                                    mContext,
                                    "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();

                            // 查询后显示结果
                            if (dtGoods.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "没找到符合条件的商品",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // 按条形码查询时，条形码须唯一
                                if (strUnitType2.equals("1")) {
                                    // For barcode keys, rows are narrowed to exact BARCODE1
                                    // equality with the key, and exactly one must remain; zero or
                                    // several show the not-unique toast.
                                    final DataTableView dvGoods = new DataTableView(
                                            dtGoods);
                                    dvGoods.setFilter(new DataTableView.Filter() {
                                        @Override
                                        public boolean evaluate(
                                                DataRow row) {
                                            return row
                                                    .getField("BARCODE1")
                                                    .toString().equals(
                                                            wsKeyStr);

                                        }
                                    });
                                    if (dvGoods.getCount() == 1) {
                                        DataRow rowGoods = dvGoods.getRow(0);
                                        rowGoods.setField("NUM", wdNum);
                                        checkScanGoods(rowGoods);
                                    } else {
                                        Toast.makeText(mContext,
                                                "条形码不唯一，不能操作！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Otherwise the whole result must hold exactly one row.
                                    if (dtGoods.getRows().getCount() == 1) {
                                        // 找到存货带入明细
                                        DataRow rowGoods = dtGoods.getRows()
                                                .getRow(0);
                                        // The scan quantity is stored on the goods row so
                                        // getSelGoodsData copies it into the new line.
                                        rowGoods.setField("NUM", wdNum);
                                        // In QR mode a non-empty unit from the scan replaces the
                                        // goods unit.
                                        if (!wbBarCode) {
                                            if (!wsUnit.equals("")) {
                                                rowGoods.setField("UNIT", wsUnit);
                                            }
                                        }
                                        checkScanGoods(rowGoods);
                                    } else {
                                        Toast.makeText(mContext,
                                                "商品不唯一", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        FillRequestTask task = dataAdapter.fillAsync(dtGoods, tri, updateTableCallback);
        task.execute();
    }

    public void checkScanGoods(DataRow drSelGoods) {
        DataRow drRowSelGoods = drSelGoods;
        // Goods id and name are captured as finals for the filters and the dialog text.
        final long iGoodsId = (Long) getValue(drSelGoods, "GOODSID", 0L);
        final String strGoodsName = getValue(drSelGoods, "GOODSNAME", "")
                .toString();
        // The view is over the ordered bill lines, not the scanned lines.
        final DataTableView dvGoods = new DataTableView(
                dtBillDetail);

        // With the not-on-bill check on, unknown goods need confirmation and known goods go on to
        // the quantity check with the view already filtered; with only the quantity check on, the
        // unfiltered view is handed on; with both off the line is added directly.
        if (wbMsgNoExists) {
            dvGoods.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow row) {
                    return (Long) getValue(row, "GOODSID", 0L) == iGoodsId;
                }
            });

            if (dvGoods.getCount() == 0) {
                ShowDialog.showSelDlg(
                        mContext,
                        "当前扫码的商品【"
                                + strGoodsName
                                + "】在单据中不存在，确定添加此商品吗？",
                        new ShowDialog.DiaListener() {

                            @Override
                            public void diaSure() {
                                // Confirming adds the line without any quantity check.
                                addNewDetail(drRowSelGoods);
                            }
                        });
            } else {
                checkScanGoods2(drRowSelGoods, dvGoods);
            }
        } else if (wbMsgOverNum) {
            checkScanGoods2(drRowSelGoods, dvGoods);
        } else {
            addNewDetail(drRowSelGoods);
        }
    }

    public void checkScanGoods2(DataRow drSelGoods, DataTableView dvGoods) {
        DataRow drRowSelGoods = drSelGoods;
        final long iGoodsId = (Long) getValue(drSelGoods, "GOODSID", 0L);
        final String strGoodsName = getValue(drSelGoods, "GOODSNAME", "")
                .toString();
        // The view arrives filtered only when checkScanGoods applied the goods filter, so it is
        // filtered here in the other case.
        if (!wbMsgNoExists) {
            dvGoods.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow row) {
                    return (Long) getValue(row, "GOODSID", 0L) == iGoodsId;
                }
            });
        }

        DataRow drRow;
        double dBillNum = 0;
        for (int i = 0; i < dvGoods.getCount(); i++) {
            drRow = dvGoods.getRow(i);
            // Bill types 5 to 8 compare against NUM, every other type against REFNUM2, summed over
            // all ordered lines for this goods.
            if (Arrays.asList(5, 6, 7, 8).contains(wiBillType)) {
                dBillNum += (Double) getValue(drRow, "NUM", 0D);
            } else {
                dBillNum += (Double) getValue(drRow, "REFNUM2", 0D);
            }
        }

        try {
            // dvDetail is narrowed to the same goods to total what has already been scanned.
            dvDetail.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow row) {
                    return ((Long) getValue(row, "GOODSID", 0L) == iGoodsId);
                }
            });
            // dPackNum2 is the quantity of the current scan, taken from the goods row.
            double dPackNum = 0, dPackNum2;
            dPackNum2 = (Double) getValue(drSelGoods, "NUM", 0D);
            for (int i = 0; i < dvDetail.getCount(); i++) {
                drRow = dvDetail.getRow(i);
                dPackNum += (Double) getValue(drRow, "NUM", 0D);
            }
            // Worked case: ordered 10, already scanned 8, new scan 3 gives 11 > 10, so the dialog
            // asks; with the quantity check off, the line is added with no prompt.
            if (dPackNum + dPackNum2 > dBillNum && wbMsgOverNum) {

                // 0.## drops trailing zeros, e.g. 3.0 prints as 3 and 2.5 as 2.5.
                DecimalFormat decimalFormat = new DecimalFormat("0.##");

                String strTmp = String
                        .format("当前商品【%s】已扫码累计数量[%s]+本次扫码数量[%s]大于开单数量[%s]，确定添加此商品吗？",
                                strGoodsName, decimalFormat.format(dPackNum),
                                decimalFormat.format(dPackNum2),
                                decimalFormat.format(dBillNum));

                ShowDialog.showSelDlg(mContext, strTmp,
                        new ShowDialog.DiaListener() {
                            @Override
                            public void diaSure() {
                                addNewDetail(drRowSelGoods);
                            }
                        });

            } else {
                // 先取消本商品的过滤再添加，否则“已扫码N个”只计本商品（原在 finally 中才取消）
                dvDetail.setFilter(null);
                addNewDetail(drRowSelGoods);
            }
        } finally {
            // The filter is cleared on every exit, including exceptions from the casts above, so
            // later counts and searches start unfiltered.
            dvDetail.setFilter(null);
        }
    }

    /**
     * 保存数据
     */
    public void saveData(View view) {
        // Fast repeated taps are ignored.
        if (!PubFunc.isFastClick()) {
            // A pending search is cleared first so the list and the count show all lines again.
            if (!edtValue.getEtText().equals("")) {
                edtValue.setEtText("");
                qryData();
            }
            // A save runs only when dtDetail has pending changes; with none, the result screen
            // opens directly.
            if (dtDetail.getChanges().getRows().getCount() > 0) {
                // The statement sets the pack user and the current time on the bill row for this
                // id and bill type; it is passed as asqlwhere to the exec_sql command.
                String strSql = " update billitem set packuserid="
                        + pAppDataAccess.fUseritem.getValue().getUserId()
                        + ", packdate=current_timestamp where id ="
                        + String.valueOf(wiBillId) + " and billtype=" + String.valueOf(wiBillType);

                DataParameter dataParam1 = new DataParameter("asqlwhere",
                        strSql);
                // aflag is sent as 0 together with the statement.
                DataParameter dataParam2 = new DataParameter("aflag", 0);

                DataParameter[] arrparam = new DataParameter[]{dataParam1,
                        dataParam2};

                CommandRequestTask.Callback callback = new CommandRequestTask.Callback() {
                    @Override
                    public void completed(CommandRequestTask aTask, Object aState) {
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            connectError("操作失败，请检查后重试！");
                        } else {
                            final List<DataParameter> lParam = aTask.getCommandResult()
                                    .getOutputParameters();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The first output parameter must read 1 for the save to
                                    // continue to saveDetail; any other value shows a failure
                                    // dialog.
                                    if (lParam.get(0).getValue().getAsString()
                                            .equals("1")) {
                                        saveDetail();
                                    } else {
                                        mWaitDialog.dlgDimss();
                                        ShowDialog.showMsgDlg(mContext,
                                                "操作失败！");
                                    }
                                }
                            });
                        }
                    }
                };
                // The command runs through the FD adapter, before the detail changes are applied.
                CommandRequestTask task = pAppDataAccess.GetDataAdapter_FD()
                        .executeCommandAsync("exec_sql", arrparam, callback);
                task.execute();

            } else {
                openBillPack();
            }
        }
    }

    private void updatePackNum() {
        // Runs EXEC_APPOPERATE3 on the BD adapter with aparam 5 and the bill id; acode and aid2
        // are sent empty.
        DataParameter dataParam1 = new DataParameter("aparam", 5);
        DataParameter dataParam2 = new DataParameter("acode", "");
        DataParameter dataParam3 = new DataParameter("aid", String.valueOf(wiBillId));
        DataParameter dataParam4 = new DataParameter("aid2", "");
        DataParameter[] arrparam = new DataParameter[]{dataParam1,
                dataParam2, dataParam3, dataParam4};

        CommandRequestTask.Callback callback = new CommandRequestTask.Callback() {
            @Override
            public void completed(CommandRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    connectError("操作失败，请检查后重试！");
                } else {
                    final List<DataParameter> lParam = aTask.getCommandResult()
                            .getOutputParameters();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a result other than 1 is reported; success shows nothing.
                            if (!lParam.get(0).getValue().getAsString()
                                    .equals("1")) {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext,
                                        "扫码状态更新失败！");
                            }
                        }
                    });
                }
            }
        };
        CommandRequestTask task = pAppDataAccess.GetDataAdapter_BD().executeCommandAsync("EXEC_APPOPERATE3", arrparam, callback);
        task.execute();
    }

    // 保存明细
    private void saveDetail() {
        try {

            UpdateRequestTask.Callback updateTableCallback = new UpdateRequestTask.Callback() {

                @Override
                public void completed(UpdateRequestTask aTask,
                                      Object aState) {

                    if (aTask.isFailed() || aTask.isCancelled()) {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    } else {
                        // The status update is started without waiting for its result, and the
                        // result screen opens at once.
                        updatePackNum();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openBillPack();
                            }
                        });
                    }
                }
            };
            // Sends all pending dtDetail changes through the FD adapter, the one openData loaded
            // them with.
            UpdateRequestTask task = pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtDetail, updateTableCallback);
            task.execute();
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the task end here; request
            // failures arrive in the callback.
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    public void openBill(View view) {
        // Opens the full bill screen for this bill and passes isOrder false and scanbill 1 for
        // that screen.
        Intent intent = new Intent(this,
                BillItemActivity.class);
        intent.putExtra("billtype", wiBillType);
        intent.putExtra("billid", wiBillId);
        intent.putExtra("isOrder", false);
        intent.putExtra("scanbill", 1);
        startActivity(intent);
    }

    private void openBillPack() {
        Intent intent = new Intent(this,
                ScanBillResultActivity.class);
        intent.putExtra("billtype", wiBillType);
        // The bill id is read from the loaded header row, with 0 as the fallback.
        intent.putExtra("billid", ((Long) getValue(drBill, "ID", 0L)).longValue());
        // Started for a result so that resultCode_scanbillresult can close this screen in
        // onActivityResult.
        startActivityForResult(intent, PubVarDefine.requestCode_scanbillresult);
    }

    public void qryData() {
        // 单据尚未加载（如启动时离线）时无可查询的明细
        if (adtdapter == null) return;
        // The trimmed text is final so the filter below can capture it; empty text removes the
        // filter.
        final String strText = edtValue.getEtText().trim();
        if (strText.equals("")) {
            dvDetail.setFilter(null);
        } else {
            // Matching is a case-sensitive substring test on name, code or spec; a row matches if
            // any one of the three contains the text.
            dvDetail.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow row) {
                    return row.getField("GOODSNAME").toString()
                            .contains(strText)
                            || row.getField("GOODSCODE").toString()
                            .contains(strText)
                            || row.getField("GOODSSPEC").toString()
                            .contains(strText);

                }
            });
        }
        // wListRow is rebuilt from the filtered view, newest first, e.g. view rows A, B, C become
        // C, B, A.
        wListRow.clear();
        for (int i = 0; i < dvDetail.getCount(); i++) {
            DataRow drRow = dvDetail.getRow(i);
            wListRow.add(0, drRow);
        }
        adtdapter.notifyDataSetChanged();
        // While searching, the label shows the found count; addNewDetail and deletes set it back
        // to the scanned count.
        tv_count.setText("已查到" + String.valueOf(dvDetail.getCount()) + "个");
    }

    /**
     * Default broadcast action, used when the scanner reports no configured action name.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    private ScanManager mScanManager;
    private int soundid;
    /**
     * Created in initScan on each resume and released in onPause.
     */
    private SoundPool soundpool = null;

    private void initScan() {
        // Opens the device scanner and sets its output mode before any broadcast can arrive.
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        // A pool of one notification stream plays the scan beep loaded from the system sound file.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each hardware scan beeps, vibrates for 100 ms and then follows the same lookup as a
            // camera scan.
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            wsBarcodeText = "";
            mVibrator.vibrate(100);//震动
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            // Only the first length bytes are decoded, using the platform default charset.
            barcodeStr = new String(barcode, 0, barcodelen);

            wsBarcodeText = barcodeStr;

            if (wbBarCode) {
                Toast.makeText(
                        mContext,
                        "已读取到条码：" + wsBarcodeText,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext,
                        "已识别二维码",
                        Toast.LENGTH_SHORT).show();
            }

            // Clearing the search box also fires qryData through the text watcher, so the list
            // shows all lines before the lookup.
            edtValue.setEtText("");

            getBarcodeGoods(wsBarcodeText);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // 扫码设置可能已修改，重新读取
        if (mSharedPreferencesUtils != null) {
            // Skipped when initValue never ran because onCreate found no network.
            wbMsgNoExists = mSharedPreferencesUtils.getBoolean(mContext,
                    "scanparam", "noexistsgoods", true);
            wbMsgOverNum = mSharedPreferencesUtils.getBoolean(mContext,
                    "scanparam", "overnum", true);
        }

        // A failure in scanner setup is swallowed; no receiver is registered then, and camera
        // scanning from the menu still works.
        boolean bSuccess = false;
        try {
            initScan();
            bSuccess = true;
        } catch (Exception e) {
        }
        if (bSuccess) {
            IntentFilter filter = new IntentFilter();
            // 广播动作名及数据标签的参数编号
            int[] idbuf = new int[]{200000, 200002};
            // Reads the configured broadcast action; a null or empty value falls back to
            // SCAN_ACTION.
            String[] value_buf = mScanManager.getParameterString(idbuf);
            if (value_buf != null && value_buf[0] != null
                    && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            // Registered on every resume and unregistered in onPause, so the two calls must stay
            // paired.
            registerReceiver(mScanReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (mScanManager != null) {

                // Decoding stops before the scanner closes.
                mScanManager.stopDecode();
                mScanManager.closeScanner();
            }
            if (soundpool != null) {
                // The pool is released on each pause and created again by initScan on resume.
                soundpool.release();
            }
            // Exceptions are ignored, e.g. unregistering a receiver that onResume never registered
            // throws IllegalArgumentException.
            unregisterReceiver(mScanReceiver);
        } catch (Exception e) {
        }
    }

}
