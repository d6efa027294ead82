/*
 * Shows a per-fund money report for one day or one month, with totals, and links each fund to its
 * detail query. Two pieces of state drive everything: miState (1 for day, 2 for month) and
 * dateSelect. setDate turns them into the strBeginDate/strEndDate pair, and getData sends that
 * pair to the server and fills dtMoenyDay asynchronously. Back on the UI thread, the rows are
 * wrapped in a DataTableView that keeps only funds whose STATE is 0 in the shared fund table; then
 * the list adapter and the totals are rebuilt. Every change of mode or date runs setDate and then
 * getData, because getTri reads the strings that setDate writes.
 */
package com.bravafen.yatapp.ui.stat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataRowCollection;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.TableListAdapter;
import com.bravafen.yatapp.base.BaseQryActivity;
import com.bravafen.yatapp.dataDialog.DateYMDlg;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.dataDialog.TimeDlg;
import com.bravafen.yatapp.ui.qry.QryMoneyActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 资金日、月报表
 */
public class StatMoneyDayActivity extends BaseQryActivity {
    private ListView lvMoneyDay;
    /**
     * Reused for every load; the filtered view is rebuilt over it each time.
     */
    private DataTable dtMoenyDay;
    private TextView tvDate;
    private TextView tvDay;// 日报表
    private TextView tvMonth; // 月报表
    /**
     * The only date the user picks. The report range is always derived from it in setDate, never
     * stored separately.
     */
    private Date dateSelect;// 日期
    private SimpleDateFormat formatYMD; // 年月日类型
    private SimpleDateFormat formatYM; // 年月类型
    private int miState; // 报表类型 1 日 2 月
    private String strBeginDate; // 开始时间
    /**
     * Exclusive upper bound: one day after the begin date, or the first day of the next month.
     */
    private String strEndDate; // 结束时间
    private DataTableView dtvMoenyDay; // table
    private TextView tvInMoney; // 进账合计
    private TextView tvOutMoney; // 出账合计
    private TextView tvYesMoney; // 上期余额
    private TextView tvToMoney; // 本期余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_day);
        initValue();
        initView();
        initToolbar();
        initListener();
        setDate();
        getData();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        txtTitle.setText("资金日（月）报表");
        mToolbar.setNavigationIcon(R.drawable.tb_back);
        ActionBar actionBar = getSupportActionBar();
        //设置不显示默认标题
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initListener() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //日报表日期选择
                if (miState == 1) {
                    new TimeDlg(mContext, new SetText() {
                        @Override
                        public void setText(String stText) {
                            if (stText == null) return; // 【清除】时保留原日期
                            try {
                                // If parsing fails, dateSelect keeps its old value and the reload
                                // uses the previous date.
                                dateSelect = formatYMD.parse(stText);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (miState == 1) {
                                tvDate.setText(stText);
                            } else {
                                tvDate.setText(stText.substring(0, 7));
                            }
                            setDate();
                            getData();
                        }
                    });
                } else {
                    //月报表日期选择
                    new DateYMDlg(mContext, new DateYMDlg.setDate() {
                        @Override
                        public void setDateYm(int year, int moth) {
                            try {
                                // The month arrives unpadded, but the parse still accepts it. The
                                // date is pinned to the first day of the month.
                                dateSelect = formatYMD.parse(year + "-" + moth + "-01");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // This unpadded text is replaced straight away by setDate, which
                            // writes the zero-padded year-month.
                            tvDate.setText(year + "-" + moth);
                            setDate();
                            getData();
                        }
                    });
                }

            }
        });
    }

    private void initView() {
        lvMoneyDay = (ListView) findViewById(R.id.lv_money);
        tvDate = (TextView) findViewById(R.id.date);
        tvDay = (TextView) findViewById(R.id.day);
        tvMonth = (TextView) findViewById(R.id.month);
        // Day is highlighted at start to match the day mode set in initValue.
        tvDay.setSelected(true);
        formatYMD = new SimpleDateFormat("yyyy-MM-dd");
        formatYM = new SimpleDateFormat("yyyy-MM");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both tabs; the tapped view's ID picks the mode and the
                // highlight, and the range is then recomputed and reloaded.
                boolean isDay = v.getId() == R.id.day;
                tvDay.setSelected(isDay);
                tvMonth.setSelected(!isDay);
                miState = isDay ? 1 : 2;// 1 日 2 月
                setDate();
                getData();
            }
        };
        tvDay.setOnClickListener(listener);
        tvMonth.setOnClickListener(listener);
        // 统计
        tvInMoney = (TextView) findViewById(R.id.in_money);
        tvOutMoney = (TextView) findViewById(R.id.out_money);
        tvYesMoney = (TextView) findViewById(R.id.yes_money);
        tvToMoney = (TextView) findViewById(R.id.to_money);
    }

    /**
     * 明细统计（合计）
     */
    private void initTotal() {
        // The money pattern comes from PubVarDefine.psFormatMoney. Counts are shown after each
        // sum, such as "120.00(3笔)".
        DecimalFormat df = new DecimalFormat(PubVarDefine.psFormatMoney);
        // Sums the columns over the rows of dtMoenyDay. The casts require INCOUNT/OUTCOUNT to be
        // Integer and the money columns to be Double, and each default matches that type.
        DataRowCollection coll = dtMoenyDay.getRows();
        int intInCount = 0;
        int intOutCount = 0;
        double doubleInMoney = 0;
        double doubleOutMoney = 0;
        double doubleYesMoney = 0;
        double doubleToMoney = 0;
        for (int i = 0; i < coll.getCount(); i++) {
            DataRow mdr = coll.getRow(i);
            intInCount = intInCount + (Integer) getValue(mdr, "INCOUNT", 0);// 进账笔数
            intOutCount = intOutCount + (Integer) getValue(mdr, "OUTCOUNT", 0); // 出账笔数
            doubleInMoney = doubleInMoney + (Double) getValue(mdr, "INMONEY", 0.00);// 进账
            doubleOutMoney = doubleOutMoney + (Double) getValue(mdr, "OUTMONEY", 0.00);// 出账
            doubleYesMoney = doubleYesMoney + (Double) getValue(mdr, "BEGINMONEY", 0.00); // 期初
            doubleToMoney = doubleToMoney + (Double) getValue(mdr, "ENDMONEY", 0.00); // 期末
        }
        tvInMoney.setText(df.format(doubleInMoney) + "(" + intInCount + "笔)");
        tvOutMoney.setText(df.format(doubleOutMoney) + "(" + intOutCount + "笔)");
        tvYesMoney.setText("上期余额：" + df.format(doubleYesMoney));
        tvToMoney.setText("本期余额：" + df.format(doubleToMoney));
    }

    /**
     * In day mode, a selected day gives begin = that day and end = the next day. In month mode the
     * day is set to 1, giving begin = the 1st and end = the 1st of the following month;
     * Calendar.add carries December into January of the next year.
     */
    private void setDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(dateSelect);
        if (miState == 1) {
            // Also rewrites the header text, so both picker paths end with one consistent date
            // format.
            tvDate.setText(formatYMD.format(c.getTime()));
            strBeginDate = formatYMD.format(dateSelect);
            c.add(Calendar.DATE, 1);
            strEndDate = formatYMD.format(c.getTime());
        } else {
            tvDate.setText(formatYM.format(c.getTime()));
            c.set(Calendar.DATE, 1);
            strBeginDate = formatYMD.format(c.getTime());
            c.add(Calendar.MONTH, 1);
            strEndDate = formatYMD.format(c.getTime());
        }

    }

    private void initValue() {
        dtMoenyDay = new DataTable("STAT_MONEYDAY");
        dateSelect = new Date();// 默认选择当前日期
        miState = 1; // 默认为日报表
    }

    /**
     * 请求服务器
     */
    private void getData() {
        // The wait dialog is dismissed on both the failure path and the success path, each on the
        // UI thread.
        mWaitDialog.waitDlg2("正在加载数据");
        TableRequestInfo tri = getTri();
        // The callback runs off the UI thread, so every view update below goes through
        // runOnUiThread.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtMoenyDay, tri, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // On failure or cancel the old list and totals stay on screen; only a toast is
                // shown.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new view is built on each load so that the filter applies to the
                        // freshly filled table.
                        dtvMoenyDay = new DataTableView(dtMoenyDay);
                        addFundPriList(dtvMoenyDay, "FUNDID");//过滤资金权限
                        dtvMoenyDay.setFilter(new DataTableView.Filter() {
                            @Override
                            public boolean evaluate(DataRow row) {
                                long wlFundId = (Long) getValue(row, "FUNDID", 0L); // 报表行中的账户Id
                                DataTable fdtFund = AppDataAccess.getInstance().fdtFund;
                                for (int j = 0; j < fdtFund.getRows().getCount(); j++) {
                                    DataRow drFund = fdtFund.getRows().getRow(j);// 获取账户列表中的某一行
                                    long wlFundId1 = (Long) getValue(drFund, "ID", "0L");// 账户表中的id
                                    if (wlFundId1 == wlFundId) { //匹配
                                        short wsType = (Short) getValue(fdtFund.getRows().getRow(j), "STATE", (short) 1);
                                        if (wsType == 0) { // 正常状态的账户
                                            return true;
                                        } else { // 关闭状态的账户
                                            return false;
                                        }

                                    }
                                }
                                return false;
                            }
                        });
                        // The adapter is set before the totals so the list and the summary come
                        // from the same load.
                        setAdapter();
                        initTotal();// 统计
                        mWaitDialog.dlgDimss();
                    }
                });

            }
        }).execute();
    }

    /**
     * 填充适配器
     */
    private void setAdapter() {
        lvMoneyDay.setAdapter(new TableListAdapter(mContext, dtvMoenyDay) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated once and recycled; every field is reset on each bind, so
                // recycled rows show no stale values.
                if (convertView == null)
                    convertView = fInflater.inflate(R.layout.listitem_moneyday, null);
                TextView name = (TextView) convertView.findViewById(R.id.fund_name); // 账户名称
                TextView yestarday = (TextView) convertView.findViewById(R.id.yestarday); // 昨日余额
                TextView today = (TextView) convertView.findViewById(R.id.today); // 今日余额

                TextView yesadyMoney = (TextView) convertView.findViewById(R.id.yes_money);//期初
                TextView toMoneyIn = (TextView) convertView.findViewById(R.id.in_money);//进账
                TextView toMoneyOut = (TextView) convertView.findViewById(R.id.out_money);//出账
                TextView toMoneyEnd = (TextView) convertView.findViewById(R.id.end_money);//期末

                TextView inNum = (TextView) convertView.findViewById(R.id.in_num); //进账笔数
                TextView outNum = (TextView) convertView.findViewById(R.id.out_num);//出账笔数

                TextView tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);//查看明细

                final DataRow dataRow = fTableView.getRow(position);
                name.setText(getRowValueAsString(dataRow, "FUNDNAME", "账户名称为空"));
                String yesDate; //昨日或者上月
                String toDate; // 今日或本月
                // Labels follow miState at bind time, which is why a mode switch also reloads and
                // rebinds the list.
                if (miState == 1) {
                    yesDate = "昨日余额";
                    toDate = "今日余额";
                } else {
                    yesDate = "上月余额";
                    toDate = "本月余额";
                }
                // The IO type fields are shown in brackets after the balance labels.
                yestarday.setText(yesDate + "(" + dataRow.getField("BEGINIOTYPE").toString() + ")");
                today.setText(toDate + "(" + dataRow.getField("ENDIOTYPE").toString() + ")");
                yesadyMoney.setText(getFormatValue(dataRow, "BEGINMONEY", Double.class, 0).toString());
                toMoneyIn.setText(getFormatValue(dataRow, "INMONEY", Double.class, 0).toString());
                toMoneyOut.setText(getFormatValue(dataRow, "OUTMONEY", Double.class, 0).toString());
                toMoneyEnd.setText(getFormatValue(dataRow, "ENDMONEY", Double.class, 0).toString());
                inNum.setText(getValue(dataRow, "INCOUNT", 0).toString());
                outNum.setText(getValue(dataRow, "OUTCOUNT", 0).toString());
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看该账户的资金明细
                        Intent intent = new Intent(mContext, QryMoneyActivity.class);
                        // The range is read when the link is tapped, so the detail screen gets the
                        // range currently displayed. A fund with no FUNDID is sent as 0.
                        intent.putExtra("beginDate", strBeginDate);
                        intent.putExtra("endDate", strEndDate);
                        intent.putExtra("moneyDay", true);
                        intent.putExtra("fundId", ((Long) getValue(dataRow, "FUNDID", 0L)).longValue());
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        });
    }

    private TableRequestInfo getTri() {
        TableRequestInfo reqInfo = new TableRequestInfo();
        // Passes -1 as the record limit and asks for the schema, so the columns of dtMoenyDay come
        // from the server response.
        reqInfo.setMaxRecords(-1);
        reqInfo.setIncludeSchema(true);
        DataParameterArray arrpRaram = new DataParameterArray();

        DataParameter dataParam = arrpRaram.add();
        dataParam.setName("aBeginDate");
        dataParam.setValue(VariantType.variantWithString(strBeginDate));

        dataParam = arrpRaram.add();
        dataParam.setName("aEndDate");
        dataParam.setValue(VariantType.variantWithString(strEndDate));

        dataParam = arrpRaram.add();
        dataParam.setName("aWhere");
        // The where parameter is always sent empty; fund filtering happens on the client in the
        // DataTableView filter.
        dataParam.setValue(VariantType.variantWithString(""));

        reqInfo.setParameters(arrpRaram);
        return reqInfo;
    }
}
