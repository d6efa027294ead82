/*
 * Shows the bills still unaudited that block a stocktake from being audited, one text line per row
 * built by CheckBillDialog.rowTexts. Only a close button is offered, and the dialog is shown as
 * soon as it is built.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.R;

/**
 * 未审核的单据：盘点单审核前，同仓库在盘点日期前还有未审核的单据时列出它们，不能审核
 */
public class NoAuditBillDlg {
    private Dialog mDlg;

    public NoAuditBillDlg(Context context, DataTableView rows) {
        View v = LayoutInflater.from(context).inflate(R.layout.dlg_billlist, null);
        mDlg = new Dialog(context, R.style.wait_dlg);
        mDlg.setContentView(v);
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText("以下单据还未审核，请先审核");
        ((ListView) v.findViewById(R.id.dlg_type_list)).setAdapter(
                new ArrayAdapter<String>(context, R.layout.dlg_selectdb_item, R.id.tv_item, CheckBillDialog.rowTexts(rows)));
        // Without a confirm button the user can only close the list and audit those bills first.
        v.findViewById(R.id.dialog_sure).setVisibility(View.GONE);
        v.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
            }
        });
        mDlg.show();
    }
}
