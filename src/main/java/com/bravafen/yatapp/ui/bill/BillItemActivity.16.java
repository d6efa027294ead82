/*
 * Shows and edits one bill with its list of detail rows, and routes every options-menu and
 * popup-menu choice to an action. These actions include picking a source bill, saving, auditing,
 * modifying, adding, copying, deleting, red-reversing, sharing a screenshot, printing and
 * filtering the detail list. Most of the real work is done by inherited BillBaseActivity methods.
 * The shared state they all rely on is wiBillType, the detail view dvDetail with its adapter, the
 * header row drBill, and btnSave, whose enabled state marks unsaved edits. onCreateOptionsMenu
 * must run before setMenuState, because only it stores mnBill.
 */
package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.dataDialog.EdtDlg;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.dataDialog.StockNum;
import com.bravafen.yatapp.ui.AttachListActivity;
import com.bravafen.yatapp.ui.PreBillItemActivity;
import com.bravafen.yatapp.ui.item.GoodsItemActivity;
import com.bravafen.yatapp.ui.sel.SelBillActivity;
import com.bravafen.yatapp.utils.ScreenShoot;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also acts as the PopupMenu listener, so onMenuItemClick serves both the derate menu and the
 * per-row detail popup.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {
	private String strPath;
	private Bitmap prebitmap;
	/**
	 * When greater than zero, onCreateOptionsMenu hides menu group 0.
	 */
	private int wiScan = 0;
	/**
	 * Only "元", "角" and "分" give a derate value in itemAgio1; any other value leaves the derate
	 * field empty.
	 */
	private String wsTrunc="";	//金额截取的位数
	private CustomAdapter adtDetail;
	/**
	 * Row index into the currently filtered dvDetail, not into the underlying table; every popup
	 * action on a detail row reads it.
	 */
	private int wiListViewPos;
	private long wiBillId;
	private int wiBillType;
	private EditText edtDerateMoney;
	private DataTableView dvDetail;
	private DataRow drBill;
	private Menu mnBill;
	private DataTable dtBillRela;	//相关单据
	/**
	 * dtOldDetail and dtTmpDetail are handed to updateTmpDetail when a row is deleted while the
	 * bill is being modified.
	 */
	private DataTable dtOldDetail;
	private DataTable dtTmpDetail;
	/**
	 * Its enabled state is the unsaved-changes flag checked before add, copy and finish.
	 */
	private Button btnSave;
	private boolean wbModify;
	private boolean wbView;
	private boolean wbSaved = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All six source-bill items open SelBillActivity with request code 130, the same code the
		// attachment list uses. "billtype" carries the source type and "billtype2" carries this
		// bill's type.
		switch (item.getItemId()){
			case R.id.itemSelBill2:
				Intent intSelBill2 = new Intent(mContext, SelBillActivity.class);
				intSelBill2.putExtra("billtype", 2);
				intSelBill2.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill2, 130);
				break;
			case R.id.itemSelBill6:
				Intent intSelBill6 = new Intent(mContext, SelBillActivity.class);
				intSelBill6.putExtra("billtype", 6);
				intSelBill6.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill6, 130);
				break;
			case R.id.itemSelBill8:
				Intent intSelBill8 = new Intent(mContext, SelBillActivity.class);
				intSelBill8.putExtra("billtype", 8);
				intSelBill8.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill8, 130);
				break;
			case R.id.itemSelBill1:
				Intent intSelBill1 = new Intent(mContext, SelBillActivity.class);
				intSelBill1.putExtra("billtype", 1);
				intSelBill1.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill1, 130);
				break;
			case R.id.itemSelBill5:	
				Intent intSelBill5 = new Intent(mContext, SelBillActivity.class);
				intSelBill5.putExtra("billtype", 5);
				intSelBill5.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill5, 130);
				break;
			case R.id.itemSelBill7:
				Intent intSelBill7 = new Intent(mContext, SelBillActivity.class);
				intSelBill7.putExtra("billtype", 7);
				intSelBill7.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill7, 130);
				break;
			case R.id.itemSave:
				saveData(1);
				break;
			case R.id.itemAudit:
				auditBill(null);
				break;
			case R.id.itemModify:	//修改
				modifyBill();
				break;
			case R.id.itemAdd:
				// Asks for confirmation only while save is still enabled. Add and copy differ only
				// in the first argument to newBill.
				if (btnSave.isEnabled()){
					ShowDialog.showSelDlg(mContext, "当前单据还未保存，确定新增单据吗？", new ShowDialog.DiaListener() {
						@Override
						public void diaSure() {
							newBill(false, true);
						}
					});
				}else{
					newBill(false, true);
				}
				break;
			case R.id.itemCopy:
				if (btnSave.isEnabled()){
					ShowDialog.showSelDlg(mContext, "当前单据还未保存，确定要复制新增单据吗？", new ShowDialog.DiaListener() {
						@Override
						public void diaSure() {
							newBill(true, true);					
						}
					});
				}else{
					newBill(true, true);					
				}
				break;
			case R.id.itemDel:	//删除
				ShowDialog.showSelDlg(mContext, "确定删除当前单据吗？", new ShowDialog.DiaListener() {
					@Override
					public void diaSure() {
						// When psAppName is "IMS", bill types 6 and 8 are deleted through delIms;
						// every other bill goes through chkBillState(4), and red reversal uses
						// chkBillState(3).
						if (PubVarDefine.psAppName.equals("IMS") &&
								(wiBillType == 6 || wiBillType == 8)){
							delIms();
						}else{
							chkBillState(4);
						}
					}
				});
				break;
			case R.id.itemRed:
				ShowDialog.showSelDlg(mContext, "确定红冲当前单据吗？", new ShowDialog.DiaListener() {
					@Override
					public void diaSure() {
						chkBillState(3);
					}
				});
				break;
			case R.id.itemShare:
				mWaitDialog.waitDlg("请稍等");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					StatFs sf = new StatFs(path.getPath());
					long blockSize = sf.getBlockSize();
					long availCount = sf.getAvailableBlocks();
					// Free space in KB. For example, a 4096-byte block size with 2 free blocks
					// gives 8192/1024 = 8, which is under 10, so the toast is shown.
					if(availCount * blockSize / 1024 < 10){
						Toast.makeText(mContext,"SD卡空间不足",Toast.LENGTH_SHORT).show();
					}else{
						LinearLayout mView = (LinearLayout) findViewById(R.id.test_ll);
						// Both views are captured here on the UI thread; only merging, encoding
						// and saving run on the pool thread.
						final Bitmap bitmap1 = ScreenShoot.shotScrollView((ScrollView) findViewById(R.id.test_sl));
						final Bitmap bitmap2 = ScreenShoot.shotLinear(mView);
						ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
						cachedThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								prebitmap = ScreenShoot.mergeBitmap_TB(bitmap1, bitmap2, true);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();  
								// The merged image is encoded to PNG and decoded back into a new
								// bitmap, which is what gets saved. PNG is lossless, so the
								// quality value 100 has no effect.
								prebitmap.compress( Bitmap.CompressFormat.PNG, 100, baos);

								byte[] bitmapByte =  baos.toByteArray();
								Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
								try {
									// If saving throws, strPath keeps its earlier value and the
									// preview still opens with it.
									strPath = ScreenShoot.saveBitmap(bitmap);
								} catch (IOException e) {
									e.printStackTrace();
								}
								// Returns to the UI thread to close the wait dialog and start the
								// preview with the saved path.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(BillItemActivity.this, PreBillItemActivity.class);
										intent.putExtra("bitmap", strPath );
										mWaitDialog.dlgDimss();
										startActivity(intent);
									}
								});
							}
						});
					}
				}else{
					Toast.makeText(mContext,"SD卡异常",Toast.LENGTH_SHORT).show();
				}
				break;
			// The itemState and itemState2 items send the same codes. onCreateOptionsMenu shows
			// only the first set for type 6 and only the second set for type 8.
			case R.id.itemState_1:
				setImsState2(1);
				break;
			case R.id.itemState_2:
				setImsState2(2);
				break;
			case R.id.itemState_4:
				setImsState2(4);
				break;
			case R.id.itemState2_1:
				setImsState2(1);
				break;
			case R.id.itemState2_2:
				setImsState2(2);
				break;
			case R.id.itemShowAll:
				// A null filter shows every row. Each filter case then refreshes the adapter and
				// recounts through setGoodsCount.
				dvDetail.setFilter(null);
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowEarn:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						// Rows with no NUM3 are excluded before any comparison. A missing STOCKNUM
						// counts as 0, so NUM3 = 3 with no STOCKNUM passes.
						return dataRow.getField("NUM3")!=null&&(double) getValue(dataRow, "NUM3", 0)>(double) getValue(dataRow, "STOCKNUM", 0);
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowDeficit:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						return dataRow.getField("NUM3")!=null&&(double) getValue(dataRow, "NUM3", 0)<(double) getValue(dataRow, "STOCKNUM", 0);
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowNot:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						// Compares the raw field objects with equals rather than by number, so a
						// match needs equal values of the same boxed type.
						return (dataRow.getField("NUM3")==null)?false:dataRow.getField("NUM3").equals(dataRow.getField("STOCKNUM"));
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowCheck:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						return dataRow.getField("NUM3")!=null;
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowNotCheck:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						return dataRow.getField("NUM3")==null;
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemattach:
				Intent intent = new Intent(mContext, AttachListActivity.class);
				intent.putExtra("wiBillId", wiBillId);
				intent.putExtra("wiBillType", wiBillType);
				startActivityForResult(intent, 130);
				break;
			case R.id.itemCloudPrint:
				setCloudPrint2(".jpg", false);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_billitem, menu);
		mnBill = menu;

		// Scan mode hides the whole group 0 of the inflated menu.
		if (wiScan > 0){
			mnBill.setGroupVisible(0, false);
		}

		// For "IMS", types 6 and 8 get retitled items and the state submenu. Other apps only
		// reveal the source-bill items that match the bill type.
		if (PubVarDefine.psAppName.equals("IMS")){
			if (wiBillType == 6 || wiBillType == 8){
				mnBill.findItem(R.id.itemModify).setTitle("修改单据");
				mnBill.findItem(R.id.itemAudit).setVisible(false);
				mnBill.findItem(R.id.itemSave).setTitle("确认开单");

				mnBill.findItem(R.id.itemSetState2).setVisible(true);

				mnBill.findItem(R.id.itemSelBill2).setTitle("订单");
				mnBill.findItem(R.id.itemSelBill8).setTitle("退货单");
				mnBill.findItem(R.id.itemSelBill6).setTitle("送货单");
				if (wiBillType == 6){
					mnBill.findItem(R.id.itemState2_1).setVisible(false);
					mnBill.findItem(R.id.itemState2_2).setVisible(false);

					mnBill.findItem(R.id.itemSelBill2).setVisible(true);	//从订单
					mnBill.findItem(R.id.itemSelBill8).setVisible(true);	//从退货单
				}else{						
					mnBill.findItem(R.id.itemState_1).setVisible(false);
					mnBill.findItem(R.id.itemState_2).setVisible(false);
					mnBill.findItem(R.id.itemState_4).setVisible(false);

					mnBill.findItem(R.id.itemSelBill6).setVisible(true);	//从送货单
				}
			}
		}else{
			if (wiBillType == 5){
				mnBill.findItem(R.id.itemSelBill1).setVisible(true);
				mnBill.findItem(R.id.itemSelBill7).setVisible(true);
			}else if (wiBillType == 7){
				mnBill.findItem(R.id.itemSelBill5).setVisible(true);
			}else if (wiBillType == 6){
				mnBill.findItem(R.id.itemSelBill2).setVisible(true);
				mnBill.findItem(R.id.itemSelBill8).setVisible(true);
			}else if (wiBillType == 8){
				mnBill.findItem(R.id.itemSelBill6).setVisible(true);
			}else if (wiBillType == 18){
				mnBill.findItem(R.id.itemCheckStock).setVisible(true);
			}
		}

		// Types 1, 2, 18, 11 and 12 never show the itemSelBill entry.
		if (Arrays.asList(new Integer[]{1,2,18}).contains(wiBillType)){
			mnBill.findItem(R.id.itemSelBill).setVisible(false);
		}
		if (Arrays.asList(new Integer[]{11,12}).contains(wiBillType)){
			mnBill.findItem(R.id.itemSelBill).setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Despite the parameter name, this enables or disables the item rather than hiding it. mnBill
	 * must already be set.
	 */
	private void setMenuState(int menunid, boolean bVisible){
		mnBill.findItem(menunid).setEnabled(bVisible);
	}
	
	/**
	 * Deletes every relation row whose DETAILID equals the detail row's ID.
	 */
	public void delRela(final DataRow drRow){
		DataTableView dvBillRela = new DataTableView(dtBillRela);
		dvBillRela.setFilter(new DataTableView.Filter() {
			@Override
			public boolean evaluate(DataRow row) {
				// A missing field reads as 0, so a detail row without an ID matches relation rows
				// without a DETAILID.
				return (long)getValue(row, "DETAILID", 0L) == ((long)getValue(drRow, "ID", 0L));
			}
		});
		// Walks from the last index down, so a deletion that drops a row from the view does not
		// shift the rows still to be visited.
		for (int i=dvBillRela.getCount()-1;i>-1;i--){
			dvBillRela.getRow(i).delete();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			//金额减免
			case R.id.itemAgio1:
				// Uses Double.toString of SUMMONEY, for example "123.45". "元" takes everything
				// from the units digit on ("3.45"), "角" gives "0" + ".45" = "0.45", and "分" gives
				// 0.0 + "5" = "0.05". With only one decimal, as in "123.4", "分" falls back to "0".
				String moeny = getValue(drBill, "SUMMONEY", 0.0).toString();
				String dearte = "";
				if(wsTrunc.equals("元")){
					if(moeny.contains(".")){
						dearte=moeny.substring(moeny.indexOf(".")-1);
					}else{
						dearte=moeny.substring(moeny.length()-1);
					}
				}else if(wsTrunc.equals("角")){
					if(moeny.indexOf(".")+1<moeny.length()){
						dearte="0"+ moeny.substring(moeny.indexOf("."));
					}else{
						dearte="0";
					}
				}else if(wsTrunc.equals("分")){
					if(moeny.indexOf(".")+2<moeny.length()){
						dearte=0.0+moeny.substring(moeny.indexOf(".")+2);
					}else{
						dearte="0";
					}
				}
				edtDerateMoney.setText(dearte);
				setOughtMoney();
				break;
			case R.id.itemAgio2:
				new EdtDlg(mContext, new SetText() {

					@Override
					public void setText(String text) {
						try {
							// The input is a percentage to pay. SUMMONEY 200 with "90" gives 200 ×
							// 10 / 100 = 20 as the derate. Non-numeric text throws
							// NumberFormatException, which shows the toast.
							Double dearte =((double) getValue(drBill, "SUMMONEY", 0.0)*(100-Double.valueOf(text))/100);
							edtDerateMoney.setText(""+dearte);
						} catch (Exception e) {
							Toast.makeText(mContext, "输入不符合规范", Toast.LENGTH_SHORT).show();
						}
					}
				}, "请输入折扣");
				break;
			case R.id.itemViewStockNum:
				new StockNum(mContext, dvDetail.getRow(wiListViewPos));
				break;
			case R.id.itemViewGoods:
				Intent intGoods = new Intent(mContext, GoodsItemActivity.class);
				intGoods.putExtra("goodsid", (long)dvDetail.getRow(wiListViewPos).getField("GOODSID"));
				intGoods.putExtra("read", true);
				startActivity(intGoods);
				break;
			case R.id.itemDelDetail:
				// View mode blocks deletion. When modifying types 1 or 2, a row with a nonzero
				// EXECNUM cannot be removed.
				if (!wbView){
					if (wbModify){
						if (wiBillType == 1 || wiBillType == 2){
							DataRow dataRow=dvDetail.getRow(wiListViewPos);
							if((double)getValue(dataRow, "EXECNUM", 0.0)!=0)
							{
								ShowDialog.showMsgDlg(mContext, "该商品已被执行，不能被删除");
								return true;
							}
						}

						// Records the row through updateTmpDetail before it is deleted, so the
						// save step can account for it.
						updateTmpDetail(new DataTableView(dtOldDetail), new DataTableView(dtTmpDetail),
								(long)(getValue(dvDetail.getRow(wiListViewPos), "ID", 0L)));
					}
					// Relation rows go first, because delRela reads the detail row's ID.
					delRela(dvDetail.getRow(wiListViewPos));
					dvDetail.getRow(wiListViewPos).delete();
					adtDetail.refreshItem();
					adtDetail.notifyDataSetChanged();
					sumBillMoney();
					setSaveEnable(true);
				}else{
					Toast.makeText(mContext, "该状态下单据不可修改", Toast.LENGTH_SHORT).show();
				}
				break;
		}
		// Returns false for every item, including the ones it handled.
		return false;
	}

	@Override
	public void finish() {
		// Both branches do the same work: they unlock a bill under modification with lockBill(2,
		// false) and set result 70 after any save. The confirmed path only adds a prompt first.
		if (btnSave.isEnabled()){
			ShowDialog.showSelDlg(mContext, "当前单据还未保存，确定退出吗？", new ShowDialog.DiaListener() {
				@Override
				public void diaSure() {
					if (wbModify){
						lockBill(2, false);
					}

					if (wbSaved){//确保返回结果
						setResult(70);
					}

					// Calls BillItemActivity.super.finish explicitly because a plain finish()
					// inside the listener would re-enter this override and prompt again.
					BillItemActivity.super.finish();
				}
			});
		}else{
			if (wbModify){
				lockBill(2, false);
			}

			if (wbSaved){//确保返回结果
				setResult(70);
			}

			super.finish();
		}
	}
}
