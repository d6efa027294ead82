/*
 * Lists the bill types the current user's role may use and lets the user pick one. getData first
 * asks the service asynchronously for the role's allowed type IDs as a comma-separated string.
 * getData_BillType then fills the bill type table and wraps it in a view filtered to those IDs.
 * Only after the fill succeeds are the adapter built and the wait dialog closed, on the UI thread.
 * Either failure path closes the wait dialog with a connection error toast instead.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;

import java.util.Arrays;

/**
 * 单据种类选择对话框
 */
public class BillTypeDialog extends BaseDialogSingle {

	/**
	 * Passes the fixed title to the base dialog.
	 */
	public BillTypeDialog(Context context, GetData getdata) {
		
		super(context, getdata, "选择单据类别");
	}

	@Override
	protected void getData(){
		
		AppDataAccess.getInstance().GetBDService().beginGetBillTypeList(
				AppDataAccess.getInstance().fUseritem.getValue().getRoleId(), PubVarDefine.psUserRoleCode, true,  
				new  AsyncRequest.IAsyncRequestCallback()
                { 
                     public void completed(AsyncRequest ar) 
                     {
                    	 // The service returns the ID list through this out parameter rather than
                    	 // as a return value.
                    	 ReferenceType<String> strMessage=new ReferenceType<String>(); 
                    	 AppDataAccess.getInstance().GetBDService().endGetBillTypeList(strMessage, ar);
             			 String strBillType = strMessage.getValue().toString();
             			 // An empty list becomes "0", so the filter later keeps only rows whose ID
             			 // is 0.
             			 if (strBillType.equals("")) {
             				strBillType = "0";
             			 }
             			 
             			 getData_BillType(strBillType);
                     }
                     
                     // The toast and dismissal are posted through the Activity's UI thread, which
                     // requires wContext to be an Activity.
                     public void failed(AsyncRequest ar, final Exception e)
                     {
                    	 ((Activity) wContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mWaitDialog.dlgDimss();
								Toast.makeText(wContext,
										"连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",
										Toast.LENGTH_SHORT).show();
								
							}
                    		 
                    	 });
                    	 
                     }
                });
	}
	
	private void getData_BillType(final String typeList){
		dtTable = new DataTable("billtypeitem");
		FillRequestTask fr = AppDataAccess.getInstance().GetDataAdapter_BD().fillAsync(this.dtTable, new FillRequestTask.Callback() {
            public void completed(FillRequestTask sender, Object userData){
                if (sender.isFailed() || sender.isCancelled()) {
                	((Activity) wContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWaitDialog.dlgDimss();
							Toast.makeText(wContext,
									"连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",
									Toast.LENGTH_SHORT).show();
							
						}
                		 
                	 });
                } else {
                	
                	dtvTable = new DataTableView(dtTable);
                	// The filter compares whole strings, so "1,5,12" keeps the row with ID 5 but
                	// not the one with ID 51.
                	final String[] arrType = typeList.split(",");
        			dtvTable.setFilter(new DataTableView.Filter() {
    				public boolean evaluate(DataRow dr) {
    						return Arrays.asList(arrType).contains(
    								dr.getField("ID").toString());
    					}
    				});
                	
        			((Activity) wContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
		                	// The adapter is created only here, after dtvTable has been set,
		                	// because the list rows read from it.
		                	initAdapter();
		                	mWaitDialog.dlgDimss();
		                	
						}
	                });
                	
                }
            }
		});
		fr.execute();
	}
	
	@Override
	protected void initAdapter() {
		wAdapter = new TableListAdapter(wContext, dtvTable) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row view only when no recycled one is passed in; each row shows
				// BILLNAME, or an empty string.
				if (convertView == null) {
					convertView = LayoutInflater.from(fContext).inflate(
							R.layout.dlg_selectdb_item, null);
				}
				DataRow dr = fTableView.getRow(position);
				TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
				tv.setText(this.getRowValueAsString(dr, "BILLNAME", ""));
				
				return convertView;
			}
		};
		wListView.setAdapter(wAdapter);
		
	}
	
}
