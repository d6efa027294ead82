/*
 * Checks a bill's detail rows before saving, fills in derived row fields and writes the totals and
 * a summary into the bill header row. checkDetail walks dvDetail row by row and stops at the first
 * broken rule: it shows a message and returns true. Rows it has already passed may have been
 * changed by then. The header totals are written only after every row passes. Then come the fee
 * checks, setOughtMoney, and finally a fee-inclusive SUMMONEY for the bill types that carry fees.
 * In modify mode, each row is also handed to makeTmpDetail together with views over the old and
 * temporary detail tables.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import android.widget.Toast;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.util.Arrays;

/**
 * Works on the shared detail view, bill type and header row. Configuration flags and captions
 * steer which rules apply and how the messages read.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the detail rows that checkDetail validates, changes in place and totals.
     */
    private DataTableView dvDetail;

    /**
     * Bill type code that chooses the rule set; the branches treat 17, 18, 15/32, 5, 6 and 25
     * specially.
     */
    private int wiBillType;

    /**
     * Header row; it receives SUMMARY and the totals and supplies the default DESTSTOID and
     * DESTSTONAME for rows that lack one.
     */
    private DataRow drBill;

    /**
     * When wbModify is true, checkDetail wraps dtTmpDetail and dtOldDetail in views, so both
     * tables must be set. wbOrder skips the station, batch and validity checks and turns on the
     * NOEXECNUM recalculation.
     */
    private boolean
            wbModify,  // 是否修改单据
            wbOrder = false;  // 是否订货单

    /**
     * Used only in modify mode, as the old-detail view and the temporary-detail view passed to
     * makeTmpDetail.
     */
    private DataTable dtOldDetail, dtTmpDetail;

    /**
     * The captions fill the fee-mismatch messages. A wsSummaryStyle of "1" puts GOODSNAME in the
     * summary, and any other value puts GOODSCODE. An empty wsRefMoenySumToField means the
     * REFMONEY total is not written anywhere.
     */
    private String
            wsCaptionCarryMoney = "",  // 运费文本
            wsCaptionOtherMoney = "",  // 其它费用1文本
            wsCaptionOtherMoney2 = "",  // 其它费用2文本
            wsCaptionOtherMoney3 = "",  // 其它费用3文本
            wsSummaryStyle = "1",  // 摘要样式
            wsRefMoenySumToField = "";  // 参考金额合计到字段

    /**
     * With the defaults, zero quantities are rejected, a mismatch in carry money on type 6 passes
     * silently, and carry money is added into SUMMONEY for type 5.
     */
    private boolean
            wbCanZeroNum = false,  // 单据商品数量是否允许为0
            wbNoMsgCarryAndDetail = true,  // true: 不提示物流运费和单据明细中的运费总额不等
            wbCarryMoneyToDetail = false,  // 货运金额不允许和单据明细中的运费总额不一致
            wbOverOrderNum = false,
            wbCarryNoInPay = false;  // 物流金额(货运金额)不合并到应收款中

    /**
     * Returns true when saving must stop (a dialog or toast has already been shown) and false when
     * every rule passed and the header is updated. Values read through getValue fall back to the
     * given default when missing, so an absent number usually counts as 0.
     */
    private boolean checkDetail() {

        double
                wdSumMoney = 0.0,
                wdOtherMoney = 0.0, wdOtherMoney2 = 0.0, wdOtherMoney3 = 0.0,
                wdCarryMoney = 0.0, wdSumRefMoney = 0.0,
                wdSumNum = 0.0, wdSumPiece = 0.0, wdSumWeight = 0.0, wdSumMoney3 = 0.0;

        StringBuilder msSummary = new StringBuilder("");

        // Both views stay null unless wbModify is true, and nothing else reads them in that case.
        DataTableView tempDvDetail = null;

        DataTableView dvOld = null;

        if (wbModify) {
            tempDvDetail = new DataTableView(dtTmpDetail);
            dvOld = new DataTableView(dtOldDetail);
        }

        // The rules run in a fixed order for each row: identity and units first, then
        // type-specific checks, then quantity rules, and then the derived fields.
        for (int i = 0; i < dvDetail.getCount(); i++) {
            DataRow wdrBillItem = dvDetail.getRow(i);
            String strGoodsName = wdrBillItem.getField("GOODSNAME").toString().trim();

            // 商品ID不存在
            if (((Long) getValue(wdrBillItem, "GOODSID", 0L)) == 0) {
                // GOODSID, UNIT and RATIO are checked before anything else, because every later
                // calculation divides by or multiplies with RATIO.
                ShowDialog.showMsgDlg(mContext, "明细中商品不存在，请重新添加商品！");
                return true;
            }

            // 检查单位是否存在
            if (wdrBillItem.getField("UNIT").toString().trim().equals("")) {
                ShowDialog.showMsgDlg(mContext, "【" + strGoodsName + "】单位不能为空！");
                return true;
            }

            // 单位比率不能为0
            if (((Double) getValue(wdrBillItem, "RATIO", 0.0)) == 0) {
                ShowDialog.showMsgDlg(mContext, "【" + strGoodsName + "】单位比率有误，请重新添加该商品！");
                return true;
            }

            // 基本单位如果为空且比率为1填写为单位
            if (wdrBillItem.getField("BASEUNIT").toString().trim().equals("")
                    && ((Double) getValue(wdrBillItem, "RATIO", 1.0)) == 1)
                wdrBillItem.setField("BASEUNIT", wdrBillItem.getField("UNIT").toString().trim());

            // 基本单位为空提示
            if (wdrBillItem.getField("BASEUNIT").toString().trim().equals("")) {
                // This runs after the auto-fill above, so an empty BASEUNIT with RATIO 1 passes by
                // copying UNIT. An empty BASEUNIT with any other ratio fails here.
                ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】基本单位不能为空，请重新添加该商品！");
                return true;
            }

            // Station, batch and validity rules skip type 17 and order bills entirely.
            if (wiBillType != 17 && !wbOrder) {
                // 启用货位管理时货位必填
                if (((Short) getValue(wdrBillItem, "ISSTATION", (short) 0)) == 1 && wdrBillItem.getField("STATION").toString().trim().equals("")) {
                    ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】已启用货位管理，货位不能为空！");
                    return true;
                }

                // The batch, validity-date and sequence rules apply only when the app name and
                // edition flags match these values.
                if (PubVarDefine.psAppName.equals("YM")
                        && (PubVarDefine.psAppVerName.equals("YT") || PubVarDefine.psAppVerName.equals("ZY"))) {

                    // 启用批号管理时批号必填
                    if (((Short) getValue(wdrBillItem, "ISBATCH", (short) 0)) == 1 && wdrBillItem.getField("BATCHNUM").toString().trim().equals("")) {
                        ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】已启用批号管理，批号不能为空！");
                        return true;
                    }

                    // 启用有效期管理时有效期必填
                    if (((Short) getValue(wdrBillItem, "ISVALIDDATE", (short) 0)) == 1) {
                        // VALIDDAY is tested before VALIDENDDATE, so a row missing both reports
                        // only the days.
                        if (wdrBillItem.getField("VALIDDAY") == null) {
                            ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】已启用有效期管理，有效期(天)不能为空！");
                            return true;
                        } else if (wdrBillItem.getField("VALIDENDDATE") == null) {
                            ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】已启用有效期管理，有效截止日期不能为空！");
                            return true;
                        }
                    }

                    // 不支持序更号管理的商品
                    if (((Short) getValue(wdrBillItem, "ISSEQUENCE", (short) 0)) == 1) {
                        // Any row flagged with ISSEQUENCE is refused here, whatever its other
                        // fields hold.
                        ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】已启用序更号管理，APP暂不支持该商品！");
                        return true;
                    }

                }

                // 有效天数不能为负数
                if (((Double) getValue(wdrBillItem, "VALIDDAY", 0d)) < 0) {
                    // A null VALIDDAY reads as 0 here and passes; only an explicit negative value
                    // fails.
                    ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】有效期(天)不能小于0！");
                    return true;
                }

            }

            // For type 17, a missing STOCKNUM counts as 0, so any positive NUM is then blocked.
            if (wiBillType == 17) {// 调价单

                // 调整数量不能大于库存
                if (((Double) getValue(wdrBillItem, "NUM", 0d)) > ((Double) getValue(wdrBillItem, "STOCKNUM", 0d))) {
                    ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】调整数量不能大于库存数量！");
                    return true;
                }

                // 调后单价必须填写
                if (((Double) getValue(wdrBillItem, "UNITPRICE", 0.0)) == 0) {
                    ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】调后单价不能为0！");
                    return true;
                }

            } else if (Arrays.asList(15, 32).contains(wiBillType)) {// 调拨单

                // 变价调拨单单价判断
                if (wdrBillItem.getField("MOVETYPE").toString().trim().equals("变价调拨")
                        && ((Double) getValue(wdrBillItem, "UNITPRICE", 0.0)) == 0) {
                    ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】调入单价不能为0！");
                    return true;
                }

                // 同价调拨
                if (wdrBillItem.getField("MOVETYPE").toString().trim().equals("同价调拨")
                        && ((Double) getValue(wdrBillItem, "UNITPRICE", 0.0)).doubleValue() != ((Double) getValue(wdrBillItem, "COSTPRICE", 0.0)).doubleValue()) {
                    // On a same-price transfer, the row's UNITPRICE is silently replaced by
                    // COSTPRICE, and refreshField is called with UNITPRICE as the changed field
                    // instead of an error being raised.
                    wdrBillItem.setField("UNITPRICE", (Double) getValue(wdrBillItem, "COSTPRICE", 0.0));
                    refreshField(wdrBillItem, wiBillType, "UNITPRICE");
                }

            }

            // 盘点单允许为0
            if (wiBillType != 18 && ((Double) getValue(wdrBillItem, "NUM", 0.0)) == 0 && !wbCanZeroNum) {
                // Type 18 skips this rule, and wbCanZeroNum turns it off for every type.
                ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】数量不能为0！");
                return true;
            }

            if (wiBillType == 18) {// 盘点单

                // 盘点数量为空，报错
                if (wdrBillItem.getField("NUM3") == null) {

                    // For a new bill, a short toast is shown, and for a modified bill a dialog;
                    // either way the save stops.
                    if (!wbModify)
                        Toast.makeText(this, "【" + strGoodsName + "】还未盘点（盘点数量为空）", Toast.LENGTH_SHORT).show();
                    else
                        ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】还未盘点（盘点数量为空），不能保存！");
                    return true;
                }

                // INOUTTAG follows the sign of NUM: NUM -3 gives -1 and NUM 5 gives 1. NUM 0
                // leaves INOUTTAG as it was.
                if (((Double) getValue(wdrBillItem, "NUM", 0)) > 0)
                    wdrBillItem.setField("INOUTTAG", 1);
                else if (((Double) getValue(wdrBillItem, "NUM", 0)) < 0)
                    wdrBillItem.setField("INOUTTAG", -1);
            }

            // 检查数量非负数
            if (Arrays.asList(5, 6, 7, 8, 11, 12, 13, 14, 15, 32, 24, 25, 36, 19).contains(wiBillType)
                    && ((Double) getValue(wdrBillItem, "NUM", 0.0)) < 0) {
                // For these types, negative NUM is refused; types not listed may carry negative
                // quantities.
                ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】数量不能小于0！");
                return true;
            }

            // 数量不能超过订单未执行数量
            if (wiBillType == 6 && wbOverOrderNum
                    && (Double) getValue(wdrBillItem, "NOEXECNUM", 0d) != 0
                    && (Double) getValue(wdrBillItem, "NUM", 0.0) * (Double) getValue(wdrBillItem, "RATIO", 0.0) > (Double) getValue(wdrBillItem, "NOEXECNUM", 0.0)) {
                // The quantity is compared in base units. With NUM 2, RATIO 12 and NOEXECNUM 20,
                // the check computes 24 > 20 and blocks the save. A NOEXECNUM of 0 skips the rule.
                ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】数量不能超过订单数量" +
                        getFormatValue(wdrBillItem, "NOEXECNUM", Double.class, 0.0).toString() + "，请重新输入！");
                return true;
            }

            // 按重量计价
            if (wiBillType != 17 && wiBillType != 18) {
                if (((Short) getValue(wdrBillItem, "ISWEIGHT", (short) 0)) == 1 && ((Double) getValue(wdrBillItem, "WEIGHT", 0.0)) == 0.0) {
                    ShowDialog.showMsgDlg(this.mContext, "【" + strGoodsName + "】按重量计价，重量不能为空，请输入！");
                    return true;
                }
            }

            // 预设仓库ID判断
            if (((Long) getValue(wdrBillItem, "DESTSTOID", 0L)) == 0) {
                // A row without a warehouse takes the header's DESTSTOID and DESTSTONAME.
                wdrBillItem.setField("DESTSTOID", ((Long) getValue(drBill, "DESTSTOID", 0L)));
                wdrBillItem.setField("DESTSTONAME", getValue(drBill, "DESTSTONAME", "").toString());
            }

            // 计算未执行数量
            if (wbOrder) {
                // Unexecuted quantity is NUM minus EXECNUM; for example, 10 − 4 gives 6.
                wdrBillItem.setField("NOEXECNUM",
                        (Double) getValue(wdrBillItem, "NUM", 0.0) - (Double) getValue(wdrBillItem, "EXECNUM", 0.0));
            }

            // 比率大于0时按比率计算基本单位数量和价格
            if ((Double) getValue(wdrBillItem, "RATIO", 0d) > 0) {

                // For type 5, OTHERMONEY is refreshed before the base-unit values and the totals
                // are taken.
                if (wiBillType == 5) {
                    refreshField(wdrBillItem, wiBillType, "OTHERMONEY");
                }

                // 计算基本单位数量
                wdrBillItem.setField("BASENUM", (Double) getValue(wdrBillItem, "NUM", 0.0) * (Double) getValue(wdrBillItem, "RATIO", 0.0));

                // 按出入库标志调整基本单位数量的正负
                if ((Integer) getValue(wdrBillItem, "INOUTTAG", 0) != 0) {
                    // BASENUM starts as NUM times RATIO, for example 3 × 12 = 36. A nonzero
                    // INOUTTAG then gives it that sign, so -1 turns 36 into -36. Type 18 with -1
                    // is left as it is, because its NUM is already negative: -3 × 12 = -36 would
                    // become +36 if multiplied again.
                    if (wiBillType == 18 && (Integer) getValue(wdrBillItem, "INOUTTAG", 0) == -1)
                        wdrBillItem.setField("BASENUM", (Double) getValue(wdrBillItem, "BASENUM", 0.0));
                    else
                        wdrBillItem.setField("BASENUM", (Double) getValue(wdrBillItem, "BASENUM", 0.0) * (Integer) getValue(wdrBillItem, "INOUTTAG", 0));
                }

                // 基本单位价格计算
                wdrBillItem.setField("BASEUNITPRICE", (Double) getValue(wdrBillItem, "UNITPRICE", 0.0) / (Double) getValue(wdrBillItem, "RATIO", 1.0));
                // Each price is divided by RATIO, so a UNITPRICE of 24 at RATIO 12 gives a
                // BASEUNITPRICE of 2. The enclosing RATIO > 0 test keeps the divisor nonzero.
                wdrBillItem.setField("BASEAGIOPRICE", (Double) getValue(wdrBillItem, "AGIOPRICE", 0.0) / (Double) getValue(wdrBillItem, "RATIO", 1.0));
                wdrBillItem.setField("BASETAXPRICE", (Double) getValue(wdrBillItem, "TAXPRICE", 0.0) / (Double) getValue(wdrBillItem, "RATIO", 1.0));

            }

            /* 明细合计，保存表头合计字段 */
            wdSumMoney += (Double) getValue(wdrBillItem, "SUMMONEY", 0.0);
            // Totals include only rows that have passed so far. They reach the header only after
            // the loop completes, so a failing row leaves the header totals untouched.
            wdOtherMoney += (Double) getValue(wdrBillItem, "OTHERMONEY", 0.0);
            wdOtherMoney2 += (Double) getValue(wdrBillItem, "OTHERMONEY2", 0.0);
            wdOtherMoney3 += (Double) getValue(wdrBillItem, "OTHERMONEY3", 0.0);
            wdCarryMoney += (Double) getValue(wdrBillItem, "CARRYMONEY", 0.0);
            wdSumRefMoney += (Double) getValue(wdrBillItem, "REFMONEY", 0.0);
            wdSumNum += (Double) getValue(wdrBillItem, "NUM", 0.0);
            wdSumPiece += (Double) getValue(wdrBillItem, "PIECE", 0.0);
            wdSumWeight += (Double) getValue(wdrBillItem, "WEIGHT", 0.0);
            wdSumMoney3 += (Double) getValue(wdrBillItem, "SUMMONEY3", 0.0);

            // Entries read as name or code, a space, the formatted NUM and the UNIT, with ";"
            // between entries, for example "A 3box;B 2kg".
            if (msSummary.toString().length() == 0)
                msSummary.append(wdrBillItem.getField(wsSummaryStyle.equals("1") ? "GOODSNAME" : "GOODSCODE").toString() + " ");
            else
                msSummary.append(";" + wdrBillItem.getField(wsSummaryStyle.equals("1") ? "GOODSNAME" : "GOODSCODE").toString() + " ");
            msSummary.append(getFormatValue(wdrBillItem, "NUM", Double.class, 0).toString() + wdrBillItem.getField("UNIT").toString());

            // Each validated row is passed with both views, in the same order as dvDetail.
            if (wbModify) {
                // 如果是修改
                makeTmpDetail(dvOld, tempDvDetail, wdrBillItem);
            }

        } // End For

        // Clears any filter on the temporary view once every row has been handled.
        if (wbModify) tempDvDetail.setFilter(null);

        drBill.setField("SUMMARY", msSummary.toString());
        // 通用
        drBill.setField("SUMNUM", wdSumNum);
        drBill.setField("SUMPIECE", wdSumPiece);
        drBill.setField("SUMWEIGHT", wdSumWeight);
        // The configured field name is upper-cased before use, so it may be stored in any case.
        if (!wsRefMoenySumToField.equals(""))
            drBill.setField(wsRefMoenySumToField.toUpperCase(), wdSumRefMoney);
        // At this point SUMMONEY is the plain detail sum; for types 5 and 25 it is overwritten at
        // the end.
        drBill.setField("SUMMONEY", wdSumMoney);

        setGoodsCount();

        String strTmp;

        // 物流运费与明细运费总额校验
        if (wiBillType == 6 && PubVarDefine.arrExtraList.contains("112")) {

            // Both amounts pass through the money formatters and are parsed back before comparing,
            // so float noise below display precision does not count as a mismatch. If
            // wbCarryMoneyToDetail is false and wbNoMsgCarryAndDetail is true (the defaults), a
            // mismatch passes without a message. If the notice is shown, it still returns true.
            if (!Double.valueOf(getFormatMoney2(wdCarryMoney).toString()).equals(Double.valueOf(getFormatMoney(drBill, "CARRYMONEY").toString()))) {

                if (wbCarryMoneyToDetail) {
                    strTmp = String.format("物流运费[%s]与明细的运费总额[%s]不等，不能保存\n" +
                                    "请检查单据的运费金额是否输入正确，如正确请分摊费用到单据明细！",
                            getFormatMoney(drBill, "CARRYMONEY").toString(),
                            getFormatMoney2(wdCarryMoney).toString());
                    ShowDialog.showMsgDlg(this.mContext, strTmp);
                    return true;
                } else if (!wbNoMsgCarryAndDetail) {
                    strTmp = String.format("请注意：物流运费%s与明细中的运费总额%s不相等！",
                            getFormatMoney(drBill, "CARRYMONEY").toString(),
                            getFormatMoney2(wdCarryMoney).toString());
                    ShowDialog.showMsgDlg(this.mContext, strTmp);
                    return true;
                }

            }

        }

        // 运费与明细运费总额校验
        if (wiBillType == 25) {

            // For type 25, any mismatch in carry money blocks the save, with no flag to relax it.
            if (!Double.valueOf(getFormatMoney2(wdCarryMoney).toString()).equals(Double.valueOf(getFormatMoney(drBill, "CARRYMONEY").toString()))) {

                strTmp = String.format("%s金额[%s]与明细的%s总额[%s]不等，不能保存\n" +
                                "请检查单据的%s金额是否输入正确，如正确请分摊费用到单据明细！",
                        wsCaptionCarryMoney, getFormatMoney(drBill, "CARRYMONEY").toString(), wsCaptionCarryMoney,
                        getFormatMoney2(wdCarryMoney).toString(), wsCaptionCarryMoney);
                ShowDialog.showMsgDlg(this.mContext, strTmp);
                return true;

            }

        }

        // 其它费用与明细合计校验
        if (Arrays.asList(5, 25).contains(wiBillType)) {

            // The three other-fee columns are checked in order, and only the first mismatch is
            // reported.
            if (!Double.valueOf(getFormatMoney2(wdOtherMoney).toString()).equals(Double.valueOf(getFormatMoney(drBill, "OTHERMONEY").toString()))) {
                strTmp = String.format("%s金额[%s]与明细的%s总额[%s]不等，不能保存\n" +
                                "请检查单据的%s金额是否输入正确，如正确请分摊费用到单据明细！",
                        wsCaptionOtherMoney, getFormatMoney(drBill, "OTHERMONEY").toString(), wsCaptionOtherMoney,
                        getFormatMoney2(wdOtherMoney).toString(), wsCaptionOtherMoney);
                ShowDialog.showMsgDlg(this.mContext, strTmp);
                return true;
            }

            if (!Double.valueOf(getFormatMoney2(wdOtherMoney2).toString()).equals(Double.valueOf(getFormatMoney(drBill, "OTHERMONEY2").toString()))) {
                strTmp = String.format("%s金额[%s]与明细的%s总额[%s]不等，不能保存\n" +
                                "请检查单据的%s金额是否输入正确，如正确请分摊费用到单据明细！",
                        wsCaptionOtherMoney2, getFormatMoney(drBill, "OTHERMONEY2").toString(), wsCaptionOtherMoney2,
                        getFormatMoney2(wdOtherMoney2).toString(), wsCaptionOtherMoney2);
                ShowDialog.showMsgDlg(this.mContext, strTmp);
                return true;
            }

            if (!Double.valueOf(getFormatMoney2(wdOtherMoney3).toString()).equals(Double.valueOf(getFormatMoney(drBill, "OTHERMONEY3").toString()))) {
                strTmp = String.format("%s金额[%s]与明细的%s总额[%s]不等，不能保存\n" +
                                "请检查单据的%s金额是否输入正确，如正确请分摊费用到单据明细！",
                        wsCaptionOtherMoney3, getFormatMoney(drBill, "OTHERMONEY3").toString(), wsCaptionOtherMoney3,
                        getFormatMoney2(wdOtherMoney3).toString(), wsCaptionOtherMoney3);
                ShowDialog.showMsgDlg(this.mContext, strTmp);
                return true;
            }

        }

        // 设置应收款
        setOughtMoney();

        // setOughtMoney runs before this, so it sees SUMMONEY as the plain detail sum. For
        // example, with SUMMONEY 100, other fees 5 and carry 10, type 5 with wbCarryNoInPay stores
        // 105 and otherwise stores 115.
        if (Arrays.asList(5, 25).contains(wiBillType)) {

            if (wiBillType == 5 && wbCarryNoInPay) { // 不合并应收款
                drBill.setField("SUMMONEY", wdSumMoney + wdOtherMoney + wdOtherMoney2 + wdOtherMoney3);
            } else {
                drBill.setField("SUMMONEY", wdSumMoney + wdOtherMoney + wdOtherMoney2 + wdOtherMoney3 + wdCarryMoney);
            }
        }

        // False means every row and fee check passed and the header has been fully updated.
        return false;
    }
}
