/*
 * Lets the user pick goods from a paged server query, either one row that is returned at once or
 * several rows with quantities collected in listRow and handed over on confirm. Two async fills
 * run side by side: the form layout into dtForm and one goods page into dtSelGoodsTmp. getList
 * runs only after both flags wbForm and wbData are set, and it merges the page into dtSelGoods.
 * Paging follows wiLastOrder, the DISPORDER of the last row, with -1 meaning no more pages.
 * Searches come from the text box, scanner broadcasts, the barcode screen or the category query.
 * Each resets the page state before getData runs.
 */
package com.bravafen.yatapp.ui.sel;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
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
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.dataDialog.ListDialog;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.ui.BarcodeActivity;
import com.bravafen.yatapp.ui.item.GoodsItemActivity;
import com.bravafen.yatapp.ui.list.ListGoodsQryActivityMore;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.CustomSearchView;
import com.bravafen.yatapp.widgets.RowListTextView;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品功能
 */
public class SelGoodsActivity extends BaseActivity {
    /**
     * Holds every page loaded so far for the current search and backs dtvSelGoods, the view the
     * adapter shows. Page 1 rebuilds it from the temp table and later pages append rows.
     */
    private DataTable dtSelGoods;//暂存已加载数据
    /**
     * Fill target of each goods request; getList treats its rows as the newest page.
     */
    private DataTable dtSelGoodsTmp;//选择商品数据
    private DataTableView dtvSelGoods;
    private CustomAdapter adpSelGoods;
    private LinearLayout laySelect;//确定选择栏
    private XListView lvSelGoods;
    private CustomSearchView svQryValue;
    private ImageView ivAdd;
    private TableRequestInfo tri;
    /**
     * Layout rows for the list items, filtered by initDw; its view is passed to the adapter as its
     * second view.
     */
    private DataTable dtForm;
    /**
     * Set by the goods fill and, with wbForm, checked by both callbacks, so whichever fill
     * finishes last calls getList.
     */
    private boolean wbData = false;//数据是否填充成功
    /**
     * Set on any successful form fill, even one with no rows; if the form fill fails it stays
     * false and no page is ever shown.
     */
    private boolean wbForm = false;//表单布局是否设置成功

    private long wiClientId;//客户或供应商ID
    private int wiBilltype;//单据类型
    private long wiStoId;//商店ID
    private String barcodeStr;//扫描数据
    private long wiGoodsTypeId;//商品分类ID
    private int wiChildType;//是否包括子类型商品
    /**
     * Only 1 hides the confirm bar and makes a row tap return that row; any other value gives
     * multi-select with quantities.
     */
    private int wiSelType;//0多选1单选
    /**
     * Defaults to -1 when not passed; a row whose GOODSID equals it is drawn as selected in
     * single-select mode.
     */
    private long wiGoodsId;//已选中的商品ID
    /**
     * When true, tapping a row whose ISSTOP is 1 shows a message and refuses the selection.
     */
    private boolean wbSel;//禁用停用
    /**
     * Sent as akeytype; a scanned barcode sets it to the first element of the parsed barcode.
     */
    private String strKeyType;//检索类型
    /**
     * 1 means the next page replaces the list; getList increments it after every page, so later
     * pages append.
     */
    private int wiPageNum;
    private int wiPageSize;
    /**
     * Sent as abeginorder: 0 asks for the first page, the last DISPORDER for the next one, and -1
     * stops getData from querying.
     */
    private long wiLastOrder;
    private int wiStockNum;
    private int wiVirtualNum;
    /**
     * SQL fragment sent as awhere; the default hides stopped goods, and category, id-list, QR and
     * extended-info searches replace or extend it.
     */
    private String wsWhere;

    private ScanManager mScanManager;
    private Vibrator mVibrator;
    private String wsBarcodeText;
    private TextView tvNum;
    /**
     * Rows chosen in multi-select, matched by GOODSID; shared with ListDialog and handed to
     * pAppDataAccess on confirm, and its size is shown in tvNum.
     */
    private List<DataRow> listRow;
    private TextView tvSure;
    private boolean bSlect;//true 点击后直接关闭
    private String wsBarCodeStyle;
    private String wsBarCodeSeprate = "";  //条码格式分隔符
    /**
     * Set by every scan; the next successful goods fill reads it once for the auto-add and then
     * clears it.
     */
    private boolean wbBarcodeAdd;//扫码后是否自动添加数量
    /**
     * Quantity added per scan; reset to 1.0 by broadcast scans and set from the barcode for scans
     * returned by the barcode screen.
     */
    private double wdDefNum = 1.0;
    private int soundid;//声音参数
    private SoundPool soundpool = null;

    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
    /**
     * Runs on each decode broadcast: plays the loaded sound, vibrates, turns the first length
     * bytes into text and searches with it.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            wsBarcodeText = "";
            mVibrator.vibrate(100);//震动100ms
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);

            // Uses the platform default charset; a missing length extra gives 0 and so an empty
            // string, which makes afindtype 0.
            barcodeStr = new String(barcode, 0, barcodelen);
            wsBarcodeText = barcodeStr;
            wbBarcodeAdd = true;
            wdDefNum = 1.0;
            svQryValue.setEtText(wsBarcodeText);
            // Passing null makes btnQryClick keep strKeyType, wsBarcodeText and wsWhere, so the
            // search runs as a barcode lookup with auto-add on.
            btnQryClick(null);
        }

    };

    /**
     * 扫码设置
     */
    private void initScan() {
        // Called from every onResume; a new SoundPool is built each time because onPause releases
        // the old one.
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        // Allows one stream at a time, so a fast second scan sound replaces the first.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initToolBar must run before initView because it finds ivAdd, which initView gives a
        // listener; initValue must also come first, since initView reads wiSelType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_goods);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//振动
        initToolBar();
        initValue();
        initView();
        // Form and goods fills are both async, so either may finish first; the flags in their
        // callbacks order the call to getList.
        openData_Form();
        // A barcodetext extra starts a barcode search at once; TextUtils.isEmpty also covers a
        // null extra.
        if(TextUtils.isEmpty(wsBarcodeText)){
            getData();
        }else{
            svQryValue.setEtText(wsBarcodeText);
            btnQryClick(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册监听扫描结果的广播
        boolean bSuccess = false;
        try {
            initScan();
            bSuccess = true;
        } catch (Exception ex) {
        }
        if(bSuccess){
            // onActivityResult is delivered before onResume, so a search started from a returned
            // result has already read the box text when it is cleared here.
            svQryValue.setEtText("");
            IntentFilter filter = new IntentFilter();
            // A non-empty first value reported by the scanner becomes the broadcast action;
            // otherwise the default SCAN_ACTION is used.
            String[] value_buf = mScanManager.getParameterString(new int[]{200000, 200002});
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // Errors are swallowed, for example the exception unregisterReceiver throws when onResume
        // never registered the receiver.
        super.onPause();
        try{
            if(mScanManager != null){
                mScanManager.stopDecode();
            }
            if (soundpool != null) {//恢复时initScan重新创建
                soundpool.release();
            }
            unregisterReceiver(mScanReceiver);
        }catch(Exception e){

        }

    }
    /*
    * 打开表单数据
    * */
    private void openData_Form(){
        // Asks for layout rows of form TFMSELGOODS@G1, type 2, marked visible, through the BD
        // adapter.
        WhereExpression dw=initDw("TFMSELGOODS@G1", "2");
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtForm, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask aTask, Object o) {
                // On failure only a toast appears and wbForm stays false.
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, like the goods callback, so the two flags are
                            // read and written on one thread.
                            wbForm = true;
                            if (dtForm.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "界面布局配置为空，请与管理员联系", Toast.LENGTH_SHORT).show();
                            }
                            if (wbForm && wbData) {
                                getList();
                            }
                        }
                    });

                }
            }
        }).execute();

    }
    /**
     * 获取查询条件
     * @param AFormName 表单
     * @param AFormType 属性
     * @return
     */
    private WhereExpression initDw(String AFormName, String AFormType) {
        // Builds FORMNAME = AFormName AND FORMTYPE = AFormType AND ISDISPLAY2 = 1 as a left-nested
        // expression tree.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"), new ConstantExpression(AFormName, DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"), new ConstantExpression(AFormType, DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY2"), new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw12 = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        return new BinaryExpression(dw12, dw3, BinaryOperator.And);
    }


    /**
     * Merges the newest page into the shown list and moves the paging cursor. Example with page
     * size 100: 100 rows whose last DISPORDER is 250 set wiLastOrder to 250 for the next request;
     * 37 rows mark the end with -1.
     */
    private void getList() {
        DataTableView dvDataTable = new DataTableView(dtSelGoodsTmp);
        if (dvDataTable.getCount() != 0) {
            // A null DISPORDER gives -1, which also ends paging; text that is not an integer makes
            // parseInt throw.
            Object o = dvDataTable.getRow(dvDataTable.getCount() - 1).getField("DISPORDER");
            String strOrder = o == null ? "-1" : o.toString();
            wiLastOrder = Integer.parseInt(strOrder);
        }
        if (wiPageNum == 1) {
            // Page 1 starts a new table and view from copy(); later pages add each row's field
            // array as a new row in dtSelGoods.
            dtSelGoods = dtSelGoodsTmp.copy();
            dtvSelGoods = new DataTableView(dtSelGoods);
        } else {
            for (int i = 0; i < dvDataTable.getCount(); i++) {
                DataRow drRow = dvDataTable.getRow(i);
                Object[] obj = drRow.getFieldArray();
                DataRow addRow = dtSelGoods.addNewRow();
                addRow.setFieldArray(obj);
            }
        }

        lvSelGoods.stopLoadMore();
        // Closes the wait dialog opened in getData; the load-more spinner is stopped first.
        mWaitDialog.dlgDimss();
        if (wiPageNum == 1) {
            // Page 1 binds a new adapter to the new view; later pages only refresh the existing
            // one.
            setAdapter();
        } else {
            adpSelGoods.refreshItem();
            adpSelGoods.notifyDataSetChanged();
        }

        // A short page means the server has no more rows, so the footer says the list is over and
        // getData stops querying.
        if (dvDataTable.getCount() < wiPageSize) {
            lvSelGoods.setFooterText(getString(R.string.footerview_over));
            wiLastOrder = -1;
        }
        // An empty first page replaces that footer with the empty-list text.
        if (wiPageNum == 1 && dvDataTable.getCount() == 0) {
            lvSelGoods.setFooterText(getString(R.string.footerview_null));
            wiLastOrder = -1;
        }
        wiPageNum++;
    }    /*
    * 初始化数据
    * */

    public void initValue() {
        // Reads the caller's extras with defaults: store, bill type, client, selection mode,
        // preselected goods id, stop check and optional barcode text.
        Intent intent = this.getIntent();
        wiStoId = intent.getLongExtra("stoid", 0);
        wiBilltype = intent.getIntExtra("billtype", 0);
        wiClientId = intent.getLongExtra("clientid", 0);
        wiSelType = intent.getIntExtra("selType", 0);
        wiGoodsId = intent.getLongExtra("goodsid", -1);
        wbSel = intent.getBooleanExtra("sel", false);
        wsBarcodeText = "";
        strKeyType = "";
        // Overwrites the empty value set above and may be null when the extra is absent.
        wsBarcodeText = intent.getStringExtra("barcodetext");
        strKeyType = intent.getStringExtra("keytype");
        wdDefNum = 1.0;
        if (!TextUtils.isEmpty(intent.getStringExtra("defnum"))) {//传入了默认数量就使用
            // A defnum that is not a number makes Double.valueOf throw.
            wdDefNum = Double.valueOf(intent.getStringExtra("defnum"));
        }
        wiGoodsTypeId = -1;
        wiChildType = 1;
        if (strKeyType == null) {//未传入检索类型
            strKeyType = "";
        }
        wiPageNum = 1;
        wiPageSize = 100;
        wiLastOrder = 0;
        // Default filter: only goods whose isstop is 0 or null.
        wsWhere = " and ( g.isstop =0 or g.isstop is null ) ";
        wiStockNum = 1;
        wiVirtualNum = 0;
        dtSelGoodsTmp = new DataTable("get_goods_pageqry");
        dtForm = new DataTable("formprop_app");
        // Parameter lookups falling back to "1" and "-" when the setting is missing; the style is
        // later used to check QR contents.
        wsBarCodeStyle = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品条码格式", "1");
        wsBarCodeSeprate = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品条码格式分隔符", "-");
    }
    /*
    * 绘制toolbar
    * */

    public void initToolBar() {
        // Also finds ivAdd, which initView depends on.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) (toolbar.findViewById(R.id.toolbar_title))).setText("选择商品");
        setSupportActionBar(toolbar);
        ivAdd = (ImageView) findViewById(R.id.toolbar_add);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * 绘制toolbar的menu
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_barcode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The scan comes back through the resultCode_barcode case of onActivityResult.
            case R.id.itemBarCode:
                Intent intent1 = new Intent(this, BarcodeActivity.class);
                startActivityForResult(intent1, PubVarDefine.requestCode_barcode);
                return super.onOptionsItemSelected(item);
            case R.id.itemQry:
                // onActivityResult switches on the result code, so this request code is not
                // checked there.
                Intent intent = new Intent(this, ListGoodsQryActivityMore.class);
                this.startActivityForResult(intent, 30);//选中一个 返回成功值 在onactivityresult方法中处理相应
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
     * 初始化View
     * */
    public void initView() {

        lvSelGoods = (XListView) findViewById(R.id.listview);
        // Pull-to-refresh is off; pulling up calls onLoadMore, which calls getData for the next
        // page.
        lvSelGoods.setPullRefreshEnable(false);
        lvSelGoods.setPullLoadEnable(true);
        svQryValue = (CustomSearchView) findViewById(R.id.edtValue);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods item screen with goodsid 0 only when the user holds the NEWIN
                // right for function 1014.
                if (PubDbFunc.getFuncRightByUser(pAppDataAccess.fdtUserPriFunc, "NEWIN", 1014)) {
                    Intent intent = new Intent(mContext, GoodsItemActivity.class);
                    intent.putExtra("goodsid", 0L);
                    SelGoodsActivity.this.startActivityForResult(intent, PubVarDefine.requestCode_goodsitem);
                } else {
                    ShowDialog.showMsgDlg(mContext, "您没有新增权限，请与系统管理员联系！");
                }
            }
        });
        tvNum = (TextView) findViewById(R.id.num);
        listRow = new ArrayList<>();
        // Callback for ListDialog: a null row refreshes the list and count, and any other row is
        // first removed from listRow, which the dialog shares.
        GetData getData = new GetData() {
            @Override
            public void getDataRow(DataRow row) {
                if (row == null) {//清除
                    adpSelGoods.refreshItem();
                    adpSelGoods.notifyDataSetChanged();
                    tvNum.setText("已选择" + listRow.size() + "个");
                } else {
                    listRow.remove(row);
                    adpSelGoods.refreshItem();
                    adpSelGoods.notifyDataSetChanged();
                    tvNum.setText("已选择" + listRow.size() + "个");
                }
            }
        };
        tvNum.setOnClickListener(new View.OnClickListener() {//查看信息
            @Override
            public void onClick(View v) {
                ListDialog dialog = new ListDialog(mContext, listRow, getData);
                dialog.show();
            }
        });
        svQryValue.setEtHind("输入名称、编码、型号查找");
        tvSure = (TextView) findViewById(R.id.sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the selected rows to pAppDataAccess before returning resultCode_goods; the
                // caller reads them from there.
                pAppDataAccess.setListRow(listRow);
                // A focused quantity box loses focus here, so its focus-lost handler writes the
                // typed text into that row's NUM.
                lvSelGoods.clearFocus();//点击完成后 对EditText进行焦点清除
                setResult(PubVarDefine.resultCode_goods);
                finish();
            }
        });
        laySelect = (LinearLayout) findViewById(R.id.makesure);
        // Single-select needs no confirm bar because a row tap returns at once.
        if (wiSelType == 1) {//单选
            laySelect.setVisibility(View.GONE);
        }
        initListener();
    }

    /*
    * 设置查询条件
    * */
    public void setTri() {
        // Builds the sixteen string parameters of the goods page query from the current search
        // state. Paging goes through abeginorder and afirstcount rather than the record limit.
        tri = new TableRequestInfo();
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);
        DataParameterArray arrParam = new DataParameterArray();
        DataParameter dataParam = arrParam.add();
        dataParam.setName("astoid");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiStoId)));
        {
            dataParam = arrParam.add();
            dataParam.setName("agoodstype");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiGoodsTypeId)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("achildtype");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiChildType)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("aunittype");
            dataParam.setValue(VariantType.variantWithString("0"));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("astocknum");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiStockNum)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("avirtualnum");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiVirtualNum)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("acolorsize");
            dataParam.setValue(VariantType.variantWithString("0"));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("afindtype");
            // 1 when barcode text is set, which happens only for searches started with a null
            // view; 0 for text searches.
            if (TextUtils.isEmpty(wsBarcodeText)) {
                dataParam.setValue(VariantType.variantWithString("0"));
            } else {
                dataParam.setValue(VariantType.variantWithString("1"));
            }
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("akeystr");
            // Trimmed text from the search box, whatever started the search.
            dataParam.setValue(VariantType.variantWithString(svQryValue.getEtText().trim()));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("akeytype");
            dataParam.setValue(VariantType.variantWithString(strKeyType));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("awhere");
            dataParam.setValue(VariantType.variantWithString(wsWhere));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("abeginorder");
            // 0 for a fresh search, otherwise the last DISPORDER from getList.
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiLastOrder)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("afirstcount");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiPageSize)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("aclientid");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiClientId)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("abilltype");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBilltype)));
        }
        {
            dataParam = arrParam.add();
            dataParam.setName("aclitrackprice");
            dataParam.setValue(VariantType.variantWithString("1"));
        }
        tri.setParameters(arrParam);
    }

    /*
     * 获取数据
     * */
    public void getData() {
        // wiLastOrder becomes -1 only in getList, which sets dtvSelGoods on page 1 first, so the
        // view exists here; only the footer is updated.
        if (wiLastOrder == -1) {
            lvSelGoods.stopLoadMore();
            if (dtvSelGoods.getCount() == 0) {
                lvSelGoods.setFooterText(getString(R.string.footerview_null));
            } else {
                lvSelGoods.setFooterText(getString(R.string.footerview_over));
            }
        } else if (!NetUtil.checkNetWork(this)) {
            Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
        } else {
            setTri();
            mWaitDialog.waitDlg2("正在加载...");
            // Fills dtSelGoodsTmp through the SD adapter; all UI work in the callback is posted
            // with runOnUiThread.
            pAppDataAccess.GetDataAdapter_SD().fillAsync(dtSelGoodsTmp, tri, new FillRequestTask.Callback() {
                @Override
                public void completed(FillRequestTask aTask, Object aState) {
                    if (aTask.isFailed() || aTask.isCancelled()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lvSelGoods.stopLoadMore();
                                mWaitDialog.dlgDimss();
                                Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs before the auto-add below, so a scanned row still gets
                                // wdDefNum as its NUM.
                                if (wiBilltype == 18) {//单据类型18时不带过数量
                                    for (int i = 0; i < dtSelGoodsTmp.getRows().getCount(); i++) {
                                        dtSelGoodsTmp.getRows().getRow(i).setField("NUM", null);//把数量置为空
                                    }
                                }
                                wbData = true;
                                // Auto-add happens only for a scan that matched exactly one goods
                                // row. Example: the row is already listed with NUM 2 and wdDefNum
                                // is 1, so NUM becomes 3.0 and the count text is unchanged; an
                                // unlisted row gets NUM 1.0 and is added. Any exception abandons
                                // the auto-add without a message.
                                if (wbBarcodeAdd && dtSelGoodsTmp.getRows().getCount() == 1) {//扫码后添加数量（一次1个 或二维码指定值）
                                    DataRow dr = dtSelGoodsTmp.getRows().getRow(0);
                                    boolean have = false;//该行是否已添加
                                    try {
                                        for (int i = 0; i < listRow.size(); i++) {//查看是否已经添加
                                            DataRow lrow = listRow.get(i);
                                            if (lrow.getField("GOODSID").equals(dr.getField("GOODSID"))) {
                                                lrow.setField("NUM", wdDefNum + (double) getValue(lrow, "NUM", 0.0));
                                                have = true;
                                                break;
                                            }
                                        }
                                        if (!have) {
                                            dr.setField("NUM", wdDefNum);
                                            listRow.add(dr);
                                            tvNum.setText("已选择" + listRow.size() + "个");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // Shows the page only when the form layout has also arrived;
                                // otherwise the form callback calls getList.
                                if (wbForm && wbData) {
                                    getList();
                                }
                                // Cleared after every successful fill, so only the first page of a
                                // scan search can auto-add.
                                wbBarcodeAdd = false;
                            }
                        });

                    }
                }

            }).execute();
        }

    }

    public void setAdapter() {
        // getView inflates a new view for every position and ignores convertView, so each view
        // gets its listeners exactly once. It then rebuilds selection state from listRow.
        adpSelGoods = new CustomAdapter(mContext, dtvSelGoods, new DataTableView(dtForm)) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = fInflater.inflate(R.layout.listitem_goodsum, parent, false);
                final DataRow drRow = fTableView.getRow(position);
                TextView tv1 = (TextView) view.findViewById(R.id.tv_Text);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linelayout);
                LinearLayout layout = new LinearLayout(fContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                //行
                for (int i = 0; i < body.getCount(); i++) {
                    DataRow dr = body.getRow(i);
                    if (i == 0) {

                        if (!dr.getField("PROPFIELD").toString().toUpperCase().equals("IS_SELECT")) {//第一项 checkbox
                            //首行
                            String value = dr.getField("PROPFIELD").toString().toUpperCase();
                            String textTit;
                            // With field privileges on, a field the user may not see under
                            // TFMGOODSQUERY@G1 is masked with asterisks.
                            if (PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, "TFMGOODSQUERY@G1", value, true)) {
                                textTit = "*****";
                            } else {
                                textTit = getRowValueorDate(drRow, value, "");
                            }
                            // ISDISPCAP2 = 1 shows only the value; otherwise "caption：value", with
                            // PROPNAME as caption and PROPNAMEDEF when PROPNAME is empty.
                            if (getValue(dr, "ISDISPCAP2", 0).equals(1)) {
                                //不显示列名
                                tv1.setText(textTit);
                            } else {
                                tv1.setText(getRowValueAsString(dr, "PROPNAME", dr.getField("PROPNAMEDEF").toString()) + "：" + textTit);
                            }
                        } else {
                            i++;
                            dr = body.getRow(i);
                            //首行
                            String value = dr.getField("PROPFIELD").toString().toUpperCase();
                            String textTit;
                            if (PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, "TFMGOODSQUERY@G1", value, true)) {
                                textTit = "*****";
                            } else {
                                textTit = getRowValueorDate(drRow, value, "");
                            }
                            if (getValue(dr, "ISDISPCAP2", 0).equals(1)) {
                                //不显示列名
                                tv1.setText(textTit);
                            } else {
                                tv1.setText(getRowValueAsString(dr, "PROPNAME", dr.getField("PROPNAMEDEF").toString()) + "：" + textTit);
                            }
                        }
                    } else {
                        if (dr.getField("PROPFIELD").toString().toUpperCase().equals("IS_SELECT")) {
                            continue;//选择列不显示
                        } else {
                            // Starts a new horizontal line when ISNEXTROW2 is not "1" or the
                            // current line already holds two cells. Example: A with 0, then B and
                            // C with 1: A opens a line, B joins it, and C opens a new one.
                            if (!getRowValueAsString(dr, "ISNEXTROW2", "").equals("1") || layout.getChildCount() == 2) {//ISNEXTROW2 是否换行
                                layout = new LinearLayout(fContext);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.addView(layout);
                            }
                            TextView tv = new RowListTextView(fContext);//每次创建个新的 保证默认属性大小
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            // The first cell of a line may wrap to two lines and a second cell
                            // stays on one; both end in an ellipsis.
                            if (layout.getChildCount() == 0) {
                                tv.setMaxLines(2);
                            } else {
                                tv.setSingleLine(true);
                            }
                            //行内属性
                            String text;
                            String value = dr.getField("PROPFIELD").toString().toUpperCase();
                            if (PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, "TFMGOODSQUERY@G1", value, true)) {
                                text = "*****";
                            } else if (value.equals("GOODSKIND")) {
                                // Maps GOODSKIND codes 1–4 to their labels; any other code shows
                                // nothing.
                                switch (getValue(drRow, "GOODSKIND", "0").toString()) {
                                    case "1":
                                        text = " 商品";
                                        break;
                                    case "2":
                                        text = " 原材料";
                                        break;
                                    case "3":
                                        text = " 包材料";
                                        break;
                                    case "4":
                                        text = " 服务及费用";
                                        break;
                                    default:
                                        text = "";
                                }
                            } else if (value.equals("COSTTYPE")) {//成本计算方法
                                switch (getValue(drRow, "COSTTYPE", "0").toString()) {
                                    case "1":
                                        text = "移动加权平均法";
                                        break;
                                    default:
                                        text = "";
                                        break;
                                }
                            } else {
                                text = getRowValueorDate(drRow, value, "");
                            }
                            if (getValue(dr, "ISDISPCAP2", 0).equals(1)) {
                                //不显示列名
                                tv.setText(text);
                            } else {
                                tv.setText(getRowValueAsString(dr, "PROPNAME", dr.getField("PROPNAMEDEF").toString()) + "：" + text);
                            }
                            // All cells share one weight-1, zero-width params, so two cells split
                            // a line evenly.
                            tv.setLayoutParams(params);
                            layout.addView(tv);
                        }

                    }
                }

                final ImageView iv = (ImageView) view.findViewById(R.id.select);
                final LinearLayout sumlay = (LinearLayout) view.findViewById(R.id.layout);
                final EditText sum = (EditText) view.findViewById(R.id.sum);
                final long Id = (Long) drRow.getField("GOODSID");
                //判断是否被选择过
                for (int i = 0; i < listRow.size(); i++) {
                    DataRow row = listRow.get(i);
                    if (row.getField("GOODSID").equals(drRow.getField("GOODSID"))) {
                        iv.setSelected(true);
                        drRow.setField("NUM", row.getField("NUM"));//同步已选数量
                        sumlay.setVisibility(View.VISIBLE);
                        sum.setText(getRowValueAsString(drRow, "NUM", ""));
                    }
                }
                // Single-select: a tap stores the row through setTypeRow and returns
                // resultCode_goods.
                if (wiSelType == 1) {//单选
                    if (Id == wiGoodsId) {
                        iv.setSelected(true);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pAppDataAccess.setTypeRow(drRow);
                            setResult(PubVarDefine.resultCode_goods);//返回成功
                            finish();
                        }
                    });
                } else if (bSlect) {
                    if ((int) Id == wiGoodsId) {
                        iv.setSelected(true);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (wbSel) {
                                if (getValue(drRow, "ISSTOP", 0).equals(Short.valueOf("1"))) {//判断是否停用
                                    ShowDialog.showMsgDlg(mContext, "当前选择的商品已停用，不能选择！");
                                    return;
                                }
                            }
                            // Toggling on adds this row and shows its quantity. If NUM is null the
                            // box shows "1", and the watcher, attached by then, stores 1.0 in NUM;
                            // the default-zero setting stores 0.0 first.
                            iv.setSelected(!iv.isSelected());
                            if (iv.isSelected()) {
                                sumlay.setVisibility(View.VISIBLE);
                                listRow.add(drRow);
                                //参数设置明细数量默认为0
                                if (PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "业务单据明细数量默认为0", false)){
                                    drRow.setField("NUM", 0.0);
                                }
                                sum.setText(getRowValueAsString(drRow, "NUM", "1"));
                            } else {
                                sumlay.setVisibility(View.GONE);
                                // Deselecting removes listed entries with the same GOODSID, which
                                // may be row objects from an earlier page or search.
                                for (int i = 0; i < listRow.size(); i++) {
                                    DataRow row = listRow.get(i);
                                    if (row.getField("GOODSID").equals(drRow.getField("GOODSID"))) {
                                        listRow.remove(row);
                                    }
                                }
                            }
                            tvNum.setText("已选择" + listRow.size() + "个");
                        }
                    });

                    sum.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text or a leading dot counts as 0.0, or as null for bill type
                            // 18; otherwise the text is parsed, so "2.5" stores 2.5 and "5."
                            // stores 5.0.
                            if (sum.getText().toString().startsWith(".") || sum.getText().toString().equals("")) {//小数点或空 看成0
                                if (wiBilltype == 18) {//单据类型18时置为空
                                    drRow.setField("NUM", null);//把数量置为空
                                    return;
                                }
                                drRow.setField("NUM", 0.0);
                            } else {
                                drRow.setField("NUM", Double.valueOf(sum.getText().toString()));
                            }
                        }
                    });
                    sum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Focusing a box on an unlisted row puts this row in place of any
                            // listed row with the same GOODSID, or appends it, so typing a
                            // quantity also selects the goods.
                            if (hasFocus && !listRow.contains(drRow)) {//获得焦点且未加入已选时加入
                                for (int i = 0; i < listRow.size(); i++) {//已选的同一商品换成本行
                                    if (listRow.get(i).getField("GOODSID").equals(drRow.getField("GOODSID"))) {
                                        listRow.set(i, drRow);
                                    }
                                }
                                if (!listRow.contains(drRow)) {
                                    listRow.add(drRow);
                                }
                            } else {//失去焦点
                                // On focus loss the text is parsed again; here empty or a leading
                                // dot always stores 0.0, bill type 18 included.
                                if (sum.getText().toString().equals("")||sum.getText().toString().startsWith(".") ) {//小数点或空 看成0
                                    drRow.setField("NUM", 0.0);
                                } else {
                                    drRow.setField("NUM", Double.valueOf(sum.getText().toString()));
                                }
                            }
                        }
                    });
                }
                if (wbBarcodeAdd) {//扫描出来的结果
                }
                return view;
            }
        };
        lvSelGoods.setAdapter(adpSelGoods);
    }

    private void initListener() {
        // Only load-more is handled; it continues from the current wiLastOrder.
        lvSelGoods.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    /**
     * Starts a fresh search from page 1 with wiLastOrder 0, so it queries even after the previous
     * list had ended. A non-null view comes from the UI and also clears key type, barcode text and
     * filter; scans pass null to keep them.
     */
    public void btnQryClick(View v) {
        lvSelGoods.setFooterText("加载更多");
        wiGoodsTypeId = -1;
        wiChildType = 1;
        if (v != null) {//不是扫码打开时
            strKeyType = "";
            wsBarcodeText = "";
            wsWhere = "and ( g.isstop =0 or g.isstop is null )";
        }
        wiPageNum = 1;
        // The setting's value names a goods column. Example: column X and text ab'c append " or
        // g.X like '%ab''c%' ", with quotes doubled. An earlier such clause is cut off first so
        // repeated searches do not stack.
        if (PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "在选择商品窗口可按扩展信息检索", false)) {
            String searchInfo = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "在选择商品窗口可按扩展信息检索", "");
            if (!TextUtils.isEmpty(searchInfo)) {//不为空
                if (wsWhere.contains(" or g." + searchInfo + " like ")) {//扫码再查时去掉上次的扩展信息条件
                    wsWhere = wsWhere.substring(0, wsWhere.indexOf(" or g." + searchInfo + " like "));
                }
                wsWhere += " or g." + searchInfo + " like '%" + svQryValue.getEtText().trim().replace("'", "''") + "%' ";
            }
        }
        wiLastOrder = 0;
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code only, and reads data without a null check.
        switch (resultCode) {
            case PubVarDefine.resultCode_goodsitem:
                // Ids build a filter such as "and ( Id=5 or Id=9 )", which replaces the
                // stopped-goods filter; an empty or absent list restores the default.
                ArrayList<String> arrayId = data.getStringArrayListExtra("idlist");
                if (arrayId != null && arrayId.size() != 0) {//id不为空
                    StringBuilder sb = new StringBuilder("and (");
                    for (int i = 0; i < arrayId.size(); i++) {
                        sb.append(" Id=" + arrayId.get(i));
                        if (i != arrayId.size() - 1) {
                            sb.append(" or ");
                        }
                    }
                    sb.append(" )");
                    wsWhere = sb.toString();
                } else {
                    wsWhere = " and ( g.isstop =0 or g.isstop is null )";
                }
                lvSelGoods.setFooterText("加载更多");
                wiChildType = 1;
                strKeyType = "";
                wsBarcodeText = "";
                wdDefNum = 1.0;
                wiPageNum = 1;
                wiLastOrder = 0;
                getData();
                break;
            // Category search: takes the child-type flag, type id and filter from the result, and
            // empties the text box so akeystr is empty.
            case PubVarDefine.resultCode_qrymore://分类查询结果
                svQryValue.setEtText("");
                lvSelGoods.setFooterText("加载更多");
                wiChildType = data.getBooleanExtra("childtype", false) ? 1 : 0;
                strKeyType = "";
                wsBarcodeText = "";
                wdDefNum = 1.0;
                wiPageNum = 1;
                wiLastOrder = 0;
                wiGoodsTypeId = data.getLongExtra("typeid", -1);
                wsWhere = data.getStringExtra("where");
                getData();
                break;
            // QR codes become a column filter; plain barcodes become a key-type lookup with
            // auto-add. Either way the search runs through btnQryClick(null) so these values are
            // kept.
            case PubVarDefine.resultCode_barcode:
                String strBarCodeStyle = data.getStringExtra("wsBarCodeStyle");
                String strBarCodeSeprate = data.getStringExtra("wsBarCodeSeprate");
                boolean bBarCode = data.getBooleanExtra("wbBarCode", true);//true条形码 false二维码
                wsBarcodeText = data.getStringExtra("barcode");
                if (!TextUtils.isEmpty(wsBarcodeText)) {
                    if (!bBarCode) {//二维码
                        // Plain colons become full-width ones so labels match the "label：" form
                        // checked below.
                        wsBarcodeText = wsBarcodeText.replaceAll(":", "：");//英文冒号先改为中文冒号
                        // The style's first character is dropped and the rest split on '+'; for
                        // "+A+B" the text must contain "A：" and "B：", or a message names the
                        // missing item.
                        String[] arrBarCode = wsBarCodeStyle.substring(1).split("\\+");//去掉最前面的加号
                        for (int i = 0; i < arrBarCode.length; i++) {//查看识别出来的二维码是否包含这些信息
                            if (!wsBarcodeText.contains(arrBarCode[i] + "：")) {
                                ShowDialog.showMsgDlg(mContext, "二维码信息中未解析出【" + arrBarCode[i] + "】数据项");
                                return;
                            }
                        }
                        // The filter is built from the style and separator returned by the barcode
                        // screen, not from the parameter style checked above.
                        wsWhere = " and " + PubDbFunc.getBarCodeFormat2(wsBarcodeText, strBarCodeStyle, strBarCodeSeprate);//二维码应把数据赋值到指定列去
                        Toast.makeText(mContext, wsWhere, Toast.LENGTH_SHORT).show();
                        strKeyType = "";
                    } else {//条形码
                        // Element 0 becomes the key type and element 4 the quantity to add; all CR
                        // and LF characters are stripped before the text goes into the search box.
                        String[] arrBarCode = PubDbFunc.getBarCodeFormat(wsBarcodeText, strBarCodeStyle, strBarCodeSeprate);
                        strKeyType = arrBarCode[0];
                        wbBarcodeAdd = true;//扫码后会自动添加数量
                        wdDefNum = Double.valueOf(arrBarCode[4]);
                        wsBarcodeText = wsBarcodeText.replaceAll("[\r\n]*", "");
                        svQryValue.setEtText(wsBarcodeText);
                        // An empty filter means the stopped-goods condition is not sent for
                        // barcode lookups.
                        wsWhere = "";
                    }
                    btnQryClick(null);
                }
                break;
        }
    }
}
