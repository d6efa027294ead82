/*
 * Logging helpers, reached through one lazily created instance, that write to Android's Log under
 * the fixed tag "TAG". Each message is prefixed with the quoted class name of the passed Context,
 * and output is gated by isShowLog, which starts true. logForm walks a DataTable and prints two
 * named columns per row, reading each cell through getRowValueAsString so a missing or failing
 * field prints as an empty string.
 */
package com.bravafen.yatapp.utils;

import android.content.Context;
import android.util.Log;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;

public class LogUtils {
    private static LogUtils logInstance =null;
    private boolean isShowLog = true; // 是否输出日志

    /**
     * Creates the instance on the first call and hands back that same object on later calls.
     */
    public static LogUtils getInstance() {
        if (logInstance == null) {
            synchronized (LogUtils.class) {
                logInstance = new LogUtils();
            }
        }
        return logInstance;
    }

    public void logUtils(Context context, String txt) {
        if (isShowLog) {
            // The Context's class name is read, so a null context throws NullPointerException.
            Log.e("TAG", "\"" + context.getClass().getName() + "\"" + " ----------------- " + txt);
        }

    }

//  打印表单 dtForm 各行的 PROPNAME 与 PROPFIELD
    public void logForm(DataTable dtForm) {
        for (int i=0;i<dtForm.getRows().getCount();i++) {
            Log.e("TAG", getRowValueAsString(dtForm.getRows().getRow(i), "PROPNAME", "") + " : "
                    + getRowValueAsString(dtForm.getRows().getRow(i), "PROPFIELD", ""));
        }
    }

    /**
     * A null field value and any exception from getField both fall back to defaultValue; otherwise
     * the value's toString is returned.
     */
    protected String getRowValueAsString(DataRow aRow, String aColumnName, String defaultValue) {
            try {
                Object val = aRow.getField(aColumnName);
                if (val != null) {
                    return val.toString();
                }
            } catch (Exception e) {
                return defaultValue;
            }
        return defaultValue;
    }

    public void logUtils(Context context, String type, String txt) {
        if (isShowLog) {
            // Only "e", "d" and "i" pick a level; any other type logs a fixed error line and txt
            // is dropped, and a null type throws NullPointerException in the String switch.
            switch (type) {
                case "e":
                    Log.e("TAG", "\"" + context.getClass().getName() + "\"" + " ----------------- " + txt);
                    break;
                case "d":
                    Log.d("TAG", "\"" + context.getClass().getName() + "\"" + " ----------------- " + txt);
                    break;
                case "i":
                    Log.i("TAG", "\"" + context.getClass().getName() + "\"" + " ----------------- " + txt);
                    break;
                default:
                    Log.e("TAG", "LogUtils 类型传错");
            }
        }
    }
}
