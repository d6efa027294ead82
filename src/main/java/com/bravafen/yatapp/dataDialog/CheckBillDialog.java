/*
 * Lists the problems found when a bill is checked before audit or before saving changes. Each row
 * of the given view becomes one text line, and Continue closes the dialog and calls
 * DlgSure.selectSure so the caller can proceed. Dismiss closes without a callback, which abandons
 * the operation. rowTexts is also used by NoAuditBillDlg.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核（或保存修改）前的单据检查结果：逐行列出检查提示，【继续】时调用 DlgSure.selectSure 继续操作
 */
public class CheckBillDialog {
    private Context mContext;
    private Dialog mDlg;
    private DlgSure mDlgSure;

    public CheckBillDialog(Context context, DataTableView rows, DlgSure dlgSure, int billType, int opType) {
        mContext = context;
        mDlgSure = dlgSure;
        // opType 6 selects the save-changes title; every other value gets the audit title.
        initDlg(rows, opType == 6 ? "保存修改前检查" : "审核前检查");
        mDlg.show();
    }

    private void initDlg(DataTableView rows, String title) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_billlist, null);
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        mDlg.setContentView(v);
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText(title);
        ((ListView) v.findViewById(R.id.dlg_type_list)).setAdapter(
                new ArrayAdapter<String>(mContext, R.layout.dlg_selectdb_item, R.id.tv_item, rowTexts(rows)));
        Button btSure = (Button) v.findViewById(R.id.dialog_sure);
        btSure.setText("继续");
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing first means the continued operation runs without this dialog still on
                // screen.
                mDlg.dismiss();
                mDlgSure.selectSure();
            }
        });
        v.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
            }
        });
    }

    //每行各字段值以空格连接
    static List<String> rowTexts(DataTableView rows) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            DataRow dr = rows.getRow(i);
            StringBuilder sb = new StringBuilder();
            for (Object value : dr.getFieldArray()) {
                if (value != null && !value.toString().equals("")) {
                    if (sb.length() > 0)
                        sb.append(" ");
                    sb.append(value.toString());
                }
            }
            list.add(sb.toString());
        }
        return list;
    }
}
