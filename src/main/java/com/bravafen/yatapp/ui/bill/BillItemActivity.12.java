/*
 * Keeps the editing state of a bill whose header is drBill and whose lines are in dvDetail, for a
 * bill type held in wiBillType. Line edits are recorded as change rows in dtTmpDetail:
 * makeTmpDetail and updateTmpDetail compare a line with its original copy, then pass to
 * addTmpDetail, which adds, refreshes or cancels rows marked changed (0), added (1) or removed
 * (2). sumBillMoney totals the lines into the header, then calls setOughtMoney, which derives
 * OUGHTMONEY and shows it through showBillSum and setGoodsCount. SUMMONEY must be summed before
 * setOughtMoney reads it. checkMoney validates the header amounts and fills in a missing
 * department.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import android.widget.EditText;
import android.widget.TextView;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * getValue, getFormatValue, mContext and pAppDataAccess come from BillBaseActivity; getValue
 * returns the given default when a field has no value.
 */
public class BillItemActivity extends BillBaseActivity implements
		PopupMenu.OnMenuItemClickListener {

	/**
	 * Stamped into SESSIONID on every change row appended to dtTmpDetail.
	 */
	private String wsSessionId = "";
	/**
	 * DecimalFormat pattern; checkMoney compares amounts after rounding them with it, not at full
	 * double precision.
	 */
	private String wsDispFormatMoney = "";
	/**
	 * Bill type code that selects which totals are copied, which label is shown and which checks
	 * checkMoney runs.
	 */
	private int wiBillType;
	private DataRow drBill;

	private List<RowItemView> wListRowItemView;

	/**
	 * Names a header field whose amount is taken out of OUGHTMONEY when wbFeeNoInPay is set; it is
	 * upper-cased before the lookup.
	 */
	private String wsFieldFee = "";
	private boolean wbCarryMoneyToDetail = false;
	private boolean wbSumOtherMoneyByDetail = false;
	private boolean wbFeeNoInPay = false;

	private DataTableView dvDetail;
	/**
	 * Table that addTmpDetail appends new change rows to; dvTmpDetail views are expected to show
	 * its rows.
	 */
	private DataTable dtTmpDetail;

	private TextView tvGoodsCount;
	private TextView tvOughtMoney;
	private TextView tvSumMoney;
	private EditText edtDerateMoney;

	/**
	 * drRow is the edited line and dvOldDetail holds the original lines; matching is by ID. The
	 * filter replaces any filter already on dvOldDetail and stays in place after return.
	 */
	private void makeTmpDetail(DataTableView dvOldDetail, DataTableView dvTmpDetail, final DataRow drRow) {
		dvOldDetail.setFilter(new DataTableView.Filter() {
			public boolean evaluate(DataRow dr) {
				return dr.getField("ID").toString().equals(drRow.getField("ID").toString());
			}
		});
		if (dvOldDetail.getCount() > 0) {
			// Same goods as the original: a change is recorded only if one of the compared fields
			// differs.
			if (((Long) getValue(dvOldDetail.getRow(0), "GOODSID", 0L)).longValue() == ((Long) getValue(drRow, "GOODSID", 0L)).longValue()) {
				if (Arrays.asList(5, 25, 34).contains(wiBillType)) {
					// Doubles are compared with ==, so only exact equality counts as unchanged. If
					// all six fields match, nothing is recorded.
					if (getValue(dvOldDetail.getRow(0), "UNIT", "").toString().equals(getValue(drRow, "UNIT", "").toString())
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "UNITPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "COSTPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "COSTPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM2", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM2", 0d)).doubleValue()
							&& getValue(dvOldDetail.getRow(0), "BATCHNUM", "").toString().equals(getValue(drRow, "BATCHNUM", "").toString())) {
					} else {
						addTmpDetail(dvTmpDetail, drRow, 0);
					}
				} else {
					if (getValue(dvOldDetail.getRow(0), "UNIT", "").toString().equals(getValue(drRow, "UNIT", "").toString())
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "UNITPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "COSTPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "COSTPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM2", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM2", 0d)).doubleValue()
							&& getValue(dvOldDetail.getRow(0), "BATCHNUM", "").toString().equals(getValue(drRow, "BATCHNUM", "").toString())) {
					} else {
						addTmpDetail(dvTmpDetail, drRow, 0);
					}
				}
			} else {
				// Goods were swapped on an existing line. Example: line ID 7 changed from goods
				// 100 to 200 gives a removed row for 100 and an added row for 200.
				addTmpDetail(dvTmpDetail, dvOldDetail.getRow(0), 2);
				addTmpDetail(dvTmpDetail, drRow, 1);
			}
		} else {
			// No original line has this ID, so it is a new line.
			addTmpDetail(dvTmpDetail, drRow, 1);
		}
	}

	/**
	 * Called when line detailid is deleted. An original line gets a removed record; a line with no
	 * original only has its change rows dropped, because there is nothing to remove.
	 */
	private void updateTmpDetail(DataTableView dvOldDetail, DataTableView dvTmpDetail,
			final long detailid) {
		dvOldDetail.setFilter(new DataTableView.Filter() {
			public boolean evaluate(DataRow dr) {
				return dr.getField("ID").toString().equals(String.valueOf(detailid));
			}
		});
		if (dvOldDetail.getCount() > 0) {
			addTmpDetail(dvTmpDetail, dvOldDetail.getRow(0), 2);
		} else {
			dvTmpDetail.setFilter(new DataTableView.Filter() {
						public boolean evaluate(DataRow dr) {
							return dr.getField("ID").toString()
									.equals(String.valueOf(detailid));
						}
					});
			// Walks from the last index down so that deleting a row cannot shift rows that are
			// still to be visited.
			for (int i = dvTmpDetail.getCount() - 1; i > -1; i--) {
				dvTmpDetail.getRow(i).delete();
			}
		}
	}

	/**
	 * Recomputes header totals from every visible line in dvDetail. A missing field counts as 0.
	 */
	private void sumBillMoney() {
		double dSumMoney = 0;
		double dOtherMoney = 0;
		double dOtherMoney2 = 0;
		double dOtherMoney3 = 0;
		double dCarryMoney = 0;
		for (int i = 0; i < dvDetail.getCount(); i++) {
			DataRow drRow = dvDetail.getRow(i);
			dSumMoney = dSumMoney
					+ ((double) getValue(drRow, "SUMMONEY", 0d));
			dOtherMoney = dOtherMoney
					+ ((double) getValue(drRow, "OTHERMONEY", 0d));
			dOtherMoney2 = dOtherMoney2
					+ ((double) getValue(drRow, "OTHERMONEY2", 0d));
			dOtherMoney3 = dOtherMoney3
					+ ((double) getValue(drRow, "OTHERMONEY3", 0d));
			dCarryMoney = dCarryMoney
					+ ((double) getValue(drRow, "CARRYMONEY", 0d));
		}

		drBill.setField("SUMMONEY", dSumMoney);
		// CARRYMONEY is copied only for type 5, or type 6 with wbCarryMoneyToDetail, and only when
		// arrExtraList holds "112".
		if ((wiBillType == 6 && wbCarryMoneyToDetail)
				|| wiBillType == 5) {
			if (PubVarDefine.arrExtraList.contains("112")) {
				drBill.setField("CARRYMONEY", dCarryMoney);
			}
		}
		// Reduces to type 5, type 25, or type 6 with wbSumOtherMoneyByDetail; otherwise the header
		// keeps its own other-money values.
		if (Arrays.asList(5, 6, 25).contains(wiBillType) && 
		((wiBillType == 6 && wbSumOtherMoneyByDetail) || Arrays.asList(
						5, 25).contains(wiBillType))) {
			drBill.setField("OTHERMONEY", dOtherMoney);
			drBill.setField("OTHERMONEY2", dOtherMoney2);
			drBill.setField("OTHERMONEY3", dOtherMoney3);
		}
		// setOughtMoney goes through showBillSum, which calls setGoodsCount again, so the labels
		// end up showing the new totals.
		setGoodsCount();
		setOughtMoney();
	}

	// state: 0 = changed row, 1 = added row, 2 = removed row
	private void addTmpDetail(DataTableView dvTmpDetail, final DataRow drRow, final int state) {
		dvTmpDetail.setFilter(new DataTableView.Filter() {
			public boolean evaluate(DataRow dr) {
				return dr.getField("ID").toString()
						.equals(drRow.getField("ID").toString())
						&& dr.getField("GOODSID").toString()
								.equals(drRow.getField("GOODSID").toString())
						&& dr.getField("STATE").toString().equals(
								String.valueOf(state));
			}
		});
		// Exactly one match: a changed record is refreshed with current values. An added or
		// removed record already exists, so nothing more is needed.
		if (dvTmpDetail.getCount() == 1) {
			DataRow drTmpRow;
			if (state == 0) {
				drTmpRow = dvTmpDetail.getRow(0);
				drTmpRow.setField("DESTSTOID", ((Long) getValue(drRow, "DESTSTOID", 0L)).longValue());
				drTmpRow.setField("INOUTTAG", ((Integer) getValue(drRow, "INOUTTAG", 0)).intValue());
				drTmpRow.setField("NUM", ((Double) getValue(drRow, "NUM", 0d)).doubleValue());
				drTmpRow.setField("NUM2", ((Double) getValue(drRow, "NUM2", 0d)).doubleValue());
				drTmpRow.setField("RATIO", ((Double) getValue(drRow, "RATIO", 1d)).doubleValue());
				drTmpRow.setField("BASENUM", ((Double) getValue(drRow, "BASENUM", 0d)).doubleValue());
				drTmpRow.setField("UNITPRICE", ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue());
				drTmpRow.setField("BATCHNUM", getValue(drRow, "BATCHNUM", "").toString());
			}
		} else {
			// Clears removal records for this GOODSID under any ID. Example: removing goods 100
			// and then adding it again leaves only the added row.
			if (state == 1) {
				dvTmpDetail.setFilter(new DataTableView.Filter() {
					public boolean evaluate(DataRow dr) {
						return dr.getField("GOODSID").toString()
								.equals(drRow.getField("GOODSID").toString())
								&& dr.getField("STATE").toString().equals("2");
					}
				});
				for (int i = dvTmpDetail.getCount() - 1; i > -1; i--) {
					dvTmpDetail.getRow(i).delete();
				}
			} else if (state == 2) {
				dvTmpDetail.setFilter(new DataTableView.Filter() {
					public boolean evaluate(DataRow dr) {
						return dr.getField("GOODSID").toString()
								.equals(drRow.getField("GOODSID").toString())
								&& dr.getField("STATE").toString().equals("1");
					}
				});
				// The goods was added in this session, so its removal is not recorded. The added
				// row itself is left in place.
				if (dvTmpDetail.getCount() > 0) {
					return;
				}
			}
			// Reached with no match or with more than one; it always appends a full copy of
			// drRow's values. RATIO defaults to 1, not 0.
			DataRow drTmpRow = dtTmpDetail.addNewRow();
			drTmpRow.setField("SESSIONID", wsSessionId);
			drTmpRow.setField("ID", ((Long) getValue(drRow, "ID", 0L)).longValue()); 
			drTmpRow.setField("BILLID", ((Long) getValue(drRow, "BILLID", 0L)).longValue()); 
			drTmpRow.setField("GOODSID", ((Long) getValue(drRow, "GOODSID", 0L)).longValue()); 
			drTmpRow.setField("DESTSTOID", ((Long) getValue(drRow, "DESTSTOID", 0L)).longValue()); 
			drTmpRow.setField("INOUTTAG", ((Integer) getValue(drRow, "INOUTTAG", 0)).intValue());
			drTmpRow.setField("NUM", ((Double) getValue(drRow, "NUM", 0d)).doubleValue());
			drTmpRow.setField("NUM2", ((Double) getValue(drRow, "NUM2", 0d)).doubleValue());
			drTmpRow.setField("RATIO", ((Double) getValue(drRow, "RATIO", 1d)).doubleValue());
			drTmpRow.setField("BASENUM", ((Double) getValue(drRow, "BASENUM", 0d)).doubleValue());
			drTmpRow.setField("UNITPRICE", ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue());
			drTmpRow.setField("BATCHNUM", getValue(drRow, "BATCHNUM", "").toString());
			drTmpRow.setField("STATE", state);
		}
	}

	/**
	 * Reads the discount from the edit box, stores it, derives OUGHTMONEY and refreshes the
	 * labels.
	 */
	private void setOughtMoney() {
		// An empty box, or one starting with ".", counts as a zero discount.
		if (edtDerateMoney.getText().toString().equals("")
				|| edtDerateMoney.getText().toString().startsWith(".")) {
			drBill.setField("DERATEMONEY", Double.valueOf(0.0));
		} else {
			drBill.setField("DERATEMONEY", Double.valueOf(edtDerateMoney
					.getText().toString()));
		}
		Double dOughtMoney = ((double) getValue(drBill, "SUMMONEY", 0d))
				- ((double) getValue(drBill, "DERATEMONEY", 0d));
		drBill.setField("OUGHTMONEY", dOughtMoney);
		// Carriage is added when ISPAYCARRY is 2, or when it is 1 on a type 6 bill. Example:
		// SUMMONEY 100, discount 10, CARRYMONEY 5 and ISPAYCARRY 2 give 95.
		if ((wiBillType == 6 && ((short) getValue(drBill, "ISPAYCARRY", (short) 0)) == 
				(short) 1)
				|| ((short) getValue(drBill, "ISPAYCARRY", (short) 0)) == (short) 2) {
			drBill.setField("OUGHTMONEY", dOughtMoney
					+ ((double) getValue(drBill, "CARRYMONEY", 0d)));
		}
		// Subtracts from dOughtMoney, the amount before carriage, so this replaces a
		// carry-inclusive value. In the example above, a fee of 3 gives 87, not 92.
		if (!wsFieldFee.equals("") && wbFeeNoInPay) {
			drBill.setField("OUGHTMONEY",
					(double) dOughtMoney
							- ((double) getValue(drBill, wsFieldFee
									.toUpperCase(), 0d)));
		}
		showBillSum();
	}

	private void showBillSum() {
		setGoodsCount();
		String strMoneyName = "";
		// Types 2 and 6 show amount receivable, 1 and 5 amount payable, and 7 and 8 amount
		// refundable; any other type shows only the colon and the value.
		if (Arrays.asList(2, 6).contains(wiBillType)) {
			strMoneyName = "应收金额";
		} else if (Arrays.asList(1, 5).contains(wiBillType)) {
			strMoneyName = "应付金额";
		} else if (Arrays.asList(7, 8).contains(wiBillType)) {
			strMoneyName = "应退金额";
		}
		strMoneyName = strMoneyName
				+ "："
				+ getFormatValue(drBill, "OUGHTMONEY", Double.class, 0)
						.toString();
		tvOughtMoney.setText(strMoneyName);
	}

	private void setGoodsCount() {
		// Count is the number of visible rows in dvDetail.
		tvGoodsCount.setText("（共" + dvDetail.getCount() + "个）");
		tvSumMoney.setText("合计金额："
				+ getFormatValue(drBill, "SUMMONEY", Double.class, 0).toString());
	}

	/**
	 * Formats a header field with wsDispFormatMoney and returns it as a string; a null field is
	 * formatted as 0.
	 */
	private Object getFormatMoney(DataRow dr, final String fieldname) {
		Object obj = dr.getField(fieldname);
		if (obj == null) {
			obj = 0;
		}
		DecimalFormat decimalFormat = new DecimalFormat(wsDispFormatMoney);
		String obj2 = decimalFormat.format(obj);
		return obj2;
	}

	/**
	 * Unlike getFormatMoney, a null input returns the integer 0 without formatting.
	 */
	private Object getFormatMoney2(Object obj) {
		Object obj2;
		if (obj == null) {
			obj2 = 0;
		} else {
			DecimalFormat decimalFormat = new DecimalFormat(wsDispFormatMoney);
			obj2 = decimalFormat.format(obj);
		}
		return obj2;
	}

	/**
	 * Returns true after showing a message when a check fails; returns false when all pass.
	 * Amounts are rounded through the display pattern before comparing, so with a pattern such as
	 * 0.00, 10.004 equals 10.00.
	 */
	private boolean checkMoney() {
		String strMsg = "";
		// Types 1 to 4 only check the discount; types 1 and 2 also check that the deposit does not
		// exceed OUGHTMONEY.
		if (Arrays.asList(1, 2, 3, 4).contains(wiBillType)) {
			if (Double.valueOf(getFormatMoney(drBill, "DERATEMONEY").toString()) > 
					(Double.valueOf(getFormatMoney(drBill, "SUMMONEY").toString()))) {
				ShowDialog.showMsgDlg(mContext, "整单优惠金额不能大于合计金额！");
				return true;
			}
			if (Arrays.asList(1, 2).contains(wiBillType)) {
				if (Double.valueOf(getFormatMoney(drBill, "OUGHTMONEY").toString()) < 
						Double.valueOf(getFormatMoney(drBill, "PAYMONEY").toString())) {
					switch (wiBillType) {
					case 1:
						strMsg = "预付定金不能大于应付金额！";
						break;
					case 2:
						strMsg = "预收定金不能大于应收金额！";
						break;
					}
					ShowDialog.showMsgDlg(mContext, strMsg);
					return true;
				}
			}
		}

		// Types 5 to 8 also check payment against the amount left after the logistics agent's
		// share.
		if (Arrays.asList(5, 6, 7, 8).contains(wiBillType)) {
			if (Double.valueOf(getFormatMoney(drBill, "DERATEMONEY").toString()) > 
					Double.valueOf(getFormatMoney(drBill, "SUMMONEY").toString())) {
				ShowDialog.showMsgDlg(mContext, "整单优惠金额不能大于合计金额！");
				return true;
			}
			if (Arrays.asList(7, 8).contains(wiBillType)) {
				if ((double) getValue(drBill, "PAYMONEY", 0d) < 0d) {
					ShowDialog.showMsgDlg(mContext, "本次退款金额填写有误，不能小于0！");
					return true;
				}
			}


			// Example: OUGHTMONEY 100, AGENTMONEY 30 and PAYMONEY 80 fail, because 70 < 80. If
			// that check passes, AGENTMONEY above OUGHTMONEY fails next.
			double dTmp = (double) getValue(drBill, "OUGHTMONEY", 0d)
					- (double) getValue(drBill, "AGENTMONEY", 0d);
			if (Double.valueOf(getFormatMoney2(Double.valueOf(dTmp)).toString()) < 
					Double.valueOf(getFormatMoney(drBill, "PAYMONEY").toString())) {
				switch (wiBillType) {
				case 5:
					strMsg = "本次付款金额不能大于应付金额！";
					break;
				case 6:
					strMsg = "本次收款金额不能大于应收金额！";
					break;
				case 7:
					strMsg = "本次收款金额不能大于应收金额！";
					break;
				case 8:
					strMsg = "本次退款金额不能大于应退金额！";
					break;
				}
				// A nonzero agent amount gets a more specific message for types 5 and 6 only;
				// types 7 and 8 keep the generic one.
				if ((double) getValue(drBill, "AGENTMONEY", 0d) != 0.0d) {
					switch (wiBillType) {
					case 5:
						strMsg = "本次付款金额不能大于应付金额减去物流代付金额！";
						break;
					case 6:
						strMsg = "本次收款金额不能大于应收金额减去物流代收金额！";
						break;
					}
				}
				ShowDialog.showMsgDlg(mContext, strMsg);
				return true;
			} else if (Double.valueOf(getFormatMoney(drBill, "AGENTMONEY")
					.toString()) > Double.valueOf(getFormatMoney(drBill,
					"OUGHTMONEY").toString())) {
				switch (wiBillType) {
				case 5:
					strMsg = "物流代付金额不能大于应付金额！";
					break;
				case 6:
					strMsg = "物流代收金额不能大于应收金额！";
					break;
				case 7:
					strMsg = "物流代收金额不能大于应收金额！";
					break;
				case 8:
					strMsg = "物流代退金额不能大于应退金额！";
					break;
				}
				ShowDialog.showMsgDlg(mContext, strMsg);
				return true;
			} else {
				// When the agent and ought amounts differ only below display precision, AGENTMONEY
				// is set to the exact OUGHTMONEY value so the two match exactly.
				if ((double) getValue(drBill, "AGENTMONEY", 0d) != 
						(double) getValue(drBill,
						"OUGHTMONEY", 0d)
						&& Double.valueOf(
								getFormatMoney(drBill, "AGENTMONEY")
										.toString()).equals(
								Double.valueOf(getFormatMoney(drBill,
										"OUGHTMONEY").toString())))
					drBill.setField("AGENTMONEY", drBill.getField("OUGHTMONEY"));
			}
		}

		// A bill with no department takes the current user's department. The first row view bound
		// to DEPTNAME is then refreshed to show it.
		if ((long) getValue(drBill, "DEPTID", 0L) == 0) {
			drBill.setField("DEPTID", Long.valueOf(pAppDataAccess.fUseritem.getValue()
					.getDeptId().longValue()));
			drBill.setField("DEPTNAME", pAppDataAccess.fUseritem.getValue()
					.getDetpName());
			Iterator<RowItemView> iterator = wListRowItemView.iterator();
			while (iterator.hasNext()) {
				RowItemView rowitem = iterator.next();
				if (((String) rowitem.getFieldName()).equals("DEPTNAME")) {
					rowitem.setText((String) drBill
							.getField("DEPTNAME"));
					break;
				}
			}
		}
		return false;
	}
}
