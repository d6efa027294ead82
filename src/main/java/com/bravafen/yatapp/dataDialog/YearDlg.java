/*
 * Shows a year picker limited to 2000 through 2100 as soon as it is constructed. Confirming sends
 * the picked year as text through SetText, and cancelling only closes the dialog.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravafen.yatapp.R;

import java.util.Calendar;

/**
 * 选择年份：通过 SetText 返回年份
 */
public class YearDlg {
    private Context mContext;
    private SetText mSetText;
    private Dialog mDlg;

    /**
     * @param year 当前年份，为空或不是年份时取今年
     */
    public YearDlg(Context context, SetText setText, String year) {
        mContext = context;
        mSetText = setText;
        initDlg(year);
        mDlg.show();
    }

    private void initDlg(String year) {
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        mDlg.setContentView(R.layout.dlg_dateym); //按布局的宽度显示
        // The layout was set by resource id, so its views are found through the window's decor
        // view.
        View v = mDlg.getWindow().getDecorView();
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText("选择年份");
        // The shared layout also has a month picker, which is hidden here.
        v.findViewById(R.id.np_month).setVisibility(View.GONE);
        final NumberPicker npYear = (NumberPicker) v.findViewById(R.id.np_year);
        npYear.setMinValue(2000);
        npYear.setMaxValue(2100);
        int iYear = Calendar.getInstance().get(Calendar.YEAR);
        // parseInt throws for null or non-numeric text such as "abc", and the empty catch keeps
        // the current year already held in iYear.
        try {
            iYear = Integer.parseInt(year);
        } catch (Exception e) {
        }
        npYear.setValue(iYear);
        v.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
                mSetText.setText(String.valueOf(npYear.getValue()));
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
