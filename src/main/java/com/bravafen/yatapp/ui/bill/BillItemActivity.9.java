/*
 * Handles the results that picker, scanner and delete screens return to a bill-editing activity.
 * It writes the chosen client, carrier, salesperson and goods values into the bill header row
 * drBill or the detail table dtDetail, then refreshes the list adapter and totals and enables
 * saving. Selected rows mostly come from pAppDataAccess (getTypeRow for one row, getListRow for
 * several), while the Intent carries only field names, ids and flags. New detail lines get their
 * defaults in initDetailOnNewRow, and clientFormual reprices a line through a server-side formula.
 * refreshStockNum asynchronously refetches stock quantities and writes them back through
 * setStockNum on the UI thread.
 */
package com.bravafen.yatapp.ui.bill;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the bill being edited in drBill, a row of dtBill, and its lines in dtDetail, shown through
 * dvDetail and adtDetail; every result handler edits these and then marks the bill as savable.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Dispatches first on requestCode and then, on the default path, on resultCode. Only
     * requestCode 152 and requestCode 100 with a non-zero result bypass that path, and the super
     * call at its end runs only for results that reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DataRow dataRow;
        List<RowItemView> rowlist;
        switch (requestCode) {
            case 100:
                // A zero resultCode skips this block, so control falls through into the default
                // branch instead of breaking.
                if (resultCode != 0) {
                    final DataRow drRegion = pAppDataAccess.getTypeRow();
                    // The Intent names both the bill column to fill (fieldname) and the source
                    // column in the chosen row (valefield). Row fields are read with upper-cased
                    // names, but the view search below compares the unconverted fieldname with
                    // RowItemView.getFieldName.
                    drBill.setField(data.getStringExtra("fieldname").toUpperCase(), drRegion.getField(data.getStringExtra("valefield").toUpperCase()));
                    for (RowItemView rowitem : wListRowItemView) {
                        if (rowitem.getFieldName().equals(data.getStringExtra("fieldname"))) {
                            // Only the first view with a matching field name is updated, and the
                            // cast requires the source column to hold a String.
                            rowitem.setText((String) drRegion.getField(data.getStringExtra("valefield").toUpperCase()));
                            break;
                        }
                    }
                    setSaveEnable(true);
                    break;
                }
                //未返回结果时按其他请求处理
            default:
                switch (resultCode) {
                    case 20:
                        // resultCode 20 serves two pickers, which requestCode tells apart; the
                        // chosen row is read from pAppDataAccess, not from the Intent.
                        final DataRow drRowClient = pAppDataAccess.getTypeRow();

                        if (requestCode == 20) {
                            //选择客户数据
                            getSelClientData(drRowClient);
                        } else if (requestCode == 50) {
                            //承运商选择返回的数据
                            drBill.setField("EXPRESSID", drRowClient.getField("ID"));
                            drBill.setField("EXPRESSNAME", drRowClient.getField("CLIENTNAME"));
                            // wsCopyClient3Ext is a comma-separated list of extra columns to copy
                            // from the carrier row. Each item is either dest=src or a single name
                            // used for both, and a bare name without "extnum" gets that prefix.
                            // Example: "3,memo=note" copies EXTNUM3 into EXTNUM3 and NOTE into
                            // MEMO.
                            if (!wsCopyClient3Ext.equals("")) {
                                String[] arrExtField = wsCopyClient3Ext.split(",");
                                for (String strItem : arrExtField) {
                                    String strSrc, strDesc;
                                    int iIndex = strItem.indexOf("=");
                                    if (iIndex == -1) {
                                        if (strItem.indexOf("extnum") == -1) {
                                            strDesc = "extnum" + strItem;
                                            strSrc = "extnum" + strItem;
                                        } else {
                                            strDesc = strItem;
                                            strSrc = strItem;
                                        }
                                    } else {
                                        strDesc = strItem.substring(0, iIndex);
                                        strSrc = strItem.substring(iIndex + 1);
                                    }
                                    // Targets that the bill table lacks are skipped, and an
                                    // exception from one copy is caught so the remaining items are
                                    // still copied.
                                    if (dtBill.getColumns().getColumn(strDesc.toUpperCase()) == null)
                                        continue;
                                    try {
                                        drBill.setField(strDesc.toUpperCase(), drRowClient.getField(strSrc.toUpperCase()));
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            //刷新客户信息
                            initBillValue(drBill);
                        }
                        // Runs for requestCode 20 and 50 and also for any other requestCode that
                        // returns resultCode 20, so saving is enabled even when neither branch
                        // above ran.
                        setSaveEnable(true);
                        break;
                    case 40:
                        //业务员选择后
                        final DataRow drUser = pAppDataAccess.getTypeRow();
                        // The chosen user's department is copied along with the user, so the
                        // bill's department always follows the salesperson picked here.
                        drBill.setField("BUSIUSERID", drUser.getField("ID"));
                        drBill.setField("BUSIUSERNAME", drUser.getField("USERNAME"));
                        drBill.setField("DEPTID", drUser.getField("DEPTID"));
                        drBill.setField("DEPTNAME", drUser.getField("DEPTNAME"));
                        // Only the view bound to the Intent's fieldname shows the new name; the
                        // department columns change in the row without any view being updated
                        // here.
                        rowlist = wListRowItemView;
                        for (RowItemView rowitem : rowlist) {
                            if (rowitem.getFieldName().equals(data.getStringExtra("fieldname"))) {
                                rowitem.setText((String) drUser.getField("USERNAME"));
                                break;
                            }
                        }
                        setSaveEnable(true);
                        break;
                    case 30:
                        //商品选择后，需要对商品进行合并
                        final List<DataRow> list = pAppDataAccess.getListRow();
                        // Merging happens when the same goods may not appear twice, and always for
                        // bill type 18, which adds into NUM3 instead of NUM.
                        if (!wbSameGoodsMulti || wiBillType == 18) {
                            //遍历list，与商品明细中相同商品的合并数量后从list中移除
                            for (int i = list.size() - 1; i > -1; i--) {
                                final DataRow dr = list.get(i);
                                for (int j = 0; j < adtDetail.getCount(); j++) {
                                    final DataRow row = (DataRow) adtDetail.getItem(j);
                                    if (dr.getField("GOODSID").equals(row.getField("GOODSID"))) {
                                        if (wiBillType == 18) {
                                            // A null NUM3 takes the picked quantity, while an
                                            // existing NUM3 is summed only when the picked NUM is
                                            // non-null.
                                            if (row.getField("NUM3") == null) {
                                                row.setField("NUM3", dr.getField("NUM"));
                                            } else if (dr.getField("NUM") != null) {
                                                Double dNum = (Double) row.getField("NUM3") + (Double) dr.getField("NUM");
                                                row.setField("NUM3", dNum);
                                            }
                                            refreshField(row, wiBillType, "NUM3");
                                        } else {
                                            // Both NUM values are unboxed as Double, so this path
                                            // requires non-null quantities on the existing line
                                            // and on the pick.
                                            Double dNum = (Double) (row.getField("NUM")) + (Double) (dr.getField("NUM"));
                                            row.setField("NUM", dNum);
                                            refreshField(row, wiBillType, "NUM");
                                            // clientFormual then reprices the merged line from the
                                            // bill formula, possibly after an asynchronous server
                                            // call.
                                            clientFormual(row);
                                        }
                                        list.remove(i);
                                        // The break ends the detail scan at the first matching
                                        // line, so one picked row merges into at most one existing
                                        // line.
                                        break;
                                    }
                                }
                            }
                        }
                        // Every entry still in the list becomes a new detail row, which first gets
                        // its defaults and then the goods values.
                        for (DataRow dr : list) {
                            DataRow drRow = dtDetail.addNewRow();
                            initDetailOnNewRow(drRow);
                            //取了商品值给商品明细
                            getSelGoodsData(drRow, dr);
                        }
                        // The adapter refresh, redraw and total recalculation come after all rows
                        // have changed, so the list and the sums show the final state.
                        adtDetail.refreshItem();
                        adtDetail.notifyDataSetChanged();
                        sumBillMoney();
                        setSaveEnable(true);
                        break;
                    case 130:
                        //关联单据
                        long iBillId = data.getLongExtra("billid", 0);
                        int iBillType = data.getIntExtra("billtype", 0);
                        int iBillType2 = data.getIntExtra("billtype2", 0);
                        // getSelBillData receives the linked bill's id and two type codes, each 0
                        // when the extra is missing.
                        getSelBillData(iBillId, iBillType, iBillType2);
                        break;
                    case 60:
                        // A returned Intent with change=false ends the handler early; a null
                        // Intent or a missing extra counts as a change, because the default is
                        // true.
                        if (data != null && !data.getBooleanExtra("change", true)) {
                            return;
                        }
                        try {
                            // The filter narrows dvDetail to the rows whose IS_SELECT equals 2,
                            // which are the rows this branch deletes.
                            dvDetail.setFilter(new DataTableView.Filter() {
                                @Override
                                public boolean evaluate(DataRow dataRow) {
                                    return getValue(dataRow, "IS_SELECT", 0).equals(2);
                                }
                            });
                            // Walking from the last index down keeps earlier positions valid as
                            // deleted rows leave the filtered view.
                            for (int i = dvDetail.getCount() - 1; i > -1; i--) {
                                final DataRow rowDet = dvDetail.getRow(i);
                                //修改状态下先更新临时表
                                if (wbModify)
                                    updateTmpDetail(new DataTableView(dtOldDetail), new DataTableView(dtTmpDetail), (Long) getValue(rowDet, "ID", Long.valueOf(0)));
                                // delRela runs before the row itself is deleted. In modify mode
                                // the temporary tables are updated first using the row's ID, which
                                // defaults to 0 when absent.
                                delRela(rowDet);
                                dvDetail.getRow(i).delete();
                            }
                        } finally {
                            // The finally block always clears the filter, so the view shows every
                            // row again even if a deletion throws, and then it refreshes the list
                            // and totals.
                            dvDetail.setFilter(null);
                            adtDetail.refreshItem();
                            adtDetail.notifyDataSetChanged();
                            sumBillMoney();
                            setSaveEnable(true);
                        }
                        break;
                    case 120:
                        //扫描条形码后按条形码取商品
                        getBarcodeGoods(data.getStringExtra("barcode"));
                        break;
                    default:
                        break;
                }
                // The base class also receives every result that reaches this default path.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 152:
                // For request 152 the chosen client fills CLIENTID2 and CLIENTNAME2, and the
                // columns listed in wsCopyOtherClient are copied under the same dest=src or
                // bare-name rules as the carrier branch. A null selection leaves the bill
                // untouched.
                dataRow = pAppDataAccess.getTypeRow();
                if (dataRow != null) {
                    drBill.setField("CLIENTID2", dataRow.getField("ID"));
                    drBill.setField("CLIENTNAME2", dataRow.getField("CLIENTNAME"));

                    if (!wsCopyOtherClient.equals("")) {
                        String[] arrExtField = wsCopyOtherClient.split(",");
                        for (String strItem : arrExtField) {
                            String strSrc, strDesc;
                            int iIndex = strItem.indexOf("=");
                            if (iIndex == -1) {
                                if (strItem.indexOf("extnum") == -1) {
                                    strDesc = "extnum" + strItem;
                                    strSrc = "extnum" + strItem;
                                } else {
                                    strDesc = strItem;
                                    strSrc = strItem;
                                }
                            } else {
                                strDesc = strItem.substring(0, iIndex);
                                strSrc = strItem.substring(iIndex + 1);
                            }
                            if (dtBill.getColumns().getColumn(strDesc.toUpperCase()) == null)
                                continue;
                            try {
                                drBill.setField(strDesc.toUpperCase(), dataRow.getField(strSrc.toUpperCase()));
                            } catch (Exception e) {

                            }
                        }
                    }
                    //刷新客户信息
                    initBillValue(drBill);
                }
                break;
        }
    }

    /**
     * dtDetail holds the bill lines, and dvDetail is a view over it used for the filtered delete.
     * dtOldDetail and dtTmpDetail are passed to updateTmpDetail only in modify mode.
     */
    private DataTable dtDetail, dtOldDetail, dtTmpDetail, dtBill;
    private DataTableView dvDetail;
    private DataRow drBill;
    private CustomAdapter adtDetail;
    /**
     * Header field views, which the handlers locate by field name to show a newly chosen value.
     */
    private List<RowItemView> wListRowItemView;
    private boolean wbModify;
    private TextView tvBillDate;//单据日期

    private boolean wbOrder = false;                                            //是否是订单状态
    private boolean wbSameGoodsMulti = true;                                    //相同商品能否重复
    private boolean wbNoCalcNullValue = false;                                  //公式中的空值按1(true)或0(false)代入
    /**
     * The bill type code decides whether goods are merged, the INOUTTAG value of new lines and the
     * aBillType parameter of the stock query.
     */
    private int wiBillType;
    /**
     * The highest DISPORDER handed out so far; it is incremented before each use, so new lines
     * sort after existing ones.
     */
    private int wiMaxOrder;
    private String wsSessionId2 = "";
    /**
     * Comma-separated copy lists for the second-client and carrier branches; an empty string means
     * no extra columns are copied.
     */
    private String wsCopyOtherClient = "";
    private String wsCopyClient3Ext = "";

    /**
     * Queries the server table get_goods_price for the bill's DESTSTOID store at the date shown in
     * tvBillDate, passing every parameter as a string. The fill runs asynchronously, and both
     * outcomes are handled on the UI thread.
     */
    private void refreshStockNum() {
        final DataTable dtStock = new DataTable("get_goods_price");
        TableRequestInfo tri = new TableRequestInfo();
        tri.setMaxRecords(-1);
        tri.setIncludeSchema(true);
        DataParameterArray arrParam = new DataParameterArray();
        DataParameter dataParam;
        dataParam = arrParam.add();
        dataParam.setName("aSessionId");
        dataParam.setValue(VariantType.variantWithString(wsSessionId2));
        dataParam = arrParam.add();
        dataParam.setName("aStoId");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(drBill.getField("DESTSTOID"))));
        dataParam = arrParam.add();
        dataParam.setName("aClientId");
        dataParam.setValue(VariantType.variantWithString("0"));
        dataParam = arrParam.add();
        dataParam.setName("aGroupId");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(pAppDataAccess.fUseritem.getValue().getGroupId())));
        dataParam = arrParam.add();
        dataParam.setName("aGoodsId");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aBillType");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBillType)));
        dataParam = arrParam.add();
        dataParam.setName("aRecentPrice");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aClitrackprice");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aCliprePrice");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aPromotionPrice");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aStockPrice");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aStockNum");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(1)));
        dataParam = arrParam.add();
        dataParam.setName("aVirTualNum");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
        dataParam = arrParam.add();
        dataParam.setName("aStockDate");
        dataParam.setValue(VariantType.variantWithString(String.valueOf(tvBillDate.getText().toString())));
        tri.setParameters(arrParam);
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtStock, tri, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // On failure or cancellation only the wait dialog is dismissed and a toast is
                // shown, so detail rows keep their previous STOCKNUM.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "商品库存刷新出错，请重新刷新。", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each returned row updates the detail line with the same GOODSID. The
                            // casts require GOODSID to be a long and STONUM to be a non-null
                            // Double.
                            for (int i = 0; i < dtStock.getRows().getCount(); i++) {
                                final DataRow dr = dtStock.getRows().getRow(i);
                                setStockNum((long) dr.getField("GOODSID"), (Double) dr.getField("STONUM"));
                            }
                            adtDetail.refreshItem();
                            adtDetail.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).execute();
    }

    /**
     * Only the first line with that GOODSID is updated, and an unmatched id changes nothing. The
     * long is boxed to a Long for equals, so GOODSID must be stored as a Long to match.
     */
    private void setStockNum(long id, double num) {
        for (int i = 0; i < dtDetail.getRows().getCount(); i++) {
            DataRow dr = dtDetail.getRows().getRow(i);
            if (dr.getField("GOODSID").equals(id)) {
                dr.setField("STOCKNUM", num);
                return;
            }
        }
    }

    //按单据上的公式计算折后价，再重算明细
    private void clientFormual(final DataRow row) {
        // With no FORMULAFVALUE on the bill, the line is recalculated at once. Otherwise the
        // formula is evaluated on the server first, and the line is recalculated in the callback.
        String formaual = getValue(drBill, "FORMULAFVALUE", "").toString();

        if (TextUtils.isEmpty(formaual)) {
            calcByFormula(row, "NUM");
        } else {
            // {agioprice} is rewritten to the literal $result before substitution, so it is not
            // looked up as a row column. Every other {name} is replaced by the row's upper-cased
            // column value, with nulls given as 1 or 0 according to wbNoCalcNullValue. Example:
            // with PRICE 10.0, "{price}*0.9" becomes "10.0*0.9".
            formaual = formaual.replace("{agioprice}", "$result");
            // The lazy .*? stops each match at the first closing brace, so "{a}*{b}" yields two
            // parameters rather than one.
            Pattern pattern = Pattern.compile("\\{.*?\\}");
            Matcher matcher = pattern.matcher(formaual);

            while (matcher.find()) {
                String strParam = matcher.group();
                String strValue = strParam.substring(1, strParam.length() - 1).toUpperCase();
                Object objValue = getValue(row, strValue, wbNoCalcNullValue ? "1" : "0");
                // replace swaps every occurrence of the placeholder, so a name used twice is
                // filled on its first match, and the later match finds nothing left to change.
                formaual = formaual.replace(strParam, objValue.toString());
            }


            // The call returns at once, so AGIOPRICE is set and the line recalculated only when
            // the callback completes.
            pAppDataAccess.GetBDService().beginCalcFormula(8, formaual, "", true, new AsyncRequest.IAsyncRequestCallback() {
                @Override
                public void completed(AsyncRequest asyncRequest) {
                    final ReferenceType<Double> dValue = new ReferenceType<Double>();
                    final ReferenceType<String> strMsg = new ReferenceType<String>();
                    // endCalcFormula fills dValue by reference. A false result shows an error
                    // dialog and dismisses the wait dialog, leaving the row unchanged.
                    boolean b = pAppDataAccess.GetBDService().endCalcFormula(dValue, strMsg, asyncRequest);
                    if (b) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row is changed only on the UI thread, where the adapter is
                                // also refreshed.
                                row.setField("AGIOPRICE", dValue.getValue());
                                calcByFormula(row, "NUM");
                                adtDetail.refreshItem();
                                adtDetail.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowDialog.showMsgDlg(mContext, "解析公式异常");
                                mWaitDialog.dlgDimss();
                            }
                        });

                    }
                }

                @Override
                public void failed(AsyncRequest asyncRequest, Exception e) {

                }
            });
        }
    }

    //初始化商品明细的值
    private void initDetailOnNewRow(final DataRow drRow) {

        // A new line takes the bill's ID, or 0 when the bill has none, and its store name, while
        // its own DESTSTOID is cleared.
        drRow.setField("BILLID", getValue(drBill, "ID", Long.valueOf(0)));
        drRow.setField("DESTSTOID", null);
        drRow.setField("DESTSTONAME", getValue(drBill, "DESTSTONAME", ""));
        // A fresh random UUID gives each line a distinct KEYSTR.
        drRow.setField("KEYSTR", UUID.randomUUID().toString());
        drRow.setField("AGIO", 100.0);
        //非订单状态下设置发票未开
        if (!wbOrder) {
            drRow.setField("INVOICESTATE", 0);
            drRow.setField("INVOICEMONEY", 0.0);
        }
        //排序ID设置
        if (getValue(drRow, "DISPORDER", "0").equals("0")) {
            // A DISPORDER equal to the string "0", which is also the default given to getValue,
            // triggers a new order number. Example: with wiMaxOrder at 4, the line gets 5.
            wiMaxOrder++;
            drRow.setField("DISPORDER", wiMaxOrder);
        }
        //增加出入库标志
        drRow.setField("INOUTTAG", 0);
        if (Arrays.asList(new Integer[]{5, 8, 11, 14, 19, 24, 25, 36}).contains(wiBillType)) {
            drRow.setField("INOUTTAG", 1);
        } else if (Arrays.asList(new Integer[]{7, 6, 12, 13, 15, 32}).contains(wiBillType)) {
            drRow.setField("INOUTTAG", -1);
        } else if (Arrays.asList(new Integer[]{17, 18, 20}).contains(wiBillType)) {
            drRow.setField("INOUTTAG", 0);
        }
    }

}
