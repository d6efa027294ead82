/*
 * Drives an editable bill screen: a header row (drBill) is shown through RowItemView fields, and
 * the detail lines (dtDetail, viewed through dvDetail) are shown through adtDetail. setState turns
 * the bill state, the IMS STATE2 sub-state, the permission flags and the PHASENUM value into one
 * read-only decision. It then calls setBillEnable, and later setSaveEnable or setModifyState, to
 * switch widgets and menu items on or off. The remote Data Abstract adapter loads and stores data
 * asynchronously. Each callback returns to the UI thread before it touches the adapter, and the
 * stock refresh is a strict chain: store temp goods rows, then query prices, then update the
 * lines.
 */
package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.ui.sel.SelGoodsActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

/**
 * Handles popup menu clicks; the menu items themselves are toggled through setMenuState, which
 * needs mnBill to be assigned first.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener{

//-----------全局变量----------------------------------------------------------------------------------
    // 控件
    private CustomAdapter adtDetail;
    /**
     * Has two roles: it is normally the audit button, and after setModifyState it becomes "cancel
     * modify", marked with the tag 100.
     */
    private Button btnAudit;
    private Button btnSave;
    private EditText edtDerateMoney;
    private ImageView ivAgio;
    private ImageView ivBillState;
    private ImageView ivScan;
    private TextView tvAddGoods;
    private TextView tvBillDate;
    private TextView tvBillState2;
    private TextView tvDeDate;
    /**
     * Each view is bound to one bill header column by getFieldName, in upper case.
     */
    private List<RowItemView> wListRowItemView;
    // 数据
    private DataRow drBill;
    private DataTable dtBill;
    private DataTable dtDetail;
    private DataTable dtGetGoodsPrice;
    private DataTable dtTmpGoods;
    private DataTableView dvDetail;
    private SimpleDateFormat mTimeFormat;
    // 临时参数
    private int wiScan          = 0;
    private Menu mnBill;                   // 单据菜单
    // 单据详情参数
    private List<String> wListState2Edt     = null;       // 流程状态可以修改时，可以修改的控件名
    /**
     * Set to true by setState when the audited, red-reversed or IMS STATE2 value forbids editing;
     * it also decides whether row listeners are attached in initBillValue.
     */
    private boolean wbView         = false;     // 只读查看
    /**
     * True for a bill that is still being created; delete and audit stay off while it is set.
     */
    private boolean wbAdd;
    /**
     * 0 means the bill has never been saved, so audit, copy, share and attachment are disabled.
     */
    private long wiBillId;
    private int wiBillType;
    /**
     * Lets a red-reversed bill (state 3) be deleted when wbPriDel also holds.
     */
    private boolean wbDelRedBill = false;
    // 权限
    private boolean wbPriNew    = true;
    private boolean wbPriDel    = true;
    private boolean wbPriAudit  = true;
    private boolean wbPriRed    = true;
    private boolean wbPriModify = true;

 //----------设置单据状态参数-------------------------------------------------------------------------
    private void setState(int ABillState) {
        // ABillState is 1 for a bill being drafted, 2 for audited and 3 for red-reversed; any
        // other value leaves the state icon visible with its current image.
        boolean bReadOnly = false;
        int iBillState;
        if (ABillState == 1) {                                       // 非审核
            ivBillState.setVisibility(View.INVISIBLE);
        } else {                                                     // 审核
            ivBillState.setVisibility(View.VISIBLE);
            ivBillState.bringToFront();
            switch (ABillState) {
                case 2:                                              // 已审核
                    ivBillState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state2));
                    wbView = true;
                    setBillEnable(false);
                    break;
                case 3:                                              // 已红冲
                    ivBillState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state3));
                    wbView = true;
                    setBillEnable(false);
                    break;
            }
        }

        // mnBill must already be inflated here, because findItem is called on it directly.
        if (PubVarDefine.psAppName.equals("IMS"))
            mnBill.findItem(R.id.itemattach).setVisible(false);           // 没有附件

        // IMS 挂靠-开始
        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
            // STATE2 is read only for IMS bill types 6 and 8, and falls back to 0 when the field
            // is missing. A value of 0 matches no case for type 6, and it takes the "state1"
            // default for type 8.
            iBillState = (Integer) getValue(drBill, "STATE2", 0);
            if (wiBillType == 6) {
                // For type 6, the text label replaces the icon except when the bill is
                // red-reversed, so the red-reversed stamp stays visible.
                if (ABillState != 3) {         // 非红冲
                    ivBillState.setVisibility(View.GONE);
                    tvBillState2.setVisibility(View.VISIBLE);
                    tvBillState2.bringToFront();
                }
                switch (iBillState) {
                    case 1:    // 制单
                        tvBillState2.setText(getText(R.string.state2_1));
                        break;
                    case 2:    // 维修
                        tvBillState2.setText(getText(R.string.state2_2));
                        wbView = true;
                        setBillEnable(false);
                        break;
                    case 4:    // 出库
                        tvBillState2.setText(getText(R.string.state2_4));
                        wbView = true;
                        setBillEnable(false);
                        break;
                }
            } else if (wiBillType == 8) {
                switch (iBillState) {
                    case 2:
                        ivBillState.setVisibility(View.GONE);
                        tvBillState2.setText(getText(R.string.state2));
                        wbView = true;
                        setBillEnable(false);
                        break;
                    case 3:
                        ivBillState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state3));
                        wbView = true;
                        setBillEnable(false);
                        break;
                    default:
                        ivBillState.setVisibility(View.GONE);
                        tvBillState2.setText(getText(R.string.state1));
                        break;
                }
            }
        }
        // IMS 挂靠-结束

        if (wiBillId == 0) {
            setMenuState(R.id.itemAudit, false);
            setMenuState(R.id.itemCopy, false);
            setMenuState(R.id.itemDel, false);
            btnAudit.setEnabled(false);
        } else {
            setMenuState(R.id.itemCopy, wbPriNew);
            setMenuState(R.id.itemAudit, true);
            btnAudit.setEnabled(true);
        }



        // 常用按钮
        setMenuState(R.id.itemAdd,  wbPriNew);
        // 删除
        if (ABillState == 1) {
            setMenuState(R.id.itemDel,  wbPriDel && (!wbAdd));
        } else if (ABillState == 3) {
            setMenuState(R.id.itemDel,  wbPriDel && wbDelRedBill);
        } else {
            setMenuState(R.id.itemDel,  false);
        }

        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
            // Replaces the rule above for IMS types 6 and 8, so an audited bill can also be
            // deleted there. Example: state 2, wbPriDel true, wbAdd false gives true || false,
            // which is true.
            setMenuState(R.id.itemDel,  wbPriDel && (ABillState != 3) && (! wbAdd) || wbPriDel && (ABillState == 3) && wbDelRedBill);
            setMenuState(R.id.itemSetState2,  (ABillState == 2));
        }

        // Modify and red-reverse are only offered on an audited bill, each limited by its own
        // permission.
        if (ABillState == 2) {            // 已审核
            setMenuState(R.id.itemModify, wbPriModify);
            setMenuState(R.id.itemRed, wbPriRed);
        } else {
            setMenuState(R.id.itemModify, false);
            setMenuState(R.id.itemRed, false);
        }
        // 权限锁定
        if (!wbPriNew)                                                       // 无单据权限 只读
            bReadOnly = true;
        else
            bReadOnly = false;
        // Skips the parse when PHASENUM is empty, because Integer.valueOf("") would throw
        // NumberFormatException. Example: a draft with PHASENUM "2" becomes read-only, so audit is
        // disabled and the discount icon is hidden.
        if (!bReadOnly && (! wbAdd) && !getValue(drBill, "PHASENUM", "0").toString().equals("")) {  // 挂靠后
            if (Integer.valueOf(getValue(drBill, "PHASENUM", "0").toString()) > 0)
                bReadOnly = true;
        }
        if (!bReadOnly) {
            if (ABillState != 1)                                               // 非制单 或 版本挂靠锁定  只读
                bReadOnly = true;
            else
                bReadOnly = false;
        }

        if (!bReadOnly && wbView) {                                            // IMS 挂靠
            bReadOnly = true;
            setBillEnable(!bReadOnly);
        }

        if (!bReadOnly)
            setBillEnable(true);                                              // 设置可否修改
        // Save always starts disabled; only setSaveEnable turns it on, after an edit.
        btnSave.setEnabled(false);                                            // 保存按钮
        setMenuState(R.id.itemSave, false);
        if (! bReadOnly) {
            // An editable bill can be audited right away if the user has the permission and the
            // bill is not new.
            btnAudit.setEnabled((wbPriAudit && (! wbAdd)));
            setMenuState(R.id.itemAudit, (wbPriAudit && (! wbAdd)!= false));
        } else {
            // For IMS types 6 and 8, a read-only bill keeps the audit/modify button usable
            // whenever wbPriModify is granted.
            if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8))
                btnAudit.setEnabled(wbPriModify);
            else
                btnAudit.setEnabled(false);                                   // 审核/修改按钮
            setMenuState(R.id.itemAudit, false);
        }
        // 功能按钮
        if (bReadOnly) {                                                    // 折扣
            ivAgio.setVisibility(View.GONE);
        } else {
            ivAgio.setVisibility(View.VISIBLE);
        }
        // Applied last, so it overrides any enabling done above.
        if (wiScan > 0) {
            setBillEnable(false);
            ivAgio.setVisibility(View.GONE);
        }
    }

    // 单据状态可修改
    private void setSaveEnable(boolean Abt) {
        // Acts only on the first change after a load or save, while save is still disabled; later
        // calls do nothing.
        if ((Abt) && (! btnSave.isEnabled())) {
            btnSave.setEnabled(wbPriNew);                                                    // 保存按钮
            setMenuState(R.id.itemSave, wbPriNew);
            // The tag 100 set by setModifyState keeps "cancel modify" usable while the user edits;
            // otherwise audit is blocked until the changes are saved.
            if (btnAudit.getTag() != null && btnAudit.getTag().toString().equals("100"))
                btnAudit.setEnabled(true);
            else
                btnAudit.setEnabled(false);                                                   // 审核/修改按钮
            setMenuState(R.id.itemAudit, false);
            // 常用按钮
            setMenuState(R.id.itemAdd,  wbPriNew);
        }
    }

    // 单据可否修改
    private void setBillEnable(boolean Abt) {
        setMenuState(R.id.itemSave, Abt && wbPriNew);
        // Audit still needs edit mode, the audit permission and a bill that is not new.
        setMenuState(R.id.itemAudit, (Abt) && (wbPriAudit) && (! wbAdd) != false);
        setMenuState(R.id.itemSelBill, Abt);

        // Share and attachment need a stored bill id, whatever the value of Abt.
        if (wiBillId > 0) {
            setMenuState(R.id.itemShare, true);
            setMenuState(R.id.itemattach, true);
        } else {
            setMenuState(R.id.itemShare, false);
            setMenuState(R.id.itemattach, false);
        }

        // tvDeDate can be null on layouts that lack the delivery date field.
        if (tvDeDate != null)
            tvDeDate.setEnabled(Abt);
        tvBillDate.setEnabled(Abt);
        tvAddGoods.setEnabled(Abt);

        ivScan.setEnabled(Abt);
        edtDerateMoney.setEnabled(Abt);
        RowItemView rowView;
        for (int i = 0 ; i < wListRowItemView.size(); i++) {
            rowView = wListRowItemView.get(i);
            // Each field is first set to Abt; fields listed in wListState2Edt then also get
            // edtState2.
            rowView.setEdtEnable(Abt);
            if (wListState2Edt.contains(rowView.getFieldName()))
                rowView.edtState2();
        }
    }



    /**
     * Puts an audited bill into modify mode. All header fields are reopened except the client and
     * the destination store, which keep the values they had when audited.
     */
    private void setModifyState() {
        tvBillDate.setEnabled(true);                 // 日期
        tvAddGoods.setEnabled(true);
        ivScan.setEnabled(true);
        edtDerateMoney.setEnabled(true);
        RowItemView rowView;
        for (int i = 0 ; i < wListRowItemView.size(); i++) {
            rowView = wListRowItemView.get(i);
            if ((! rowView.getFieldName().equals("CLIENTNAME")) && (! rowView.getFieldName().equals("DESTSTONAME"))) {
                rowView.setEdtEnable(true);
            }
        }
        setMenuState(R.id.itemModify, false);
        setMenuState(R.id.itemCopy, false);
        setMenuState(R.id.itemRed, false);
        // 常用按钮
        setMenuState(R.id.itemSelBill, true);
        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8))
            btnSave.setText("保存修改");
        if (tvDeDate != null && tvDeDate.getVisibility() == View.VISIBLE)
            tvDeDate.setEnabled(true);
        // The audit button becomes the exit from modify mode; setSaveEnable later reads this tag
        // as the string "100".
        btnAudit.setText("取消修改");                                   // 审核/修改按钮
        btnAudit.setEnabled(true);
        btnAudit.setTag(100);
    }

    /**
     * Bill type 18 needs a destination store before goods can be picked, because the store id is
     * passed to the selection screen.
     */
    public void addGoods(View view) {      // 增行
        if ((wiBillType == 18) && (drBill.getField("DESTSTOID") == null)) {
            Toast.makeText(this,"请先选择仓库", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, SelGoodsActivity.class);
            // Missing store and client ids are sent as 0.
            intent.putExtra("stoid",(long) getValue(drBill,"DESTSTOID", 0L));
            intent.putExtra("billtype",wiBillType);         //单据类型
            intent.putExtra("clientid",(long) getValue(drBill,"CLIENTID", 0L));   //往来单位
            intent.putExtra("barcodetext","");
            intent.putExtra("keytype","");
            intent.putExtra("sel",true);
            intent.putExtra("defnum","1");
            // The picked goods come back through onActivityResult with request code 30.
            startActivityForResult(intent,30);
        }
    }


    //---单据表头初始值-----------------------------------------------------------------------------
    private void initBillValue(DataRow dataRow) {
        // Each row view takes its data type from the header column with the same upper-case name,
        // and then formats its text with that type.
        DataColumnCollection columns = dtBill.getColumns();
        RowItemView rowView;
        for (int i = 0 ; i < wListRowItemView.size(); i++) {
            rowView = wListRowItemView.get(i);
            rowView.setDataType(columns.getColumn(rowView.getFieldName().toUpperCase()).getDataType());
            // 只读
            if (PubVarDefine.pbUserPrifield && ! PubDbFunc.getUserPrifieldStat(pAppDataAccess.fdtUserPrifield, "TFMUSERQUERY@G1", rowView.getFieldName().toUpperCase(), true))
                rowView.setPro();
            rowView.setText("" + getFormatValue(dataRow, rowView.getFieldName().toUpperCase(), rowView.getDataType(), ""));
            // Listeners are attached only when the bill is not in view-only mode.
            rowView.setListener(! wbView);
        }

    }

    private void initOtherBillValue(DataRow dataRow) {
        edtDerateMoney.setText(getFormatMoney(dataRow, "DERATEMONEY").toString());
        // The plan date is shown only when the field exists and PLANDATE holds a value; otherwise
        // the view keeps its previous text.
        if (tvDeDate != null && drBill.getField("PLANDATE") != null)
            tvDeDate.setText(mTimeFormat.format(dataRow.getField("PLANDATE")));
    }

    //-----返回商品及库存单价 含[更新行合计]-------------------------------------------------------------------
    private void getGoodsNum3ByStoChange() {
        // The wait dialog is closed only on the success path at the end of getGoodsNum3.
        mWaitDialog.waitDlg2("正在刷新库存...");
        // A fresh random session id tags this request's temp rows, so concurrent refreshes do not
        // mix their goods lists.
        final String strSessionId =	UUID.randomUUID().toString();
        WhereExpression dwTmp	=	new BinaryExpression(new FieldExpression("SESSIONID"),
                new ConstantExpression(strSessionId, DataType.String),
                BinaryOperator.Equal);

        // The filter uses the new id, so the fill is expected to return no rows; it prepares
        // dtTmpGoods to accept new rows.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtTmpGoods,dwTmp,new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    return;
                }
                DataRow drRow2,drRow;
                // One temp row is added per detail line, including duplicates, and a missing
                // GOODSID is stored as 0.
                for (int i = 0; i < dvDetail.getCount(); i++) {
                    drRow2 = dvDetail.getRow(i);
                    drRow	=	dtTmpGoods.addNewRow();
                    drRow.setField("SESSIONID",strSessionId);
                    drRow.setField("GOODSID",getValue(drRow2,"GOODSID",0L));
                }

                try {
                    // Rows must be stored on the server before getGoodsNum3 runs, because the
                    // price query is keyed by the same session id.
                    pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtTmpGoods,new UpdateRequestTask.Callback() {
                        @Override
                        public void completed(UpdateRequestTask updateRequestTask, Object o) {
                            if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                                connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                                return;
                            }
                            // The next request is started from the UI thread, which matches how
                            // the other steps are scheduled.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    getGoodsNum3(strSessionId);  // 获取商品相关信息
                                }
                            });
                        }
                    }).execute();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowDialog.showMsgDlg(mContext,"获取库存信息失败，请重试！");
                        }
                    });
                }

            }
        }).execute();
    }

    private void getGoodsNum3(String sSessionId) {
        // The request info is built by getTriGoodsPriceTri for this session id.
        TableRequestInfo btriTmp	=	getTriGoodsPriceTri(sSessionId);

        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtGetGoodsPrice, btriTmp, new FillRequestTask.Callback() {

            @Override
            public void completed(FillRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                        }
                    });
                    return;
                }
                DataRow drRow2,drRow;
                long iGoodsId;
                // Each detail line is matched against every price row by GOODSID. This is an n×m
                // scan, so every match for a goods id is applied, and the last one wins.
                DataTableView dvGoodsPrice	=	new DataTableView(dtGetGoodsPrice);
                for (int i = 0 ;i < dvDetail.getCount(); i++) {
                    drRow	=	dvDetail.getRow(i);		// 单据商品行ROW
                    iGoodsId	=	(long) getValue(drRow, "GOODSID", 0L);
                    // 获得某个商品的各参数价格
                    for (int j = 0; j < dvGoodsPrice.getCount(); j++) {
                        drRow2	=	dvGoodsPrice.getRow(j);
                        if ((long) getValue(drRow2,"GOODSID", 0l) == iGoodsId) {
                            // A null stock or cost from the server becomes 0.0, so the line never
                            // keeps an old value.
                            if (drRow2.getField("STONUM") == null)
                                drRow.setField("STOCKNUM", 0.0);
                            else
                                drRow.setField("STOCKNUM", drRow2.getField("STONUM"));
                            if (drRow2.getField("COSTPRICE") == null)
                                drRow.setField("UNITPRICE", 0.0);
                            else
                                drRow.setField("UNITPRICE",drRow2.getField("COSTPRICE"));
                            // After the stock and unit price are written, the line's dependent
                            // values are refreshed from NUM3, as for bill type 18.
                            refreshField(drRow, 18, "NUM3");
                        }
                    }
                }
                // 跟新单据-刷新明细-更新汇总
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // For type 18 the refreshed stock and price count as an edit, so saving is
                        // enabled.
                        if (wiBillType == 18)
                            setSaveEnable(true);
                        // Row data was changed on a worker thread, so the list is redrawn only
                        // here, on the UI thread.
                        adtDetail.refreshItem();
                        adtDetail.notifyDataSetChanged();  // 激活重画
                        mWaitDialog.dlgDimss();
                    }
                });
            }
        }).execute();
    }


//------选中单据----------------------------------------------------------------------------------
    private void refreshDetail() {
        // 获取单据明细
        WhereExpression dwDetail =	new BinaryExpression(new FieldExpression("B.BILLID"),
                new ConstantExpression(wiBillId, DataType.LargeInt),
                BinaryOperator.Equal);
        // Reloads all detail lines whose B.BILLID equals wiBillId. dvDetail is refreshed before
        // the adapter is notified, so that the adapter reads the new rows.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtDetail, dwDetail, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dvDetail.refresh();
                        adtDetail.notifyDataSetChanged();
                    }
                });
            }
        }).execute();
    }

}
