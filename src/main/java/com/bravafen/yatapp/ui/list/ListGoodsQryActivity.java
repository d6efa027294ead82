/*
 * Shows a paged, searchable goods list whose row layout comes from a server-side form definition.
 * onCreate starts two independent async loads: the form rows into dtForm through the BD adapter,
 * and the first goods page into dtDataTableTmp through the SD adapter. Each callback sets its own
 * flag (mbForm or mbData), and whichever finishes second calls getList, so the list is never built
 * before both exist. Paging is keyed on wiLastOrder, the DISPORDER of the last row received, sent
 * back as "abeginorder"; -1 means no more pages. qry and onActivityResult reset that state and
 * reload from page one.
 */
package com.bravafen.yatapp.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravafen.yatapp.ui.item.GoodsItemActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.CustomSearchView;
import com.bravafen.yatapp.widgets.ShowDialog;
import com.bravafen.yatapp.widgets.XListView;

import java.util.ArrayList;
import java.util.Arrays;

public class ListGoodsQryActivity extends BaseActivity {
	//产品查询
	private DataTable dtForm;//界面布局
	/**
	 * Accumulated rows of every page loaded so far; this is the table the adapter shows, replaced
	 * on page one and appended to afterwards.
	 */
	private DataTable dtDataTable;
	/**
	 * Receives only the latest page from each fill and is copied or appended into dtDataTable by
	 * getList.
	 */
	private DataTable dtDataTableTmp;
	private XListView lvGoods;
	private CustomSearchView svQryValue ;
	private long wiGoodsTypeId  ;
	private int wiStoId ;
	private String strKeyType  ;
	/**
	 * Filter fragment sent as the "awhere" parameter; by default it hides stopped goods, and
	 * onActivityResult can replace it with an advanced-query filter or an Id list.
	 */
	private String strWhere  ;
	private int wiPageNum ;
	private int wiPageSize ;
	/**
	 * Paging cursor: 0 asks for the first page, a DISPORDER value asks for rows after it, and -1
	 * makes getData stop without a request.
	 */
	private long wiLastOrder ;
	private CustAdapter adpGoods ;

	/**
	 * 1 or 0, sent as "achildtype"; its default comes from a boolean app parameter read in
	 * initValue.
	 */
	private int wiChildType ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_goodsqry);
		initToolbar();
		// initValue must run before initView and the loads, because getData reads wiLastOrder and
		// the request fields it sets.
		initValue() ;
		initView();
		// Both loads run at once; getList runs from whichever callback completes last.
		openData_Form();
		getData();
	}

	private void initValue(){
		wiStoId = 0 ;
		wiGoodsTypeId = -1L;
		wiChildType = 1 ;
		strKeyType = "" ;
		wiPageNum = 1 ;
		wiPageSize = 100;
		wiLastOrder = 0;
		strWhere = " and ( g.isstop =0 or g.isstop is null ) " ;
		dtDataTableTmp = new DataTable("get_goods_pageqry");
		dtForm = new DataTable("formprop_app") ;
		wiChildType = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "商品类别选择默认包括下级", true) ? 1 : 0;
	}

	private void initToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mTitle.setText("商品信息");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.tb_back);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	private void initView(){
		lvGoods = (XListView) findViewById(R.id.goods_list);
		lvGoods.setPullRefreshEnable(false);
		lvGoods.setPullLoadEnable(true);

		svQryValue = (CustomSearchView) findViewById(R.id.qry_edt);
		svQryValue.setEtHind("输入名称、编码、规格搜索");
		initListener();
	}

	/**
	 * 打开界面布局数据
	 */
	private void openData_Form() {
		// Without a network the form never loads, so mbForm stays unset and no goods page will be
		// shown.
		if (!NetUtil.checkNetWork(mContext)) {
			return;
		}
		FillRequestTask reqTask;		//读取数据层的数据

		WhereExpression dw = initDw("TFMGOODSQUERY@G1","2");
		reqTask = pAppDataAccess.GetDataAdapter_BD().fillAsync(dtForm,dw, new FillRequestTask.Callback() {
			@Override
			public void completed(FillRequestTask aTask, Object aState) {
				if (!aTask.isFailed() && !aTask.isCancelled()) {
					runOnUiThread(new Runnable() {
						public void run() {
							// An empty layout still counts as loaded, so the list is built with no
							// field views after the warning.
							mbForm = true;
							if (dtForm.getRows().getCount() == 0) {
								Toast.makeText(mContext, "界面布局配置为空，请与管理员联系", Toast.LENGTH_SHORT).show();
							}
							//由于执行效率 可能是query执行速度快 先执行了
							if (mbData) {
								getList(dtDataTableTmp);
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							// Only the wait dialog is dismissed here; getData opened it and may
							// still be running.
							mWaitDialog.dlgDimss();
							Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		reqTask.execute();

	}

	/**
	 * Builds FORMNAME = AFormName AND FORMTYPE = AFormType AND ISDISPLAY2 = 1, so only the fields
	 * marked for display in this form come back. AFormType is passed as a string but typed as
	 * Integer in the expression.
	 */
	private WhereExpression initDw(String AFormName,String AFormType){
//		分类条件初始化
		WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME")
				, new ConstantExpression(AFormName,DataType.String),  BinaryOperator.Equal);
		WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE")
				, new ConstantExpression(AFormType,DataType.Integer),  BinaryOperator.Equal);
		WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY2")
				, new ConstantExpression(1,DataType.Integer),  BinaryOperator.Equal);
		WhereExpression dw12 = new BinaryExpression(dw1,dw2, BinaryOperator.And);
		return new BinaryExpression(dw12,dw3, BinaryOperator.And);
	}

	/**
	 * 填充产品信息
	 * */
	private void getList(DataTable dtDataTableTmp) {
		//填充静态行信息
		DataTableView dvDataTable = new DataTableView(dtDataTableTmp);
		if(dvDataTable.getCount() !=0){
			// A null DISPORDER parses as -1, which ends paging just as a short page does.
			Object obj = dvDataTable.getRow(dvDataTable.getCount() - 1).getField("DISPORDER");
			wiLastOrder = Integer.parseInt(obj==null ? "-1" : obj.toString());
		}
		//第一页则重新赋值， 否则追加
		if(wiPageNum == 1){
			// A copy is kept because dtDataTableTmp is refilled by the next request.
			dtDataTable = dtDataTableTmp.copy();
		}else{
			for (int i =0; i< dvDataTable.getCount(); i++) {
				DataRow drRow = dvDataTable.getRow(i);
				Object [] obj = drRow.getFieldArray();
				dtDataTable.addNewRow().setFieldArray(obj);
			}
		}
		lvGoods.stopLoadMore();
		mWaitDialog.dlgDimss();
		//设置适配器
		if(wiPageNum == 1){
			// Page one builds a new adapter; later pages only refresh the existing one, which
			// wraps dtDataTable, now holding the appended rows.
			setAdapter(dtDataTable);
		}else{
			adpGoods.refreshItem();
			adpGoods.notifyDataSetChanged();
		}
		// A page shorter than wiPageSize is the last one; with the size of 100, a reply of 37 rows
		// shows the "over" footer and sets the cursor to -1.
		if(dvDataTable.getCount() < wiPageSize){
			lvGoods.setFooterText(getString(R.string.footerview_over));
			wiLastOrder = -1;
		}

		// Checked after the short-page test so an empty first page ends with the "null" footer
		// text instead of "over".
		if(wiPageNum == 1 && dvDataTable.getCount() == 0 ){
			lvGoods.setFooterText(getResources().getString(R.string.footerview_null));
			wiLastOrder = -1;
		}
		// The increment happens only after a successful page, so a failed request retries the same
		// page number.
		wiPageNum =wiPageNum +1 ;
	}
	/**
	 * * 主参数设置
	 * @param tri
	 */
	private void setTri(TableRequestInfo tri){
		//----------请求服务器数据，设置DataRequestInfo
		tri.setMaxRecords(-1);
		// Every value below is sent as a string variant, numbers included, and the names must
		// match the server query's parameters.
		tri.setIncludeSchema(true);
		DataParameterArray arrParam = new DataParameterArray();
		DataParameter dataParam = arrParam.add();
		dataParam.setName("astoid");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiStoId)));
		dataParam = arrParam.add();
		dataParam.setName("agoodstype");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiGoodsTypeId)));
		dataParam = arrParam.add();
		dataParam.setName("achildtype");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiChildType)));
		dataParam = arrParam.add();
		dataParam.setName("aunittype");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("astocknum");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("avirtualnum");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("acolorsize");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("afindtype");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("akeystr");
		// The search box text is read at request time, so later pages keep using the same keyword
		// unless the user edits it before scrolling.
		dataParam.setValue(VariantType.variantWithString(svQryValue.getEtText().trim()));
		dataParam = arrParam.add();
		dataParam.setName("akeytype");
		dataParam.setValue(VariantType.variantWithString(strKeyType));
		dataParam = arrParam.add();
		dataParam.setName("awhere");
		dataParam.setValue(VariantType.variantWithString(strWhere));
		dataParam = arrParam.add();
		dataParam.setName("abeginorder");
		// The cursor plus "afirstcount" gives keyset paging: up to wiPageSize rows after the last
		// DISPORDER received.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiLastOrder)));
		dataParam = arrParam.add();
		dataParam.setName("afirstcount");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiPageSize)));
		dataParam = arrParam.add();
		dataParam.setName("aclientid");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("abilltype");
		dataParam.setValue(VariantType.variantWithString("0"));
		dataParam = arrParam.add();
		dataParam.setName("aclitrackprice");
		dataParam.setValue(VariantType.variantWithString("0"));

		tri.setParameters(arrParam);

	}

	public void getData() {// 请求数据设置
		if(!NetUtil.checkNetWork(mContext)){
			lvGoods.stopLoadMore();
			Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// With paging already ended, the footer is reset and no request is made; a list count of 2
		// is treated as empty and gets the "null" text.
		if(wiLastOrder == -1){
			lvGoods.stopLoadMore();
			if(lvGoods.getCount() == 2){
				lvGoods.setFooterText(getString(R.string.footerview_null));
			}else{
				lvGoods.setFooterText(getString(R.string.footerview_over));
			}
			return;
		}
		TableRequestInfo tri	= new TableRequestInfo();
		FillRequestTask reqTask;		//读取数据层的数据
		setTri(tri);
		// The wait dialog is dismissed in getList or in the failure branch.
		mWaitDialog.waitDlg2(getString(R.string.loading));
		reqTask = pAppDataAccess.GetDataAdapter_SD().fillAsync(dtDataTableTmp,tri, new FillRequestTask.Callback() {
			@Override
			public void completed(FillRequestTask aTask, Object aState) {
				if (!aTask.isFailed() && !aTask.isCancelled()) {
					runOnUiThread(new Runnable() {
						public void run() {
							mbData = true;
							// On later pages mbForm is already set, so each loaded page goes
							// straight to getList.
							if (mbForm) {
								getList(dtDataTableTmp);
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							lvGoods.stopLoadMore();
							mWaitDialog.dlgDimss();
							Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		reqTask.execute();
	}

	public void setAdapter(DataTable ADataTable) {
		// The adapter renders each goods row with one TextView per dtForm row, in dtForm order.
		adpGoods = new CustAdapter(mContext, new DataTableView(ADataTable), new DataTableView(dtForm)) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = fInflater.inflate(R.layout.listitem_custom_draw, parent, false);
					// Field view IDs are collected into mList once per inflated view; because
					// every inflated view is built from the same dtForm, recycled views reuse the
					// same ID list to find their TextViews.
					mList.clear();//方法化后 清空一下
					LinearLayout line = null ;
					LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linelayout);
					//动态添加控件
					TextView tvName = ViewHolder.get(convertView, R.id.tv_Text);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
					for (int i = 0; i < mDtvBody.getCount(); i++) {
						DataRow drBody = mDtvBody.getRow(i);
						String wsname = drBody.getField("PROPFIELD").toString().toUpperCase();
						String val="";//描述+值
						//不进行显示
						if(Arrays.asList("ISAUTOBATCH","ISVALIDDATE","ISSTATION","ISSEQUENCE","ISWEIGHT","DEFINUNIT"
								,"DERFOUTUNIT","DEFPOSUNIT","DEFHELPUNIT","DEFSTOHELPUNIT","ISSTOP").contains(wsname)){
							// These flag and default-unit fields are skipped even when the form
							// asks to display them.
							continue;
						}
						//第一个TextView为Title 作为（是否显示题目根据需求设定）
						if (i == 0) {
							// The caption "name：" is shown unless ISDISPCAP2 is 1; PROPNAMEDEF is
							// the fallback when PROPNAME is empty.
							if (!getValue(drBody,"ISDISPCAP2", 0).equals(1)) {
								val =getRowValueAsString(drBody,"PROPNAME",drBody.getField("PROPNAMEDEF").toString())+"：";
							}
							mList.add(tvName.getId());
							tvName.setTag(R.id.propName,val);//描述+值
							tvName.setTag(R.id.propField,wsname);//字段
							// Registers the view in the ViewHolder cache so the fill loop below
							// can look it up by ID.
							ViewHolder.get(convertView, tvName.getId());
						}else {
							//换行则新布局
							//新布局的第一个数据，下面的数据与上一个数据是否换行
							if (line == null ||  !getRowValueAsString( drBody,"ISNEXTROW2","").equals("1")
									||line.getChildCount() ==2 ){
								line = new LinearLayout(fContext);
								line.setOrientation(LinearLayout.HORIZONTAL);
								linearLayout.addView(line);
							}
							TextView textView = new TextView(fContext);
							// The ID comes from the field name, so the fill loop can find this
							// view again in a recycled convertView.
							textView.setId(getTvID(wsname));
							textView.setTag(R.id.propField,wsname);
							if (!getValue(drBody,"ISDISPCAP2", 0).equals(1)) {
								val =getRowValueAsString(drBody,"PROPNAME",drBody.getField("PROPNAMEDEF").toString())+"：";
							}
							textView.setTag(R.id.propName,val);
							mList.add(textView.getId());
							textView.setLayoutParams(params);
							line.addView(textView);
							ViewHolder.get(convertView, textView.getId());
						}
					}
				}
				// Values are filled on every call, including recycled views, because the same view
				// is reused for different positions.
				final DataRow drRow = fTableView.getRow(position);

				for(int i = 0; i< mList.size(); i++) {
					//动态添加控件的值设置
					TextView tvValue = ViewHolder.get(convertView, mList.get(i));
					String wsName = tvValue.getTag(R.id.propField).toString();
					String text = null ;
					//是否启用用户权限查看数据
					DataColumn dtColumn = dataColumns.getColumn(wsName);
					// When user field rights are enabled and this form field is denied, the value
					// is masked regardless of its type.
					if (PubVarDefine.pbUserPrifield && !PubDbFunc
							.getUserPrifield(pAppDataAccess.fdtUserPrifield,"TFMGOODSQUERY@G1",wsName,true)) {
						text = "*****";
					}else {
						if (wsName.equals("GOODSKIND")) {
							// GOODSKIND codes 1 to 4 map to fixed labels; any other code leaves
							// text null.
							switch (getValue(drRow,"GOODSKIND", "0").toString()) {
								case "1":
									text =  " 商品" ;
									break;
								case "2":
									text =  " 原材料" ;
									break;
								case "3":
									text =  " 包材料" ;
									break;
								case "4":
									text =  " 服务及费用" ;
									break;
							}
						}else if(wsName.equals("ISBATCH")) {
							switch (getValue(drRow,"ISBATCH", "0").toString()) {
								case "0":
									text =  " 未启用" ;
									break;
								case "1":
									text =  " 已启用" ;
									break;
							}
						}else {
							// Without schema information for the field, getRowValueorDate formats
							// it; otherwise formatting follows the column's data type.
							if(dtColumn==null){
								text = getRowValueorDate(drRow,wsName,"");
							}else{
								text = ""+getFormatValue(drRow, wsName, dtColumn.getDataType(),"");
							}
						}
					}
					tvValue.setText(tvValue.getTag(R.id.propName) + text);
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ListGoodsQryActivity.this,GoodsItemActivity.class);
						// GOODSID must come back as a Long, or this cast throws.
						intent.putExtra("goodsid",((Long)drRow.getField("GOODSID")).longValue());
						startActivityForResult(intent,PubVarDefine.requestCode_goodsitem);
					}
				});

				return convertView;
			}
		};
		lvGoods.setAdapter(adpGoods);
	}


	private void initListener() {
		lvGoods.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Pull-to-load-more simply requests the next page; getData itself stops when
				// wiLastOrder is -1.
				getData() ;
			}
		});
	}

	/**
	 * Resets paging, the type filter and the where clause, but keeps wiChildType and the search
	 * text, which setTri reads for the new request.
	 */
	public void qry(View v) {
		lvGoods.setFooterText("加载更多");
		wiGoodsTypeId = -1L;
		strKeyType = "" ;
		wiPageNum = 1 ;
		strWhere = " and ( g.isstop =0 or g.isstop is null ) ";
		wiLastOrder = 0;
		getData() ;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_clientqry, menu);
		// Add is hidden on this screen, so only the query item is normally reachable from the
		// menu.
		menu.findItem(R.id.itemAdd).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent ;
		switch (item.getItemId()) {
			case R.id.itemQry:
				intent = new Intent(this, ListGoodsQryActivityMore.class);
				startActivityForResult(intent,30);
				return true;
			case R.id.itemAdd:
				// Opening the item screen with goodsid 0 requires the "NEWIN" function right for
				// the user.
				if (PubDbFunc.getFuncRightByUser(pAppDataAccess.fdtUserPriFunc,"NEWIN",1014)) {
					intent = new Intent(mContext, GoodsItemActivity.class);
					intent.putExtra("goodsid",0L);
					startActivityForResult(intent,PubVarDefine.requestCode_goodsitem);
				} else {
					ShowDialog.showMsgDlg(mContext,  "您没有新增权限，请与系统管理员联系！");
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode, not requestCode, so both returning screens are told apart by
		// the code they set.
		switch (resultCode) {		//通过resultCode--识别返回的内容
			case PubVarDefine.resultCode_qrymore://高级查询
				svQryValue.setEtText("");
				lvGoods.setFooterText("加载更多");
				strKeyType = "" ;
				wiPageNum = 1 ;
				wiLastOrder = 0;
				// The advanced query replaces the type, where clause and child-type flag, and
				// clears the keyword so only its own filter applies.
				wiGoodsTypeId = data.getLongExtra("typeid",-1L);
				strWhere   = data.getStringExtra("where");
				wiChildType  = data.getBooleanExtra("childtype",false)? 1 : 0 ;
				getData() ;
				break;
			case PubVarDefine.resultCode_goodsitem://添加/修改
				// A non-empty idlist becomes a filter of the form "and ( Id=5 or Id=9 )", showing
				// only those goods; this replaces the stopped-goods filter.
				ArrayList<String> arrayId = data.getStringArrayListExtra("idlist");
				if (arrayId == null || arrayId.size() ==0) {
					strWhere = " and ( g.isstop =0 or g.isstop is null ) ";
				}else{
					StringBuilder sb = new StringBuilder("and (") ;
					for (int i=0; i< arrayId.size();i++) {
						sb.append(" Id="+arrayId.get(i)) ;
						if(i != arrayId.size()-1) {
							sb.append(" or ") ;
						}
					}
					strWhere =  sb.toString() +" )" ;
				}
				lvGoods.setFooterText("加载更多");
				strKeyType = "" ;
				wiPageNum = 1 ;
				wiLastOrder = 0;
				// Each branch resets the cursor and page number first, so getList treats the reply
				// as page one and rebuilds the adapter.
				getData() ;
				break;
		}
	}
}
