package com.bravafen.yatapp.ui.stat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseQryActivity;
import com.bravafen.yatapp.ui.sel.SelClientActivity;

import java.text.ParseException;

/**
 * 统计报表的基类：按日期范围（及往来单位等条件）向应用中心请求一个数据表，列出各行，底部显示合计。
 * 子类给出标题、数据表名、附加参数、行的显示和合计
 */
public abstract class StatReportActivity extends BaseQryActivity {
    protected int wiType; // 报表类型（type）
    protected ListView lvStat;
    protected TextView tvEmpty;
    protected TextView tvTotal;
    protected TextView tvClient; // 往来单位
    protected TextView tvOption; // 其它条件
    protected TextView tvYear; // 年度
    protected DataTable dtStat;
    protected DataTableView dtvStat;
    protected String strBeginDate; // 开始日期
    protected String strEndDate; // 结束日期（不含）
    protected long wlClientId = 0; // 往来单位ID，0 为全部

    //标题
    protected abstract String getStatTitle();

    //报表的数据表名
    protected abstract String getStatName();

    //显示一行：名称、数值、说明
    protected abstract void bindRow(DataRow dr, int position, TextView tvName, TextView tvValue, TextView tvDetail);

    //合计
    protected abstract String getTotalText(DataTableView dtv);

    //附加参数
    protected void addParams(DataParameterArray arrParam) {
    }

    //往来单位的类型（SelClientActivity 的 ctype：0 全部 1 供应商 2 客户），-1 不按往来单位查询
    protected int getClientType() {
        return -1;
    }

    //打开即查询；否则先显示条件，按【查询】再出报表
    protected boolean isQryOnOpen() {
        return true;
    }

    //查询前检查条件
    protected boolean checkFilter() {
        return true;
    }

    //数据到达后、显示之前（如过滤资金权限）
    protected void onDataLoaded(DataTableView dtv) {
    }

    //读取 Intent 的参数
    protected void initValue() {
    }

    //设置条件
    protected void initFilter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_report);
        wiType = getIntent().getIntExtra("type", 0);
        initValue();
        initToolbar();
        initView();
        initFilter();
        if (isQryOnOpen()) {
            getData();
        }
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        txtTitle.setText(getStatTitle());
        mToolbar.setNavigationIcon(R.drawable.tb_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        lvStat = (ListView) findViewById(R.id.lv_stat);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvClient = (TextView) findViewById(R.id.tv_client);
        tvOption = (TextView) findViewById(R.id.tv_option);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvBeginD = (TextView) findViewById(R.id.tv_BeginDate);
        tvEndD = (TextView) findViewById(R.id.tv_EndDate);
        spDate = (ImageView) findViewById(R.id.date_select);
        initDate();
        if (getClientType() >= 0) {
            tvClient.setVisibility(View.VISIBLE);
            tvClient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SelClientActivity.class);
                    intent.putExtra("ctype", getClientType());
                    intent.putExtra("clientId", wlClientId);
                    startActivityForResult(intent, PubVarDefine.requestCode_client);
                }
            });
        }
    }

    //其它条件：显示 text，点击执行 listener
    protected void showOption(String text, View.OnClickListener listener) {
        tvOption.setVisibility(View.VISIBLE);
        tvOption.setText(text);
        tvOption.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == PubVarDefine.resultCode_client) {
            DataRow drClient = pAppDataAccess.getTypeRow();
            wlClientId = (Long) getValue(drClient, "ID", 0L);
            tvClient.setText("往来单位：" + getValue(drClient, "CLIENTNAME", ""));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void btnQryClick(View view) {
        getData();
    }

    /**
     * 日期范围：[开始日期, 截止日期的次日)；截止日期早于开始日期时提示并返回 false
     */
    protected boolean setRange() {
        try {
            strBeginDate = tvBeginD.getText().toString();
            strEndDate = format.format(dateUntil.getEndDay(format.parse(tvEndD.getText().toString())));
            if (!format.parse(strEndDate).after(format.parse(strBeginDate))) {
                Toast.makeText(mContext, getResources().getText(R.string.date_error), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * 请求服务器
     */
    protected void getData() {
        if (!setRange() || !checkFilter()) {
            return;
        }
        dtStat = new DataTable(getStatName());
        DataParameterArray arrParam = new DataParameterArray();
        addParam(arrParam, "abegindate", strBeginDate);
        addParam(arrParam, "aenddate", strEndDate);
        addParam(arrParam, "aclientid", String.valueOf(wlClientId));
        addParams(arrParam);
        fillTable(dtStat, arrParam, new Runnable() {
            @Override
            public void run() {
                dtvStat = new DataTableView(dtStat);
                onDataLoaded(dtvStat);
                setAdapter();
                tvTotal.setText(getTotalText(dtvStat));
            }
        });
    }

    private void setAdapter() {
        lvStat.setEmptyView(tvEmpty); // 无数据时显示“没有符合条件的数据”
        lvStat.setAdapter(new TableListAdapter(mContext, dtvStat) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = fInflater.inflate(R.layout.listitem_stat, null);
                bindRow(fTableView.getRow(position), position, (TextView) convertView.findViewById(R.id.tv_name),
                        (TextView) convertView.findViewById(R.id.tv_value), (TextView) convertView.findViewById(R.id.tv_detail));
                return convertView;
            }
        });
    }

    //金额、数量等按格式显示
    protected String fmt(DataRow dr, String fieldname) {
        return getFormatValue(dr, fieldname, Double.class, 0).toString();
    }

    //某列的合计
    protected double sum(DataTableView dtv, String fieldname) {
        double dSum = 0;
        for (int i = 0; i < dtv.getCount(); i++) {
            dSum = dSum + (Double) getValue(dtv.getRow(i), fieldname, 0.0);
        }
        return dSum;
    }
}
