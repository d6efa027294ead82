/*
 * Renders one goods record as stacked lines of text, driven by a configuration table in which each
 * row names a field of the record to show. For each configured field it builds a display string:
 * it applies special cases, a cost permission check, date or number formatting and a field-level
 * permission mask, then appends the result with or without a caption. Configuration rows flagged
 * ISNEXTROW2 continue the current line. Any other row flushes the collected text into a text view
 * and starts a new one.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.utils.PubDbFunc;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GoodsItemView extends LinearLayout {

    Context mContext;

    protected SimpleDateFormat format;


    /**
     * body supplies the field configuration in display order. drValue is the record whose values
     * are shown, and the columns of its table give each field's data type.
     */
    public GoodsItemView(Context context,DataTableView body,DataRow drValue) {
        super(context);
        mContext = context;
        setViewWidth();
        setPadding(0, 6, 12, 6);
        // Dates are printed as day-only strings in GMT, so the shown day does not depend on the
        // device's time zone.
        format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        TextView tv2 = new TextView(context);
        tv2.setTextAppearance(mContext, R.style.listitem_body);

        DataColumnCollection cls = drValue.getTable().getColumns();
        DataRow dr;
        String sTop = "";

        StringBuilder sbShow=new StringBuilder("");  //显示文本
        // Iteration starts at index 1, so the configuration row at index 0 is not rendered.
        for (int i=1;i<body.getCount();i++){
            dr=body.getRow(i);
            sTop=getValue(dr,"PROPFIELD","").toString().toUpperCase();

            // A row not flagged with 1 starts a new line, and the pending text is first flushed
            // into the current view. An empty buffer adds nothing, so the first field does not
            // produce a blank view.
            if (!getValue(dr,"ISNEXTROW2","").toString().equals("1")) {
                if (!sbShow.toString().equals("")) {
                    tv2.setText(sbShow);
                    addView(tv2);
                    tv2 = new RowListTextView(mContext);
                    sbShow.setLength(0);
                }
            }

            String fieldValue = "";

            //特殊字段处理
            if (sTop.equals("ISLARGESS")) {
                // ISLARGESS maps 0 to the non-gift text and 1 to the gift text. A missing field
                // counts as 0, and any other value leaves the text empty.
                switch (getValue(drValue, "ISLARGESS", "0").toString()) {
                    case "0":
                        fieldValue = "非赠品";
                        break;
                    case "1":
                        fieldValue = "赠品";
                        break;
                    default:
                        break;
                }
            }else if (sTop.equals("COSTPRICE") || sTop.equals("COSTMONEY")){
                //特殊权限处理
                if (!PubDbFunc.getOtherRightByUser(AppDataAccess.getInstance().fdtUserPriOther,51)) {
                    // Without other-right 51 for the current user, cost fields are masked instead
                    // of formatted.
                    fieldValue = "****";
                }
                else
                    fieldValue = getFormatValue(drValue,sTop,cls.getColumn(sTop).getDataType(),"").toString();
            } else {
                // Any field whose name contains DATE goes through the date formatter; other values
                // fall back to their string form.
                if (sTop.contains("DATE"))
                    fieldValue = getRowValueorDate(drValue, sTop, "");
                else
                    fieldValue = fieldValue + getFormatValue(drValue, getValue(dr, "PROPFIELD", "").toString().toUpperCase(),cls.getColumn(getValue(dr, "PROPFIELD", "").toString().toUpperCase()).getDataType(), "").toString();
            }

            //字段权限判断
            if (PubVarDefine.pbUserPrifield){
                // When field permissions are on, a denied field is masked even if an earlier
                // branch already formatted or masked it.
                if (!PubDbFunc.getUserPrifield(AppDataAccess.getInstance().fdtUserPrifield,"TFMGOODSQUERY@G1",getValue(dr, "PROPFIELD", "").toString().toUpperCase(),true))
                    fieldValue="*****";
            }

            //显示标题
            if (getValue(dr,"ISDISPCAP2",0).equals(1))
                sbShow.append(fieldValue + "    ");
            else
                sbShow.append(getValue(dr, "PROPNAME", dr.getField("PROPNAMEDEF").toString()) + ":" + fieldValue + "    ");
        }
        // The last line is added after the loop even when its buffer is empty.
        addView(tv2);
        tv2.setText(sbShow);
    }

    private void setViewWidth() {
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lparam);
        setOrientation(LinearLayout.VERTICAL);
    }

    //转换字段显示值
    private Object getValue(DataRow dr, String fieldname, Object defVlaue) {
        Object temValue;
        temValue = dr.getField(fieldname);
        // Only a null field falls back to the default; empty strings and zeros pass through
        // unchanged.
        if (temValue == null)
            temValue = defVlaue;
        return temValue;
    }

    //转换为格式化字段值
    private Object getFormatValue(DataRow dr, String fieldname, Class datatype, Object defVlaue){
        // Only Double and Float columns are number-formatted. The pattern comes from the first
        // name fragment that matches, checked in the order NUM, PRICE, MONEY, WEIGH, so COSTPRICE
        // uses the price pattern. A null numeric value returns the default unchanged.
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
        }else{
            defVlaue = getValue(dr, fieldname, defVlaue);
        }
        return defVlaue;
    }

    // 检出表值
    private String getRowValueorDate(DataRow aRow, String aColumnName, String defaultValue) {
        // Any exception from the lookup or the formatting yields the default instead of aborting
        // the whole item.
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

}
