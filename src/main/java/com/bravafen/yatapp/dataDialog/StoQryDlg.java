/*
 * Shows stock per warehouse for one goods item. A header holds the item's name, code and spec, and
 * below it is a list of stock rows whose layout is built at runtime from a form definition table.
 * The constructor builds and shows the dialog immediately, unless the form table is empty. Header
 * fields and list cells are masked when a user field permission check fails. Users other than
 * ADMIN who have pbPriSto set see only rows whose STOID is in pListSotID. getValue and
 * getFormatValue turn raw fields into display text: dates become yyyy-MM-dd in GMT, and Double or
 * Float values use a pattern chosen by the field name. The sure button calls DlgSure.selectSure
 * and then closes.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataColumn;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustAdapter;
import com.bravafen.yatapp.tool.ViewHolder;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.RowFundItemView;
import com.bravafen.yatapp.widgets.WorkDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StoQryDlg {
    private Context mContext;
    private Dialog mDialog;
    private List<RowFundItemView> list;
    /**
     * The stock rows that are listed. A filter may be installed on this view, which narrows the
     * rows the adapter shows.
     */
    private DataTableView dtvData;
    /**
     * The form definition, with one row per displayable field. It supplies PROPFIELD, PROPNAME,
     * PROPNAMEDEF, ISNEXTROW2 and ISDISPCAP2.
     */
    private DataTableView dtvForm;
    private ListView listview;
    private TextView tv_num;
    private CustAdapter mAdapter;
    private int position;
    private DlgSure mDlgSure;
    /**
     * The goods row that supplies the header. It may be null.
     */
    private DataRow row;


    /**
     * No separate show call is needed; initDlg shows the dialog whenever the form table has rows.
     */
    public StoQryDlg(Context mContext, DataTableView dtvData,
                     DataTableView dtvForm,DataRow dr,DlgSure dlgSure) {
        super();
        this.mContext = mContext;
        this.dtvData = dtvData;
        this.mDlgSure = dlgSure;
        this.dtvForm = dtvForm;
        this.row =dr;
        this.initDlg();
    }

    private void initDlg() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_stoqry, null);
        mDialog = WorkDialog.getDlg(mContext, view);
        list = new ArrayList<RowFundItemView>();

        TextView diaTitle = (TextView) view.findViewById(R.id.dlg_type_title);

        TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
        TextView goods_code = (TextView) view.findViewById(R.id.goods_code);
        TextView goods_spec = (TextView) view.findViewById(R.id.goods_spec);

        listview= (ListView) view.findViewById(R.id.listview);
        tv_num = (TextView) view.findViewById(R.id.tv_list);

        diaTitle.setText("商品分仓库存");
        // With no form rows, the dialog is dismissed before it was ever shown, so nothing appears
        // and the sure button is never wired.
        if (this.dtvForm.getCount() == 0) {
            mDialog.dismiss();
        } else {
            // With no goods row, the header views keep the text from the layout.
            if(this.row != null){
                //判断值权限
                if(PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(AppDataAccess.getInstance().fdtUserPrifield,"TFMGOODSQUERY@G1","GOODSNAME",true)){
                    goods_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if(PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(AppDataAccess.getInstance().fdtUserPrifield,"TFMGOODSQUERY@G1","GOODSCODE",true)){
                    goods_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if(PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(AppDataAccess.getInstance().fdtUserPrifield,"TFMGOODSQUERY@G1","GOODSSPEC",true)){
                    goods_spec.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // getValue returns "" for a null field, so toString never sees null.
                goods_name.setText(this.getValue(row,"GOODSNAME", "").toString());
                goods_code.setText(this.getValue(row,"GOODSCODE","").toString());
                goods_spec.setText(this.getValue(row,"GOODSSPEC","").toString());
            }

            // Only a non-empty stock list gets a fixed height of 80% of the display. For example,
            // a 1920 px tall display gives a window 1536 px high, truncated by the int cast. An
            // empty list keeps the window's default height.
            if(this.dtvData.getCount() !=0){
                Window dialogWindow = mDialog.getWindow();
                WindowManager windowManager = mDialog.getWindow().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.height = (int) (display.getHeight()*0.8);  //高度设置显示屏的80%
                dialogWindow.setAttributes(params);
            }

            setAdapter();

            Button btSure = (Button) view.findViewById(R.id.dialog_sure);
            btSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDlgSure.selectSure();
                    mDialog.dismiss();
                }
            });

            mDialog.show();
        }
    }

    private void setAdapter() {
        // A STOID that is missing is read as 0L. The value must be a Long for the cast to succeed.
        if(!PubVarDefine.psUserRoleCode.equals("ADMIN") && PubVarDefine.pbPriSto){
            dtvData.setFilter( new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow dataRow) {
                    long wlStoId = (Long) getValue(dataRow, "STOID", 0L);
                    return AppDataAccess.getInstance().pListSotID.contains(wlStoId);
                }
            });
        }
        // The row layout is built once per new convertView. It then serves every position that
        // reuses that view, since only the values are refilled below.
        mAdapter = new CustAdapter(mContext, this.dtvData, this.dtvForm) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView==null) {
                    convertView = fInflater.inflate(R.layout.listitem_bill, parent, false);
                    // mList is cleared and refilled with the TextView ids of the row being built,
                    // so it always matches the most recently built layout.
                    mList.clear();
                    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linelayout);
                    LinearLayout layout= new LinearLayout(fContext);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    for (int i = 0; i < mDtvBody.getCount(); i ++) {
                        DataRow drBody = mDtvBody.getRow(i);
                        String wsname = drBody.getField("PROPFIELD").toString().toUpperCase();
                        // GOODSID, STATE and STOID are never laid out as cells; STATE is shown
                        // through the tv_State badge instead.
                        if (Arrays.asList(new String[]{"GOODSID", "STATE","GOODSID", "STOID"}).contains(wsname))
                            continue;

                        // A field joins the current line only when ISNEXTROW2 is "1" and the line
                        // is already in the row and holds fewer than two fields; otherwise a new
                        // line starts.
                        if (layout.getParent() == null || !getRowValueAsString(drBody, "ISNEXTROW2", "").equals("1") || layout.getChildCount() == 2) {
                            layout = new LinearLayout(fContext);
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.addView(layout);
                        }
                        TextView textView = new TextView(fContext);
                        textView.setId(getTvID(wsname));
                        textView.setTag(R.id.name, wsname);
                        String val = "";
                        // The caption is left out only when ISDISPCAP2 equals the Integer 1.
                        // Otherwise the caption is PROPNAME, with PROPNAMEDEF as its fallback,
                        // followed by a full-width colon.
                        if (!getValue(drBody, "ISDISPCAP2", 0).equals(1))
                            val = getRowValueAsString(drBody, "PROPNAME", drBody.getField("PROPNAMEDEF").toString()) + "：";
                        textView.setTag(R.id.propName, val);
                        mList.add(textView.getId());
                        textView.setLayoutParams(params);
                        layout.addView(textView);
                        ViewHolder.get(convertView, textView.getId());
                    }
                }
                // position is resolved against the possibly filtered dtvData, the same view that
                // the adapter was given.
                DataRow dr = StoQryDlg.this.dtvData.getRow(position);
                TextView tv_State=ViewHolder.get(convertView, R.id.tv_State);
                for (int i = 0; i < mList.size(); i++) {
                    TextView tvValue = ViewHolder.get(convertView, mList.get(i));
                    // The first cell is styled black at 16sp, and the state badge is set once per
                    // row. STATE 1, 2 and 3 show 待审核, 已审核 and 已红冲; any other value, or a missing
                    // STATE (read as 0), hides the badge.
                    if (i==0) {
                        tvValue.setTextColor(Color.BLACK);
                        tvValue.setTextSize(16f);
                        int state = (Integer) getValue(dr, "STATE", 0);
                        switch (state) {
                            case 1:
                                tv_State.setText("待审核");
                                tv_State.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                tv_State.setText("已审核");
                                tv_State.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                tv_State.setText("已红冲");
                                tv_State.setVisibility(View.VISIBLE);
                                break;
                            default:
                                tv_State.setVisibility(View.GONE);
                                break;
                        }
                    }

                    String fieldname = tvValue.getTag(R.id.name).toString();
                    DataColumn dtColumn = dataColumns.getColumn(fieldname);
                    String text;
                    // A field that fails the permission check shows ***** in place of its value,
                    // whatever the value is.
                    if (PubVarDefine.pbUserPrifield
                            && !PubDbFunc.getUserPrifieldStat(AppDataAccess.getInstance().fdtUserPrifield, "TFMGOODSQUERY@G1", fieldname, true)) {
                        text = "*****";
                    } else {
                        // Columns known to the table go through getFormatValue so that numbers are
                        // formatted; other fields show getValue's raw or date text.
                        if (dtColumn != null)
                            text = "" + getFormatValue(dr, fieldname, dtColumn.getDataType(), "");
                        else
                            text = "" + getValue(dr, fieldname, "");
                    }

                    // Example: a caption 仓库： and a value 主仓 give 仓库：主仓.
                    tvValue.setText(tvValue.getTag(R.id.propName).toString() + text);
                }
                return convertView;
            }
        };

        listview.setAdapter(mAdapter);
    }

    private void initList() {
        if (position >= dtvData.getCount()) {
            position = dtvData.getCount() - 1;
        } else {
            if (position < 0) {
                position = 0;
            } else {
                DataRow dataRow = dtvData.getRow(position);
                for (int i = 0; i < list.size(); i++) {
                    String wsname = dtvForm.getRow(i).getField("PROPFIELD")
                            .toString().toUpperCase();
                    RowFundItemView itemView = list.get(i);
                    DataColumn dtColumn = dtvData.getTable().getColumns()
                            .getColumn(wsname);
                    if (dtColumn != null) {
                        itemView.setText(""
                                + getFormatValue(dataRow, wsname, dtColumn
                                .getDataType(), ""));
                    } else {
                        itemView.setText(dataRow.getField(wsname).toString());
                    }
                }
                tv_num.setText("第" + (position + 1) + "个（共" + dtvData.getCount()
                        + "个)");
            }
        }
    }
    /**
     * Only Double and Float columns are number-formatted, and a null value is formatted as 0. The
     * pattern comes from the first name match, checked in the order NUM, PRICE, MONEY, WEIGH, so
     * TAXPRICE uses psFormatPrice, while a name containing both NUM and PRICE uses psFormatNum.
     * With no match, "0.########" prints 3.50 as "3.5" and keeps up to eight decimals. Any other
     * column type falls through to getValue.
     */
    protected Object getFormatValue(DataRow dr, String fieldname,
                                    Class datatype, Object defVlaue) {
        if (datatype == Double.class || datatype == Float.class) {
            Object obj = dr.getField(fieldname);
            if (obj == null)
                obj = 0;
            DecimalFormat format;
            if (fieldname.toUpperCase().contains("NUM"))
                format = new DecimalFormat(PubVarDefine.psFormatNum);
            else if (fieldname.toUpperCase().contains("PRICE"))
                format = new DecimalFormat(PubVarDefine.psFormatPrice);
            else if (fieldname.toUpperCase().contains("MONEY"))
                format = new DecimalFormat(PubVarDefine.psFormatMoney);
            else if (fieldname.toUpperCase().contains("WEIGH"))
                format = new DecimalFormat(PubVarDefine.psFormatWeight);
            else
                format = new DecimalFormat("0.########");
            return format.format(obj);
        } else
            return getValue(dr, fieldname, defVlaue);
    }

    /**
     * A null field returns the given default. A Date is formatted as yyyy-MM-dd in GMT, so the day
     * shown is the GMT day. Any other object is returned unchanged. If formatting throws, the
     * exception is swallowed, and the result is whatever defVlaue holds at that point.
     */
    protected Object getValue(DataRow dr, String fieldname,
                              Object defVlaue) {
        SimpleDateFormat format;
        Object ldate = dr.getField(fieldname);
        if (ldate != null) {
            try {
                if (ldate instanceof Date) {
                    format = new SimpleDateFormat("yyyy-MM-dd");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    defVlaue = format.format(ldate);
                } else {
                    defVlaue = ldate;
                }
            } catch (Exception e) {
            }

        }
        return defVlaue;
    }
}
