package com.bravafen.yatapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

//以 DataTableView 的行作为列表项的适配器，子类实现 getView
public abstract class TableListAdapter extends BaseAdapter {
    protected Context fContext;
    protected DataTableView fTableView;
    protected LayoutInflater fInflater;
    private SimpleDateFormat format;

    public TableListAdapter(Context context, DataTableView tableView) {
        fContext = context;
        fTableView = tableView;
        fInflater = LayoutInflater.from(context);
        format = new SimpleDateFormat("yyyy-MM-dd");
        // 日期按 GMT 显示，与 BaseActivity.getValue 一致
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public int getCount() {
        return fTableView.getCount();
    }

    @Override
    public Object getItem(int position) {
        return fTableView.getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 检出表值，空值或出错时取缺省值
    protected String getRowValueAsString(DataRow aRow, String aColumnName, String defaultValue) {
        return rowValueAsString(aRow, aColumnName, defaultValue);
    }

    // 检出表值，空值或出错时取缺省值（ListRowAdapter 共用）
    static String rowValueAsString(DataRow aRow, String aColumnName, String defaultValue) {
        try {
            Object val = aRow.getField(aColumnName);
            if (val != null)
                defaultValue = val.toString();
        } catch (Exception e) {
        }
        return defaultValue;
    }

    // 检出表值，日期按 yyyy-MM-dd 显示
    protected String getRowValueorDate(DataRow aRow, String aColumnName, String defaultValue) {
        try {
            Object val = aRow.getField(aColumnName);
            if (val instanceof Date) {
                defaultValue = format.format((Date) val);
            } else if (val != null)
                defaultValue = val.toString();
        } catch (Exception e) {
        }
        return defaultValue;
    }

    //获取字段内容，若为空，则取缺省值
    protected Object getValue(DataRow dr, String fieldname, Object defVlaue) {
        Object temValue;
        temValue = dr.getField(fieldname);
        if (temValue == null)
            temValue = defVlaue;
        return temValue;
    }

    //浮点型字段按数量、单价、金额、重量格式化
    protected Object getFormatValue(DataRow dr, String fieldname, Class datatype, Object defVlaue) {
        if (datatype == Double.class || datatype == Float.class) {
            Object temValue = dr.getField(fieldname);
            if (temValue != null) {
                DecimalFormat decimalFormat;
                if (fieldname.toUpperCase().contains("NUM"))
                    decimalFormat = new DecimalFormat(PubVarDefine.psFormatNum);
                else if (fieldname.toUpperCase().contains("PRICE"))
                    decimalFormat = new DecimalFormat(PubVarDefine.psFormatPrice);
                else if (fieldname.toUpperCase().contains("MONEY"))
                    decimalFormat = new DecimalFormat(PubVarDefine.psFormatMoney);
                else if (fieldname.toUpperCase().contains("WEIGH"))
                    decimalFormat = new DecimalFormat(PubVarDefine.psFormatWeight);
                else
                    decimalFormat = new DecimalFormat("0.########");
                defVlaue = decimalFormat.format(temValue);
            }
        } else {
            defVlaue = getValue(dr, fieldname, defVlaue);
        }
        return defVlaue;
    }
}
