/*
 * Shows, creates or edits one goods record with its auxiliary units and picture. initValue reads
 * "goodsid" and "read", initView wires the category picker, barcode scanner, unit and stock
 * actions or disables editing in read-only mode, and getData fills the goods row and its units in
 * one request. showData binds them, appending a defaulted row when none comes back, then getPic
 * loads the thumbnail separately. Table views are handed to child screens through
 * pAppDataAccess.setDtv and read back with getDtv. save checks name, permission and prices,
 * applies the goods row, takes its ID, stamps it on the unit rows, applies those if changed, and
 * saved returns the id.
 */
package com.bravafen.yatapp.ui.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseDataActivity;
import com.bravafen.yatapp.dataDialog.StockNum;
import com.bravafen.yatapp.tool.ImageUtils;
import com.bravafen.yatapp.ui.BarcodeActivity;
import com.bravafen.yatapp.ui.ImageActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.util.ArrayList;

/**
 * 商品资料卡片：goodsid 为 0 时新增，read 为 true 时只读。
 * 保存后返回 60，idlist 为保存的商品 ID
 */
public class GoodsItemActivity extends BaseDataActivity {

    private DataTable dtGoods;//商品主表
    private DataTable dtUnit;//辅助单位
    /**
     * Created in showData; the picture click hands it to ImageActivity through pAppDataAccess, so
     * it is null until loading finishes.
     */
    private DataTableView dtvGoods;
    /**
     * Replaced by the view stored in pAppDataAccess when the unit screen returns; saveUnit walks
     * this view but applies dtUnit, so unit edits are sent only if that view still wraps dtUnit.
     */
    private DataTableView dtvUnit;
    private DataRow drGoods;

    /**
     * Overwritten with the server-assigned ID in save's callback, which saveUnit and saved then
     * use.
     */
    private long wlGoodsId;//商品ID，0为新增
    private boolean wbRead;//只读

    private ImageView ivPic;
    private EditText edtCode, edtName, edtSpec, edtBarcode, edtUnit, edtPriceRetail, edtPriceWhole, edtPriceIn;
    private TextView tvType;
    private LinearLayout layUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsitem);
        initValue();
        initToolbar();
        initView();
        getData();
    }

    private void initValue() {
        wlGoodsId = getIntent().getLongExtra("goodsid", 0L);
        wbRead = getIntent().getBooleanExtra("read", false);
        dtGoods = new DataTable("goodsitem");
        dtUnit = new DataTable("goodsunit");
    }

    private void initToolbar() {
        initToolbar(wlGoodsId == 0 ? "新增商品" : "商品资料");
    }

    private void initView() {
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        edtCode = (EditText) findViewById(R.id.edt_goodscode);
        edtName = (EditText) findViewById(R.id.edt_goodsname);
        edtSpec = (EditText) findViewById(R.id.edt_goodsspec);
        edtBarcode = (EditText) findViewById(R.id.edt_barcode);
        edtUnit = (EditText) findViewById(R.id.edt_unit);
        edtPriceRetail = (EditText) findViewById(R.id.edt_priceretail);
        edtPriceWhole = (EditText) findViewById(R.id.edt_pricewhole);
        edtPriceIn = (EditText) findViewById(R.id.edt_pricein);
        tvType = (TextView) findViewById(R.id.tv_goodstype);
        layUnit = (LinearLayout) findViewById(R.id.lay_unit);

        //商品图片
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pAppDataAccess.setDtv(dtvGoods);
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putExtra("id", wlGoodsId);
                // Request code 999, but onActivityResult switches on resultCode, so the picture
                // only updates when ImageActivity returns 999 as its result code.
                startActivityForResult(intent, 999);
            }
        });
        //分仓库存
        findViewById(R.id.tv_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStock();
            }
        });
        // A new goods record has no id to query stock for, so the action is hidden.
        findViewById(R.id.tv_stock).setVisibility(wlGoodsId == 0 ? View.GONE : View.VISIBLE);

        // Read-only mode also gives tvType no picker; existing unit rows still open, but with
        // "modify" false.
        if (wbRead) {
            EditText[] edts = {edtCode, edtName, edtSpec, edtBarcode, edtUnit, edtPriceRetail, edtPriceWhole, edtPriceIn};
            for (EditText edt : edts) {
                edt.setEnabled(false);
            }
            findViewById(R.id.iv_barcode).setVisibility(View.GONE);
            findViewById(R.id.tv_addunit).setVisibility(View.GONE);
            findViewById(R.id.btn_save).setVisibility(View.GONE);
        } else {
            //商品类别
            setOpenOnClick(tvType, TreeTypeActivity.class, "dataname", "商品类别", PubVarDefine.requestCode_goodstype);
            //扫描条码
            setOpenOnClick(findViewById(R.id.iv_barcode), BarcodeActivity.class, "name", "BARCODE1", PubVarDefine.requestCode_barcode);
            //添加辅助单位
            findViewById(R.id.tv_addunit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the current count as position points just past the last unit row,
                    // with add true.
                    openUnit(dtvUnit.getCount(), true);
                }
            });
        }
    }

    /**
     * 读取商品主表与辅助单位
     */
    private void getData() {
        mWaitDialog.waitDlg2(getString(R.string.loading));
        // Both filters use the same id; for a new record (id 0) both come back empty, giving a new
        // row and no units.
        WhereExpression dwGoods = new BinaryExpression(new FieldExpression("ID"), new ConstantExpression(wlGoodsId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwUnit = new BinaryExpression(new FieldExpression("GOODSID"), new ConstantExpression(wlGoodsId, DataType.LargeInt), BinaryOperator.Equal);
        pAppDataAccess.GetDataAdapter_BD().fillAsync(new DataTable[]{dtGoods, dtUnit}, new WhereExpression[]{dwGoods, dwUnit}, fillCallback(new Runnable() {
            @Override
            public void run() {
                showData();
            }
        })).execute();
    }

    private void showData() {
        dtvGoods = new DataTableView(dtGoods);
        dtvUnit = new DataTableView(dtUnit);
        if (dtvGoods.getCount() == 0) {//新增
            drGoods = dtGoods.addNewRow();
            // New-record defaults; PICID -1 makes getPic skip the picture request.
            drGoods.setField("GOODSKIND", 1);
            drGoods.setField("ISSTOP", (short) 0);
            drGoods.setField("PICID", -1L);
        } else {
            drGoods = dtvGoods.getRow(0);
        }
        edtCode.setText(getValue(drGoods, "GOODSCODE", "").toString());
        edtName.setText(getValue(drGoods, "GOODSNAME", "").toString());
        edtSpec.setText(getValue(drGoods, "GOODSSPEC", "").toString());
        edtBarcode.setText(getValue(drGoods, "BARCODE1", "").toString());
        edtUnit.setText(getValue(drGoods, "UNIT", "").toString());
        tvType.setText(getValue(drGoods, "GOODSTYPENAME", "").toString());
        edtPriceRetail.setText(getFormatValue(drGoods, "PRICERETAIL", Double.class, "").toString());
        edtPriceWhole.setText(getFormatValue(drGoods, "PRICEWHOLE", Double.class, "").toString());
        edtPriceIn.setText(getFormatValue(drGoods, "PRICEIN1", Double.class, "").toString());
        showUnit();
        getPic();
    }

    //辅助单位列表，点击查看或修改
    private void showUnit() {
        // Cleared first because showUnit runs again each time the unit screen returns.
        layUnit.removeAllViews();
        for (int i = 0; i < dtvUnit.getCount(); i++) {
            DataRow dr = dtvUnit.getRow(i);
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.listitem_goodsunit, layUnit, false);
            // RATIO is a Number when loaded and text when typed on the unit screen: numbers go
            // through setFormatValue, text is shown as is, e.g. unit "box", ratio 12, base "pcs"
            // gives "1box = 12pcs" before formatting.
            Object ratio = getValue(dr, "RATIO", "");//辅助单位界面录入的为文本
            // The base unit comes from the edit box, so an unsaved change to it shows at once.
            tv.setText("1" + getValue(dr, "UNIT", "") + " = " + (ratio instanceof Number ? setFormatValue("RATIO", ratio) : ratio) + edtUnit.getText().toString());
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUnit(position, false);
                }
            });
            layUnit.addView(tv);
        }
    }

    private void openUnit(int position, boolean add) {
        pAppDataAccess.setDtv(dtvUnit);
        Intent intent = new Intent(mContext, GoodsItemDetailActivity.class);
        // Sends the goods id (0 while new), edit permission as the inverse of read-only, and the
        // current base unit name.
        intent.putExtra("wiKeyId", wlGoodsId);
        intent.putExtra("modify", !wbRead);
        intent.putExtra("position", position);
        intent.putExtra("wbAdd", add);
        intent.putExtra("unitname", edtUnit.getText().toString().trim());
        startActivityForResult(intent, PubVarDefine.requestCode_goodsitem);
    }

    //主图片
    private void getPic() {
        final long picId = (Long) getValue(drGoods, "PICID", -1L);
        // Zero or negative, including the -1 set on new rows, means no picture.
        if (picId <= 0) {
            return;
        }
        final DataTable dtPic = new DataTable("GOODSPIC");
        WhereExpression dw = new BinaryExpression(new FieldExpression("ID"), new ConstantExpression(picId, DataType.LargeInt), BinaryOperator.Equal);
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtPic, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask aTask, Object aState) {
                // The callback touches ivPic, so its work is posted to the UI thread; a failed or
                // cancelled fill, or no row, leaves the image as it is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!aTask.isFailed() && !aTask.isCancelled() && dtPic.getRows().getCount() > 0) {
                            Object small = dtPic.getRows().getRow(0).getField("SMALL");
                            if (small != null) {
                                ivPic.setImageBitmap(ImageUtils.byteToBitmap((byte[]) small));
                            }
                        }
                    }
                });
            }
        }).execute();
    }

    //分仓库存
    private void getStock() {
        new StockNum(mContext, wlGoodsId, drGoods, mWaitDialog, getString(R.string.loading));
    }

    private Double getPrice(EditText edt) {
        String text = edt.getText().toString().trim();
        // Blank text counts as 0.0, e.g. "12.5" gives 12.5 and "" gives 0.0; other non-numeric
        // text throws NumberFormatException, which save catches.
        return TextUtils.isEmpty(text) ? 0.0 : Double.valueOf(text);
    }

    /**
     * 保存：新增需要 1014 的新增权限，修改需要修改权限；先存商品主表，再存辅助单位
     */
    public void save(View v) {
        // The checks return before drGoods is touched, except that a bad price in a later box
        // leaves earlier prices already set on the row.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            ShowDialog.showMsgDlg(mContext, "商品名称不能为空！");
            return;
        }
        // Which right is needed follows wlGoodsId: "NEWIN" while it is 0, "AMEND" after the record
        // exists.
        if (wlGoodsId == 0 && !PubDbFunc.getFuncRightByUser(pAppDataAccess.fdtUserPriFunc, "NEWIN", 1014)) {
            ShowDialog.showMsgDlg(mContext, "您没有新增权限，请与系统管理员联系！");
            return;
        }
        if (wlGoodsId != 0 && !PubDbFunc.getFuncRightByUser(pAppDataAccess.fdtUserPriFunc, "AMEND", 1014)) {
            ShowDialog.showMsgDlg(mContext, "您没有修改权限，请与系统管理员联系！");
            return;
        }
        try {
            drGoods.setField("PRICERETAIL", getPrice(edtPriceRetail));
            drGoods.setField("PRICEWHOLE", getPrice(edtPriceWhole));
            drGoods.setField("PRICEIN1", getPrice(edtPriceIn));
        } catch (NumberFormatException e) {
            ShowDialog.showMsgDlg(mContext, "价格格式不正确！");
            return;
        }
        drGoods.setField("GOODSCODE", edtCode.getText().toString().trim());
        drGoods.setField("GOODSNAME", edtName.getText().toString().trim());
        drGoods.setField("GOODSSPEC", edtSpec.getText().toString().trim());
        drGoods.setField("BARCODE1", edtBarcode.getText().toString().trim());
        drGoods.setField("UNIT", edtUnit.getText().toString().trim());
        mWaitDialog.waitDlg2("正在保存...");
        // The goods row is applied first so its ID is known before the unit rows are linked to it.
        pAppDataAccess.GetDataAdapter_BD().applyChangesAsync(dtGoods, saveCallback(new Runnable() {
            @Override
            public void run() {
                wlGoodsId = (Long) drGoods.getField("ID");
                saveUnit();
            }
        })).execute();
    }

    //辅助单位记到已保存的商品下
    private void saveUnit() {
        // Only rows whose GOODSID differs from the saved id are updated; rows already pointing at
        // it are left as they are.
        for (int i = 0; i < dtvUnit.getCount(); i++) {
            DataRow dr = dtvUnit.getRow(i);
            if (!Long.valueOf(wlGoodsId).equals(dr.getField("GOODSID"))) {
                dr.setField("GOODSID", wlGoodsId);
            }
        }
        // With no changed unit rows the second request is skipped and saved runs at once.
        if (dtUnit.getChangedRows().isEmpty()) {
            saved();
            return;
        }
        pAppDataAccess.GetDataAdapter_BD().applyChangesAsync(dtUnit, saveCallback(new Runnable() {
            @Override
            public void run() {
                saved();
            }
        })).execute();
    }

    private void saved() {
        // The wait dialog opened in save is closed here, after both the goods and unit saves end.
        mWaitDialog.dlgDimss();
        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
        ArrayList<String> idList = new ArrayList<>();
        idList.add(String.valueOf(wlGoodsId));
        Intent intent = new Intent();
        intent.putStringArrayListExtra("idlist", idList);
        // The result is set only after a save, so leaving without saving sends back no idlist.
        setResult(PubVarDefine.resultCode_goodsitem, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is on resultCode; the category choice is written to drGoods right away, while a
        // scanned barcode only fills the box and is stored by save.
        switch (resultCode) {
            case PubVarDefine.resultCode_tree://商品类别
                DataRow drType = pAppDataAccess.getTypeRow();
                drGoods.setField("GOODSTYPE", drType.getField("ID"));
                drGoods.setField("GOODSTYPENAME", drType.getField("DATA2"));
                tvType.setText(getValue(drType, "DATA2", "").toString());
                break;
            case PubVarDefine.resultCode_barcode://条码
                edtBarcode.setText(data.getStringExtra("barcode"));
                break;
            case PubVarDefine.resultCode_goodsitem://辅助单位
                // The unit screen's edited view comes back through pAppDataAccess and replaces
                // dtvUnit before the list is redrawn.
                dtvUnit = pAppDataAccess.getDtv();
                showUnit();
                break;
            case 999://图片
                Bitmap bitmap = data.getParcelableExtra("draw");
                // A missing "draw" bitmap leaves the current picture shown.
                if (bitmap != null) {
                    ivPic.setImageBitmap(bitmap);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
