/*
 * Collects employee search criteria (name, code, phone and a department) and returns them as
 * intent extras with resultCode_user. Tapping the department label opens TreeTypeActivity with
 * requestCode_dept. When that screen answers with resultCode_tree, onActivityResult reads the
 * chosen row from pAppDataAccess and stores its name as the label text and its id as the label's
 * tag. qry, bound from the layout, reads that tag back as the department id, so the tag has to
 * hold a Long at all times.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanex.dataabstract.data.DataRow;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.dataDialog.GetData;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;

public class ListUserQryActivityMore extends BaseActivity {

    /**
     * tvDept's tag holds the selected department id as a Long, -1 when none is chosen.
     */
    private TextView tvDept;
    private EditText edtName,edtCode,edtPhone;

    private GetData wGetData;
    private boolean wbChildType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_userqry_more);
        initToolBar();
        initView();
    }

    private void initToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleTextView = (TextView)toolbar.findViewById(R.id.toolbar_title);//获取标题
        titleTextView.setText("员工信息查询");//设置标题
        setSupportActionBar(toolbar);//设置toolbar
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView(){
        edtName = (EditText) findViewById(R.id.et_worker_name);
        edtCode = (EditText) findViewById(R.id.et_worker_code);
        edtPhone = (EditText) findViewById(R.id.et_worker_phone);

        tvDept = (TextView) findViewById(R.id.tv_worker_dept);
        tvDept.setTag(Long.valueOf(-1));
        // Callback that resets the label to the prompt and id -1 for a null row, or otherwise
        // shows DEPTNAME and stores the row's ID field as the tag.
        wGetData = new GetData(){
            @Override
            public void getDataRow(DataRow dataRow) {
                if (dataRow==null){
                    tvDept.setText("选择部门");
                    tvDept.setTag(Long.valueOf(-1));
                }else {
                    tvDept.setTag(dataRow.getField("ID"));
                    tvDept.setText(getValue(dataRow,"DEPTNAME","").toString());
                }
            }
        };
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TreeTypeActivity.class);
                intent.putExtra("dataname","选择部门");
                startActivityForResult(intent,PubVarDefine.requestCode_dept);
            }
        });
    }

    /**
     * Unlike the goods screen, the text is passed raw, with no quote doubling or SQL building; an
     * empty box gives an empty string extra, and no department gives deptid -1.
     */
    public void qry(View v){
        Intent intent = new Intent();
        intent.putExtra("name",edtName.getText().toString());
        // The (long) cast unboxes the tag, so anything but a Long there throws.
        intent.putExtra("deptid",(long)tvDept.getTag());
        intent.putExtra("no",edtCode.getText().toString());
        intent.putExtra("phone",edtPhone.getText().toString());
        setResult(PubVarDefine.resultCode_user,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //原按请求码 40 取部门，而部门选择以请求码 27 打开、以 110 返回，选中的部门从不显示；改按返回码 110
        switch (resultCode){
            case PubVarDefine.resultCode_tree:
                final DataRow dataRow = pAppDataAccess.getTypeRow();
                // DATA2 is shown as the department name, with an empty string passed to getValue
                // as the fallback.
                tvDept.setText((String)getValue(dataRow, "DATA2", ""));
                wbChildType = data.getBooleanExtra("childtype",false);
                //原在包括下级时存入字符串 "ids"，查询时按 long 取值即出错；"deptid" 只带一个部门，故都存部门ID
                tvDept.setTag((long)getValue(dataRow,"ID",-1));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
