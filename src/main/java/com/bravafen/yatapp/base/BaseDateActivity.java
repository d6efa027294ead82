/*
 * Base for screens that filter by a begin and an end date shown in two text views, each formatted
 * yyyy-MM-dd in the device's default time zone. A subclass must assign tvBeginD, tvEndD and spDate
 * before calling initDate, which fills both views with defaults, makes a tap on either view open
 * one shared date picker, and makes spDate open a popup of preset ranges handled by
 * onMenuItemClick. dateType records which view was tapped so the picker's result lands in that
 * one.
 */
package com.bravafen.yatapp.base;

import android.app.DatePickerDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.utils.DateUntils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class BaseDateActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    protected DatePickerDialog dpDlg;
    protected Calendar cDate = Calendar.getInstance();
    protected int dateType;//日期编辑框选择:1、起始日期；2、截止日期
    protected DateUntils dateUntil = new DateUntils();
    protected String strBeginD;
    protected String strEndD;
    protected PopupMenu popListView;
    protected ImageView spDate;
    protected TextView tvBeginD;
    protected TextView tvEndD;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each preset starts from today and overwrites both views.
        Calendar c = Calendar.getInstance();
        switch (item.getItemId()) {
            case R.id.ultimo:
                // Day 1 minus one day is the last day of the previous month; setting day 1 again
                // then moves to that month's first day. From day 15 of a month, for example, the
                // end becomes the previous month's last day and the begin that month's day 1.
                c.set(Calendar.DATE, 1);//当前月的1日
                c.add(Calendar.DATE, -1);//上月底
                tvEndD.setText(format.format(c.getTime()));
                c.set(Calendar.DATE, 1);//上月的1日
                tvBeginD.setText(format.format(c.getTime()));
                break;
            case R.id.month:
                tvEndD.setText(format.format(c.getTime()));
                c.set(Calendar.DATE, 1);//当前月的1日
                tvBeginD.setText(format.format(c.getTime()));
                break;
            case R.id.week:
                tvEndD.setText(format.format(c.getTime()));
                // The begin is seven days before today, so the range spans eight calendar days
                // counting both ends.
                c.add(Calendar.DATE, -7);
                tvBeginD.setText(format.format(c.getTime()));
                break;
            case R.id.yestarday:
                c.add(Calendar.DATE, -1);
                tvEndD.setText(format.format(c.getTime()));
                tvBeginD.setText(format.format(c.getTime()));
                break;
            case R.id.today:
                tvEndD.setText(format.format(c.getTime()));
                tvBeginD.setText(format.format(c.getTime()));
                break;
            default:
                break;
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    protected void initDate() {
        String[] strDate = dateUntil.getDefDate();
        tvBeginD.setText(strDate[0]);
        tvEndD.setText(strDate[1]);

        // Created once, starting at cDate's value at this moment; cDate then holds each picked
        // date. The month arrives zero-based like Calendar's, so it goes to set unchanged.
        dpDlg = new DatePickerDialog(BaseDateActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                cDate.set(year, month, day);
                switch (dateType) {
                    case 1:
                        tvBeginD.setText(format.format(cDate.getTime()));
                        break;
                    case 2:
                        tvEndD.setText(format.format(cDate.getTime()));
                        break;
                    default:
                        break;
                }
            }
        }, cDate.get(Calendar.YEAR), cDate.get(Calendar.MONTH), cDate.get(Calendar.DATE));

        tvBeginD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateType = 1;
                dpDlg.show();
            }
        });

        tvEndD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateType = 2;
                dpDlg.show();
            }
        });

        spDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt on every tap; mContext is this activity, so the cast hands
                // it this class's onMenuItemClick.
                popListView = new PopupMenu(mContext, v);
                popListView.getMenuInflater().inflate(R.menu.menu_date, popListView.getMenu());
                popListView.setOnMenuItemClickListener((BaseDateActivity) mContext);
                popListView.show();
            }
        });

    }

}
