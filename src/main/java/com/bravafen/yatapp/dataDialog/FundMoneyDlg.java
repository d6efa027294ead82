/*
 * Shows a modal dialog where the user splits a bill's payment across fund accounts, with one
 * editable amount per fund, and hands the result back to the host activity. The constructor reads
 * the bill id and type from the activity, shows the dialog and a wait dialog, then starts two
 * loads: the funds with STATE 0, and the bill's payment rows (reused from the activity or fetched
 * by BILLID). Each load sets its own flag on the UI thread, and whichever completes the pair
 * builds the list adapter. Edits write PAYMONEY into the fund rows and refresh the total.
 * Confirming rebuilds the payment table from the non-zero rows and passes it, with the sum, to the
 * activity.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.ui.item.BalanceItemActivity;
import com.bravafen.yatapp.widgets.WaitDialog;

import java.text.DecimalFormat;

public class FundMoneyDlg
{
	private Dialog mDlg;
	private Context mContext;

	private WaitDialog mWaitDialog;

	/**
	 * Bill id read from the host activity; it is used as the BILLID filter and written into every
	 * new payment row.
	 */
	private long       id;
	/**
	 * Bill type from the host activity; it picks the dialog title and is stored as BILLTYPE on new
	 * payment rows.
	 */
	private int        billtype;
	/**
	 * Readiness flags for the two loads; the adapter is built only once both are true.
	 */
	private boolean bPay  = false;
	private boolean bFund = false;
	/**
	 * Empty selects BillItemActivity as the host in getString; any other value selects
	 * BalanceItemActivity.
	 */
	private String  wsActivityType = ""; //判断调用的类型是什么；

	/**
	 * Fund rows; their PAYMONEY column also holds the amounts the user types.
	 */
	private DataTable dtFund;
	/**
	 * Payment rows for the bill; when the activity already holds a table, this is that same
	 * object.
	 */
	private DataTable dtBillpay;

	private DataTableView dtvFund;
	private DataTableView dtvPay;

	private TextView tvTotal;

	private ListView wListView;

	private TableListAdapter wAdapter;
	private SetText          wSetText;

	/**
	 * The context must be a BillItemActivity, since it is cast without a check. id and billtype
	 * are read before initDlg because the title depends on billtype, and initDlg must run before
	 * the loads because it sets wListView and tvTotal, which initAdapter uses.
	 */
	public FundMoneyDlg(Context mContext, SetText pSetText)
	{
		this.mContext = mContext;
		wSetText = pSetText;
		this.mWaitDialog =  new WaitDialog(mContext);
		this.id = ((BillItemActivity) this.mContext).getBillId();
		this.billtype = ((BillItemActivity) this.mContext).getBillType();
		this.initDlg();
		this.getData();
		this.getDataBillItem();
	}

	/**
	 * The context must be a BalanceItemActivity; a non-empty pActivityType makes getString write
	 * back to that activity.
	 */
	public FundMoneyDlg(Context mContext, SetText pSetText,String pActivityType)
	{
		this.mContext = mContext;
		wSetText = pSetText;
		wsActivityType = pActivityType;
		this.mWaitDialog =  new WaitDialog(mContext);
		this.id = ((BalanceItemActivity) this.mContext).getBillId();
		this.billtype = ((BalanceItemActivity) this.mContext).getBillType();
		this.initDlg();
		this.getData();
		this.getDataBanlanceItem();
	}

	/**
	 * Reuses the activity's payment table when it has one, so amounts confirmed earlier for the
	 * same bill are shown again; otherwise fetches the rows for this bill.
	 */
	private void getDataBillItem()
	{
		dtBillpay = ((BillItemActivity) this.mContext).getDtBillPay();
		if (dtBillpay == null) {
			dtBillpay = new DataTable("billpay");
			WhereExpression dw = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(id, DataType.LargeInt), BinaryOperator.Equal);
			AppDataAccess.getInstance().GetDataAdapter_FD().fillAsync(dtBillpay, dw, new FillRequestTask.Callback() {
				@Override
				public void completed(final FillRequestTask fillRequestTask, Object o) {
					// On failure bPay stays false, so the adapter is never built and the list
					// stays empty.
					if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWaitDialog.dlgDimss();
								Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Set on the UI thread, like bFund in getData, so the two checks
								// cannot interleave.
								bPay = true;
								if (bFund) {
									mWaitDialog.dlgDimss();
									initAdapter();
								}
							}
						});
					}
				}
			}).execute();
		} else {
			// With a cached table the flag is set at once, and the adapter is built here only if
			// the fund load has already finished.
			bPay = true;
			if (bFund) {
				initAdapter();
			}
		}
	}

	/**
	 * Same as getDataBillItem, but for BalanceItemActivity.
	 */
	private void getDataBanlanceItem()
	{
		dtBillpay = ((BalanceItemActivity) this.mContext).getDtBillPay();
		if (dtBillpay == null) {
			dtBillpay = new DataTable("billpay");
			WhereExpression dw = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(id, DataType.LargeInt), BinaryOperator.Equal);
			AppDataAccess.getInstance().GetDataAdapter_FD().fillAsync(dtBillpay, dw, new FillRequestTask.Callback() {
				@Override
				public void completed(final FillRequestTask fillRequestTask, Object o) {
					if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWaitDialog.dlgDimss();
								Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bPay = true;
								if (bFund) {
									mWaitDialog.dlgDimss();
									initAdapter();
								}
							}
						});
					}
				}
			}).execute();
		} else {
			bPay = true;
			if (bFund) {
				initAdapter();
			}
		}
	}

	private void getData()
	{
		// A new table on each call; only funds with STATE 0 are requested.
		dtFund = new DataTable("billpayfund");
		WhereExpression dw =
				new BinaryExpression(new FieldExpression("STATE"), new ConstantExpression(0, DataType.Integer), BinaryOperator.Equal);
		AppDataAccess.getInstance().GetDataAdapter_FD().fillAsync(dtFund, dw, new FillRequestTask.Callback() {
			@Override
			public void completed(final FillRequestTask fillRequestTask, Object o) {
				if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWaitDialog.dlgDimss();
							Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The pair is complete only when bPay is also set; the second callback
							// to arrive builds the adapter.
							bFund = true;
							if (bPay) {
								mWaitDialog.dlgDimss();
								initAdapter();
							}
						}
					});
				}
			}
		}).execute();
	}

	private void initAdapter() {
		dtvFund = new DataTableView(dtFund);
		dtvPay = new DataTableView(dtBillpay);
		// Lets dtvPay follow rows that getString later deletes from or adds to dtBillpay.
		dtBillpay.addTableChangedListener(dtvPay);
		// Users who are not ADMIN and have pbPriFund set see only funds whose id is in
		// pListFundID; every other user sees all loaded funds.
		if (!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
			if (PubVarDefine.pbPriFund) {
				dtvFund.setFilter(new DataTableView.Filter() {
					@Override
					public boolean evaluate(DataRow dataRow) {
						long wlFundId = (long) getValue(dataRow, "FUNDID", 0l);
						return AppDataAccess.getInstance().pListFundID.contains(wlFundId);
					}
				});
			}
		}
		// Copies existing payments onto matching funds by FUNDID. For example, a payment row with
		// FUNDID 3 and PAYMONEY 50.0 pre-fills fund 3 with 50.0; if several payment rows share a
		// fund, the last one wins.
		for (int i = 0; i < dtvFund.getCount(); i++) {
			DataRow dr = dtvFund.getRow(i);
			for (int j = 0; j < dtvPay.getCount(); j++) {
				DataRow dr2 = dtvPay.getRow(j);
				if (dr2.getField("FUNDID").equals(dr.getField("FUNDID"))) {
					dr.setField("PAYMONEY", dr2.getField("PAYMONEY"));
				}
			}
		}
		wAdapter = new TableListAdapter(mContext, dtvFund) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// convertView is not reused, so each call inflates a new row and attaches a fresh
				// watcher to it.
				View view = LayoutInflater.from(fContext).inflate(R.layout.listitem_fundmoney, null);
				final DataRow dr = fTableView.getRow(position);
				TextView    tv  = (TextView) view.findViewById(R.id.tv_item);
				final EditText edt = (EditText) view.findViewById(R.id.edt_item);
				//如果是余额抵冲的入口，则限定其输入类型
				if("BanlanceItemActivtiy".equals(wsActivityType))
					edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				tv.setText(getRowValueAsString(dr, "FUNDNAME", ""));
				// Zero amounts leave the field blank instead of showing 0.
				if ((double) getValue(dr, "PAYMONEY", 0.0) != 0.0) {
					edt.setText("" + getFormatValue(dr, "PAYMONEY", double.class, 0));
				}
				edt.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Empty input, or a lone ".", counts as 0.0.
						if (s.toString().equals("") || s.toString().equals(".")) {
							dr.setField("PAYMONEY", 0.0);
							setTotal();
						} else {
							try {
								//增加输入框输入“-”时不做处理
								if(!"-".equals(s.toString())) {
									// For example, "12.5" stores 12.5. Text that Double.valueOf
									// rejects, such as "-.", shows the toast and also keeps the
									// previous value.
									dr.setField("PAYMONEY", Double.valueOf(s.toString()));
									setTotal();
								}
							} catch (Exception e){
								Toast.makeText(mContext, "输入异常，请重新输入！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				return view;
			}
		};
		wListView.setAdapter(wAdapter);
		setTotal();
	}

	/**
	 * Sums PAYMONEY over the visible fund rows only; for example, 50.0 and 12.5 show as the
	 * formatted 62.5 using the psFormatMoney pattern.
	 */
	private void setTotal()
	{
		double d = 0;
		for (int i = 0; i < dtvFund.getCount(); i++) {
			DataRow dr = dtvFund.getRow(i);
			d += Double.parseDouble(getRowValueAsString(dr, "PAYMONEY", ""));
		}
		DecimalFormat decimalFormat = new DecimalFormat(PubVarDefine.psFormatMoney);
		tvTotal.setText("合计金额：" + decimalFormat.format(d));
	}

	private void initDlg()
	{
		// Not cancelable, so only the two buttons close the dialog.
		mDlg = new Dialog(mContext, R.style.wait_dlg);
		mDlg.setCancelable(false);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_fundmoney, null);
		TextView tvDiaTitle = (TextView) v.findViewById(R.id.dlg_type_title);
		 tvTotal = (TextView) v.findViewById(R.id.total);
		String title = "请输入金额";
		// Bill types without a case keep the generic title.
		switch (billtype) {
			case 1:
				title = "预付金额";
				break;
			case 2:
				title = "预收金额";
				break;
			case 5:
				title = "付款金额";
				break;
			case 6:
				title = "收款金额";
				break;
			case 7:
			case 8:
				title = "退款金额";
				break;
		}
		tvDiaTitle.setText(title);
		wListView = (ListView) v.findViewById(R.id.dlg_type_list);
		Button btSure = (Button) v.findViewById(R.id.dialog_sure);
		Button btDis = (Button) v.findViewById(R.id.dialog_dismiss);
		btDis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing leaves the host activity's payment table untouched.
				mDlg.dismiss();
			}
		});
		btSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getString must run before setText because it also pushes the rebuilt table and
				// sum to the activity.
				wSetText.setText(getString());
				mDlg.dismiss();
			}
		});
		mDlg.setContentView(v);
		mDlg.show();
		// The loads dismiss the wait dialog once the pair completes or one of them fails.
		mWaitDialog.waitDlg("");
	}

	/**
	 * Returns the default only when getField throws; a field that exists but holds null comes back
	 * as null.
	 */
	private Object getValue(DataRow dr, String fieldname, Object defVlaue) {
		Object o = null;
		try {
			o = dr.getField(fieldname);
		} catch (Exception e) {
			o = defVlaue;
		}
		return o;
	}

	/**
	 * Falls back to the default both when getField throws and when the value is null.
	 */
	private String getRowValueAsString(DataRow aRow, String aColumnName, String defaultValue) {
		String result = defaultValue;

		try {
			final Object val  = aRow.getField(aColumnName);
			if (val != null) {
				result = val.toString();
			}
		} catch (final Exception e) {
		}
		return result;
	}

	private String getString(){
		// Deletes every existing payment row, walking backwards so the deletions do not shift the
		// indices still to be visited.
		for(int i=dtvPay.getCount()-1;i>-1;i--){
			dtvPay.getRow(i).delete();
		}
		dtvPay.refresh();
		StringBuilder sb = new StringBuilder("");
                // 累计各资金账户的支付金额
                double money = 0.0;
		for(int i=0;i<dtvFund.getCount();i++){
			DataRow dr = dtvFund.getRow(i);
			// Compares the boxed value with 0.0, so funds left at zero get no payment row.
			if(!dr.getField("PAYMONEY").equals(0.0)){
				DataRow dr2 = dtBillpay.addNewRow();
				dr2.setField("BILLID",id);
				dr2.setField("BILLTYPE",billtype);
				dr2.setField("FUNDID",dr.getField("FUNDID"));
				dr2.setField("PAYMONEY", dr.getField("PAYMONEY"));
				// For example, Cash 50.0, Bank 0.0 and Card 12.5 give "Cash 50.0;Card 12.5;", and
				// money becomes 62.5.
				sb.append(dr.getField("FUNDNAME").toString()+" "+dr.getField("PAYMONEY")+";");
				// The cast requires PAYMONEY to hold a Double, which both the watcher and the
				// pre-fill copy store.
				money += (Double)dr.getField("PAYMONEY");
			}
		}
		// Drops the trailing ";"; when nothing was paid the summary stays an empty string.
		if(sb.length()!=0)
			sb.deleteCharAt(sb.length()-1);
		// Routes the table and total to whichever activity type the constructor was given.
		if(TextUtils.isEmpty(wsActivityType)) {
			((BillItemActivity) this.mContext).setDtBillPay(dtBillpay, money);
		} else {
			((BalanceItemActivity) this.mContext).setDtBillPay(dtBillpay, money);
		}
		return sb.toString();
	}
}
