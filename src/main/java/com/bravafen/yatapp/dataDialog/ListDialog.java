/*
 * Shows the goods already picked, with name and quantity, and lets the user remove one or all. The
 * dialog works on the caller's own list object. A delete sends that row to GetData and redraws, so
 * the caller must remove it from the list. Clear empties the list itself, sends null and closes.
 * The dialog is built in the constructor but appears only when show is called.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.widgets.WorkDialog;

import java.util.List;

/**
 * 已选商品列表：删除一项时调用 getDataRow(该行)，由调用方移出列表；清空时清空列表后调用 getDataRow(null)
 */
public class ListDialog {
    private Context mContext;
    private List<DataRow> mListRow;
    private GetData mGetData;
    private Dialog mDialog;
    private BaseAdapter mAdapter;

    /**
     * The list is kept by reference, so changes made here or by the caller are shared.
     */
    public ListDialog(Context context, List<DataRow> listRow, GetData getData) {
        mContext = context;
        mListRow = listRow;
        mGetData = getData;
        // Builds the views only; nothing is displayed until show is called.
        initDlg();
    }

    private void initDlg() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_list, null);
        mDialog = WorkDialog.getDlg(mContext, view);
        ((TextView) view.findViewById(R.id.tv_title)).setText("已选择商品");
        ListView listView = (ListView) view.findViewById(R.id.lv_data);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mListRow.size();
            }

            @Override
            public Object getItem(int position) {
                return mListRow.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Rows have no stable ID, so the position is used.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; the delete listener is set again below so it always
                // points at the current row.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_list, parent, false);
                }
                // Final so that the click listener captures the row shown at this position.
                final DataRow row = mListRow.get(position);
                Object name = row.getField("GOODSNAME");
                Object num = row.getField("NUM");
                ((TextView) convertView.findViewById(R.id.name)).setText(name == null ? "" : name.toString());
                ((TextView) convertView.findViewById(R.id.tv_num)).setText(num == null ? "" : num.toString());
                convertView.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGetData.getDataRow(row);
                        // The redraw runs after the callback, so the row is gone from the list
                        // only if the callback removed it.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is emptied here before the callback, so the callback sees an empty list
                // and a null row.
                mListRow.clear();
                mGetData.getDataRow(null);
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }
}
