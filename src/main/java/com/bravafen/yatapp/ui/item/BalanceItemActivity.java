package com.bravafen.yatapp.ui.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.dataDialog.BanlanceDetailDlg;
import com.bravafen.yatapp.dataDialog.DlgSure;
import com.bravafen.yatapp.dataDialog.FundMoneyDlg;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.ui.list.ListBanlanceSelActivity;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * 余额抵冲单（结销）：选择往来单位的应收（应付）款单据（ListBanlanceSelActivity），逐笔确定本次结销金额
 * （BanlanceDetailDlg），并把收付的金额分到各资金账户（FundMoneyDlg）；保存为 app_bill 表头、balancedetail 明细和 billpay。
 * Intent："billtype" 单据类型（54、56 应收，53、55、72 应付），"billid" 单据ID（0 为新单）；保存后返回 151
 */
public class BalanceItemActivity extends BaseActivity {
    private long wiBillId;
    private int wiBillType;
    private DataTable dtBillPay;
    private DataTable dtBill; // 表头
    private DataTable dtDetail; // 结销明细
    private DataTableView dtvDetail;
    private DataRow drBill;
    private boolean wbView = false; // 已保存的单据只查看
    private TextView tvBillNo;
    private TextView tvClient;
    private TextView tvSumMoney;
    private TextView tvPayMoney;
    private ListView lvDetail;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balanceitem);
        initValue();
        initToolbar();
        initView();
        openData();
    }

    private void initValue() {
        wiBillType = getIntent().getIntExtra("billtype", 54);
        wiBillId = getIntent().getLongExtra("billid", 0);
    }

    // 应收类单据
    private boolean isRec() {
        return wiBillType == 54 || wiBillType == 56;
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        txtTitle.setText(isRec() ? "应收款结销" : "应付款结销");
        mToolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        tvBillNo = (TextView) findViewById(R.id.tv_BillNo);
        tvClient = (TextView) findViewById(R.id.tv_client);
        tvSumMoney = (TextView) findViewById(R.id.tv_SumMoney);
        tvPayMoney = (TextView) findViewById(R.id.tv_PayMoney);
        lvDetail = (ListView) findViewById(R.id.lv_detail);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drBill == null || wbView)
                    return;
                Intent intent = new Intent(mContext, SelClientActivity.class);
                intent.putExtra("ctype", isRec() ? 2 : 1);
                startActivityForResult(intent, PubVarDefine.requestCode_client);
            }
        });
        findViewById(R.id.tv_additem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drBill == null || wbView)
                    return;
                if (drBill.getField("CLIENTID") == null) {
                    ShowDialog.showMsgDlg(mContext, "请先选择往来单位！");
                    return;
                }
                // 该往来单位的应收（应付）款
                WhereExpression dw1 = new BinaryExpression(new FieldExpression("CLIENTID"), new ConstantExpression(drBill.getField("CLIENTID"), DataType.LargeInt), BinaryOperator.Equal);
                WhereExpression dw2 = new BinaryExpression(new FieldExpression("RECPAYTYPE"), new ConstantExpression(isRec() ? 1 : 2, DataType.Integer), BinaryOperator.Equal);
                pAppDataAccess.setDw(new BinaryExpression(dw1, dw2, BinaryOperator.And));
                Intent intent = new Intent(mContext, ListBanlanceSelActivity.class);
                intent.putExtra("billtype", wiBillType);
                startActivityForResult(intent, PubVarDefine.requestCode_balanceitem);
            }
        });
        tvPayMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drBill == null || wbView)
                    return;
                new FundMoneyDlg(mContext, new SetText() {
                    @Override
                    public void setText(String stText) {
                        drBill.setField("PAYACCOUNT", stText);
                    }
                }, "BanlanceItemActivtiy");
            }
        });
        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (wbView)
                    return;
                new BanlanceDetailDlg(mContext, dtvDetail.getRow(position), null, wiBillType, new DlgSure() {
                    @Override
                    public void selectSure() {
                        ((TableListAdapter) lvDetail.getAdapter()).notifyDataSetChanged();
                        setTotal();
                    }
                });
            }
        });
    }

    /**
     * 打开单据（新单的ID为0，只取表结构）
     */
    private void openData() {
        mWaitDialog.waitDlg2(getString(R.string.loading));
        dtBill = new DataTable("app_bill");
        dtDetail = new DataTable("balancedetail");
        WhereExpression dwBill = new BinaryExpression(new FieldExpression("B.ID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwDetail = new BinaryExpression(new FieldExpression("B.BILLID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        pAppDataAccess.GetDataAdapter_FD().fillAsync(new DataTable[]{dtBill, dtDetail}, new WhereExpression[]{dwBill, dwDetail}, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask fillRequestTask, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                            ShowDialog.showMsgDlg(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                            return;
                        }
                        if (dtBill.getRows().getCount() == 0) {
                            drBill = dtBill.addNewRow();
                            drBill.setField("BILLTYPE", wiBillType);
                            drBill.setField("BILLDATE", new Date());
                            drBill.setField("CREATEDATE", new Date());
                            drBill.setField("CREATEUSERID", (long) pAppDataAccess.fUseritem.getValue().getUserId());
                            drBill.setField("CREATEUSERNAME", pAppDataAccess.fUseritem.getValue().getUserName());
                        } else {
                            drBill = dtBill.getRows().getRow(0);
                            wbView = (Integer) getValue(drBill, "STATE", 0) > 0;
                        }
                        dtvDetail = new DataTableView(dtDetail);
                        setAdapter();
                        showBill();
                    }
                });
            }
        }).execute();
    }

    private void showBill() {
        DecimalFormat df = new DecimalFormat(PubVarDefine.psFormatMoney);
        tvBillNo.setText(getValue(drBill, "BILLNO", "").toString());
        tvClient.setText(getValue(drBill, "CLIENTNAME", "").toString());
        if (drBill.getField("PAYMONEY") != null)
            tvPayMoney.setText("资金账户金额：" + df.format(drBill.getField("PAYMONEY")));
        btnSave.setEnabled(!wbView);
        setTotal();
    }

    // 本次结销金额合计
    private void setTotal() {
        double dSum = 0;
        for (int i = 0; i < dtvDetail.getCount(); i++) {
            dSum = dSum + (Double) getValue(dtvDetail.getRow(i), "PAYMONEY", 0.0);
        }
        drBill.setField("SUMMONEY", dSum);
        tvSumMoney.setText("结销合计：" + new DecimalFormat(PubVarDefine.psFormatMoney).format(dSum));
    }

    private void setAdapter() {
        lvDetail.setAdapter(new TableListAdapter(mContext, dtvDetail) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = fInflater.inflate(R.layout.listitem_balance, null);
                DataRow dr = fTableView.getRow(position);
                ((TextView) convertView.findViewById(R.id.tv_billno)).setText(getRowValueAsString(dr, "RELBILLNO", "")
                        + "  " + getRowValueAsString(dr, "PAYTYPE", ""));
                ((TextView) convertView.findViewById(R.id.tv_remain)).setText("可结销：" + getFormatValue(dr, "REMAINMONEY", Double.class, 0));
                ((TextView) convertView.findViewById(R.id.tv_pay)).setText("本次结销：" + getFormatValue(dr, "PAYMONEY", Double.class, 0));
                return convertView;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PubVarDefine.resultCode_client) {
            // 换了往来单位，已选的单据作废
            DataRow drCli = pAppDataAccess.getTypeRow();
            if (!drCli.getField("ID").equals(drBill.getField("CLIENTID"))) {
                for (int i = dtvDetail.getCount() - 1; i >= 0; i--) {
                    dtvDetail.getRow(i).delete();
                }
            }
            drBill.setField("CLIENTID", drCli.getField("ID"));
            drBill.setField("CLIENTNAME", drCli.getField("CLIENTNAME"));
            tvClient.setText(getValue(drCli, "CLIENTNAME", "").toString());
            ((TableListAdapter) lvDetail.getAdapter()).notifyDataSetChanged();
            setTotal();
        } else if (resultCode == PubVarDefine.resultCode_balanceitem && data != null) {
            DataRow dr = pAppDataAccess.getDtv().getRow(data.getIntExtra("position", 0));
            for (int i = 0; i < dtvDetail.getCount(); i++) {
                if (dr.getField("RECPAYID").equals(dtvDetail.getRow(i).getField("RECPAYID"))) {
                    ShowDialog.showMsgDlg(mContext, "该单据已选择！");
                    return;
                }
            }
            // 本次结销金额缺省为可结销金额
            DataRow drDetail = dtDetail.addNewRow();
            drDetail.setField("BILLTYPE", wiBillType);
            drDetail.setField("DISPORDER", dtvDetail.getCount());
            drDetail.setField("RECPAYID", dr.getField("RECPAYID"));
            drDetail.setField("FEEID", dr.getField("FEEID"));
            drDetail.setField("RELBILLNO", dr.getField("RELBILLNO"));
            drDetail.setField("PAYTYPE", dr.getField("PAYTYPE"));
            drDetail.setField("OUGHTMONEY", dr.getField("OUGHTMONEY"));
            drDetail.setField("HAVEDMONEY", dr.getField("HAVEDMONEY"));
            drDetail.setField("REMAINMONEY", dr.getField("REMAINMONEY"));
            drDetail.setField("PAYMONEY", dr.getField("REMAINMONEY"));
            ((TableListAdapter) lvDetail.getAdapter()).notifyDataSetChanged();
            setTotal();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存：新单先取单据ID，再提交表头、明细和资金账户金额，最后由服务器保存单据（编号）
     */
    public void save(View view) {
        if (drBill.getField("CLIENTID") == null) {
            ShowDialog.showMsgDlg(mContext, "往来单位不能为空！");
            return;
        }
        if (dtvDetail.getCount() == 0) {
            ShowDialog.showMsgDlg(mContext, "请选择结销的单据！");
            return;
        }
        mWaitDialog.waitDlg2("正在保存，请稍候...");
        if ((Long) drBill.getField("ID") > 0) {
            applyChange();
            return;
        }
        pAppDataAccess.GetBDService().beginGetKeyId("billitem", true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest arg) {
                final ReferenceType<Long> iKeyId = new ReferenceType<Long>();
                final boolean bOk = pAppDataAccess.GetBDService().endGetKeyId(iKeyId, arg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!bOk) {
                            mWaitDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext, "保存失败，请重试！");
                            return;
                        }
                        wiBillId = iKeyId.getValue();
                        drBill.setField("ID", wiBillId);
                        applyChange();
                    }
                });
            }

            @Override
            public void failed(AsyncRequest arg, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, "操作失败，请检查后重试！");
                    }
                });
            }
        });
    }

    // 提交表头、明细和资金账户金额
    private void applyChange() {
        for (int i = 0; i < dtvDetail.getCount(); i++) {
            dtvDetail.getRow(i).setField("BILLID", wiBillId);
        }
        DataTable[] data;
        if (dtBillPay != null) {
            for (int i = 0; i < dtBillPay.getRows().getCount(); i++) {
                dtBillPay.getRows().getRow(i).setField("BILLID", wiBillId);
            }
            data = new DataTable[]{dtBill, dtDetail, dtBillPay};
        } else {
            data = new DataTable[]{dtBill, dtDetail};
        }
        pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(data, new UpdateRequestTask.Callback() {
            @Override
            public void completed(final UpdateRequestTask task, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (task.isFailed() || task.isCancelled()) {
                            mWaitDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                            return;
                        }
                        applyBill();
                    }
                });
            }
        }).execute();
    }

    // 服务器保存单据：给出单号和状态
    private void applyBill() {
        pAppDataAccess.GetBDService().beginApplyBill(wiBillId, wiBillType, pAppDataAccess.fUseritem.getValue().getUserId(), 1, "", "", 0, 0, "", "", true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest arg) {
                ReferenceType<Integer> iResult = new ReferenceType<Integer>();
                final ReferenceType<String> strMessage = new ReferenceType<String>();
                final ReferenceType<String> strBillNo = new ReferenceType<String>();
                final ReferenceType<Integer> iBillState = new ReferenceType<Integer>();
                ReferenceType<Integer> iPhaseNum = new ReferenceType<Integer>();
                ReferenceType<String> strPhaseName = new ReferenceType<String>();
                ReferenceType<String> strClientId = new ReferenceType<String>();
                ReferenceType<Integer> iNewMsg = new ReferenceType<Integer>();
                final boolean bSuccess = pAppDataAccess.GetBDService().endApplyBill(iResult, strMessage, strBillNo, iBillState, iPhaseNum, strPhaseName, strClientId, iNewMsg, arg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        if (!bSuccess) {
                            ShowDialog.showMsgDlg(mContext, "保存失败：" + strMessage.getValue());
                            return;
                        }
                        drBill.setField("BILLNO", strBillNo.getValue());
                        drBill.setField("STATE", iBillState.getValue());
                        dtBill.acceptChanges();
                        dtDetail.acceptChanges();
                        if (dtBillPay != null)
                            dtBillPay.acceptChanges();
                        wbView = true;
                        showBill();
                        setResult(PubVarDefine.resultCode_balanceitem);
                        Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void failed(AsyncRequest arg, Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, "操作失败，请检查后重试！");
                    }
                });
            }
        });
    }

    public long getBillId() {
        return wiBillId;
    }

    public int getBillType() {
        return wiBillType;
    }

    public DataTable getDtBillPay() {
        return dtBillPay;
    }

    // 资金账户金额（FundMoneyDlg 确定时）
    public void setDtBillPay(DataTable dt, double amt) {
        dtBillPay = dt;
        drBill.setField("PAYMONEY", amt);
        tvPayMoney.setText("资金账户金额：" + new DecimalFormat(PubVarDefine.psFormatMoney).format(amt));
    }
}
