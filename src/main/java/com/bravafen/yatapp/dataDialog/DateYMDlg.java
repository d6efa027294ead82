/*
 * Picks a year and month with two number pickers that open on the current date. Confirm passes the
 * year and a month from 1 to 12 to the setDate callback; Dismiss returns nothing.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravafen.yatapp.R;

import java.util.Calendar;

/**
 * 选择年月：返回年份和月份（1-12）
 */
public class DateYMDlg {
    /**
     * Callback that receives the chosen year and month.
     */
    public interface setDate {
        void setDateYm(int year, int month);
    }

    private Context mContext;
    private setDate mSetDate;
    private Dialog mDlg;

    public DateYMDlg(Context context, setDate set) {
        mContext = context;
        mSetDate = set;
        initDlg();
        mDlg.show();
    }

    private void initDlg() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_dateym, null);
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        mDlg.setContentView(v);
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText("选择年月");
        Calendar c = Calendar.getInstance();
        final NumberPicker npYear = (NumberPicker) v.findViewById(R.id.np_year);
        // Years are limited to 2000 through 2100; the current year must fall in that range for the
        // initial value to show.
        npYear.setMinValue(2000);
        npYear.setMaxValue(2100);
        npYear.setValue(c.get(Calendar.YEAR));
        final NumberPicker npMonth = (NumberPicker) v.findViewById(R.id.np_month);
        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        // Calendar months count from 0, so 1 is added to match the 1-12 picker.
        npMonth.setValue(c.get(Calendar.MONTH) + 1);
        v.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback so the caller can open other UI.
                mDlg.dismiss();
                mSetDate.setDateYm(npYear.getValue(), npMonth.getValue());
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
