/*
 * Shows a non-cancelable dialog that lists either the approval history of one bill or each
 * approval stage with the operators allowed to approve it. The data is loaded asynchronously from
 * a server adapter. The constructor stores the bill id, bill type and mode, then builds the
 * dialog, which starts the load, and shows it at once. Mode 1 loads the history table, filtered by
 * bill id and bill type; any other mode requests the stage table with named parameters. Both load
 * callbacks go back to the UI thread through the context cast to Activity. On success, initAdapter
 * binds the rows to the list; on failure or cancellation a toast appears and the list stays empty.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;

public class MoneyItemPauseDialog {
    private Dialog mDlg;
    private Context mContext;
    /**
     * Used only in mode 1, as the BILLID value in the history filter.
     */
    private long wiMoneyId;
    /**
     * Only decides which of two AFUNCTAG values the stage request sends: the first when this is 1,
     * the second for any other value.
     */
    private int wiMoneyType;
    private int wiDataType;//1-审核过程  2-审核环节
    private SetText mSetText;
    /**
     * Assigned in initDlg and filled later by initAdapter once a load completes.
     */
    private ListView lv;

    /**
     * The context must be an Activity, because both load callbacks cast it to one to reach
     * runOnUiThread. The dialog is visible before any data arrives, so the list starts empty.
     */
    public MoneyItemPauseDialog(Context content, GetData getData, long Billid, int Billtype, int DataType) {
        this.mContext = content;
        wiMoneyId = Billid;
        wiMoneyType = Billtype;
        wiDataType = DataType;
        initDlg();
        mDlg.show();
    }

    private void initDlg() {
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        // Back and outside taps do not close the dialog; only the dismiss button does.
        mDlg.setCancelable(false);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_selectdb, null);
        TextView tv = (TextView) v.findViewById(R.id.dia_title);
        tv.setBackgroundResource(R.color.title_bg);
        tv.setText("查看审核过程");
        lv = (ListView) v.findViewById(R.id.dia_list);
        Button dis = (Button) v.findViewById(R.id.dialog_dismiss);
        dis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDlg.dismiss();
            }
        });
        // The content view and lv are in place before the load starts, so the UI-thread callback
        // always finds a list to bind.
        mDlg.setContentView(v);

        // Only the value 1 selects history; every other value gets the stage title and the stage
        // request.
        if (wiDataType == 1) {
            getDataFlowPause();
        } else {
            tv.setText("查看审核环节");
            getDataPhaseUser();
        }
    }

    private void getDataPhaseUser() {
        final DataTable dtPhaseUser = new DataTable("GET_PHASEUSER");
        TableRequestInfo tri = new TableRequestInfo();
        // All three parameters go into one array attached to the request; the server receives them
        // by name.
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);
        DataParameterArray arrParam = new DataParameterArray();
        DataParameter dataParam;
        dataParam = arrParam.add();
        dataParam.setName("ABILLTYPE");
        dataParam.setValue(VariantType.variantWithString("300"));
        dataParam = arrParam.add();
        dataParam.setName("AFUNCTAG");
        // Example: bill type 1 sends the first tag, while bill type 2 or 0 sends the second.
        if (wiMoneyType == 1) {
            dataParam.setValue(VariantType.variantWithString("6101"));
        } else {
            dataParam.setValue(VariantType.variantWithString("6102"));
        }
        dataParam = arrParam.add();
        dataParam.setName("AAPPCODE");
        dataParam.setValue(VariantType.variantWithString("YM"));
        tri.setParameters(arrParam);

        // The BD adapter is used here, while the history load uses the FD adapter. Nothing happens
        // until execute() is called on the returned task.
        AppDataAccess.getInstance()
                .GetDataAdapter_BD().fillAsync(dtPhaseUser, tri,
                new FillRequestTask.Callback() {
                    public void completed(FillRequestTask fillRequestTask, Object result) {
                        // A cancelled and a failed task are handled the same way: a toast on the
                        // UI thread, with the list left as it was.
                        if (fillRequestTask.isCancelled() || fillRequestTask.isFailed()) {
                            // 出现异常，请重新尝试
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "数据加载异常，请重新尝试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    // The adapter is bound on the UI thread, because it touches
                                    // lv.
                                    initAdapter(new DataTableView(dtPhaseUser));
                                }
                            });
                        }
                    }
                }).execute();
    }

    private void getDataFlowPause() {
        final DataTable dtDataFlowPause = new DataTable("billphase");
        // Both conditions must hold, for example BILLID = 42 AND BILLTYPE = 300. The id is sent as
        // a LargeInt so that long ids are kept whole.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("B.BILLID"), new ConstantExpression(wiMoneyId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("B.BILLTYPE"), new ConstantExpression(300, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        AppDataAccess.getInstance()
                .GetDataAdapter_FD().fillAsync(dtDataFlowPause, dw,
                new FillRequestTask.Callback() {
                    public void completed(FillRequestTask fillRequestTask, Object result) {
                        if (fillRequestTask.isCancelled() || fillRequestTask.isFailed()) {
                            // 出现异常，请重新尝试
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "数据加载异常，请重新尝试", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    initAdapter(new DataTableView(dtDataFlowPause));
                                }
                            });
                        }
                    }
                }).execute();
    }

    /**
     * Each call installs a new adapter over the given view. Which columns are read depends on
     * wiDataType, so a mode-1 row reads PHASENUM, PHASENAME, OPERUSERNAME, OPERDATE and ISBACK,
     * while a mode-2 row reads PHASENUM, PHASENAME and PHASEUSER.
     */
    private void initAdapter(final DataTableView dtvData) {
        lv.setAdapter(new TableListAdapter(mContext, dtvData) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row view is inflated on every call, and convertView is not reused.
                View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_moneypause_item, null);
                TextView tv1 = (TextView) view.findViewById(R.id.tv1);
                TextView tv2 = (TextView) view.findViewById(R.id.tv2);
                TextView tv3 = (TextView) view.findViewById(R.id.tv3);
                TextView tv4 = (TextView) view.findViewById(R.id.tv4);
                TextView tv5 = (TextView) view.findViewById(R.id.tv5);
                if (wiDataType == 1) {
                    tv1.setText("序号：" + getRowValueAsString(dtvData.getRow(position), "PHASENUM", ""));
                    tv2.setText("办理环节：" + getRowValueAsString(dtvData.getRow(position), "PHASENAME", ""));
                    tv3.setText("办理人员：" + getRowValueAsString(dtvData.getRow(position), "OPERUSERNAME", ""));
                    tv4.setText("办理日期：" + getRowValueorDate(dtvData.getRow(position), "OPERDATE", ""));
                    // ISBACK is compared with "1", with "0" passed as the default. A value of "1"
                    // shows 是; "0", an empty value or a missing field shows 否.
                    tv5.setText("反审：" + ("1".equals(getRowValueAsString(dtvData.getRow(position), "ISBACK", "0")) ? "是" : "否"));
                    // tv4 and tv5 are made visible only in mode 1; in mode 2 they keep whatever
                    // visibility the item layout gives them.
                    tv4.setVisibility(View.VISIBLE);
                    tv5.setVisibility(View.VISIBLE);
                } else if (wiDataType == 2) {
                    tv1.setText("序号：" + getRowValueAsString(dtvData.getRow(position), "PHASENUM", ""));
                    tv2.setText("审核环节：" + getRowValueAsString(dtvData.getRow(position), "PHASENAME", ""));
                    tv3.setText("此环节可审核的操作员：" + getRowValueAsString(dtvData.getRow(position), "PHASEUSER", ""));
                }
                return view;
            }
        });
    }

}
