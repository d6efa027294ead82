/*
 * Picks one entry of a given category from the dataitem table. The title passed in is both the
 * dialog heading and the DATATYPE value used as the server-side filter. Rows load asynchronously
 * and are then shown by their DATA2 text; a click returns the whole row through GetData.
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
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;

/**
 * 选择基础数据（dataitem）中某一类别（DATATYPE，如“核算项目”）的一项，返回该行（名称为 DATA2）
 */
public class SelDataDialog extends BaseDialogSingle {

    public SelDataDialog(Context context, String dataType, GetData getdata) {
        // Uses the three-argument base constructor, which shows the dialog and starts getData at
        // once.
        super(context, getdata, dataType);
    }

    @Override
    protected void getData() {
        dtTable = new DataTable("dataitem");
        // The filter compares the D.DATATYPE field with the dialog title, so titles must match the
        // stored category names exactly.
        WhereExpression dw = new BinaryExpression(new FieldExpression("D.DATATYPE"),
                new ConstantExpression(wsTitle, DataType.String), BinaryOperator.Equal);
        // The callback may arrive off the UI thread, so all view work is posted back to it below.
        AppDataAccess.getInstance().GetDataAdapter_BD().fillAsync(dtTable, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(final FillRequestTask task, Object o) {
                ((Activity) wContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWaitDialog.dlgDimss();
                        // On failure the list stays empty and the dialog stays open, so Clear or
                        // Dismiss remain usable.
                        if (task.isFailed() || task.isCancelled()) {
                            Toast.makeText(wContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The view is created only after a successful fill, so onRowClick has
                            // rows to read.
                            dtvTable = new DataTableView(dtTable);
                            initAdapter();
                        }
                    }
                });
            }
        }).execute();
    }

    @Override
    protected void initAdapter() {
        wAdapter = new TableListAdapter(wContext, dtvTable) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(fContext).inflate(R.layout.dlg_selectdb_item, null);
                }
                DataRow dr = fTableView.getRow(position);
                ((TextView) convertView.findViewById(R.id.tv_item)).setText(getRowValueAsString(dr, "DATA2", ""));
                return convertView;
            }
        };
        wListView.setAdapter(wAdapter);
    }
}
