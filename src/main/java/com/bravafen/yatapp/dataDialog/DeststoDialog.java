/*
 * Lets the user pick a storage from the storage table, which is fetched asynchronously. On success
 * getData wraps the table in a view and builds the adapter and closes the wait dialog on the UI
 * thread. For non-ADMIN users, when PubVarDefine.pbPriSto is set, that view keeps only storages
 * whose ID is in AppDataAccess.pListSotID. A failed or cancelled fill closes the wait dialog and
 * shows a connection error toast.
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
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.utils.PubDbFunc;

/**
 * 选择仓库对话框
 */
public class DeststoDialog extends BaseDialogSingle {
	
	/**
	 * Read from the parameter table's "启用仓库权限" entry, with false passed as the default.
	 */
	boolean wbUseStoRight;

	/**
	 * StoID is forwarded to the base dialog together with the title.
	 */
	public DeststoDialog(Context context, GetData getdata, int StoID) {
		super(context, getdata, "选择仓库", StoID);
	}
	
	@Override
	protected void getData(){
		dtTable = new DataTable("storageitem");
		wbUseStoRight = PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam,	"启用仓库权限", false);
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
                }else {
                   	dtvTable = new DataTableView(dtTable);
                   	
    				if((!PubVarDefine.psUserRoleCode.equals("ADMIN"))&&(PubVarDefine.pbPriSto)){
    					dtvTable.setFilter(new DataTableView.Filter() {
    								public boolean evaluate(DataRow dr){
                                        // The ID is cast to Long, so membership is checked with a
                                        // boxed Long value.
                                        long wlStoId = (Long) getValue(dr,"ID",0L);
                                    	return AppDataAccess.getInstance().pListSotID.contains(wlStoId);
                                    	
                                    }
                        });
                    }
    				
                	((Activity) wContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
                	
							// The adapter is built here, on the UI thread, rather than directly in
							// the fill callback.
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
				// STONAME, or an empty string.
				if (convertView == null) {
					convertView = LayoutInflater.from(fContext).inflate(
							R.layout.dlg_selectdb_item, null);
				}
				DataRow dr = fTableView.getRow(position);
				TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
				tv.setText(this.getRowValueAsString(dr, "STONAME", ""));
				return convertView;
			}
		};
		wListView.setAdapter(wAdapter);
	}
	
}
