/*
 * Shows a date-and-time picker dialog as soon as it is constructed and reports the choice through
 * SetText. The pickers start at the parsed initial value, or at the current time when that value
 * is null, empty or unparseable. Confirming formats the pickers as "yyyy-MM-dd HH:mm", clearing
 * sends null, and cancelling only closes the dialog without a callback.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bravafen.yatapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期时间：返回 "yyyy-MM-dd HH:mm"，【清除】返回 null
 */
public class TimeDlg {
    private Context mContext;
    private SetText mSetText;
    private Dialog mDlg;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimeDlg(Context context, SetText setText) {
        this(context, setText, "");
    }

    /**
     * @param initial 初始日期时间 "yyyy-MM-dd HH:mm"，为空时取当前时间
     */
    public TimeDlg(Context context, SetText setText, String initial) {
        mContext = context;
        mSetText = setText;
        // initDlg must run first because it creates mDlg, which show() then needs.
        initDlg(initial);
        mDlg.show();
    }

    private void initDlg(String initial) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_time, null);
        mDlg = new Dialog(mContext, R.style.wait_dlg);
        mDlg.setContentView(v);
        ((TextView) v.findViewById(R.id.dlg_type_title)).setText("选择日期时间");
        datePicker = (DatePicker) v.findViewById(R.id.date_picker);
        timePicker = (TimePicker) v.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);

        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance() already holds the current time, so a skipped or failed parse
        // leaves the pickers on now.
        if (initial != null && !initial.equals("")) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(initial));
            } catch (ParseException e) {
                // 无法解析时取当前时间
            }
        }
        // Calendar months are zero-based, as DatePicker expects, so the month passes through
        // unchanged here and only gets +1 when the result is formatted.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        v.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus first lets a value still being typed into the time picker's field
                // take effect before the hour and minute are read.
                timePicker.clearFocus();
                mDlg.dismiss();
                // Each field is zero-padded to a fixed width, e.g. month index 2 is written as 03
                // and hour 9 as 09.
                mSetText.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            }
        });
        v.findViewById(R.id.dialog_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDlg.dismiss();
                mSetText.setText(null);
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
