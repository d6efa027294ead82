/*
 * Lists the attachment file names of one bill. onCreate reads the bill id and type from the
 * intent, and getData fills a "billattach" table filtered on both. When the fill completes, the
 * runnable given to fillCallback shows the empty text if there are zero rows and sets an adapter
 * that shows each row's FILENAME.
 */
package com.bravafen.yatapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseDataActivity;

/**
 * 单据附件：列出单据（wiBillId、wiBillType）的附件文件。只查看，不返回结果
 */
public class AttachListActivity extends BaseDataActivity {

    private ListView lvAttach;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_list);

        initToolbar("附件");

        lvAttach = (ListView) findViewById(R.id.listview);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        // Missing extras default to 0, which filters on id 0 and type 0.
        getData(getIntent().getLongExtra("wiBillId", 0), getIntent().getIntExtra("wiBillType", 0));
    }

    private void getData(long billId, int billType) {
        final DataTable dtAttach = new DataTable("billattach");
        // The two equality tests are joined with And below, so a row must match both BILLID and
        // BILLTYPE.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(billId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("BILLTYPE"), new ConstantExpression(billType, DataType.Integer), BinaryOperator.Equal);
        mWaitDialog.waitDlg2(getString(R.string.loading));
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtAttach, new BinaryExpression(dw1, dw2, BinaryOperator.And), fillCallback(new Runnable() {
            @Override
            public void run() {
                tvEmpty.setVisibility(dtAttach.getRows().getCount() == 0 ? View.VISIBLE : View.GONE);
                // The adapter wraps a DataTableView over the filled table, so list positions map
                // to its rows.
                lvAttach.setAdapter(new TableListAdapter(mContext, new DataTableView(dtAttach)) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A recycled row view is reused, and a new one is inflated only when none
                        // is given.
                        if (convertView == null)
                            convertView = fInflater.inflate(R.layout.dlg_selectdb_item, null);
                        DataRow dr = fTableView.getRow(position);
                        ((TextView) convertView.findViewById(R.id.tv_item)).setText(getRowValueAsString(dr, "FILENAME", ""));
                        return convertView;
                    }
                });
            }
        })).execute();
    }
}
