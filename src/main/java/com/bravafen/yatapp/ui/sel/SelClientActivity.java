/*
 * Lets the user pick a trading partner from a paged server list and hands the chosen row back to
 * the calling screen; the ctype extra picks supplier, client, express carrier or any partner. On
 * start two async fills are issued back to back. One loads the field layout rows into dtForm and
 * the other loads page one of the partner rows. Each sets its own ready flag (mbForm, mbData), and
 * whichever finishes second calls getList to build the adapter, so either completion order works.
 * Searches, load-more and results from other screens all go through openData with the shared
 * wsWhere and wiPageNum. Tapping a row stores it through setTypeRow and finishes with
 * resultCode_client.
 */
package com.bravafen.yatapp.ui.sel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataColumn;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustAdapter;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.tool.ViewHolder;
import com.bravafen.yatapp.ui.item.ClientItemActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.CustomSearchView;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.XListView;

import java.util.ArrayList;

public class SelClientActivity extends BaseActivity {
    /**
     * Number of the next page to fetch. It starts at 1, is reset to 1 before every new search, and
     * is advanced only after a successful load.
     */
    private int wiPageNum; //当前页
    /**
     * Last filter sent, reused by load-more so that later pages keep the same condition.
     */
    private String wsWhere; //查询条件
    private DataTableView dtvSelClient; //主表
    private DataTable dtSelClient; //客户
    /**
     * Layout rows that say which fields each list item shows, their captions, and how they are
     * grouped into rows.
     */
    private DataTable dtForm;
    /**
     * Rebuilt by setTri on every openData call; it holds the paging window for the current
     * wiPageNum.
     */
    private TableRequestInfo tri;
    /**
     * The toolbar titles map 1 to supplier, 2 to client and 3 to express carrier; any other value
     * means any trading partner.
     */
    private int wiCtype;
    /**
     * ID of the partner already chosen by the caller; the row with this ID shows its flag icon as
     * selected.
     */
    private long wlClientId;
    private XListView lvSelClient;
    private CustomSearchView svQryValue;
    private CustAdapter adpSelClient;
    /**
     * This value and wsValeField are echoed back unchanged in the result intent, so the caller can
     * tell which field the pick was for.
     */
    private String wsFieldName;
    private String wsValeField;
    private String wsUserProFieldName; //权限字段
    /**
     * When true, a tap on a row marked invalid is refused with a message instead of being
     * returned.
     */
    private boolean wbSel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_client);

        //获取传过来的值
        Intent intent = getIntent();
        wiCtype = intent.getIntExtra("ctype", 0);
        wlClientId = intent.getLongExtra("clientId", 0);
        wsFieldName = intent.getStringExtra("fieldname");
        wsValeField = intent.getStringExtra("valefield");
        wbSel = intent.getBooleanExtra("sel",false);

        initToolBar(); //工具
        initView(); //初始化控件

        // Loading starts only after initView, because both fill callbacks use lvSelClient and
        // dtForm, which initView creates.
        initConnect();
    }

    private void initConnect() {
        if (NetUtil.checkNetWork(this)) {
            openData_Form();
            // The first load shows only partners whose isvalid is 0 or null, the same default
            // filter that initView puts in wsWhere.
            openData(" and ( isvalid = 0 or isvalid is null ) ");
        } else {
            Toast.makeText(mContext, "网络连接异常，请检查后重试！",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void openData_Form() {
        WhereExpression dw;
        // Express carriers (ctype 3) use their own layout form; every other type shares the client
        // form. The form type "2" and ISDISPLAY2 = 1 are added by initDw.
        if (wiCtype == 3) {
            dw = initDw("TFMSELEXPRESS@G1", "2");
        } else {
            dw = initDw("TFMSELCLIENT@G1", "2");
        }

        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtForm, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask aTask, Object aState) {
                // If this fill fails, mbForm is never set, so getList is not called and the list
                // stays empty even when the data load succeeds.
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty layout still sets mbForm. Items are then built with no
                            // field views, and tvName keeps a null field tag, which the binding
                            // code shows as blank.
                            if (dtForm.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "界面布局配置为空，请与管理员联系",
                                        Toast.LENGTH_SHORT).show();
                            }
                            mbForm = true;
                            // Builds the adapter only when the data load has also finished;
                            // otherwise openData calls getList when page one arrives.
                            if(mbData){
                                getList();
                            }
                        }
                    });
                }
            }
        }).execute();
    }

    //获取显示列表 格式化数据
    @SuppressWarnings("rawtypes")
    private void getList() {
        // The adapter takes both the partner rows and a view over the layout rows. It builds each
        // item's widgets from the layout once, when a view is first inflated, and then binds
        // values on every call.
        adpSelClient = new CustAdapter(mContext, dtvSelClient, new DataTableView(dtForm)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = fInflater.inflate(R.layout.listitem_sel, parent, false);
                    // mList is rebuilt for each newly inflated view and holds the IDs of its value
                    // TextViews. Recycled views skip this block and reuse the IDs collected last.
                    mList.clear();
                    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linelayout);
                    final TextView tvName = ViewHolder.get(convertView, R.id.tv_Text);
                    // 生成布局参数(线性布局)
                    LinearLayout.LayoutParams textParems = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                    LinearLayout layout = null;
                    for (int i = 0; i < mDtvBody.getCount(); i++) {
                        DataRow drBody = mDtvBody.getRow(i);
                        String wsname = drBody.getField("PROPFIELD").toString().toUpperCase();
                        String val = "";
                         // The first layout row does not get a TextView of its own. Its field and
                         // caption are stored as tags on the fixed title view tv_Text.
                         if (i == 0) {
                            // The caption is added only when ISDISPCAP2 is not an integer 1;
                            // otherwise val stays empty and only the value is shown.
                            if(!getValue(drBody, "ISDISPCAP2",0).equals(1)){
                                val = getRowValueAsString(drBody, "PROPNAME",
                                        drBody.getField("PROPNAMEDEF").toString()) + "：";
                            }
                            tvName.setTag(R.id.propName, val);
                            tvName.setTag(R.id.propField, wsname);
                        } else {
                            // 不续行或当前行已放满两个时另起一行
                            if (layout == null || !getRowValueAsString(drBody, "ISNEXTROW2", "").equals("1")
                                    || layout.getChildCount() == 2) {
                                layout = new LinearLayout(fContext);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                linearLayout.addView(layout);
                            }

                            // 动态生成TextView
                            TextView textView = new TextView(fContext);
                            // The view's ID comes from its field name, so the binding loop can
                            // find it again through ViewHolder and mList.
                            textView.setId(getTvID(wsname));
                            textView.setTag(R.id.propField, wsname);
                            if(!getValue(drBody, "ISDISPCAP2",0).equals(1)){
                                val = getRowValueAsString(drBody, "PROPNAME",
                                        drBody.getField("PROPNAMEDEF").toString()) + "：";
                            }
                            textView.setTag(R.id.propName, val);
                            mList.add(textView.getId());
                            textView.setLayoutParams(textParems);
                            layout.addView(textView);
                            // Registers the new view in the item's ViewHolder cache so lookups by
                            // this ID work on later binds.
                            ViewHolder.get(convertView, textView.getId());
                        }
                    }
                }
                final DataRow drRow = fTableView.getRow(position);

                final TextView tvName = ViewHolder.get(convertView, R.id.tv_Text);
                ImageView iv = ViewHolder.get(convertView, R.id.flag);
                long Id = (long) drRow.getField("ID");
                // Marks the row matching the ID passed in by the caller, so the current choice is
                // visible.
                iv.setSelected(wlClientId == Id);
                String textTit = "";

                String ctype = getRowValueAsString(drRow, "CTYPE", "");
                // Field-level permissions are checked against the supplier query form when CTYPE
                // is "1", and against the client form otherwise.
                String strProFieldName = "TFMCLIENTQUERY2@G1";
                if (ctype.equals("1")) {
                    strProFieldName = "TFMCLIENTQUERY1@G1";
                }
                if (tvName.getTag(R.id.propField) == null) {
                    textTit = "";//界面布局配置为空
                } else if (PubVarDefine.pbUserPrifield
                        && !ctype.equals("3")
                        && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, strProFieldName, tvName.getTag(R.id.propField).toString(), true)) {
                    textTit = "*****";
                } else {
                    if(tvName.getTag(R.id.propName) == null){
                        textTit = getRowValueAsString(drRow, tvName.getTag(R.id.propField).toString(), "");
                    }else{
                        textTit = tvName.getTag(R.id.propName) + getRowValueAsString(drRow, tvName.getTag(R.id.propField).toString(), "");
                    }
                }
                tvName.setText(textTit);

                for (int i = 0; i < mList.size(); i++) {
                    TextView tvValue = ViewHolder.get(convertView, mList.get(i));
                    String wsName = tvValue.getTag(R.id.propField).toString();
                    DataColumn column = dataColumns.getColumn(wsName);
                    String text = "";
                    // The CTYPE field is shown as a partner-type label and is never masked. Codes
                    // other than 0, 1 and 2 give an empty text.
                    if(wsName.equals("CTYPE")){
                        switch (getRowValueorDate(drRow, "CTYPE", "0")) {
                            case "0":
                                text = " 客户及供应商";
                                break;
                            case "1":
                                text = " 供应商";
                                break;
                            case "2":
                                text = " 客户";
                                break;
                            default:
                                break;
                        }
                    }else if (PubVarDefine.pbUserPrifield
                            && !getRowValueAsString(drRow,"CTYPE","").equals("3")
                            && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield,
                            strProFieldName, wsName, true)) {
                        text = "*****";
                    } else {
                        // Fields with a column in the returned schema are formatted by their data
                        // type; all other fields go through getRowValueorDate.
                        if (column == null) {
                            text = getRowValueorDate(drRow, wsName, "");
                        } else {
                            text =  "" + getFormatValue(drRow, wsName, column.getDataType(), "");
                        }
                    }
                    // The caption tag is prefixed to the value; for captionless fields it is the
                    // empty string set during layout.
                    tvValue.setText(tvValue.getTag(R.id.propName) + text);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(wbSel){
                            // ISVALID is compared with a boxed short 1, so the refusal applies
                            // only when the field comes back as that type with value 1.
                            if (getValue(drRow,"ISVALID",0).equals((short)1)) {
                                ShowDialog.showMsgDlg(mContext,"当前选择的往来单位处于“无效”状态,不能选择！");
                                return;
                            }
                        }
                        Intent intent = new Intent();
                        // The chosen row is handed over through pAppDataAccess rather than the
                        // intent; the intent only echoes the two field names.
                        pAppDataAccess.setTypeRow(drRow);
                        intent.putExtra("fieldname",wsFieldName);
                        intent.putExtra("valefield",wsValeField);

                        setResult(PubVarDefine.resultCode_client,intent);
                        finish();
                    }
                });
                return convertView;
            }
        };
        lvSelClient.setAdapter(adpSelClient);
    }

    //筛选条件
    private WhereExpression initDw(String AFormName, String AFormType) {
        // Builds FORMNAME = name AND FORMTYPE = type AND ISDISPLAY2 = 1, so only the layout fields
        // marked for display in that form are fetched.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"), new ConstantExpression(AFormName,
                DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"), new ConstantExpression(AFormType,
                DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY2"), new ConstantExpression(1,
                DataType.Integer), BinaryOperator.Equal);

        WhereExpression dw12 = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        return new BinaryExpression(dw12, dw3, BinaryOperator.And);
    }

    //工具栏设置
    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.toolbar_title);
        if (wiCtype == 1) {
            txtTitle.setText("请选择供应商");
        } else if (wiCtype == 2) {
            txtTitle.setText("请选择客户");
        } else if (wiCtype == 3) {
            txtTitle.setText("请选择物流快递");
        } else {
            txtTitle.setText("请选择往来单位");
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    //控件的初始化
    public void initView() {
        lvSelClient = findViewById(R.id.clientif);
        // Only load-more is enabled. A new first page comes from a search or from a result from
        // another screen, never from pull-to-refresh.
        lvSelClient.setPullRefreshEnable(false);
        lvSelClient.setPullLoadEnable(true);
        dtSelClient = new DataTable();
        dtForm = new DataTable("formprop_app");

        //查询界面控件
        svQryValue = findViewById(R.id.edtValue);
        svQryValue.setEtHind("输入名称、联系人、电话搜索");

        wiPageNum = 1;
        wsWhere = " and ( isvalid = 0 or isvalid is null ) ";
        initListener();
    }

    //设置发送参数
    public void setTri(String AWhere) {
        tri = new TableRequestInfo();
        // No record limit is set here; paging is done by the server through the awhererow
        // parameter built below.
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);

        // Turns the page number into an inclusive row range. With a page size of 20, page 2 gives
        // rows 21 to 40.
        int iRowFrom = (wiPageNum - 1) * PubVarDefine.pageSize + 1;
        int iRowTo = (wiPageNum) * PubVarDefine.pageSize;

        DataParameterArray arrParam = new DataParameterArray();

        //用户编码
        DataParameter dataParam = arrParam.add();
        dataParam.setName("auserid");
        dataParam.setValue(VariantType.variantWithString(pAppDataAccess.fUseritem.getValue().getUserId().toString()));

        //客户类型
        dataParam = arrParam.add();
        dataParam.setName("actype");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiCtype)));

        //传SQL语句查询数据
        dataParam = arrParam.add();
        dataParam.setName("awhere");
        dataParam.setValue(VariantType.variantWithString(AWhere));

        //传入行数 起止行
        dataParam = arrParam.add();
        dataParam.setName("awhererow");
        // Sent as text such as " rows 21 to 40" for the server to apply to its query.
        dataParam.setValue(VariantType.variantWithString(" rows " + iRowFrom + " to " + iRowTo));

        tri.setParameters(arrParam);
    }

    public void openData(String AWhere) {
        setTri(AWhere);
        // Rows go into a temporary table first, so a failed page leaves the rows already shown
        // untouched.
        final DataTable dtSelClientTmp = new DataTable("query_clientitem");

        mWaitDialog.waitDlg2("正在加载数据...");
        pAppDataAccess.GetDataAdapter_BD().fillAsync(dtSelClientTmp, tri, new FillRequestTask.Callback() {//从remobject中获取数据
            @Override
            public void completed(FillRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lvSelClient.stopLoadMore();
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DataTableView dvDataTable = new DataTableView(dtSelClientTmp);
                                // Page one replaces the cached rows with a copy. Later pages are
                                // appended row by row, copying the field arrays into new rows of
                                // dtSelClient.
                                if (wiPageNum == 1) {
                                    dtSelClient = dtSelClientTmp.copy();
                                } else {
                                    for (int i = 0; i < dvDataTable.getCount(); i++) {
                                        DataRow drRow = dvDataTable.getRow(i);
                                        Object[] obj = drRow.getFieldArray();
                                        dtSelClient.addNewRow().setFieldArray(obj);
                                    }
                                }
                                mWaitDialog.dlgDimss();
                                dtvSelClient = new DataTableView(dtSelClient); //将数据放入dv中

                                lvSelClient.stopLoadMore();
                                // Page one sets mbData and builds a new adapter if the layout is
                                // ready; later pages only refresh the existing adapter.
                                if (wiPageNum == 1) {
                                    mbData = true;
                                    if(mbForm){
                                        getList();  //格式化数据 进行显示
                                    }
                                } else {
                                    lvSelClient.stopLoadMore();
                                    adpSelClient.refreshItem();
                                    adpSelClient.notifyDataSetChanged();
                                }

                                // The footer shows the empty text when there are no rows at all,
                                // and the end-of-list text when this page returned fewer rows than
                                // a full page.
                                if (dtvSelClient.getCount() == 0) {
                                    lvSelClient.setFooterText(getString(R.string.footerview_null));
                                } else if (dvDataTable.getCount() < PubVarDefine.pageSize) {
                                    lvSelClient.setFooterText(getString(R.string.footerview_over));
                                }
                                // Advanced only on success, so after a failed load the next
                                // load-more asks for the same page again.
                                wiPageNum++;
                            }
                        });
                }
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result clears the search box and resets the footer, even for result codes
        // other than 21.
        svQryValue.setEtText("");
        lvSelClient.setFooterText(getString(R.string.footerview_normal));
        switch (resultCode) {
            case (21):
                ArrayList<String> arrayId = null;
                StringBuilder sb;
                if (data != null) {
                    arrayId = data.getStringArrayListExtra("idlist");
                }

                // Result 21 with an ID list filters to those IDs only: ["5","9"] gives "and ( Id=5
                // or Id=9 )". The validity filter is not added here. With no list, the default
                // filter is restored.
                if (arrayId == null || arrayId.size() == 0) {
                    wsWhere = " and ( isvalid = 0 or isvalid is null ) ";
                } else {
                    sb = new StringBuilder("and (");
                    for (int i = 0; i < arrayId.size(); i++) {
                        sb.append(" Id=" + arrayId.get(i)); //按id查询
                        if (i != arrayId.size() - 1) {
                            sb.append(" or ");
                        }
                    }
                    wsWhere = sb.toString() + " )";
                }
                // Restarting at page 1 makes openData replace the cached rows instead of appending
                // to them.
                wiPageNum = 1;
                openData(wsWhere);
                break;
        }
    }

    private void initListener() {
        //加载更多
        lvSelClient.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // wiPageNum already points to the next page, because each successful load advances
                // it.
                openData(wsWhere);
            }
        });
    }

    public void btnQryClick(View v) {
        lvSelClient.setFooterText("加载更多");

        // 单引号转义后再拼入查询条件
        String strValue = svQryValue.getEtText().trim().replace("'", "''");

        if (strValue.equals("")) {
            wsWhere = " and ( isvalid = 0 or isvalid is null ) ";
        } else {
            // When this parameter is on (its default), the search also matches contact name and
            // phone numbers; otherwise it matches only name, code and pinyin code.
            if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam,"选择客户窗口可以按联系人联系电话查找",true)){
                wsWhere = " and ( clientname like '%" + strValue + "%'"
                        + " or clientcode like '%" + strValue + "%'"
                        + " or clientpym like '%" + strValue + "%'"
                        + " or linkman like '%" + strValue + "%'"
                        + " or telephone like '%" + strValue + "%'"
                        + " or mobilephone like '%" + strValue + "%')"
                        +" and ( isvalid = 0 or isvalid is null ) ";
            }else{ //只按往来单位搜索
                wsWhere = " and ( clientname like '%" + strValue + "%'"
                        + " or clientcode like '%" + strValue + "%'"
                        + " or clientpym like '%" + strValue + "%') "
                        + " and ( isvalid = 0 or isvalid is null ) ";
            }
        }
        // A new search always starts from the first page, so its rows replace the earlier results.
        wiPageNum = 1;
        openData(wsWhere);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add button is shown only when this parameter allows entering new partners here; it
        // defaults to allowed.
        if (PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "开单允许直接录入新客户", true)) {
            getMenuInflater().inflate(R.menu.menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemAdd:
                int iFuncTag;
                // Each partner type checks the new-entry right against its own function tag;
                // unknown types use the supplier tag.
                switch (wiCtype){
                    case 1: //供应商
                        iFuncTag = 1025;
                        break;
                    case 2: //客户
                        iFuncTag = 1003;
                        break;
                    case 3: // 物流快递
                        iFuncTag = 1004;
                        break;
                    default:
                        iFuncTag = 1025;
                        break;
                }
                if (PubDbFunc.getFuncRightByUser(pAppDataAccess.fdtUserPriFunc,"NEWIN",
                        iFuncTag)) {
                    Intent intent = new Intent(mContext, ClientItemActivity.class);
                    // ID 0 opens the item screen for a new partner. The type is passed as a
                    // string, not as the int this screen received.
                    intent.putExtra("clientid", 0L);
                    intent.putExtra("ctype",""+ wiCtype);
                    startActivityForResult(intent,PubVarDefine.requestCode_clientitem);
                } else
                    ShowDialog.showMsgDlg(mContext,"您没有新增权限，请与系统管理员联系！");

                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
