/*
 * Asks for one line of text under the given title. Confirm closes the dialog and passes the
 * trimmed input to SetText, which may be an empty string; Dismiss closes without a callback.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravafen.yatapp.R;

/**
 * 输入对话框：【确定】时返回输入的文本
 */
public class EdtDlg {
    private Context mContext;
    private SetText mSetText;
    private Dialog mDlg;

    public EdtDlg(Context context, SetText setText, String title) {
        mContext = context;
        mSetText = setText;
        initDlg(title);
        mDlg.show();
    }

    private void initDlg(String title) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_edt, null);
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        mDlg.setContentView(v);
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText(title);
        final EditText edtValue = (EditText) v.findViewById(R.id.edt_value);
        v.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
                // Input is trimmed, so whitespace alone arrives as an empty string.
                mSetText.setText(edtValue.getText().toString().trim());
            }
        });
        v.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
            }
        });
    }
}
