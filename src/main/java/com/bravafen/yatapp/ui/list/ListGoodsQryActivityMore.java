/*
 * Collects goods search criteria and hands them back to the calling screen as a SQL where fragment
 * plus a category id. The criteria are code, name, spec, barcode, a category and whether stopped
 * items count. Tapping the category label opens TreeTypeActivity, and its tree result lands in
 * onActivityResult, which copies the chosen row's name and id onto tvType and records the
 * subcategory flag. btnQry, bound from the layout, then reads every field, builds the fragment and
 * finishes with resultCode_qrymore.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;

public class ListGoodsQryActivityMore extends BaseActivity {

    /**
     * tvType's tag carries the selected category id as a Long; -1 means no category was chosen,
     * and btnQry sends it as is.
     */
    private TextView tvType;
    private EditText edtName, edtCode, edtSpec, edtBarCode;

    /**
     * Whether the category picker asked to include subcategories; stays false until a tree result
     * arrives.
     */
    private boolean wbChildType;
    private CheckBox cbStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_goodsqry_more);
        initView();
        initToolbar();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTextView = (TextView)toolbar.findViewById(R.id.toolbar_title);//获取标题
        titleTextView.setText("商品查询");//设置标题
        setSupportActionBar(toolbar);//设置toolbar
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView(){
        tvType = (TextView) findViewById(R.id.tv_goodstype);
        // Seeded with a boxed Long because btnQry unboxes the tag with a (long) cast; an Integer
        // here would throw ClassCastException and null would throw NullPointerException.
        tvType.setTag(Long.valueOf(-1));
        edtName = (EditText) findViewById(R.id.edt_goodsname);
        edtCode = (EditText) findViewById(R.id.edt_goodscode);
        edtSpec = (EditText) findViewById(R.id.edt_goodsspec);
        edtBarCode = (EditText) findViewById(R.id.edt_barcode);
        cbStop = (CheckBox) findViewById(R.id.cb_stop);

        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListGoodsQryActivityMore.this, TreeTypeActivity.class);
                intent.putExtra("dataname","商品类别");
                startActivityForResult(intent,PubVarDefine.requestCode_goodstype);
            }
        });
    }

    public void btnQry(View v){
        // single quotes are doubled so the input stays inside the SQL string literals
        String strName = edtName.getText().toString().replace("'", "''");
        String strCode = edtCode.getText().toString().replace("'", "''");
        String strSpec = edtSpec.getText().toString().replace("'", "''");
        String strBarcode = edtBarCode.getText().toString().replace("'", "''");

        // Each criterion starts with " and ", so the fragment is meant to follow an existing
        // condition; with every box empty and the stop box checked, it is the empty string.
        StringBuilder sbWhere = new StringBuilder("");
        if (!TextUtils.isEmpty(strCode)){
            sbWhere.append(" and g.goodscode like '%"+strCode+"%'");
        }
        if (!TextUtils.isEmpty(strName)){
            sbWhere.append(" and g.goodsname like '%"+strName+"%'");
        }
        if (!TextUtils.isEmpty(strSpec)){
            sbWhere.append(" and g.goodsspec like '%"+strSpec+"%'");
        }
        if (!TextUtils.isEmpty(strBarcode)){
            // A barcode matches in either column, e.g. input 123 yields (g.barcode1 like '%123%'
            // or g.barcode2 like '%123%').
            sbWhere.append(" and (g.barcode1 like '%"+strBarcode+"%' or g.barcode2 like '%"+strBarcode+"%')");
        }
        // Unchecked excludes stopped goods, and a null isstop counts as not stopped.
        if(!cbStop.isChecked()){
            sbWhere.append(" and ( g.isstop =0 or g.isstop is null ) ");
        }

        Intent intent = new Intent();
        intent.putExtra("where",sbWhere.toString());
        intent.putExtra("typeid",(long)tvType.getTag());
        intent.putExtra("childtype",wbChildType); //类别根节点下所有子类
        setResult(PubVarDefine.resultCode_qrymore,intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Dispatches on the result code, not the request code. The row itself comes from
        // pAppDataAccess.getTypeRow(), while the subcategory flag is read from the returned
        // intent.
        switch (resultCode){
            case PubVarDefine.resultCode_tree:
                final DataRow dataRow = pAppDataAccess.getTypeRow();
                tvType.setText((String)getValue(dataRow, "DATA2", ""));
                tvType.setTag((long)getValue(dataRow,"ID",-1));
                wbChildType = data.getBooleanExtra("childtype",false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
