/*
 * Shows one settlement line of a bill in a dialog and lets the user delete it, change its settled
 * amount, or cancel. The constructor builds and shows the dialog at once. It fills the read-only
 * labels and the editable amount from the row through the two formatting helpers. Delete and
 * confirm both change the shared rows and then call selectSure on the callback before dismissing,
 * so the caller can refresh after either change.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.widgets.WorkDialog;

import java.text.DecimalFormat;

/**
 * 结余金额详情
 */
public class BanlanceDetailDlg {

	private Context mContext;
	private TextView tvBillno;// 结转单据编号
	private TextView tvBillnoName;// 结转单据编号 String
	private TextView tvOughtMoneyName;// 应收/付金额 String
	private EditText edtPayMoney;// 结余金额
	private TextView tvOughtMoney;// 应收金额
	private TextView tvHavedMoney;// 已收金额
	private TextView tvRemainMoney;// 剩余金额
	private DataRow row;
	/**
	 * Optional companion row. Delete stamps it with this line's FEEID and RECPAYID, while a
	 * confirmed edit deletes it instead.
	 */
	private DataRow drDelRow = null;
	private Dialog mDialog;
	/**
	 * Bill type code; here it only chooses the label wording.
	 */
	private int wiBillType;
	private DlgSure mDlgSure;

	public BanlanceDetailDlg(Context c, DataRow dr, DataRow deldr, int BillType,
			DlgSure m) {
		mContext = c;
		row = dr;
		drDelRow = deldr;
		wiBillType = BillType;
		mDlgSure = m;
		initDlg();
	}

	private void initDlg() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dlg_balanceitem_detail, null);
		mDialog = WorkDialog.getDlg(mContext, v);

		TextView diaTitle = (TextView) v.findViewById(R.id.dlg_type_title);
		diaTitle.setText(getRowValueAsString(row, "PAYTYPE", "").toString());

		tvBillno = (TextView) v.findViewById(R.id.tv_Billno);
		edtPayMoney = (EditText) v.findViewById(R.id.edt_PayMoney);
		tvOughtMoney = (TextView) v.findViewById(R.id.tv_OughtMoney);
		tvHavedMoney = (TextView) v.findViewById(R.id.tv_HavedMoney);
		tvRemainMoney = (TextView) v.findViewById(R.id.tv_RemainMoney);

		tvBillnoName = (TextView) v.findViewById(R.id.tv_BillnoName);
		tvOughtMoneyName = (TextView) v.findViewById(R.id.tv_OughtMoneyName);

		// 53、38 为付款类单据，54 为收款类单据
		if (wiBillType == 53
				|| wiBillType == 38) {
			tvBillnoName.setText("应付款单据编号");
			tvOughtMoneyName.setText("应付金额");
		} else if (wiBillType == 54) {
			tvBillnoName.setText("应收款单据编号");
			tvOughtMoneyName.setText("应收金额");
		}

		tvBillno.setText(getRowValueAsString(row, "RELBILLNO", ""));
		tvOughtMoney
				.setText(getFormatValue(row, "OUGHTMONEY", "0", 1));
		tvHavedMoney
				.setText(getFormatValue(row, "HAVEDMONEY", "0", 1));
		tvRemainMoney
				.setText(getFormatValue(row, "REMAINMONEY", "0", 1));
		tvOughtMoney
				.setText(getFormatValue(row, "OUGHTMONEY", "0", 1));
		// The editable amount starts from the row's current PAYMONEY, formatted as money, or "0"
		// when the field is null.
		edtPayMoney
				.setText(getFormatValue(row, "PAYMONEY", "0", 1));

		Button btSure = (Button) v.findViewById(R.id.dialog_sure);
		Button btDis = (Button) v.findViewById(R.id.dialog_dismiss);
		Button btDel = (Button) v.findViewById(R.id.dialog_del);

		btDel.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// The companion row is filled before row.delete(), so the IDs are read while the
				// line still holds them.
				if (drDelRow != null) {
					drDelRow.setField("FEEID", row.getField("FEEID"));
					drDelRow.setField("RECPAYID", row.getField("RECPAYID"));
				}
				row.delete();
				mDlgSure.selectSure();
				mDialog.dismiss();
			}
		});

		btSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input and any zero amount, such as "0.00", are rejected here.
				if (TextUtils.isEmpty(edtPayMoney.getText().toString().trim())
						|| Double.parseDouble(edtPayMoney.getText().toString().trim()) == 0) {
					Toast.makeText(mContext, "请输入有效值", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The bound comes from the remaining-amount label rather than the row, so it
					// is the formatted value the user sees.
					double oldMoney = Double.parseDouble(tvRemainMoney
							.getText().toString().trim());
					double newMoney = Double.parseDouble(edtPayMoney.getText()
							.toString().trim());
					
					if ((oldMoney == 0) || (newMoney == 0)) {
						
					// 当原始金额为正，结算金额也应该为正
					} else if (!(oldMoney < 0)) {
						// For a positive remaining amount the entry may not exceed it: with 100
						// remaining, 150 is rejected and 80 is accepted.
						if (oldMoney < newMoney) {
							Toast.makeText(mContext, "本次结销金额不能大于可结销金额！",
									Toast.LENGTH_SHORT).show();
							return;
						}
					// 当原始金额为负，结算金额也应该为负
					} else {
						// For a negative remaining amount the entry must also be negative and no
						// larger in size: with -50 remaining, 20 and -60 are rejected and -30 is
						// accepted.
						if(!(newMoney < 0)){
							Toast.makeText(mContext, "本次结销金额不能大于可结销金额！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (Math.abs(oldMoney) < Math.abs(newMoney)) {
							Toast.makeText(mContext, "本次结销金额不能大于可结销金额！",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// PAYMONEY is written only after every check above has passed.
					row.setField(
							"PAYMONEY",
							Double.parseDouble(edtPayMoney.getText().toString()));
					// Keeping the line means the companion row is no longer needed, so it is
					// deleted before the caller is notified.
					if (drDelRow != null) {
						drDelRow.delete();
					}
					mDlgSure.selectSure();
					mDialog.dismiss();
				}
			}
		});

		btDis.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Parses text as a Double. A leading dot gets a "0" prefix, so ".5" becomes 0.5, and an empty
	 * string returns null.
	 */
	private Double getText(String text) {
		if (text.startsWith(".")) {
			text = "0" + text;
		} else if (text.equals("")) {
			return null;
		}
		return Double.valueOf(text);
	}

	/** 格式化显示数字 */
	private String getFormatValue(DataRow aRow, String aColumnName,
			String defaultValue, int type) {
		Object val = aRow.getField(aColumnName);
		if (val != null) {
			DecimalFormat decimalFormat = null;
			switch (type) {
			case 1:
				decimalFormat = new DecimalFormat(PubVarDefine.psFormatMoney);
				break;
			case 2:
				decimalFormat = new DecimalFormat(PubVarDefine.psFormatNum);
				break;
			}
			try {
				defaultValue = decimalFormat.format(val);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	/**
	 * Returns the field's toString(), or defaultValue when the field is null or reading it throws.
	 */
	private String getRowValueAsString(DataRow aRow, String aColumnName,
			String defaultValue) {
		try {
			Object val = aRow.getField(aColumnName);
			if (val != null) {
				defaultValue = val.toString();
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

}
