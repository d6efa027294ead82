/*
 * Edits one business-partner record, a supplier, customer or courier depending on the "ctype"
 * extra. onCreate reads the extras, sets the title and category picker, then openData fills the
 * partner row and the matching category rows in one asynchronous request. Its callback either
 * takes the fetched row or appends a new one, and showData copies the fields into the edit boxes.
 * The chosen category id lives in tvType's tag, set by showData or by the picker result, and
 * saveClient writes it back with the trimmed text before applying changes. finish always returns
 * resultCode_clientitem with the saved ids, which may be none.
 */
package com.bravafen.yatapp.ui.item;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bravafen.yatapp.base.BaseDataActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.util.ArrayList;

/**
 * 往来单位档案：clientid 为 0 时新增；保存后返回 21，idlist 为保存过的往来单位 ID
 */
public class ClientItemActivity extends BaseDataActivity {
    /**
     * Defaults to 0 from the intent; when the fill returns no row for this id, openData appends a
     * new row instead.
     */
    private long wlClientId;
    private String wsCtype; //单位类型：1 供应商，2 客户，3 物流快递
    /**
     * Used both as the category filter in openData and as the picker's "dataname" extra, so the
     * list shown and the list picked from agree: "3" selects the courier category, any other value
     * the general partner one.
     */
    private String wsTypeName; //类别的数据类型
    private DataTable dtClient;
    private DataTable dtType;
    private DataRow drClient;
    private EditText edtCode, edtName, edtPym, edtLinkman, edtMobile, edtPhone, edtAddress;
    private TextView tvType;
    /**
     * Filled only after a successful save and always returned by finish as "idlist", so it stays
     * empty when the screen is closed without saving.
     */
    private ArrayList<String> wListId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientitem);
        Intent intent = getIntent();
        wlClientId = intent.getLongExtra("clientid", 0);
        wsCtype = intent.getStringExtra("ctype");
        wsTypeName = "3".equals(wsCtype) ? "物流快递类别" : "往来单位类别";
        initToolbar();
        initView();
        openData();
    }

    private void initToolbar() {
        String strName;
        switch (wsCtype) {
            case "1":
                strName = "供应商";
                break;
            case "2":
                strName = "客户";
                break;
            case "3":
                strName = "物流快递";
                break;
            default:
                strName = "往来单位";
                break;
        }
        initToolbar(wlClientId == 0 ? "新增" + strName : strName + "档案");
    }

    private void initView() {
        edtCode = (EditText) findViewById(R.id.edt_clientcode);
        edtName = (EditText) findViewById(R.id.edt_clientname);
        edtPym = (EditText) findViewById(R.id.edt_clientpym);
        edtLinkman = (EditText) findViewById(R.id.edt_linkman);
        edtMobile = (EditText) findViewById(R.id.edt_mobilephone);
        edtPhone = (EditText) findViewById(R.id.edt_telephone);
        edtAddress = (EditText) findViewById(R.id.edt_address);
        tvType = (TextView) findViewById(R.id.tv_clienttype);
        setOpenOnClick(tvType, TreeTypeActivity.class, "dataname", wsTypeName, PubVarDefine.requestCode_clienttype);
    }

    //读取往来单位（新增时为空）及其类别
    private void openData() {
        dtClient = new DataTable("clientitem");
        dtType = new DataTable("dataitem");
        WhereExpression dwClient = new BinaryExpression(new FieldExpression("ID"),
                new ConstantExpression(wlClientId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwType = new BinaryExpression(new FieldExpression("D.DATATYPE"),
                new ConstantExpression(wsTypeName, DataType.String), BinaryOperator.Equal);
        mWaitDialog.waitDlg2(getString(R.string.loading));
        // The two arrays pair by position: dwClient filters dtClient and dwType filters dtType,
        // both loaded in a single request.
        pAppDataAccess.GetDataAdapter_BD().fillAsync(new DataTable[]{dtClient, dtType},
                new WhereExpression[]{dwClient, dwType}, fillCallback(new Runnable() {
                    @Override
                    public void run() {
                        // No row means a new record (or an id not found); the new row takes CTYPE
                        // from the caller's "ctype", which must be numeric text for Short.valueOf,
                        // and ISVALID 0.
                        if (dtClient.getRows().getCount() == 0) {
                            drClient = dtClient.addNewRow();
                            drClient.setField("CTYPE", Short.valueOf(wsCtype));
                            drClient.setField("ISVALID", (short) 0);
                        } else {
                            drClient = dtClient.getRows().getRow(0);
                        }
                        showData();
                    }
                })).execute();
    }

    private void showData() {
        // getValue's "" default keeps the boxes blank for fields a new row has not set.
        edtCode.setText(getValue(drClient, "CLIENTCODE", "").toString());
        edtName.setText(getValue(drClient, "CLIENTNAME", "").toString());
        edtPym.setText(getValue(drClient, "CLIENTPYM", "").toString());
        edtLinkman.setText(getValue(drClient, "LINKMAN", "").toString());
        edtMobile.setText(getValue(drClient, "MOBILEPHONE", "").toString());
        edtPhone.setText(getValue(drClient, "TELEPHONE", "").toString());
        edtAddress.setText(getValue(drClient, "ADDRESS", "").toString());
        //类别名称
        final Object typeId = drClient.getField("CLIENTTYPE");
        DataTableView dtvType = new DataTableView(dtType);
        dtvType.setFilter(new DataTableView.Filter() {
            @Override
            public boolean evaluate(DataRow row) {
                return row.getField("ID").equals(typeId);
            }
        });
        // The tag, not the label text, is what saveClient stores in CLIENTTYPE.
        tvType.setTag(typeId);
        tvType.setText(dtvType.getCount() > 0 ? getValue(dtvType.getRow(0), "DATA2", "").toString() : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode, so any other result leaves the category unchanged.
        switch (resultCode) {
            case PubVarDefine.resultCode_tree: //选中一个类别
                // The picker hands its selected row over through the shared pAppDataAccess, not
                // through the intent.
                DataRow row = pAppDataAccess.getTypeRow();
                tvType.setText(getValue(row, "DATA2", "").toString());
                tvType.setTag(row.getField("ID"));
                break;
            case PubVarDefine.resultCode_treelist: //确定当前类别
                tvType.setText(data.getStringExtra("name"));
                // Here the tag becomes a boxed long from the extra (0 if absent), while the branch
                // above stores whatever type the row's ID field holds.
                tvType.setTag(data.getLongExtra("id", 0));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //保存
    public void saveClient(View v) {
        // drClient is set only by the fill callback, so a tap before loading finishes does
        // nothing.
        if (drClient == null) {
            return;
        }
        String strName = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(strName)) {
            ShowDialog.showMsgDlg(mContext, "名称不能为空！");
            return;
        }
        drClient.setField("CLIENTCODE", edtCode.getText().toString().trim());
        drClient.setField("CLIENTNAME", strName);
        drClient.setField("CLIENTPYM", edtPym.getText().toString().trim());
        drClient.setField("LINKMAN", edtLinkman.getText().toString().trim());
        drClient.setField("MOBILEPHONE", edtMobile.getText().toString().trim());
        drClient.setField("TELEPHONE", edtPhone.getText().toString().trim());
        drClient.setField("ADDRESS", edtAddress.getText().toString().trim());
        // Stores whichever id the tag holds, including none if no category was ever chosen.
        drClient.setField("CLIENTTYPE", tvType.getTag());
        mWaitDialog.waitDlg2("正在保存...");
        pAppDataAccess.GetDataAdapter_BD().applyChangesAsync(dtClient, saveCallback(new Runnable() {
            @Override
            public void run() {
                mWaitDialog.dlgDimss();
                //服务器返回新增的 ID
                wListId.add(String.valueOf(drClient.getField("ID")));
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        })).execute();
    }

    /**
     * Overridden so every exit, back navigation included, returns the same result code; callers
     * tell a save apart by a non-empty idlist.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("idlist", wListId);
        setResult(PubVarDefine.resultCode_clientitem, intent);
        super.finish();
    }
}
