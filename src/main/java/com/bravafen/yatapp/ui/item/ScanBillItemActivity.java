/*
 * Looks up a bill by its number and then opens either a scanning screen or the bill itself. The
 * number can be typed, returned by the camera scan screen, or broadcast by a built-in scanner.
 * Each lookup goes through openData0, which first runs a probe query to test the session; if that
 * fails, reEntry logs in again before openData queries the bill by number. wbScanIng is set when a
 * lookup starts and cleared when it finishes or login fails, so scans arriving in between are
 * ignored. The hardware scanner, its sound and its broadcast receiver are built in onResume and
 * released in onPause.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseFormActivity;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.ui.BarcodeActivity;
import com.bravafen.yatapp.ui.ScanParamActivity;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.utils.ClientUntils;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.utils.PubFunc;
import com.bravafen.yatapp.widgets.CustomSearchView;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.WaitDialog;

public class ScanBillItemActivity extends BaseFormActivity {

    /**
     * Created anew by initScan on every onResume; stays null if that never ran, which onPause
     * checks before closing it.
     */
    private ScanManager mScanManager;
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    /**
     * Null until initScan builds it; onPause releases it and the next onResume builds a new one.
     */
    private SoundPool soundpool = null;
    /**
     * Sample id returned by load and passed to play when a broadcast arrives.
     */
    private int soundid;
    private Vibrator mVibrator; //震动
    /**
     * Raw text decoded from the last hardware scan broadcast.
     */
    private String barcodeStr;

    private CustomSearchView edtValue;  //扫码框对象

    private WaitDialog mDialog;
    /**
     * Holds the first field parsed from a barcode, and is cleared to empty for a QR code.
     */
    private String strKeyType;

    //用于定义是否扫码控制
    private Boolean wbScanIng;
    /**
     * Both filled from the single matched row in openData and then handed to startScan or
     * openBill.
     */
    private int wiBillType;
    private long wiBillId;

    /**
     * Text of the most recent scan from either source; the QR and barcode branches rewrite it
     * before the lookup.
     */
    private String wsBarcodeText;

    //PDA扫码返回
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sound and vibration fire on every broadcast, before the payload is checked, so an
            // empty read still gives feedback.
            soundpool.play(soundid, 1, 1, 0, 0, 1);

            wsBarcodeText = "";
            mVibrator.vibrate(100);//设备震动
            byte[] barcode = intent.getByteArrayExtra("barcode");
            // A missing length extra defaults to 0, which yields an empty string and leads to the
            // toast below.
            int barcodelen = intent.getIntExtra("length", 0);
            intent.getByteExtra("barcodeType", (byte) 0);
            // Only the first barcodelen bytes are decoded, using the platform default charset.
            barcodeStr = new String(barcode, 0, barcodelen);
            wsBarcodeText = barcodeStr;

            edtValue.setEtText(wsBarcodeText);   //显示扫码单据编号

            if(!TextUtils.isEmpty(wsBarcodeText)){
                // A lookup already in flight makes this scan do nothing beyond showing the text.
                if (wbScanIng == false)
                    openData0(wsBarcodeText);   //扫码单据编号
            }else{
                Toast.makeText(mContext,"单据编号不存在，请重试！",Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanbillitem);
        // The vibrator must be set here before the receiver is registered in onResume, because
        // onReceive uses it unconditionally.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        initToolbar();
        edtValue = (CustomSearchView) findViewById(R.id.edtValue);
        edtValue.setFocusable(true);
        edtValue.setFocusableInTouchMode(true);
        edtValue.requestFocus();
        // Must be false before any path compares it; compared with == false, the Boolean is
        // unboxed.
        wbScanIng = false;
        mDialog = new WaitDialog(mContext);

        //判断网络是否正常
        boolean bNetWork = NetUtil.checkNetWork(this);
        // Only warns; openData0 checks the network again before each lookup.
        if(!bNetWork){
            Toast.makeText(mContext,"网络连接异常，请检查后重试！",Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("出入库扫码");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        // The built-in title is hidden because the custom toolbar_title view shows the text
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //用于生成工具栏菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //用于实现工具栏内各按钮的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to super, whose result is returned.
        switch (item.getItemId()) {
            case R.id.itemScan:
                Intent scan = new Intent(ScanBillItemActivity.this,BarcodeActivity.class);
                // The scan result comes back through onActivityResult with resultCode_barcode.
                startActivityForResult(scan, PubVarDefine.requestCode_barcode);
                break;
            case R.id.itemParam:    //扫码设置
                startActivity(new Intent(ScanBillItemActivity.this, ScanParamActivity.class));
                break;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    //扫码接收
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is examined, so any other result, including a cancel, does nothing here.
        switch (resultCode){
            case PubVarDefine.resultCode_barcode:
                //获得条码样式、分隔符、二维码或是条形码
                String strBarCodeStyle = data.getStringExtra("wsBarCodeStyle");
                String strBarCodeSeprate = data.getStringExtra("wsBarCodeSeprate");
                // Without this extra the result is treated as a one-dimensional barcode.
                boolean bBarCode = data.getBooleanExtra("wbBarCode",true);

                wsBarcodeText = data.getStringExtra("barcode"); //实现从二维码或是条形码传过来的值
                //1、判断当前扫码类别
                //2、获取条码
                edtValue.setEtText("");
                // An empty result clears the box and stops, so no lookup starts.
                if(TextUtils.isEmpty(wsBarcodeText)) return;

                if(!bBarCode){
                    // ASCII colons become full-width colons so the label checks below only need to
                    // match the full-width form.
                    wsBarcodeText = wsBarcodeText.replaceAll(":","：");
                    //二维码扫码，需要根据当前二维码样式去取编号信息
                    String[] arrBarCode = strBarCodeStyle.substring(1).split("\\+");
                    for(int i=0;i<arrBarCode.length;i++){
                        if(!wsBarcodeText.contains(arrBarCode[i] + "：")){
                            ShowDialog.showMsgDlg(mContext,"二维码信息中未解析出【" + arrBarCode[i] + "】数据项");
                            return;
                        }
                    }

                    //显示当前二维码数据
                    edtValue.setEtText(wsBarcodeText);
                    // For a QR code, the whole label text, not an extracted field, is what
                    // openData0 receives as the bill number.
                    strKeyType = "";
                }
                else{
                    //按条码样式解析条码
                    String[] arrBarCode = PubDbFunc.getBarCodeFormat(wsBarcodeText,strBarCodeStyle,strBarCodeSeprate);
                    // Only the first element of the parsed format is kept; the lookup below still
                    // uses the full scanned text.
                    strKeyType = arrBarCode[0];

                    //扫描条码单据编号，对回车换行进行去除
                    wsBarcodeText = wsBarcodeText.replaceAll("[\r\n]*","");
                    //显示当前条码信息
                    edtValue.setEtText(wsBarcodeText);
                    Toast.makeText(mContext,"已读取到条码" + wsBarcodeText,Toast.LENGTH_SHORT).show();
                }

                // The text can be empty here only on the barcode path, e.g. a scan of just "\r\n"
                // stripped to "".
                if(!TextUtils.isEmpty(wsBarcodeText)){
                    if (wbScanIng == false)
                        openData0(wsBarcodeText);   //扫码单据编号
                }else{
                    if(bBarCode)
                        Toast.makeText(mContext,"没有读取到条码！",Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mContext,"没有识别到二维码！",Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }

    //查询单据信息
    public void btnQryData(View view) {
        // Repeated taps within the fast-click window are dropped.
        if(PubFunc.isFastClick()) return;

        // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
        String strText = edtValue.getEtText().toString().trim();
        //判断是否已经输入单据编号信息
        if(!TextUtils.isEmpty(strText)){
            // While a lookup is running, a query tap is ignored silently.
            if (wbScanIng == false)
                openData0(strText);   //获取带入的单据信息
        }else{
            ShowDialog.showMsgDlg(mContext,"请输入或扫描单据编号！");
            return;
        }
    }

    /********************************************
     功能函数
     ********************************************/
    //重新登录后打开单据
    private void reEntry(final String AText) {
        final  String strText = AText;
        ClientUntils.CheckClientChannel(mContext,mDialog);
        mDialog.waitDlg("...");
        //登录
        String strApMode = "";
        // The mode sent is "2" when piIsCloud is 1 and "1" otherwise.
        if(PubVarDefine.piIsCloud == 1) //云模式
            strApMode = "2";
        else
            strApMode = "1";

        // Logs in again with the stored user number, password and device settings; the result
        // arrives asynchronously in the callback.
        pAppDataAccess.GetEntryService().beginAppEntry(pAppDataAccess.fUseritem.getValue().getUserNo().toString(),PubVarDefine.psUserPwd,
                PubVarDefine.psDbName, "", "", PubVarDefine.psAppVer, "手机APP", strApMode, "", PubVarDefine.psUuid, "",
                PubVarDefine.psDynaUser, PubVarDefine.psDynaPwd, true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest asyncRequest) {
                ReferenceType<String> sUrl = new ReferenceType<String>();
                // endAppEntry fills fUseritem and bSuccess from the finished request, so bSuccess
                // must be read only after this call.
                pAppDataAccess.GetEntryService().endAppEntry(pAppDataAccess.fUseritem, pAppDataAccess.bSuccess, sUrl, asyncRequest);
                // On success, wbScanIng stays true until the callback in openData clears it.
                if (pAppDataAccess.bSuccess.getValue()) {
                    mDialog.dlgDimss();
                    openData(strText);
                } else {
                    // Clearing the flag lets the next scan or tap start a new lookup.
                    wbScanIng = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext, "请重新登录！");
                        }
                    });
                }
            }

            @Override
            public void failed(AsyncRequest asyncRequest, Exception e) {
                // A transport failure also clears the flag and asks the user to log in.
                wbScanIng = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, "请重新登录2！");
                    }
                });
            }
        });

    }

    /**
     * The lock flag is set only after the network check passes, so an offline attempt leaves later
     * scans free to retry.
     */
    private void openData0(String AText) {
        boolean bNetWork = NetUtil.checkNetWork(mContext);
        if(!bNetWork){
            Toast.makeText(mContext,"网络异常，请检查网络后重试！",Toast.LENGTH_SHORT).show();
        }else{
            wbScanIng = true;

            final String strText = AText;
            // The rows filled into dtTmp are never read; only whether the request failed or was
            // cancelled decides the next step.
            final DataTable dtTmp = new DataTable("useritem");
            //新建基础库查询对象，用于验证token值有效性
            WhereExpression dwBillNo = new BinaryExpression(new FieldExpression("U.ID"),
                    new ConstantExpression(0, DataType.LargeInt),BinaryOperator.Equal);
            FillRequestTask ftTmp_BD = pAppDataAccess.GetDataAdapter_BD().fillAsync(dtTmp, dwBillNo, new FillRequestTask.Callback() {
                @Override
                public void completed(FillRequestTask fillRequestTask, Object o) {

                    // Failure or cancellation leads to a re-login on the UI thread; success goes
                    // straight to the bill query from the callback.
                    if(fillRequestTask.isFailed()||fillRequestTask.isCancelled()){
                        //重连（会显示对话框，须在主线程）
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reEntry(strText);
                            }
                        });
                    }else{
                        //打开数据
                        openData(strText);
                    }

                }
            });
            // Nothing is fetched until execute runs; the callback fires later.
            ftTmp_BD.execute();
        }


    }

    /**
     * 打开表单
     */
    private void openData(final String AText){
        // Matches BILLNO exactly against the text as a string, so any difference in spacing or
        // case finds nothing.
        WhereExpression dwBillNo = new BinaryExpression(new FieldExpression("B.BILLNO"),
                new ConstantExpression(AText, DataType.String),BinaryOperator.Equal);
        final DataTable dtBill = new DataTable("billitem");

        FillRequestTask ftTmp = pAppDataAccess.GetDataAdapter_FD().fillAsync(dtBill, dwBillNo, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // Cleared before the outcome is checked, so a failed query also unlocks scanning.
                wbScanIng = false;

                if(fillRequestTask.isFailed()||fillRequestTask.isCancelled()){
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Exactly one row is required: zero rows gives a toast, and two or
                            // more give a blocking dialog.
                            int iCount = dtBill.getRows().getCount();
                            if(iCount == 0){
                                Toast.makeText(mContext,"您输入单据编号没有查询到，请重新扫描或输入！",Toast.LENGTH_SHORT).show();
                                return;
                            }else if(iCount > 1){
                                ShowDialog.showMsgDlg(mContext,"当前单据编号存在多个，不能操作！");
                                return;
                            }

                            //获取单据状态
                            DataRow drBill = dtBill.getRows().getRow(0);
                            // Fields are read through the inherited getValue with 0 as the default
                            // argument.
                            int iState = getValue(drBill,"STATE",0);
                            int iPackflag = getValue(drBill,"PACKFLAG",0);
                            wiBillType = getValue(drBill,"BILLTYPE",0);
                            wiBillId = getValue(drBill,"ID",(long) 0);

                            // State 3 is checked first, so a row with state 3 and pack flag 1 gets
                            // the red-reversal message, not the bill view.
                            if(iState == 3){
                                ShowDialog.showMsgDlg(mContext,"当前输入的单据已红冲，不能操作！");
                                return;
                            }else if(iPackflag == 1){
                                Toast.makeText(mContext,"当前单据已扫码确认完成，不能进行扫码操作！",Toast.LENGTH_SHORT).show();
                                // A bill already confirmed by scanning opens in the bill screen
                                // instead of the scanner.
                                openBill(wiBillType,wiBillId);
                                return;
                            }else{
                                Toast.makeText(mContext,"已查询到单据，开始扫码...",Toast.LENGTH_SHORT).show();
                                //打开扫码窗口
                                startScan(wiBillType,wiBillId);
                            }
                        }
                    });
                }
            }
        });
        ftTmp.execute();

    }

    /***************
     * 调转一下扫码窗体
     */
    private void startScan(int ABillType, long ABillId){
        // The scanning screen receives the bill through the billtype and billid extras.
        Intent mScan = new Intent(ScanBillItemActivity.this,ScanBillDetailActivity.class);
        mScan.putExtra("billtype",ABillType);
        mScan.putExtra("billid",ABillId);
        startActivity(mScan);
    }

    //转入单据操作界面
    private void openBill(int ABillType, long ABillId){
        //直接打开单据
        Intent intent = new Intent(ScanBillItemActivity.this,BillItemActivity.class);
        // The bill screen is opened with isOrder false and scanbill 2 alongside the bill type and
        // id.
        intent.putExtra("billtype",wiBillType);
        intent.putExtra("billid",wiBillId);
        intent.putExtra("isOrder",false);
        intent.putExtra("scanbill",2);
        startActivity(intent);
    }

    private void connectError(final String text){
        // The toast is posted to the UI thread because this is reached from a data callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitDialog.dlgDimss();
                Toast.makeText(mContext,text,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* PDA设备扫码 */
    //初始化扫码设备
    private void initScan() {
        // Any exception thrown here is caught by onResume, which then skips registering the
        // receiver.
        mScanManager = new ScanManager();
        mScanManager.openScanner();  //不打开扫码服务，无法触发扫码消息
        mScanManager.switchOutputMode(0);

        // One notification-stream voice is enough for the single scan beep; the sample is loaded
        // from a fixed device path.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化条码设备
        boolean bSuccess = false;
        try {
            initScan();
            bSuccess = true;
        }catch (Exception ex){
            bSuccess = false;
        }

        if(bSuccess){
            // Each resume clears the box, so a number left from an earlier visit is not shown
            // again.
            edtValue.setEtText("");
            IntentFilter filter = new IntentFilter();
            //读取扫码广播的动作名和数据标签参数
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The action configured on the scanner is used when it is non-empty; otherwise the
            // default SCAN_ACTION is used.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            // Registered on each resume and matched by the unregister in onPause.
            registerReceiver(mScanReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // The scanner is stopped and closed so the next onResume can open a fresh one.
            if (mScanManager != null) {
                mScanManager.stopDecode();
                mScanManager.closeScanner();
            }
            // onResume makes a new scanner and sound pool, so these are released here.
            if (soundpool != null) {
                soundpool.release();
            }
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // as happens when initScan failed; the catch below absorbs it.
            unregisterReceiver(mScanReceiver);
        }catch (Exception ex){
            ;
        }

    }
}
