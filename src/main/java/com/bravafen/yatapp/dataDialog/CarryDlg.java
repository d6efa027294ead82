/*
 * Edits the shipping details stored on a bill header row: waybill number, collected amount,
 * freight and freight payment type, with the courier name shown read-only from the header. The
 * dialog reads the current values from drBill, and Confirm or Clear writes back through the
 * hosting BillItemActivity's setCarry. When not editable, the inputs are disabled and both buttons
 * are hidden, leaving view only.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.ui.bill.BillItemActivity;

/**
 * 搬运（物流）信息：运单号、代收金额、运费、运费付款类别；物流快递公司取单据表头已选的。
 * 【确定】与【清除】通过 BillItemActivity.setCarry 写回单据
 */
public class CarryDlg {
    private Context mContext;
    private DataRow drBill;
    private Dialog mDlg;

    /**
     * The context must be a BillItemActivity, because both write buttons cast it to that type.
     */
    public CarryDlg(Context context, DataRow bill, boolean editable) {
        mContext = context;
        drBill = bill;
        initDlg(editable);
        mDlg.show();
    }

    private void initDlg(boolean editable) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_carry, null);
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        mDlg.setContentView(v);
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText("搬运");
        final TextView tvExpress = (TextView) v.findViewById(R.id.tv_expressname);
        final EditText edtExpressNo = (EditText) v.findViewById(R.id.edt_expressno);
        final EditText edtAgentMoney = (EditText) v.findViewById(R.id.edt_agentmoney);
        final EditText edtCarryMoney = (EditText) v.findViewById(R.id.edt_carrymoney);
        final EditText edtPayCarry = (EditText) v.findViewById(R.id.edt_paycarry);
        // The courier is not editable here; its name and the activity's express ID are passed back
        // unchanged.
        tvExpress.setText(text("EXPRESSNAME"));
        edtExpressNo.setText(text("EXPRESSNO"));
        edtAgentMoney.setText(text("AGENTMONEY"));
        edtCarryMoney.setText(text("CARRYMONEY"));
        edtPayCarry.setText(text("ISPAYCARRY"));
        edtExpressNo.setEnabled(editable);
        edtAgentMoney.setEnabled(editable);
        edtCarryMoney.setEnabled(editable);
        edtPayCarry.setEnabled(editable);

        View btnSure = v.findViewById(R.id.dialog_sure);
        View btnClear = v.findViewById(R.id.dialog_clear);
        // Hiding both buttons in read-only mode leaves Dismiss as the only way out.
        btnSure.setVisibility(editable ? View.VISIBLE : View.GONE);
        btnClear.setVisibility(editable ? View.VISIBLE : View.GONE);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    BillItemActivity bill = (BillItemActivity) mContext;
                    // Blank numeric inputs count as 0; any other non-numeric text throws before
                    // setCarry runs, so the bill is untouched.
                    bill.setCarry(edtExpressNo.getText().toString().trim(), number(edtAgentMoney), number(edtCarryMoney),
                            (short) number(edtPayCarry), tvExpress.getText().toString(), bill.getExpressId());
                    mDlg.dismiss();
                } catch (NumberFormatException e) {
                    // The dialog stays open so the input can be corrected.
                    Toast.makeText(mContext, "输入不符合规范", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BillItemActivity) mContext).setCarry(null, 0, 0, (short) 0, null, 0);
                mDlg.dismiss();
            }
        });
        v.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
            }
        });
    }

    private String text(String field) {
        // A column missing from the bill's table reads as empty text, the same as a null value.
        Object value = drBill.getTable().getColumns().getColumn(field) == null ? null : drBill.getField(field);
        return value == null ? "" : value.toString();
    }

    private static double number(EditText edt) {
        String s = edt.getText().toString().trim();
        // Only blank input is treated as 0; Double.valueOf rejects other bad text with
        // NumberFormatException.
        return s.equals("") ? 0 : Double.valueOf(s);
    }
}
