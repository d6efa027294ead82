/*
 * Runs the view, modify, delete and state-check steps for one bill held in drBill with its detail
 * rows in dtDetail, and talks to the server through pAppDataAccess's async services. Modifying is
 * a chain of calls: modifyBill checks rights locally, chkModifyBill asks the server,
 * lockBill(1,false) locks the record, getModifyDate(false) compares the modification time, and
 * openTmpDetail loads a session-scoped copy of the details and sets wbModify. While wbModify is
 * set, saving goes through chkModifyBill into applyTmpBllDetail, and cancelling goes through
 * lockBill(2,true), which drops the session and reloads. wsSessionId, wbModify and dtTmpDetail are
 * shared by these steps. Async callbacks post every dialog and toast with runOnUiThread.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

/**
 * Screen for a single bill that switches between add, view and modify modes through the wb* flags
 * and button tags, and reports its results through wait dialogs, message dialogs and toasts.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener{

    /**
     * 单据ID 为0时 表示新增
     *
     */
    private long wiBillId;

    /**
     * 单据类型
     */
    private int wiBillType;

    /**
     * 单据主表表名
     */
    private String wsTabName;

    /**
     * 新增状态标志
     */
    private boolean wbAdd;

    /**
     * 编辑状态标志
     */
    private boolean wbEdt;

    /**
     * 浏览状态标志
     */
    private boolean wbView;

    /**
     * Set to true only after openTmpDetail has filled the temporary details, and cleared by
     * newBill; chkModifyBill reads it to choose between saving the temporary details and starting
     * a lock, and newBill reads it to decide whether to send lockBill(2,false).
     */
    private boolean wbModify;



    /**
     * Formats MODIFYDATE into the string sent to beginChkModifyDate; it is not assigned in these
     * methods, so it must be set before getModifyDate(false) meets a non-null MODIFYDATE.
     */
    private SimpleDateFormat mTimeFormat2;

    /**
     * 单据行详表
     */
    private DataTable dtDetail;

    /**
     * Holds the detail rows whose SESSIONID matches wsSessionId; applyTmpBllDetail sends its
     * changes, and it is cleared on cancel and on a new bill.
     */
    private DataTable dtTmpDetail;

    /**
     * Snapshot of dtDetail taken by openTmpDetail at the moment modify mode starts.
     */
    private DataTable dtOldDetail;

    /**
     * 单据主表数据集
     */
    private DataTable dtBill;

    /**
     * 单据主表数据行
     */
    private DataRow drBill;

    /**
     * Its tag picks the action in auditBill: "100" cancels modify, "200" starts modify, and any
     * other tag, including null, audits.
     */
    private Button btnAudit;

    /**
     * Searched by field name in setDtBillPay to find the view that shows PAYMONEY.
     */
    private List<RowItemView> wListRowItemView;

    /**
     * Value that setCarry writes back into ISPAYCARRY when the carrier is cleared.
     */
    private int wiDefPayCarryType = 0;

    /**
     * Set to true after a delete succeeds.
     */
    private boolean wbSaved = false;

    /**
     * Empty until openTmpDetail stores a random UUID; a non-empty value makes a cancel also call
     * getModifyDate(true) with it.
     */
    private String wsSessionId = "";

    /**
     * Payment table passed in through setDtBillPay; newBill resets it to null.
     */
    private DataTable dtBillPay;

    /**
     * Asks the entry service to lock or unlock the current bill by its ID (0L when the field is
     * empty), the upper-cased table name, and the session, id and name of the user; optype also
     * decides what runs after a successful reply.
     */
    private void lockBill(final int optype,final boolean cancelModify) {
        pAppDataAccess.GetEntryService().beginLockRec(pAppDataAccess.fUseritem.getValue().getSessionId(),
                wsTabName.toUpperCase(),
                (Long)getValue(drBill,"ID",0L),
                0L,
                Long.valueOf(pAppDataAccess.fUseritem.getValue().getUserId().toString()),
                pAppDataAccess.fUseritem.getValue().getUserName(),
                optype, true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<String> strMessage = new ReferenceType<String>();
                        // endLockRec fills strMessage and returns whether the server accepted the
                        // request.
                        boolean bSuccess = pAppDataAccess.GetEntryService().endLockRec(strMessage,request);
                        strMessage.getValue().toString();

                        if (bSuccess)
                        {
                            // On success, optype 1 goes on to the modification-time check, and
                            // optype 2 with cancelModify undoes the modify session; every other
                            // combination, such as newBill's lockBill(2,false), does nothing more
                            // and leaves the wait dialog as it is.
                            if (optype == 1)
                            {
                                getModifyDate(false);
                            }
                            else if ((optype == 2) && cancelModify)
                            {
                                // The server is only asked to drop temporary rows when a modify
                                // session was actually opened.
                                if (!wsSessionId.equals(""))
                                {
                                    getModifyDate(true);
                                }
                                // Drops the temporary rows on the client before openData(true,...)
                                // reloads the bill.
                                dtTmpDetail.clear();
                                openData(true,false,null,null);
                            }
                        }
                        else {
                            // A rejected lock closes the wait dialog and shows a message, so the
                            // bill stays in its current mode.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
                                    mWaitDialog.dlgDimss();
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext,"锁定单据失败，请重试！");
                            }
                        });

                    }
                });
    }

    /*
      检查单据修改时间，取消修改时按会话ID处理
     */
    private void getModifyDate(final boolean cancelChange ) {

        // Builds the two values sent to the server: when cancelling, the type is -100 and the
        // string is wsSessionId; otherwise the type is the bill's type and the string is
        // MODIFYDATE formatted with mTimeFormat2, or empty when the field is null.
        String strModifyDate = "";
        int iBilltype = 0;

        if (cancelChange) {
            iBilltype = -100;
            strModifyDate = wsSessionId;
        } else {
            iBilltype = wiBillType;
            if (drBill.getField("MODIFYDATE") != null) {
                strModifyDate = mTimeFormat2.format(drBill.getField("MODIFYDATE"));
            }
        }

        pAppDataAccess.GetBDService().beginChkModifyDate((Long)getValue(drBill,"ID",0L),
                iBilltype,
                wsTabName,
                strModifyDate,
                true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<String> strMessage = new ReferenceType<>();
                        boolean bSuccess = pAppDataAccess.GetBDService().endChkModifyDate(strMessage,request);

                        // When cancelling, the reply is ignored and nothing more runs. Otherwise a
                        // false result means the check failed, so the bill is reloaded and the
                        // user is told to repeat the action; a true result opens the temporary
                        // details.
                        if (!cancelChange) {
                            if (!bSuccess) {
                                // wiBillId is reset from the row's ID before openData reloads the
                                // bill.
                                wiBillId = Long.valueOf(drBill.getField("ID").toString());
                                openData(false,false,null,null);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"单据已由其他人员修改，数据已重新获取，请重新进行本操作！",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                openTmpDetail();
                            }
                        }
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext,"操作失败，请重试！");
                            }
                        });
                    }
                });
    }

    /**
     * Starts a modify session. It copies dtDetail to dtOldDetail, creates a fresh UUID as
     * wsSessionId, then asynchronously fills dtTmpDetail with the rows where SESSIONID equals that
     * id.
     */
    private void openTmpDetail() {
        dtOldDetail = dtDetail.copy();
        wsSessionId = UUID.randomUUID().toString();
        WhereExpression dw = new BinaryExpression(new FieldExpression("SESSIONID"),new ConstantExpression(wsSessionId, DataType.String),BinaryOperator.Equal);
        FillRequestTask ft = pAppDataAccess.GetDataAdapter_FD().fillAsync(dtTmpDetail, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // On a failed or cancelled fill, only connectError runs, so wbModify and wbView
                // keep their old values.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags change on the UI thread, and only after the fill succeeds,
                            // so modify mode never starts without the temporary table being
                            // loaded.
                            wbModify = true;
                            wbView = false;
                            setModifyState();
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "单据已处于可编辑状态，请修改后及时保存！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // The fill task is only created above; nothing is sent until execute runs.
        ft.execute();
    }

    /**
     * Resets the screen to add mode. When copyBill is true, copies of the header and detail tables
     * are taken before the reset and handed to openData, so the new bill can start from the
     * current one.
     */
    private void newBill(final boolean copyBill,boolean showWaitMsg) {
        if (wbModify) {
            // The unlock request is sent without waiting for it; its success callback does nothing
            // more, because cancelModify is false.
            lockBill(2,false);
        }
        // dtTmpDetail may not have been assigned yet, so it is only cleared when it exists.
        if (dtTmpDetail != null) {
            dtTmpDetail.clear();
        }
        DataTable tmpBill = null;
        DataTable tmpDetail = null;
        if (copyBill) {
            tmpBill = dtBill.copy();
            tmpDetail = dtDetail.copy();
        }
        dtBillPay = null;
        wiBillId = 0;
        wbAdd = true;
        wbEdt = false;
        wbView = false;
        wbModify = false;
        // delIms passes false here because its own wait dialog is already showing.
        if (showWaitMsg) {
            mWaitDialog.waitDlg("");
        }
        openData(false,copyBill,tmpBill,tmpDetail);
    }

    /**
     * Deletes the current bill on the server using its ID, its type, the user id and the table
     * name. Only a result of 1 counts as success: the screen then moves to a fresh bill through
     * newBill(false,false), wbSaved is set and a toast confirms. Any other result closes the
     * dialog and shows the server's message.
     */
    private void delIms() {
        mWaitDialog.waitDlg2("正在删除，请稍候...");
        pAppDataAccess.GetBDService().beginDel_bill2((Long)getValue(drBill,"ID",0L),wiBillType,
                pAppDataAccess.fUseritem.getValue().getUserId().longValue(),wsTabName, true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<Integer> iResult = new ReferenceType<>();
                        ReferenceType<String> strMessage = new ReferenceType<>();
                        pAppDataAccess.GetBDService().endChkBillState(iResult,strMessage,request);

                        final int iReturn = iResult.getValue();
                        final String strMsg = strMessage.getValue().toString();

                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iReturn != 1) {
                                    mWaitDialog.dlgDimss();
                                    ShowDialog.showMsgDlg(mContext,strMsg);
                                } else {
                                    newBill(false,false);
                                    wbSaved = true;
                                    Toast.makeText(mContext,"单据删除成功！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        connectError("操作失败，请检查后重试！");
                    }
                });
    }

    /**
     * Asks the server whether the bill's state allows AOpType. AOpType 1, 3 and 4 each show their
     * own wait message, and other values show none here. A result of 1 passes AOpType 1 to
     * applyChange and any other value to applyBill; for example, 3 shows the red-reversal wait
     * message and then calls applyBill(3,false).
     */
    private void chkBillState(final int AOpType){

        if (AOpType == 1) {
            mWaitDialog.waitDlg2("正在保存，请稍候...");
        } else if (AOpType == 3) {
            mWaitDialog.waitDlg2("正在红冲，请稍候...");
        } else if (AOpType == 4) {
            mWaitDialog.waitDlg2("正在删除，请稍候...");
        }
        pAppDataAccess.GetBDService().beginChkBillState(wiBillType,
                (Long)getValue(drBill,"ID",0L),
                AOpType,
                wsTabName,
                true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest request) {
                ReferenceType<Integer> iResult = new ReferenceType<>();
                ReferenceType<String> strMessage = new ReferenceType<>();
                pAppDataAccess.GetBDService().endChkBillState(iResult,strMessage,request);

                final int iReturn = iResult.getValue();
                final String strMsg = strMessage.getValue().toString();
                BillItemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iReturn != 1) {
                            mWaitDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext,strMsg);
                            // After a refusal the bill is reloaded, so the screen shows what the
                            // server now holds.
                            openData(false,false,null,null);
                        } else {
                            if (AOpType == 1) {
                                applyChange(AOpType,false);
                            } else {
                                applyBill( AOpType,false);
                            }
                        }
                    }
                });
            }

            @Override
            public void failed(AsyncRequest request, Exception error) {
                connectError("操作失败，请检查后重试！");
            }
        });
    }

    /**
     * Click handler for the save button; it always passes 1 to saveData.
     */
    public void saveBill(View v) {
        saveData(1);
    }

    /**
     * Returns an empty string when the user may modify the bill, and otherwise the message to
     * show. A bill with ID 0 or CREATEUSERID 0 is always allowed. For other bills, BILLTYPE
     * selects a privilege id: 1→201, 2→210 or 202, 29→229, 30→230, and 200 for any other type. The
     * ADMIN role and the bill's own creator skip the privilege check.
     */
    private String chkModifyBillRight() {
        String strResult = "";
        if (getValue(drBill,"ID",0L).equals(0L)) {
            return "";
        } else if (getValue(drBill,"CREATEUSERID",0L).equals(0L)) {
            return "";
        } else {
            int iPriDataId = 200;
            int iBilltype = Integer.valueOf(drBill.getField("BILLTYPE").toString());
            switch (iBilltype) {
                case 1:
                    iPriDataId = 201;
                    break;
                case 2:
                    if (getValue(drBill,"SOURCETAG",0).equals("5")) {
                        iPriDataId = 210;
                    } else {
                        iPriDataId = 202;
                    }
                    break;
                case 29:
                    iPriDataId = 229;
                    break;
                case 30:
                    iPriDataId = 230;
                    break;
              }
            if (!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
                if (!drBill.getField("CREATEUSERID").toString().equals(pAppDataAccess.fUseritem.getValue().getUserId().toString())) {
                    final int id = iPriDataId;
                    // Example: a non-admin user opens a type-29 bill that someone else created;
                    // the view keeps the rows of fdtUserPriData whose OTHERID is "229", and if
                    // none match, the generic refusal is returned.
                    DataTableView dvDataTable = new DataTableView(pAppDataAccess.fdtUserPriData);
                    dvDataTable.setFilter(new DataTableView.Filter() {
                        @Override
                        public boolean evaluate(DataRow dataRow) {
                            if (dataRow.getField("OTHERID").toString().equals(String.valueOf(id))) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    if (dvDataTable.getCount() > 0) {
                        // Only the first matching row is read; an ISEDT of "1" allows the change,
                        // and any other value refuses it with a message chosen by group, then
                        // department, then creator.
                        if (!dvDataTable.getRow(0).getField("ISEDT").toString().equals("1")) {
                            // 判断机构部门
                            if (!drBill.getField("GROUPID").toString().equals(String.valueOf(pAppDataAccess.fUseritem.getValue().getGroupId()))) {
                                strResult = "当前单据属于其他机构，您没有权限修改！";
                            } else if (!drBill.getField("DEPTID").toString().equals(String.valueOf((pAppDataAccess.fUseritem.getValue().getDeptId())))) {
                                strResult = "当前单据属于其他部门，您没有权限修改！";
                            } else {
                                int iEdtId = Integer.valueOf(drBill.getField("CREATEUSERID").toString());
                                if (iEdtId > 0) {
                                    strResult = "当前单据由其他人员创建，您没有权限修改！";
                                } else {
                                    strResult = "您没有权限修改当前单据！";
                                }

                            }
                        }
                    } else {
                        strResult = "您没有权限修改当前单据！";
                    }

                }
            }
        }
        return strResult;
    }

    /**
     * Server-side check before modifying or saving; the wait text depends on wbModify. A result of
     * 1 while wbModify is set saves the temporary details, a result of 1 otherwise starts the lock
     * chain with lockBill(1,false), and any other result shows the server's message. modifyBill
     * calls it as (6,"").
     */
    private void chkModifyBill(final int AOpType,String ASessionId) {

        if (wbModify) {
            mWaitDialog.waitDlg2("正在保存，请稍候...");
        } else {
            mWaitDialog.waitDlg2("正在检查单据，请稍候...");
        }
        pAppDataAccess.GetBDService().beginChkModifyBill(wiBillType,
                (Long)getValue(drBill,"ID",0L),
                AOpType,
                ASessionId,
                wsTabName,
                true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<Integer> iResult = new ReferenceType<>();
                        ReferenceType<String> strMessage = new ReferenceType<>();
                        pAppDataAccess.GetBDService().endChkModifyBill(iResult,strMessage,request);
                        final int iReturn = iResult.getValue();
                        final String strMsg = strMessage.getValue().toString();
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iReturn != 1) {
                                    mWaitDialog.dlgDimss();
                                    ShowDialog.showMsgDlg(mContext,strMsg);
                                } else if (wbModify){
                                    applyTmpBllDetail();
                                } else {
                                    lockBill(1,false);
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        connectError("操作失败，请检查后重试！");
                    }
                });
    }

    /**
     * Sends the pending changes of dtTmpDetail through the FD adapter. On success it continues
     * with checkAndAudit(6); on failure or cancellation it closes the wait dialog and shows a
     * toast. Both outcomes run on the UI thread.
     */
    private void applyTmpBllDetail() {
        UpdateRequestTask task = pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtTmpDetail, new UpdateRequestTask.Callback() {
            @Override
            public void completed(final UpdateRequestTask updateRequestTask, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "保存失败，请检查后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            checkAndAudit(6);
                        }
                    }
                });
            }
        });
        task.execute();
    }

    public DataTable getDtBillPay() {
        return dtBillPay;
    }

    public int getBillType() {
        return wiBillType;
    }

    /**
     * Stores the payment table, writes amt into PAYMONEY, and refreshes the first row view bound
     * to PAYMONEY; for example, amt 120.5 sets the field to 120.5 and the view shows
     * setFormatValue("PAYMONEY",120.5).
     */
    public void setDtBillPay(DataTable dt,double amt) {
        dtBillPay = dt;
        drBill.setField("PAYMONEY",amt);
        for (RowItemView rowitem : wListRowItemView) {
            if (rowitem.getFieldName().equals("PAYMONEY")) {
                rowitem.setText(""+setFormatValue("PAYMONEY",amt));
                break;
            }
        }
    }

    /**
     * Passes 0L as the default, so a bill with an empty ID field gives 0.
     */
    public long getBillId() {
        return (Long)getValue(drBill,"ID",0L);
    }

    public long getClientId() {
        return (Long)getValue(drBill,"CLIENTID",0L);
    }

    public long getExpressId() {
        return (Long)getValue(drBill,"EXPRESSID",0L);
    }
    /**
     * A null expreassname clears the carrier fields, sets EXPRESSID to 0 and sets ISPAYCARRY back
     * to wiDefPayCarryType; any other value writes all six fields. Both branches call
     * initBillValue, but only the second one enables saving.
     */
    public void setCarry(String expressNo,double agentmoney,double carrymoney,short type,String expreassname,long expressID) {
        if (expreassname == null) {
            drBill.setField("EXPRESSNO",null);
            drBill.setField("AGENTMONEY",null);
            drBill.setField("CARRYMONEY",null);
            drBill.setField("ISPAYCARRY",(short) wiDefPayCarryType);
            drBill.setField("EXPRESSNAME",null);
            drBill.setField("EXPRESSID",0L);
            initBillValue(drBill);
        } else {
            drBill.setField("EXPRESSNO", expressNo);
            drBill.setField("AGENTMONEY", agentmoney);
            drBill.setField("CARRYMONEY", carrymoney);
            drBill.setField("ISPAYCARRY",type);
            drBill.setField("EXPRESSNAME", expreassname);
            drBill.setField("EXPRESSID", expressID);
            initBillValue(drBill);
            setSaveEnable(true);
        }
    }

    /**
     * Dispatches on btnAudit's tag: "100" cancels modify with lockBill(2,true), "200" starts
     * modify, and anything else asks for confirmation and then audits, with bill type 18 going
     * through checkNoAuditBill and all other types through checkAndAudit(2). The catch only covers
     * exceptions thrown while dispatching, not ones thrown later in callbacks or in the dialog
     * listener.
     */
    public void auditBill(View v) {

        DataTableView dtDetailView = new DataTableView(dtDetail);
        try {
            if (btnAudit.getTag() != null && btnAudit.getTag().toString().equals("100")) {
                mWaitDialog.waitDlg2("正在取消修改，请稍候...");
                lockBill(2,true);
            } else if (btnAudit.getTag() != null && btnAudit.getTag().toString().equals("200")) {  // 修改单据
                modifyBill();
            } else {
                ShowDialog.showSelDlg(mContext, "确定审核当前单据吗？",new ShowDialog.DiaListener(){
                    @Override
                    public void diaSure() {
                        if (wiBillType == 18) {
                            checkNoAuditBill();
                        } else {
                            checkAndAudit(2);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(mContext,"审核异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while already in modify mode. When chkModifyBillRight returns a message, that
     * message is shown. Otherwise modify starts with chkModifyBill(6,""), except for an IMS bill
     * of type 6 or 8 where chkModifyIms() returns true; chkModifyIms runs only in that case. For
     * example, an IMS bill of type 6 with chkModifyIms() false still proceeds.
     */
    private void modifyBill() {
        if (!wbModify) {
            String strMsg = chkModifyBillRight();
             if (!strMsg.equals("")) {
                ShowDialog.showMsgDlg(mContext,strMsg);
             } else if (!PubVarDefine.psAppName.equals("IMS") || (wiBillType != 6 && wiBillType != 8) || !chkModifyIms()){
                 chkModifyBill(6,"");
             }
        }
    }

}
