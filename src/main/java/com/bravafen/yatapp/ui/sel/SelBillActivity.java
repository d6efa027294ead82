/*
 * Lets the user pick one approved source bill of the intent's "billtype" and returns it to the
 * caller. onCreate reads both bill types, sets the title and click handler, then starts an
 * asynchronous fill; the list adapter is attached only when the fill finishes. A tap sends back
 * the row's ID with both bill types under resultCode_bill and closes the screen.
 */
package com.bravafen.yatapp.ui.sel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseDataActivity;
import com.bravafen.yatapp.base.BaseListActivity;

import java.util.Arrays;

/**
 * 选单：列出某类已审核的单据（源单），选中后返回 130，带源单ID(billid)、源单类型(billtype)和当前单据类型(billtype2)
 */
public class SelBillActivity extends BaseDataActivity {

    private int wiBillType;   //源单类型
    private int wiBillType2;  //当前单据类型
    private ListView lvBill;
    private TextView tvEmpty;
    private DataTable dtBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_bill);
        // Both types default to 0 when missing; 0 is in none of the lists below, so the title uses
        // the generic name and the fill reads the bill table.
        wiBillType = getIntent().getIntExtra("billtype", 0);
        wiBillType2 = getIntent().getIntExtra("billtype2", 0);

        initToolbar("选择" + getBillName(wiBillType));

        lvBill = (ListView) findViewById(R.id.listview);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        lvBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes straight from the table; the adapter's view is built over the same
                // table with no filter, so positions line up.
                DataRow dr = dtBill.getRows().getRow(position);
                Intent intent = new Intent();
                intent.putExtra("billid", (long) dr.getField("ID"));
                intent.putExtra("billtype", wiBillType);
                intent.putExtra("billtype2", wiBillType2);
                setResult(PubVarDefine.resultCode_bill, intent);
                finish();
            }
        });
        getData();
    }

    private String getBillName(int billType) {
        // When psAppName is "IMS", types 2, 6 and 8 take their names from this switch; other types
        // fall through.
        if ("IMS".equals(PubVarDefine.psAppName)) {
            switch (billType) {
                case 2:
                    return "订单";
                case 6:
                    return "送货单";
                case 8:
                    return "退货单";
            }
        }
        //源单只有订单和出入库、退货单，其它类型统称"单据"
        if (Arrays.asList(1, 2, 5, 6, 7, 8).contains(billType)) {
            // E.g. type 5 takes the shared name from BaseListActivity, while type 3 gets the
            // generic name.
            return BaseListActivity.getBillName(billType);
        }
        return "单据";
    }

    //已审核的源单
    private void getData() {
        // Types 1 to 4 are read from the order table and every other type from the bill table;
        // both are filtered on B.BILLTYPE and B.STATE, so each must expose the B alias.
        if (Arrays.asList(1, 2, 3, 4).contains(wiBillType))
            dtBill = new DataTable("app_order");
        else
            dtBill = new DataTable("app_bill");
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("B.BILLTYPE"), new ConstantExpression(wiBillType, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("B.STATE"), new ConstantExpression(2, DataType.Integer), BinaryOperator.Equal);
        mWaitDialog.waitDlg2(getString(R.string.loading));
        // Both conditions are joined with And, and nothing is sent until execute() runs at the end
        // of the chain.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtBill, new BinaryExpression(dw1, dw2, BinaryOperator.And), fillCallback(new Runnable() {
            @Override
            public void run() {
                // An empty result shows the empty text in place of the list.
                tvEmpty.setVisibility(dtBill.getRows().getCount() == 0 ? View.VISIBLE : View.GONE);
                lvBill.setAdapter(new TableListAdapter(mContext, new DataTableView(dtBill)) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A new row view is inflated only when no recycled one is passed in.
                        if (convertView == null)
                            convertView = fInflater.inflate(R.layout.listitem_selbill, null);
                        DataRow dr = fTableView.getRow(position);
                        ((TextView) convertView.findViewById(R.id.tv_BillNo)).setText(getRowValueAsString(dr, "BILLNO", ""));
                        ((TextView) convertView.findViewById(R.id.tv_BillDate)).setText(getRowValueorDate(dr, "BILLDATE", ""));
                        ((TextView) convertView.findViewById(R.id.tv_client)).setText(getRowValueAsString(dr, "CLIENTNAME", ""));
                        ((TextView) convertView.findViewById(R.id.tv_SumMoney)).setText("合计金额：" + getFormatValue(dr, "SUMMONEY", Double.class, "0"));
                        return convertView;
                    }
                });
            }
        })).execute();
    }
}
