/*
 * Drives a bill-entry screen: on creation it sets up values, toolbar and views, then loads data
 * only if the network check passes. Row fields are calculated from formulas. wListFormula holds
 * target/expression pairs, and calcByFormula re-evaluates every formula from the first one that
 * references a changed field. Results are written back into the same DataRow, so later formulas
 * read earlier results. The goods-type exclusion list that calculation consults arrives
 * asynchronously through getNoCalcGoodsTypeList. dwFormula builds the filter that selects the
 * displayed formula fields of the current bill class.
 */
package com.bravafen.yatapp.ui.bill;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.data.DataTableView;
import com.mitanex.dataabstract.expressions.BinaryExpression;
import com.mitanex.dataabstract.expressions.BinaryOperator;
import com.mitanex.dataabstract.expressions.ConstantExpression;
import com.mitanex.dataabstract.expressions.FieldExpression;
import com.mitanex.dataabstract.expressions.WhereExpression;
import com.mitanex.dataabstract.schema.DataType;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;
import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.adapter.CustomAdapter;
import com.bravafen.yatapp.base.BillBaseActivity;
import com.bravafen.yatapp.tool.Calculator;
import com.bravafen.yatapp.tool.NetUtil;
import com.bravafen.yatapp.widgets.CustomListView;
import com.bravafen.yatapp.widgets.RowItemView;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {
    private String wsFormName;

    private int wiMaxOrder;
    private TextView tvAddGoods;
    private LinearLayout layBill, layDelivery;
    private LinearLayout laySumMoney, laySumMoney2;
    private CustomListView lvListView;
    private ImageView ivBillState, ivCarry, ivScan, ivRefresh;
    private TextView tvBillNo, tvBillDate;
    private TextView tvOughtMoney, tvDeDate, tvSumMoney;
    private Button btnSave, btnAudit;
    private Bitmap prebitmap;
    private TextView tvCreateDate, tvGoodsCount;
    private EditText edtDerateMoney;
    private ImageView ivAgio;
    private Menu mnBill;
    private SimpleDateFormat dateFormat, mTimeFormat, mTimeFormat2;

    private List<RowItemView> wListRowItemView;
    private PopupMenu popListView, popAgioView;

    private String strPath;

    private String wsClassName;
    private String wsTabName;
    private long wiBillId;
    private boolean wbModify;
    private boolean wbView = false, wbAdd = false;
    private boolean wbEdt;
    private boolean wbOrder = false;
    private boolean wbDataOther = false;

    private String wsCaptionClient = "";        //客户
    private String wsCaptionCarryMoney = "";    //搬运费
    private String wsCaptionOtherMoney = "";    //其他费用
    private String wsCaptionOtherMoney2 = "";
    private String wsCaptionOtherMoney3 = "";
    private DataTable dtBill, dtBillRela, dtBillPay, dtDetail, dtOldDetail, dtFormProp, dtFormPropDetail, dtTmpDetail, dtFormula;
    private DataRow drBill;
    private ChangeDataRow changeDataRow;
    private CustomAdapter adtDetail;
    private String wsDispFormatMoney = "";
    private int wiListViewPos;
    private String wsDefStoId = "";
    private String wsDefStoName = "";
    private String wsSummaryStyle = "1";
    private String wsDefPayCarryType = "0";
    private String wsRefMoenySumToField = "";
    private String wsFieldFee = "";
    private String wsCopyGoodsExt = "";
    private String wsCopyClientExt = "";
    private String wsCopyOtherClient = "";
    private String wsCopyClient3Ext = "";
    private String wsTrunc = "";
    private String wsGetOrderMoneyToField = "";
    private DataTableView dvBill, dvDetail;
    private int wiScan = 0, wiBillType, wiDefPayCarryType = 0;
    private double wiTaxrate, wiTaxrateAdded;
    private boolean wbSaleNoNeedCost = false, wbMultiExpress = false, wbCanZeroNum = false, wbSameGoodsMulti = true, wbHintUnitPrice0 = false,
            wbTrunc = false, wbNeedPlanDate = false, wbNeedBusiuser = true, wbClientPriceTrace = true, wbLastRefPrice = false, wbLastRetailPrice = false,
            wbNoMsgCarryAndDetail = true, wbCarryMoneyToDetail = false, wbSumOtherMoneyByDetail = false;
    private boolean wbOverOrderNum = false, wbCarryNoInPay = false, wbFeeNoInPay = false, wbDelRedBill = false;
    private boolean wbPriNew = true, wbPriDel = true, wbPriAudit = true, wbPriRed = true, wbPriPrn = true, wbPriModify = true;
    private boolean wbSaved = false;
    private List<String> wListState2Edt;
    private TextView tvBillState2;
    private DataTable dtTmpGoodsId, dtTmpGoods;
    private String wsBarCodeStyle, wsBarCodeSeprate = "";
    private String wsSessionId = "", wsSessionId2 = "";
    private boolean wbShowOrderDetail = false;
    private String wsPriceType_in = "", wsPriceType_out = "";
    private String wsPriceTypeUse_in = "", wsPriceTypeUse_out = "";

    //商品估价
    private DataTable dtGetGoodsPrice;

    private boolean wbNoCalcNullValue = false;      //空值是否参与计算（默认不要）
    private boolean wbSpecCalc = false;              //是否需要转换系数参与计算
    /**
     * Stays empty until getNoCalcGoodsTypeList succeeds, and while it is empty calcByFormula skips
     * no row on account of its goods type.
     */
    private String wsNoCalcGoodsTypeId = "";          //不参与计算的商品类别，逗号分隔
    private boolean wbClientCalc = false;              //是否需要客户相关的计算
    private String wsRefreshCalcByOrder = "";          //是否需要根据刷新顺序执行计算

    //价格字段与对应的折扣字段，按下标一一对应
    private String[] arrPriceField = {"promotionprice", "recentprice", "cli_recentprice", "cli_preprice", "pricepre1",
            "pricepre2", "pricepre3", "pricepre4", "priceretail", "costprice", "pricein1", "pricein2", "pricewhole"};
    /**
     * Must keep the same length as arrPriceField, 13 entries each, because the two arrays are
     * paired by index; the five trailing price fields all map to zeroagio.
     */
    private String[] arrAgioField = {"promotionagio", "recentagio", "cli_recentagio", "cli_preagio", "preagio1",
            "preagio2", "preagio3", "preagio4", "zeroagio", "zeroagio", "zeroagio", "zeroagio", "zeroagio"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billitem);

        initValue();
        initToolbar();
        initView();

        // When the check fails only a toast is shown, and neither the form properties nor the bill
        // are opened.
        if (!NetUtil.checkNetWork(mContext)) {
            Toast.makeText(mContext, "网络连接异常，请检查后重试！", Toast.LENGTH_SHORT).show();
        } else {
            // The wait dialog appears only on this path, after the setup calls above have
            // finished.
            mWaitDialog.waitDlg2("正在加载...");

            openData_FormProp();            //先加载表头表身属性，再打开单据
            openData(false, false, null, null);
        }
    }

    private void getNoCalcGoodsTypeList() {
        // The call is asynchronous, so wsNoCalcGoodsTypeId changes only when completed runs; any
        // calculation made before then applies to every goods type.
        pAppDataAccess.GetBDService().beginGetBillTypeList(-1000L, "", true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest arg0) {
                ReferenceType<String> strMessage = new ReferenceType<>();
                boolean bSuccess = AppDataAccess.getInstance().GetBDService().endGetBillTypeList(strMessage, arg0);
                if (bSuccess) {
                    // The message text is stored as-is and later split on commas, so each entry
                    // must equal a GOODSTYPE value exactly, with no trimming of spaces.
                    wsNoCalcGoodsTypeId = strMessage.getValue().toString();
                }
            }

            @Override
            public void failed(AsyncRequest arg0, Exception arg1) {
                // On failure the exclusion list keeps its previous value, empty unless an earlier
                // request succeeded.
                connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
            }
        });
    }

    private WhereExpression dwFormula() {
        //查询当前单据类别中显示的公式字段
        @SuppressWarnings("rawtypes")
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"),
                new ConstantExpression(wsClassName + "@G1", DataType.String), BinaryOperator.Equal);
        @SuppressWarnings("rawtypes")
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"),
                new ConstantExpression(2, DataType.String), BinaryOperator.Equal);
        @SuppressWarnings("rawtypes")
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY"),
                new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        @SuppressWarnings("rawtypes")
        WhereExpression dw4 = new BinaryExpression(new FieldExpression("VALUEMODE"),
                new ConstantExpression(3, DataType.String), BinaryOperator.Equal);
        WhereExpression dwAll = new BinaryExpression(dw1, dw2, BinaryOperator.And);
        WhereExpression dwAll1 = new BinaryExpression(dwAll, dw3, BinaryOperator.And);
        WhereExpression dwAll2 = new BinaryExpression(dwAll1, dw4, BinaryOperator.And);

        return dwAll2;
    }

    /**
     * Each entry pairs a target field name at index 0 with an expression at index 1 whose operands
     * are {FIELD} placeholders; list order decides which formulas rerun and in what sequence.
     */
    private List<String[]> wListFormula;

    /**
     * 根据公式计算指定字段
     * **/
    private void calcByFormula(DataRow drRow, String fieldName) {
        //商品类别属于不参与计算的类别时跳过
        if (!wsNoCalcGoodsTypeId.equals("")
                && Arrays.asList(wsNoCalcGoodsTypeId.split(",")).contains(getValue(drRow, "GOODSTYPE", "0").toString()))
        {
            return;
        }

        // Stays 0 unless wbSpecCalc is on and the row has a non-empty GOODSSPEC, so a {GOODSSPEC}
        // placeholder always receives a number.
        Double dValueSpecCalc = 0.00;
        if (wbSpecCalc) {   //如果字段计算需要转换系数参与计算，先将规格公式运算
            String strSpecFormula = getValue(drRow, "GOODSSPEC", "").toString();
            if (!strSpecFormula.equals("")) {
                dValueSpecCalc = Calculator.conversion(strSpecFormula);

                // A spec text that does not evaluate falls back to 0 instead of carrying NaN into
                // every formula that uses it.
                if (dValueSpecCalc.isNaN()) {
                    dValueSpecCalc = 0.00;
                }
            }
        }

        // The run starts at the first formula whose expression contains fieldName. That formula
        // and every later one are recomputed, then the method returns. Example: with [MONEY,
        // {NUM}*{PRICE}] followed by [SUMMONEY, {MONEY}+{TAX}], a change to NUM recomputes MONEY
        // and then SUMMONEY, which reads the new MONEY; a change to TAX recomputes only SUMMONEY.
        // contains is case-sensitive, so fieldName must match the case used in the expression.
        for (int i = 0; i < wListFormula.size(); i++) {
            if (wListFormula.get(i)[1].contains("{" + fieldName + "}")) {
                for (int j = i; j < wListFormula.size(); j++) {
                    String[] strFormula = wListFormula.get(j);

                    // The non-greedy match yields each placeholder separately; for example
                    // {NUM}*{PRICE} gives {NUM} and then {PRICE}.
                    Pattern pattern = Pattern.compile("\\{.*?\\}");
                    Matcher matcher = pattern.matcher(strFormula[1]);

                    String strTmp = null;
                    while (matcher.find()) {
                        String strParam = matcher.group();
                        String strValue = strParam.substring(1, strParam.length() - 1).toUpperCase();  //获取{变量}中的变量名

                        //从行中获取该字段的值，取不到时根据空值是否参与计算赋值1或0
                        Object value = getValue(drRow, strValue, wbNoCalcNullValue ? "1" : "0");

                        if (strValue.equals("GOODSSPEC")) value = dValueSpecCalc;      //规格字段使用换算后的系数

                        // String.replace swaps every occurrence of the placeholder, so a field
                        // used twice is filled in one pass. The first substitution starts from the
                        // raw expression, and later ones build on strTmp.
                        if (strTmp == null)
                            strTmp = strFormula[1].replace(strParam, value.toString());
                        else
                            strTmp = strTmp.replace(strParam, value.toString());
                    }

                    // All spaces are stripped before evaluation, including any that came from
                    // substituted values.
                    Double dResult = Calculator.conversion(strTmp.replace(" ", ""));    //计算结果

                    // A NaN result writes 0 into the target, so a bad expression never leaves NaN
                    // in the row. The uppercased target name matches the uppercased lookup that
                    // later formulas use.
                    if (dResult.isNaN()) {
                        drRow.setField(strFormula[0].toUpperCase(), 0);
                    } else {
                        drRow.setField(strFormula[0].toUpperCase(), dResult);
                    }

                    //不按顺序刷新且不是合计金额字段时，刷新界面显示
                    if (wsRefreshCalcByOrder.equals("") && !strFormula[0].toUpperCase().equals("SUMMONEY")) {
                        refreshField(drRow, wiBillType, strFormula[0].toUpperCase());
                    }
                }
                return;
            }
        }
        // Reached when no formula references fieldName; the row is then left unchanged.
        return;
    }
}
