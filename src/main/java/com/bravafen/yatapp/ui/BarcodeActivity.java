/*
 * Opens the scanner once and returns the first scanned text, along with the active code mode,
 * format and separator, to the caller. It shares the layout and radio-group toggle with
 * Barcode2Activity, including the persisted preference. Scan completion stores the text and calls
 * finish, which packs every value into the result intent. Leaving without scanning also goes
 * through finish, so the caller then gets an empty barcode.
 */
package com.bravafen.yatapp.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.tool.PermissionsChecker;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.utils.SharedPreferencesUtils;

public class BarcodeActivity extends BaseActivity {

    private ScannerView mScannerView;
    private SharedPreferencesUtils mSharedPreferencesUtils;
    private RadioGroup rgBarcodeStyle;

    /**
     * Defaults are empty strings so finish can always trim and return values, even before any
     * scan.
     */
    private String wsBarCodeStyle="";
    private String wsBarCodeSeprate="";
    private String wsBarcode="";
    /**
     * Taken from the "name" extra and echoed back so the caller can tell which field requested the
     * scan.
     */
    private String wsFieldName="";
    private boolean wbBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode2);
        initValue();

        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        PermissionsChecker permissionsChecker =new PermissionsChecker(this) ;
        if (permissionsChecker.lacksPermissions(Manifest.permission.CAMERA)){
            Toast.makeText(this,"请开启相机权限后重新打开本页面",Toast.LENGTH_SHORT).show();
        }
        mScannerView.setOnScannerCompletionListener(new OnScannerCompletionListener() {
            @Override
            public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                wsBarcode=rawResult.getText();
                // The first decoded result ends the activity; the preview is never restarted.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    private void initValue() {
        wsFieldName=getIntent().getStringExtra("name");
        mSharedPreferencesUtils=new SharedPreferencesUtils();
        // True means plain barcode mode; the preference is shared with Barcode2Activity.
        wbBarCode=mSharedPreferencesUtils.getBoolean(mContext,"barcode","isBarcode",true);
        // Loads the format up front, because check() below fires the listener only when the
        // selection changes.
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
                mSharedPreferencesUtils.saveBoolean(mContext,"barcode","isBarcode",wbBarCode);
            }
        });
        if (wbBarCode){
            rgBarcodeStyle.check(R.id.rb_barcode);
        }else {
            rgBarcodeStyle.check(R.id.rb_barcode2);
        }
    }

    /**
     * Reloads format and separator for the active mode; the caller gets these values in the result
     * so it can parse the text itself.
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

    /**
     * Every exit, whether by scan or by back, returns the result code with the field name, the
     * mode, the format, the separator and the trimmed barcode.
     */
    @Override
    public void finish() {
        Intent intent=new Intent();
        intent.putExtra("name",wsFieldName);
        intent.putExtra("wsBarCodeStyle",wsBarCodeStyle);
        intent.putExtra("wsBarCodeSeprate",wsBarCodeSeprate);
        intent.putExtra("wbBarCode",wbBarCode);
        intent.putExtra("barcode",wsBarcode.trim());
        setResult(PubVarDefine.resultCode_barcode,intent);
        super.finish();
    }
}
