/*
 * Scans product barcodes or QR codes one after another and collects the matching goods into a list
 * that is handed back when the activity finishes. Each scan goes to getBarcodeGoods, which parses
 * the text using the mode from the radio group and the format and separator loaded by
 * setbarcodeStyle. It then runs an asynchronous "get_goods_pageqry" query. A single match is
 * merged into wListRow by addRow, and tvNum shows the count and opens ListDialog to remove
 * entries. finish publishes wListRow through pAppDataAccess, and the mode choice persists under
 * the same preference key that BarcodeActivity uses.
 */
package com.bravafen.yatapp.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.dataDialog.BarcodeDlg;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.dataDialog.ListDialog;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.tool.PermissionsChecker;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.utils.SharedPreferencesUtils;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.util.ArrayList;
import java.util.List;

public class Barcode2Activity extends BaseActivity {

    private ScannerView mScannerView;
    private SharedPreferencesUtils mSharedPreferencesUtils;
    private RadioGroup rgBarcodeStyle;

    private TextView tvNum;
    /**
     * Bill header row from pAppDataAccess; its DESTSTOID field supplies the store id for every
     * goods query.
     */
    private DataRow drBill;
    private long wiClientId=0;
    private int wiBillType;

    /**
     * Goods picked so far, one row per distinct GOODSID, each carrying its accumulated quantity in
     * NUM.
     */
    private List<DataRow> wListRow;
    /**
     * Last row matched by a scan; cleared when ListDialog reports a removed row.
     */
    private DataRow drDetail;

    private String wsAkeystr;
    private String wsAkeytype;
    /**
     * Extra filter clause passed as "awhere"; filled only in QR mode, otherwise empty.
     */
    private String wsWhere;
    /**
     * Raw text of the latest scan, kept so BarcodeDlg can show it for bill type 18.
     */
    private String wsBarcode;
    private String wsBarCodeStyle;
    private String wsBarCodeSeprate;

    /**
     * True selects plain barcode parsing, false selects QR code parsing; drives setbarcodeStyle
     * and getBarcodeGoods.
     */
    private boolean wbBarCode;
    /**
     * In QR mode this holds the required field names; in barcode mode it holds the parsed parts,
     * where index 0 is the key type, 1 the key string and 4 the quantity.
     */
    private String[] arrBarCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode2);
        // initValue looks up views, so it must follow setContentView.
        initValue();

        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        PermissionsChecker permissionsChecker =new PermissionsChecker(this) ;
        // A missing camera permission only raises a toast; the scanner is still set up.
        if (permissionsChecker.lacksPermissions(Manifest.permission.CAMERA)){
            Toast.makeText(this,"请开启相机权限后重新打开本页面",Toast.LENGTH_SHORT).show();
        }
        mScannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                // Each decoded result starts a lookup; the preview is restarted later by
                // getBarcodeGoods or its callback.
                wsBarcode=rawResult.getText();
                getBarcodeGoods(wsBarcode);
            }
        });
    }

    @Override
    protected void onResume() {
        // Camera preview follows the activity lifecycle: it resumes here and pauses in onPause.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    private void initValue() {
        drBill=pAppDataAccess.getTypeRow();
        // Bill type defaults to 2 and client id to 0 when the caller omits them.
        wiBillType=getIntent().getIntExtra("billtype",2);
        wiClientId=getIntent().getLongExtra("clientid",0);
        wListRow=new ArrayList<>();
        mSharedPreferencesUtils=new SharedPreferencesUtils();
        wbBarCode=mSharedPreferencesUtils.getBoolean(mContext,"barcode","isBarcode",true);
        // Loads the format once up front, because check() below fires the listener only if the
        // checked button actually changes.
        setbarcodeStyle();
        rgBarcodeStyle=(RadioGroup)findViewById(R.id.rg_barcode);
        rgBarcodeStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_barcode:
                        wbBarCode=true;
                        break;
                    case R.id.rb_barcode2:
                        wbBarCode=false;
                        break;
                }
                setbarcodeStyle();
                // Saving on every change makes the next scan screen open in the same mode.
                mSharedPreferencesUtils.saveBoolean(mContext,"barcode","isBarcode",wbBarCode);
            }
        });
        if (wbBarCode){
            rgBarcodeStyle.check(R.id.rb_barcode);
        }else {
            rgBarcodeStyle.check(R.id.rb_barcode2);
        }
        tvNum=(TextView)findViewById(R.id.tv_goods);
        // ListDialog calls back with the row the user removed, or null to just refresh the count.
        GetData getData=new GetData() {
            @Override
            public void getDataRow(DataRow dataRow) {
                if (dataRow!=null){
                    wListRow.remove(dataRow);
                    drDetail=null;
                }
                tvNum.setText("已选择"+wListRow.size()+"个");
            }
        };
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDialog dialog=new ListDialog(mContext,wListRow,getData);
                dialog.show();
            }
        });
    }

    /**
     * Reloads the format and separator for the current mode, so it must run after every change to
     * wbBarCode. Barcode mode defaults to format "1" and separator "-", and QR mode has its own
     * parameter names and defaults.
     */
    private void setbarcodeStyle() {
        if (wbBarCode){
            wsBarCodeStyle=PubDbFunc.getParamValue(pAppDataAccess.fdtParam,"商品条码格式",  "1");
            wsBarCodeSeprate=PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品条码分隔符", "-");
        }else {
            wsBarCodeStyle=PubDbFunc.getParamValue(pAppDataAccess.fdtParam,"QrCodeParam_GoodsRule",  "按商品名称");
            wsBarCodeSeprate=PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "QrCodeParam_SplitStr", "换行");

        }
    }

    private void getBarcodeGoods(String text) {
        try{
            if (!wbBarCode){
                // Turns ASCII colons into full-width ones so the "name：" label check below matches
                // either form.
                text = text.replaceAll(":","：");
                // Drops the first character of the rule and splits the rest on '+'. For example,
                // "#A+B" gives ["A","B"], and both "A：" and "B：" must then appear in the scanned
                // text.
                arrBarCode = wsBarCodeStyle.substring(1).split("\\+");
                for (int i = 0; i < arrBarCode.length; i++) {
                    if (!text.contains(arrBarCode[i]+"：")){
                        ShowDialog.showMsgDlg(mContext,"二维码信息中未解析出【"+arrBarCode[i]+"】数据项");
                        mScannerView.restartPreviewAfterDelay(1000);
                        return;
                    }
                }
                // The QR text becomes an " and ..." filter clause, and the key string and key type
                // stay empty.
                wsWhere=" and "+PubDbFunc.getBarCodeFormat2(text,wsBarCodeStyle,wsBarCodeSeprate);
                wsAkeystr="";
                wsAkeytype="";
            }else {
                // The barcode is split by the configured format and separator.
                arrBarCode=PubDbFunc.getBarCodeFormat(text,wsBarCodeStyle,wsBarCodeSeprate);
                wsAkeystr=arrBarCode[1];
                wsAkeytype=arrBarCode[0];
                wsWhere="";
            }
        }catch (Exception e){
            ShowDialog.showMsgDlg(mContext,"条码解析异常"+"\n"+"条码信息"+"\n"+text);
            mScannerView.restartPreviewAfterDelay(1000);
            return;
        }

        final DataTable dtGoods = new DataTable("get_goods_pageqry");
        TableRequestInfo tri = new TableRequestInfo();
        // Requests schema with the rows so fields like GOODSID and NUM can be read and set later.
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);
        DataParameterArray arrParam = new DataParameterArray();
        DataParameter dataParam = arrParam.add();
        dataParam.setName("astoid");
        dataParam.setValue(VariantType.variantWithString(drBill.getField("DESTSTOID").toString()));
        dataParam = arrParam.add();
        dataParam.setName("agoodstype");
        dataParam.setValue(VariantType.variantWithString("-1"));
        dataParam = arrParam.add();
        dataParam.setName("achildtype");
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("aunittype");
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("astocknum");
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("avirtualnum");
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("acolorsize");
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("afindtype");
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("akeystr");
        // Strips CR and LF so a multi-line scan doesn't reach the server with line breaks.
        wsAkeystr = wsAkeystr.replaceAll("[\r\n]*","");
        dataParam.setValue(VariantType.variantWithString(wsAkeystr));
        dataParam = arrParam.add();
        dataParam.setName("akeytype");
        dataParam.setValue(VariantType.variantWithString(wsAkeytype));
        dataParam = arrParam.add();
        dataParam.setName("awhere");
        dataParam.setValue(VariantType.variantWithString(wsWhere));
        dataParam = arrParam.add();
        dataParam.setName("abeginorder");
        // Paging starts at 0 with a first batch of 100 rows.
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("afirstcount");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(100)));
        dataParam = arrParam.add();
        dataParam.setName("aclientid");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiClientId)));
        dataParam = arrParam.add();
        dataParam.setName("abilltype");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBillType)));
        dataParam = arrParam.add();
        dataParam.setName("aclitrackprice");
        dataParam.setValue(VariantType.variantWithString("1"));
        tri.setParameters(arrParam);

        // The wait dialog is dismissed in both callback branches.
        mWaitDialog.waitDlg2("正在查询..");
        // The completion callback may not run on the UI thread, so each branch posts its UI work
        // through runOnUiThread.
        pAppDataAccess.GetDataAdapter_SD().fillAsync(dtGoods, tri, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask task, Object state) {
                // On failure or cancellation, a connection message is shown and scanning resumes.
                if (task.isFailed() || task.isCancelled()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext,"连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",Toast.LENGTH_SHORT).show();
                            mScannerView.restartPreviewAfterDelay(1000);
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            // Zero rows shows not found, exactly one row is added, and more than
                            // one is rejected as not unique; scanning resumes in every case.
                            if (dtGoods.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "没找到符合条件的商品", Toast.LENGTH_SHORT).show();
                            } else if (dtGoods.getRows().getCount() == 1) {
                                DataRow rowGoods = dtGoods.getRows().getRow(0);
                                if (!wbBarCode){
                                    // Bill type 18 in QR mode asks for the quantity through
                                    // BarcodeDlg; an empty entry counts as 1.
                                    if (wiBillType==18){
                                        new BarcodeDlg(mContext, new SetText() {
                                            @Override
                                            public void setText(String string) {
                                                if (TextUtils.isEmpty(string)) {
                                                    string = "1";
                                                }
                                                addRow(rowGoods,Double.valueOf(string));
                                            }
                                        },rowGoods,wsBarcode);
                                    }else {
                                        addRow(rowGoods,1.0d);
                                    }
                                }else {
                                    // In barcode mode the quantity comes from the fifth parsed
                                    // part; for example, "3" adds 3.0.
                                    addRow(rowGoods,Double.valueOf(arrBarCode[4]));
                                }
                                // Set right away, even while BarcodeDlg is still waiting for a
                                // quantity.
                                drDetail = rowGoods;
                            } else {
                                Toast.makeText(mContext, "商品不唯一", Toast.LENGTH_SHORT).show();
                            }
                            mScannerView.restartPreviewAfterDelay(1000);
                        }
                    });
                }
            }
        }).execute();


    }

    /**
     * Merges by GOODSID, so scanning the same goods twice raises NUM instead of adding a row. For
     * example, NUM 2.0 plus num 1.0 gives 3.0. NUM must hold a Double for the cast to succeed. A
     * new item gets NUM set on the fetched row itself before it is appended.
     */
    private void addRow(DataRow rowGoods,double num){
        boolean b=false;
        for (int i = 0; i < wListRow.size(); i++) {
            DataRow row=wListRow.get(i);
            if (row.getField("GOODSID").equals(rowGoods.getField("GOODSID"))){
                row.setField("NUM", ((Double)row.getField("NUM"))+num);
                b=true;
            }
        }
        if (!b){
            rowGoods.setField("NUM",num);
            wListRow.add(rowGoods);
        }
        // The label counts distinct goods, not total quantity.
        tvNum.setText("已选择"+wListRow.size()+"个");
    }

    /**
     * Callers read the picked goods from pAppDataAccess rather than from the result intent; only
     * the result code is set.
     */
    @Override
    public void finish() {
        pAppDataAccess.setListRow(wListRow);
        setResult(PubVarDefine.resultCode_goods);
        super.finish();
    }
}
