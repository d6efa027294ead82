package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mitanex.dataabstract.CommandRequestTask;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.dataDialog.CheckBillDialog;
import com.bravafen.yatapp.dataDialog.DlgSure;
import com.bravafen.yatapp.ui.Barcode2Activity;
import com.bravafen.yatapp.ui.PrePrintActivity;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.util.Arrays;
import java.util.List;

public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {

    private Button btnSave;
    private long wiBillId;
    private String wsClassName;
    private int wiBillType;
    private boolean wbSaved=false;
    private String wsTabName;
    private DataTable dtBill;
    private DataTableView dvDetail;
    private DataRow drBill;
    private boolean wbModify;
    private String wsSessionId="";
    private boolean wbSaleNoNeedCost=false;



    private boolean chkModifyIms() {
        boolean bResult=false;
        Integer ThisState1= (Integer) getValue(drBill,"STATE",1);
        if (ThisState1==3) {
            ShowDialog.showMsgDlg(mContext, "当前单据处于“已红冲”状态，不能修改！");
            bResult=true;
        } else if (PubVarDefine.psAppName.equals("IMS") &&
                Arrays.asList(new Integer[]{6,8}).contains(wiBillType)) {
            Integer ThisState2= (Integer) getValue(drBill,"STATE2",1);
            if (ThisState2==2) {
                if(wiBillType==6) {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已签回”状态，不能修改！");
                }
                else
                {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已审核”状态，不能修改！");
                }
                bResult=true;
            } else if (ThisState2==4) {
                if (wiBillType==6) {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已过账”状态，不能修改！");
                } else {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已审核”状态，不能修改！");
                }
                bResult=true;
            }
        }
        return bResult;
    }

    private void checkAndAudit(final int AOpType) {
        if (AOpType==2 && !PubVarDefine.psAppName.equals("IMS")) {
            mWaitDialog.waitDlg2("正在审核...");
        }
        if (PubVarDefine.psAppName.equals("IMS") && wbSaleNoNeedCost) {
            if (wbModify) {
                applyChange(6,false);
            } else {
                applyBill(AOpType,false);
            }
        } else {
            final DataTable dtCheckData;
            if (AOpType==6) {
                dtCheckData= new DataTable("chk_bill2");
            } else {
                dtCheckData= new DataTable("chk_bill");
            }
            DataParameter dataParam;
            TableRequestInfo tri = new TableRequestInfo();
            tri.setMaxRecords(-1);
            tri.setIncludeSchema(true);
            DataParameterArray arrParam=new DataParameterArray();
            dataParam=arrParam.add();
            dataParam.setName("aBillId");
            dataParam.setValue(VariantType.variantWithString(drBill.getField("ID").toString()));
            dataParam=arrParam.add();
            dataParam.setName("aBillType");
            dataParam.setValue(VariantType.variantWithString(drBill.getField("BILLTYPE").toString()));
            dataParam=arrParam.add();
            dataParam.setName("aOpType");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(AOpType)));
            dataParam=arrParam.add();
            dataParam.setName("aSessionId");
            if (AOpType==6) {
                dataParam.setValue(VariantType.variantWithString(""));
            } else {
                dataParam.setValue(VariantType.variantWithString(wsSessionId));
            }
            tri.setParameters(arrParam);
            final DataTable table = dtCheckData;
            pAppDataAccess.GetDataAdapter_FD().fillAsync(dtCheckData, tri, new FillRequestTask.Callback() {
                @Override
                public void completed(FillRequestTask aTask, Object aState) {
                    if (aTask.isFailed() || aTask.isCancelled()) {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            if (table.getRows().getCount()>0) {
                                new CheckBillDialog(mContext, new DataTableView(table), new DlgSure() {
                                    @Override
                                    public void selectSure() {
                                        if (wbModify) {
                                            applyChange(6,false);
                                        } else {
                                            applyBill(AOpType,false);
                                        }
                                    }
                                }, wiBillType, AOpType);
                            } else {
                                if (wbModify) {
                                    applyChange(6,false);
                                } else {
                                    applyBill(AOpType,false);
                                }
                            }
                        }
                    });
                }
            }).execute();
        }
    }

    private void setImsState2(final int toState2) {
        int iBillType= (int) getValue(drBill,"BILLTYPE",0);
        int iState2=(int) getValue(drBill,"STATE2",1);
        String strMsg="";
        if (iState2==toState2) {
            if (iBillType==6) {
                switch (toState2) {
                    case 1:
                        strMsg="当前单据状态已是“待签回”，不需要再设置为“待签回”！";
                        break;
                    case 2:
                        strMsg="当前单据状态已是“已签回”，不需要再设置为“已签回”！";
                        break;
                    case 3:
                        strMsg="当前单据状态已是“已红冲”，不需要再设置为“已红冲”！";
                        break;
                    case 4:
                        strMsg="当前单据状态已是“已过账”，不需要再设置为“已过账”！";
                        break;
                }
            } else if (wiBillType ==8) {
                switch (toState2) {
                    case 1:
                        strMsg="当前单据状态已是“待审核”，不需要再设置为“待审核”！";
                        break;
                    case 2:
                        strMsg="当前单据状态已是“已审核”，不需要再设置为“已审核”！";
                        break;
                    case 3:
                        strMsg="当前单据状态已是“已红冲”，不需要再设置为“已红冲”！";
                        break;
                }
            }
        } else {
            if (iState2 == 3) {
                if (wiBillType==6) {
                    switch (toState2) {
                        case 1:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“待签回”！";
                            break;
                        case 2:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“已签回”！";
                            break;
                        case 4:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“已过账”！";
                            break;
                    }
                } else if (wiBillType==8) {
                    switch (toState2) {
                        case 1:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“待审核”！";
                            break;
                        case 2:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“已审核”！";
                            break;
                    }
                }
            } else {
                if (iState2 == 1) {
                    if (toState2 == 4) {
                        strMsg = "当前单据尚未签回，不能过账，请先执行签回操作！";
                    }
                } else if (iState2 == 4 && toState2 == 2) {
                    strMsg = "当前单据已过账，不能执行签回操作！";
                }
            }
        }
        if (!strMsg.equals("")) {
            ShowDialog.showMsgDlg(mContext, strMsg);
        } else {
            strMsg="";
            if (wiBillType==6) {
                switch (toState2) {
                    case 1:
                        strMsg = "您确定要设置当前单据的状态为“待签回”吗？";
                        break;
                    case 2:
                        strMsg = "您确定要设置当前单据的状态为“已签回”吗？";
                        break;
                    case 4:
                        strMsg = "您确定要设置当前单据的状态为“已过账”吗？";
                        break;
                }
            } else if (wiBillType==8) {
                switch (toState2) {
                    case 1:
                        strMsg = "您确定要设置当前单据的状态为“待审核”吗？";
                        break;
                    case 2:
                        strMsg = "您确定要设置当前单据的状态为“已审核”吗？";
                        break;
                }
            }
            if (!strMsg.equals("")) {
                ShowDialog.showSelDlg(mContext, strMsg, new ShowDialog.DiaListener() {
                    @Override
                    public void diaSure() {
                        execSql(toState2);
                        wbSaved = true;
                    }
                });
            }
        }
    }

    private void execSql(final int toState2) {
        mWaitDialog.waitDlg2("正在操作，请稍候...");
        String strSql=" update billitem set state2=" + String.valueOf(toState2) + " where id =" +
                String.valueOf(drBill.getField("ID").toString());
        final DataParameter dataParam1,dataParam2;
        //1:												an input parameter
        dataParam1=new DataParameter("asqlwhere",strSql);
        //2:												an input parameter
        dataParam2=new DataParameter("aflag",0);
        DataParameter[] arrparam={dataParam1,dataParam2};
        pAppDataAccess.GetDataAdapter_FD().executeCommandAsync("exec_sql",
                arrparam, new CommandRequestTask.Callback() {
                    @Override
                    public void completed(CommandRequestTask aTask, Object aState) {
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            connectError("操作失败，请检查后重试！");
                            return;
                        }
                        final List<DataParameter> lParam = aTask.getCommandResult().getOutputParameters();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lParam.get(0).getValue().getAsString().equals("1")) {
                                    drBill.setField("STATE2",toState2);
                                    dtBill.acceptChanges();
                                    setState((int) drBill.getField("STATE"));
                                    mWaitDialog.dlgDimss();
                                    Toast.makeText(mContext, "操作成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    mWaitDialog.dlgDimss();
                                    ShowDialog.showMsgDlg(mContext, "操作失败！");
                                }
                            }
                        });
                    }
                }).execute();
    }

    public void barcode(View view) {
        Intent toEntity;
        toEntity=new Intent(this, Barcode2Activity.class);
        toEntity.putExtra("billtype",wiBillType);
        toEntity.putExtra("billid", (long) getValue(drBill,"ID",0L));
        pAppDataAccess.setTypeRow(drBill);
        startActivityForResult(toEntity,120);
    }

    public void refreshsto(View view) {
        if (dvDetail.getCount()>0) {
            DataRow dr;
            for (int i = 0; i<dvDetail.getCount(); i++) {
                dr=dvDetail.getRow(i);
                dr.setField("DESTSTOID",drBill.getField("DESTSTOID"));
            }
            if (wiBillType==18) {
                getGoodsNum3ByStoChange();
            }
        }
    }

    private void setCloudPrint2(String strType, boolean isPrint){
        if(!PubVarDefine.arrExtraList.contains("P")){
            ShowDialog.showMsgDlg(mContext,"请先购买云打印服务后再进行打印！");
        }
        else{
            if(btnSave.isEnabled()){
                ShowDialog.showMsgDlg(mContext,"请保存后再进行预览！");
            }
            else{
                Intent toEntity=new Intent(mContext,PrePrintActivity.class);
                toEntity.putExtra("classname",wsClassName);
                toEntity.putExtra("billtype",wiBillType);
                toEntity.putExtra("billid",wiBillId);
                toEntity.putExtra("tabname",wsTabName);
                startActivity(toEntity);
            }
        }
    }

    public void backToScan(View view){
        finish();
    }

}
