/*
 * Shows a non-cancelable product dialog for a scanned barcode, with the product's stock quantity
 * and a quantity field. On confirm it hands the typed quantity back through SetText. The
 * constructor builds the view first and then shows it. The sure button is the only one wired, so
 * it is the only way the dialog closes.
 */
package com.bravafen.yatapp.dataDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.utils.DataTableUtils;

import java.text.DecimalFormat;

/**
 * 扫描编码对话框
 */
public class BarcodeDlg {

	private Context mContext;
	private Dialog mDlg;
	private SetText mSetText;
	private DataRow drGoods;
	private EditText edtNum;
	
	public BarcodeDlg(Context c,SetText set,DataRow dr,String barcode) {
		mContext = c;
		mSetText = set;
		drGoods = dr;
		initDlg(barcode);
		mDlg.show();
	}
	
	private void initDlg(String text){
		mDlg = new Dialog(mContext, R.style.wait_dlg);
		mDlg.setCancelable(false);
		
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dlg_barcode, null);
		TextView tv = (TextView) v.findViewById(R.id.dlg_type_title);
		tv.setText("商品信息");
		
		tv = (TextView) v.findViewById(R.id.tv_barcode);
		tv.setText(text);
		
		tv = (TextView) v.findViewById(R.id.tv_stonum);
		tv.setText(getFormatValue(drGoods, "STONUM", Double.class, 0).toString());
		
		edtNum = (EditText) v.findViewById(R.id.edt_num);
		// The "1" is only a hint, so an untouched field passes an empty string to setText.
		edtNum.setHint("1");
		
		Button btSure = (Button) v.findViewById(R.id.dialog_sure);
		btSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSetText.setText(edtNum.getText().toString());
				mDlg.dismiss();
			}
		});
		
		mDlg.setContentView(v);
	}
	
	/**
	 * Floating-point fields get a pattern chosen from the upper-cased field name, checked in the
	 * order NUM, PRICE, MONEY, WEIGH, so STONUM uses the quantity pattern. Other types go through
	 * DataTableUtils.getValue. A null floating field returns defVlaue unchanged, which for STONUM
	 * shows 0.
	 */
	protected Object getFormatValue(DataRow dr, String fieldname, 
			@SuppressWarnings("rawtypes") Class datatype, Object defVlaue) {
		if (datatype == Double.class || datatype == Float.class){ // 浮点数按字段名选择显示格式
			Object obj = dr.getField(fieldname);
			if (obj != null) {
				DecimalFormat decimalFormat;
				if (fieldname.toUpperCase().contains("NUM")) {
					decimalFormat = new DecimalFormat(PubVarDefine.psFormatNum);
				} else if(fieldname.toUpperCase().contains("PRICE")) {
					decimalFormat = new DecimalFormat(PubVarDefine.psFormatPrice);
				}else if(fieldname.toUpperCase().contains("MONEY")) {
					decimalFormat = new DecimalFormat(PubVarDefine.psFormatMoney);
				}else if(fieldname.toUpperCase().contains("WEIGH")) {
					decimalFormat = new DecimalFormat(PubVarDefine.psFormatWeight);
				}else{
					decimalFormat = new DecimalFormat("0.########");
				}
				defVlaue = decimalFormat.format(obj);
			}
		}else{
			defVlaue = DataTableUtils.getValue(dr, fieldname, defVlaue);
		}
		
		return defVlaue;
	}
	
}
