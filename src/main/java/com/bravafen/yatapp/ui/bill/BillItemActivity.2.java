/*
 * Holds the settings of a bill-item screen and, in initValue, fills them from the launching Intent
 * and from the parameter table pAppDataAccess.fdtParam. The Intent gives the bill id, bill type,
 * scan flag and order flag. From these the method picks the detail table, a class name with an
 * app-specific suffix, and a display name. It then copies many parameters into fields, most of
 * them only for certain bill types. Some later steps overwrite earlier ones, so their order
 * matters. Last, it loads privileges and turns the global money format into a display pattern.
 */
package com.bravafen.yatapp.ui.bill;

import android.support.v7.widget.PopupMenu;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Also listens for PopupMenu item clicks. Every field below is only meaningful after initValue has
 * run.
 */
public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener
{

    /** ******************************* 数据区 *************************************************** */
    //传入参数
    private long wiBillId; //NOTE 0 新建单据 其它是编辑现有主单据ID
    /**
     * Used as a plain number to choose the form name, the class-name suffix and which parameters
     * are read.
     */
    private int wiBillType; //NOTE 业务单据或订单的单据类型
    /**
     * Built in initValue from a table prefix plus the bill type, e.g. "TFMINOUTITEM_6", with "_I"
     * or "_C" added for some app names.
     */
    private String wsClassName;
    private String wsFormName; //单据名称
    private String wsTabName; //明细表名
    /**
     * initValue always sets this to false.
     */
    private boolean wbView; //NOTE true 查看模式 false 可编辑模式
    private boolean wbAdd; // 当前是否为新增
    private boolean wbEdt;  // 当前是否为编辑现有单据
    /**
     * When true, initValue uses the "orderitem" table and the "TFMORDERITEM_" prefix instead of
     * the "billitem" ones.
     */
    private boolean wbOrder = false;
    /**
     * Copied from the "scanbill" Intent extra, default 0.
     */
    private int wiScan=0;

    //参数设置
    private String wsDispFormatMoney = ""; //金额小数位 format
    /**
     * Both stay empty unless fdtSto has at least one row.
     */
    private String wsDefStoId = "",wsDefStoName = "";
    private String wsSummaryStyle = "1";
    private double wiTaxrate;//普通发票税率
    private double wiTaxrateAdded;//增值税发票税率
    /**
     * Type 6 reads this from a parameter, but it is forced to "3" whenever
     * PubVarDefine.arrExtraList lacks "112".
     */
    private String wsDefPayCarryType = "0";
    private String wsRefMoenySumToField = "";
    private String wsCopyGoodsExt = "";
    private String wsCopyClientExt = "";
    private String wsCopyOtherClient = "";
    private String wsCopyClient3Ext = "";
    /**
     * Stays empty unless the parameter's on/off flag is set and the bill type is one of 1, 2, 5,
     * 6, 7 or 8.
     */
    private String wsTrunc = "";
    private String wsGetOrderMoneyToField = "";
    /**
     * Only wsBarCodeSeprate has an initializer here. wsBarCodeStyle is set by initValue.
     */
    private String wsBarCodeStyle, wsBarCodeSeprate = "";
    private boolean wbSaleNoNeedCost = false;//出库不需要考虑成本
    private boolean wbMultiExpress = false;//采购入库可以不同货品多种物流快递
    private boolean wbCanZeroNum = false;
    private boolean wbSameGoodsMulti = true;
    private boolean wbHintUnitPrice0 = false;//采购入库或销售出库保存货品单价为0提示
    private boolean wbNeedPlanDate = false;
    /**
     * Defaults to true, but types 1, 2, 5, 6, 7 and 8 replace it with a parameter whose default is
     * false. Other types keep true.
     */
    private boolean wbNeedBusiuser = true;
    private boolean wbClientPriceTrace = true;
    private boolean wbLastRefPrice = false;
    private boolean wbLastRetailPrice = false;
    private boolean wbNoMsgCarryAndDetail = true;
    private boolean wbCarryMoneyToDetail = false;
    private boolean wbSumOtherMoneyByDetail = false;
    private boolean wbOverOrderNum = false;
    private boolean wbCarryNoInPay = false;
    private boolean wbFeeNoInPay = false;
    private boolean wbDelRedBill = false;
    private boolean wbShowOrderDetail = false;
    private String wsPriceType_in = "";
    private String wsPriceType_out = "";
    private String wsPriceTypeUse_in = "";
    private String wsPriceTypeUse_out = "";
    private boolean wbNoCalcNullValue = false;
    private String wsRefreshCalcByOrder = "";
    private boolean wbSpecCalc = false;
    private boolean wbClientCalc = false;

    private SimpleDateFormat dateFormat; //时间格式
    private SimpleDateFormat mTimeFormat, mTimeFormat2; //时间格式

    /**
     * Created empty in initValue and not filled there.
     */
    private List<String[]> wListFormula;
    /**
     * Holds the upper-cased, comma-separated names from the parameter that allows editing
     * extension info on approved bills.
     */
    private List<String> wListState2Edt;

    /** --------------------------------------------------------------------------------------- */
    /** 公用函数区                                                                                 */
    /** --------------------------------------------------------------------------------------- */
    private void initValue()
    {
        // A missing "billid" extra gives 0. Any id of 0 or less is treated as a new bill, and a
        // positive id as an edit.
        wiBillId = (long) getIntent().getLongExtra("billid", 0l);
        wiBillType = getIntent().getIntExtra("billtype", 0);
        wiScan = getIntent().getIntExtra("scanbill", 0);
        if(wiBillId>0) {
            wbAdd=false;
            wbEdt=true;
        } else {
            wbAdd=true;
            wbEdt=false;
        }
        wbView=false;
        wbOrder = (boolean) getIntent().getBooleanExtra("isOrder", false);
        String strTmpClass; //用于连接类文件名称
        if (wbOrder) {
            strTmpClass = "TFMORDERITEM_";
            wsTabName = "orderitem";
        } else {
            strTmpClass = "TFMINOUTITEM_";
            wsTabName = "billitem";
        }
        // Example: bill type 6 in the IMS app, not an order, gives "TFMINOUTITEM_6_I". Order type
        // 2 in the CK app gives "TFMORDERITEM_2_C".
        wsClassName = strTmpClass + String.valueOf(wiBillType);
        if ("IMS".equals(PubVarDefine.psAppName) && Arrays.asList(2, 6, 8).contains(wiBillType)) {
            wsClassName += "_I"; //IMS单
        } else if ("CK".equals(PubVarDefine.psAppName) && Arrays.asList(1, 2, 5, 6, 7, 8).contains(wiBillType)) {
            wsClassName += "_C"; //CK单
        }
        // In IMS only types 2, 6 and 8 get a name. Elsewhere, types outside the switch leave
        // wsFormName null.
        if ("IMS".equals(PubVarDefine.psAppName)) {
            if (wiBillType == 6) {
                wsFormName = "送货单";
            } else if (wiBillType == 8) {
                wsFormName = "退货单";
            } else if (wiBillType == 2) {
                wsFormName = "订单";
            }
        } else {
            switch (wiBillType) {
                case 1:
                    wsFormName = "采购订单";
                    break;
                case 2:
                    wsFormName = "销售订单";
                    break;
                case 5:
                    wsFormName = "采购入库单";
                    break;
                case 6:
                    wsFormName = "销售出库单";
                    break;
                case 7:
                    wsFormName = "采购退货单";
                    break;
                case 8:
                    wsFormName = "销售退货单";
                    break;
                case 11:
                    wsFormName = "其他入库单";
                    break;
                case 12:
                    wsFormName = "其他出库单";
                    break;
                case 18:
                    wsFormName = "盘点单";
                    break;

            }
        }

        // Both lists are recreated here, so calling initValue again drops earlier contents.
        wListFormula = new ArrayList<String[]>();
        wListState2Edt = new ArrayList<String>();

        // 初始化日
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // All three formats use GMT rather than the device zone, so parsed and printed times carry
        // no local offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 初始化日&分
        mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 初始化日&分&秒
        mTimeFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mTimeFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));

        //仓库信息
        if (pAppDataAccess.fdtSto.getRows().getCount() != 0) {
            // Defaults are read only when the store table has rows, so an empty store list keeps
            // id and name empty.
            wsDefStoId = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "默认仓库", "");
            wsDefStoName = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "默认仓库名称", "");
        }
        //摘要
        wsSummaryStyle = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "单据摘要格式", "1");
        //获取税率
        if (Arrays.asList(1, 2, 5, 6).contains(wiBillType)) {
            // Double.valueOf throws NumberFormatException if the stored value is not numeric.
            // Other bill types keep both rates at 0.0.
            wiTaxrate = Double.valueOf(PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "普通发票税率", "0"));
            wiTaxrateAdded = Double.valueOf(PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "增值税发票税率", "0"));
        }
        //整单抹零
        if (Arrays.asList(1, 2, 5, 6, 7, 8).contains(wiBillType)) {
            // The same key is read twice: first as an on/off flag, then for its text value, which
            // defaults to "角".
            if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "整单抹零(免收取整)方式", false))
                wsTrunc = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "整单抹零(免收取整)方式", "角");
        }
        //启用客户销售额计算公式
        if (Arrays.asList(2, 6, 8).contains(wiBillType)) {
            wbClientCalc = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "启用客户销售额计算公式",false);
        }
        //销售单保存时业务员
        if (Arrays.asList(2, 6, 8).contains(wiBillType)) {
            // Sales types use the salesman rule and purchase types the handler rule. Both read
            // with default false.
            wbNeedBusiuser = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售单保存时业务员不能为空", false);
        } else if (Arrays.asList(1, 5, 7).contains(wiBillType)) {
            wbNeedBusiuser = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "采购单保存时经手人不能为空", false);
        }
        //出库成本及明细物流快递
        if (!wbOrder) {
            // Not read for orders. The IMS step further down forces wbSaleNoNeedCost to true
            // anyway.
            wbSaleNoNeedCost = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "出库不需考虑成本", false);
            wbMultiExpress = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "采购入库可设置每个明细的物流快递", false);
        }
        //业务单据明细数量允许为0
        wbCanZeroNum = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "业务单据明细数量允许为0", false);
        // Only one branch runs: type 6 gets the carry and over-order settings, type 5 the payable
        // exclusions, and types 1 and 2 the plan-date check.
        if (wiBillType == 6) {
            wbOverOrderNum = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售数量不可超过订单数量", false);
            wsDefPayCarryType = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "销售单运费默认付款类别", "0");
            wbNoMsgCarryAndDetail = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "单据保存时，物流运费与明细的运费总额不相等不提示", true);
            wbCarryMoneyToDetail = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售单运费分摊到明细", false);
            wbSumOtherMoneyByDetail = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售单明细中的其他费用自动合计", false);
        } else if (wiBillType == 5) {
            wbCarryNoInPay = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "采购入库的运费不计入应付款", false);
            wbFeeNoInPay = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "采购入库的其他费用不计入应付款", false);
        } else if (Arrays.asList(1, 2).contains(wiBillType)) {
            wbNeedPlanDate = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "订单保存时交货日期不能为空", false);
        }
        //销售单参考金额可汇总
        if (Arrays.asList(1, 2, 5, 6, 7, 8).contains(wiBillType)) {
            // As with wsTrunc, the flag is checked first and the text value read only if it is
            // set, leaving the field empty otherwise.
            if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售单的参考金额可汇总",false)) {
                wsRefMoenySumToField = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "销售单的参考金额可汇总", "");
            }
        }
        // 货品扩展信息复制到单据扩展信息
        if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "商品扩展信息复制到单据扩展信息",false)) {
            wsCopyGoodsExt =PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品扩展信息复制到单据扩展信息", "");
        }
        // 客户/供应商的扩展信息复制到单据扩展信息
        if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "客户/供应商的扩展信息提取到单据的扩展信息",false)) {
            wsCopyClientExt =PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "客户/供应商的扩展信息提取到单据的扩展信息", "");
        }
        // 单位其他参数值复制到单据指定扩展信息
        if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "提取其他单位数值到单据指定数据项",false)) {
            wsCopyOtherClient =PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "提取其他单位数值到单据指定数据项", "");
        }
        // 物流快递信息复制到单据指定数据项
        if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "提取物流快递数值到单据指定数据项",false)) {
            wsCopyClient3Ext =PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "提取物流快递数值到单据指定数据项", "");
        }
        //在单据明细中同一商品可录入多行
        wbSameGoodsMulti = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "在单据明细中同一商品可录入多行", true);
        //可删除已红冲的单据
        wbDelRedBill = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "可删除已红冲的单据", true);
        //未启用扩展功能112时运费默认付款类别为3
        if (!PubVarDefine.arrExtraList.contains("112")) {
            // This runs after the type-6 read, so it overrides it. Moving it earlier would let the
            // parameter value win.
            wsDefPayCarryType = "3";
        }

        // Unlike the earlier checks, this calls equals on psAppName itself, so a null app name
        // throws here.
        if (PubVarDefine.psAppName.equals("IMS")) {
            wbSaleNoNeedCost = true;
            //引单调用订单的订金/定金
            if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "引单调用订单的订金/定金",false)) {
                wsGetOrderMoneyToField =PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "引单调用订单的订金/定金", "extnum8");
                // Upper-cased so it can be compared with upper-case field names. The default is
                // "extnum8" before upper-casing.
                wsGetOrderMoneyToField = wsGetOrderMoneyToField.toUpperCase();
            }
        }

        // 条码格式
        wsBarCodeStyle=PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品条码格式", "1");
        wsBarCodeSeprate=PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "商品条码分隔符", "-");

        //可修改已审核单据的扩展信息
        if(PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "可修改已审核单据的扩展信息",false)) {
            // Names are upper-cased but not trimmed, so "a, b" stores "A" and " B".
            String[] arrExt = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "可修改已审核单据的扩展信息", "").toUpperCase().split(",");
            for (int i = 0; i < arrExt.length; i++) {
                wListState2Edt.add(arrExt[i]);
            }
        }
        //采购与销售价格优先级设置
        if(Arrays.asList(1, 5, 7).contains(wiBillType)){
            //采购
            wsPriceType_in = PubDbFunc.getParamValue(pAppDataAccess.fdtParam,"采购价格优先级设置", "3,2,11,12");
            // Purchase types 1, 5 and 7 fill only the _in pair and sales types 2, 6, 8 and 42 only
            // the _out pair. Each pair has its own defaults.
            wsPriceTypeUse_in = PubDbFunc.getParamValue(pAppDataAccess.fdtParam,"已启用的采购价格", "3,11,12");
        }else if(Arrays.asList(2, 6, 8, 42).contains(wiBillType)){
            //销售
            wsPriceType_out = PubDbFunc.getParamValue(pAppDataAccess.fdtParam,"销售价格优先级设置", "1,2,3,4,9,13,5,6,7,8,10,12");
            wsPriceTypeUse_out = PubDbFunc.getParamValue(pAppDataAccess.fdtParam,"已启用的销售价格", "1,3,4,9,13,5,6,7,8");
        }
        //启用客户价格跟踪
        if (Arrays.asList(1, 2, 5, 6, 7, 8).contains(wiBillType)) {
            // Types 1, 2, 5, 6, 7 and 8 read all six settings. Types 3, 4, 11 and 12 read only the
            // last three. Other types keep the field defaults.
            wbClientPriceTrace = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "启用客户价格跟踪",true);
            wbLastRefPrice = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "采购及销售参考价启用最近价",false);
            wbLastRetailPrice = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "销售零售价启用最近价",false);
            wbNoCalcNullValue = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "计算公式数据项为空可不参与计算",false);
            wsRefreshCalcByOrder = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "计算公式按设定顺序进行运算", "");
            wbSpecCalc = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "商品规格为计量值",false);
        }else if (Arrays.asList(3, 4, 11, 12).contains(wiBillType)){
            wbNoCalcNullValue = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "计算公式数据项为空可不参与计算",false);
            wsRefreshCalcByOrder = PubDbFunc.getParamValue(pAppDataAccess.fdtParam, "计算公式按设定顺序进行运算", "");
            wbSpecCalc = PubDbFunc.getParamBooolean(pAppDataAccess.fdtParam, "商品规格为计量值",false);
        }
        // 销售出库单或采购入库单保存时商品单价为0提示
        if (wiBillType == 6) {
            // Reads the parameter table through AppDataAccess.getInstance() rather than the
            // pAppDataAccess field.
            wbHintUnitPrice0 = PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "销售出库单保存时商品单价为0提示",false);
        } else if (wiBillType == 5) {
            wbHintUnitPrice0 = PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "采购入库单保存时商品单价为0提示",false);
        }
        //是否显示订单明细
        if (wiBillType == 2 && PubVarDefine.arrExtraList.contains("O")) {
            // Needs bill type 2 and "O" in the extra list. The result is whether the current user
            // holds other-right 81.
            wbShowOrderDetail = PubDbFunc.getOtherRightByUser(pAppDataAccess.fdtUserPriOther, 81);
        }
        //获取单据权限
        getPrivlege();

        //取得金额格式
        wsDispFormatMoney = PubVarDefine.psFormatMoney;
        // Builds a pattern with one "#" for each character after the dot. Example: "0.00" has iPos
        // 1 and length 4, so the loop runs for i = 1 and 2 and gives "0.##".
        int iPos = wsDispFormatMoney.indexOf(".");
        if (iPos == 0) {
            // A format that starts with a dot, such as ".00", becomes "0", meaning no decimals are
            // shown.
            wsDispFormatMoney = "0";
        } else {
            StringBuilder sbTmp = new StringBuilder("0.");
            for(int i=1;i<wsDispFormatMoney.length() - iPos;i++){
                sbTmp.append("#");
            }
            wsDispFormatMoney = sbTmp.toString();
        }

    }

}
