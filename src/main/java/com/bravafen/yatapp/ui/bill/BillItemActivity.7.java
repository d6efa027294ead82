/*
 * Handles the client part of a bill screen and refreshes the prices on its detail lines. When a
 * client row is picked, getSelClientData copies its fields into the bill header row drBill and
 * redraws the header. If the client really changed and detail lines exist, it asks whether to
 * reprice. Repricing is a chain of asynchronous server calls: getGoodsPriceByClient uploads each
 * line's goods id under a fresh session id, and getGoodsPrice then loads prices for that session
 * and writes each line's price, agio and promotion id, chosen by getPriceByPriority. The list and
 * the bill totals are refreshed on the UI thread at the end.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.widget.LinearLayout;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.UpdateRequestTask;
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
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class BillItemActivity extends BillBaseActivity
        implements PopupMenu.OnMenuItemClickListener {
    /**
     * Formats the stock date that is sent with the price request.
     */
    private SimpleDateFormat mTimeFormat2;
    private String wsCaptionClient = "";
    private String wsCopyClientExt = "";
    /**
     * When true, getPriceByPriority tries the client's recent price first, before the priority
     * list.
     */
    private boolean wbClientPriceTrace = true;
    private boolean wbLastRefPrice = false; //刷新价格时带出上次参考价
    private boolean wbLastRetailPrice = false; //刷新价格时带出上次零售价
    /**
     * Read by getPriceByPriority as a comma separated list of 1-based positions into arrPriceField
     * and arrAgioField, tried in order; an empty value skips the priority lookup for bill types 1,
     * 3, 5, 7 and 9.
     */
    private String wsPriceTypeUse_in = "";//进价单据：单据明细商品带出价格优先级别
    /**
     * Same format as wsPriceTypeUse_in, used for bill types 2, 4, 6, 8, 10 and 42.
     */
    private String wsPriceTypeUse_out = "";//出价单据：单据明细商品带出价格优先级别
    private boolean wbClientCalc = false;//客户费用计算方式是否启用
    /**
     * Position n-1 holds the price column for priority number n, so priority 1 reads
     * PROMOTIONPRICE and 13 reads PRICEWHOLE; names are uppercased before lookup.
     */
    private String[] arrPriceField = new String[]{"promotionprice", "recentprice", "cli_recentprice", "cli_preprice", "pricepre1", "pricepre2", "pricepre3", "pricepre4", "priceretail", "costprice", "pricein1", "pricein2", "pricewhole"};//价格优先级别序号对应的价格字段
    /**
     * Runs parallel to arrPriceField; a zeroagio entry makes getPriceByPriority use an agio of 100
     * instead of reading a column, so priorities 9 to 13 always come with 100.
     */
    private String[] arrAgioField = new String[]{"promotionagio", "recentagio", "cli_recentagio", "cli_preagio", "preagio1", "preagio2", "preagio3", "preagio4", "zeroagio", "zeroagio", "zeroagio", "zeroagio", "zeroagio"};

    /**
     * Header table and its current row; the custom field copy checks dtBill's columns before
     * writing to drBill.
     */
    private DataTable dtBill;
    private DataRow drBill;
    /**
     * Scratch table that carries SESSIONID and GOODSID pairs to the server for one repricing run.
     */
    private DataTable dtTmpGoods;
    /**
     * Receives the per-goods price rows for a session; getGoodsPrice matches them to detail lines
     * by GOODSID.
     */
    private DataTable dtGetGoodsPrice;
    /**
     * Detail lines of the bill; repricing reads and rewrites its rows in place.
     */
    private DataTableView dvDetail;
    private CustomAdapter adtDetail;
    private LinearLayout layBill;
    private int wiBillType;//单据类型

    private void getSelClientData(DataRow dataRow) {
        // Kept before CLIENTID is overwritten so later checks can tell a new client from
        // re-picking the same one, e.g. old 0 and new 15 count as a change.
        Long iOldClientId = (Long) getValue(drBill, "CLIENTID", (long) 0);
        drBill.setField("CLIENTID", getValue(dataRow, "ID", (long) 0));
        drBill.setField("CLIENTCODE", getValue(dataRow, "CLIENTCODE", ""));
        drBill.setField("CLIENTNAME", getValue(dataRow, "CLIENTNAME", ""));
        drBill.setField("CLIENTMAN", getValue(dataRow, "LINKMAN", ""));
        drBill.setField("CLIENTPHONE", getValue(dataRow, "MOBILEPHONE", ""));
        // FORMULAFVALUE is only taken when client fee calculation is on.
        if (wbClientCalc) {
            drBill.setField("FORMULAFVALUE", getValue(dataRow, "FORMULAFVALUE", ""));
        }
        //获取业务人员信息
        if ((Long) getValue(dataRow, "BUSIUSERID", (long) 0) > 0) {
            drBill.setField("BUSIUSERID", getValue(dataRow, "BUSIUSERID", (long) 0));
            drBill.setField("BUSIUSERNAME", getValue(dataRow, "BUSIUSERNAME", ""));
            drBill.setField("DEPTID", getValue(dataRow, "BUSIDEPTID", (long) 0));
        }
        //销售开单自动提取客户默认收货信息
        if (PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售开单自动提取客户默认收货地址", true)) {
            drBill.setField("TAKENAME", getValue(dataRow, "CLIENTNAME", ""));
            drBill.setField("LINKMAN", getValue(dataRow, "LINKMAN", ""));
            drBill.setField("ADDRESS", getValue(dataRow, "ADDRESS", ""));
            drBill.setField("TELEPHONE", getValue(dataRow, "TELEPHONE", ""));
            drBill.setField("HANDPHONE", getValue(dataRow, "MOBILEPHONE", ""));
            drBill.setField("TAKENAME2", getValue(dataRow, "CLIENTNAME", ""));
            drBill.setField("LINKMAN2", getValue(dataRow, "LINKMAN", ""));
            drBill.setField("ADDRESS2", getValue(dataRow, "ADDRESS", ""));
            drBill.setField("TELEPHONE2", getValue(dataRow, "TELEPHONE", ""));
            drBill.setField("HANDPHONE2", getValue(dataRow, "MOBILEPHONE", ""));
        }
        //发货方式
        if (((Long) getValue(drBill, "CLIENTID", (long) 0)).longValue() != iOldClientId.longValue()) {
            if (!getValue(dataRow, "SENDTYPE", "").toString().equals("")) {
                drBill.setField("SENDTYPE", getValue(dataRow, "SENDTYPE", ""));
                if (((Long) getValue(drBill, "EXPRESSID", (long) 0) == 0) && (getValue(dataRow, "SENDTYPE", "").toString().indexOf("物流")) != -1) {
                    drBill.setField("EXPRESSID", getValue(dataRow, "DEFEXPRESSID", (long) 0));
                    drBill.setField("EXPRESSNAME", getValue(dataRow, "DEFEXPRESSNAME", ""));
                }
            }
        }
        //结算方式
        String strTmp = getValue(dataRow, "PAYTYPE", "").toString();
        // PAYTYPE is filled only while the bill's own value is blank, so a pay type already on the
        // bill is never replaced.
        if ((getValue(drBill, "PAYTYPE", "").equals("")) && !strTmp.equals("")) {
            drBill.setField("PAYTYPE", strTmp);
        }
        //复制自定义
        if (Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8}).contains(wiBillType)) {
            if (!wsCopyClientExt.equals("")) {
                int iIndex;
                String strDesc, strSrc;
                String[] arrExtField = wsCopyClientExt.split(",");
                for (String strItem : arrExtField) {
                    // Each item is either dest=source or one name used for both; a bare name
                    // without ext gets the prefix, so 5 maps ext5 to ext5, extA stays extA, and
                    // ext1=ext2 fills EXT1 from EXT2.
                    iIndex = strItem.indexOf("=");
                    if (iIndex == -1) {
                        if (strItem.indexOf("ext") == -1) {
                            strDesc = "ext" + strItem;
                            strSrc = "ext" + strItem;
                        } else {
                            strDesc = strItem;
                            strSrc = strItem;
                        }
                    } else {
                        strDesc = strItem.substring(0, iIndex);
                        strSrc = strItem.substring(iIndex + 1);
                    }
                    // Targets missing from the header table are skipped, and a failing set is
                    // swallowed so the remaining items still run; values are always written as
                    // strings.
                    if (dtBill.getColumns().getColumn(strDesc.toUpperCase()) != null) {
                        try {
                            drBill.setField(strDesc.toUpperCase(), getValue(dataRow, strSrc.toUpperCase(), "").toString());
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        //初始化界面信息
        layBill.clearFocus();
        // Focus is cleared from the layout before initBillValue fills the header from drBill.
        initBillValue(drBill);

        if (Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8}).contains(wiBillType)) {
            //客户信息修改，是否获取新的客户复价信息
            if (((Long) getValue(drBill, "CLIENTID", (long) 0)).longValue() != iOldClientId.longValue()) {
                if (dvDetail.getCount() > 0) {//有单据明细表时
                    ShowDialog.showSelDlg(mContext, wsCaptionClient + "信息改变，确定要刷新单据明细中的商品价格吗？", new ShowDialog.DiaListener() {
                        @Override
                        public void diaSure() {
                            getGoodsPriceByClient();
                        }
                    });
                }
            }
        }
    }

    //根据客户复价信息，刷新单据明细商品
    private void getGoodsPriceByClient() {
        // The wait dialog opened here is closed at the end of getGoodsPrice, after the list is
        // refreshed.
        mWaitDialog.waitDlg2("正在刷新价格...");
        final String strSessionId = UUID.randomUUID().toString();//SESSIONID用一次就换一个

        //第一步：刷新临时商品表
        WhereExpression dwTmp = new BinaryExpression(new FieldExpression("SESSIONID"), new ConstantExpression(strSessionId, DataType.String), BinaryOperator.Equal);
        // Filling with a filter on the new SESSIONID loads only that session's rows into the temp
        // table before new rows are added to it.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtTmpGoods, dwTmp, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // A failed or cancelled call stops the chain here, so the later steps never run.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    return;
                }
                //第二步：添加商品数据
                for (int i = 0; i < dvDetail.getCount(); i++) {
                    // One temp row per detail line; a goods id that appears on several lines is
                    // added once per line.
                    DataRow drRow2 = dvDetail.getRow(i);
                    DataRow drRow = dtTmpGoods.addNewRow();
                    drRow.setField("SESSIONID", strSessionId);
                    drRow.setField("GOODSID", getValue(drRow2, "GOODSID", (long) 0));
                }
                // The upload is wrapped so an exception thrown while starting it shows a retry
                // message instead of escaping the callback.
                try {
                    //第三步：提交数据
                    pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtTmpGoods, new UpdateRequestTask.Callback() {
                        @Override
                        public void completed(UpdateRequestTask updateRequestTask, Object o) {
                            // The price request reads the uploaded rows through the same session
                            // id, so it is issued only after the upload succeeded.
                            if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                                connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                                return;
                            }
                            //第四步：开始获取商品价格信息
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getGoodsPrice(strSessionId);
                                }
                            });
                        }
                    }).execute();
                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowDialog.showMsgDlg(mContext, "获取价格信息失败，请重试！");
                        }
                    });
                }
            }
        }).execute();
    }

    /**
     * Builds the goods price query request: all values go as strings, ids through String.valueOf,
     * flags as 0 or 1, and agoodsid as 0 because the goods come from the session rows.
     */
    private TableRequestInfo getTriGoodsPriceTri(String sessionid) {
        TableRequestInfo tri = new TableRequestInfo();
        // -1 puts no cap on the rows returned, and the schema is requested along with the data.
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);

        DataParameter dataParam;
        DataParameterArray arrParam = new DataParameterArray();
        dataParam = arrParam.add();
        dataParam.setName("asessionid");
        dataParam.setValue(VariantType.variantWithString(sessionid));
        dataParam = arrParam.add();
        dataParam.setName("astoid");
        // Warehouse and client come from the current header row and default to 0 when empty.
        dataParam.setValue(VariantType.variantWithString(String.valueOf(getValue(drBill, "DESTSTOID", (long) 0))));
        dataParam = arrParam.add();
        dataParam.setName("aclientid");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(getValue(drBill, "CLIENTID", (long) 0))));
        dataParam = arrParam.add();
        dataParam.setName("agroupid");
        dataParam.setValue(VariantType.variantWithString(pAppDataAccess.fUseritem.getValue().getGroupId().toString()));
        dataParam = arrParam.add();
        dataParam.setName("agoodsid");
        dataParam.setValue(VariantType.variantWithString(String.valueOf("0")));
        dataParam = arrParam.add();
        dataParam.setName("abilltype");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBillType)));
        dataParam = arrParam.add();
        dataParam.setName("arecentprice"); //是否包含最近价格
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("aclitrackprice"); //是否包含客户跟踪价格
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("aclipreprice"); //是否包含客户复价
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("apromotionprice"); //是否包含促销活动复价
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("astockprice");//是否包含库存价格
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("astocknum");//是否包含库存数量
        dataParam.setValue(VariantType.variantWithString("1"));
        dataParam = arrParam.add();
        dataParam.setName("avirtualnum");//是否包含虚拟库存
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("astockdate");
        // For bill type 18 the stock date is the bill's own BILLDATE; every other type uses the
        // current date, both formatted with mTimeFormat2.
        if (wiBillType == 18) {
            dataParam.setValue(VariantType.variantWithString(mTimeFormat2.format(drBill.getField("BILLDATE"))));
        } else {
            dataParam.setValue(VariantType.variantWithString(mTimeFormat2.format(new Date())));
        }

        tri.setParameters(arrParam);
        return tri;
    }

    /**
     * Loads prices for the session and rewrites matching detail lines in the callback, then
     * refreshes the view on the UI thread.
     */
    private void getGoodsPrice(final String sessionid) {
        TableRequestInfo tri = getTriGoodsPriceTri(sessionid);
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtGetGoodsPrice, tri, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask aTask, Object aState) {
                if (aTask.isFailed() || aTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                        }
                    });
                    return;
                }
                long iGoodsId;
                DataRow drRow, drRow2;
                DataTableView dvGoodsPrice = new DataTableView(dtGetGoodsPrice);
                Double[] arrPrice;
                Double[] arrPriceExtra = {0.0, 100.0, 0.0};
                // Each detail line is compared with every price row by GOODSID; a line with no
                // match keeps its values, and if several price rows share a goods id each is
                // applied in turn, so the last one wins.
                for (int i = 0; i < dvDetail.getCount(); i++) {
                    drRow = dvDetail.getRow(i);
                    iGoodsId = (Long) getValue(drRow, "GOODSID", (long) 0);
                    for (int j = 0; j < dvGoodsPrice.getCount(); j++) {
                        drRow2 = dvGoodsPrice.getRow(j);
                        if ((Long) getValue(drRow2, "GOODSID", (long) 0) == iGoodsId) {
                            arrPrice = getPriceByPriority(drRow2);//获取价格
                            drRow.setField("UNITPRICE", arrPrice[0]);
                            drRow.setField("AGIO", arrPrice[1]);
                            // The promotion id comes back as a double in the price array and is
                            // truncated to a long.
                            drRow.setField("PROMOTIONID", Long.valueOf((long) arrPrice[2].doubleValue()));
                            refreshField(drRow, wiBillType, "UNITPRICE");//触发某些字段，重算其它字段
                            //处理上次参考价和零售价
                            if (wbLastRefPrice && drRow2.getTable().getColumns().getColumn("LASTREFPRICE") != null) {
                                if ((Double) getValue(drRow2, "LASTREFPRICE", 0.0) != 0) {
                                    drRow.setField("REFPRICE", (Double) getValue(drRow2, "LASTREFPRICE", 0.0));
                                }
                            }
                            if (wbLastRetailPrice && drRow2.getTable().getColumns().getColumn("LASTRETAILPRICE") != null) {
                                if ((Double) getValue(drRow2, "LASTRETAILPRICE", 0.0) != 0) {
                                    drRow.setField("RETAILPRICE", (Double) getValue(drRow2, "LASTRETAILPRICE", 0.0));
                                }
                            }
                            // A second recalculation from NUM runs only when one of those options
                            // could have changed a price.
                            if (wbLastRefPrice || wbLastRetailPrice) {
                                refreshField(drRow, wiBillType, "NUM");//触发某些字段，重算其它字段
                            }
                            //超额费用方式计算
                            clientFormual(drRow);
                        }
                    }
                }
                // UI updates and the bill total run on the UI thread once all lines are done, and
                // the wait dialog closes last.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adtDetail.refreshItem();//刷新填充数据
                        adtDetail.notifyDataSetChanged();//提示监听器
                        sumBillMoney();//统计金额
                        mWaitDialog.dlgDimss();
                    }
                });
            }
        }).execute();
    }

    /**
     * Returns price, agio and promotion id, starting from 0, 100 and 0; the promotion id is never
     * changed here.
     */
    private Double[] getPriceByPriority(DataRow drRow) {
        Double[] arrPrice = {0.0, 100.0, 0.0};
        //跟踪客户带出价格
        if (wbClientPriceTrace) {
            // With client tracing on, the client's recent price and agio are tried first; the
            // priority list is used only if that price is 0.
            arrPrice[0] = (Double) getValue(drRow, "CLI_RECENTPRICE", 0.0);
            arrPrice[1] = (Double) getValue(drRow, "CLI_RECENTAGIO", 100.0);
        }
        if (arrPrice[0] == 0) {
            //进价单据是进价类信息，出价单据是售价类
            String[] arrField = new String[]{};
            // Bill types 1, 3, 5, 7, 9 use the in list and 2, 4, 6, 8, 10, 42 the out list; any
            // other type leaves the list empty, and an empty parameter returns at once, both
            // keeping the defaults.
            if (Arrays.asList(new Integer[]{1, 3, 5, 7, 9}).contains(wiBillType)) {//进价单据
                if (TextUtils.isEmpty(wsPriceTypeUse_in)) {
                    return arrPrice;
                }
                arrField = wsPriceTypeUse_in.split(",");//参数（进价单据：单据明细商品带出价格优先级别）
            } else if (Arrays.asList(new Integer[]{2, 4, 6, 8, 10, 42}).contains(wiBillType)) {//出价单据
                if (TextUtils.isEmpty(wsPriceTypeUse_out)) {
                    return arrPrice;
                }
                arrField = wsPriceTypeUse_out.split(",");//参数（出价单据：单据明细商品带出价格优先级别）
            }
            int iIndex;
            String strFieldPrice, strFieldAgio;
            //根据优先级别获取商品信息中价格数据(默认为0）
            for (String strItem : arrField) {
                // Entries must be integers from 1 to 13; other text makes parseInt throw, and
                // other numbers fall outside the arrays. Example: an out list of 3,9 reads
                // CLI_RECENTPRICE with CLI_RECENTAGIO, and if that price is 0 moves on to
                // PRICERETAIL with agio 100.
                iIndex = Integer.parseInt(strItem);
                strFieldPrice = arrPriceField[iIndex - 1].toUpperCase();
                strFieldAgio = arrAgioField[iIndex - 1].toUpperCase();
                // Priorities whose column is missing from the result are skipped; a column that
                // exists but holds 0 still sets price and agio before the loop moves on.
                if (drRow.getTable().getColumns().getColumn(strFieldPrice) != null) {
                    arrPrice[0] = (Double) getValue(drRow, strFieldPrice, 0.0);
                    if (strFieldAgio.equals("ZEROAGIO")) {
                        arrPrice[1] = 100.0;
                    } else {
                        arrPrice[1] = (Double) getValue(drRow, strFieldAgio, 100.0);
                    }
                    if (arrPrice[0] != 0) {
                        break;
                    }//价格不为0，跳出循环
                }
            }
            // An agio of 0 left after the lookup is replaced by 100.
            if (arrPrice[1] == 0) {
                arrPrice[1] = 100.0;
            }
        }
        return arrPrice;
    }
}
