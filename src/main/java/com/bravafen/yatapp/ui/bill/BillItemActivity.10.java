/*
 * Edits one bill, made of a header row and its detail lines, and checks it before saving or
 * auditing. A scanned code is split by PubDbFunc.getBarCodeFormat and looked up on the server in
 * the background. The result is merged into an existing detail line, added as a new line, or
 * handed to SelGoodsActivity when several goods match. checkData walks the header fields and then
 * the whole-bill rules, and stops at the first failure. checkNoAuditBill asks for unaudited bills
 * for the store and bill date, and calls checkAndAudit(2) only when there are none. All of these
 * read the shared drBill, dtDetail, dvDetail, adtDetail and wiBillType, which must be set before
 * any of them runs.
 */
package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.widget.Toast;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataRowCollection;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.dataDialog.NoAuditBillDlg;
import com.bravafen.yatapp.ui.sel.SelGoodsActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {
	/**
	 * Header field views that checkData walks in list order; the first view that fails ends the
	 * check.
	 */
	private List<RowItemView> wListRowItemView;
	
	/**
	 * Detail lines of the bill; scanned goods that are not yet on the bill are added here as new
	 * rows.
	 */
	private DataTable dtDetail;
	/**
	 * View over the detail lines that getBarcodeGoods scans to find a line with the same GOODSID.
	 */
	private DataTableView dvDetail;
	/**
	 * Header row of the bill; it supplies the store, client, salesman and money fields read by the
	 * lookups and the checks.
	 */
	private DataRow drBill;
	private CustomAdapter adtDetail;
	
	/**
	 * Bill type code; it is sent with the goods lookup and selects which rules in checkData apply.
	 */
	private int wiBillType;
	
	/**
	 * When true, the warehouse check in checkData applies only to bill types 1 and 2.
	 */
	private boolean wbOrder = false;
	
	/**
	 * Separator passed with wsBarCodeStyle to getBarCodeFormat when a scanned code is split.
	 */
	private String wsBarCodeSeprate = "";
	private String wsBarCodeStyle;
	
	/**
	 * When true, bill types 5 and 6 skip the check that nonzero CARRYMONEY needs EXPRESSID.
	 */
	private boolean wbMultiExpress = false;
	/**
	 * When true, bill types 1 and 2 must have a PLANDATE.
	 */
	private boolean wbNeedPlanDate = false;
	private boolean wbNeedBusiuser = true;
	/**
	 * Formats BILLDATE for the unaudited-bill query, so it must be set before checkNoAuditBill
	 * runs.
	 */
	private SimpleDateFormat mTimeFormat2;	
	
	/**
	 * Split parts used below: [0] key type, [1] key text, [2] batch number, [3] value for EXT6,
	 * [4] quantity.
	 */
	private void getBarcodeGoods(final String scanCode) {
		final String[] arrBarCode = PubDbFunc.getBarCodeFormat(scanCode, wsBarCodeStyle, wsBarCodeSeprate);
		final DataTable dtGoods = new DataTable("get_goods_pageqry");

		TableRequestInfo tri = new TableRequestInfo();
		tri.setMaxRecords(-1);
		tri.setIncludeSchema(true);

		DataParameter dataParam;
		DataParameterArray arrParam = new DataParameterArray();

		dataParam = arrParam.add();
		dataParam.setName("astoid");
		// The store comes from DESTSTOID, or 0 when it is missing; the cast requires the stored
		// value to be a Long.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(((Long) getValue(drBill, "DESTSTOID", 0L)).longValue())));

		dataParam = arrParam.add();
		dataParam.setName("agoodstype");
		dataParam.setValue(VariantType.variantWithString("-1"));

		dataParam = arrParam.add();
		dataParam.setName("achildtype");
		dataParam.setValue(VariantType.variantWithString("1"));

		dataParam = arrParam.add();
		dataParam.setName("aunittype");
		dataParam.setValue(VariantType.variantWithString("0"));

		dataParam = arrParam.add();
		dataParam.setName("astocknum");
		dataParam.setValue(VariantType.variantWithString("1"));

		dataParam = arrParam.add();
		dataParam.setName("avirtualnum");
		dataParam.setValue(VariantType.variantWithString("0"));

		dataParam = arrParam.add();
		dataParam.setName("acolorsize");
		dataParam.setValue(VariantType.variantWithString("0"));

		dataParam = arrParam.add();
		dataParam.setName("afindtype");
		dataParam.setValue(VariantType.variantWithString("1"));

		dataParam = arrParam.add();
		dataParam.setName("akeystr");
		dataParam.setValue(VariantType.variantWithString(arrBarCode[1]));

		dataParam = arrParam.add();
		dataParam.setName("akeytype");
		dataParam.setValue(VariantType.variantWithString(arrBarCode[0]));

		dataParam = arrParam.add();
		dataParam.setName("awhere");
		dataParam.setValue(VariantType.variantWithString(""));

		dataParam = arrParam.add();
		dataParam.setName("abeginorder");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));

		dataParam = arrParam.add();
		dataParam.setName("afirstcount");
		// Asks for the first page only, starting at 0 with up to 100 rows.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(100)));

		dataParam = arrParam.add();
		dataParam.setName("aclientid");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(((Long) getValue(drBill, "CLIENTID", 0L)).longValue())));

		dataParam = arrParam.add();
		dataParam.setName("abilltype");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBillType)));

		dataParam = arrParam.add();
		dataParam.setName("aclitrackprice");
		dataParam.setValue(VariantType.variantWithString(String.valueOf("1")));

		tri.setParameters(arrParam);

		// The wait dialog is dismissed in the success path below before the result is shown.
		mWaitDialog.waitDlg2("正在查询..");
		pAppDataAccess.GetDataAdapter_SD().fillAsync(dtGoods, tri,
				new FillRequestTask.Callback() {

					@Override
					public void completed(FillRequestTask task, Object state) {
						if (!task.isFailed() && !task.isCancelled()) {
							// The result is applied with runOnUiThread because it updates toasts,
							// dialogs, the adapter and the save state.
							runOnUiThread(new Runnable() {
								public void run() {
									// 刷新UI
									mWaitDialog.dlgDimss();

									DataRowCollection dataRows = dtGoods.getRows();
									// Zero matches gives a short notice, one match is added to the
									// bill, and more than one opens the picker.
									if (dataRows.getCount() == 0) {
										Toast.makeText(mContext, "没找到符合条件的商品", Toast.LENGTH_SHORT).show();
									} else if (dataRows.getCount() == 1) {
										DataRow drGoods = dataRows.getRow(0);

										// A single match marked ISSTOP = 1 is refused, and the
										// bill is left unchanged.
										if (getValue(drGoods, "ISSTOP", (short) 0).equals((short) 1)) {
											ShowDialog.showMsgDlg(mContext, "当前检索到的商品已停用，不能开单！");
											return;
										} else {
											boolean have = false;
											// If a line with the same GOODSID exists, its NUM
											// grows by the scanned quantity: NUM 2 with a quantity
											// part of "3" becomes 5. Only the first such line is
											// changed.
											for (int i = 0; i < dvDetail.getCount(); i++) {
												DataRow row = dvDetail.getRow(i);
												if (!row.getField("GOODSID").equals(drGoods.getField("GOODSID"))) {
													continue;
												}
												row.setField("NUM", (Double) row.getField("NUM") + Double.valueOf(arrBarCode[4]));
												// refreshField runs first and clientFormual after
												// it, so fields that depend on NUM are worked out
												// again from the new quantity.
												refreshField(row, wiBillType, "NUM");
												clientFormual(row);
												have = true;
												break;
											}
											
											if (!have) {
												// A new line gets defaults, then the goods data, and
												// then any non-empty batch, EXT6 or quantity parts
												// from the barcode override those values.
												DataRow drRow = dtDetail.addNewRow();

												initDetailOnNewRow(drRow);

												getSelGoodsData(drRow, dtGoods.getRows().getRow(0));
												if (!arrBarCode[2].equals("")) {
													drRow.setField("BATCHNUM", arrBarCode[2]);
												}
												if (!arrBarCode[3].equals("")) {
													drRow.setField("EXT6", arrBarCode[3]);
												}
												if (!arrBarCode[4].equals("")) {
													// If the quantity part does not parse, the exception
													// is swallowed and the line keeps the NUM set by
													// getSelGoodsData.
													try {
														drRow.setField("NUM", Double.valueOf(arrBarCode[4]));
														refreshField(drRow, wiBillType, "NUM");
														clientFormual(drRow);
													} catch (Exception E) {}
												}
											}
											// Runs after both a merge and an add: it refreshes the
											// list, enables saving and recomputes the bill totals.
											adtDetail.refreshItem();
											adtDetail.notifyDataSetChanged();
											setSaveEnable(true);
											sumBillMoney();
										}
									} else {
										// The picker gets the store, bill type, client, raw scan
										// text, key type and default quantity, and reports back
										// under request code 30.
										Intent intent = new Intent(mContext, SelGoodsActivity.class);
										intent.putExtra("stoid", (long) getValue(drBill, "DESTSTOID", 0L));
										intent.putExtra("billtype", wiBillType);
										intent.putExtra("clientid", (long) getValue(drBill, "CLIENTID", 0L));
										intent.putExtra("barcodetext", scanCode);
										intent.putExtra("keytype", arrBarCode[0]);
										intent.putExtra("defnum", arrBarCode[4]);
										startActivityForResult(intent, 30);
									}
								}
							});
						} else {
							// A failed or cancelled lookup goes to connectError and does not
							// change the bill.
							connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
						}
					}
				}).execute();

	}
	
	/**
	 * Nothing in this method opens the wait dialog that both paths dismiss.
	 */
	private void checkNoAuditBill() {
		final DataTable dtAuditTiemBill = new DataTable("get_bill_noaudit");
		TableRequestInfo tri = new TableRequestInfo();
		tri.setMaxRecords(-1);
		tri.setIncludeSchema(true);
		
		DataParameterArray arrParam = new DataParameterArray();
		DataParameter dataParam = arrParam.add();
		dataParam.setName("astoid");
		// The store id is sent as text made from the DESTSTOID field, and the date as BILLDATE
		// formatted by mTimeFormat2.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(drBill.getField("DESTSTOID"))));
		
		dataParam = arrParam.add();
		dataParam.setName("abilldate");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(mTimeFormat2.format(drBill.getField("BILLDATE")))));
		
		dataParam = arrParam.add();
		dataParam.setName("aflag");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
		
		tri.setParameters(arrParam);	
		
		pAppDataAccess.GetDataAdapter_FD().fillAsync(dtAuditTiemBill, tri, new FillRequestTask.Callback() {
			@Override
			public void completed(FillRequestTask fillRequestTask, Object state) {
				if (!fillRequestTask.isFailed() && !fillRequestTask.isCancelled()) {
					runOnUiThread(new Runnable() {
						public void run() {
							// 刷新UI
							mWaitDialog.dlgDimss();
							
							// An empty result lets the audit go ahead; otherwise NoAuditBillDlg
							// lists the unaudited bills and no audit starts.
							if (dtAuditTiemBill.getRows().getCount() == 0) {
								checkAndAudit(2);
							} else {
								new NoAuditBillDlg(mContext, new DataTableView(dtAuditTiemBill));
							}							
						}
					});
				} else {
					// A failed or cancelled query only shows a retry notice, and the audit does
					// not start.
					runOnUiThread(new Runnable() {
						public void run() {
							// 刷新UI
							mWaitDialog.dlgDimss();
							
							Toast.makeText(mContext, "检查未审核的单据 异常，请重新再试。", Toast.LENGTH_SHORT).show();
						}
					});					
				}
			}
		}).execute();
	}
	
	//数据检查
	private boolean checkData() {
		// true means a problem was found and a message shown; false means the bill passed every
		// check.
		boolean result = false;
		for (RowItemView rv : wListRowItemView) {
			// A view whose isNotNull() returns true is reported as an empty required field.
			if (rv.isNotNull()) {
				ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
				result = true;
				break;
			}
			
			String strFieldName = rv.getFieldName();
			
			// A missing client is allowed only for bill types 11, 12 and 18; for those types
			// continue goes on to the next view.
			if (strFieldName.equals("CLIENTNAME")) {
				if ((long) getValue(drBill, "CLIENTID", 0L) == 0L) {
					if(Arrays.asList(new Integer[]{11, 12, 18}).contains(wiBillType)) {
						continue;	
					}
					ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
					result = true;
					break;
				}
			} else if (strFieldName.equals("DESTSTONAME")) {
				// The empty-string default makes a missing DESTSTOID count as empty.
				if (getValue(drBill, "DESTSTOID", "").toString().equals("")) {
					ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
					result = true;
					break;
				}
			} else if (strFieldName.equals("BUSIUSERNAME")) {
				// A salesman is required only when wbNeedBusiuser is set and the type is 1, 2, 5,
				// 6, 7 or 8.
				if ((long) getValue(drBill, "BUSIUSERID", 0L) == 0L && wbNeedBusiuser==true) {
					if (Arrays.asList(new Integer[]{1, 2, 5, 6, 7, 8}).contains(wiBillType)) {
						ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
						result = true;
						break;
					}
				}
			} else if (strFieldName.equals("CLIENTNAME2")) {
				// 判断客户2
				if ((double) getValue(drBill, "OTHEROUGHTMONEY", 0.0D) != 0.0D) {
					// For types 5 and 6, a second client is required only when OTHEROUGHTMONEY is
					// nonzero.
					if ((long) getValue(drBill, "CLIENTID2", 0L) == 0L) {
						if (Arrays.asList(new Integer[]{5, 6}).contains(wiBillType)) {
							ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
							result = true;
							break;
						}
					}
				}
			} else if (strFieldName.equals("CARRYMONEY")) {
				// Type 12 always needs EXPRESSID when CARRYMONEY is nonzero; types 5 and 6 need it
				// only without wbMultiExpress.
				if (wiBillType == 12) {
					if ((double)getValue(drBill, "CARRYMONEY", 0.0D) != 0 && (long)getValue(drBill, "EXPRESSID", 0L) ==0) {
						ShowDialog.showMsgDlg(mContext, rv.getName() + "不为0，请输入物流快递公司！");
						result = true;
						break;
					}
				} else {
					if (Arrays.asList(new Integer[]{5, 6}).contains(wiBillType)) {
						if (!wbMultiExpress) {
							if ((double)getValue(drBill, "CARRYMONEY", 0D) != 0 && (long)getValue(drBill, "EXPRESSID", 0L) ==0) {
								ShowDialog.showMsgDlg(mContext, rv.getName() + "不为0，请输入物流快递公司！");
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		
		// The whole-bill rules below run only while no earlier check has failed, so at most one
		// message is shown.
		if (!result) {
			if (Arrays.asList(new Integer[]{1, 2}).contains(wiBillType)) {
				if (wbNeedPlanDate == true && drBill.getField("PLANDATE") == null) {
					ShowDialog.showMsgDlg(mContext, "交货日期不能为空！");
					result = true;
				}
			}
		}
		
		if (!result) {
			// Types 1 to 8 need a client; odd types name it supplier and even types name it
			// customer, so type 3 shows the supplier message.
			if ((long)getValue(drBill, "CLIENTID", 0L) == 0 && Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8}).contains(wiBillType)) {
				if (Arrays.asList(new Integer[]{1, 3, 5, 7}).contains(wiBillType)) {
					ShowDialog.showMsgDlg(mContext, "供应商不能为空！");
				} else {
					ShowDialog.showMsgDlg(mContext, "客户不能为空！");
				}
				result = true;
			}
		}
		
		if (!result) {
			if ((long)getValue(drBill, "BUSIUSERID", 0L) == 0 && wbNeedBusiuser==true && Arrays.asList(new Integer[]{1, 2, 5, 6, 7, 8}).contains(wiBillType)) {
				// Types 1, 5 and 7 use the handler message; types 2, 6 and 8 use the salesman
				// message.
				if (Arrays.asList(new Integer[]{1, 5, 7}).contains(wiBillType)) {
					ShowDialog.showMsgDlg(mContext, "经手人不能为空！");
				} else {
					ShowDialog.showMsgDlg(mContext, "业务员不能为空！");
				}
				result = true;
			}
		}
		
		//判断仓库
		if (!result) {
			// The warehouse check is skipped entirely when psAppName is "IMS".
			if (!PubVarDefine.psAppName.equals("IMS")) {
				if (!wbOrder || Arrays.asList(new Integer[]{1, 2}).contains(wiBillType)) {
					// The "0" default makes a missing DESTSTOID fail the same way as a zero id.
					if (getValue(drBill, "DESTSTOID", "0").toString().equals("0")) {
						ShowDialog.showMsgDlg(mContext, "仓库不能为空！");
						result = true;
					}
				}
			}
		}
		
		//判断机构
		if (!result) {
			// Only type 29 requires DESTGROUPID.
			if (wiBillType == 29) {
				if ((long)getValue(drBill, "DESTGROUPID", 0L) == 0) {
					ShowDialog.showMsgDlg(mContext, "请配机构不能为空！");
					result = true;
				}
			}
		}
		
		//判断代收货款金额
		if (!result) {
			if (Arrays.asList(new Integer[]{5, 6}).contains(wiBillType)) {
				// For types 5 and 6, a nonzero AGENTMONEY requires EXPRESSID.
				if ((double)getValue(drBill, "AGENTMONEY", 0D) != 0 && (long)getValue(drBill, "EXPRESSID", 0L) ==0) {
					ShowDialog.showMsgDlg(mContext, "代收代付金额不为0，请输入物流快递公司！");
					result = true;
				}
			}
		}
		
		//判断调拨方式
		if (!result) {
			// Types 15 and 32 require a MOVETYPE.
			if (Arrays.asList(new Integer[]{15, 32}).contains(wiBillType)) {
				if (getValue(drBill, "MOVETYPE", "").toString().equals("")) {
					ShowDialog.showMsgDlg(mContext, "调拨方式不能为空，请输入！");
					result = true;
				}
			}
		}
		
		//判断收款或付款账户
		if (!result) {
			// A nonzero PAYMONEY needs a PAYACCOUNT, whatever the bill type.
			if (getValue(drBill, "PAYACCOUNT", "").toString().equals("")) {
				if ((double)getValue(drBill, "PAYMONEY", 0D) != 0D) {
					ShowDialog.showMsgDlg(mContext, "收款或付款账户有误，请重新输入！");
					result = true;
				}
			}
		}
		
		//检查业务类型
		if (!result) {
			// Types 24, 25 and 36 require a BUSITYPEID.
			if (Arrays.asList(new Integer[]{24, 25, 36}).contains(wiBillType)) {
				if ((long)getValue(drBill, "BUSITYPEID", 0L) == 0L) {
					ShowDialog.showMsgDlg(mContext, "业务类型不能为空，请输入！");
					result = true;
				}
			}
		}
		
		//判断往来机构
		if (!result) {	
			// For type 2, a missing DESTGROUPID is filled from the current user id instead of
			// failing, so a passing check can still change drBill.
			if (wiBillType == 2) {
				if ((long)getValue(drBill, "DESTGROUPID", 0L) == 0) {					
					drBill.setField("DESTGROUPID", Long.valueOf(pAppDataAccess.fUseritem.getValue().getUserId().intValue()));					
				}
			}
		}		
		return result;
	}
}
