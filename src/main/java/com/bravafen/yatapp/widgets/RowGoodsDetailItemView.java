/*
 * Builds one field row from a form-layout DataRow and reports edits through ChangeDataRow, but
 * only after setLisetner(true); setText alone fills the box without reporting. Fields whose name
 * contains BARCODE also get a scan action that starts BarcodeActivity for a result, which the host
 * screen writes back.
 */
package com.bravafen.yatapp.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.ui.BarcodeActivity;
import com.bravafen.yatapp.ui.bill.ChangeDataRow;

//商品明细（辅助单位）的一个字段：标题 + 输入框，条码字段可扫码（结果 120 由所在界面写回）
public class RowGoodsDetailItemView extends LinearLayout {

    private String wsFieldName;
    private EditText edtValue;
    private TextView tvScan;
    private ChangeDataRow mChangeDataRow;

    public RowGoodsDetailItemView(final Context context, DataRow formProp, ChangeDataRow changeDataRow) {
        super(context);
        mChangeDataRow = changeDataRow;
        // Upper-cased so the BARCODE test ignores case; a null PROPFIELD throws
        // NullPointerException here.
        wsFieldName = formProp.getField("PROPFIELD").toString().toUpperCase();
        LayoutInflater.from(context).inflate(R.layout.row_goodsdetail_item, this, true);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        Object name = formProp.getField("PROPNAME");
        // An empty or missing PROPNAME falls back to PROPNAMEDEF.
        tvName.setText(name == null || name.toString().equals("") ? formProp.getField("PROPNAMEDEF").toString() : name.toString());
        edtValue = (EditText) findViewById(R.id.edt_value);
        tvScan = (TextView) findViewById(R.id.tv_scan);
        // contains matches BARCODE anywhere in the name; other fields leave the scan view as the
        // layout sets it.
        if (wsFieldName.contains("BARCODE")) {
            tvScan.setVisibility(VISIBLE);
            tvScan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BarcodeActivity.class);
                    // The cast fails unless the row was built with an Activity context.
                    intent.putExtra("name", wsFieldName);
                    ((Activity) context).startActivityForResult(intent, PubVarDefine.requestCode_barcode);
                }
            });
        }
    }

    public String getFieldName() {
        return wsFieldName;
    }

    public void setText(String text) {
        edtValue.setText(text);
    }

    //输入框失去焦点时把值交给 ChangeDataRow
    public void setLisetner(boolean listen) {
        if (listen) {
            edtValue.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Reports on every focus loss, even when the text is unchanged, and passes the
                    // raw text untrimmed.
                    if (!hasFocus) {
                        mChangeDataRow.ChangeData(wsFieldName, edtValue.getText().toString());
                    }
                }
            });
        } else {
            edtValue.setOnFocusChangeListener(null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a ViewGroup doesn't disable its children, so the input and scan views are
        // switched explicitly.
        super.setEnabled(enabled);
        edtValue.setEnabled(enabled);
        tvScan.setEnabled(enabled);
    }
}
