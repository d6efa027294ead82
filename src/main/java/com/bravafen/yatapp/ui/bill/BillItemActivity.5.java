/*
 * Builds and fills an order-style bill screen: a header row in dtBill, detail rows in dtDetail,
 * and relation rows in dtBillRela that link each detail to the source document it came from.
 * initTableData either creates a new header with defaults or loads the first row of dvBill, then
 * updates the date, number and discount views and sets the edit state. getSrcBillData copies a
 * source bill into this one: copyBillItem fills the header, a few header fields are adjusted, and
 * copyDetail copies the detail rows and their relation links. copyDetail reads drBill, so drBill
 * must already be set by initTableData.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener{

    /**
     * dtBill holds the header, dtDetail the detail rows being edited, and dtBillRela one link row
     * per detail (matched by DETAILID) that points to the source detail.
     */
    private DataTable dtBill, dtDetail, dtBillRela;
    private DataTableView dvBill;
    private DataRow drBill;                                         //主表当前行
    private SimpleDateFormat mTimeFormat, dateFormat;
    private boolean wbAdd, wbView, wbOrder = false, wbEdt;                          //wbEdt记录单据修改权限
    /**
     * wiMaxOrder is taken from the DISPORDER of the last detail row in initTableData.
     */
    private int wiMaxOrder = 0, wiBillType = 0, wiDefPayCarryType = 0;              //wiDefPayCarryType 默认ISPAYCARRY值
    private String wsDefStoId = "", wsDefStoName = "", wsGetOrderMoneyToField = "";               //默认仓库 //源单金额写入字段

    private EditText edtDerateMoney;
    private TextView tvBillNo, tvDeDate, tvBillDate, tvCreateDate;
    private CustomAdapter adtDetail;

    /**
     * Returns the display name used as a prefix in RELBILL; any type not listed gives "", so the
     * reference becomes the bare bill number.
     */
    private String getBillNameByBillType(int billtype){
        String strRet = "";
        switch (billtype){
            case 1://采购订单
                strRet = "采购订单";
                break;
            case 2://销售订单
                // Type 2 uses a shorter name when the app name is IMS.
                if (PubVarDefine.psAppName.equals("IMS")) {
                    strRet = "订单";
                }
                else
                    strRet = "销售订单";
                break;
            case 26://生产计划
                strRet = "生产计划单";
                break;
            case 29://请配单
                strRet="请配单";
                break;
            case 30://配送单
                strRet="配送单";
                break;
            case 32://调拨出库单
                strRet="调拨出库单";
                break;
            case 42://预售订单
                strRet="预售订单";
                break;
            case 43://微商城配货单
                strRet="微商城配货单";
                break;
            default:
                strRet = "";
                break;
        }

        return strRet;
    }

    /**
     * Appends one dtDetail row per source detail row, in source order, then refreshes the adapter,
     * enables saving and recomputes totals. getBill false copies without keeping a link to the
     * source; getBill true keeps the link, sets default quantities and writes dtBillRela.
     */
    private void copyDetail(DataTable srcDataTable, DataTable srcDetail, final DataTable srcRela, int srcBillType, int destBillType, boolean getBill){
        DataRow drSrcRow, drRowRela;

        // These fields are never copied by column name; they are either reset below or must stay
        // with the new row.
        String strFieldNoValue = "ID,BILLID,EXECNUM,NOEXECNUM,MATCHNUM,REQUESTNUM";    //不赋值字段
        if (getBill) strFieldNoValue = strFieldNoValue + ",INOUTTAG";

        //字段循环定义
        DataColumnCollection srcColumns = srcDetail.getColumns();
        DataColumnCollection destColumns = dtDetail.getColumns();
        DataTableView dvBillRela;
        boolean bDel;

        for (int i=0;i < srcDetail.getRows().getCount(); i++){
            //记录循环
            drSrcRow = srcDetail.getRows().getRow(i);
            bDel = false;
            // Fully executed rows are skipped only when the source is type 1 or 2 and the target
            // type differs; e.g. NUM 10 and EXECNUM 10 leaves 0, so the row is dropped.
            if (Arrays.asList(new Integer[]{1, 2}).contains(srcBillType) && srcBillType != destBillType) {
                if ((double)getValue(drSrcRow,"NUM",0.0) - (double) getValue(drSrcRow,"EXECNUM",0.0) <= 0){
                    bDel = true;
                }
            }
            if (!bDel){
                final DataRow drDestRow = dtDetail.addNewRow();
                // initDetailOnNewRow runs before the field copy, so copied columns overwrite its
                // defaults.
                initDetailOnNewRow(drDestRow);
                //循环表字段赋值
                for (int j=0; j < srcColumns.getCount(); j++) {
                    String strSrcField = srcColumns.getColumn(j).getColumnName().toUpperCase();
                    // Column names are upper-cased before lookup and exclusion; a source column is
                    // copied only when dtDetail has a column of that name and it is not in the
                    // exclusion list.
                    if (destColumns.getColumn(strSrcField) != null && !Arrays.asList(strFieldNoValue.split(",")).contains(strSrcField)){
                        //先取表结构相同的字段
                        drDestRow.setField(strSrcField, drSrcRow.getField(strSrcField));
                    }
                }

                // Without getBill, every reference field is cleared so the new row carries no link
                // to the rows it was copied from.
                if (!getBill){
                    //新建单据
                    drDestRow.setField("RELBILLTYPE",0);
                    drDestRow.setField("RELBILLID",0L);
                    drDestRow.setField("RELBILL","");
                    drDestRow.setField("RELDETAILID",0L);
                    drDestRow.setField("REFNO","");
                    drDestRow.setField("REFNO2","");
                    drDestRow.setField("REFNUM",0.0);
                    drDestRow.setField("REFNOTE","");

                    // This check uses wiBillType, the bill being edited, not destBillType; for
                    // types 1 and 2 the whole NUM starts as not executed.
                    if (Arrays.asList(new Integer[]{1, 2}).contains(wiBillType)){
                        drDestRow.setField("NOEXECNUM", drSrcRow.getField("NUM"));  //其未执行数量=原单数量
                    }
                }
                else if (getBill){
                    //取自源单据
                    if (Arrays.asList(new Integer[]{23, 24, 25}).contains(destBillType)){
                        // The row keeps its own DESTSTOID; the header value is used only when the
                        // row has 0.
                        if ((long)getValue(drDestRow,"DESTSTOID",0L) == 0){
                            //从表无确定调出仓库时，加入主表调出仓库
                            drDestRow.setField("DESTSTOID",drBill.getField("DESTSTOID"));
                            drDestRow.setField("DESTSTONAME",drBill.getField("DESTSTONAME"));
                        }
                    }

                    // REFNO and the fields after it are filled only when REFNO is still empty
                    // after the copy, so an earlier reference chain is kept.
                    if (getValue(drDestRow,"REFNO","").equals("")){
                        //若未赋过值，从主表取入
                        drDestRow.setField("REFNO",drBill.getField("BILLNO"));
                        drDestRow.setField("REFNO2",drBill.getField("CUSTOMNO"));
                        drDestRow.setField("REFNUM",drSrcRow.getField("NUM"));
                        drDestRow.setField("REFNOTE",drBill.getField("NOTE"));
                    }

                    if (srcBillType == 34 && destBillType == 23){
                        //承运单价与承运金额清零
                        drDestRow.setField("CARRYPRICE",0.0);
                        drDestRow.setField("CARRYMONEY", 0.0);

                    }

                    //数量赋默认值
                    if (Arrays.asList(new Integer[]{1, 2, 29, 30, 26, 42})
                            .contains(srcBillType)) {
                        // The default NUM is the amount left to carry forward. For example, NUM 10
                        // with REQUESTNUM 3 gives 7 for a type 2 or 42 bill going to type 29. A
                        // type 30 bill going to 32 uses MATCHNUM minus EXECNUM. Every other listed
                        // source type uses NUM minus EXECNUM, e.g. 10 − 4 = 6.
                        if ((srcBillType == 2 || srcBillType == 42)
                            && destBillType == 29) {
                            //销售订单或预售订单转请配单
                            drDestRow.setField("NUM",  (double)getValue(drSrcRow,"NUM",0.0) - (double)getValue(drSrcRow,"REQUESTNUM",0.0));
                        }
                        else if (srcBillType == 30 && destBillType == 32){
                            //配送单转调拨出库单,默认数量=匹配数量-执行数量
                            drDestRow.setField("NUM", (double)getValue(drSrcRow,"MATCHNUM",0.0) - (double)getValue(drSrcRow,"EXECNUM",0.0));
                        }
                        else {
                            drDestRow.setField("NUM", (double)getValue(drSrcRow,"NUM",0.0) - (double)getValue(drSrcRow,"EXECNUM",0.0));
                        }
                    }

                    if (destColumns.getColumn("EXECNUM") != null){
                        // Both values are scaled by RATIO; for example, EXECNUM 3 with RATIO 2
                        // gives 6. A missing RATIO reads as 0.0, which makes both values 0.
                        if (srcBillType == 2 && destBillType == 6){
                            //执行数量为上单执行数量*比例
                            drDestRow.setField("EXECNUM", (double)getValue(drSrcRow,"EXECNUM",0.0) * (double)getValue(drSrcRow,"RATIO",0.0));
                            drDestRow.setField("NOEXECNUM", (double)getValue(drSrcRow,"NOEXECNUM",0.0) * (double)getValue(drSrcRow,"RATIO",0.0));
                        }
                        else {
                            // Otherwise the new row starts with nothing executed, and the source's
                            // remainder becomes its NOEXECNUM.
                            drDestRow.setField("EXECNUM", 0.0);
                            drDestRow.setField("NOEXECNUM", (double)getValue(drSrcRow,"NUM",0.0) - (double)getValue(drSrcRow,"EXECNUM",0.0));
                            if (destColumns.getColumn("MATCHNUM") != null)
                                drDestRow.setField("MATCHNUM", 0.0);
                            if (destColumns.getColumn("REQUESTNUM") != null)
                                drDestRow.setField("REQUESTNUM", 0.0);
                        }
                    }

                    drDestRow.setField("RELBILL", getValue(drBill,"RELBILL",""));

                    // The detail's RELBILLTYPE comes from the first source header row, while the
                    // relation row below uses the srcBillType parameter.
                    drDestRow.setField("RELBILLTYPE", srcDataTable.getRows().getRow(0).getField("BILLTYPE"));
                    drDestRow.setField("RELBILLID", drSrcRow.getField("BILLID"));
                    drDestRow.setField("RELDETAILID", drSrcRow.getField("ID"));

                    // Looks for a link row whose DETAILID equals this new row's ID, so that an
                    // existing link is reused rather than duplicated.
                    dvBillRela = new DataTableView(dtBillRela);
                    dvBillRela.setFilter(new DataTableView.Filter() {
                        @Override
                        public boolean evaluate(DataRow row) {
                            return (long) getValue(row, "DETAILID", 0L) == (long) getValue(drDestRow, "ID", 0L);
                        }
                    });

                    // A new link row takes BILLID and BILLTYPE from drBill and starts with
                    // DISPORDER 1.
                    if (dvBillRela.getCount() == 0){
                        drRowRela = dtBillRela.addNewRow();
                        drRowRela.setField("BILLID", drBill.getField("ID"));
                        drRowRela.setField("BILLTYPE", drBill.getField("BILLTYPE"));
                        drRowRela.setField("DETAILID", drDestRow.getField("ID"));
                        drRowRela.setField("DISPORDER", 1);
                    }
                    else {
                        drRowRela = dvBillRela.getRow(0);
                    }

                    drRowRela.setField("RELBILLTYPE", srcBillType);
                    drRowRela.setField("RELBILLID", drSrcRow.getField("BILLID"));
                    drRowRela.setField("RELDETAILID", drSrcRow.getField("ID"));

                    // For source types 2, 26 and 42 the source detail itself becomes the
                    // second-level link. For other types, that link is copied from the matching
                    // srcRela row, if one exists.
                    if (Arrays.asList(new Integer[]{2, 26, 42}).contains(srcBillType)){
                        drRowRela.setField("RELBILLTYPE2", srcBillType);
                        drRowRela.setField("RELBILLID2", drSrcRow.getField("BILLID"));
                        drRowRela.setField("RELDETAILID2", drSrcRow.getField("ID"));
                    }
                    else {
                        DataTableView dvSrcRela = new DataTableView(srcRela);
                        dvSrcRela.setFilter(new DataTableView.Filter() {
                            @Override
                            public boolean evaluate(DataRow row) {
                                return (long) getValue(row, "DETAILID", 0L) == (long) getValue(drDestRow, "ID", 0L);
                            }
                        });

                        if (dvSrcRela.getCount() > 0) {
                            drRowRela.setField("RELBILLTYPE2", dvSrcRela.getRow(0).getField("RELBILLTYPE2"));
                            drRowRela.setField("RELBILLID2", dvSrcRela.getRow(0).getField("RELBILLID2"));
                            drRowRela.setField("RELDETAILID2", dvSrcRela.getRow(0).getField("RELDETAILID2"));
                        }

                        // Filters are cleared after use because the views are built on the shared
                        // relation tables.
                        dvSrcRela.setFilter(null);
                    }

                    dvBillRela.setFilter(null);

                    // Runs the NUM and unit-price recalculation for the target type after
                    // quantities and links are set.
                    refreshField(drDestRow, destBillType, "NUM");
                    refreshField(drDestRow, destBillType, "UNITPRCIE");
                }

                // This reset applies on both paths: copied rows never keep invoice progress.
                if (destColumns.getColumn("INVOICESTATE") != null) {
                    //有发票状态.发票状态与发票金额置零
                    drDestRow.setField("INVOICESTATE", 0);
                    drDestRow.setField("INVOICEMONEY", 0.0);
                }
            }
        }

        adtDetail.refreshItem();
        adtDetail.notifyDataSetChanged();
        setSaveEnable(true);
        sumBillMoney();

    }

    /**
     * Fills the header from the source, adjusts it when getBill is set, runs initBillValue, and
     * only then copies the details. The order matters because copyDetail reads header fields such
     * as DESTSTOID, BILLNO and RELBILL from drBill.
     */
    private void getSrcBillData(DataTable srcDataTable, DataTable srcDetail, DataTable srcRela, int srcBillType, int destBillType, boolean getBill){
        String strRelBill = "";
        //复制主表
        copyBillItem(dtBill, srcDataTable,getBill);

        DataRow srcRow;
        //源单转过来单据

        if (getBill){
            srcRow = srcDataTable.getRows().getRow(0);
            // Only in the IMS app with bill type 6, and only when a target field name is
            // configured, is the source PAYMONEY copied into the header.
            if (PubVarDefine.psAppName.equals("IMS") && wiBillType== 6){
                //源单付款金额写入指定字段
                if (!wsGetOrderMoneyToField.equals(""))
                    drBill.setField(wsGetOrderMoneyToField,srcRow.getField("PAYMONEY"));
            }

            if (wiBillType == 32 && getValue(drBill,"MOVETYPE", "").equals("")){
                //默认调拨类型为同价调拨
                drBill.setField("MOVETYPE", "同价调拨");
            }


            strRelBill = getBillNameByBillType(srcBillType) + srcRow.getField("BILLNO") ;

            // RELBILL builds up across repeated pulls. For example, pulling type 1 bill P01 into
            // an empty header gives "采购订单P01"; pulling type 2 bill S02 next gives
            // "采购订单P01;销售订单S02".
            if (getValue(drBill, "RELBILL","").equals("") == true){
                drBill.setField("RELBILL", strRelBill);
            }
            else {
                drBill.setField("RELBILL", drBill.getField("RELBILL") +";" + strRelBill);
            }

            if (Arrays.asList(new Integer[]{29, 30, 43}).contains(destBillType)){
                //来源标识
                drBill.setField("SOURCTAG",srcRow.getField("SOURCETAG"));
            }

        }

        initBillValue(drBill);
        copyDetail(srcDataTable, srcDetail, srcRela,srcBillType, destBillType, getBill);

    }

    /**
     * Dismisses the wait dialog, then either builds a new header (wbAdd) or loads the first row of
     * dvBill. It updates the views, recomputes totals and the edit rights, and calls initAdapter
     * before setState.
     */
    private void initTableData(){
        mWaitDialog.dlgDimss();
        if (wbAdd){
            //新增
            drBill = dtBill.addNewRow();
            // A new header gets the fixed ID -2.
            drBill.setField("ID",-2L);
            drBill.setField("BILLTYPE",wiBillType);
            drBill.setField("CREATEUSERID",(long)pAppDataAccess.fUseritem.getValue().getUserId());
            drBill.setField("CREATEUSERDEPT",pAppDataAccess.fUseritem.getValue().getDetpName());
            drBill.setField("GROUPID", (long)pAppDataAccess.fUseritem.getValue().getGroupId());
            drBill.setField("GROUPNAME", pAppDataAccess.fUseritem.getValue().getGroupName());
            drBill.setField("STATE",1);
            drBill.setField("STATE2",1);
            drBill.setField("PRINTSTATE",0);
            drBill.setField("SOURCETAG",(short)2);
            drBill.setField("DATATAG",2);
            drBill.setField("ISPATCH",(short)0);
            drBill.setField("DERATEAGIO",100.0);
            drBill.setField("DERATEMONEY",0.0);
            drBill.setField("SUMMONEY", 0.0);
            drBill.setField("OUGHTMONEY", 0.0);
            drBill.setField("INVOICETYPE", (short)0);
            if (!wbOrder){      //非订单发票状态默认未开发票
                drBill.setField("INVOICESTATE",0);
                drBill.setField("INVOICEMONEY", 0.0);
            }

            //按东八区显示当前时间，再按GMT解析写入
            mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            tvBillDate.setText(mTimeFormat.format(new Date()));
            tvCreateDate.setText("制单日期：" + dateFormat.format(new Date()));
            mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                drBill.setField("BILLDATE", mTimeFormat.parse(tvBillDate.getText().toString()));
                // substring(5) removes the five-character "制单日期：" prefix before parsing the date
                // back.
                drBill.setField("CREATEDATE", dateFormat.parse(tvCreateDate.getText().toString().substring(5)));
            } catch (ParseException e) {
                // If parsing fails, BILLDATE and CREATEDATE are left unset; only the stack trace
                // is printed.
                e.printStackTrace();
            }
            drBill.setField("COLORSIZESTYLE", 0);
            drBill.setField("ISPAYCARRY", (short)wiDefPayCarryType);

            // The default warehouse is applied only when its ID is non-empty; Long.valueOf throws
            // if the ID is not numeric.
            if (!wsDefStoId.equals("")){
                drBill.setField("DESTSTOID",Long.valueOf(wsDefStoId));
                drBill.setField("DESTSTONAME",wsDefStoName);
            }
            drBill.setField("PHASENUM",0l);
            drBill.setField("PHASENAME","待审核");

            //默认人员部门赋值
            drBill.setField("DEPTID",(long)pAppDataAccess.fUseritem.getValue().getDeptId());
            drBill.setField("DEPTNAME",pAppDataAccess.fUseritem.getValue().getDetpName());

            //默认机构
            drBill.setField("DESTGROUPID",(long)pAppDataAccess.fUseritem.getValue().getGroupId());

            //订单类默认执行状态
            if (wbOrder){
                drBill.setField("EXESTATE",0);
            }
        }
        else {      //查询
            // When loading an existing bill, the formats keep their current time zone and the
            // dates are displayed as stored.
            drBill = dvBill.getRow(0);
            tvBillDate.setText(mTimeFormat.format(drBill.getField("BILLDATE")));
            tvCreateDate.setText("制单日期：" + dateFormat.format(drBill.getField("CREATEDATE")));

        }

        if (tvDeDate != null){
            //显示计划日期
            if (drBill.getField("PLANDATE") == null){
                tvDeDate.setText("");
            }
            else {
                tvDeDate.setText(mTimeFormat.format(drBill.getField("PLANDATE")));
            }
        }

        initBillValue(drBill);

        tvBillNo.setText(getValue(drBill, "BILLNO","").toString());
        // A zero discount is shown as "0"; any other value goes through getFormatValue.
        if (getValue(drBill, "DERATEMONEY", 0.0).equals(0.0)){
            edtDerateMoney.setText("0");
        }
        else {
            edtDerateMoney.setText(getFormatValue(drBill, "DERATEMONEY", Double.class, "0").toString());
        }

        showBillSum();

        // When editing an existing bill, a non-empty message from chkModifyBillRight turns off
        // both editing and viewing and is shown as a toast.
        if (!wbAdd){
            String strMsg = chkModifyBillRight();
            if (!strMsg.equals("")){
                wbEdt = false;
                wbView  = false;
                Toast.makeText(mContext, strMsg,Toast.LENGTH_SHORT).show();
            }
        }

        if (dtDetail.getRows().getCount() == 0){
            wiMaxOrder = 0;
        }
        else{
            // DISPORDER is read from the last row in table order, not the largest value; with no
            // rows it falls back to 0.
            wiMaxOrder = (int) getValue(dtDetail.getRows().getRow(dtDetail.getRows().getCount() - 1), "DISPORDER",0);
        }


        // STATE defaults to 1 when missing and is read before initAdapter, so setState applies it
        // after the adapter exists.
        int iState = (int)getValue(drBill,"STATE", 1);
        initAdapter();

        setState(iState);

    }


}
