/*
 * Shows a category tree (goods, contact or department types) as a drill-down list with a
 * breadcrumb bar, and returns the chosen node to the caller. onCreate reads the extras, then
 * initData starts an asynchronous fill whose UI-thread callback finds the root, adds the first
 * breadcrumb and filters the list to the root's children. initAdapter and changeLinear move the
 * shared dtvDataItem filter and the breadcrumb bar together; wiTag tracks the crumb count. Tapping
 * a name returns the node plus every descendant id from getAll, and btqry returns only the last
 * tapped row.
 */
package com.bravafen.yatapp.ui.sel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseActivity;
import com.bravafen.yatapp.bean.CliType;
import com.bravafen.yatapp.utils.PubDbFunc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**分类树弹出页面*/
public class TreeTypeActivity extends BaseActivity {
	/**
	 * Extras from the caller: the category kind to load, and two names that are echoed back
	 * unchanged in the tree result.
	 */
	private String strDataName,strFieldName,strValeField;
	private ListView lvDataItem;
	private CheckBox cbChildType;
	private TableListAdapter adpDataItem;
	private DataTable dtDataItem;
	private DataTableView dtvDataItem;
	/**
	 * Last row tapped by name or by its next arrow; btqry returns this row, so it may be a node
	 * whose arrow had no children.
	 */
	private DataRow dr;
	/**
	 * Number of breadcrumbs shown; each new crumb stores the incremented value as its position.
	 */
	private int wiTag = 0;
	private LinearLayout layParent;
	private CliType wctRootType;
	/**
	 * Filled by getAll as "(id,child,...)", for example "(5,7,9)".
	 */
	private String ids = "";// 查询某个id的所有子节点
	private boolean wbMustCheckNext = false;//存在下级部门时只能选择下级部门
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_type);
		Intent myIntent = this.getIntent();
		strDataName = myIntent.getStringExtra("dataname");
		strFieldName = myIntent.getStringExtra("fieldname");
		strValeField = myIntent.getStringExtra("valefield");
		initToolBar();
		// The callback's UI work uses wctRootType and layParent, which initView sets right after
		// this call.
		this.initData();
		this.initView();
	}
	/**从数据库获取数据*/
	private void initData() {
		dtDataItem = new DataTable("dataitem");
		WhereExpression dw = new BinaryExpression(new FieldExpression("D.DATATYPE"), new ConstantExpression(strDataName, DataType.String), BinaryOperator.Equal);
		// For departments without extra "108", the query becomes DATAKIND = 0 AND GROUPID = 1 in
		// place of the DATATYPE match.
		if (strDataName.equals("选择部门") && !PubVarDefine.arrExtraList.contains("108")) {
			WhereExpression dw2 = new BinaryExpression(new FieldExpression("D.DATAKIND"), new ConstantExpression(0, DataType.Integer), BinaryOperator.Equal);
			WhereExpression dw3 = new BinaryExpression(new FieldExpression("D.GROUPID"), new ConstantExpression(1, DataType.LargeInt), BinaryOperator.Equal);
			dw = new BinaryExpression(dw2, dw3, BinaryOperator.And);
		}
		AppDataAccess.getInstance().GetDataAdapter_BD().fillAsync(dtDataItem, dw, new FillRequestTask.Callback() {
			@Override
			public void completed(FillRequestTask task, Object result) {
				if(task.isFailed() || task.isCancelled()){
					TreeTypeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,"连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}else {
					dtvDataItem = new DataTableView(dtDataItem);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The root is the first row whose PARENTID is 0 or equal to its own
							// ID; only that first match gets a breadcrumb.
							for (int i = 0; i < dtvDataItem.getCount(); i++) {
								DataRow temp = dtvDataItem.getRow(i);
								if (((Long)temp.getField("PARENTID") == 0) || ((Long)temp.getField("PARENTID")).equals(temp.getField("ID"))) {
									wctRootType.setID((long)temp.getField("ID"));
									wctRootType.setName(temp.getField("DATA2").toString());
									changeLinear(temp);
									break;
								}
							}
							//根据父ID查找下级
							dtvDataItem.setFilter(new DataTableView.Filter() {
								@Override
								public boolean evaluate(DataRow value) {
									// Shows only the root's direct children.
									return search(value, "PARENTID", wctRootType.getID());
								}
							});
							initAdapter();
						}
					});
				}
			}
		}).execute();
	}
	/**动态改变布局文件*/
	private void changeLinear(DataRow dr) {
		final TextView tvItem = new TextView(this);
		tvItem.setBackgroundResource(R.drawable.btn_style_color2);
		final CliType type = new CliType();
		// The crumb's position counts crumbs from 1, matching its child index only while the
		// crumbs are the bar's only children.
		tvItem.setText(">" + getValue(dr, "DATA2", ""));
		wiTag++;
		type.setID((long) dr.getField("ID"));
		type.setPosition(wiTag);
		tvItem.setPadding(0,6,6,6);
		tvItem.setTag(type);
		layParent.addView(tvItem);// 直接将tvItem addView进布局文件
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CliType ct = (CliType) v.getTag();
				// Drops every crumb after the clicked one: with crumbs A(1), B(2), C(3), clicking
				// B calls removeViews(2, 1) and removes C.
				layParent.removeViews(ct.getPosition(), layParent.getChildCount() - ct.getPosition());
				dtvDataItem.setFilter(null);
				dtvDataItem.setFilter(new DataTableView.Filter() {
					@Override
					public boolean evaluate(DataRow value) {
						return search(value, "PARENTID", ct.getID());
					}
				});
				// Resetting the count makes the next crumb added get position 3 again.
				wiTag = ct.getPosition();
				initAdapter();
			}
		});
	}
	/**初始化界面*/
	private void initView() {
		layParent = (LinearLayout) findViewById(R.id.type_linear);
		lvDataItem = (ListView) findViewById(R.id.listview);
		wctRootType = new CliType();
		String strMess = "";
		switch (strDataName) {
		case "商品类别":
			strMess = "商品类别选择默认包括下级";
			break;
		case "往来单位类别":
			strMess = "往来单位类别选择默认包括下级";
			break;
		case "选择部门":
			strMess = "机构部门选择默认包括下级";
			// Only departments read the rule that a node with sub-departments cannot be chosen.
			wbMustCheckNext = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam,"部门选择时存在下级部门只能选择下级部门",false);
            break;
		default:
			break;
		}
		cbChildType = (CheckBox) findViewById(R.id.cb_childtype);
		// The "include children" box starts from the parameter named by strMess, defaulting to
		// checked.
		cbChildType.setChecked(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam,strMess,true));

	}
	/**初始化数据适配器*/
	private void initAdapter() {
		// A new adapter is built on every level change, so its views always read the current
		// filter of dtvDataItem.
		adpDataItem = new TableListAdapter(this, dtvDataItem) {
			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {
				if (convertView == null) {
					convertView = LayoutInflater.from(TreeTypeActivity.this.mContext).inflate(R.layout.listitem_treetype, null);
				}
				TextView tvName = (TextView) convertView.findViewById(R.id.tv_item);
				TextView tvNext = (TextView) convertView.findViewById(R.id.tv_next);
				final DataRow dataRow = this.fTableView.getRow(position);
				tvName.setText(getRowValueAsString(dataRow, "DATA2", ""));
				tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dr = dataRow;
						if(wbMustCheckNext){
							// With the rule on, a node that still has children is refused and the
							// screen stays open.
							if (checkHaveNext((long) dr.getField("ID"))) {
								Toast.makeText(TreeTypeActivity.this.mContext,"该部门包含下级部门，请选择下级部门", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						Intent intent = new Intent();
						intent.putExtra("fieldname", strFieldName);
						intent.putExtra("valefield", strValeField);
						// getAll runs before the ids extra is added, because it fills ids and
						// clears the list's filter.
						intent.putExtra("childid", (Serializable) getAll((long) dr.getField("ID")));// 返回需要的类别id
						intent.putExtra("ids", ids);// 返回需要的类别id
						intent.putExtra("childtype", cbChildType.isChecked());
						setResult(PubVarDefine.resultCode_tree, intent);
						pAppDataAccess.setTypeRow(dr);
						finish();
					}
				});
				tvNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果有下级，就执行changeLinear方法
						dr = dataRow;
						// Counting children on a copy leaves the shown list's filter untouched
						// when there are none.
						DataTableView dtvData = new DataTableView(dtvDataItem.getTable().copy());
						dtvData.setFilter(new DataTableView.Filter() {
							@Override
							public boolean evaluate(DataRow value) {
								return search(value, "PARENTID", dr.getField("ID"));
							}
						});
						// A leaf's arrow does nothing except set dr.
						if (dtvData.getCount() != 0) {
							dtvDataItem.setFilter(new DataTableView.Filter() {
								@Override
								public boolean evaluate(DataRow value) {
									return search(value, "PARENTID", dataRow.getField("ID"));
								}
							});
							changeLinear(dataRow);
							initAdapter();
						}
					}
				});
				return convertView;
			}
		};
		lvDataItem.setAdapter(adpDataItem);
	}
	/**判断是否存在下级(向下选择时没有下级才能选中)*/
	private boolean checkHaveNext(final long id){
		// Counts on a view of its own, so the shown list keeps its filter.
		DataTableView dtvData = new DataTableView(dtvDataItem.getTable());
		dtvData.setFilter(new DataTableView.Filter() {
			@Override
			public boolean evaluate(DataRow value) {
				return search(value, "PARENTID", id);
			}
		});
		// True when at least one row in the whole table has this id as PARENTID.
		if(dtvData.getCount()==0){
			return false;
		}else {
			return true;
		}
	}
	/**主界面选择该级后点击确定选择*/
	public void btqry(View v) {
		// Without a tapped row the screen closes with no result set.
		if (dr != null) {
			Intent intent = new Intent();
			intent.putExtra("name", dr.getField("DATA2").toString());
			intent.putExtra("id", (long) dr.getField("ID"));
			intent.putExtra("childtype", cbChildType.isChecked());
			setResult(PubVarDefine.resultCode_treelist, intent);
			finish();
		} else {
			finish();
		}

	}
	/**初始化标题栏*/
	private void initToolBar() {
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		TextView txtTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
		txtTitle.setText("选择" + strDataName);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.tb_back);
		// Hides the default title, since the custom toolbar_title view carries the text.
		getSupportActionBar().setDisplayShowTitleEnabled(false);//不显示应用名字
	}
	/**搜索*/
	private boolean search(DataRow value, String s, Object fid) {
		// Any failure, such as a missing or null field, counts as no match.
		try {
			Object obj = value.getField(s);
			if (obj.equals(fid)) {
				return true;
			}else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 *向下选择的时候，把所有下级id添加进list，再把list转成数组
	 *
	 * @param id
	 *            要查询的父id
	 * @return 查询得到的所有子节点
	 */
	private Object[] getAll(Long id) {
		// The list grows while it is walked, so children of added ids are found in later passes,
		// breadth first, at any depth.
		List<Long> list = new ArrayList<>();
		list.add(id);
		ids = "(" + id + ",";
		// Clears the filter so the scan sees every row of the table.
		dtvDataItem.setFilter(null);
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < dtvDataItem.getCount(); j++) {
				DataRow temp = dtvDataItem.getRow(j);
				// A root that is its own parent is not its own child.
				if ((((Long) temp.getField("PARENTID")).equals(list.get(i))) && !temp.getField("ID").equals(list.get(i))) {
					list.add((Long) temp.getField("ID"));
					ids += temp.getField("ID") + ",";
				}
			}
		}
		// Replaces the trailing comma with ")": "(5,7,9," becomes "(5,7,9)".
		ids = ids.substring(0, ids.length() - 1) + ")";
		return list.toArray();
	}
}
