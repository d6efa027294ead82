/*
 * Shows and edits one auxiliary-unit row of a goods item at a time. It first loads the displayable
 * form properties for "TFMGOODSITEM@G1", type "2", asynchronously, then builds one
 * RowGoodsDetailItemView per property. Each view reads its field from drRow and writes edits back
 * through a ChangeDataRow callback. The rows come from the shared list in pAppDataAccess, which is
 * handed back with a "change" flag in the result intent on exit. Previous/next buttons move wiRow
 * through that list, and checkData guards moves, saves and duplicate units.
 */
package com.bravafen.yatapp.ui.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.ui.bill.ChangeDataRow;
import com.bravafen.yatapp.widgets.RowGoodsDetailItemView;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsItemDetailActivity extends BaseActivity {

    private LinearLayout laySelect;
    private LinearLayout layBill;
    private LinearLayout layShowNext;

    private TextView txtTitle;
    private TextView tvList;
    private Button btn_del;

    private Toolbar toolbar;

    /**
     * Current row of dtvTable; every item view reads from and writes to whatever row this holds,
     * and it is reassigned on navigation and delete.
     */
    private DataRow drRow; // 修改的DataRow
    private DataRow drTemp;
    private DataTableView dtv;
    private DataTable dtForm;
    private DataTableView dtvTable;

    private String unitname;

    /**
     * Index into dtvTable; ChangeRow and the delete handler keep it within 0..count-1 while the
     * screen stays open.
     */
    private int wiRow; //列表中的第几项
    private long wiKeyId; //由列表传来的商品ID
    private boolean wbModify;
    /**
     * Starts true, so leaving an editable screen asks for confirmation even if nothing was typed,
     * unless a save or final delete clears it.
     */
    private boolean wbChange = true; //是否修改过单据
    private boolean wbView;
    private boolean wbEdt; //当前单据该商品部分是否可以修改
    private boolean wbAdd; //当前单据该商品部分是否可以新增

    private List<String> wListFormulaName;
    /**
     * Item view i pairs with dtv row i; ChangeList relies on this index pairing to look up each
     * view's field.
     */
    private List<RowGoodsDetailItemView> wListRowItemView; // 所有子项View的集合

    private RowGoodsDetailItemView rowGoodsItemView;
    private List<String> unitlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsitem_detail);
        // Dismissed either in the fill-failure branch or at the end of initLayout.
        mWaitDialog.waitDlg2(getResources().getString(R.string.loading));
        // initView runs first because initValue writes tvList, and initToolbar must set txtTitle
        // before initValue uses it.
        initView();
        initToolbar();
        initValue();
        // Runs last so drRow is already chosen when initLayout binds the views to it.
        openDataForm();
    }


    /**
     * 初始化GoodsItem编辑界面各Item
     */
    private void openDataForm() {
        dtForm = new DataTable("formprop");
        WhereExpression dw = getFormDw("TFMGOODSITEM@G1", "2");
        // The completion callback may arrive off the UI thread, so both branches post their view
        // work through runOnUiThread.
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtForm, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "连接失败", Toast.LENGTH_SHORT).show();
                            mWaitDialog.dlgDimss();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initLayout();
                        }
                    });
                }

            }
        }).execute();
    }

    private void initValue() {

        // Shared list object; this same instance is passed back through setDtv on every exit path.
        dtvTable = pAppDataAccess.getDtv(); // GoodsItem列表

        dtvTable.getTable().addTableChangedListener(dtvTable);

        Intent intent = getIntent();
        // Missing extras give key 0, read-only, position 0 and add mode, because wbAdd defaults to
        // true.
        wiKeyId = intent.getLongExtra("wiKeyId", 0);
        wbEdt = intent.getBooleanExtra("modify", false);
        wiRow = intent.getIntExtra("position", 0);
        wbAdd = intent.getBooleanExtra("wbAdd", true);
        unitname = intent.getStringExtra("unitname");

        // Counter text is built before any row is added; for example wiRow 2 in a list of 5 shows
        // "第3个（共5个)".
        tvList.setText("第" + (wiRow + 1) + "个（共" + dtvTable.getCount() + "个)");

        if (wbAdd) {
            // The new row joins the shared table at once, so finish deletes it again if the user
            // confirms leaving unsaved.
            drRow = dtvTable.getTable().addNewRow(); // 添加新Item
            drRow.setField("GOODSID", wiKeyId);
            txtTitle.setText("添加辅助单位");
            // Prev/next navigation is hidden while adding.
            layShowNext.setVisibility(View.GONE);
            laySelect.setVisibility(View.VISIBLE);
        } else {
            drRow = dtvTable.getRow(wiRow); // 编辑现Item
            txtTitle.setText("辅助单位");
            layShowNext.setVisibility(View.VISIBLE);
            if (wbEdt) {
                laySelect.setVisibility(View.VISIBLE);
            } else {
                laySelect.setVisibility(View.GONE);
            }
        }

    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.tb_menu2));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {

        laySelect = (LinearLayout) findViewById(R.id.linear_goods);
        layBill = (LinearLayout) findViewById(R.id.layout);
        tvList = (TextView) findViewById(R.id.tv_list);
        layShowNext = (LinearLayout) findViewById(R.id.ll_show_next);

        btn_del = (Button) findViewById(R.id.btn_del);

        wListFormulaName = new ArrayList<>();

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshing after delete makes getCount reflect the removal before wiRow is
                // adjusted.
                drRow.delete();
                dtvTable.refresh();

                // Steps back when the last row was removed; with 3 rows and wiRow 2, the count
                // becomes 2 and wiRow becomes 1. If only one row existed, wiRow drops to -1, but
                // the empty branch finishes before it is used.
                if (wiRow == dtvTable.getCount()) {
                    wiRow--;
                }

                if (dtvTable.getCount() == 0) { // GoodsItem列表为空，回退界面
                    Intent intent = new Intent();
                    pAppDataAccess.setDtv(dtvTable);
                    intent.putExtra("change", wbChange);
                    setResult(PubVarDefine.resultCode_goodsitem, intent);
                    // Cleared after putting it in the intent, so finish skips the unsaved dialog
                    // while the result still reports a change.
                    wbChange = false;
                    finish();
                } else {
                    ChangeList();
                }
            }
        });

    }

    /**
     * 初始化各商品部分的Item
     */
    private void initLayout() {
        String strField; // 各Item对应的字段名

        dtv = new DataTableView(dtForm);
        // 保存显示各子项的View
        wListRowItemView = new ArrayList<>();

        // Rows are added to layBill in dtv order, one per displayable form property.
        for (int i = 0; i < dtv.getCount(); i++) {

            DataRow drTemp = dtv.getRow(i); // 第i个子项的属性
            // The upper-cased PROPFIELD is the column name looked up in drRow; a missing value
            // gives "".
            strField = getValue(drTemp, "PROPFIELD", "").toString().toUpperCase();

            rowGoodsItemView = new RowGoodsDetailItemView(mContext, drTemp, new ChangeDataRow() {
                @Override
                public void ChangeData(String AName, Object AValue) {
                    // drRow is read when the edit happens, so input always lands in the row
                    // currently shown, not the one shown when the view was built.
                    drRow.setField(AName, AValue);
                    wbChange = true;
                }
            });
            rowGoodsItemView.setText(getRowValueAsString(drRow, strField, ""));
            wListRowItemView.add(rowGoodsItemView);
            rowGoodsItemView.setLisetner(true); // 设置各输入框焦点改变监听

            layBill.addView(rowGoodsItemView); //然后添加子项
        }
        // Inputs are disabled only when neither adding nor editing is allowed.
        if (!wbAdd && !wbEdt) {
            setItemEnabled(false);
        }

        mWaitDialog.dlgDimss();
    }

    /**
     * 上一个和下一个按钮的点击事件，显示上一个或下一个GoodsItem列表项
     */
    public void ChangeRow(View view) {
        // Clearing focus lets the focused input commit its text through its focus listener before
        // checkData reads drRow.
        layBill.clearFocus();

        if (view.getId() == R.id.next) {

            // Moving forward needs a next row; in edit mode the current row must also pass
            // checkData, while read-only mode moves freely.
            if (wiRow < dtvTable.getCount() - 1) {
                if (wbEdt) {
                    if (checkData()) {
                        wiRow++;
                        ChangeList();
                    }
                } else {
                    wiRow++;
                    ChangeList();
                }
            }

        } else {

            // Same rule for moving back: stop at the first row, and validate first in edit mode.
            if (wiRow > 0) {
                if (wbEdt) {
                    if (checkData()) {
                        wiRow--;
                        ChangeList();
                    }
                } else {
                    wiRow--;
                    ChangeList();
                }
            }

        }

    }

    /**
     * 显示对应列表项的商品数据
     */
    private void ChangeList() {
        // 获取、显示数据
        drRow = dtvTable.getRow(wiRow);
        // Rewrites each view's text from the newly selected drRow; the views themselves are not
        // rebuilt.
        for (int i = 0; i < wListRowItemView.size(); i++) {

            drTemp = dtv.getRow(i);
            RowGoodsDetailItemView itemView = wListRowItemView.get(i);
            itemView.setText(getRowValueAsString(drRow, getValue(drTemp, "PROPFIELD", "").toString().toUpperCase(), ""));

        }
        tvList.setText("第" + (wiRow + 1) + "个（共" + dtvTable.getCount() + "个)");
    }

    // 根据isEnable是否可输入，显示对应的输入按钮样式
    private void setItemEnabled(boolean isEnable) {
        for (int i = 0; i < wListRowItemView.size(); i++) {
            RowGoodsDetailItemView row = wListRowItemView.get(i);
            row.setEnabled(isEnable);
        }
    }


    /**
     * 从DataRow对应columnName获取数据,没有返回defaultValue
     *
     * @param aColumnName 数据在表中的列名
     * @param defaultValue 没有对应数据，返回的默认值
     */
    protected String getRowValueAsString(DataRow aRow, String aColumnName, String defaultValue){
        // Both a null value and any exception from getField, such as an unknown column, return
        // defaultValue unchanged.
        try {
            Object val = aRow.getField(aColumnName);
            if( val != null)
                defaultValue = val.toString();
        } catch (Exception E) {

        }
        return  defaultValue;
    }


    public void setOk(View v) { //点击完成按钮  保存所有数据
        if (v.getId() == R.id.btn_Ok) {
            layBill.clearFocus();
            if (checkData()) {
                saveData();
            }
        }
    }


    public void saveData() { //保存所有数据

        // Validation runs again here, so calling saveData directly is still checked.
        if (checkData()) {

            Intent intent = new Intent();
            pAppDataAccess.setDtv(dtvTable);
            intent.putExtra("change", wbChange);
            setResult(PubVarDefine.resultCode_goodsitem, intent);
            // Cleared before finish so the unsaved-changes dialog is skipped.
            wbChange = false;
            finish();
        }
    }

    /**
     * Checks in order: UNIT present, RATIO present, RATIO not zero, base unit name known, UNIT
     * differs from the base unit, and no other row has the same UNIT. For example UNIT "箱", base
     * "个", RATIO "12" passes unless another row already uses "箱". Only the last branch can return
     * true.
     */
    private boolean checkData(){ // 检查保存的数据是否合法
        boolean checked = false;
        String unit = getRowValueAsString(drRow, "UNIT", "");
        String ratio = getRowValueAsString(drRow, "RATIO", "");

        if (TextUtils.isEmpty(getRowValueAsString(drRow, "UNIT", ""))) {
            Toast.makeText(mContext, "辅助单位不能为空", Toast.LENGTH_SHORT).show();
            return checked;
        } else if (TextUtils.isEmpty(ratio)) {
            Toast.makeText(mContext, "换算比率不能为空", Toast.LENGTH_SHORT).show();
            return checked;
        } else if (Float.parseFloat(ratio) == 0) {
            Toast.makeText(mContext, "换算比率不能为0", Toast.LENGTH_SHORT).show();
            return checked;
        } else if (TextUtils.isEmpty(unitname)) {
            Toast.makeText(mContext, "请填写基本单位", Toast.LENGTH_SHORT).show();
            return checked;
        } else if (!unit.equals(unitname)) { // 辅助单位名 不等于 基本单位名

            for (int i = 0; i < dtvTable.getCount(); i++) {

                // Rows whose UNIT is null or unreadable compare as "无". drRow itself is
                // skipped so it is not counted as a duplicate of itself.
                if (unit.equals(getRowValueAsString(dtvTable.getRow(i), "UNIT", "无")) && dtvTable.getRow(i) != drRow) {
                    Toast.makeText(mContext, "辅助单位不能重复", Toast.LENGTH_SHORT).show();
                    return checked;
                }

            }

            return true;
        } else {
            Toast.makeText(mContext, "辅助单位不能与基本单位一致", Toast.LENGTH_SHORT).show();
            return checked;
        }

    }

    @Override
    public void finish() {

        // The result is set before the dialog, so it is already in place whichever way the
        // activity closes.
        Intent intent = new Intent();
        pAppDataAccess.setDtv(dtvTable);
        intent.putExtra("change", wbChange);
        setResult(PubVarDefine.resultCode_goodsitem, intent);

        // wbChange starts as true, so this dialog appears on every exit from an editable screen
        // unless saveData or the last-row delete cleared it first. Confirming deletes the row
        // being added, if any, then closes.
        if(wbChange && (wbEdt || wbAdd)) {
            ShowDialog.showSelDlg(mContext, "当前数据还未保存，确认退出吗？", new ShowDialog.DiaListener() {
                @Override
                public void diaSure() {
                    // Only a row created in add mode is removed; edits already written into an
                    // existing row remain in the shared table.
                    if (wbAdd)
                        drRow.delete();
                    // The qualified super call bypasses this override; calling finish() here would
                    // show the dialog again.
                    GoodsItemDetailActivity.super.finish();
                }
            });
        } else {
            super.finish();
        }
    }

    /**
     * 按 单据名、单据类型 获取 筛选条件
     */
    protected WhereExpression getFormDw(String AFormName, String AFormType) { // 筛选条件

        // Builds (FORMNAME = AFormName AND FORMTYPE = AFormType) AND ISDISPLAY = 1, so only
        // displayable properties of that form are fetched.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"), new ConstantExpression(AFormName, DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"), new ConstantExpression(AFormType, DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY"), new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw12 = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        return new BinaryExpression(dw12, dw3, BinaryOperator.And);
    }

    /**
     * Unlike ChangeList, it takes field names from the views and shows "0.00" for empty or
     * unreadable fields.
     */
    private void refreshRowValue(){
        for (int i = 0; i < wListRowItemView.size(); i++) {
            RowGoodsDetailItemView itemView = wListRowItemView.get(i);
            itemView.setText(getRowValueAsString(drRow, itemView.getFieldName().toUpperCase(), "0.00"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode; only the barcode result changes data.
        switch (resultCode){

            case PubVarDefine.resultCode_barcode :
                layBill.clearFocus(); // 先写入正在输入的字段，再按行刷新
                String name = data.getStringExtra("name");
                String barcode = data.getStringExtra("barcode");
                // The "name" extra names the drRow column that receives the scanned barcode.
                drRow.setField(name, barcode);
                refreshRowValue();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
