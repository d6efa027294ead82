/*
 * Keeps three values that steer it: wsText, the raw value last shown or written back; wDataType,
 * which picks keyboard and parsing; and wbPro, the mask set by setPro. Picker names and Date
 * fields are non-focusable and edited through select(), which writes back through ChangeDataRow or
 * starts a picker activity; other fields write back on focus loss via changeValue. setDataType has
 * to run before setListener(true), which chooses click or focus handling from the type it sees.
 */
package com.bravafen.yatapp.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.bean.CliType;
import com.bravafen.yatapp.dataDialog.DeststoDialog;
import com.bravafen.yatapp.dataDialog.FundMoneyDlg;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.dataDialog.SelValueDialog;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.dataDialog.SetValue;
import com.bravafen.yatapp.dataDialog.TimeDlg;
import com.bravafen.yatapp.dataDialog.UserDialog;
import com.bravafen.yatapp.ui.bill.ChangeDataRow;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * 单据表头的一个字段：标题 + 输入框，由表单布局行（PROPFIELD、PROPNAME、PROPNAMEDEF、ISNOTNULL）生成。
 * 往来单位、物流快递、业务员、仓库、收付款金额、结算方式、开票种类和日期字段点击后选择，
 * 其它字段直接输入，失去焦点时按数据类型写回（ChangeDataRow）。
 * 选择往来单位（请求 20/152/50）和结算方式（请求 100）的结果由所在的单据界面处理。
 */
public class RowItemView extends LinearLayout {

    private Context mContext;
    private ChangeDataRow mChangeDataRow;
    private int wiBillType;
    private String wsFieldName;
    private String wsName;
    private boolean wbNotNull;      //必填
    private boolean wbPro = false;  //无查看权限
    private String wsText = "";     //显示的值，失去焦点时与之比较
    /**
     * Without setDataType, input is written back as trimmed text and never parsed.
     */
    private Class wDataType = String.class;
    private TextView tvName;
    private EditText edtValue;

    public RowItemView(Context context, DataRow formProp, ChangeDataRow changeDataRow, int billType) {
        super(context);
        mContext = context;
        mChangeDataRow = changeDataRow;
        wiBillType = billType;
        // Upper-cased so isPicker, the switch in select and the INVOICETYPE check match whatever
        // case the layout uses; a null PROPFIELD throws here.
        wsFieldName = formProp.getField("PROPFIELD").toString().toUpperCase();
        Object name = formProp.getField("PROPNAME");
        // When PROPNAME is empty or missing, PROPNAMEDEF is used and must not be null.
        wsName = name == null || name.toString().equals("") ? formProp.getField("PROPNAMEDEF").toString() : name.toString();
        // The column is checked first so a layout without ISNOTNULL yields an optional field; any
        // value whose text is 1 marks it required.
        wbNotNull = formProp.getTable().getColumns().getColumn("ISNOTNULL") != null
                && "1".equals(String.valueOf(formProp.getField("ISNOTNULL")));
        LayoutInflater.from(context).inflate(R.layout.row_item, this, true);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(wsName);
        edtValue = (EditText) findViewById(R.id.edt_value);
        // Not focusable, so a tap reaches the click listener from setListener without raising the
        // keyboard.
        if (isPicker()) {
            edtValue.setFocusable(false);
            edtValue.setHint("请选择");
        }
    }

    public String getFieldName() {
        return wsFieldName;
    }

    //标题
    public String getName() {
        return wsName;
    }

    public void setText(String text) {
        wsText = text == null ? "" : text;
        if (wbPro) {
            edtValue.setText("*****");
        } else if (wsFieldName.equals("INVOICETYPE") && wsText.matches("\\d")
                && Integer.valueOf(wsText) < getResources().getStringArray(R.array.invoicetype).length) {
            // Reached only for exactly one digit (matches needs the whole string) that indexes the
            // invoicetype array, e.g. "1" shows entry 1 while wsText keeps "1"; "12" or an
            // out-of-range digit shows as is.
            edtValue.setText(getResources().getStringArray(R.array.invoicetype)[Integer.valueOf(wsText)]);
        } else {
            edtValue.setText(wsText);
        }
    }

    public void addWatcher(TextWatcher watcher) {
        edtValue.addTextChangedListener(watcher);
    }

    public void setEdtEnable(boolean enable) {
        // A masked field stays disabled whatever the caller asks.
        edtValue.setEnabled(enable && !wbPro);
    }

    //审核后仍可修改的字段
    public void edtState2() {
        setEdtEnable(true);
    }

    public void setDataType(Class dataType) {
        wDataType = dataType;
        // Date fields are picked, never typed, whatever their name.
        if (dataType == Date.class) {
            edtValue.setFocusable(false);
            edtValue.setHint("请选择");
        } else if (!isPicker()) {
            if (dataType == Double.class || dataType == Float.class)
                edtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            else if (dataType == Integer.class || dataType == Long.class || dataType == Short.class)
                edtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    public Class getDataType() {
        return wDataType;
    }

    //无字段查看权限：不显示值，不可修改
    public void setPro() {
        // The flag is set first so later setText calls keep the mask; wsText is untouched, and
        // isNotNull sees "*****", so a masked required field never counts as empty.
        wbPro = true;
        edtValue.setText("*****");
        edtValue.setEnabled(false);
    }

    //true 时修改或选择的值写回单据
    public void setListener(boolean listen) {
        // Clearing both covers whichever kind an earlier call installed.
        if (!listen) {
            edtValue.setOnClickListener(null);
            edtValue.setOnFocusChangeListener(null);
        } else if (isPicker() || wDataType == Date.class) {
            edtValue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        } else {
            edtValue.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Skips write-back when focus passes without edits, e.g. leaving a field still
                    // showing "5" writes nothing.
                    if (!hasFocus && !edtValue.getText().toString().equals(wsText)) {
                        changeValue();
                    }
                }
            });
        }
    }

    //必填字段为空
    public boolean isNotNull() {
        return wbNotNull && edtValue.getText().toString().trim().equals("");
    }

    private boolean isPicker() {
        // Only these exact upper-case names use pickers, and each has its own case in select.
        return Arrays.asList("CLIENTNAME", "CLIENTNAME2", "EXPRESSNAME", "BUSIUSERNAME", "DESTSTONAME",
                "PAYMONEY", "PAYTYPE", "INVOICETYPE").contains(wsFieldName);
    }

    //输入的文本按数据类型写回
    private void changeValue() {
        // Parsing uses the trimmed text, while wsText later stores the untrimmed text so it
        // matches what the box shows.
        String text = edtValue.getText().toString().trim();
        Object value;
        try {
            // String fields are written even when empty, as "", whereas numeric fields turn empty
            // input into null.
            if (wDataType == String.class) {
                value = text;
            } else if (text.equals("")) {
                value = null;
            } else if (wDataType == Double.class || wDataType == Float.class) {
                // Float fields are parsed as Double too, so "2.5" is written as a Double 2.5.
                value = Double.valueOf(text);
            } else if (wDataType == Integer.class) {
                value = Integer.valueOf(text);
            } else if (wDataType == Long.class) {
                value = Long.valueOf(text);
            } else if (wDataType == Short.class) {
                // Outside -32768 to 32767 Short.valueOf throws, e.g. "40000" takes the error path
                // below.
                value = Short.valueOf(text);
            } else {
                // Any other type passes the trimmed text through unparsed.
                value = text;
            }
        } catch (NumberFormatException e) {
            // Bad input, e.g. "1a" in an Integer field, reverts the box to wsText and writes
            // nothing back.
            Toast.makeText(mContext, wsName + "输入不符合规范", Toast.LENGTH_SHORT).show();
            edtValue.setText(wsText);
            return;
        }
        // Recorded before write-back so a later focus loss without edits writes nothing.
        wsText = edtValue.getText().toString();
        mChangeDataRow.ChangeData(wsFieldName, value);
    }

    private void select() {
        Intent intent;
        switch (wsFieldName) {
            case "CLIENTNAME":
                // 进货类单据选供应商，销货类单据选客户
                int iCtype = 0;
                // Bill types 1, 3, 5, 7 give ctype 1 and 2, 4, 6, 8 give ctype 2; any other, e.g.
                // 9, keeps 0.
                if (Arrays.asList(1, 3, 5, 7).contains(wiBillType))
                    iCtype = 1;
                else if (Arrays.asList(2, 4, 6, 8).contains(wiBillType))
                    iCtype = 2;
                selClient(iCtype, PubVarDefine.requestCode_client);
                break;
            case "CLIENTNAME2":
                // The second client field passes ctype 0 whatever the bill type.
                selClient(0, PubVarDefine.requestCode_otherClient);
                break;
            case "EXPRESSNAME":
                selClient(3, PubVarDefine.requestCode_express);
                break;
            case "PAYTYPE":
                intent = new Intent(mContext, TreeTypeActivity.class);
                intent.putExtra("dataname", "结算方式");
                intent.putExtra("fieldname", wsFieldName);
                intent.putExtra("valefield", "DATA2");
                ((Activity) mContext).startActivityForResult(intent, PubVarDefine.requestCode_custom);
                break;
            case "BUSIUSERNAME":
                new UserDialog(mContext, new SetValue() {
                    @Override
                    public void setValueText(CliType user) {
                        // ID and name are written separately; setText first updates wsText, so the
                        // shown name isn't later taken for an edit.
                        mChangeDataRow.ChangeData("BUSIUSERID", user.getID());
                        setText(user.getName());
                        mChangeDataRow.ChangeData(wsFieldName, user.getName());
                    }
                }, "选择" + wsName).show();
                break;
            case "DESTSTONAME":
                new DeststoDialog(mContext, new GetData() {
                    @Override
                    public void getDataRow(DataRow row) {
                        // A null row clears the store: the name becomes "" and DESTSTOID null.
                        String strName = row == null ? "" : String.valueOf(row.getField("STONAME"));
                        mChangeDataRow.ChangeData("DESTSTOID", row == null ? null : row.getField("ID"));
                        setText(strName);
                        mChangeDataRow.ChangeData(wsFieldName, strName);
                    }
                }, 0);
                break;
            case "PAYMONEY":
                // 按资金账户输入收付款金额；金额由对话框写回单据，账户明细写入收付款账户
                new FundMoneyDlg(mContext, new SetText() {
                    @Override
                    public void setText(String text) {
                        mChangeDataRow.ChangeData("PAYACCOUNT", text);
                    }
                });
                break;
            case "INVOICETYPE":
                new SelValueDialog(mContext, new SetValue() {
                    @Override
                    public void setValueText(CliType value) {
                        // setText turns the position back into its label, and the value is stored
                        // as a Short, e.g. position 2 as (short) 2.
                        setText(String.valueOf(value.getPosition()));
                        mChangeDataRow.ChangeData(wsFieldName, (short) value.getPosition());
                    }
                }, R.array.invoicetype).show();
                break;
            // Every isPicker name has its own case, so through setListener only Date-typed fields
            // reach here.
            default:
                // 日期
                new TimeDlg(mContext, new SetText() {
                    @Override
                    public void setText(String text) {
                        // A null pick clears both the shown text and the stored date.
                        if (text == null) {
                            RowItemView.this.setText("");
                            mChangeDataRow.ChangeData(wsFieldName, null);
                        } else {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // 与单据日期一样按 GMT 保存所选时间
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            try {
                                Date date = format.parse(text);
                                // Only the first 10 characters, the yyyy-MM-dd part, are shown;
                                // the Date written back keeps hours and minutes.
                                RowItemView.this.setText(text.substring(0, 10));
                                mChangeDataRow.ChangeData(wsFieldName, date);
                            } catch (ParseException e) {
                                // Text not matching yyyy-MM-dd HH:mm leaves the field and the bill
                                // unchanged.
                                Toast.makeText(mContext, "出现异常，请重新选择", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, edtValue.getText().toString());
                break;
        }
    }

    /**
     * Shared by the three client fields: sel and valefield are fixed, only ctype and the request
     * code vary, and the cast needs an Activity context.
     */
    private void selClient(int ctype, int requestCode) {
        Intent intent = new Intent(mContext, SelClientActivity.class);
        intent.putExtra("ctype", ctype);
        intent.putExtra("fieldname", wsFieldName);
        intent.putExtra("valefield", "CLIENTNAME");
        intent.putExtra("sel", true);
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }
}
