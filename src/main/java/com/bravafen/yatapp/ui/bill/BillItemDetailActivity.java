package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataColumn;
import com.mitanex.dataabstract.data.DataRow;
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
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.widgets.RowGoodsDetailItemView;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单据明细行：按单据明细的表单布局逐项显示，可修改数量、价格、折扣、税率、金额等，改后重算相关字段；
 * 可删除该行（IS_SELECT=2，由单据界面删除）。返回 60，"change" 表示是否有修改
 */
public class BillItemDetailActivity extends BillBaseActivity {

    private DataRow drDetail;
    private int wiBillType;
    private boolean wbView;
    private boolean wbChange = false;
    private boolean wbResult = false;
    private String wsClassName;
    private LinearLayout layDetail;
    private List<RowGoodsDetailItemView> wListRowItemView = new ArrayList<>();
    private DataTable dtFormProp;

    //可修改的字段
    private static final List<String> EDIT_FIELDS = Arrays.asList("NUM", "NUM2", "NUM3", "UNITPRICE", "AGIO", "AGIOPRICE",
            "TAXRATE", "TAXPRICE", "SUMMONEY", "WEIGHT", "PIECE", "OTHERMONEY", "OTHERMONEY2", "OTHERMONEY3",
            "CARRYMONEY", "BATCHNUM", "NOTE");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billitem_detail);

        Intent intent = getIntent();
        wsClassName = intent.getStringExtra("classname");
        wiBillType = intent.getIntExtra("billtype", 0);
        wbView = intent.getBooleanExtra("bview", false);
        DataTableView dvDetail = pAppDataAccess.getDtv();
        drDetail = dvDetail.getRow(intent.getIntExtra("position", 0));

        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("商品明细");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        layDetail = findViewById(R.id.layout);
        Button btnDel = findViewById(R.id.btn_del);
        btnDel.setVisibility(wbView ? View.GONE : View.VISIBLE);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog.showSelDlg(mContext, "确定删除该商品吗？", new ShowDialog.DiaListener() {
                    @Override
                    public void diaSure() {
                        // 标记删除，由单据界面删除该行
                        drDetail.setField("IS_SELECT", 2);
                        wbChange = true;
                        finish();
                    }
                });
            }
        });

        mWaitDialog.waitDlg2("正在加载...");
        openDataForm();
    }

    //明细表单布局
    private void openDataForm() {
        dtFormProp = new DataTable("formprop_app2");
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"), new ConstantExpression(wsClassName + "@G1", DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"), new ConstantExpression("2", DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY"), new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw = new BinaryExpression(new BinaryExpression(dw1, dw2, BinaryOperator.And), dw3, BinaryOperator.And);
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtFormProp, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask task, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        if (task.isFailed() || task.isCancelled()) {
                            Toast.makeText(mContext, PubVarDefine.error_connect, Toast.LENGTH_SHORT).show();
                        } else {
                            initDetailForm();
                        }
                    }
                });
            }
        }).execute();
    }

    private void initDetailForm() {
        ChangeDataRow changeDataRow = new ChangeDataRow() {
            @Override
            public void ChangeData(String fieldName, Object value) {
                changeField(fieldName, value == null ? "" : value.toString().trim());
            }
        };
        for (int i = 0; i < dtFormProp.getRows().getCount(); i++) {
            DataRow drProp = dtFormProp.getRows().getRow(i);
            String strField = drProp.getField("PROPFIELD").toString().toUpperCase();
            if (drDetail.getTable().getColumns().getColumn(strField) == null)
                continue;
            RowGoodsDetailItemView rowView = new RowGoodsDetailItemView(mContext, drProp, changeDataRow);
            rowView.setEnabled(!wbView && (EDIT_FIELDS.contains(strField) || strField.matches("EXT(NUM)?\\d+")));
            rowView.setLisetner(!wbView);
            wListRowItemView.add(rowView);
            layDetail.addView(rowView);
        }
        showValues();
    }

    private String getText(String field) {
        DataColumn column = drDetail.getTable().getColumns().getColumn(field);
        return "" + getFormatValue(drDetail, field, column.getDataType(), "");
    }

    private void showValues() {
        for (RowGoodsDetailItemView rowView : wListRowItemView) {
            rowView.setText(getText(rowView.getFieldName()));
        }
    }

    //修改后的值按字段类型写入明细行，并重算相关字段
    private void changeField(String field, String text) {
        if (text.equals(getText(field)))
            return;
        Class type = drDetail.getTable().getColumns().getColumn(field).getDataType();
        Object value;
        try {
            if (type == String.class) {
                value = text;
            } else if (text.equals("")) {
                value = null;
            } else if (type == Double.class || type == Float.class) {
                value = Double.valueOf(text);
            } else if (type == Integer.class) {
                value = Integer.valueOf(text);
            } else if (type == Long.class) {
                value = Long.valueOf(text);
            } else if (type == Short.class) {
                value = Short.valueOf(text);
            } else {
                value = text;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, "输入不符合规范", Toast.LENGTH_SHORT).show();
            showValues();
            return;
        }
        drDetail.setField(field, value);
        refreshField(drDetail, wiBillType, field);
        wbChange = true;
        showValues();
    }

    //确定
    public void setOk(View v) {
        finish();
    }

    //返回前提交正在输入的值
    @Override
    public void finish() {
        if (!wbResult) {
            layDetail.clearFocus();
            wbResult = true;
            Intent intent = new Intent();
            intent.putExtra("change", wbChange);
            setResult(PubVarDefine.resultCode_goodsitem, intent);
        }
        super.finish();
    }
}
