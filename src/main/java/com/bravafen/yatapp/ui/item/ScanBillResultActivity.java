/*
 * Shows the packed item lines of one bill so a scan can be checked, fetched from the server by the
 * bill id passed in the starting intent. onCreate checks the network and then calls initValue,
 * which reads the extras and calls openData. openData builds the request with setTri, fills
 * dtDetail asynchronously, and on success wraps it in dvDetail and binds the list through
 * initAdapter on the UI thread. Each row is coloured by comparing its expected quantity with its
 * packed quantity. The two button handlers close the screen, and only closeScan returns a result
 * code.
 */
package com.bravafen.yatapp.ui.item;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.widgets.XListView;

import java.util.Arrays;
import java.util.UUID;

public class ScanBillResultActivity extends BillBaseActivity {

    private XListView lvDetail;//ListView表单
    private TableRequestInfo tri;
    private DataTableView dvDetail;
    private DataTable dtDetail;
    /**
     * Read from the "billid" extra (0 when absent) and sent to the server as the string parameter
     * aBillId.
     */
    private long wiBillId;
    /**
     * Read from the "billtype" extra; it only decides which column getView shows as the expected
     * quantity.
     */
    private int wiBillType;
    private TableListAdapter adtDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanbillresult);
        initToolbar();

        lvDetail = (XListView) findViewById(R.id.listview);

        // Both pull gestures are off, so the list changes only through the single openData load.
        lvDetail.setPullRefreshEnable(false);
        lvDetail.setPullLoadEnable(false);

        //检查网络连接
        if (!NetUtil.checkNetWork(this)) {
            // Without a network initValue never runs, so dtDetail and tri stay null and the list
            // stays empty; the buttons still close the screen.
            Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
        } else {
            initValue();
        }
    }


    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText("扫码结果确认");
        //使用的toolbar的时候调用
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back); //设置返回键图标
        //去掉默认的标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    private void initValue() {
        Intent it = getIntent();
        wiBillType = it.getIntExtra("billtype", 0);
        wiBillId = it.getLongExtra("billid", 0);

        // The table name selects the server dataset; openData fills this instance.
        dtDetail = new DataTable("get_billpack");
        openData();
    }

    /**
     * A new request is built on each call, and each call sends a new random aSessionid. The bill
     * id goes as text, so 1024 is sent as "1024".
     */
    private void setTri() {
        tri = new TableRequestInfo();
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);
        DataParameterArray Params = new DataParameterArray();
        DataParameter Param1 = Params.add();
        Param1.setName("aBillId");
        Param1.setValue(VariantType.variantWithString(String.valueOf(wiBillId)));
        String strSessionId = UUID.randomUUID().toString();
        DataParameter Param2 = Params.add();
        Param2.setName("aSessionid");
        Param2.setValue(VariantType.variantWithString(strSessionId));
        tri.setParameters(Params);
    }

    /***
     * 联网打开数据
     */
    private void openData() {
        //构造请求tri，通过connection调用服务打开数据
        setTri();
        // The wait dialog is shown before the async fill, and each callback branch dismisses it on
        // the UI thread.
        mWaitDialog.waitDlg("正在加载...");
        pAppDataAccess.GetDataAdapter_FD().
                fillAsync(dtDetail, tri, new FillRequestTask.Callback() {
                    @Override
                    public void completed(FillRequestTask task, Object userInfo) {
                        // A cancelled task is handled the same as a failed one: the dialog is
                        // dismissed, a toast is shown, and no adapter is set.
                        if (task.isFailed() || task.isCancelled()) { //加载失败
                            //主界面显示错误信息
                            ((FragmentActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWaitDialog.dlgDimss();
                                    Toast.makeText(mContext, "连接应用中心失败，" +
                                            "请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else //加载成功
                        {
                            // The view is built on the callback's thread before posting, and the
                            // posted Runnable reads it from the field.
                            dvDetail = new DataTableView(dtDetail);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWaitDialog.dlgDimss();
                                    initAdapter(dvDetail);
                                    lvDetail.stopLoadMore();
                                }
                            });
                        } //else
                    }
                }).execute();
    }


    /**
     * 设置listView的适配器
     */
    private void initAdapter(DataTableView dtv) {

        // getView inflates a new item on every call and never reuses the view, so no colour from
        // an earlier row can carry over.
        adtDetail = new TableListAdapter(mContext, dtv) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(fContext);
                View llItem
                        = inflater.inflate(
                        R.layout.listitem_scanbillresult, null);
                //初始化控件
                TextView tvGoodsName
                        = (TextView) llItem.findViewById(R.id.goods_name);
                TextView tvGoodsCode
                        = (TextView) llItem.findViewById(R.id.goods_code);
                TextView tvBarCode
                        = (TextView) llItem.findViewById(R.id.goods_barcode1);
                TextView tvGoodsSpec
                        = (TextView) llItem.findViewById(R.id.goods_spec);
                TextView tvUnit
                        = (TextView) llItem.findViewById(R.id.goods_unit);
                TextView tvRefNum
                        = (TextView) llItem.findViewById(R.id.ref_num);
                TextView tvPackNum
                        = (TextView) llItem.findViewById(R.id.pack_num);


                tvGoodsCode.setText(getRowValueAsString(fTableView.getRow(position), "GOODSCODE", ""));
                tvBarCode.setText(getRowValueAsString(fTableView.getRow(position), "BARCODE1", ""));
                tvGoodsName.setText(getRowValueAsString(fTableView.getRow(position), "GOODSNAME", ""));
                tvGoodsSpec.setText(getRowValueAsString(fTableView.getRow(position), "GOODSSPEC", ""));
                tvUnit.setText(getRowValueAsString(fTableView.getRow(position), "UNIT", "0"));
                tvPackNum.setText(getRowValueAsString(fTableView.getRow(position), "PACKNUM", "0"));

                double dTmpNum;
                //单据类型5~8取列NUM，其它都取列REFNUM
                if (Arrays.<Integer>asList(5, 6, 7, 8).contains(wiBillType)) {
                    // Text that is not numeric throws NumberFormatException.
                    dTmpNum = Double.valueOf(getRowValueAsString(fTableView.getRow(position), "NUM", "0"));
                } else {
                    dTmpNum = Double.valueOf(getRowValueAsString(fTableView.getRow(position), "REFNUM", "0"));
                }
                // The parsed double is shown, so a stored "3" appears as "3.0".
                tvRefNum.setText(String.valueOf(dTmpNum));

                // PACKNUM is parsed the same way, so equal quantities compare as equal.
                if (dTmpNum > Double.valueOf(getRowValueAsString(fTableView.getRow(position), "PACKNUM", "0"))) {//红色
                    tvGoodsCode.setTextColor(Color.RED);
                    tvBarCode.setTextColor(Color.RED);
                    tvGoodsName.setTextColor(Color.RED);
                    tvGoodsSpec.setTextColor(Color.RED);
                    tvUnit.setTextColor(Color.RED);
                    tvRefNum.setTextColor(Color.RED);
                    tvPackNum.setTextColor(Color.RED);
                } else if (dTmpNum < Double.valueOf(getRowValueAsString(fTableView.getRow(position), "PACKNUM", "0"))) {//蓝色
                    tvGoodsCode.setTextColor(Color.BLUE);
                    tvBarCode.setTextColor(Color.BLUE);
                    tvGoodsName.setTextColor(Color.BLUE);
                    tvGoodsSpec.setTextColor(Color.BLUE);
                    tvUnit.setTextColor(Color.BLUE);
                    tvRefNum.setTextColor(Color.BLUE);
                    tvPackNum.setTextColor(Color.BLUE);
                }
                return llItem;
            } //getView
        };

        lvDetail.setAdapter(adtDetail);

        // The footer tells an empty result apart from a completed load.
        if (dtv.getCount() == 0) { //打开成功，但没有数据，在footviewText显示提示字串
            lvDetail.setFooterText(getString(R.string.qry_nodata));
        } else {
            lvDetail.setFooterText(getString(R.string.loaddata_finish));
        }
    }


    /*
     * 返回到扫描界面
     */
    public void backToScan(View v) {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
    }

    /**
     * 关闭窗口
     */
    public void closeScan(View v) {
        // This result code lets the caller tell closing apart from going back to scan.
        setResult(PubVarDefine.resultCode_scanbillresult);
        finish();
    }

}
