/*
 * Saves a bill to a remote service and then asks the service to run an operation on it. The bill
 * is a header row plus detail, relation and optional payment tables. Control runs from saveData
 * through an optional zero-price confirmation and validation. It then goes to a modify check, a
 * key fetch for unsaved bills, or a state check. Key fetching writes the new ID into every child
 * table. applyChange uploads the tables, applyChange_BillRela links relation rows to detail IDs,
 * and applyBill runs the server operation and refreshes the header and buttons. Every async
 * callback moves to the UI thread before touching rows or views, and the callbacks advance the
 * shared mode flags and wiBillId.
 */
package com.bravafen.yatapp.ui.bill;
import android.support.v7.widget.PopupMenu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.text.SimpleDateFormat;

public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {

    private Button btnAudit;
    private LinearLayout 	layBill;
    private TextView		tvBillNo;
    /**
     * Parses the server message into MODIFYDATE after a successful operation 6.
     */
    private SimpleDateFormat	mTimeFormat2;

    private String		wsTabName;
    private DataTableView	dvDetail;
    /**
     * dtOldDetail is the detail snapshot that reBackDetailOnSaveError restores. dtBillPay may be
     * null, and then it is left out of the upload batch and the key rewrite.
     */
    private DataTable		dtBill, dtDetail, dtOldDetail, dtBillRela, dtBillPay,dtTmpDetail;
    private DataRow 		drBill;

    private boolean		wbSaved = false;		// 单据是否已保存
    /**
     * Mode flags. After the first successful upload wbAdd becomes wbEdt, a successful audit (op 2)
     * sets wbView, and wbModify is cleared by every completed applyBill reply.
     */
    private boolean		wbAdd, wbEdt, wbView, wbModify;
    private boolean 	wbHintUnitPrice0 = false;// 单价为0时是否提醒

    /**
     * Selects type-specific branches: types 5 and 6 get the zero-price prompt, 6 and 8 under IMS
     * are routed through audit, and 12 refreshes details after audit or red reversal.
     */
    private int 		wiBillType;
    /**
     * Server key of the bill. It is filled from the header ID after the first successful upload or
     * a key fetch, and passed to beginApplyBill.
     */
    private long		wiBillId;
    /**
     * Passed to chkModifyBill, and to beginApplyBill only for operation 6; otherwise an empty
     * string is sent.
     */
    private String 		wsSessionId = "";


    // 保存操作
    private void saveData(int AOpType) {
        layBill.clearFocus();
        // The prompt path runs its own validation and dispatch once all prompts are confirmed, so
        // the else keeps that from running twice.
        if(wbHintUnitPrice0 && (wiBillType ==6 || wiBillType ==5)){
            chenkUnitPprice(0,AOpType);
        }
        else
        if (!checkData() && !checkDetail() && !checkMoney()) {
            if (wbModify) {
                chkModifyBill(6,wsSessionId);
            } else {
                // A negative header ID means the bill has no server key yet. Only a save (op 1) of
                // a new bill fetches one first; every other case goes to chkBillState.
                if ((AOpType == 1) && wbAdd && ((long)getValue(drBill, "ID", (long) 0) < 0)) {
                    getNewKeyId(AOpType);
                } else {
                    chkBillState(AOpType);
                }
            }
        }
    }

    private void chenkUnitPprice(final int i, final int AOptype)
    {
        // Scans detail rows from index i and stops at the first zero unit price to ask for
        // confirmation. Example: with four rows and zeros at 1 and 3, the first call stops at 1,
        // confirming resumes at 2 and stops at 3, confirming resumes at 4, and the loop ends so
        // validation runs.
        for(int position =i; position <dvDetail.getCount(); position++)
        {
            DataRow drRow = dvDetail.getRow(position);
            if(getValue(drRow,"UNITPRICE",0.0).equals(0.0)) {
                // Resume index for the confirmation. Only diaSure continues the save, so declining
                // ends it here.
                final int p = position + 1;
                ShowDialog.showSelDlg(mContext, "商品【" + drRow.getField("GOODSNAME") + "】单价为0是否继续？", new ShowDialog.DiaListener() {
                    @Override
                    public void diaSure() {
                        chenkUnitPprice(p,AOptype);
                    }
                });
                return;
            }
        }
        // Reached only after every zero-price row was confirmed; the dispatch is the same as in
        // saveData.
        if (!checkData() && !checkDetail() && !checkMoney()) {
            if (wbModify) {
                chkModifyBill(6, wsSessionId);
            } else {
                if ((AOptype == 1) && wbAdd && ((long) getValue(drBill, "ID", (long) 0) < 0)) {
                    getNewKeyId(AOptype);
                } else {
                    chkBillState(AOptype);
                }
            }
        }
    }

    // 应用变更
    private void applyChange(final int AOptype,final boolean rollBackData) {
        // Uploads the header, detail and relation tables, plus payment when present, in one async
        // batch. The success branch decides the next step from AOptype.
        try {
            DataTable[] data = null;
            if (dtBillPay != null)
                data = new DataTable[]{dtBill, dtDetail, dtBillRela, dtBillPay};
            else
                data = new DataTable[]{dtBill, dtDetail, dtBillRela};
            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(data, new UpdateRequestTask.Callback() {
                public void completed(UpdateRequestTask task, java.lang.Object userData) {
                    // Counts as success only if the task neither failed nor was cancelled;
                    // anything else goes to connectError.
                    if ((!task.isFailed()) && (!task.isCancelled())) {
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // rollBackData marks an upload of restored details after a failed
                                // modify. It reports that the modify failed and reloads the data
                                // without running a bill operation.
                                if(rollBackData) {
                                    ShowDialog.showMsgDlg(mContext, "反审修改失败，单据明细已回退到修改之前！");
                                    openData(false, false, null, null);
                                }
                                else
                                {
                                    // The first successful upload of a new bill takes its ID and
                                    // switches the screen from add mode to edit mode.
                                    if (wbAdd) {
                                        wiBillId = (long) getValue(drBill, "ID", (long) 0);
                                        wbAdd = false;
                                        wbEdt = true;
                                    }
                                    if (wiBillId == 0)
                                        wiBillId = (long) getValue(drBill, "ID", (long) 0);

                                    // Operation 6 calls lockBill(2, false) and then applies the
                                    // bill with the wait message shown.
                                    if (AOptype == 6) {
                                        lockBill(2, false);
                                        applyBill(AOptype, true);
                                    } else if (AOptype == 1) {
                                        // Relation rows need the new detail IDs, so they are
                                        // uploaded separately and that path ends in applyBill.
                                        // Operation types other than 1 and 6 stop after the
                                        // upload.
                                        if (dtBillRela.getRows().getCount() > 0)
                                            applyChange_BillRela(AOptype);
                                        else
                                            applyBill(AOptype, false);
                                    }
                                }
                            }
                        });
                    } else {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                }
            }).execute();
        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    // 应用关联变更
    private void applyChange_BillRela(final int AOptype) {
        // For each relation row, filters the detail view to rows with the same RELDETAILID and
        // copies the first match's ID into DETAILID. Example: a relation row with RELDETAILID 7
        // and a detail row with ID 42 and RELDETAILID 7 get DETAILID 42.
        for (int i = 0; i < dtBillRela.getRows().getCount(); i++) {
            final DataRow drRow = dtBillRela.getRows().getRow(i);
            dvDetail.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow dr) {
                    return ((long) getValue(dr, "RELDETAILID", (long) 0) == (long) getValue(drRow, "RELDETAILID", (long) 0));
                }
            });
            try {
                // If no detail row matches, DETAILID keeps its old value.
                if (dvDetail.getCount() > 0)
                    drRow.setField("DETAILID", dvDetail.getRow(0).getField("ID"));
            } catch (Exception ex) {
                // On error the filter is dropped; the next iteration installs its own.
                dvDetail.setFilter(null);
            }
        }

        // Removes the last filter so later readers of dvDetail see all rows again.
        if (dvDetail.getFilter() != null)
            dvDetail.setFilter(null);

        try {
            // Only the relation table is uploaded here, after the detail IDs were patched in.
            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtBillRela, new UpdateRequestTask.Callback() {
                public void completed(UpdateRequestTask task, java.lang.Object userData) {
                    if ((!task.isFailed()) && (!task.isCancelled())) {
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                applyBill(AOptype, false);
                            }
                        });
                    } else {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                }
            }).execute();
        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    /**
     * Uploads header and detail, then stamps the header ID into every payment row's BILLID and
     * uploads payments through applyChange_pay.
     */
    private void applyChange2(final int AOptype) {
        try {
            DataTable[] dataTables = new DataTable[]{dtBill, dtDetail};

            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dataTables, new UpdateRequestTask.Callback() {
                public void completed(final UpdateRequestTask task, java.lang.Object userData) {
                    BillItemActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Here the status check runs inside the UI runnable, and a failure
                            // only closes the wait dialog and shows a toast instead of calling
                            // connectError.
                            if ((!task.isFailed()) && (!task.isCancelled())) {
                                for (int i = 0; i < dtBillPay.getRows().getCount(); i++) {
                                    DataRow drRow = dtBillPay.getRows().getRow(i);
                                    drRow.setField("BILLID", getValue(drBill, "ID", (long) 0));
                                }
                                applyChange_pay(AOptype);
                            } else {
                                mWaitDialog.dlgDimss();
                                Toast.makeText(mContext, "保存失败，请检查后重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).execute();

        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    /**
     * Uploads payment rows alone, then takes the same add-to-edit and wiBillId steps as
     * applyChange, but skips relation rows.
     */
    private void applyChange_pay(final int AOptype) {
        try {
            DataTable[] dt = new DataTable[]{dtBillPay};
            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dt, new UpdateRequestTask.Callback() {
                public void completed(UpdateRequestTask task, java.lang.Object userData) {
                    if ((!task.isFailed()) && (!task.isCancelled())) {
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (wbAdd) {
                                    wiBillId = (long) getValue(drBill, "ID", (long) 0);
                                    wbAdd = false;
                                    wbEdt = true;
                                }
                                if (wiBillId == 0)
                                    wiBillId = (long) getValue(drBill, "ID", (long) 0);

                                if (AOptype == 6) {
                                    lockBill(2, false);
                                    applyBill(AOptype, true);
                                } else if (AOptype == 1) {
                                    applyBill(AOptype, false);
                                }
                            }
                        });
                    } else {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                }
            }).execute();
        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    // 应用单据变更
    private void applyBill(final int AOptype, boolean AShowOperMsg) {
        // sOper is the label for the wait and result messages; operation types without a case keep
        // the generic label.
        String sOper = "操作";
        switch (AOptype) {
            case 1:
                sOper = "保存";
                break;
            case 2:
                sOper = "审核";
                break;
            case 3:
                sOper = "红冲";
                break;
            case 4:
                sOper = "删除";
                break;
            case 6:
                sOper = "保存";
                break;
        }

        // Under IMS, bill types 6 and 8 send a save (op 1) to checkAndAudit(2) and return without
        // a server call, and their audit is labelled as a save.
        if (PubVarDefine.psAppName.equals("IMS")) {
            if ((wiBillType == 6) || (wiBillType == 8)) {
                if (AOptype == 1) {
                    checkAndAudit(2);
                    return;
                } else if (AOptype == 2) {
                    sOper = "保存";
                }
            }
        }
        final String strOper = sOper;
        // The wait dialog is shown only when requested and not during a modify.
        if (AShowOperMsg && (!wbModify))
            mWaitDialog.waitDlg2("正在" + sOper + "...");

        String sSessionId = "";
        if(AOptype == 6)
            sSessionId = wsSessionId;


        int iBatch = 0;
        int iSequence = 0;
        // Batch and sequence arguments are 1 only for app versions ZY and YT, and 0 otherwise.
        if (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")) {
            iBatch = 1;
            iSequence = 1;
        }
        pAppDataAccess.GetBDService().beginApplyBill(wiBillId, wiBillType, pAppDataAccess.fUseritem.getValue().getUserId(), AOptype, "", "", iBatch, iSequence, "",sSessionId, true, new AsyncRequest.IAsyncRequestCallback() {
            public void completed(AsyncRequest arg) {
                ReferenceType<Integer> iResult = new ReferenceType<Integer>();
                ReferenceType<String> strMessage = new ReferenceType<String>();
                ReferenceType<String> strBillNo = new ReferenceType<String>();
                ReferenceType<Integer> iBillState = new ReferenceType<Integer>();
                ReferenceType<Integer> iPhaseNum = new ReferenceType<Integer>();
                ReferenceType<String> strPhaseName = new ReferenceType<String>();
                ReferenceType<String> strClientId = new ReferenceType<String>();
                ReferenceType<Integer> iNewMsg = new ReferenceType<Integer>();
                // endApplyBill fills the ReferenceType holders with the server's result, message,
                // bill number, state and phase.
                final boolean bSuccess = pAppDataAccess.GetBDService().endApplyBill(iResult, strMessage, strBillNo, iBillState, iPhaseNum, strPhaseName, strClientId, iNewMsg, arg);

                // The out values are read on the callback thread and captured as finals for the UI
                // runnable.
                final String sBillNo = strBillNo.getValue().toString();
                final String sMessage = strMessage.getValue().toString();
                final ReferenceType<Integer> fiBillState = iBillState;
                final ReferenceType<Integer> fiPhaseNum = iPhaseNum;
                final ReferenceType<String> fstrPhaseName = strPhaseName;
                final int wiOptype = AOptype;


                BillItemActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bSuccess == true) {
                            wbSaved = true;

                            // Save, audit and red reversal copy the server's state and phase into
                            // the header. The finally block accepts the changes so the header is
                            // not left marked as modified even if a setField throws.
                            if ((wiOptype == 1) || (wiOptype == 2) || (wiOptype == 3)) { // 保存,审核,红冲；更新单据状态

                                try {
                                    drBill.setField("STATE", fiBillState.getValue());
                                    // STATE2 mirrors STATE only for IMS bill types 6 and 8 on red
                                    // reversal (op 3).
                                    if (PubVarDefine.psAppName.equals("IMS") && ((wiBillType == 6) || (wiBillType == 8)) && (wiOptype == 3)) {
                                        drBill.setField("STATE2", fiBillState.getValue());
                                    }

                                    drBill.setField("PHASENUM", Long.valueOf(fiPhaseNum.getValue().intValue()));
                                    drBill.setField("PHASENAME", fstrPhaseName.getValue().toString());

                                    // The bill number is replaced only when the server returned a
                                    // non-empty number that differs from the current one.
                                    if (!sBillNo.equals("") && !getValue(drBill, "BILLNO", "").equals(sBillNo)) {
                                        drBill.setField("BILLNO", sBillNo);
                                        tvBillNo.setText(sBillNo);
                                    }
                                } finally {
                                    dtBill.acceptChanges();
                                }
                            }
                            // Operations 1, 4 and 6 pick a screen state here; audit and red
                            // reversal pass their operation type straight to setState.
                            if ((wiOptype != 2) && (wiOptype != 3)) {
                                if (wiOptype == 1) { // 保存
                                    setState(1);
                                } else if (wiOptype == 4) { // 删除
                                    // After a delete the screen starts a fresh bill.
                                    newBill(false, false);
                                    setState(1);
                                } else if (wiOptype == 6) { // 修改
                                    try {
                                        // For operation 6 the message carries the modification
                                        // time. An empty or unparsable message leaves MODIFYDATE
                                        // unchanged.
                                        if (!sMessage.trim().equals("")) {
                                            drBill.setField("MODIFYDATE", mTimeFormat2.parse(sMessage));
                                            dtBill.acceptChanges();
                                        }
                                    } catch (Exception ex) {
                                    }
                                    setState(2);
                                }
                            } else { // 审核,红冲
                                setState(wiOptype);
                                if (wiBillType == 12) {
                                    refreshDetail();
                                }
                            }
                            if (wiOptype == 2) {
                                wbView = true;
                                wbEdt = false;
                                wbAdd = false;
                            }
                            // For IMS types 6 and 8 the button becomes a modify button with tag
                            // 200 after any success; otherwise only operation 6 resets it to audit
                            // with tag 0.
                            if (PubVarDefine.psAppName.equals("IMS") && ((wiBillType == 6) || (wiBillType == 8))) {
                                btnAudit.setText("修改单据");
                                btnAudit.setTag(200);
                            } else if (wiOptype == 6) {
                                btnAudit.setTag(0);
                                btnAudit.setText("审核单据");
                            }

                            Toast.makeText(mContext, strOper + "成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed modify with rows in dtTmpDetail restores the details
                            // instead of showing the failure message.
                            if(wbModify && dtTmpDetail.getRows().getCount()>0)//修改单据保存失败 还原明细
                                reBackDetailOnSaveError();
                            else
                            {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext, strOper + "失败！" + System.getProperty("line.separator") + sMessage);
                            }
                        }
                        // The modify mode ends after every completed reply, whether it succeeded
                        // or not.
                        if(wbModify)
                            wbModify = false;

                        mWaitDialog.dlgDimss();
                    }
                });
            }

            // A transport failure only closes the dialog and reports the failure; no flags or rows
            // change.
            public void failed(AsyncRequest arg, final java.lang.Exception ex) {
                BillItemActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mWaitDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, strOper + "失败，请重试！");
                    }
                });

            }
        });
    }
    private void reBackDetailOnSaveError()
    {
        // 还原修改之前的明细
        dtDetail.clear();
        layBill.clearFocus();
        // dtDetail is replaced by the table returned from dtOldDetail.copy(). The rollback upload
        // then runs, and its rollBackData branch reports the failure and reopens the data.
        dtDetail =dtOldDetail.copy();
        saveData(1);
        applyChange(6,true);
    }

    /**
     * Writes the new key into the header ID and into BILLID of every detail, relation and, if
     * loaded, payment row, so all tables reference the same bill. Returns false if any write
     * throws.
     */
    private boolean UpdateKeyId(long ALngId) {
        boolean bResult = false;
        DataRow drRow;
        try {
            drBill.setField("ID", ALngId);
            for (int i = 0; i < dtDetail.getRows().getCount(); i++) {
                drRow = dtDetail.getRows().getRow(i);
                drRow.setField("BILLID", ALngId);
            }
            for (int i = 0; i < dtBillRela.getRows().getCount(); i++) {
                drRow = dtBillRela.getRows().getRow(i);
                drRow.setField("BILLID", ALngId);
            }
            if (dtBillPay != null) {
                for (int i = 0; i < dtBillPay.getRows().getCount(); i++) {
                    drRow = dtBillPay.getRows().getRow(i);
                    drRow.setField("BILLID", ALngId);
                }
            }
            bResult = true;
        } catch (Exception ex) {
        }
        return bResult;
    }

    // 获取单据主键
    private void getNewKeyId(final int AOpType) {
        // The wait dialog stays open until applyBill or an error path closes it.
        mWaitDialog.waitDlg2("正在保存，请稍候...");
        // Asks the service for a new key for the table named by wsTabName.
        pAppDataAccess.GetBDService().beginGetKeyId(wsTabName, true, new AsyncRequest.IAsyncRequestCallback() {
            public void completed(AsyncRequest arg) {
                ReferenceType<Long> iKeyId = new ReferenceType<Long>();
                if (pAppDataAccess.GetBDService().endGetKeyId(iKeyId, arg)) {
                    // The key is stored in wiBillId before the rows are rewritten, and applyChange
                    // runs only if every row accepted it.
                    wiBillId = iKeyId.getValue();
                    if (UpdateKeyId(wiBillId))
                        applyChange(AOpType, false);
                    else {
                        mWaitDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, "保存失败，请重试！");
                    }
                } else {
                    mWaitDialog.dlgDimss();
                    ShowDialog.showMsgDlg(mContext, "保存失败，请重试！");
                }
            }

            @Override
            public void failed(AsyncRequest arg0, Exception arg1) {
                // A transport failure in the key request is reported through connectError.
                connectError("操作失败，请检查后重试！");
            }

        });
    }
}
