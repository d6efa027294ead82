/*
 * Shows the income and expense category list ("收支类别") in a selection dialog built on BaseDialog.
 * getData fills the "subjecttypeitem" table asynchronously. On success it wraps the table in a
 * DataTableView, narrows the rows on the UI thread, then calls initAdapter to bind the view to the
 * list. A failed or cancelled fill only closes the wait dialog and shows a connection error toast.
 * dtTable, dtvTable, wRootId, wListID, wAdapter and wListView are shared with BaseDialog.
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
import com.bravafen.yatapp.tool.Utils;

//收支类别窗口
public class SubjectTypeDlg extends BaseDialog {
    public SubjectTypeDlg(Context context, GetData getData) {
        super(context, "收支类别", getData);
    }

    @Override
    protected void getData() {
        // A new table is created on every call, so rows from an earlier load are dropped; dtvTable
        // is rebuilt only once a fill succeeds.
        dtTable = new DataTable("subjecttypeitem");
        AppDataAccess.getInstance().GetDataAdapter_BD().fillAsync(dtTable, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask task, Object successfulActionResult) {
                // Any change to views is posted through runOnUiThread, so mContext must be an
                // Activity or the cast throws ClassCastException.
                if (!(task.isFailed() || task.isCancelled())) {
                    dtvTable = new DataTableView(dtTable);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no rows the adapter is still bound, so the list shows empty
                            // rather than keeping old content.
                            if (dtvTable.getCount() == 0) {
                                mWaitDialog.dlgDimss();
                                Utils.showShortToast(mContext, "收支类别为空，请联系管理员维护。");
                                initAdapter();
                            } else {
                                // When pbPriSubjectType is set, only rows whose ID appears in
                                // pListSubjectTypeID stay visible, and the root handling below is
                                // skipped.
                                if (PubVarDefine.pbPriSubjectType) {
                                    dtvTable.setFilter(new DataTableView.Filter() {
                                        @Override
                                        public boolean evaluate(DataRow dr) {
                                            return AppDataAccess.getInstance().pListSubjectTypeID.contains(dr.getField("ID"));
                                        }
                                    });
                                } else {
                                    // Otherwise the first row becomes the root: its ID is stored
                                    // in wRootId and pushed onto wListID before the inherited
                                    // setFilter narrows the view to it.
                                    DataRow dr = dtvTable.getRow(0);
                                    // The ID field must hold a Long, or this cast throws
                                    // ClassCastException.
                                    wRootId = (Long) dr.getField("ID");
                                    wListID.add(wRootId);
                                    setFilter(wRootId);
                                }
                                // The adapter is bound before the wait dialog closes, so the list
                                // is filled by the time it can be seen.
                                initAdapter();
                                mWaitDialog.dlgDimss();
                            }
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).execute();
    }

    @Override
    protected void initAdapter() {
        wAdapter = new TableListAdapter(mContext, dtvTable) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused as is and only its text is reset, so each row must
                // set every visible field here.
                if (convertView == null) {
                    convertView = LayoutInflater.from(fContext).inflate(R.layout.dlg_selectdb_item, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
                // A row without SUBJECTTYPENAME shows "" because that is the fallback value passed
                // in.
                tv.setText(getRowValueAsString(fTableView.getRow(position), "SUBJECTTYPENAME", ""));
                return convertView;
            }
        };
        wListView.setAdapter(wAdapter);
    }
}
