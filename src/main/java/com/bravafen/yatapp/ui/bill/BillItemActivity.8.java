/*
 * Fills a bill detail row from a goods row, copying goods attributes, units, stock, flags and
 * extension fields one by one. setDetailBase copies only descriptive and flag fields and zeroes
 * the tax. getSelGoodsData also picks quantity, cost and unit price, discount, promotion,
 * reference prices and tax rate, according to wiBillType and the invoice type on the bill header.
 * Several blocks run only for particular psAppName and psAppVerName pairs. getSelGoodsData reads
 * INOUTTAG from the detail row, so that field must already be set, and it ends by passing the
 * filled row to refreshField and clientFormual.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import java.util.Arrays;

/**
 * Activity for bill detail lines; the fill methods below read the per-bill fields but never assign
 * them.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Bill header row; only its INVOICETYPE is read here, to pick the tax rate of a new line.
     */
    private DataRow drBill;
    /**
     * Detail table whose columns decide which configured extension fields can be written when
     * copying.
     */
    private DataTable dtDetail;
    /**
     * Bill type code that chooses how cost price, unit price, quantity and reference prices are
     * filled.
     */
    private int wiBillType;
    /**
     * Rate given to a new line only when the header invoice type is "2".
     */
    private double wiTaxrate;
    private double wiTaxrateAdded;
    /**
     * Comma-separated list of extension fields to copy from the goods row; an empty string turns
     * copying off. Each item is a bare suffix, a name containing lowercase "ext", or
     * target=source.
     */
    private String wsCopyGoodsExt = "";
    private boolean wbLastRefPrice = false; //是否根据上次入库价设置参考价
    private boolean wbLastRetailPrice = false;   //是否根据上次零售价设置零售价

    /**
     * Copies goods attributes from dr into drRow without setting prices, and sets quantity only
     * for serial goods; tax rate and tax money are always reset to 0 and the batch number cleared.
     */
    private void setDetailBase(DataRow drRow, DataRow dr){
        drRow.setField("GOODSID", getValue(dr, "GOODSID", 0L));
        drRow.setField("GOODSCODE", getValue(dr, "GOODSCODE", ""));
        drRow.setField("GOODSNAME", getValue(dr, "GOODSNAME", ""));
        drRow.setField("GOODSSPEC", getValue(dr, "GOODSSPEC", ""));
        drRow.setField("BARCODE1", getValue(dr, "BARCODE1", ""));
        drRow.setField("BARCODE2", getValue(dr, "BARCODE2", ""));
        drRow.setField("STATION", getValue(dr, "GOODSSTATION", ""));
        drRow.setField("GOODSKIND", getValue(dr, "GOODSKIND", 1));
        drRow.setField("GOODSTYPENAME", getValue(dr, "GOODSTYPENAME", ""));
        drRow.setField("UNIT", getValue(dr, "UNIT", ""));
        drRow.setField("RATIO", getValue(dr, "RATIO", 0.0));
        // A ratio read back as "0" is treated as unset, and the line falls back to ratio 1 in the
        // goods base unit.
        if (getValue(drRow, "RATIO", "0").equals("0")) {
            drRow.setField("RATIO", 1.0);
            drRow.setField("UNIT", getValue(dr, "BASEUNIT", ""));
        }
        drRow.setField("BASEUNIT", getValue(dr, "BASEUNIT", ""));
        drRow.setField("STOCKNUM", (Double) getValue(dr, "STONUM", 0.0));
        drRow.setField("STOCKNUM2", (Double) getValue(dr, "STONUM2", 0.0));
        drRow.setField("TAXRATE", 0.0);
        drRow.setField("TAXMONEY", 0.0);
        drRow.setField("RETAILPRICE", (Double) getValue(dr, "PRICERETAIL", 0.0));
        drRow.setField("BASEWEIGHT", (Double) getValue(dr, "WEIGHT", 0.0));
        drRow.setField("BATCHNUM", "");
        // Batch and validity flags are copied only for app YM with version ZY or YT, or app CK
        // with version ZY; other apps leave these columns as they were.
        if (PubVarDefine.psAppName.equals("YM") && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT"))
                || PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY")) {
            drRow.setField("ISBATCH", (Short) getValue(dr, "ISBATCH", (short) 0));
            drRow.setField("ISAUTOBATCH", (Short) getValue(dr, "ISAUTOBATCH", (short) 0));
            drRow.setField("ISVALIDDATE", (Short) getValue(dr, "ISVALIDDATE", (short) 0));
            drRow.setField("VALIDDAY", (Double) getValue(dr, "VALIDDATE", 0.0));
        }
        drRow.setField("COSTTYPE", (Short) getValue(dr, "COSTTYPE", (short) 1));
        drRow.setField("GOODSTYPE", (Long) getValue(dr, "GOODSTYPE", 0L));
        drRow.setField("GUNIT2", getValue(dr, "UNIT2", ""));
        drRow.setField("OTHERUNIT", getValue(dr, "OTHERUNIT", ""));
        drRow.setField("OTHERUNITLIST", getValue(dr, "OTHERUNITLIST", ""));
        drRow.setField("OTHERRATIOLIST", getValue(dr, "OTHERRATIOLIST", ""));
        // ISBIND is keyed on the version alone, so it is copied for any app name with version ZY
        // or YT.
        if (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")) {
            drRow.setField("ISBIND", (Short) getValue(dr, "ISBIND", (short) 0));
        }
        drRow.setField("ISSTATION", (Short) getValue(dr, "ISSTATION", (short) 0));
        drRow.setField("ISWEIGHT", (Short) getValue(dr, "ISWEIGHT", (short) 0));
        // Same app and version gate as the batch block; for serial-coded goods the zero overrides
        // any quantity already on the row.
        if (PubVarDefine.psAppName.equals("YM") && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT"))
                || PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY")) {
            drRow.setField("ISSEQUENCE", (Short) getValue(dr, "ISSEQUENCE", (short) 0));
            //如果有编码序列，则数量默认为0
            if ((Short) getValue(dr, "ISSEQUENCE", (short) 0) == 1) drRow.setField("NUM", 0.0);
        }
        drRow.setField("ISSALEWITHIN", (Short) getValue(dr, "ISSALEWITHIN", (short) 0));
        // The goods note and EXT1 to EXT10 land in G-prefixed columns; the line's bare EXT columns
        // are written only by the configurable copy in getSelGoodsData.
        drRow.setField("GNOTE", getValue(dr, "NOTE", ""));
        drRow.setField("GEXT1", getValue(dr, "EXT1", ""));
        drRow.setField("GEXT2", getValue(dr, "EXT2", ""));
        drRow.setField("GEXT3", getValue(dr, "EXT3", ""));
        drRow.setField("GEXT4", getValue(dr, "EXT4", ""));
        drRow.setField("GEXT5", getValue(dr, "EXT5", ""));
        drRow.setField("GEXT6", getValue(dr, "EXT6", ""));
        drRow.setField("GEXT7", getValue(dr, "EXT7", ""));
        drRow.setField("GEXT8", getValue(dr, "EXT8", ""));
        drRow.setField("GEXT9", getValue(dr, "EXT9", ""));
        drRow.setField("GEXT10", getValue(dr, "EXT10", ""));
    }

    /**
     * Fills a detail row for a picked goods item. It does the same attribute copy as setDetailBase
     * and adds quantity, prices, discount, promotion and tax chosen by wiBillType. 1.0 is the
     * fallback quantity passed to getValue.
     */
    private void getSelGoodsData(DataRow drRow, DataRow dr){
        drRow.setField("GOODSID", getValue(dr, "GOODSID", 0L));
        drRow.setField("GOODSCODE", getValue(dr, "GOODSCODE", ""));
        drRow.setField("GOODSNAME", getValue(dr, "GOODSNAME", ""));
        drRow.setField("GOODSSPEC", getValue(dr, "GOODSSPEC", ""));
        drRow.setField("BARCODE1", getValue(dr, "BARCODE1", ""));
        drRow.setField("BARCODE2", getValue(dr, "BARCODE2", ""));
        drRow.setField("STATION", getValue(dr, "GOODSSTATION", ""));
        drRow.setField("GOODSKIND", getValue(dr, "GOODSKIND", 1));
        drRow.setField("GOODSTYPENAME", getValue(dr, "GOODSTYPENAME", ""));
        drRow.setField("UNIT", getValue(dr, "UNIT", ""));
        drRow.setField("RATIO", getValue(dr, "RATIO", 0.0));
        if (getValue(drRow, "RATIO", "0").equals("0")) {
            drRow.setField("RATIO", 1.0);
            drRow.setField("UNIT", getValue(dr, "BASEUNIT", ""));
        }
        drRow.setField("NUM", getValue(dr, "NUM", 1.0));

        // In the gated apps a goods row with a second unit starts with NUM2 at 0; without one,
        // NUM2 is left as it was.
        if (PubVarDefine.psAppName.equals("YM") && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT"))
                || PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY")) {
            drRow.setField("UNIT2", getValue(dr, "UNIT2", "").toString());
            if (!getValue(dr, "UNIT2", "").toString().equals("")) drRow.setField("NUM2", 0.0);
        }
        drRow.setField("BASEUNIT", getValue(dr, "BASEUNIT", ""));
        // App IMS always takes PRICEIN2 as cost. Otherwise types 17, 15, 32, 2 and 6 copy
        // COSTPRICE; types 23, 24, 35, 36 and 26 copy it and also start the unit price at cost;
        // types 11 to 16, 18 and 32 set the unit price from cost. Types 25 and 34 pass the outer
        // check but match no inner list.
        if (PubVarDefine.psAppName.equals("IMS")) {
            drRow.setField("COSTPRICE", getValue(dr, "PRICEIN2", 0.0));
        } else if (Arrays.asList(2, 6, 11, 12, 13, 14, 15, 16, 17, 18, 32, 23, 24, 25, 35, 36, 34, 26)
                .contains(wiBillType)) {
            if (Arrays.asList(17, 15, 32, 2, 6).contains(wiBillType))
                drRow.setField("COSTPRICE", getValue(dr,"COSTPRICE",0.0));
            else if (Arrays.asList(23, 24, 35, 36, 26).contains(wiBillType)) {
                drRow.setField("COSTPRICE", getValue(dr, "COSTPRICE", 0.0));
                drRow.setField("UNITPRICE", getValue(dr, "COSTPRICE", 0.0));
            }

            if (Arrays.asList(11, 12, 13, 14, 15, 18, 16, 32).
                    contains(wiBillType)) drRow.setField("UNITPRICE", getValue(dr, "COSTPRICE", 0.0));
        }

        // The defaults used when priority pricing is skipped are price 0, discount 100 and
        // promotion 0. Bill types in this list keep these defaults, and all others, including 2
        // and 6, take the three values from getPriceByPriority in the same order.
        Double[] arrPrice = new Double[]{0.0,100.00,0.00};
        if (!Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, 32, 23, 24, 25, 35, 36, 34, 26).contains(wiBillType))
            arrPrice = getPriceByPriority(dr);    //获取价格

        drRow.setField("STOCKNUM", (Double) getValue(dr, "STONUM", 0.0));
        drRow.setField("STOCKNUM2", (Double) getValue(dr, "STONUM2", 0.0));
        // Type 17 starts the quantity at current stock. Type 18 clears NUM and NUM2, puts the
        // goods STONUM2 in NUM4 and its NUM in NUM3.
        if(wiBillType==17) drRow.setField("NUM",(Double)getValue(dr,"STONUM",0.0));
        else if(wiBillType==18){
            drRow.setField("NUM",null);
            drRow.setField("NUM4",(Double)getValue(dr,"STONUM2",0.0));
            drRow.setField("NUM2",null);
            drRow.setField("NUM3",dr.getField("NUM"));
        }
        // Types 11, 12 and 18 keep the unit price set from cost above, and every other type takes
        // arrPrice[0].
        if (!Arrays.asList(11, 12, 18).contains(wiBillType)) drRow.setField("UNITPRICE", arrPrice[0]);    //单价
        drRow.setField("AGIO", arrPrice[1]);         //折扣
        // The promotion id arrives as a Double and is truncated to a long, e.g. 1205.0 becomes
        // 1205.
        drRow.setField("PROMOTIONID", Double.valueOf(arrPrice[2]).longValue());   //促销活动单号

        drRow.setField("RETAILPRICE", (Double) getValue(dr, "PRICERETAIL", 0.0));
        // Reference and limit prices are set only when the bill type and the row's INOUTTAG agree.
        // Types 1, 3 and 17 with tag 1 take PRICEIN1 and PRICEHIGH, and types 2 and 4 with tag -1
        // take PRICEPRE1 and PRICELOW; any other pair leaves them unchanged. The cast expects
        // INOUTTAG as an Integer.
        if (Arrays.asList(1, 3, 17).contains(wiBillType) && (Integer) getValue(drRow, "INOUTTAG", 0) == 1) {
            drRow.setField("REFPRICE", (Double) getValue(dr, "PRICEIN1", 0.0));
            drRow.setField("LIMITPRICE", (Double) getValue(dr, "PRICEHIGH", 0.0));
        } else if (Arrays.asList(2, 4).contains(wiBillType) && (Integer) getValue(drRow, "INOUTTAG", 0) == -1) {
            drRow.setField("REFPRICE", (Double) getValue(dr, "PRICEPRE1", 0.0));
            drRow.setField("LIMITPRICE", (Double) getValue(dr, "PRICELOW", 0.0));
        }

        // The last-price overrides apply only when the option is on, the goods table has that
        // column and its value is non-zero; a zero last price keeps the price chosen above.
        if (wbLastRefPrice && dr.getTable().getColumns().getColumn("LASTREFPRICE")!=null && (Double) getValue(dr, "LASTREFPRICE", 0.0) != 0)
            drRow.setField("REFPRICE", (Double) getValue(dr, "LASTREFPRICE", 0.0));
        if (wbLastRetailPrice && dr.getTable().getColumns().getColumn("LASTRETAILPRICE")!=null && (Double) getValue(dr, "LASTRETAILPRICE", 0.0) != 0)
            drRow.setField("RETAILPRICE", (Double) getValue(dr, "LASTRETAILPRICE", 0.0));


        // Only header invoice type "2" gives the line a non-zero rate, wiTaxrate; an empty,
        // unknown or other type gives 0.
        if (!TextUtils.isEmpty(String.valueOf(getValue(drBill, "INVOICETYPE", "")))) {
            switch (String.valueOf(getValue(drBill, "INVOICETYPE", ""))) {
                case "0": drRow.setField("TAXRATE", 0d);break;   //无需发票
                case "1": drRow.setField("TAXRATE", 0d);break;   //普通发票
                case "2": drRow.setField("TAXRATE", wiTaxrate); break;   //增值发票（直接取单据税率）
                case "3": drRow.setField("TAXRATE", wiTaxrateAdded);   //分行业发票
                    drRow.setField("TAXRATE", 0d); break;   //暂时为0
                default: drRow.setField("TAXRATE", 0d);
            }
        } else drRow.setField("TAXRATE", 0d);
        drRow.setField("BASEWEIGHT", (Double) getValue(dr, "WEIGHT", 0.0));
        drRow.setField("BATCHNUM", "");
        if (PubVarDefine.psAppName.equals("YM") && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT"))
                || PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY")) {
            drRow.setField("ISBATCH", (Short) getValue(dr, "ISBATCH", (short) 0));
            drRow.setField("ISAUTOBATCH", (Short) getValue(dr, "ISAUTOBATCH", (short) 0));
            drRow.setField("ISVALIDDATE", (Short) getValue(dr, "ISVALIDDATE", (short) 0));
            drRow.setField("VALIDDAY", (Double) getValue(dr, "VALIDDATE", 0.0));
        }
        drRow.setField("COSTTYPE", (Short) getValue(dr, "COSTTYPE", (short) 1));
        drRow.setField("GOODSTYPE", (Long) getValue(dr, "GOODSTYPE", 0L));
        drRow.setField("GUNIT2", getValue(dr, "UNIT2", ""));
        drRow.setField("OTHERUNIT", getValue(dr, "OTHERUNIT", ""));
        drRow.setField("OTHERUNITLIST", getValue(dr, "OTHERUNITLIST", ""));
        drRow.setField("OTHERRATIOLIST", getValue(dr, "OTHERRATIOLIST", ""));
        if (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")) {
            drRow.setField("ISBIND", (Short) getValue(dr, "ISBIND", (short) 0));
        }
        drRow.setField("ISSTATION", (Short) getValue(dr, "ISSTATION", (short) 0));
        drRow.setField("ISWEIGHT", (Short) getValue(dr, "ISWEIGHT", (short) 0));
        // This runs after the quantity settings for types 17 and 18, so a serial-coded goods item
        // ends with NUM 0 even for those types.
        if (PubVarDefine.psAppName.equals("YM") && (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT"))
                || PubVarDefine.psAppName.equals("CK") && PubVarDefine.psAppVerName.equals("ZY")) {
            drRow.setField("ISSEQUENCE", (Short) getValue(dr, "ISSEQUENCE", (short) 0));
            //如果有编码序列，则数量默认为0
            if ((Short) getValue(dr, "ISSEQUENCE", (short) 0) == 1) drRow.setField("NUM", 0.0);
        }
        drRow.setField("ISSALEWITHIN", (Short) getValue(dr, "ISSALEWITHIN", (short) 0));
        drRow.setField("GNOTE", getValue(dr, "NOTE", ""));
        drRow.setField("GEXT1", getValue(dr, "EXT1", ""));
        drRow.setField("GEXT2", getValue(dr, "EXT2", ""));
        drRow.setField("GEXT3", getValue(dr, "EXT3", ""));
        drRow.setField("GEXT4", getValue(dr, "EXT4", ""));
        drRow.setField("GEXT5", getValue(dr, "EXT5", ""));
        drRow.setField("GEXT6", getValue(dr, "EXT6", ""));
        drRow.setField("GEXT7", getValue(dr, "EXT7", ""));
        drRow.setField("GEXT8", getValue(dr, "EXT8", ""));
        drRow.setField("GEXT9", getValue(dr, "EXT9", ""));
        drRow.setField("GEXT10", getValue(dr, "EXT10", ""));

        //复制扩展字段
        if (!wsCopyGoodsExt.equals("")) {
            // For example, "3,GEXT1=EXT2" copies EXT3 to EXT3 and EXT2 to GEXT1. Names are
            // upper-cased before lookup, but the "ext" check is case-sensitive, so an item "EXT5"
            // becomes "extEXT5". A pair is skipped unless both tables have the column, and values
            // are written as strings. Because this runs after the GEXT copies, it can overwrite
            // them.
            String[] arrExtField = wsCopyGoodsExt.split(",");
            for (String strItem:arrExtField) {
                String strDesc, strSrc;
                int iIndex = strItem.indexOf("=");
                if (iIndex==-1) {
                    if (strItem.indexOf("ext")==-1) {
                        strDesc = "ext" + strItem; strSrc = "ext" + strItem;
                    } else {strDesc = strItem; strSrc = strItem;}
                } else {strDesc = strItem.substring(0, iIndex); strSrc = strItem.substring(iIndex + 1);    //目标字段=源字段，字段名可不一致
                }
                if (dtDetail.getColumns().getColumn(strDesc.toUpperCase()) != null && dr.getTable().getColumns().getColumn(strSrc.toUpperCase()) != null)
                    drRow.setField(strDesc.toUpperCase(), getValue(dr, strSrc.toUpperCase(), "").toString());
            }
        }

        // All fields are set by this point. Type 18 refreshes NUM3 first, then every type
        // refreshes NUM, UNITPRICE and TAXRATE in that order before clientFormual runs on the
        // finished row.
        if(wiBillType==18) refreshField(drRow,wiBillType,"NUM3");
        refreshField(drRow, wiBillType, "NUM");
        refreshField(drRow, wiBillType, "UNITPRICE");
        refreshField(drRow, wiBillType, "TAXRATE");
        clientFormual(drRow);
    }


}
