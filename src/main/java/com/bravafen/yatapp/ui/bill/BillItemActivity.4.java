/*
 * Loads a bill's header, goods lines and related rows from the data service into DataTables, lists
 * the goods lines, and copies header fields from another bill into the current one. openData and
 * getSelBillData each fill three tables in one asynchronous request, all filtered by the same bill
 * id, and then do their screen work inside runOnUiThread. The list adapter reads dvDetail, which
 * openData builds, and hands that view to the detail screen through pAppDataAccess before starting
 * it for a result. copyBillItem writes a source header row into the shared drBill row. wiBillType,
 * wbView, wbModify and wiScan decide what each list row lets the user do.
 */
package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataColumnCollection;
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
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.CustomListView;
import com.bravafen.yatapp.widgets.GoodsItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.util.Arrays;

/**
 * Also the popup menu listener for list rows: the long-click handler registers mContext, cast to
 * this class, as the menu's click listener.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener{


    private DataRow drBill;//单据行数据
    /**
     * Bill type of the open bill. It picks the detail screen, gates the view permission check and
     * decides the IMS button labels in openData.
     */
    private int wiBillType;
    /**
     * Passed unchanged to the detail screen as the "classname" extra.
     */
    private String wsClassName;


    private Button btnAudit;
    private Button btnSave;
    private int wiScan = 0;//0表示非扫码单输入页，1表示扫码单输入页
    /**
     * Row position of the last long-pressed list item, so the menu handler knows which row the
     * chosen action applies to.
     */
    private int wiListViewPos;
    /**
     * Rebuilt on every long press, so it always belongs to the most recently pressed row.
     */
    private PopupMenu popListView;
    /**
     * Checked only for bill type 2 when arrExtraList contains "O". In that case false blocks
     * opening the goods detail screen.
     */
    private boolean wbShowOrderDetail = false;//是否有查看单据明细权限
    /**
     * Passed to the detail screen as the "nocalctype" extra.
     */
    private String wsNoCalcGoodsTypeId = "";//不计数量品牌类型ID

    /**
     * dtBill, dtDetail and dtBillRela are the three tables that openData fills in one request, in
     * that order.
     */
    private DataTable dtBill;//数据库访问
    private DataTable dtBillRela;
    /**
     * Created in openData only after a successful fill, and registered as a change listener on
     * dtBill.
     */
    private DataTableView dvBill;

    private CustomListView lvListView;//单据明细列表
    private CustomAdapter adtDetail;//单据明细自定义列表适配器
    private DataTable dtDetail;//数据集_单据明细表
    private DataTable dtFormPropDetail;
    /**
     * Built in openData after the fill. It is the row source of the list adapter and the view
     * shared with the detail screen.
     */
    private DataTableView dvDetail;
    /**
     * Key used by all three filters in openData: B.ID for the header, B.BILLID for the detail
     * lines and BILLID for the related rows.
     */
    private long wiBillId;
    private boolean wbAdd;
    /**
     * openData clears this when the screen opens as a new bill or after changes are cancelled. It
     * is forwarded to the detail screen as "modify".
     */
    private boolean wbModify;
    private boolean wbView;


    /**
     * Builds the adapter over dvDetail, with a view over dtFormPropDetail as the field setup, and
     * binds it to the list.
     */
    private void initAdapter(){
        //单据商品自定义列表
        adtDetail = new CustomAdapter(mContext, dvDetail, new DataTableView(dtFormPropDetail)) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh row layout and never reuses convertView, so a row
                // never keeps a GoodsItemView added earlier.
                View v = LayoutInflater.from(fContext).inflate(R.layout.listitem_linear, null);
                DataRow dr = fTableView.getRow(position);
                LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.layout);
                TextView text = (TextView) v.findViewById(R.id.name);
                String goodsFld = "";
                String goodsValue = "";
                // Only the first row of the adapter's body view is read. If body is empty, the row
                // gets no caption text and no goods view, but the click handlers are still
                // attached.
                if (this.body.getCount() > 0) {
                    DataRow drFormPropDetail = this.body.getRow(0);
                    // PROPFIELD holds the detail column to show. It is upper-cased before the
                    // lookup because it is used as a field name.
                    goodsFld = this.getRowValueAsString(drFormPropDetail, "PROPFIELD", "").toUpperCase();
                    // When field privileges are on and the user lacks rights to this field under
                    // "TFMGOODSQUERY@G1", the value is masked as "*****" and not read.
                    if(PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, "TFMGOODSQUERY@G1", goodsFld, true)) {
                        goodsValue = "*****";
                    }else{
                        goodsValue = this.getRowValueAsString(dr, goodsFld, "");
                    }
                    //判断表头自定义字段显示标题还是值
                    if (!this.getValue(drFormPropDetail, "ISDISPCAP2", 0).equals(1)) {

                        // When ISDISPCAP2 is anything other than 1, the caption is prefixed.
                        // PROPNAME is used, falling back to PROPNAMEDEF, and the text reads like
                        // "Name:value". When it is 1, only the value is shown.
                        text.setText(this.getValue(drFormPropDetail, "PROPNAME", drFormPropDetail.getField("PROPNAMEDEF").toString()) + ":" + goodsValue);
                    } else {
                        text.setText(goodsValue);
                    }

                    // The goods view is built from the same body view and this row, and is added
                    // under the caption inside the row layout.
                    GoodsItemView item = new GoodsItemView(fContext, body, dr);

                    linearLayout.addView(item);
                }

                // A tap opens the goods detail screen. For bill type 2 with "O" in arrExtraList,
                // it first requires wbShowOrderDetail, and without it shows a message instead.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看需要做权限判断，没有权限不能查看
                        if (wiBillType == 2 && PubVarDefine.arrExtraList.contains("O") && !wbShowOrderDetail) {
                            ShowDialog.showMsgDlg(mContext, "您没有权限查看商品详情！");
                        } else {
                            // The detail screen gets the whole dvDetail through pAppDataAccess and
                            // finds its line by the "position" extra, so the index must match
                            // dvDetail's row order.
                            pAppDataAccess.setDtv(dvDetail);
                            Intent intent;
                            // Bill type 2 with "O" enabled uses BillitemDetailActivity2. Every
                            // other case uses BillItemDetailActivity.
                            if(wiBillType == 2 && PubVarDefine.arrExtraList.contains("O"))
                                intent = new Intent(mContext, BillitemDetailActivity2.class);
                            else
                                intent = new Intent(mContext, BillItemDetailActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("classname", wsClassName);
                            intent.putExtra("billtype", wiBillType);
                            // On the scan input page (wiScan greater than 0) the detail is always
                            // opened read-only. Otherwise wbView decides.
                            if (wiScan > 0)
                                intent.putExtra("bview", true);
                            else
                                intent.putExtra("bview", wbView);
                            intent.putExtra("modify", wbModify);
                            // STATE defaults to 1 and CLIENTID defaults to 0L when drBill has no
                            // value. The casts expect the returned objects to be Integer and Long.
                            intent.putExtra("state", (int) getValue(drBill, "STATE", 1));
                            intent.putExtra("nocalctype", wsNoCalcGoodsTypeId);
                            intent.putExtra("clientid", (long) getValue(drBill, "CLIENTID", 0L));
                            // Request code 60 comes back with the detail screen's result in
                            // onActivityResult.
                            startActivityForResult(intent, 60);
                        }
                    }
                });
                // A long press opens the row menu and returns true, so the press does not also
                // count as a tap.
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        popListView = new PopupMenu(mContext, v);
                        popListView.getMenuInflater().inflate(R.menu.menu_billdetailitem, popListView.getMenu());
                        popListView.setOnMenuItemClickListener((BillItemActivity) mContext);
                        popListView.show();
                        // The menu is adjusted after show(): delete is disabled in view mode, and
                        // the stock quantity item is hidden when the app name is "IMS".
                        popListView.getMenu().findItem(R.id.itemDelDetail).setEnabled(!wbView);
                        if(PubVarDefine.psAppName.equals("IMS")) {
                            popListView.getMenu().findItem(R.id.itemViewStockNum).setVisible(false);
                        }
                        wiListViewPos = position;
                        return true;
                    }
                });
                return v;
            }
        };

        // setGoodsCount runs once, right after the list is bound to the new adapter.
        lvListView.setAdapter(adtDetail);
        setGoodsCount();
    }



    /**
     * 选择单据内容填入，
     * @param srcBillId:选择单据id
     * @param srcBillType：原始单据类型，
     * @param destBilltype：目标单据类型，
     */
    private void getSelBillData(long srcBillId, int srcBillType, int destBilltype) {
        // Fills a source bill's header, detail lines and related rows in one request, then loads
        // them into the current bill through getSrcBillData. The three filters use the same
        // srcBillId, as in openData.
        WhereExpression dwBill = new BinaryExpression(new FieldExpression("B.ID"), new ConstantExpression(srcBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwDetail = new BinaryExpression(new FieldExpression("B.BILLID"), new ConstantExpression(srcBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwRela = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(srcBillId, DataType.LargeInt), BinaryOperator.Equal);

        DataTable dtSrcBill;//数据库访问
        DataTable dtSrcRela;//关联表
        DataTable dtSrcDetail;//数据集_订单明细表

        // The source type picks the tables. Types 1 to 4 read app_order and orderdetail; for
        // example, type 3 reads app_order and type 7 reads app_bill. The related rows always come
        // from app_rela.
        if (Arrays.asList(new Integer[]{1, 2, 3, 4}).contains(srcBillType)) {
            dtSrcBill = new DataTable("app_order");
            dtSrcDetail = new DataTable("orderdetail");
        } else {
            dtSrcBill = new DataTable("app_bill");
            dtSrcDetail = new DataTable("billdetail");
        }
        dtSrcRela = new DataTable("app_rela");
        // Tables and filters are paired by position, so both arrays must stay in the same order:
        // header, detail, related.
        DataTable[] arrDataTable = {dtSrcBill, dtSrcDetail, dtSrcRela};
        WhereExpression[] arrDw = null;
        arrDw = new WhereExpression[]{dwBill, dwDetail, dwRela};
        // The wait dialog is closed in the success branch, after the copied data is applied.
        mWaitDialog.waitDlg("");
        // The header and detail tables are copied into final locals so the anonymous callback can
        // reach them.
        final DataTable table = dtSrcBill;
        final DataTable table1 = dtSrcDetail;
        pAppDataAccess.GetDataAdapter_FD().fillAsync(arrDataTable, arrDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // A failed or cancelled request only reports a connection error through
                // connectError, and no data is applied.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {

                    // The data work is posted to the UI thread because it updates the screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getSrcBillData(table, table1, dtSrcRela, srcBillType, destBilltype, true);
                            // Row 0 of the source header is used for the remaining values, so the
                            // fill must return at least one header row.
                            initOtherBillValue(table.getRows().getRow(0));//设置其他值
                            mWaitDialog.dlgDimss();
                        }
                    });
                }
            }
        }).execute();
    }


    /**
     * Reloads the current bill by wiBillId into dtBill, dtDetail and dtBillRela. It can then
     * either copy srcBill and srcDetail into it (copyBill), or reset the buttons for a new or
     * cancelled bill.
     */
    private void openData(final boolean cancelChange, final boolean copyBill, final DataTable srcBill, final DataTable srcDetail) {

        WhereExpression dwBill = new BinaryExpression(new FieldExpression("B.ID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwDetail = new BinaryExpression(new FieldExpression("B.BILLID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwRela = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        // The table order here must match the filter order below: header, detail, related.
        DataTable[] arrDataTable = {dtBill, dtDetail, dtBillRela};
        WhereExpression[] arrDw = null;
        arrDw = new WhereExpression[]{dwBill, dwDetail, dwRela};
        pAppDataAccess.GetDataAdapter_FD().fillAsync(arrDataTable, arrDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {
                    // Both views are rebuilt after every successful fill, so earlier references to
                    // dvBill or dvDetail no longer follow the data.
                    dvBill = new DataTableView(dtBill);
                    dvDetail = new DataTableView(dtDetail);
                    dtBill.addTableChangedListener(dvBill);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // mbData is set before mbForm is checked. The form is filled here only
                            // when mbForm is already true.
                            mbData = true;
                            if (mbForm) {
                                initTableData();//初始化表数据并更新头部显示
                                //是否复制单据
                                if (copyBill) {
                                    // The copy uses the bill's own type as both source and target
                                    // type, and passes no related table.
                                    getSrcBillData(srcBill, srcDetail, null, wiBillType, wiBillType, false);
                                    DataRow dr = srcBill.getRows().getRow(0);
                                    initOtherBillValue(dr);//设置其他值
                                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                                    /*标题换成【审核单据】或【修改单据】*/
                                    if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
                                        // For IMS with bill type 6 or 8, the audit button gets tag
                                        // 200 and the text "修改单据", and the save button keeps its
                                        // text. Otherwise it gets tag 0 and the audit and save
                                        // texts.
                                        btnAudit.setTag(200);
                                        btnAudit.setText("修改单据");

                                    } else {
                                        btnAudit.setTag(0);
                                        btnAudit.setText("审核单据");
                                        btnSave.setText("保存单据");
                                    }
                                } else if (cancelChange || wbAdd) {
                                    // Only a new bill or cancelled changes resets wbModify and the
                                    // buttons. Reopening without either leaves the buttons as they
                                    // were.
                                    wbModify = false;
                                    //IMS的6、8类单据，审核按钮显示为【修改单据】
                                    if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
                                        btnAudit.setTag(200);
                                        btnAudit.setText("修改单据");

                                    } else {
                                        btnAudit.setTag(0);
                                        btnAudit.setText("审核单据");
                                        btnSave.setText("保存单据");
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).execute();
    }

    /**
     * Copies header fields from row 0 of srcTable into drBill. destTable is used only to check
     * which columns exist, and its rows are never written.
     */
    private void copyBillItem(DataTable destTable, DataTable srcTable, boolean isSrcGet) {
        DataColumnCollection dctDesc = destTable.getColumns();
        DataColumnCollection dctSrc = srcTable.getColumns();
        // The target is always the shared drBill row, whichever table is passed as destTable.
        DataRow rowDest = drBill;
        // srcTable must hold at least one row. Only its first row is read.
        DataRow rowSrc = srcTable.getRows().getRow(0);

        rowDest.setField("CLIENTID", rowSrc.getField("CLIENTID"));
        rowDest.setField("CLIENTNAME", rowSrc.getField("CLIENTNAME"));
        rowDest.setField("CUSTOMNO", rowSrc.getField("CUSTOMNO"));
        rowDest.setField("TAKENAME", rowSrc.getField("TAKENAME"));
        rowDest.setField("ADDRESS", rowSrc.getField("ADDRESS"));
        rowDest.setField("ADDRESSID", rowSrc.getField("ADDRESSID"));
        rowDest.setField("LINKMAN", rowSrc.getField("LINKMAN"));
        rowDest.setField("TELEPHONE", rowSrc.getField("TELEPHONE"));
        rowDest.setField("HANDPHONE", rowSrc.getField("HANDPHONE"));
        rowDest.setField("BUSIUSERID", rowSrc.getField("BUSIUSERID"));
        rowDest.setField("DEPTID", rowSrc.getField("DEPTID"));
        rowDest.setField("DESTSTOID", rowSrc.getField("DESTSTOID"));
        rowDest.setField("DESTSTONAME", rowSrc.getField("DESTSTONAME"));
        rowDest.setField("SRCSTOID", rowSrc.getField("SRCSTOID"));
        rowDest.setField("DESTGROUPID", rowSrc.getField("DESTGROUPID"));
        rowDest.setField("SRCGROUPID", rowSrc.getField("SRCGROUPID"));
        rowDest.setField("INOUTTYPE", rowSrc.getField("INOUTTYPE"));
        rowDest.setField("PROJECTNAME", rowSrc.getField("PROJECTNAME"));
        rowDest.setField("SENDTYPE", rowSrc.getField("SENDTYPE"));
        rowDest.setField("PAYTYPE", rowSrc.getField("PAYTYPE"));
        rowDest.setField("PAYTYPE", rowSrc.getField("PAYTYPE"));

        // The bill type is read from drBill, not from the source. Types 5 to 8 also take
        // CLIENTNAME2; for example, type 6 takes it and type 2 does not.
        if (Arrays.asList(new Integer[]{5, 6, 7, 8}).contains(getValue(rowDest, "BILLTYPE", 0)))
            rowDest.setField("CLIENTNAME2", rowSrc.getField("CLIENTNAME2"));

        //7、8类单据不复制物流信息
        if (!Arrays.asList(new Integer[]{7, 8}).contains(getValue(rowDest, "BILLTYPE", 0))) {
            // Express fields are copied for every type except 7 and 8. For example, type 7 gets
            // CLIENTNAME2 but none of this block, and type 6 gets both plus ISPAYCARRY.
            rowDest.setField("EXPRESSID", rowSrc.getField("EXPRESSID"));
            rowDest.setField("EXPRESSNO", rowSrc.getField("EXPRESSNO"));
            rowDest.setField("CARRYMONEY", rowSrc.getField("CARRYMONEY"));
            rowDest.setField("EXPRESSNAME", rowSrc.getField("EXPRESSNAME"));

            //如果是返配，要复制是否寄回件物流费
            if ((Integer) getValue(rowDest, "BILLTYPE", 0) == 6)
                rowDest.setField("ISPAYCARRY", rowSrc.getField("ISPAYCARRY"));

            // ISEPRINT, EXPRESSADDRESS and the express phone fields are copied only if drBill's
            // table has these columns. Only the target side is checked.
            if (dctDesc.getColumn("ISEPRINT") != null)
                rowDest.setField("ISEPRINT", rowSrc.getField("ISEPRINT"));

            // The presence of EXPRESSADDRESS alone decides whether all three express address and
            // phone fields are copied.
            if(dctDesc.getColumn("EXPRESSADDRESS") != null) {
                rowDest.setField("EXPRESSADDRESS", rowSrc.getField("EXPRESSADDRESS"));
                rowDest.setField("EXPRESSMOBPHONE", rowSrc.getField("EXPRESSMOBPHONE"));
                rowDest.setField("EXPRESSTELPHONE", rowSrc.getField("EXPRESSTELPHONE"));
            }
        }

        rowDest.setField("SUMMARY", rowSrc.getField("SUMMARY"));
        rowDest.setField("NOTE", rowSrc.getField("NOTE"));
        rowDest.setField("EXCURSUS", rowSrc.getField("EXCURSUS"));
        rowDest.setField("CARRYPRICE", rowSrc.getField("CARRYPRICE"));
        rowDest.setField("SUMNUM", rowSrc.getField("SUMNUM"));
        rowDest.setField("SUMWEIGHT", rowSrc.getField("SUMWEIGHT"));
        rowDest.setField("SUMPIECE", rowSrc.getField("SUMPIECE"));
        rowDest.setField("SUMMONEY", rowSrc.getField("SUMMONEY"));
        rowDest.setField("DERATEMONEY", rowSrc.getField("DERATEMONEY"));
        rowDest.setField("DERATEAGIO", rowSrc.getField("DERATEAGIO"));
        rowDest.setField("OUGHTMONEY", rowSrc.getField("OUGHTMONEY"));
        rowDest.setField("INVOICETYPE", rowSrc.getField("INVOICETYPE"));

        rowDest.setField("MEMBERID", rowSrc.getField("MEMBERID"));
        rowDest.setField("CARDNO", rowSrc.getField("CARDNO"));
        rowDest.setField("EXT1", rowSrc.getField("EXT1"));
        rowDest.setField("EXT2", rowSrc.getField("EXT2"));
        rowDest.setField("EXT3", rowSrc.getField("EXT3"));
        rowDest.setField("EXT4", rowSrc.getField("EXT4"));
        rowDest.setField("EXT5", rowSrc.getField("EXT5"));
        rowDest.setField("EXT6", rowSrc.getField("EXT6"));
        rowDest.setField("EXT7", rowSrc.getField("EXT7"));
        rowDest.setField("EXT8", rowSrc.getField("EXT8"));
        rowDest.setField("EXT9", rowSrc.getField("EXT9"));
        rowDest.setField("EXT10", rowSrc.getField("EXT10"));
        rowDest.setField("EXT1", rowSrc.getField("EXT1"));
        rowDest.setField("EXTNUM1", rowSrc.getField("EXTNUM1"));
        rowDest.setField("EXTNUM2", rowSrc.getField("EXTNUM2"));
        rowDest.setField("EXTNUM3", rowSrc.getField("EXTNUM3"));
        rowDest.setField("EXTNUM4", rowSrc.getField("EXTNUM4"));
        rowDest.setField("EXTNUM5", rowSrc.getField("EXTNUM5"));
        rowDest.setField("EXTNUM6", rowSrc.getField("EXTNUM6"));
        rowDest.setField("EXTNUM7", rowSrc.getField("EXTNUM7"));
        rowDest.setField("EXTNUM8", rowSrc.getField("EXTNUM8"));
        rowDest.setField("EXTNUM9", rowSrc.getField("EXTNUM9"));
        rowDest.setField("EXTNUM10", rowSrc.getField("EXTNUM10"));
        rowDest.setField("SRCSTONAME", rowSrc.getField("SRCSTONAME"));
        rowDest.setField("BUSIUSERNAME", rowSrc.getField("BUSIUSERNAME"));
        rowDest.setField("DEPTNAME", rowSrc.getField("DEPTNAME"));
        rowDest.setField("CREATEUSERNAME", rowSrc.getField("CREATEUSERNAME"));
        rowDest.setField("CREATEUSERDEPT", rowSrc.getField("CREATEUSERDEPT"));
        rowDest.setField("MOVETYPE", rowSrc.getField("MOVETYPE"));
        rowDest.setField("OTHERMONEY", rowSrc.getField("OTHERMONEY"));
        rowDest.setField("OTHERMONEY2", rowSrc.getField("OTHERMONEY2"));
        rowDest.setField("OTHERMONEY3", rowSrc.getField("OTHERMONEY3"));
        rowDest.setField("CLIENTMAN", rowSrc.getField("CLIENTMAN"));
        rowDest.setField("CLIENTPHONE", rowSrc.getField("CLIENTPHONE"));
        // MATCHMAN, PLANDATE and the business-type pair are copied only when both tables have the
        // column. Otherwise the target keeps its own value.
        if (dctSrc.getColumn("MATCHMAN") != null && dctDesc.getColumn("MATCHMAN") != null)
            rowDest.setField("MATCHMAN", rowSrc.getField("MATCHMAN"));//匹配人员

        rowDest.setField("TAKENAME2", rowSrc.getField("TAKENAME2"));//收货代码
        rowDest.setField("ADDRESS2", rowSrc.getField("ADDRESS2"));//收货地址
        rowDest.setField("LINKMAN2", rowSrc.getField("LINKMAN2"));//收货联系人
        rowDest.setField("TELEPHONE2", rowSrc.getField("TELEPHONE2"));//收货座机电话
        rowDest.setField("HANDPHONE2", rowSrc.getField("HANDPHONE2"));//收货手机电话
        if (dctSrc.getColumn("PLANDATE") != null && dctDesc.getColumn("PLANDATE") != null)
            rowDest.setField("PLANDATE", rowSrc.getField("PLANDATE"));

        // BUSITYPEID and BUSITYPENAME are copied together whenever BUSITYPEID exists in both
        // tables.
        if (dctSrc.getColumn("BUSITYPEID") != null && dctDesc.getColumn("BUSITYPEID") != null) {
            rowDest.setField("BUSITYPEID", rowSrc.getField("BUSITYPEID"));
            rowDest.setField("BUSITYPENAME", rowSrc.getField("BUSITYPENAME"));
        }
    }

}
