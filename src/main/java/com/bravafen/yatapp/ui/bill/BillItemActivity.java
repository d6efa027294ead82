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
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import com.mitanex.dataabstract.CommandRequestTask;
import com.mitanex.dataabstract.FillRequestTask;
import com.mitanex.dataabstract.UpdateRequestTask;
import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataRowCollection;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.dataabstract.intf.DataParameterArray;
import com.mitanex.dataabstract.intf.TableRequestInfo;
import com.mitanex.sdk.VariantType;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.dataDialog.CarryDlg;
import com.bravafen.yatapp.dataDialog.CheckBillDialog;
import com.bravafen.yatapp.dataDialog.DlgSure;
import com.bravafen.yatapp.dataDialog.EdtDlg;
import com.bravafen.yatapp.dataDialog.NoAuditBillDlg;
import com.bravafen.yatapp.dataDialog.SetText;
import com.bravafen.yatapp.dataDialog.StockNum;
import com.bravafen.yatapp.dataDialog.TimeDlg;
import com.bravafen.yatapp.ui.AttachListActivity;
import com.bravafen.yatapp.ui.Barcode2Activity;
import com.bravafen.yatapp.ui.PreBillItemActivity;
import com.bravafen.yatapp.ui.PrePrintActivity;
import com.bravafen.yatapp.ui.item.GoodsItemActivity;
import com.bravafen.yatapp.ui.sel.SelBillActivity;
import com.bravafen.yatapp.ui.sel.SelGoodsActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.utils.ScreenShoot;
import com.bravafen.yatapp.widgets.GoodsItemView;
import com.bravafen.yatapp.widgets.ShowDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BillItemActivity extends BillBaseActivity implements PopupMenu.OnMenuItemClickListener {
    private String wsFormName; //单据名称

    /**
     * wiMaxOrder is taken from the DISPORDER of the last detail row in initTableData.
     */
    /**
     * The highest DISPORDER handed out so far; it is incremented before each use, so new lines
     * sort after existing ones.
     */
    private int wiMaxOrder = 0;
    private TextView tvAddGoods;
    private LinearLayout layBill, layDelivery;
    private LinearLayout laySumMoney, laySumMoney2;
    private CustomListView lvListView;//单据明细列表
    private ImageView ivBillState, ivCarry, ivScan, ivRefresh;
    private TextView tvBillNo;
    private TextView tvBillDate;//单据日期
    private TextView tvOughtMoney, tvDeDate, tvSumMoney;
    /**
     * Its enabled state is the unsaved-changes flag checked before add, copy and finish.
     */
    private Button btnSave;
    /**
     * Has two roles: it is normally the audit button, and after setModifyState it becomes "cancel
     * modify", marked with the tag 100.
     */
    /**
     * Its tag picks the action in auditBill: "100" cancels modify, "200" starts modify, and any
     * other tag, including null, audits.
     */
    private Button btnAudit;
    private Bitmap prebitmap;
    private TextView tvCreateDate, tvGoodsCount;
    private EditText edtDerateMoney;
    private ImageView ivAgio;
    private Menu mnBill; // 单据菜单
    private SimpleDateFormat dateFormat; //时间格式
    //时间格式
    /**
     * Turns the strings returned by TimeDlg back into dates for BILLDATE and PLANDATE; a string it
     * cannot parse leaves the field unchanged.
     */
    private SimpleDateFormat mTimeFormat;
    /**
     * Formats the stock date that is sent with the price request.
     */
    /**
     * Formats BILLDATE for the unaudited-bill query, so it must be set before checkNoAuditBill
     * runs.
     */
    /**
     * Parses the server message into MODIFYDATE after a successful operation 6.
     */
    /**
     * Formats MODIFYDATE into the string sent to beginChkModifyDate; it is not assigned in these
     * methods, so it must be set before getModifyDate(false) meets a non-null MODIFYDATE.
     */
    private SimpleDateFormat mTimeFormat2;

    /**
     * Header rows in the order they were added to layBill; changeDataRow searches it by field
     * name.
     */
    /**
     * Each view is bound to one bill header column by getFieldName, in upper case.
     */
    /**
     * Header field views, which the handlers locate by field name to show a newly chosen value.
     */
    /**
     * Header field views that checkData walks in list order; the first view that fails ends the
     * check.
     */
    /**
     * Searched by field name in setDtBillPay to find the view that shows PAYMONEY.
     */
    private List<RowItemView> wListRowItemView;
    /**
     * Rebuilt on every long press, so it always belongs to the most recently pressed row.
     */
    private PopupMenu popListView;
    private PopupMenu popAgioView;

    private String strPath;

    /**
     * Built in initValue from a table prefix plus the bill type, e.g. "TFMINOUTITEM_6", with "_I"
     * or "_C" added for some app names.
     */
    /**
     * Passed unchanged to the detail screen as the "classname" extra.
     */
    private String wsClassName;//表单类名
    /**
     * 单据主表表名
     */
    private String wsTabName; //明细表名
    /** ******************************* 数据区 *************************************************** */
    //传入参数
    /**
     * Key used by all three filters in openData: B.ID for the header, B.BILLID for the detail
     * lines and BILLID for the related rows.
     */
    /**
     * 0 means the bill has never been saved, so audit, copy, share and attachment are disabled.
     */
    /**
     * Server key of the bill. It is filled from the header ID after the first successful upload or
     * a key fetch, and passed to beginApplyBill.
     */
    /**
     * 单据ID 为0时 表示新增
     *
     */
    private long wiBillId; //NOTE 0 新建单据 其它是编辑现有主单据ID
    /**
     * wbView is passed negated to CarryDlg; wbModify, when false, lets an edit of a listed field
     * on a state-2 bill go through applyChange.
     */
    /**
     * openData clears this when the screen opens as a new bill or after changes are cancelled. It
     * is forwarded to the detail screen as "modify".
     */
    /**
     * When wbModify is true, checkDetail wraps dtTmpDetail and dtOldDetail in views, so both
     * tables must be set. wbOrder skips the station, batch and validity checks and turns on the
     * NOEXECNUM recalculation.
     */
    /**
     * Mode flags. After the first successful upload wbAdd becomes wbEdt, a successful audit (op 2)
     * sets wbView, and wbModify is cleared by every completed applyBill reply.
     */
    /**
     * Set to true only after openTmpDetail has filled the temporary details, and cleared by
     * newBill; chkModifyBill reads it to choose between saving the temporary details and starting
     * a lock, and newBill reads it to decide whether to send lockBill(2,false).
     */
    private boolean wbModify; // 是否修改单据
    /**
     * initValue always sets this to false.
     */
    /**
     * Set to true by setState when the audited, red-reversed or IMS STATE2 value forbids editing;
     * it also decides whether row listeners are attached in initBillValue.
     */
    // 只读查看
    /**
     * 浏览状态标志
     */
    private boolean wbView = false; //NOTE true 查看模式 false 可编辑模式
    /**
     * True for a bill that is still being created; delete and audit stay off while it is set.
     */
    /**
     * 新增状态标志
     */
    private boolean wbAdd = false; // 当前是否为新增
    //wbEdt记录单据修改权限
    /**
     * 编辑状态标志
     */
    private boolean wbEdt;  // 当前是否为编辑现有单据
    /**
     * When true, initValue uses the "orderitem" table and the "TFMORDERITEM_" prefix instead of
     * the "billitem" ones.
     */
    //是否是订单状态
    /**
     * When true, the warehouse check in checkData applies only to bill types 1 and 2.
     */
    // 是否订货单
    private boolean wbOrder = false;//是否订单
    private boolean wbDataOther = false;

    // 附加模块参数
    //客户标题
    private String wsCaptionClient = "";        //客户
    //搬运费标题
    /**
     * The captions fill the fee-mismatch messages. A wsSummaryStyle of "1" puts GOODSNAME in the
     * summary, and any other value puts GOODSCODE. An empty wsRefMoenySumToField means the
     * REFMONEY total is not written anywhere.
     */
    // 运费文本
    private String wsCaptionCarryMoney = "";    //搬运费
    //其它费用
    // 其它费用1文本
    private String wsCaptionOtherMoney = "";    //其他费用
    // 其它费用2文本
    private String wsCaptionOtherMoney2 = ""; //其它费用2
    // 其它费用3文本
    private String wsCaptionOtherMoney3 = ""; //其它费用3
    /**
     * dtBill, dtDetail and dtBillRela are the three tables that openData fills in one request, in
     * that order.
     */
    /**
     * dtBill holds the header, dtDetail the detail rows being edited, and dtBillRela one link row
     * per detail (matched by DETAILID) that points to the source detail.
     */
    /**
     * Header table and its current row; the custom field copy checks dtBill's columns before
     * writing to drBill.
     */
    /**
     * dtDetail holds the bill lines, and dvDetail is a view over it used for the filtered delete.
     * dtOldDetail and dtTmpDetail are passed to updateTmpDetail only in modify mode.
     */
    /**
     * dtOldDetail is the detail snapshot that reBackDetailOnSaveError restores. dtBillPay may be
     * null, and then it is left out of the upload batch and the key rewrite.
     */
    /**
     * 单据主表数据集
     */
    private DataTable dtBill;//数据库访问
    private DataTable dtBillRela; //相关单据
    /**
     * Payment table passed in through setDtBillPay; newBill resets it to null.
     */
    private DataTable dtBillPay;
    /**
     * Detail table whose columns decide which configured extension fields can be written when
     * copying.
     */
    /**
     * Detail lines of the bill; scanned goods that are not yet on the bill are added here as new
     * rows.
     */
    /**
     * 单据行详表
     */
    private DataTable dtDetail;//数据集_单据明细表
    /**
     * Used only in modify mode, as the old-detail view and the temporary-detail view passed to
     * makeTmpDetail.
     */
    /**
     * Snapshot of dtDetail taken by openTmpDetail at the moment modify mode starts.
     */
    /**
     * dtOldDetail and dtTmpDetail are handed to updateTmpDetail when a row is deleted while the
     * bill is being modified.
     */
    private DataTable dtOldDetail;
    private DataTable dtFormProp;
    private DataTable dtFormPropDetail;
    /**
     * Table that addTmpDetail appends new change rows to; dvTmpDetail views are expected to show
     * its rows.
     */
    /**
     * Holds the detail rows whose SESSIONID matches wsSessionId; applyTmpBllDetail sends its
     * changes, and it is cleared on cancel and on a new bill.
     */
    private DataTable dtTmpDetail;
    private DataTable dtFormula;
    //单据行数据
    //主表当前行
    // 数据
    /**
     * Bill header row; only its INVOICETYPE is read here, to pick the tax rate of a new line.
     */
    /**
     * Header row of the bill; it supplies the store, client, salesman and money fields read by the
     * lookups and the checks.
     */
    /**
     * Header row; it receives SUMMARY and the totals and supplies the default DESTSTOID and
     * DESTSTONAME for rows that lack one.
     */
    /**
     * 单据主表数据行
     */
    private DataRow drBill;//主单dr
    /**
     * Given to every RowItemView; it is the only path by which header edits reach drBill in this
     * code.
     */
    private ChangeDataRow changeDataRow;
    //-----------全局变量----------------------------------------------------------------------------------
    // 控件
    private CustomAdapter adtDetail;//单据明细自定义列表适配器
    //参数设置
    /**
     * DecimalFormat pattern; checkMoney compares amounts after rounding them with it, not at full
     * double precision.
     */
    private String wsDispFormatMoney = ""; //金额小数位 format
    /**
     * Row position of the last long-pressed list item, so the menu handler knows which row the
     * chosen action applies to.
     */
    /**
     * Row index into the currently filtered dvDetail, not into the underlying table; every popup
     * action on a detail row reads it.
     */
    private int wiListViewPos;
    /**
     * Both stay empty unless fdtSto has at least one row.
     */
    //默认仓库 //源单金额写入字段
    private String wsDefStoId = "";
    private String wsDefStoName = "";
    private String wsSummaryStyle = "1"; // 摘要样式
    /**
     * Type 6 reads this from a parameter, but it is forced to "3" whenever
     * PubVarDefine.arrExtraList lacks "112".
     */
    private String wsDefPayCarryType = "0";
    private String wsRefMoenySumToField = ""; // 参考金额合计到字段
    /**
     * Names a header field whose amount is taken out of OUGHTMONEY when wbFeeNoInPay is set; it is
     * upper-cased before the lookup.
     */
    private String wsFieldFee = ""; //托付费用字段
    /**
     * Comma-separated list of extension fields to copy from the goods row; an empty string turns
     * copying off. Each item is a bare suffix, a name containing lowercase "ext", or
     * target=source.
     */
    private String wsCopyGoodsExt = "";
    private String wsCopyClientExt = "";
    /**
     * Comma-separated copy lists for the second-client and carrier branches; an empty string means
     * no extra columns are copied.
     */
    private String wsCopyOtherClient = "";
    private String wsCopyClient3Ext = "";
    /**
     * Stays empty unless the parameter's on/off flag is set and the bill type is one of 1, 2, 5,
     * 6, 7 or 8.
     */
    /**
     * Only "元", "角" and "分" give a derate value in itemAgio1; any other value leaves the derate
     * field empty.
     */
    private String wsTrunc = ""; //金额截取的位数
    private String wsGetOrderMoneyToField = "";
    /**
     * Created in openData only after a successful fill, and registered as a change listener on
     * dtBill.
     */
    private DataTableView dvBill;
    /**
     * Built in openData after the fill. It is the row source of the list adapter and the view
     * shared with the detail screen.
     */
    /**
     * Detail lines of the bill; repricing reads and rewrites its rows in place.
     */
    /**
     * View over the detail lines that getBarcodeGoods scans to find a line with the same GOODSID.
     */
    /**
     * Holds the detail rows that checkDetail validates, changes in place and totals.
     */
    private DataTableView dvDetail;
    /**
     * Copied from the "scanbill" Intent extra, default 0.
     */
    /**
     * Any value above 0 hides the save bar, the carry, discount and scan icons; only 1 also shows
     * the scan bar.
     */
    //0表示非扫码单输入页，1表示扫码单输入页
    // 临时参数
    /**
     * When greater than zero, onCreateOptionsMenu hides menu group 0.
     */
    private int wiScan = 0;//扫码模式，0=不扫码
    /**
     * Used as a plain number to choose the form name, the class-name suffix and which parameters
     * are read.
     */
    /**
     * Many branches depend on this value: 1 and 2 show the delivery date, 5 and 6 can show the
     * carry icon, 11, 12 and 18 hide the totals, 18 re-reads stock, and 6 and 8 change the button
     * labels under IMS.
     */
    /**
     * Bill type of the open bill. It picks the detail screen, gates the view permission check and
     * decides the IMS button labels in openData.
     */
    //单据类型
    /**
     * Bill type code that chooses how cost price, unit price, quantity and reference prices are
     * filled.
     */
    /**
     * The bill type code decides whether goods are merged, the INOUTTAG value of new lines and the
     * aBillType parameter of the stock query.
     */
    /**
     * Bill type code; it is sent with the goods lookup and selects which rules in checkData apply.
     */
    /**
     * Bill type code that chooses the rule set; the branches treat 17, 18, 15/32, 5, 6 and 25
     * specially.
     */
    /**
     * Bill type code that selects which totals are copied, which label is shown and which checks
     * checkMoney runs.
     */
    /**
     * Selects type-specific branches: types 5 and 6 get the zero-price prompt, 6 and 8 under IMS
     * are routed through audit, and 12 refreshes details after audit or red reversal.
     */
    /**
     * 单据类型
     */
    private int wiBillType = 0; //NOTE 业务单据或订单的单据类型
    /**
     * Value that setCarry writes back into ISPAYCARRY when the carrier is cleared.
     */
    private int wiDefPayCarryType = 0; //wiDefPayCarryType 默认ISPAYCARRY值
    /**
     * Rates written into each detail row's TAXRATE when the invoice type is 2 or 3.
     */
    /**
     * Rate given to a new line only when the header invoice type is "2".
     */
    private double wiTaxrate;//普通发票税率
    private double wiTaxrateAdded;//增值税发票税率
    private boolean wbSaleNoNeedCost = false;//出库不需要考虑成本
    /**
     * When true, bill types 5 and 6 skip the check that nonzero CARRYMONEY needs EXPRESSID.
     */
    private boolean wbMultiExpress = false;//采购入库可以不同货品多种物流快递
    /**
     * With the defaults, zero quantities are rejected, a mismatch in carry money on type 6 passes
     * silently, and carry money is added into SUMMONEY for type 5.
     */
    private boolean wbCanZeroNum = false; // 单据商品数量是否允许为0
    private boolean wbSameGoodsMulti = true; //相同商品能否重复
    // 单价为0时是否提醒
    private boolean wbHintUnitPrice0 = false;//采购入库或销售出库保存货品单价为0提示
    private boolean wbTrunc = false;
    /**
     * When true, bill types 1 and 2 must have a PLANDATE.
     */
    private boolean wbNeedPlanDate = false;
    /**
     * Defaults to true, but types 1, 2, 5, 6, 7 and 8 replace it with a parameter whose default is
     * false. Other types keep true.
     */
    private boolean wbNeedBusiuser = true;
    /**
     * When true, getPriceByPriority tries the client's recent price first, before the priority
     * list.
     */
    private boolean wbClientPriceTrace = true;
    //是否根据上次入库价设置参考价
    private boolean wbLastRefPrice = false; //刷新价格时带出上次参考价
    //是否根据上次零售价设置零售价
    private boolean wbLastRetailPrice = false; //刷新价格时带出上次零售价
    private boolean wbNoMsgCarryAndDetail = true; // true: 不提示物流运费和单据明细中的运费总额不等
    private boolean wbCarryMoneyToDetail = false; // 货运金额不允许和单据明细中的运费总额不一致
    private boolean wbSumOtherMoneyByDetail = false;
    private boolean wbOverOrderNum = false;
    private boolean wbCarryNoInPay = false; // 物流金额(货运金额)不合并到应收款中
    /**
     * Only read for bill type 6, where it makes initDataForm record the header field whose
     * VALUEMONEY is "6" in wsFieldFee.
     */
    private boolean wbFeeNoInPay = false; //托付费用不计入支付
    /**
     * Lets a red-reversed bill (state 3) be deleted when wbPriDel also holds.
     */
    private boolean wbDelRedBill = false;
    /**
     * Every right starts as granted; getPrivlege can only switch rights off, and ADMIN users keep
     * all of them.
     */
    // 权限
    private boolean wbPriNew = true; //新增
    private boolean wbPriDel = true; //删除
    private boolean wbPriAudit = true; //审核
    private boolean wbPriRed = true; //红冲
    private boolean wbPriPrn = true; //打印
    private boolean wbPriModify = true; //修改单据
    /**
     * Set to true after a delete succeeds.
     */
    private boolean wbSaved = false; // 单据是否已保存
    /**
     * Holds the upper-cased, comma-separated names from the parameter that allows editing
     * extension info on approved bills.
     */
    /**
     * Field names whose edit on a bill with STATE 2, while wbModify is false, calls applyChange(1,
     * false) instead of the normal handling.
     */
    // 单据详情参数
    private List<String> wListState2Edt = null; // 流程状态可以修改时，可以修改的控件名
    private TextView tvBillState2;
    private DataTable dtTmpGoodsId;
    /**
     * Scratch table that carries SESSIONID and GOODSID pairs to the server for one repricing run.
     */
    private DataTable dtTmpGoods;
    /**
     * Only wsBarCodeSeprate has an initializer here. wsBarCodeStyle is set by initValue.
     */
    private String wsBarCodeStyle;
    /**
     * Separator passed with wsBarCodeStyle to getBarCodeFormat when a scanned code is split.
     */
    private String wsBarCodeSeprate = "";
    /**
     * Stamped into SESSIONID on every change row appended to dtTmpDetail.
     */
    /**
     * Passed to chkModifyBill, and to beginApplyBill only for operation 6; otherwise an empty
     * string is sent.
     */
    /**
     * Empty until openTmpDetail stores a random UUID; a non-empty value makes a cancel also call
     * getModifyDate(true) with it.
     */
    private String wsSessionId = "";
    private String wsSessionId2 = "";
    /**
     * Checked only for bill type 2 when arrExtraList contains "O". In that case false blocks
     * opening the goods detail screen.
     */
    private boolean wbShowOrderDetail = false;//是否有查看单据明细权限
    private String wsPriceType_in = "", wsPriceType_out = "";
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

    /**
     * Receives the per-goods price rows for a session; getGoodsPrice matches them to detail lines
     * by GOODSID.
     */
    //商品估价
    private DataTable dtGetGoodsPrice;

    //公式中的空值按1(true)或0(false)代入
    private boolean wbNoCalcNullValue = false;      //空值是否参与计算（默认不要）
    private boolean wbSpecCalc = false;              //是否需要转换系数参与计算
    /**
     * Passed to the detail screen as the "nocalctype" extra.
     */
    //不计数量品牌类型ID
    /**
     * Stays empty until getNoCalcGoodsTypeList succeeds, and while it is empty calcByFormula skips
     * no row on account of its goods type.
     */
    private String wsNoCalcGoodsTypeId = "";          //不参与计算的商品类别，逗号分隔
    //客户费用计算方式是否启用
    private boolean wbClientCalc = false;              //是否需要客户相关的计算
    private String wsRefreshCalcByOrder = "";          //是否需要根据刷新顺序执行计算

    /**
     * Position n-1 holds the price column for priority number n, so priority 1 reads
     * PROMOTIONPRICE and 13 reads PRICEWHOLE; names are uppercased before lookup.
     */
    //价格优先级别序号对应的价格字段
    //价格字段与对应的折扣字段，按下标一一对应
    private String[] arrPriceField = {"promotionprice", "recentprice", "cli_recentprice", "cli_preprice", "pricepre1",
            "pricepre2", "pricepre3", "pricepre4", "priceretail", "costprice", "pricein1", "pricein2", "pricewhole"};
    /**
     * Runs parallel to arrPriceField; a zeroagio entry makes getPriceByPriority use an agio of 100
     * instead of reading a column, so priorities 9 to 13 always come with 100.
     */
    /**
     * Must keep the same length as arrPriceField, 13 entries each, because the two arrays are
     * paired by index; the five trailing price fields all map to zeroagio.
     */
    private String[] arrAgioField = {"promotionagio", "recentagio", "cli_recentagio", "cli_preagio", "preagio1",
            "preagio2", "preagio3", "preagio4", "zeroagio", "zeroagio", "zeroagio", "zeroagio", "zeroagio"};

    /**
     * Created empty in initValue and not filled there.
     */
    /**
     * Each entry is {PROPFIELD upper-cased, DATACALC upper-cased, CALCORDER as text}, kept in
     * ascending CALCORDER.
     */
    /**
     * Each entry pairs a target field name at index 0 with an expression at index 1 whose operands
     * are {FIELD} placeholders; list order decides which formulas rerun and in what sequence.
     */
    private List<String[]> wListFormula;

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

            getNoCalcGoodsTypeList();       //不参与计算的商品类别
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

        return new BinaryExpression(dwAll1, dw4, BinaryOperator.And);
    }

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

    /*
     * Holds the settings of a bill-item screen and, in initValue, fills them from the launching Intent
     * and from the parameter table pAppDataAccess.fdtParam. The Intent gives the bill id, bill type,
     * scan flag and order flag. From these the method picks the detail table, a class name with an
     * app-specific suffix, and a display name. It then copies many parameters into fields, most of
     * them only for certain bill types. Some later steps overwrite earlier ones, so their order
     * matters. Last, it loads privileges and turns the global money format into a display pattern.
     */
    /**
     * Also listens for PopupMenu item clicks. Every field below is only meaningful after initValue has
     * run.
     */

    /** --------------------------------------------------------------------------------------- */
    /** 公用函数区                                                                                 */
    /** --------------------------------------------------------------------------------------- */
    private void initValue()
    {
        // A missing "billid" extra gives 0. Any id of 0 or less is treated as a new bill, and a
        // positive id as an edit.
        wiBillId = getIntent().getLongExtra("billid", 0l);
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
        wbOrder = getIntent().getBooleanExtra("isOrder", false);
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
        // 1 and length 4, so the loop runs for i = 1 and 2 and gives "0.##"; ".00" gives "0.##" too.
        int iPos = wsDispFormatMoney.indexOf(".");
        if (iPos == -1) {
            // A format without a dot, such as "0", becomes "0", meaning no decimals are shown.
            wsDispFormatMoney = "0";
        } else {
            StringBuilder sbTmp = new StringBuilder("0.");
            for(int i=1;i<wsDispFormatMoney.length() - iPos;i++){
                sbTmp.append("#");
            }
            wsDispFormatMoney = sbTmp.toString();
        }

    }

    /*
     * Builds the entry screen for one bill or order and keeps its header row (drBill) in step with the
     * header fields built from server-side layout settings. The expected order is getPrivlege, which
     * only clears the permission flags; then initView, which creates the tables and wires the
     * listeners; then openData_FormProp, which fills the layout, detail-layout and formula tables in
     * one async request. When that request succeeds, the UI thread sorts the formulas and builds the
     * header rows, and it also loads the table data if the mbData flag is already set. Header edits
     * come back through changeDataRow, which writes to drBill and then runs per-field side effects on
     * the detail rows in dvDetail and on the totals.
     */
    /**
     * Listens for clicks in the discount popup menu; ivAgio's click handler casts mContext to this
     * class to register it, so mContext must be this activity.
     */

    private void getPrivlege(){
        // ADMIN skips the lookup and keeps every right.
        if (!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
            // Declared final because the filter below captures it; rows match when ITEMTAG's text
            // equals the tag's decimal text.
            final int iFuncTag = PubDbFunc.getFuncTagByBillType(wiBillType);
            DataTableView dvDataTable = new DataTableView(pAppDataAccess.fdtUserPriFunc);
            dvDataTable.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow row) {
                    return row.getField("ITEMTAG").toString().equals(String.valueOf(iFuncTag));
                }
            });
            // Only the first matching row counts, and with no match every right stays granted. A
            // column that is missing reads as "0" and so removes the right; for example AUDIT=1
            // and DELOUT=0 keep wbPriAudit true and set wbPriDel false.
            if (dvDataTable.getCount() > 0){
                if (!getValue(dvDataTable.getRow(0), "AUDIT", "0").toString().equals("1"))
                    wbPriAudit = false;
                if (!getValue(dvDataTable.getRow(0), "DELOUT", "0").toString().equals("1"))
                    wbPriDel = false;
                if (!getValue(dvDataTable.getRow(0), "CANCEL", "0").toString().equals("1"))
                    wbPriRed = false;
                // The NOAUDIT column, not a column named after modify, controls wbPriModify.
                if (!getValue(dvDataTable.getRow(0), "NOAUDIT", "0").toString().equals("1"))
                    wbPriModify = false;
                if (!getValue(dvDataTable.getRow(0), "PRNOUT", "0").toString().equals("1"))
                    wbPriPrn = false;
                if (!getValue(dvDataTable.getRow(0), "NEWIN", "0").toString().equals("1"))
                    wbPriNew = false;
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(wsFormName);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.tb_back);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.tb_menu2));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initView() {
        LinearLayout laySave = findViewById(R.id.lay_Save);
        LinearLayout layScan = findViewById(R.id.lay_Scan);
        // A scan value of 2 or more hides the save bar without showing the scan bar.
        if (wiScan > 0) {
            laySave.setVisibility(View.GONE);
            if (wiScan == 1) {
                layScan.setVisibility(View.VISIBLE);
            }
        }

        // Only local tables named after their server tables are made here, and they are empty;
        // wbOrder must be set before this point, because it decides between the order tables and
        // the bill tables.
        dtFormProp = new DataTable("formprop_app");        //界面控件
        dtFormPropDetail = new DataTable("formprop_app2"); //明细表格
        if (wbOrder){//订单明细表
            dtBill = new DataTable("app_order");
            dtDetail = new DataTable("orderdetail");
        } else{//单据明细表
            dtBill = new DataTable("app_bill");
            dtDetail = new DataTable("billdetail");
        }
        dtBillRela = new DataTable("app_rela");
        dtTmpDetail = new DataTable("tmpbilldetail"); //临时明细表
        dtTmpGoods = new DataTable("tmpgoodsid"); //临时商品表
        dtGetGoodsPrice = new DataTable("get_goods_price"); //获取商品价格
        wListRowItemView = new ArrayList<>();
        layBill = findViewById(R.id.bill_body);              //表头栏位控件
        lvListView = findViewById(R.id.list_goods);          //商品列表
        tvCreateDate = findViewById(R.id.tv_Createdate);     //制单日期
        tvBillDate = findViewById(R.id.tv_BillDate);         //单据日期
        tvBillNo = findViewById(R.id.tv_BillNo);             //单据编号
        tvGoodsCount = findViewById(R.id.tv_GoodsCount);     //商品数量
        tvSumMoney = findViewById(R.id.tv_SumMoney);         //总金额
        tvOughtMoney = findViewById(R.id.tv_OughtMoney);     //应付金额
        ivBillState = findViewById(R.id.iv_State);      //单据状态
        tvBillState2 = findViewById(R.id.tv_State2);         //单据状态2
        btnSave = findViewById(R.id.btn_save);               //保存按钮
        btnAudit = findViewById(R.id.btn_audit);             //审核按钮
        ivScan = findViewById(R.id.img_scan);          //扫码按钮
        ivRefresh = findViewById(R.id.img_refresh);    //刷新按钮
        laySumMoney = findViewById(R.id.lay_sumMoney);       //合计布局
        laySumMoney2= findViewById(R.id.lay_sumMoney2);      //合计布局2

        // Bill types 11, 12 and 18 show no money totals at all.
        if (Arrays.asList(11, 12, 18).contains(wiBillType)) {
            laySumMoney.setVisibility(View.GONE);            //合计布局不可见
            laySumMoney2.setVisibility(View.GONE);          //合计布局不可见
        }

        // Under IMS, types 6 and 8 relabel both buttons, and the audit button is tagged 200 so its
        // handler can recognise this mode.
        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8) ){
            btnSave.setText("确认开单");
            btnAudit.setText("修改单据");
            btnAudit.setTag(200);
        }

        edtDerateMoney = findViewById(R.id.edt_DerateMoney); //折让金额
        tvAddGoods = findViewById(R.id.tv_addgoods);           //商品选择
        layDelivery = findViewById(R.id.lay_delivery);       //配送日期
        ivCarry = findViewById(R.id.carry);                    //搬运费（附加模块）
        ivAgio = findViewById(R.id.iv_agio);                   //折让

        // 折让
        ivAgio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every click, so the menu is always freshly inflated.
                popAgioView = new PopupMenu(mContext, view);
                popAgioView.getMenuInflater().inflate(R.menu.menu_agio, popAgioView.getMenu());
                popAgioView.setOnMenuItemClickListener((BillItemActivity) mContext);
                popAgioView.show();
            }
        });

        // tvDeDate is only looked up here, so it stays null for every type other than 1 and 2.
        if (wiBillType == 1 || wiBillType == 2) {

            layDelivery.setVisibility(View.VISIBLE);
            tvDeDate = findViewById(R.id.tv_delivery_date);
            tvDeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TimeDlg(mContext, new SetText() {
                        @Override
                        public void setText(String textStr) {
                            // A null pick clears both the label and PLANDATE; any other pick is
                            // parsed back from the label. Save is enabled in every case, even when
                            // parsing fails and PLANDATE keeps its old value.
                            if (textStr == null){
                                tvDeDate.setText("");
                                drBill.setField("PLANDATE", null);
                            }else{
                                tvDeDate.setText(textStr);
                                try {
                                    drBill.setField("PLANDATE", mTimeFormat.parse(tvDeDate.getText().toString()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            setSaveEnable(true);
                        }
                    }, "");
                }
            });
        }

        // 增加折让金额修改监听
        edtDerateMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke in the discount box recomputes the amount due and marks the bill
                // as changed.
                setOughtMoney();
                setSaveEnable(true);
            }
        });

        //初始化日期选择
        initBillDate();

        // The value is written into drBill before any check, so it is stored even when the state-2
        // branch runs.
        changeDataRow = new ChangeDataRow() {
            @Override
            public void ChangeData(String AName, Object AValue) {
                drBill.setField(AName, AValue);
                // STATE must equal the Integer 2 for this branch to run; the matching header row
                // then shows the new text, and save is not enabled on this path.
                if (wListState2Edt.contains(AName) && drBill.getField("STATE").equals(2) && !wbModify){
                    applyChange(1, false);
                    for (RowItemView rowitem : wListRowItemView){
                        if(rowitem.getFieldName().equals(AName)){
                            rowitem.setText(""+AValue);
                            break;
                        }
                    }
                }else {
                    // The destination store is copied into every detail row in dvDetail; for type
                    // 18 the goods quantities are then read again for the new store.
                    if (AName.equals("DESTSTOID")) {
                        for (int i = 0; i < dvDetail.getCount(); i++) {
                            dvDetail.getRow(i).setField("DESTSTOID", AValue);
                        }
                        // 单据类型18按仓库重取商品数量
                        if (wiBillType == 18)
                            getGoodsNum3ByStoChange();

                    } else if (AName.equals("INVOICETYPE")) {
                        // 开票种类
                        invoicetype(AValue.toString());
                        adtDetail.refreshItem();
                        adtDetail.notifyDataSetChanged();
                        sumBillMoney();
                    } else if (AName.equals("ADDRESS")){
                        // 联系地址（地址联动相关栏目）
                        initBillValue(drBill);
                    } else if (AName.equals("BUSIUSERID")) {
                        // 业务员选择后（UserDialog 已存入员工行），按结果 40 带出其部门
                        onActivityResult(PubVarDefine.requestCode_user, PubVarDefine.resultCode_user, new Intent().putExtra("fieldname", "BUSIUSERNAME"));
                    }
                    setSaveEnable(true);
                }
            }
        };

        // 搬运
        if (PubVarDefine.arrExtraList.contains("112") &&
                Arrays.asList(5, 6).contains(wiBillType) ) {
            ivCarry.setVisibility(View.VISIBLE);
            ivCarry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CarryDlg(mContext, drBill, !wbView);
                }
            });
        }

        // Scan mode hides the carry and discount icons even if they were shown above.
        if (wiScan > 0) {
            ivCarry.setVisibility(View.GONE);
            ivAgio.setVisibility(View.GONE);
        }
    }

    /***
     * 开票种类
     *
     */
    private void invoicetype(String value) {
        // Types "0" and "1" both set TAXRATE to 0, "2" uses wiTaxrate and "3" uses wiTaxrateAdded;
        // any other value leaves the rate as it was, but refreshField still runs for each row. For
        // example, "3" with wiTaxrateAdded 13 sets every row to 13.
        for (int i = 0; i < dvDetail.getCount(); i++) { // 遍历明细重新计算
            DataRow dr = dvDetail.getRow(i);
            switch (value){
                case "0":
                    dr.setField("TAXRATE", 0);
                    break;
                case "1":
                    dr.setField("TAXRATE", 0);
                    break;
                case "2":
                    dr.setField("TAXRATE", wiTaxrate);
                    break;
                case "3":
                    dr.setField("TAXRATE", wiTaxrateAdded);
                    break;
            }

            refreshField(dr, wiBillType, "TAXRATE");
        }
    }

    /**
     * 单据日期选择
     **/
    private void initBillDate() {
        // The label shows the picked text even when parsing fails; in that case a toast appears
        // and save is not enabled. For type 18 the stock is re-read whether or not parsing
        // succeeded.
        tvBillDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimeDlg(mContext, new SetText() {
                    @Override
                    public void setText(String textStr) {
                        if (textStr == null) return; // 【清除】时保留原日期
                        tvBillDate.setText(textStr);
                        try {
                            drBill.setField("BILLDATE", mTimeFormat.parse(textStr));
                            setSaveEnable(true);
                        } catch (ParseException e) {
                            Toast.makeText(mContext, "出现异常，请重新选择", Toast.LENGTH_SHORT).show();
                        }
                        // 单据类型18刷新库存数量
                        if (wiBillType == 18)
                            refreshStockNum();
                    }
                });
            }
        });
    }

    /**
     * 在UI线程关闭等待框并提示错误信息
     */
    private void connectError(final String s){
        // Callable from any thread, including the fill callback; runOnUiThread moves the dialog
        // dismissal and the toast onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitDialog.dlgDimss();
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 请求服务器数据 */
    private void openData_FormProp() {
        // The header layout is stored under the class name plus "@F" with type "1", the detail
        // layout under "@G1" with type "2".
        WhereExpression dw1 = initDw(wsClassName + "@F", "1");//表头
        WhereExpression dw2 = initDw(wsClassName + "@G1", "2");//表体

        dtFormula = new DataTable("formprop_app_detail");//公式
        // The tables and the conditions are paired by position (dw1 fills dtFormProp, dw2 fills
        // dtFormPropDetail, dw3 fills dtFormula), so both arrays must keep the same order.
        DataTable[] arrDataTable = new DataTable[]{dtFormProp, dtFormPropDetail, dtFormula};

        WhereExpression dw3 = dwFormula();
        WhereExpression[] arrDw = new WhereExpression[]{dw1, dw2, dw3};

        pAppDataAccess.GetDataAdapter_BD().fillAsync(arrDataTable, arrDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // A failed or cancelled fill only dismisses the wait dialog and shows the
                // connection message; nothing is built.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()){
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mbForm records that the layout has loaded; the table data is built
                            // now only if mbData is already true.
                            mbForm = true;
                            // An empty layout only gives a warning; building goes on and produces
                            // no header rows.
                            if (dtFormProp.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "单据主体界面布局配置为空，请与管理员联系", Toast.LENGTH_SHORT).show();
                            }
                            if (dtFormPropDetail.getRows().getCount() == 0) {
                                Toast.makeText(mContext, "单据明细界面布局配置为空，请与管理员联系", Toast.LENGTH_SHORT).show();
                            }
                            if (mbData){
                                initFormula(dtFormula);
                                initDataForm();
                                initTableData();
                            } else{
                                initFormula(dtFormula);
                                initDataForm();
                            }
                        }
                    });
                }
            }
        }).execute();
    }

    // 界面设计公式赋值
    private void initFormula(DataTable dtFormula) {
        DataRowCollection rows = dtFormula.getRows();
        for (int i = 0; i < rows.getCount(); i++) {
            DataRow drTemp = rows.getRow(i);
            // A missing PROPFIELD or DATACALC becomes "", and a missing CALCORDER becomes "0".
            String strField = getValue(drTemp, "PROPFIELD", "").toString().toUpperCase();
            String strValue = getValue(drTemp, "DATACALC", "").toString().toUpperCase();
            String strOrder = getValue(drTemp, "CALCORDER", 0).toString();
            String[] arrMath = new String[]{strField, strValue, strOrder};
            // Entries are appended, so a second call would add every formula twice.
            wListFormula.add(arrMath);
        }
        // 按运算顺序由小到大排序
        Collections.sort(wListFormula, new Comparator<String[]>() {
            @Override
            public int compare(String[] arr1, String[] arr2) {
                int iOrder1 = Integer.valueOf(arr1[2]);
                int iOrder2 = Integer.valueOf(arr2[2]);
                return iOrder1 > iOrder2 ? 1 : (iOrder1 == iOrder2 ? 0 : -1);
            }
        });
    }

    /**
     * 构建头部面板
     */
    private void initDataForm() {
        // One RowItemView is made per header layout row and added to both layBill and
        // wListRowItemView in row order.
        DataRowCollection rows = dtFormProp.getRows();
        for (int i = 0; i < rows.getCount(); i++) {
            DataRow drDataRow = rows.getRow(i);
            RowItemView rowitemView = new RowItemView(mContext, drDataRow, changeDataRow, wiBillType);

            // 增加搬运费用修改，相关汇总金额重算
            if (rowitemView.getFieldName().equals("CARRYMONEY")) {
                rowitemView.addWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        showBillSum();
                        setSaveEnable(true);
                    }
                });
            } else {
                rowitemView.addWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setSaveEnable(true);
                    }
                });

            }

            // If two rows share a field name, the later row's caption replaces the earlier one.
            switch (rowitemView.getFieldName()){
                case "CLIENTNAME":
                    wsCaptionClient = rowitemView.getName();
                    break;
                case "CARRYMONEY":
                    wsCaptionCarryMoney = rowitemView.getName();
                    break;
                case "OTHERMONEY":
                    wsCaptionOtherMoney = rowitemView.getName();
                    break;
                case "OTHERMONEY2":
                    wsCaptionOtherMoney2 = rowitemView.getName();
                    break;
                case "OTHERMONEY3":
                    wsCaptionOtherMoney3 = rowitemView.getName();
                    break;
            }

            // 单据类型6且托付费用不计入支付时
            if (wiBillType == 6 && wbFeeNoInPay &&
                    drDataRow.getField("VALUEMONEY").toString().equals("6")){
                // 获取托付费用字段
                wsFieldFee = getValue(drDataRow, "PROPFIELD", "").toString().toUpperCase();
            }

            layBill.addView(rowitemView);
            wListRowItemView.add(rowitemView);

            // The scan icon becomes visible as soon as one header row exists and is hidden again
            // in scan mode; with no rows the loop never runs and the icon keeps its layout state.
            if (ivScan.getVisibility() != View.VISIBLE){
                ivScan.setVisibility(View.VISIBLE);
            }
            if (wiScan > 0){
                ivScan.setVisibility(View.GONE);
            }
        }

        // 允许刷新库存
        if (wiBillType == 18) {
            ivRefresh.setVisibility(View.VISIBLE);
        } else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * 构建表头数据条件（表单名，单据形式，Isdisplay2）
     **/
    private WhereExpression initDw(String formname, String formtype) {
        // Gives ((FORMNAME = formname AND FORMTYPE = formtype) AND ISDISPLAY2 = 1); for example
        // initDw(name + "@F", "1") selects the header rows that have ISDISPLAY2 set to 1.
        WhereExpression dw1 = new BinaryExpression(new FieldExpression("FORMNAME"),
                new ConstantExpression(formname, DataType.String), BinaryOperator.Equal);
        WhereExpression dw2 = new BinaryExpression(new FieldExpression("FORMTYPE"),
                new ConstantExpression(formtype, DataType.String), BinaryOperator.Equal);
        WhereExpression dw3 = new BinaryExpression(new FieldExpression("ISDISPLAY2"),
                new ConstantExpression(1, DataType.Integer), BinaryOperator.Equal);
        WhereExpression dw12 = new BinaryExpression(dw1, dw2, BinaryOperator.And);

        return new BinaryExpression(dw12, dw3, BinaryOperator.And);
    }

    /*
     * Loads a bill's header, goods lines and related rows from the data service into DataTables, lists
     * the goods lines, and copies header fields from another bill into the current one. openData and
     * getSelBillData each fill three tables in one asynchronous request, all filtered by the same bill
     * id, and then do their screen work inside runOnUiThread. The list adapter reads dvDetail, which
     * openData builds, and hands that view to the detail screen through pAppDataAccess before starting
     * it for a result. copyBillItem writes a source header row into the shared drBill row. wiBillType,
     * wbView, wbModify and wiScan decide what each list row lets the user do.
     */
    /**
     * Also the popup menu listener for list rows: the long-click handler registers mContext, cast to
     * this class, as the menu's click listener.
     */

    /**
     * Builds the adapter over dvDetail, with a view over dtFormPropDetail as the field setup, and
     * binds it to the list.
     */
    private void initAdapter(){
        //单据商品自定义列表
        adtDetail = new CustomAdapter(mContext, dvDetail, new DataTableView(dtFormPropDetail)) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh row layout and never reuses convertView, so a row
                // never keeps a GoodsItemView added earlier.
                View v = LayoutInflater.from(fContext).inflate(R.layout.listitem_linear, null);
                DataRow dr = fTableView.getRow(position);
                LinearLayout linearLayout = v.findViewById(R.id.layout);
                TextView text = v.findViewById(R.id.name);
                String goodsFld = "";
                String goodsValue = "";
                // Only the first row of the adapter's body view is read. If body is empty, the row
                // gets no caption text and no goods view, but the click handlers are still
                // attached.
                if (this.body.getCount() > 0) {
                    DataRow drFormPropDetail = this.body.getRow(0);
                    // PROPFIELD holds the detail column to show. It is upper-cased before the
                    // lookup because it is used as a field name.
                    goodsFld = this.getRowValueAsString(drFormPropDetail, "PROPFIELD", "").toUpperCase();
                    // When field privileges are on and the user lacks rights to this field under
                    // "TFMGOODSQUERY@G1", the value is masked as "*****" and not read.
                    if(PubVarDefine.pbUserPrifield && !PubDbFunc.getUserPrifield(pAppDataAccess.fdtUserPrifield, "TFMGOODSQUERY@G1", goodsFld, true)) {
                        goodsValue = "*****";
                    }else{
                        goodsValue = this.getRowValueAsString(dr, goodsFld, "");
                    }
                    //判断表头自定义字段显示标题还是值
                    if (!this.getValue(drFormPropDetail, "ISDISPCAP2", 0).equals(1)) {

                        // When ISDISPCAP2 is anything other than 1, the caption is prefixed.
                        // PROPNAME is used, falling back to PROPNAMEDEF, and the text reads like
                        // "Name:value". When it is 1, only the value is shown.
                        text.setText(this.getValue(drFormPropDetail, "PROPNAME", drFormPropDetail.getField("PROPNAMEDEF").toString()) + ":" + goodsValue);
                    } else {
                        text.setText(goodsValue);
                    }

                    // The goods view is built from the same body view and this row, and is added
                    // under the caption inside the row layout.
                    GoodsItemView item = new GoodsItemView(fContext, body, dr);

                    linearLayout.addView(item);
                }

                // A tap opens the goods detail screen. For bill type 2 with "O" in arrExtraList,
                // it first requires wbShowOrderDetail, and without it shows a message instead.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看需要做权限判断，没有权限不能查看
                        if (wiBillType == 2 && PubVarDefine.arrExtraList.contains("O") && !wbShowOrderDetail) {
                            ShowDialog.showMsgDlg(mContext, "您没有权限查看商品详情！");
                        } else {
                            // The detail screen gets the whole dvDetail through pAppDataAccess and
                            // finds its line by the "position" extra, so the index must match
                            // dvDetail's row order.
                            pAppDataAccess.setDtv(dvDetail);
                            Intent intent;
                            // Bill type 2 with "O" enabled uses BillitemDetailActivity2. Every
                            // other case uses BillItemDetailActivity.
                            if(wiBillType == 2 && PubVarDefine.arrExtraList.contains("O"))
                                intent = new Intent(mContext, BillitemDetailActivity2.class);
                            else
                                intent = new Intent(mContext, BillItemDetailActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("classname", wsClassName);
                            intent.putExtra("billtype", wiBillType);
                            // On the scan input page (wiScan greater than 0) the detail is always
                            // opened read-only. Otherwise wbView decides.
                            if (wiScan > 0)
                                intent.putExtra("bview", true);
                            else
                                intent.putExtra("bview", wbView);
                            intent.putExtra("modify", wbModify);
                            // STATE defaults to 1 and CLIENTID defaults to 0L when drBill has no
                            // value. The casts expect the returned objects to be Integer and Long.
                            intent.putExtra("state", (int) getValue(drBill, "STATE", 1));
                            intent.putExtra("nocalctype", wsNoCalcGoodsTypeId);
                            intent.putExtra("clientid", (long) getValue(drBill, "CLIENTID", 0L));
                            // Request code 60 comes back with the detail screen's result in
                            // onActivityResult.
                            startActivityForResult(intent, PubVarDefine.requestCode_goodsitem);
                        }
                    }
                });
                // A long press opens the row menu and returns true, so the press does not also
                // count as a tap.
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        popListView = new PopupMenu(mContext, v);
                        popListView.getMenuInflater().inflate(R.menu.menu_billdetailitem, popListView.getMenu());
                        popListView.setOnMenuItemClickListener((BillItemActivity) mContext);
                        popListView.show();
                        // The menu is adjusted after show(): delete is disabled in view mode, and
                        // the stock quantity item is hidden when the app name is "IMS".
                        popListView.getMenu().findItem(R.id.itemDelDetail).setEnabled(!wbView);
                        if(PubVarDefine.psAppName.equals("IMS")) {
                            popListView.getMenu().findItem(R.id.itemViewStockNum).setVisible(false);
                        }
                        wiListViewPos = position;
                        return true;
                    }
                });
                return v;
            }
        };

        // setGoodsCount runs once, right after the list is bound to the new adapter.
        lvListView.setAdapter(adtDetail);
        setGoodsCount();
    }



    /**
     * 选择单据内容填入，
     * @param srcBillId:选择单据id
     * @param srcBillType：原始单据类型，
     * @param destBilltype：目标单据类型，
     */
    private void getSelBillData(long srcBillId, int srcBillType, int destBilltype) {
        // Fills a source bill's header, detail lines and related rows in one request, then loads
        // them into the current bill through getSrcBillData. The three filters use the same
        // srcBillId, as in openData.
        WhereExpression dwBill = new BinaryExpression(new FieldExpression("B.ID"), new ConstantExpression(srcBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwDetail = new BinaryExpression(new FieldExpression("B.BILLID"), new ConstantExpression(srcBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwRela = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(srcBillId, DataType.LargeInt), BinaryOperator.Equal);

        DataTable dtSrcBill;//数据库访问
        DataTable dtSrcRela;//关联表
        DataTable dtSrcDetail;//数据集_订单明细表

        // The source type picks the tables. Types 1 to 4 read app_order and orderdetail; for
        // example, type 3 reads app_order and type 7 reads app_bill. The related rows always come
        // from app_rela.
        if (Arrays.asList(new Integer[]{1, 2, 3, 4}).contains(srcBillType)) {
            dtSrcBill = new DataTable("app_order");
            dtSrcDetail = new DataTable("orderdetail");
        } else {
            dtSrcBill = new DataTable("app_bill");
            dtSrcDetail = new DataTable("billdetail");
        }
        dtSrcRela = new DataTable("app_rela");
        // Tables and filters are paired by position, so both arrays must stay in the same order:
        // header, detail, related.
        DataTable[] arrDataTable = {dtSrcBill, dtSrcDetail, dtSrcRela};
        WhereExpression[] arrDw = new WhereExpression[]{dwBill, dwDetail, dwRela};
        // The wait dialog is closed in the success branch, after the copied data is applied.
        mWaitDialog.waitDlg("");
        pAppDataAccess.GetDataAdapter_FD().fillAsync(arrDataTable, arrDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // A failed or cancelled request only reports a connection error through
                // connectError, and no data is applied.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {

                    // The data work is posted to the UI thread because it updates the screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getSrcBillData(dtSrcBill, dtSrcDetail, dtSrcRela, srcBillType, destBilltype, true);
                            // Row 0 of the source header is used for the remaining values, so the
                            // fill must return at least one header row.
                            initOtherBillValue(dtSrcBill.getRows().getRow(0));//设置其他值
                            mWaitDialog.dlgDimss();
                        }
                    });
                }
            }
        }).execute();
    }


    /**
     * Reloads the current bill by wiBillId into dtBill, dtDetail and dtBillRela. It can then
     * either copy srcBill and srcDetail into it (copyBill), or reset the buttons for a new or
     * cancelled bill.
     */
    private void openData(final boolean cancelChange, final boolean copyBill, final DataTable srcBill, final DataTable srcDetail) {

        WhereExpression dwBill = new BinaryExpression(new FieldExpression("B.ID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwDetail = new BinaryExpression(new FieldExpression("B.BILLID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        WhereExpression dwRela = new BinaryExpression(new FieldExpression("BILLID"), new ConstantExpression(wiBillId, DataType.LargeInt), BinaryOperator.Equal);
        // The table order here must match the filter order below: header, detail, related.
        DataTable[] arrDataTable = {dtBill, dtDetail, dtBillRela};
        WhereExpression[] arrDw = new WhereExpression[]{dwBill, dwDetail, dwRela};
        pAppDataAccess.GetDataAdapter_FD().fillAsync(arrDataTable, arrDw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {
                    // Both views are rebuilt after every successful fill, so earlier references to
                    // dvBill or dvDetail no longer follow the data.
                    dvBill = new DataTableView(dtBill);
                    dvDetail = new DataTableView(dtDetail);
                    dtBill.addTableChangedListener(dvBill);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // mbData is set before mbForm is checked. The form is filled here only
                            // when mbForm is already true.
                            mbData = true;
                            if (mbForm) {
                                initTableData();//初始化表数据并更新头部显示
                                //是否复制单据
                                if (copyBill) {
                                    // The copy uses the bill's own type as both source and target
                                    // type, and passes no related table.
                                    getSrcBillData(srcBill, srcDetail, null, wiBillType, wiBillType, false);
                                    DataRow dr = srcBill.getRows().getRow(0);
                                    initOtherBillValue(dr);//设置其他值
                                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                                    /*标题换成【审核单据】或【修改单据】*/
                                    if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
                                        // For IMS with bill type 6 or 8, the audit button gets tag
                                        // 200 and the text "修改单据", and the save button keeps its
                                        // text. Otherwise it gets tag 0 and the audit and save
                                        // texts.
                                        btnAudit.setTag(200);
                                        btnAudit.setText("修改单据");

                                    } else {
                                        btnAudit.setTag(0);
                                        btnAudit.setText("审核单据");
                                        btnSave.setText("保存单据");
                                    }
                                } else if (cancelChange || wbAdd) {
                                    // Only a new bill or cancelled changes resets wbModify and the
                                    // buttons. Reopening without either leaves the buttons as they
                                    // were.
                                    wbModify = false;
                                    //IMS的6、8类单据，审核按钮显示为【修改单据】
                                    if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
                                        btnAudit.setTag(200);
                                        btnAudit.setText("修改单据");

                                    } else {
                                        btnAudit.setTag(0);
                                        btnAudit.setText("审核单据");
                                        btnSave.setText("保存单据");
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).execute();
    }

    /**
     * Copies header fields from row 0 of srcTable into drBill. destTable is used only to check
     * which columns exist, and its rows are never written.
     */
    private void copyBillItem(DataTable destTable, DataTable srcTable, boolean isSrcGet) {
        DataColumnCollection dctDesc = destTable.getColumns();
        DataColumnCollection dctSrc = srcTable.getColumns();
        // The target is always the shared drBill row, whichever table is passed as destTable.
        DataRow rowDest = drBill;
        // srcTable must hold at least one row. Only its first row is read.
        DataRow rowSrc = srcTable.getRows().getRow(0);

        rowDest.setField("CLIENTID", rowSrc.getField("CLIENTID"));
        rowDest.setField("CLIENTNAME", rowSrc.getField("CLIENTNAME"));
        rowDest.setField("CUSTOMNO", rowSrc.getField("CUSTOMNO"));
        rowDest.setField("TAKENAME", rowSrc.getField("TAKENAME"));
        rowDest.setField("ADDRESS", rowSrc.getField("ADDRESS"));
        rowDest.setField("ADDRESSID", rowSrc.getField("ADDRESSID"));
        rowDest.setField("LINKMAN", rowSrc.getField("LINKMAN"));
        rowDest.setField("TELEPHONE", rowSrc.getField("TELEPHONE"));
        rowDest.setField("HANDPHONE", rowSrc.getField("HANDPHONE"));
        rowDest.setField("BUSIUSERID", rowSrc.getField("BUSIUSERID"));
        rowDest.setField("DEPTID", rowSrc.getField("DEPTID"));
        rowDest.setField("DESTSTOID", rowSrc.getField("DESTSTOID"));
        rowDest.setField("DESTSTONAME", rowSrc.getField("DESTSTONAME"));
        rowDest.setField("SRCSTOID", rowSrc.getField("SRCSTOID"));
        rowDest.setField("DESTGROUPID", rowSrc.getField("DESTGROUPID"));
        rowDest.setField("SRCGROUPID", rowSrc.getField("SRCGROUPID"));
        rowDest.setField("INOUTTYPE", rowSrc.getField("INOUTTYPE"));
        rowDest.setField("PROJECTNAME", rowSrc.getField("PROJECTNAME"));
        rowDest.setField("SENDTYPE", rowSrc.getField("SENDTYPE"));
        rowDest.setField("PAYTYPE", rowSrc.getField("PAYTYPE"));
        rowDest.setField("PAYTYPE", rowSrc.getField("PAYTYPE"));

        // The bill type is read from drBill, not from the source. Types 5 to 8 also take
        // CLIENTNAME2; for example, type 6 takes it and type 2 does not.
        if (Arrays.asList(new Integer[]{5, 6, 7, 8}).contains(getValue(rowDest, "BILLTYPE", 0)))
            rowDest.setField("CLIENTNAME2", rowSrc.getField("CLIENTNAME2"));

        //7、8类单据不复制物流信息
        if (!Arrays.asList(new Integer[]{7, 8}).contains(getValue(rowDest, "BILLTYPE", 0))) {
            // Express fields are copied for every type except 7 and 8. For example, type 7 gets
            // CLIENTNAME2 but none of this block, and type 6 gets both plus ISPAYCARRY.
            rowDest.setField("EXPRESSID", rowSrc.getField("EXPRESSID"));
            rowDest.setField("EXPRESSNO", rowSrc.getField("EXPRESSNO"));
            rowDest.setField("CARRYMONEY", rowSrc.getField("CARRYMONEY"));
            rowDest.setField("EXPRESSNAME", rowSrc.getField("EXPRESSNAME"));

            //如果是返配，要复制是否寄回件物流费
            if ((Integer) getValue(rowDest, "BILLTYPE", 0) == 6)
                rowDest.setField("ISPAYCARRY", rowSrc.getField("ISPAYCARRY"));

            // ISEPRINT, EXPRESSADDRESS and the express phone fields are copied only if drBill's
            // table has these columns. Only the target side is checked.
            if (dctDesc.getColumn("ISEPRINT") != null)
                rowDest.setField("ISEPRINT", rowSrc.getField("ISEPRINT"));

            // The presence of EXPRESSADDRESS alone decides whether all three express address and
            // phone fields are copied.
            if(dctDesc.getColumn("EXPRESSADDRESS") != null) {
                rowDest.setField("EXPRESSADDRESS", rowSrc.getField("EXPRESSADDRESS"));
                rowDest.setField("EXPRESSMOBPHONE", rowSrc.getField("EXPRESSMOBPHONE"));
                rowDest.setField("EXPRESSTELPHONE", rowSrc.getField("EXPRESSTELPHONE"));
            }
        }

        rowDest.setField("SUMMARY", rowSrc.getField("SUMMARY"));
        rowDest.setField("NOTE", rowSrc.getField("NOTE"));
        rowDest.setField("EXCURSUS", rowSrc.getField("EXCURSUS"));
        rowDest.setField("CARRYPRICE", rowSrc.getField("CARRYPRICE"));
        rowDest.setField("SUMNUM", rowSrc.getField("SUMNUM"));
        rowDest.setField("SUMWEIGHT", rowSrc.getField("SUMWEIGHT"));
        rowDest.setField("SUMPIECE", rowSrc.getField("SUMPIECE"));
        rowDest.setField("SUMMONEY", rowSrc.getField("SUMMONEY"));
        rowDest.setField("DERATEMONEY", rowSrc.getField("DERATEMONEY"));
        rowDest.setField("DERATEAGIO", rowSrc.getField("DERATEAGIO"));
        rowDest.setField("OUGHTMONEY", rowSrc.getField("OUGHTMONEY"));
        rowDest.setField("INVOICETYPE", rowSrc.getField("INVOICETYPE"));

        rowDest.setField("MEMBERID", rowSrc.getField("MEMBERID"));
        rowDest.setField("CARDNO", rowSrc.getField("CARDNO"));
        rowDest.setField("EXT1", rowSrc.getField("EXT1"));
        rowDest.setField("EXT2", rowSrc.getField("EXT2"));
        rowDest.setField("EXT3", rowSrc.getField("EXT3"));
        rowDest.setField("EXT4", rowSrc.getField("EXT4"));
        rowDest.setField("EXT5", rowSrc.getField("EXT5"));
        rowDest.setField("EXT6", rowSrc.getField("EXT6"));
        rowDest.setField("EXT7", rowSrc.getField("EXT7"));
        rowDest.setField("EXT8", rowSrc.getField("EXT8"));
        rowDest.setField("EXT9", rowSrc.getField("EXT9"));
        rowDest.setField("EXT10", rowSrc.getField("EXT10"));
        rowDest.setField("EXT1", rowSrc.getField("EXT1"));
        rowDest.setField("EXTNUM1", rowSrc.getField("EXTNUM1"));
        rowDest.setField("EXTNUM2", rowSrc.getField("EXTNUM2"));
        rowDest.setField("EXTNUM3", rowSrc.getField("EXTNUM3"));
        rowDest.setField("EXTNUM4", rowSrc.getField("EXTNUM4"));
        rowDest.setField("EXTNUM5", rowSrc.getField("EXTNUM5"));
        rowDest.setField("EXTNUM6", rowSrc.getField("EXTNUM6"));
        rowDest.setField("EXTNUM7", rowSrc.getField("EXTNUM7"));
        rowDest.setField("EXTNUM8", rowSrc.getField("EXTNUM8"));
        rowDest.setField("EXTNUM9", rowSrc.getField("EXTNUM9"));
        rowDest.setField("EXTNUM10", rowSrc.getField("EXTNUM10"));
        rowDest.setField("SRCSTONAME", rowSrc.getField("SRCSTONAME"));
        rowDest.setField("BUSIUSERNAME", rowSrc.getField("BUSIUSERNAME"));
        rowDest.setField("DEPTNAME", rowSrc.getField("DEPTNAME"));
        rowDest.setField("CREATEUSERNAME", rowSrc.getField("CREATEUSERNAME"));
        rowDest.setField("CREATEUSERDEPT", rowSrc.getField("CREATEUSERDEPT"));
        rowDest.setField("MOVETYPE", rowSrc.getField("MOVETYPE"));
        rowDest.setField("OTHERMONEY", rowSrc.getField("OTHERMONEY"));
        rowDest.setField("OTHERMONEY2", rowSrc.getField("OTHERMONEY2"));
        rowDest.setField("OTHERMONEY3", rowSrc.getField("OTHERMONEY3"));
        rowDest.setField("CLIENTMAN", rowSrc.getField("CLIENTMAN"));
        rowDest.setField("CLIENTPHONE", rowSrc.getField("CLIENTPHONE"));
        // MATCHMAN, PLANDATE and the business-type pair are copied only when both tables have the
        // column. Otherwise the target keeps its own value.
        if (dctSrc.getColumn("MATCHMAN") != null && dctDesc.getColumn("MATCHMAN") != null)
            rowDest.setField("MATCHMAN", rowSrc.getField("MATCHMAN"));//匹配人员

        rowDest.setField("TAKENAME2", rowSrc.getField("TAKENAME2"));//收货代码
        rowDest.setField("ADDRESS2", rowSrc.getField("ADDRESS2"));//收货地址
        rowDest.setField("LINKMAN2", rowSrc.getField("LINKMAN2"));//收货联系人
        rowDest.setField("TELEPHONE2", rowSrc.getField("TELEPHONE2"));//收货座机电话
        rowDest.setField("HANDPHONE2", rowSrc.getField("HANDPHONE2"));//收货手机电话
        if (dctSrc.getColumn("PLANDATE") != null && dctDesc.getColumn("PLANDATE") != null)
            rowDest.setField("PLANDATE", rowSrc.getField("PLANDATE"));

        // BUSITYPEID and BUSITYPENAME are copied together whenever BUSITYPEID exists in both
        // tables.
        if (dctSrc.getColumn("BUSITYPEID") != null && dctDesc.getColumn("BUSITYPEID") != null) {
            rowDest.setField("BUSITYPEID", rowSrc.getField("BUSITYPEID"));
            rowDest.setField("BUSITYPENAME", rowSrc.getField("BUSITYPENAME"));
        }
    }

    /*
     * Builds and fills an order-style bill screen: a header row in dtBill, detail rows in dtDetail,
     * and relation rows in dtBillRela that link each detail to the source document it came from.
     * initTableData either creates a new header with defaults or loads the first row of dvBill, then
     * updates the date, number and discount views and sets the edit state. getSrcBillData copies a
     * source bill into this one: copyBillItem fills the header, a few header fields are adjusted, and
     * copyDetail copies the detail rows and their relation links. copyDetail reads drBill, so drBill
     * must already be set by initTableData.
     */

    /**
     * Returns the display name used as a prefix in RELBILL; any type not listed gives "", so the
     * reference becomes the bare bill number.
     */
    private String getBillNameByBillType(int billtype){
        String strRet = "";
        switch (billtype){
            case 1://采购订单
                strRet = "采购订单";
                break;
            case 2://销售订单
                // Type 2 uses a shorter name when the app name is IMS.
                if (PubVarDefine.psAppName.equals("IMS")) {
                    strRet = "订单";
                }
                else
                    strRet = "销售订单";
                break;
            case 26://生产计划
                strRet = "生产计划单";
                break;
            case 29://请配单
                strRet="请配单";
                break;
            case 30://配送单
                strRet="配送单";
                break;
            case 32://调拨出库单
                strRet="调拨出库单";
                break;
            case 42://预售订单
                strRet="预售订单";
                break;
            case 43://微商城配货单
                strRet="微商城配货单";
                break;
            default:
                strRet = "";
                break;
        }

        return strRet;
    }

    /**
     * Appends one dtDetail row per source detail row, in source order, then refreshes the adapter,
     * enables saving and recomputes totals. getBill false copies without keeping a link to the
     * source; getBill true keeps the link, sets default quantities and writes dtBillRela.
     */
    private void copyDetail(DataTable srcDataTable, DataTable srcDetail, final DataTable srcRela, int srcBillType, int destBillType, boolean getBill){
        DataRow drSrcRow, drRowRela;

        // These fields are never copied by column name; they are either reset below or must stay
        // with the new row.
        String strFieldNoValue = "ID,BILLID,EXECNUM,NOEXECNUM,MATCHNUM,REQUESTNUM";    //不赋值字段
        if (getBill) strFieldNoValue = strFieldNoValue + ",INOUTTAG";

        //字段循环定义
        DataColumnCollection srcColumns = srcDetail.getColumns();
        DataColumnCollection destColumns = dtDetail.getColumns();
        DataTableView dvBillRela;
        boolean bDel;

        for (int i=0;i < srcDetail.getRows().getCount(); i++){
            //记录循环
            drSrcRow = srcDetail.getRows().getRow(i);
            bDel = false;
            // Fully executed rows are skipped only when the source is type 1 or 2 and the target
            // type differs; e.g. NUM 10 and EXECNUM 10 leaves 0, so the row is dropped.
            if (Arrays.asList(new Integer[]{1, 2}).contains(srcBillType) && srcBillType != destBillType) {
                if ((double)getValue(drSrcRow,"NUM",0.0) - (double) getValue(drSrcRow,"EXECNUM",0.0) <= 0){
                    bDel = true;
                }
            }
            if (!bDel){
                final DataRow drDestRow = dtDetail.addNewRow();
                // initDetailOnNewRow runs before the field copy, so copied columns overwrite its
                // defaults.
                initDetailOnNewRow(drDestRow);
                //循环表字段赋值
                for (int j=0; j < srcColumns.getCount(); j++) {
                    String strSrcField = srcColumns.getColumn(j).getColumnName().toUpperCase();
                    // Column names are upper-cased before lookup and exclusion; a source column is
                    // copied only when dtDetail has a column of that name and it is not in the
                    // exclusion list.
                    if (destColumns.getColumn(strSrcField) != null && !Arrays.asList(strFieldNoValue.split(",")).contains(strSrcField)){
                        //先取表结构相同的字段
                        drDestRow.setField(strSrcField, drSrcRow.getField(strSrcField));
                    }
                }

                // Without getBill, every reference field is cleared so the new row carries no link
                // to the rows it was copied from.
                if (!getBill){
                    //新建单据
                    drDestRow.setField("RELBILLTYPE",0);
                    drDestRow.setField("RELBILLID",0L);
                    drDestRow.setField("RELBILL","");
                    drDestRow.setField("RELDETAILID",0L);
                    drDestRow.setField("REFNO","");
                    drDestRow.setField("REFNO2","");
                    drDestRow.setField("REFNUM",0.0);
                    drDestRow.setField("REFNOTE","");

                    // This check uses wiBillType, the bill being edited, not destBillType; for
                    // types 1 and 2 the whole NUM starts as not executed.
                    if (Arrays.asList(new Integer[]{1, 2}).contains(wiBillType)){
                        drDestRow.setField("NOEXECNUM", drSrcRow.getField("NUM"));  //其未执行数量=原单数量
                    }
                }
                else if (getBill){
                    //取自源单据
                    if (Arrays.asList(new Integer[]{23, 24, 25}).contains(destBillType)){
                        // The row keeps its own DESTSTOID; the header value is used only when the
                        // row has 0.
                        if ((long)getValue(drDestRow,"DESTSTOID",0L) == 0){
                            //从表无确定调出仓库时，加入主表调出仓库
                            drDestRow.setField("DESTSTOID",drBill.getField("DESTSTOID"));
                            drDestRow.setField("DESTSTONAME",drBill.getField("DESTSTONAME"));
                        }
                    }

                    // REFNO and the fields after it are filled only when REFNO is still empty
                    // after the copy, so an earlier reference chain is kept.
                    if (getValue(drDestRow,"REFNO","").equals("")){
                        //若未赋过值，从主表取入
                        drDestRow.setField("REFNO",drBill.getField("BILLNO"));
                        drDestRow.setField("REFNO2",drBill.getField("CUSTOMNO"));
                        drDestRow.setField("REFNUM",drSrcRow.getField("NUM"));
                        drDestRow.setField("REFNOTE",drBill.getField("NOTE"));
                    }

                    if (srcBillType == 34 && destBillType == 23){
                        //承运单价与承运金额清零
                        drDestRow.setField("CARRYPRICE",0.0);
                        drDestRow.setField("CARRYMONEY", 0.0);

                    }

                    //数量赋默认值
                    if (Arrays.asList(new Integer[]{1, 2, 29, 30, 26, 42})
                            .contains(srcBillType)) {
                        // The default NUM is the amount left to carry forward. For example, NUM 10
                        // with REQUESTNUM 3 gives 7 for a type 2 or 42 bill going to type 29. A
                        // type 30 bill going to 32 uses MATCHNUM minus EXECNUM. Every other listed
                        // source type uses NUM minus EXECNUM, e.g. 10 − 4 = 6.
                        if ((srcBillType == 2 || srcBillType == 42)
                            && destBillType == 29) {
                            //销售订单或预售订单转请配单
                            drDestRow.setField("NUM",  (double)getValue(drSrcRow,"NUM",0.0) - (double)getValue(drSrcRow,"REQUESTNUM",0.0));
                        }
                        else if (srcBillType == 30 && destBillType == 32){
                            //配送单转调拨出库单,默认数量=匹配数量-执行数量
                            drDestRow.setField("NUM", (double)getValue(drSrcRow,"MATCHNUM",0.0) - (double)getValue(drSrcRow,"EXECNUM",0.0));
                        }
                        else {
                            drDestRow.setField("NUM", (double)getValue(drSrcRow,"NUM",0.0) - (double)getValue(drSrcRow,"EXECNUM",0.0));
                        }
                    }

                    if (destColumns.getColumn("EXECNUM") != null){
                        // Both values are scaled by RATIO; for example, EXECNUM 3 with RATIO 2
                        // gives 6. A missing RATIO reads as 0.0, which makes both values 0.
                        if (srcBillType == 2 && destBillType == 6){
                            //执行数量为上单执行数量*比例
                            drDestRow.setField("EXECNUM", (double)getValue(drSrcRow,"EXECNUM",0.0) * (double)getValue(drSrcRow,"RATIO",0.0));
                            drDestRow.setField("NOEXECNUM", (double)getValue(drSrcRow,"NOEXECNUM",0.0) * (double)getValue(drSrcRow,"RATIO",0.0));
                        }
                        else {
                            // Otherwise the new row starts with nothing executed, and the source's
                            // remainder becomes its NOEXECNUM.
                            drDestRow.setField("EXECNUM", 0.0);
                            drDestRow.setField("NOEXECNUM", (double)getValue(drSrcRow,"NUM",0.0) - (double)getValue(drSrcRow,"EXECNUM",0.0));
                            if (destColumns.getColumn("MATCHNUM") != null)
                                drDestRow.setField("MATCHNUM", 0.0);
                            if (destColumns.getColumn("REQUESTNUM") != null)
                                drDestRow.setField("REQUESTNUM", 0.0);
                        }
                    }

                    drDestRow.setField("RELBILL", getValue(drBill,"RELBILL",""));

                    // The detail's RELBILLTYPE comes from the first source header row, while the
                    // relation row below uses the srcBillType parameter.
                    drDestRow.setField("RELBILLTYPE", srcDataTable.getRows().getRow(0).getField("BILLTYPE"));
                    drDestRow.setField("RELBILLID", drSrcRow.getField("BILLID"));
                    drDestRow.setField("RELDETAILID", drSrcRow.getField("ID"));

                    // Looks for a link row whose DETAILID equals this new row's ID, so that an
                    // existing link is reused rather than duplicated.
                    dvBillRela = new DataTableView(dtBillRela);
                    dvBillRela.setFilter(new DataTableView.Filter() {
                        @Override
                        public boolean evaluate(DataRow row) {
                            return (long) getValue(row, "DETAILID", 0L) == (long) getValue(drDestRow, "ID", 0L);
                        }
                    });

                    // A new link row takes BILLID and BILLTYPE from drBill and starts with
                    // DISPORDER 1.
                    if (dvBillRela.getCount() == 0){
                        drRowRela = dtBillRela.addNewRow();
                        drRowRela.setField("BILLID", drBill.getField("ID"));
                        drRowRela.setField("BILLTYPE", drBill.getField("BILLTYPE"));
                        drRowRela.setField("DETAILID", drDestRow.getField("ID"));
                        drRowRela.setField("DISPORDER", 1);
                    }
                    else {
                        drRowRela = dvBillRela.getRow(0);
                    }

                    drRowRela.setField("RELBILLTYPE", srcBillType);
                    drRowRela.setField("RELBILLID", drSrcRow.getField("BILLID"));
                    drRowRela.setField("RELDETAILID", drSrcRow.getField("ID"));

                    // For source types 2, 26 and 42 the source detail itself becomes the
                    // second-level link. For other types, that link is copied from the matching
                    // srcRela row, if one exists.
                    if (Arrays.asList(new Integer[]{2, 26, 42}).contains(srcBillType)){
                        drRowRela.setField("RELBILLTYPE2", srcBillType);
                        drRowRela.setField("RELBILLID2", drSrcRow.getField("BILLID"));
                        drRowRela.setField("RELDETAILID2", drSrcRow.getField("ID"));
                    }
                    else {
                        DataTableView dvSrcRela = new DataTableView(srcRela);
                        final long lSrcDetailId = (long) getValue(drSrcRow, "ID", 0L);
                        dvSrcRela.setFilter(new DataTableView.Filter() {
                            @Override
                            public boolean evaluate(DataRow row) {
                                return (long) getValue(row, "DETAILID", 0L) == lSrcDetailId;
                            }
                        });

                        if (dvSrcRela.getCount() > 0) {
                            drRowRela.setField("RELBILLTYPE2", dvSrcRela.getRow(0).getField("RELBILLTYPE2"));
                            drRowRela.setField("RELBILLID2", dvSrcRela.getRow(0).getField("RELBILLID2"));
                            drRowRela.setField("RELDETAILID2", dvSrcRela.getRow(0).getField("RELDETAILID2"));
                        }

                        // Filters are cleared after use because the views are built on the shared
                        // relation tables.
                        dvSrcRela.setFilter(null);
                    }

                    dvBillRela.setFilter(null);

                    // Runs the NUM and unit-price recalculation for the target type after
                    // quantities and links are set.
                    refreshField(drDestRow, destBillType, "NUM");
                    refreshField(drDestRow, destBillType, "UNITPRICE");
                }

                // This reset applies on both paths: copied rows never keep invoice progress.
                if (destColumns.getColumn("INVOICESTATE") != null) {
                    //有发票状态.发票状态与发票金额置零
                    drDestRow.setField("INVOICESTATE", 0);
                    drDestRow.setField("INVOICEMONEY", 0.0);
                }
            }
        }

        adtDetail.refreshItem();
        adtDetail.notifyDataSetChanged();
        setSaveEnable(true);
        sumBillMoney();

    }

    /**
     * Fills the header from the source, adjusts it when getBill is set, runs initBillValue, and
     * only then copies the details. The order matters because copyDetail reads header fields such
     * as DESTSTOID, BILLNO and RELBILL from drBill.
     */
    private void getSrcBillData(DataTable srcDataTable, DataTable srcDetail, DataTable srcRela, int srcBillType, int destBillType, boolean getBill){
        String strRelBill = "";
        //复制主表
        copyBillItem(dtBill, srcDataTable,getBill);

        DataRow srcRow;
        //源单转过来单据

        if (getBill){
            srcRow = srcDataTable.getRows().getRow(0);
            // Only in the IMS app with bill type 6, and only when a target field name is
            // configured, is the source PAYMONEY copied into the header.
            if (PubVarDefine.psAppName.equals("IMS") && wiBillType== 6){
                //源单付款金额写入指定字段
                if (!wsGetOrderMoneyToField.equals(""))
                    drBill.setField(wsGetOrderMoneyToField,srcRow.getField("PAYMONEY"));
            }

            if (wiBillType == 32 && getValue(drBill,"MOVETYPE", "").equals("")){
                //默认调拨类型为同价调拨
                drBill.setField("MOVETYPE", "同价调拨");
            }


            strRelBill = getBillNameByBillType(srcBillType) + srcRow.getField("BILLNO") ;

            // RELBILL builds up across repeated pulls. For example, pulling type 1 bill P01 into
            // an empty header gives "采购订单P01"; pulling type 2 bill S02 next gives
            // "采购订单P01;销售订单S02".
            if (getValue(drBill, "RELBILL","").equals("") == true){
                drBill.setField("RELBILL", strRelBill);
            }
            else {
                drBill.setField("RELBILL", drBill.getField("RELBILL") +";" + strRelBill);
            }

            if (Arrays.asList(new Integer[]{29, 30, 43}).contains(destBillType)){
                //来源标识
                drBill.setField("SOURCETAG",srcRow.getField("SOURCETAG"));
            }

        }

        initBillValue(drBill);
        copyDetail(srcDataTable, srcDetail, srcRela,srcBillType, destBillType, getBill);

    }

    /**
     * Dismisses the wait dialog, then either builds a new header (wbAdd) or loads the first row of
     * dvBill. It updates the views, recomputes totals and the edit rights, and calls initAdapter
     * before setState.
     */
    private void initTableData(){
        mWaitDialog.dlgDimss();
        if (wbAdd){
            //新增
            drBill = dtBill.addNewRow();
            // A new header gets the fixed ID -2.
            drBill.setField("ID",-2L);
            drBill.setField("BILLTYPE",wiBillType);
            drBill.setField("CREATEUSERID",(long)pAppDataAccess.fUseritem.getValue().getUserId());
            drBill.setField("CREATEUSERDEPT",pAppDataAccess.fUseritem.getValue().getDetpName());
            drBill.setField("GROUPID", (long)pAppDataAccess.fUseritem.getValue().getGroupId());
            drBill.setField("GROUPNAME", pAppDataAccess.fUseritem.getValue().getGroupName());
            drBill.setField("STATE",1);
            drBill.setField("STATE2",1);
            drBill.setField("PRINTSTATE",0);
            drBill.setField("SOURCETAG",(short)2);
            drBill.setField("DATATAG",2);
            drBill.setField("ISPATCH",(short)0);
            drBill.setField("DERATEAGIO",100.0);
            drBill.setField("DERATEMONEY",0.0);
            drBill.setField("SUMMONEY", 0.0);
            drBill.setField("OUGHTMONEY", 0.0);
            drBill.setField("INVOICETYPE", (short)0);
            if (!wbOrder){      //非订单发票状态默认未开发票
                drBill.setField("INVOICESTATE",0);
                drBill.setField("INVOICEMONEY", 0.0);
            }

            //按东八区显示当前时间，再按GMT解析写入
            mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            tvBillDate.setText(mTimeFormat.format(new Date()));
            tvCreateDate.setText("制单日期：" + dateFormat.format(new Date()));
            mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                drBill.setField("BILLDATE", mTimeFormat.parse(tvBillDate.getText().toString()));
                // substring(5) removes the five-character "制单日期：" prefix before parsing the date
                // back.
                drBill.setField("CREATEDATE", dateFormat.parse(tvCreateDate.getText().toString().substring(5)));
            } catch (ParseException e) {
                // If parsing fails, BILLDATE and CREATEDATE are left unset; only the stack trace
                // is printed.
                e.printStackTrace();
            }
            drBill.setField("COLORSIZESTYLE", 0);
            drBill.setField("ISPAYCARRY", (short)wiDefPayCarryType);

            // The default warehouse is applied only when its ID is non-empty; Long.valueOf throws
            // if the ID is not numeric.
            if (!wsDefStoId.equals("")){
                drBill.setField("DESTSTOID",Long.valueOf(wsDefStoId));
                drBill.setField("DESTSTONAME",wsDefStoName);
            }
            drBill.setField("PHASENUM",0l);
            drBill.setField("PHASENAME","待审核");

            //默认人员部门赋值
            drBill.setField("DEPTID",(long)pAppDataAccess.fUseritem.getValue().getDeptId());
            drBill.setField("DEPTNAME",pAppDataAccess.fUseritem.getValue().getDetpName());

            //默认机构
            drBill.setField("DESTGROUPID",(long)pAppDataAccess.fUseritem.getValue().getGroupId());

            //订单类默认执行状态
            if (wbOrder){
                drBill.setField("EXESTATE",0);
            }
        }
        else {      //查询
            // When loading an existing bill, the formats keep their current time zone and the
            // dates are displayed as stored.
            drBill = dvBill.getRow(0);
            tvBillDate.setText(mTimeFormat.format(drBill.getField("BILLDATE")));
            tvCreateDate.setText("制单日期：" + dateFormat.format(drBill.getField("CREATEDATE")));

        }

        if (tvDeDate != null){
            //显示计划日期
            if (drBill.getField("PLANDATE") == null){
                tvDeDate.setText("");
            }
            else {
                tvDeDate.setText(mTimeFormat.format(drBill.getField("PLANDATE")));
            }
        }

        initBillValue(drBill);

        tvBillNo.setText(getValue(drBill, "BILLNO","").toString());
        // A zero discount is shown as "0"; any other value goes through getFormatValue.
        if (getValue(drBill, "DERATEMONEY", 0.0).equals(0.0)){
            edtDerateMoney.setText("0");
        }
        else {
            edtDerateMoney.setText(getFormatValue(drBill, "DERATEMONEY", Double.class, "0").toString());
        }

        showBillSum();

        // When editing an existing bill, a non-empty message from chkModifyBillRight turns off
        // both editing and viewing and is shown as a toast.
        if (!wbAdd){
            String strMsg = chkModifyBillRight();
            if (!strMsg.equals("")){
                wbEdt = false;
                wbView  = false;
                Toast.makeText(mContext, strMsg,Toast.LENGTH_SHORT).show();
            }
        }

        if (dtDetail.getRows().getCount() == 0){
            wiMaxOrder = 0;
        }
        else{
            // DISPORDER is read from the last row in table order, not the largest value; with no
            // rows it falls back to 0.
            wiMaxOrder = (int) getValue(dtDetail.getRows().getRow(dtDetail.getRows().getCount() - 1), "DISPORDER",0);
        }


        // STATE defaults to 1 when missing and is read before initAdapter, so setState applies it
        // after the adapter exists.
        int iState = (int)getValue(drBill,"STATE", 1);
        initAdapter();

        setState(iState);

    }

    /*
     * Drives an editable bill screen: a header row (drBill) is shown through RowItemView fields, and
     * the detail lines (dtDetail, viewed through dvDetail) are shown through adtDetail. setState turns
     * the bill state, the IMS STATE2 sub-state, the permission flags and the PHASENUM value into one
     * read-only decision. It then calls setBillEnable, and later setSaveEnable or setModifyState, to
     * switch widgets and menu items on or off. The remote Data Abstract adapter loads and stores data
     * asynchronously. Each callback returns to the UI thread before it touches the adapter, and the
     * stock refresh is a strict chain: store temp goods rows, then query prices, then update the
     * lines.
     */
    /**
     * Handles popup menu clicks; the menu items themselves are toggled through setMenuState, which
     * needs mnBill to be assigned first.
     */

 //----------设置单据状态参数-------------------------------------------------------------------------
    private void setState(int ABillState) {
        // ABillState is 1 for a bill being drafted, 2 for audited and 3 for red-reversed; any
        // other value leaves the state icon visible with its current image.
        boolean bReadOnly = false;
        int iBillState;
        if (ABillState == 1) {                                       // 非审核
            ivBillState.setVisibility(View.INVISIBLE);
        } else {                                                     // 审核
            ivBillState.setVisibility(View.VISIBLE);
            ivBillState.bringToFront();
            switch (ABillState) {
                case 2:                                              // 已审核
                    ivBillState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state2));
                    wbView = true;
                    setBillEnable(false);
                    break;
                case 3:                                              // 已红冲
                    ivBillState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state3));
                    wbView = true;
                    setBillEnable(false);
                    break;
            }
        }

        // The menu may not exist yet when the bill loads first; onCreateOptionsMenu then runs
        // setState again.
        if (PubVarDefine.psAppName.equals("IMS") && mnBill != null)
            mnBill.findItem(R.id.itemattach).setVisible(false);           // 没有附件

        // IMS 挂靠-开始
        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
            // STATE2 is read only for IMS bill types 6 and 8, and falls back to 0 when the field
            // is missing. A value of 0 matches no case for type 6, and it takes the "state1"
            // default for type 8.
            iBillState = (Integer) getValue(drBill, "STATE2", 0);
            if (wiBillType == 6) {
                // For type 6, the text label replaces the icon except when the bill is
                // red-reversed, so the red-reversed stamp stays visible.
                if (ABillState != 3) {         // 非红冲
                    ivBillState.setVisibility(View.GONE);
                    tvBillState2.setVisibility(View.VISIBLE);
                    tvBillState2.bringToFront();
                }
                switch (iBillState) {
                    case 1:    // 制单
                        tvBillState2.setText(getText(R.string.state2_1));
                        break;
                    case 2:    // 维修
                        tvBillState2.setText(getText(R.string.state2_2));
                        wbView = true;
                        setBillEnable(false);
                        break;
                    case 4:    // 出库
                        tvBillState2.setText(getText(R.string.state2_4));
                        wbView = true;
                        setBillEnable(false);
                        break;
                }
            } else if (wiBillType == 8) {
                switch (iBillState) {
                    case 2:
                        ivBillState.setVisibility(View.GONE);
                        tvBillState2.setText(getText(R.string.state2));
                        wbView = true;
                        setBillEnable(false);
                        break;
                    case 3:
                        ivBillState.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.state3));
                        wbView = true;
                        setBillEnable(false);
                        break;
                    default:
                        ivBillState.setVisibility(View.GONE);
                        tvBillState2.setText(getText(R.string.state1));
                        break;
                }
            }
        }
        // IMS 挂靠-结束

        if (wiBillId == 0) {
            setMenuState(R.id.itemAudit, false);
            setMenuState(R.id.itemCopy, false);
            setMenuState(R.id.itemDel, false);
            btnAudit.setEnabled(false);
        } else {
            setMenuState(R.id.itemCopy, wbPriNew);
            setMenuState(R.id.itemAudit, true);
            btnAudit.setEnabled(true);
        }



        // 常用按钮
        setMenuState(R.id.itemAdd,  wbPriNew);
        // 删除
        if (ABillState == 1) {
            setMenuState(R.id.itemDel,  wbPriDel && (!wbAdd));
        } else if (ABillState == 3) {
            setMenuState(R.id.itemDel,  wbPriDel && wbDelRedBill);
        } else {
            setMenuState(R.id.itemDel,  false);
        }

        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8)) {
            // Replaces the rule above for IMS types 6 and 8, so an audited bill can also be
            // deleted there. Example: state 2, wbPriDel true, wbAdd false gives true || false,
            // which is true.
            setMenuState(R.id.itemDel,  wbPriDel && (ABillState != 3) && (! wbAdd) || wbPriDel && (ABillState == 3) && wbDelRedBill);
            setMenuState(R.id.itemSetState2,  (ABillState == 2));
        }

        // Modify and red-reverse are only offered on an audited bill, each limited by its own
        // permission.
        if (ABillState == 2) {            // 已审核
            setMenuState(R.id.itemModify, wbPriModify);
            setMenuState(R.id.itemRed, wbPriRed);
        } else {
            setMenuState(R.id.itemModify, false);
            setMenuState(R.id.itemRed, false);
        }
        // 权限锁定
        if (!wbPriNew)                                                       // 无单据权限 只读
            bReadOnly = true;
        else
            bReadOnly = false;
        // Skips the parse when PHASENUM is empty, because Integer.valueOf("") would throw
        // NumberFormatException. Example: a draft with PHASENUM "2" becomes read-only, so audit is
        // disabled and the discount icon is hidden.
        if (!bReadOnly && (! wbAdd) && !getValue(drBill, "PHASENUM", "0").toString().equals("")) {  // 挂靠后
            if (Integer.valueOf(getValue(drBill, "PHASENUM", "0").toString()) > 0)
                bReadOnly = true;
        }
        if (!bReadOnly) {
            if (ABillState != 1)                                               // 非制单 或 版本挂靠锁定  只读
                bReadOnly = true;
            else
                bReadOnly = false;
        }

        if (!bReadOnly && wbView) {                                            // IMS 挂靠
            bReadOnly = true;
            setBillEnable(!bReadOnly);
        }

        if (!bReadOnly)
            setBillEnable(true);                                              // 设置可否修改
        // Save always starts disabled; only setSaveEnable turns it on, after an edit.
        btnSave.setEnabled(false);                                            // 保存按钮
        setMenuState(R.id.itemSave, false);
        if (! bReadOnly) {
            // An editable bill can be audited right away if the user has the permission and the
            // bill is not new.
            btnAudit.setEnabled((wbPriAudit && (! wbAdd)));
            setMenuState(R.id.itemAudit, (wbPriAudit && (! wbAdd)!= false));
        } else {
            // For IMS types 6 and 8, a read-only bill keeps the audit/modify button usable
            // whenever wbPriModify is granted.
            if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8))
                btnAudit.setEnabled(wbPriModify);
            else
                btnAudit.setEnabled(false);                                   // 审核/修改按钮
            setMenuState(R.id.itemAudit, false);
        }
        // 功能按钮
        if (bReadOnly) {                                                    // 折扣
            ivAgio.setVisibility(View.GONE);
        } else {
            ivAgio.setVisibility(View.VISIBLE);
        }
        // Applied last, so it overrides any enabling done above.
        if (wiScan > 0) {
            setBillEnable(false);
            ivAgio.setVisibility(View.GONE);
        }
    }

    // 单据状态可修改
    private void setSaveEnable(boolean Abt) {
        // Acts only on the first change after a load or save, while save is still disabled; later
        // calls do nothing.
        if ((Abt) && (! btnSave.isEnabled())) {
            btnSave.setEnabled(wbPriNew);                                                    // 保存按钮
            setMenuState(R.id.itemSave, wbPriNew);
            // The tag 100 set by setModifyState keeps "cancel modify" usable while the user edits;
            // otherwise audit is blocked until the changes are saved.
            if (btnAudit.getTag() != null && btnAudit.getTag().toString().equals("100"))
                btnAudit.setEnabled(true);
            else
                btnAudit.setEnabled(false);                                                   // 审核/修改按钮
            setMenuState(R.id.itemAudit, false);
            // 常用按钮
            setMenuState(R.id.itemAdd,  wbPriNew);
        }
    }

    // 单据可否修改
    private void setBillEnable(boolean Abt) {
        setMenuState(R.id.itemSave, Abt && wbPriNew);
        // Audit still needs edit mode, the audit permission and a bill that is not new.
        setMenuState(R.id.itemAudit, (Abt) && (wbPriAudit) && (! wbAdd) != false);
        setMenuState(R.id.itemSelBill, Abt);

        // Share and attachment need a stored bill id, whatever the value of Abt.
        if (wiBillId > 0) {
            setMenuState(R.id.itemShare, true);
            setMenuState(R.id.itemattach, true);
        } else {
            setMenuState(R.id.itemShare, false);
            setMenuState(R.id.itemattach, false);
        }

        // tvDeDate can be null on layouts that lack the delivery date field.
        if (tvDeDate != null)
            tvDeDate.setEnabled(Abt);
        tvBillDate.setEnabled(Abt);
        tvAddGoods.setEnabled(Abt);

        ivScan.setEnabled(Abt);
        edtDerateMoney.setEnabled(Abt);
        RowItemView rowView;
        for (int i = 0 ; i < wListRowItemView.size(); i++) {
            rowView = wListRowItemView.get(i);
            // Each field is first set to Abt; fields listed in wListState2Edt then also get
            // edtState2.
            rowView.setEdtEnable(Abt);
            if (wListState2Edt.contains(rowView.getFieldName()))
                rowView.edtState2();
        }
    }



    /**
     * Puts an audited bill into modify mode. All header fields are reopened except the client and
     * the destination store, which keep the values they had when audited.
     */
    private void setModifyState() {
        tvBillDate.setEnabled(true);                 // 日期
        tvAddGoods.setEnabled(true);
        ivScan.setEnabled(true);
        edtDerateMoney.setEnabled(true);
        RowItemView rowView;
        for (int i = 0 ; i < wListRowItemView.size(); i++) {
            rowView = wListRowItemView.get(i);
            if ((! rowView.getFieldName().equals("CLIENTNAME")) && (! rowView.getFieldName().equals("DESTSTONAME"))) {
                rowView.setEdtEnable(true);
            }
        }
        setMenuState(R.id.itemModify, false);
        setMenuState(R.id.itemCopy, false);
        setMenuState(R.id.itemRed, false);
        // 常用按钮
        setMenuState(R.id.itemSelBill, true);
        if (PubVarDefine.psAppName.equals("IMS") && (wiBillType == 6 || wiBillType == 8))
            btnSave.setText("保存修改");
        if (tvDeDate != null && tvDeDate.getVisibility() == View.VISIBLE)
            tvDeDate.setEnabled(true);
        // The audit button becomes the exit from modify mode; setSaveEnable later reads this tag
        // as the string "100".
        btnAudit.setText("取消修改");                                   // 审核/修改按钮
        btnAudit.setEnabled(true);
        btnAudit.setTag(100);
    }

    /**
     * Bill type 18 needs a destination store before goods can be picked, because the store id is
     * passed to the selection screen.
     */
    public void addGoods(View view) {      // 增行
        if ((wiBillType == 18) && (drBill.getField("DESTSTOID") == null)) {
            Toast.makeText(this,"请先选择仓库", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, SelGoodsActivity.class);
            // Missing store and client ids are sent as 0.
            intent.putExtra("stoid",(long) getValue(drBill,"DESTSTOID", 0L));
            intent.putExtra("billtype",wiBillType);         //单据类型
            intent.putExtra("clientid",(long) getValue(drBill,"CLIENTID", 0L));   //往来单位
            intent.putExtra("barcodetext","");
            intent.putExtra("keytype","");
            intent.putExtra("sel",true);
            intent.putExtra("defnum","1");
            // The picked goods come back through onActivityResult with request code 30.
            startActivityForResult(intent,PubVarDefine.requestCode_goods);
        }
    }


    //---单据表头初始值-----------------------------------------------------------------------------
    private void initBillValue(DataRow dataRow) {
        // Each row view takes its data type from the header column with the same upper-case name,
        // and then formats its text with that type.
        DataColumnCollection columns = dtBill.getColumns();
        RowItemView rowView;
        for (int i = 0 ; i < wListRowItemView.size(); i++) {
            rowView = wListRowItemView.get(i);
            rowView.setDataType(columns.getColumn(rowView.getFieldName().toUpperCase()).getDataType());
            // 只读
            if (PubVarDefine.pbUserPrifield && ! PubDbFunc.getUserPrifieldStat(pAppDataAccess.fdtUserPrifield, "TFMUSERQUERY@G1", rowView.getFieldName().toUpperCase(), true))
                rowView.setPro();
            rowView.setText("" + getFormatValue(dataRow, rowView.getFieldName().toUpperCase(), rowView.getDataType(), ""));
            // Listeners are attached only when the bill is not in view-only mode.
            rowView.setListener(! wbView);
        }

    }

    private void initOtherBillValue(DataRow dataRow) {
        edtDerateMoney.setText(getFormatMoney(dataRow, "DERATEMONEY").toString());
        // The plan date is shown only when the field exists and PLANDATE holds a value; otherwise
        // the view keeps its previous text.
        if (tvDeDate != null && drBill.getField("PLANDATE") != null)
            tvDeDate.setText(mTimeFormat.format(dataRow.getField("PLANDATE")));
    }

    //-----返回商品及库存单价 含[更新行合计]-------------------------------------------------------------------
    private void getGoodsNum3ByStoChange() {
        // The wait dialog is closed only on the success path at the end of getGoodsNum3.
        mWaitDialog.waitDlg2("正在刷新库存...");
        // A fresh random session id tags this request's temp rows, so concurrent refreshes do not
        // mix their goods lists.
        final String strSessionId =	UUID.randomUUID().toString();
        WhereExpression dwTmp	=	new BinaryExpression(new FieldExpression("SESSIONID"),
                new ConstantExpression(strSessionId, DataType.String),
                BinaryOperator.Equal);

        // The filter uses the new id, so the fill is expected to return no rows; it prepares
        // dtTmpGoods to accept new rows.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtTmpGoods,dwTmp,new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    return;
                }
                DataRow drRow2,drRow;
                // One temp row is added per detail line, including duplicates, and a missing
                // GOODSID is stored as 0.
                for (int i = 0; i < dvDetail.getCount(); i++) {
                    drRow2 = dvDetail.getRow(i);
                    drRow	=	dtTmpGoods.addNewRow();
                    drRow.setField("SESSIONID",strSessionId);
                    drRow.setField("GOODSID",getValue(drRow2,"GOODSID",0L));
                }

                try {
                    // Rows must be stored on the server before getGoodsNum3 runs, because the
                    // price query is keyed by the same session id.
                    pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtTmpGoods,new UpdateRequestTask.Callback() {
                        @Override
                        public void completed(UpdateRequestTask updateRequestTask, Object o) {
                            if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                                connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                                return;
                            }
                            // The next request is started from the UI thread, which matches how
                            // the other steps are scheduled.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    getGoodsNum3(strSessionId);  // 获取商品相关信息
                                }
                            });
                        }
                    }).execute();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowDialog.showMsgDlg(mContext,"获取库存信息失败，请重试！");
                        }
                    });
                }

            }
        }).execute();
    }

    private void getGoodsNum3(String sSessionId) {
        // The request info is built by getTriGoodsPriceTri for this session id.
        TableRequestInfo btriTmp	=	getTriGoodsPriceTri(sSessionId);

        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtGetGoodsPrice, btriTmp, new FillRequestTask.Callback() {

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
                DataRow drRow2,drRow;
                long iGoodsId;
                // Each detail line is matched against every price row by GOODSID. This is an n×m
                // scan, so every match for a goods id is applied, and the last one wins.
                DataTableView dvGoodsPrice	=	new DataTableView(dtGetGoodsPrice);
                for (int i = 0 ;i < dvDetail.getCount(); i++) {
                    drRow	=	dvDetail.getRow(i);		// 单据商品行ROW
                    iGoodsId	=	(long) getValue(drRow, "GOODSID", 0L);
                    // 获得某个商品的各参数价格
                    for (int j = 0; j < dvGoodsPrice.getCount(); j++) {
                        drRow2	=	dvGoodsPrice.getRow(j);
                        if ((long) getValue(drRow2,"GOODSID", 0l) == iGoodsId) {
                            // A null stock or cost from the server becomes 0.0, so the line never
                            // keeps an old value.
                            if (drRow2.getField("STONUM") == null)
                                drRow.setField("STOCKNUM", 0.0);
                            else
                                drRow.setField("STOCKNUM", drRow2.getField("STONUM"));
                            if (drRow2.getField("COSTPRICE") == null)
                                drRow.setField("UNITPRICE", 0.0);
                            else
                                drRow.setField("UNITPRICE",drRow2.getField("COSTPRICE"));
                            // After the stock and unit price are written, the line's dependent
                            // values are refreshed from NUM3, as for bill type 18.
                            refreshField(drRow, 18, "NUM3");
                        }
                    }
                }
                // 跟新单据-刷新明细-更新汇总
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // For type 18 the refreshed stock and price count as an edit, so saving is
                        // enabled.
                        if (wiBillType == 18)
                            setSaveEnable(true);
                        // Row data was changed on a worker thread, so the list is redrawn only
                        // here, on the UI thread.
                        adtDetail.refreshItem();
                        adtDetail.notifyDataSetChanged();  // 激活重画
                        mWaitDialog.dlgDimss();
                    }
                });
            }
        }).execute();
    }


//------选中单据----------------------------------------------------------------------------------
    private void refreshDetail() {
        // 获取单据明细
        WhereExpression dwDetail =	new BinaryExpression(new FieldExpression("B.BILLID"),
                new ConstantExpression(wiBillId, DataType.LargeInt),
                BinaryOperator.Equal);
        // Reloads all detail lines whose B.BILLID equals wiBillId. dvDetail is refreshed before
        // the adapter is notified, so that the adapter reads the new rows.
        pAppDataAccess.GetDataAdapter_FD().fillAsync(dtDetail, dwDetail, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dvDetail.refresh();
                        adtDetail.notifyDataSetChanged();
                    }
                });
            }
        }).execute();
    }

    /*
     * Handles the client part of a bill screen and refreshes the prices on its detail lines. When a
     * client row is picked, getSelClientData copies its fields into the bill header row drBill and
     * redraws the header. If the client really changed and detail lines exist, it asks whether to
     * reprice. Repricing is a chain of asynchronous server calls: getGoodsPriceByClient uploads each
     * line's goods id under a fresh session id, and getGoodsPrice then loads prices for that session
     * and writes each line's price, agio and promotion id, chosen by getPriceByPriority. The list and
     * the bill totals are refreshed on the UI thread at the end.
     */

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
                            mWaitDialog.dlgDimss();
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
        dataParam.setValue(VariantType.variantWithString("0"));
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

    /*
     * Fills a bill detail row from a goods row, copying goods attributes, units, stock, flags and
     * extension fields one by one. setDetailBase copies only descriptive and flag fields and zeroes
     * the tax. getSelGoodsData also picks quantity, cost and unit price, discount, promotion,
     * reference prices and tax rate, according to wiBillType and the invoice type on the bill header.
     * Several blocks run only for particular psAppName and psAppVerName pairs. getSelGoodsData reads
     * INOUTTAG from the detail row, so that field must already be set, and it ends by passing the
     * filled row to refreshField and clientFormual.
     */
    /**
     * Activity for bill detail lines; the fill methods below read the per-bill fields but never assign
     * them.
     */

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
        // A ratio of 0 (or none) is treated as unset, and the line falls back to ratio 1 in the
        // goods base unit.
        if (((Double) getValue(drRow, "RATIO", 0.0)) == 0) {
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
        if (((Double) getValue(drRow, "RATIO", 0.0)) == 0) {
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

        // The defaults used when priority pricing is skipped are the unit price set above (0 when
        // none), discount 100 and promotion 0. Bill types in this list keep these defaults, and all
        // others, including 2 and 6, take the three values from getPriceByPriority in the same order.
        Double[] arrPrice = new Double[]{(Double) getValue(drRow, "UNITPRICE", 0.0),100.00,0.00};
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
        drRow.setField("PROMOTIONID", arrPrice[2].longValue());   //促销活动单号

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
    /**
     * Keeps the bill being edited in drBill, a row of dtBill, and its lines in dtDetail, shown through
     * dvDetail and adtDetail; every result handler edits these and then marks the bill as savable.
     */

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
            case PubVarDefine.requestCode_custom:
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
                    case PubVarDefine.resultCode_client:
                        // resultCode 20 serves two pickers, which requestCode tells apart; the
                        // chosen row is read from pAppDataAccess, not from the Intent.
                        final DataRow drRowClient = pAppDataAccess.getTypeRow();

                        if (requestCode == PubVarDefine.requestCode_client) {
                            //选择客户数据
                            getSelClientData(drRowClient);
                        } else if (requestCode == PubVarDefine.requestCode_express) {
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
                    case PubVarDefine.resultCode_user:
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
                    case PubVarDefine.resultCode_goods:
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
                    case PubVarDefine.resultCode_bill:
                        //关联单据
                        long iBillId = data.getLongExtra("billid", 0);
                        int iBillType = data.getIntExtra("billtype", 0);
                        int iBillType2 = data.getIntExtra("billtype2", 0);
                        // getSelBillData receives the linked bill's id and two type codes, each 0
                        // when the extra is missing.
                        getSelBillData(iBillId, iBillType, iBillType2);
                        break;
                    case PubVarDefine.resultCode_goodsitem:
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
                    case PubVarDefine.resultCode_barcode:
                        //扫描条形码后按条形码取商品
                        getBarcodeGoods(data.getStringExtra("barcode"));
                        break;
                    default:
                        break;
                }
                // The base class also receives every result that reaches this default path.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case PubVarDefine.requestCode_otherClient:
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
        dataParam.setValue(VariantType.variantWithString(tvBillDate.getText().toString()));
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
                // 盘点单的盈亏数量随账面数量重算
                refreshField(dr, wiBillType, "NUM3");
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
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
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

    /*
     * Edits one bill, made of a header row and its detail lines, and checks it before saving or
     * auditing. A scanned code is split by PubDbFunc.getBarCodeFormat and looked up on the server in
     * the background. The result is merged into an existing detail line, added as a new line, or
     * handed to SelGoodsActivity when several goods match. checkData walks the header fields and then
     * the whole-bill rules, and stops at the first failure. checkNoAuditBill asks for unaudited bills
     * for the store and bill date, and calls checkAndAudit(2) only when there are none. All of these
     * read the shared drBill, dtDetail, dvDetail, adtDetail and wiBillType, which must be set before
     * any of them runs.
     */

	/**
	 * Split parts used below: [0] key type, [1] key text, [2] batch number, [3] value for EXT6,
	 * [4] quantity.
	 */
	private void getBarcodeGoods(final String scanCode) {
		final String[] arrBarCode = PubDbFunc.getBarCodeFormat(scanCode, wsBarCodeStyle, wsBarCodeSeprate);
		final DataTable dtGoods = new DataTable("get_goods_pageqry");

		TableRequestInfo tri = new TableRequestInfo();
		tri.setMaxRecords(-1);
		tri.setIncludeSchema(true);

		DataParameter dataParam;
		DataParameterArray arrParam = new DataParameterArray();

		dataParam = arrParam.add();
		dataParam.setName("astoid");
		// The store comes from DESTSTOID, or 0 when it is missing; the cast requires the stored
		// value to be a Long.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(((Long) getValue(drBill, "DESTSTOID", 0L)).longValue())));

		dataParam = arrParam.add();
		dataParam.setName("agoodstype");
		dataParam.setValue(VariantType.variantWithString("-1"));

		dataParam = arrParam.add();
		dataParam.setName("achildtype");
		dataParam.setValue(VariantType.variantWithString("1"));

		dataParam = arrParam.add();
		dataParam.setName("aunittype");
		dataParam.setValue(VariantType.variantWithString("0"));

		dataParam = arrParam.add();
		dataParam.setName("astocknum");
		dataParam.setValue(VariantType.variantWithString("1"));

		dataParam = arrParam.add();
		dataParam.setName("avirtualnum");
		dataParam.setValue(VariantType.variantWithString("0"));

		dataParam = arrParam.add();
		dataParam.setName("acolorsize");
		dataParam.setValue(VariantType.variantWithString("0"));

		dataParam = arrParam.add();
		dataParam.setName("afindtype");
		dataParam.setValue(VariantType.variantWithString("1"));

		dataParam = arrParam.add();
		dataParam.setName("akeystr");
		dataParam.setValue(VariantType.variantWithString(arrBarCode[1]));

		dataParam = arrParam.add();
		dataParam.setName("akeytype");
		dataParam.setValue(VariantType.variantWithString(arrBarCode[0]));

		dataParam = arrParam.add();
		dataParam.setName("awhere");
		dataParam.setValue(VariantType.variantWithString(""));

		dataParam = arrParam.add();
		dataParam.setName("abeginorder");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));

		dataParam = arrParam.add();
		dataParam.setName("afirstcount");
		// Asks for the first page only, starting at 0 with up to 100 rows.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(100)));

		dataParam = arrParam.add();
		dataParam.setName("aclientid");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(((Long) getValue(drBill, "CLIENTID", 0L)).longValue())));

		dataParam = arrParam.add();
		dataParam.setName("abilltype");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(wiBillType)));

		dataParam = arrParam.add();
		dataParam.setName("aclitrackprice");
		dataParam.setValue(VariantType.variantWithString("1"));

		tri.setParameters(arrParam);

		// The wait dialog is dismissed in the success path below before the result is shown.
		mWaitDialog.waitDlg2("正在查询..");
		pAppDataAccess.GetDataAdapter_SD().fillAsync(dtGoods, tri,
				new FillRequestTask.Callback() {

					@Override
					public void completed(FillRequestTask task, Object state) {
						if (!task.isFailed() && !task.isCancelled()) {
							// The result is applied with runOnUiThread because it updates toasts,
							// dialogs, the adapter and the save state.
							runOnUiThread(new Runnable() {
								public void run() {
									// 刷新UI
									mWaitDialog.dlgDimss();

									DataRowCollection dataRows = dtGoods.getRows();
									// Zero matches gives a short notice, one match is added to the
									// bill, and more than one opens the picker.
									if (dataRows.getCount() == 0) {
										Toast.makeText(mContext, "没找到符合条件的商品", Toast.LENGTH_SHORT).show();
									} else if (dataRows.getCount() == 1) {
										DataRow drGoods = dataRows.getRow(0);

										// A single match marked ISSTOP = 1 is refused, and the
										// bill is left unchanged.
										if (getValue(drGoods, "ISSTOP", (short) 0).equals((short) 1)) {
											ShowDialog.showMsgDlg(mContext, "当前检索到的商品已停用，不能开单！");
											return;
										} else {
											boolean have = false;
											// If a line with the same GOODSID exists, its NUM
											// grows by the scanned quantity: NUM 2 with a quantity
											// part of "3" becomes 5. Only the first such line is
											// changed.
											for (int i = 0; i < dvDetail.getCount(); i++) {
												DataRow row = dvDetail.getRow(i);
												if (!row.getField("GOODSID").equals(drGoods.getField("GOODSID"))) {
													continue;
												}
												row.setField("NUM", (Double) row.getField("NUM") + Double.valueOf(arrBarCode[4]));
												// refreshField runs first and clientFormual after
												// it, so fields that depend on NUM are worked out
												// again from the new quantity.
												refreshField(row, wiBillType, "NUM");
												clientFormual(row);
												have = true;
												break;
											}
											
											if (!have) {
												// A new line gets defaults, then the goods data, and
												// then any non-empty batch, EXT6 or quantity parts
												// from the barcode override those values.
												DataRow drRow = dtDetail.addNewRow();

												initDetailOnNewRow(drRow);

												getSelGoodsData(drRow, dtGoods.getRows().getRow(0));
												if (!arrBarCode[2].equals("")) {
													drRow.setField("BATCHNUM", arrBarCode[2]);
												}
												if (!arrBarCode[3].equals("")) {
													drRow.setField("EXT6", arrBarCode[3]);
												}
												if (!arrBarCode[4].equals("")) {
													// If the quantity part does not parse, the exception
													// is swallowed and the line keeps the NUM set by
													// getSelGoodsData.
													try {
														drRow.setField("NUM", Double.valueOf(arrBarCode[4]));
														refreshField(drRow, wiBillType, "NUM");
														clientFormual(drRow);
													} catch (Exception E) {}
												}
											}
											// Runs after both a merge and an add: it refreshes the
											// list, enables saving and recomputes the bill totals.
											adtDetail.refreshItem();
											adtDetail.notifyDataSetChanged();
											setSaveEnable(true);
											sumBillMoney();
										}
									} else {
										// The picker gets the store, bill type, client, raw scan
										// text, key type and default quantity, and reports back
										// under request code 30.
										Intent intent = new Intent(mContext, SelGoodsActivity.class);
										intent.putExtra("stoid", (long) getValue(drBill, "DESTSTOID", 0L));
										intent.putExtra("billtype", wiBillType);
										intent.putExtra("clientid", (long) getValue(drBill, "CLIENTID", 0L));
										intent.putExtra("barcodetext", scanCode);
										intent.putExtra("keytype", arrBarCode[0]);
										intent.putExtra("defnum", arrBarCode[4]);
										startActivityForResult(intent, PubVarDefine.requestCode_goods);
									}
								}
							});
						} else {
							// A failed or cancelled lookup goes to connectError and does not
							// change the bill.
							connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
						}
					}
				}).execute();

	}
	
	/**
	 * Nothing in this method opens the wait dialog that both paths dismiss.
	 */
	private void checkNoAuditBill() {
		final DataTable dtAuditTiemBill = new DataTable("get_bill_noaudit");
		TableRequestInfo tri = new TableRequestInfo();
		tri.setMaxRecords(-1);
		tri.setIncludeSchema(true);
		
		DataParameterArray arrParam = new DataParameterArray();
		DataParameter dataParam = arrParam.add();
		dataParam.setName("astoid");
		// The store id is sent as text made from the DESTSTOID field, and the date as BILLDATE
		// formatted by mTimeFormat2.
		dataParam.setValue(VariantType.variantWithString(String.valueOf(drBill.getField("DESTSTOID"))));
		
		dataParam = arrParam.add();
		dataParam.setName("abilldate");
		dataParam.setValue(VariantType.variantWithString(mTimeFormat2.format(drBill.getField("BILLDATE"))));
		
		dataParam = arrParam.add();
		dataParam.setName("aflag");
		dataParam.setValue(VariantType.variantWithString(String.valueOf(0)));
		
		tri.setParameters(arrParam);	
		
		pAppDataAccess.GetDataAdapter_FD().fillAsync(dtAuditTiemBill, tri, new FillRequestTask.Callback() {
			@Override
			public void completed(FillRequestTask fillRequestTask, Object state) {
				if (!fillRequestTask.isFailed() && !fillRequestTask.isCancelled()) {
					runOnUiThread(new Runnable() {
						public void run() {
							// 刷新UI
							mWaitDialog.dlgDimss();
							
							// An empty result lets the audit go ahead; otherwise NoAuditBillDlg
							// lists the unaudited bills and no audit starts.
							if (dtAuditTiemBill.getRows().getCount() == 0) {
								checkAndAudit(2);
							} else {
								new NoAuditBillDlg(mContext, new DataTableView(dtAuditTiemBill));
							}							
						}
					});
				} else {
					// A failed or cancelled query only shows a retry notice, and the audit does
					// not start.
					runOnUiThread(new Runnable() {
						public void run() {
							// 刷新UI
							mWaitDialog.dlgDimss();
							
							Toast.makeText(mContext, "检查未审核的单据 异常，请重新再试。", Toast.LENGTH_SHORT).show();
						}
					});					
				}
			}
		}).execute();
	}
	
	//数据检查
	private boolean checkData() {
		// true means a problem was found and a message shown; false means the bill passed every
		// check.
		boolean result = false;
		for (RowItemView rv : wListRowItemView) {
			// A view whose isNotNull() returns true is reported as an empty required field.
			if (rv.isNotNull()) {
				ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
				result = true;
				break;
			}
			
			String strFieldName = rv.getFieldName();
			
			// A missing client is allowed only for bill types 11, 12 and 18; for those types
			// continue goes on to the next view.
			if (strFieldName.equals("CLIENTNAME")) {
				if ((long) getValue(drBill, "CLIENTID", 0L) == 0L) {
					if(Arrays.asList(new Integer[]{11, 12, 18}).contains(wiBillType)) {
						continue;	
					}
					ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
					result = true;
					break;
				}
			} else if (strFieldName.equals("DESTSTONAME")) {
				// The empty-string default makes a missing DESTSTOID count as empty.
				if (getValue(drBill, "DESTSTOID", "").toString().equals("")) {
					ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
					result = true;
					break;
				}
			} else if (strFieldName.equals("BUSIUSERNAME")) {
				// A salesman is required only when wbNeedBusiuser is set and the type is 1, 2, 5,
				// 6, 7 or 8.
				if ((long) getValue(drBill, "BUSIUSERID", 0L) == 0L && wbNeedBusiuser==true) {
					if (Arrays.asList(new Integer[]{1, 2, 5, 6, 7, 8}).contains(wiBillType)) {
						ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
						result = true;
						break;
					}
				}
			} else if (strFieldName.equals("CLIENTNAME2")) {
				// 判断客户2
				if ((double) getValue(drBill, "OTHEROUGHTMONEY", 0.0D) != 0.0D) {
					// For types 5 and 6, a second client is required only when OTHEROUGHTMONEY is
					// nonzero.
					if ((long) getValue(drBill, "CLIENTID2", 0L) == 0L) {
						if (Arrays.asList(new Integer[]{5, 6}).contains(wiBillType)) {
							ShowDialog.showMsgDlg(mContext, rv.getName() + "不能为空！");
							result = true;
							break;
						}
					}
				}
			} else if (strFieldName.equals("CARRYMONEY")) {
				// Type 12 always needs EXPRESSID when CARRYMONEY is nonzero; types 5 and 6 need it
				// only without wbMultiExpress.
				if (wiBillType == 12) {
					if ((double)getValue(drBill, "CARRYMONEY", 0.0D) != 0 && (long)getValue(drBill, "EXPRESSID", 0L) ==0) {
						ShowDialog.showMsgDlg(mContext, rv.getName() + "不为0，请输入物流快递公司！");
						result = true;
						break;
					}
				} else {
					if (Arrays.asList(new Integer[]{5, 6}).contains(wiBillType)) {
						if (!wbMultiExpress) {
							if ((double)getValue(drBill, "CARRYMONEY", 0D) != 0 && (long)getValue(drBill, "EXPRESSID", 0L) ==0) {
								ShowDialog.showMsgDlg(mContext, rv.getName() + "不为0，请输入物流快递公司！");
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		
		// The whole-bill rules below run only while no earlier check has failed, so at most one
		// message is shown.
		if (!result) {
			if (Arrays.asList(new Integer[]{1, 2}).contains(wiBillType)) {
				if (wbNeedPlanDate == true && drBill.getField("PLANDATE") == null) {
					ShowDialog.showMsgDlg(mContext, "交货日期不能为空！");
					result = true;
				}
			}
		}
		
		if (!result) {
			// Types 1 to 8 need a client; odd types name it supplier and even types name it
			// customer, so type 3 shows the supplier message.
			if ((long)getValue(drBill, "CLIENTID", 0L) == 0 && Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8}).contains(wiBillType)) {
				if (Arrays.asList(new Integer[]{1, 3, 5, 7}).contains(wiBillType)) {
					ShowDialog.showMsgDlg(mContext, "供应商不能为空！");
				} else {
					ShowDialog.showMsgDlg(mContext, "客户不能为空！");
				}
				result = true;
			}
		}
		
		if (!result) {
			if ((long)getValue(drBill, "BUSIUSERID", 0L) == 0 && wbNeedBusiuser==true && Arrays.asList(new Integer[]{1, 2, 5, 6, 7, 8}).contains(wiBillType)) {
				// Types 1, 5 and 7 use the handler message; types 2, 6 and 8 use the salesman
				// message.
				if (Arrays.asList(new Integer[]{1, 5, 7}).contains(wiBillType)) {
					ShowDialog.showMsgDlg(mContext, "经手人不能为空！");
				} else {
					ShowDialog.showMsgDlg(mContext, "业务员不能为空！");
				}
				result = true;
			}
		}
		
		//判断仓库
		if (!result) {
			// The warehouse check is skipped entirely when psAppName is "IMS".
			if (!PubVarDefine.psAppName.equals("IMS")) {
				if (!wbOrder || Arrays.asList(new Integer[]{1, 2}).contains(wiBillType)) {
					// The "0" default makes a missing DESTSTOID fail the same way as a zero id.
					if (getValue(drBill, "DESTSTOID", "0").toString().equals("0")) {
						ShowDialog.showMsgDlg(mContext, "仓库不能为空！");
						result = true;
					}
				}
			}
		}
		
		//判断机构
		if (!result) {
			// Only type 29 requires DESTGROUPID.
			if (wiBillType == 29) {
				if ((long)getValue(drBill, "DESTGROUPID", 0L) == 0) {
					ShowDialog.showMsgDlg(mContext, "请配机构不能为空！");
					result = true;
				}
			}
		}
		
		//判断代收货款金额
		if (!result) {
			if (Arrays.asList(new Integer[]{5, 6}).contains(wiBillType)) {
				// For types 5 and 6, a nonzero AGENTMONEY requires EXPRESSID.
				if ((double)getValue(drBill, "AGENTMONEY", 0D) != 0 && (long)getValue(drBill, "EXPRESSID", 0L) ==0) {
					ShowDialog.showMsgDlg(mContext, "代收代付金额不为0，请输入物流快递公司！");
					result = true;
				}
			}
		}
		
		//判断调拨方式
		if (!result) {
			// Types 15 and 32 require a MOVETYPE.
			if (Arrays.asList(new Integer[]{15, 32}).contains(wiBillType)) {
				if (getValue(drBill, "MOVETYPE", "").toString().equals("")) {
					ShowDialog.showMsgDlg(mContext, "调拨方式不能为空，请输入！");
					result = true;
				}
			}
		}
		
		//判断收款或付款账户
		if (!result) {
			// A nonzero PAYMONEY needs a PAYACCOUNT, whatever the bill type.
			if (getValue(drBill, "PAYACCOUNT", "").toString().equals("")) {
				if ((double)getValue(drBill, "PAYMONEY", 0D) != 0D) {
					ShowDialog.showMsgDlg(mContext, "收款或付款账户有误，请重新输入！");
					result = true;
				}
			}
		}
		
		//检查业务类型
		if (!result) {
			// Types 24, 25 and 36 require a BUSITYPEID.
			if (Arrays.asList(new Integer[]{24, 25, 36}).contains(wiBillType)) {
				if ((long)getValue(drBill, "BUSITYPEID", 0L) == 0L) {
					ShowDialog.showMsgDlg(mContext, "业务类型不能为空，请输入！");
					result = true;
				}
			}
		}
		
		//判断往来机构
		if (!result) {	
			// For type 2, a missing DESTGROUPID is filled from the current user id instead of
			// failing, so a passing check can still change drBill.
			if (wiBillType == 2) {
				if ((long)getValue(drBill, "DESTGROUPID", 0L) == 0) {					
					drBill.setField("DESTGROUPID", Long.valueOf(pAppDataAccess.fUseritem.getValue().getUserId().intValue()));					
				}
			}
		}		
		return result;
	}

    /*
     * Checks a bill's detail rows before saving, fills in derived row fields and writes the totals and
     * a summary into the bill header row. checkDetail walks dvDetail row by row and stops at the first
     * broken rule: it shows a message and returns true. Rows it has already passed may have been
     * changed by then. The header totals are written only after every row passes. Then come the fee
     * checks, setOughtMoney, and finally a fee-inclusive SUMMONEY for the bill types that carry fees.
     * In modify mode, each row is also handed to makeTmpDetail together with views over the old and
     * temporary detail tables.
     */
    /**
     * Works on the shared detail view, bill type and header row. Configuration flags and captions
     * steer which rules apply and how the messages read.
     */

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
                if (((Double) getValue(wdrBillItem, "NUM", 0.0)) > 0)
                    wdrBillItem.setField("INOUTTAG", 1);
                else if (((Double) getValue(wdrBillItem, "NUM", 0.0)) < 0)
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

    /*
     * Keeps the editing state of a bill whose header is drBill and whose lines are in dvDetail, for a
     * bill type held in wiBillType. Line edits are recorded as change rows in dtTmpDetail:
     * makeTmpDetail and updateTmpDetail compare a line with its original copy, then pass to
     * addTmpDetail, which adds, refreshes or cancels rows marked changed (0), added (1) or removed
     * (2). sumBillMoney totals the lines into the header, then calls setOughtMoney, which derives
     * OUGHTMONEY and shows it through showBillSum and setGoodsCount. SUMMONEY must be summed before
     * setOughtMoney reads it. checkMoney validates the header amounts and fills in a missing
     * department.
     */
    /**
     * getValue, getFormatValue, mContext and pAppDataAccess come from BillBaseActivity; getValue
     * returns the given default when a field has no value.
     */

	/**
	 * drRow is the edited line and dvOldDetail holds the original lines; matching is by ID. The
	 * filter replaces any filter already on dvOldDetail and stays in place after return.
	 */
	private void makeTmpDetail(DataTableView dvOldDetail, DataTableView dvTmpDetail, final DataRow drRow) {
		dvOldDetail.setFilter(new DataTableView.Filter() {
			public boolean evaluate(DataRow dr) {
				return dr.getField("ID").toString().equals(drRow.getField("ID").toString());
			}
		});
		if (dvOldDetail.getCount() > 0) {
			// Same goods as the original: a change is recorded only if one of the compared fields
			// differs.
			if (((Long) getValue(dvOldDetail.getRow(0), "GOODSID", 0L)).longValue() == ((Long) getValue(drRow, "GOODSID", 0L)).longValue()) {
				if (Arrays.asList(5, 25, 34).contains(wiBillType)) {
					// Doubles are compared with ==, so only exact equality counts as unchanged. If
					// all six fields match, nothing is recorded.
					if (getValue(dvOldDetail.getRow(0), "UNIT", "").toString().equals(getValue(drRow, "UNIT", "").toString())
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "UNITPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "COSTPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "COSTPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM2", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM2", 0d)).doubleValue()
							&& getValue(dvOldDetail.getRow(0), "BATCHNUM", "").toString().equals(getValue(drRow, "BATCHNUM", "").toString())) {
					} else {
						addTmpDetail(dvTmpDetail, drRow, 0);
					}
				} else {
					if (getValue(dvOldDetail.getRow(0), "UNIT", "").toString().equals(getValue(drRow, "UNIT", "").toString())
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "UNITPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "COSTPRICE", 0d)).doubleValue() == ((Double) getValue(drRow, "COSTPRICE", 0d)).doubleValue()
							&& ((Double) getValue(dvOldDetail.getRow(0), "NUM2", 0d)).doubleValue() == ((Double) getValue(drRow, "NUM2", 0d)).doubleValue()
							&& getValue(dvOldDetail.getRow(0), "BATCHNUM", "").toString().equals(getValue(drRow, "BATCHNUM", "").toString())) {
					} else {
						addTmpDetail(dvTmpDetail, drRow, 0);
					}
				}
			} else {
				// Goods were swapped on an existing line. Example: line ID 7 changed from goods
				// 100 to 200 gives a removed row for 100 and an added row for 200.
				addTmpDetail(dvTmpDetail, dvOldDetail.getRow(0), 2);
				addTmpDetail(dvTmpDetail, drRow, 1);
			}
		} else {
			// No original line has this ID, so it is a new line.
			addTmpDetail(dvTmpDetail, drRow, 1);
		}
	}

	/**
	 * Called when line detailid is deleted. An original line gets a removed record; a line with no
	 * original only has its change rows dropped, because there is nothing to remove.
	 */
	private void updateTmpDetail(DataTableView dvOldDetail, DataTableView dvTmpDetail,
			final long detailid) {
		dvOldDetail.setFilter(new DataTableView.Filter() {
			public boolean evaluate(DataRow dr) {
				return dr.getField("ID").toString().equals(String.valueOf(detailid));
			}
		});
		if (dvOldDetail.getCount() > 0) {
			addTmpDetail(dvTmpDetail, dvOldDetail.getRow(0), 2);
		} else {
			dvTmpDetail.setFilter(new DataTableView.Filter() {
						public boolean evaluate(DataRow dr) {
							return dr.getField("ID").toString()
									.equals(String.valueOf(detailid));
						}
					});
			// Walks from the last index down so that deleting a row cannot shift rows that are
			// still to be visited.
			for (int i = dvTmpDetail.getCount() - 1; i > -1; i--) {
				dvTmpDetail.getRow(i).delete();
			}
		}
	}

	/**
	 * Recomputes header totals from every visible line in dvDetail. A missing field counts as 0.
	 */
	private void sumBillMoney() {
		double dSumMoney = 0;
		double dOtherMoney = 0;
		double dOtherMoney2 = 0;
		double dOtherMoney3 = 0;
		double dCarryMoney = 0;
		for (int i = 0; i < dvDetail.getCount(); i++) {
			DataRow drRow = dvDetail.getRow(i);
			dSumMoney = dSumMoney
					+ ((double) getValue(drRow, "SUMMONEY", 0d));
			dOtherMoney = dOtherMoney
					+ ((double) getValue(drRow, "OTHERMONEY", 0d));
			dOtherMoney2 = dOtherMoney2
					+ ((double) getValue(drRow, "OTHERMONEY2", 0d));
			dOtherMoney3 = dOtherMoney3
					+ ((double) getValue(drRow, "OTHERMONEY3", 0d));
			dCarryMoney = dCarryMoney
					+ ((double) getValue(drRow, "CARRYMONEY", 0d));
		}

		drBill.setField("SUMMONEY", dSumMoney);
		// CARRYMONEY is copied only for type 5, or type 6 with wbCarryMoneyToDetail, and only when
		// arrExtraList holds "112".
		if ((wiBillType == 6 && wbCarryMoneyToDetail)
				|| wiBillType == 5) {
			if (PubVarDefine.arrExtraList.contains("112")) {
				drBill.setField("CARRYMONEY", dCarryMoney);
			}
		}
		// Reduces to type 5, type 25, or type 6 with wbSumOtherMoneyByDetail; otherwise the header
		// keeps its own other-money values.
		if (Arrays.asList(5, 6, 25).contains(wiBillType) && 
		((wiBillType == 6 && wbSumOtherMoneyByDetail) || Arrays.asList(
						5, 25).contains(wiBillType))) {
			drBill.setField("OTHERMONEY", dOtherMoney);
			drBill.setField("OTHERMONEY2", dOtherMoney2);
			drBill.setField("OTHERMONEY3", dOtherMoney3);
		}
		// setOughtMoney goes through showBillSum, which calls setGoodsCount again, so the labels
		// end up showing the new totals.
		setGoodsCount();
		setOughtMoney();
	}

	// state: 0 = changed row, 1 = added row, 2 = removed row
	private void addTmpDetail(DataTableView dvTmpDetail, final DataRow drRow, final int state) {
		dvTmpDetail.setFilter(new DataTableView.Filter() {
			public boolean evaluate(DataRow dr) {
				return dr.getField("ID").toString()
						.equals(drRow.getField("ID").toString())
						&& dr.getField("GOODSID").toString()
								.equals(drRow.getField("GOODSID").toString())
						&& dr.getField("STATE").toString().equals(
								String.valueOf(state));
			}
		});
		// Exactly one match: a changed record is refreshed with current values. An added or
		// removed record already exists, so nothing more is needed.
		if (dvTmpDetail.getCount() == 1) {
			DataRow drTmpRow;
			if (state == 0) {
				drTmpRow = dvTmpDetail.getRow(0);
				drTmpRow.setField("DESTSTOID", ((Long) getValue(drRow, "DESTSTOID", 0L)).longValue());
				drTmpRow.setField("INOUTTAG", ((Integer) getValue(drRow, "INOUTTAG", 0)).intValue());
				drTmpRow.setField("NUM", ((Double) getValue(drRow, "NUM", 0d)).doubleValue());
				drTmpRow.setField("NUM2", ((Double) getValue(drRow, "NUM2", 0d)).doubleValue());
				drTmpRow.setField("RATIO", ((Double) getValue(drRow, "RATIO", 1d)).doubleValue());
				drTmpRow.setField("BASENUM", ((Double) getValue(drRow, "BASENUM", 0d)).doubleValue());
				drTmpRow.setField("UNITPRICE", ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue());
				drTmpRow.setField("BATCHNUM", getValue(drRow, "BATCHNUM", "").toString());
			}
		} else {
			// Clears removal records for this GOODSID under any ID. Example: removing goods 100
			// and then adding it again leaves only the added row.
			if (state == 1) {
				dvTmpDetail.setFilter(new DataTableView.Filter() {
					public boolean evaluate(DataRow dr) {
						return dr.getField("GOODSID").toString()
								.equals(drRow.getField("GOODSID").toString())
								&& dr.getField("STATE").toString().equals("2");
					}
				});
				for (int i = dvTmpDetail.getCount() - 1; i > -1; i--) {
					dvTmpDetail.getRow(i).delete();
				}
			} else if (state == 2) {
				dvTmpDetail.setFilter(new DataTableView.Filter() {
					public boolean evaluate(DataRow dr) {
						return dr.getField("GOODSID").toString()
								.equals(drRow.getField("GOODSID").toString())
								&& dr.getField("STATE").toString().equals("1");
					}
				});
				// The goods was added in this session, so its removal is not recorded. The added
				// row itself is left in place.
				if (dvTmpDetail.getCount() > 0) {
					return;
				}
			}
			// Reached with no match or with more than one; it always appends a full copy of
			// drRow's values. RATIO defaults to 1, not 0.
			DataRow drTmpRow = dtTmpDetail.addNewRow();
			drTmpRow.setField("SESSIONID", wsSessionId);
			drTmpRow.setField("ID", ((Long) getValue(drRow, "ID", 0L)).longValue()); 
			drTmpRow.setField("BILLID", ((Long) getValue(drRow, "BILLID", 0L)).longValue()); 
			drTmpRow.setField("GOODSID", ((Long) getValue(drRow, "GOODSID", 0L)).longValue()); 
			drTmpRow.setField("DESTSTOID", ((Long) getValue(drRow, "DESTSTOID", 0L)).longValue()); 
			drTmpRow.setField("INOUTTAG", ((Integer) getValue(drRow, "INOUTTAG", 0)).intValue());
			drTmpRow.setField("NUM", ((Double) getValue(drRow, "NUM", 0d)).doubleValue());
			drTmpRow.setField("NUM2", ((Double) getValue(drRow, "NUM2", 0d)).doubleValue());
			drTmpRow.setField("RATIO", ((Double) getValue(drRow, "RATIO", 1d)).doubleValue());
			drTmpRow.setField("BASENUM", ((Double) getValue(drRow, "BASENUM", 0d)).doubleValue());
			drTmpRow.setField("UNITPRICE", ((Double) getValue(drRow, "UNITPRICE", 0d)).doubleValue());
			drTmpRow.setField("BATCHNUM", getValue(drRow, "BATCHNUM", "").toString());
			drTmpRow.setField("STATE", state);
		}
	}

	/**
	 * Reads the discount from the edit box, stores it, derives OUGHTMONEY and refreshes the
	 * labels.
	 */
	private void setOughtMoney() {
		// An empty box, or one starting with ".", counts as a zero discount.
		if (edtDerateMoney.getText().toString().equals("")
				|| edtDerateMoney.getText().toString().startsWith(".")) {
			drBill.setField("DERATEMONEY", Double.valueOf(0.0));
		} else {
			drBill.setField("DERATEMONEY", Double.valueOf(edtDerateMoney
					.getText().toString()));
		}
		Double dOughtMoney = ((double) getValue(drBill, "SUMMONEY", 0d))
				- ((double) getValue(drBill, "DERATEMONEY", 0d));
		drBill.setField("OUGHTMONEY", dOughtMoney);
		// Carriage is added when ISPAYCARRY is 2, or when it is 1 on a type 6 bill. Example:
		// SUMMONEY 100, discount 10, CARRYMONEY 5 and ISPAYCARRY 2 give 95.
		if ((wiBillType == 6 && ((short) getValue(drBill, "ISPAYCARRY", (short) 0)) == 
				(short) 1)
				|| ((short) getValue(drBill, "ISPAYCARRY", (short) 0)) == (short) 2) {
			drBill.setField("OUGHTMONEY", dOughtMoney
					+ ((double) getValue(drBill, "CARRYMONEY", 0d)));
		}
		// Subtracts from the amount set above, carriage included. In the example above, a fee
		// of 3 gives 92.
		if (!wsFieldFee.equals("") && wbFeeNoInPay) {
			drBill.setField("OUGHTMONEY",
					(double) getValue(drBill, "OUGHTMONEY", 0d)
							- ((double) getValue(drBill, wsFieldFee
									.toUpperCase(), 0d)));
		}
		showBillSum();
	}

	private void showBillSum() {
		setGoodsCount();
		String strMoneyName = "";
		// Types 2 and 6 show amount receivable, 1 and 5 amount payable, and 7 and 8 amount
		// refundable; any other type shows only the colon and the value.
		if (Arrays.asList(2, 6).contains(wiBillType)) {
			strMoneyName = "应收金额";
		} else if (Arrays.asList(1, 5).contains(wiBillType)) {
			strMoneyName = "应付金额";
		} else if (Arrays.asList(7, 8).contains(wiBillType)) {
			strMoneyName = "应退金额";
		}
		strMoneyName = strMoneyName
				+ "："
				+ getFormatValue(drBill, "OUGHTMONEY", Double.class, 0)
						.toString();
		tvOughtMoney.setText(strMoneyName);
	}

	private void setGoodsCount() {
		// Count is the number of visible rows in dvDetail.
		tvGoodsCount.setText("（共" + dvDetail.getCount() + "个）");
		tvSumMoney.setText("合计金额："
				+ getFormatValue(drBill, "SUMMONEY", Double.class, 0).toString());
	}

	/**
	 * Formats a header field with wsDispFormatMoney and returns it as a string; a null field is
	 * formatted as 0.
	 */
	private Object getFormatMoney(DataRow dr, final String fieldname) {
		Object obj = dr.getField(fieldname);
		if (obj == null) {
			obj = 0;
		}
		DecimalFormat decimalFormat = new DecimalFormat(wsDispFormatMoney);
		return decimalFormat.format(obj);
	}

	/**
	 * Unlike getFormatMoney, a null input returns the integer 0 without formatting.
	 */
	private Object getFormatMoney2(Object obj) {
		Object result;
		if (obj == null) {
			result = 0;
		} else {
			DecimalFormat decimalFormat = new DecimalFormat(wsDispFormatMoney);
			result = decimalFormat.format(obj);
		}
		return result;
	}

	/**
	 * Returns true after showing a message when a check fails; returns false when all pass.
	 * Amounts are rounded through the display pattern before comparing, so with a pattern such as
	 * 0.00, 10.004 equals 10.00.
	 */
	private boolean checkMoney() {
		String strMsg = "";
		// Types 1 to 4 only check the discount; types 1 and 2 also check that the deposit does not
		// exceed OUGHTMONEY.
		if (Arrays.asList(1, 2, 3, 4).contains(wiBillType)) {
			if (Double.valueOf(getFormatMoney(drBill, "DERATEMONEY").toString()) > 
					(Double.valueOf(getFormatMoney(drBill, "SUMMONEY").toString()))) {
				ShowDialog.showMsgDlg(mContext, "整单优惠金额不能大于合计金额！");
				return true;
			}
			if (Arrays.asList(1, 2).contains(wiBillType)) {
				if (Double.valueOf(getFormatMoney(drBill, "OUGHTMONEY").toString()) < 
						Double.valueOf(getFormatMoney(drBill, "PAYMONEY").toString())) {
					switch (wiBillType) {
					case 1:
						strMsg = "预付定金不能大于应付金额！";
						break;
					case 2:
						strMsg = "预收定金不能大于应收金额！";
						break;
					}
					ShowDialog.showMsgDlg(mContext, strMsg);
					return true;
				}
			}
		}

		// Types 5 to 8 also check payment against the amount left after the logistics agent's
		// share.
		if (Arrays.asList(5, 6, 7, 8).contains(wiBillType)) {
			if (Double.valueOf(getFormatMoney(drBill, "DERATEMONEY").toString()) > 
					Double.valueOf(getFormatMoney(drBill, "SUMMONEY").toString())) {
				ShowDialog.showMsgDlg(mContext, "整单优惠金额不能大于合计金额！");
				return true;
			}
			if (Arrays.asList(7, 8).contains(wiBillType)) {
				if ((double) getValue(drBill, "PAYMONEY", 0d) < 0d) {
					ShowDialog.showMsgDlg(mContext, "本次退款金额填写有误，不能小于0！");
					return true;
				}
			}


			// Example: OUGHTMONEY 100, AGENTMONEY 30 and PAYMONEY 80 fail, because 70 < 80. If
			// that check passes, AGENTMONEY above OUGHTMONEY fails next.
			double dTmp = (double) getValue(drBill, "OUGHTMONEY", 0d)
					- (double) getValue(drBill, "AGENTMONEY", 0d);
			if (Double.valueOf(getFormatMoney2(Double.valueOf(dTmp)).toString()) < 
					Double.valueOf(getFormatMoney(drBill, "PAYMONEY").toString())) {
				switch (wiBillType) {
				case 5:
					strMsg = "本次付款金额不能大于应付金额！";
					break;
				case 6:
					strMsg = "本次收款金额不能大于应收金额！";
					break;
				case 7:
					strMsg = "本次收款金额不能大于应收金额！";
					break;
				case 8:
					strMsg = "本次退款金额不能大于应退金额！";
					break;
				}
				// A nonzero agent amount gets a more specific message for types 5 and 6 only;
				// types 7 and 8 keep the generic one.
				if ((double) getValue(drBill, "AGENTMONEY", 0d) != 0.0d) {
					switch (wiBillType) {
					case 5:
						strMsg = "本次付款金额不能大于应付金额减去物流代付金额！";
						break;
					case 6:
						strMsg = "本次收款金额不能大于应收金额减去物流代收金额！";
						break;
					}
				}
				ShowDialog.showMsgDlg(mContext, strMsg);
				return true;
			} else if (Double.valueOf(getFormatMoney(drBill, "AGENTMONEY")
					.toString()) > Double.valueOf(getFormatMoney(drBill,
					"OUGHTMONEY").toString())) {
				switch (wiBillType) {
				case 5:
					strMsg = "物流代付金额不能大于应付金额！";
					break;
				case 6:
					strMsg = "物流代收金额不能大于应收金额！";
					break;
				case 7:
					strMsg = "物流代收金额不能大于应收金额！";
					break;
				case 8:
					strMsg = "物流代退金额不能大于应退金额！";
					break;
				}
				ShowDialog.showMsgDlg(mContext, strMsg);
				return true;
			} else {
				// When the agent and ought amounts differ only below display precision, AGENTMONEY
				// is set to the exact OUGHTMONEY value so the two match exactly.
				if ((double) getValue(drBill, "AGENTMONEY", 0d) != 
						(double) getValue(drBill,
						"OUGHTMONEY", 0d)
						&& Double.valueOf(
								getFormatMoney(drBill, "AGENTMONEY")
										.toString()).equals(
								Double.valueOf(getFormatMoney(drBill,
										"OUGHTMONEY").toString())))
					drBill.setField("AGENTMONEY", drBill.getField("OUGHTMONEY"));
			}
		}

		// A bill with no department takes the current user's department. The first row view bound
		// to DEPTNAME is then refreshed to show it.
		if ((long) getValue(drBill, "DEPTID", 0L) == 0) {
			drBill.setField("DEPTID", Long.valueOf(pAppDataAccess.fUseritem.getValue()
					.getDeptId().longValue()));
			drBill.setField("DEPTNAME", pAppDataAccess.fUseritem.getValue()
					.getDetpName());
			Iterator<RowItemView> iterator = wListRowItemView.iterator();
			while (iterator.hasNext()) {
				RowItemView rowitem = iterator.next();
				if (rowitem.getFieldName().equals("DEPTNAME")) {
					rowitem.setText((String) drBill
							.getField("DEPTNAME"));
					break;
				}
			}
		}
		return false;
	}

    /*
     * Saves a bill to a remote service and then asks the service to run an operation on it. The bill
     * is a header row plus detail, relation and optional payment tables. Control runs from saveData
     * through an optional zero-price confirmation and validation. It then goes to a modify check, a
     * key fetch for unsaved bills, or a state check. Key fetching writes the new ID into every child
     * table. applyChange uploads the tables, applyChange_BillRela links relation rows to detail IDs,
     * and applyBill runs the server operation and refreshes the header and buttons. Every async
     * callback moves to the UI thread before touching rows or views, and the callbacks advance the
     * shared mode flags and wiBillId.
     */

    // 保存操作
    private void saveData(int AOpType) {
        layBill.clearFocus();
        // The prompt path runs its own validation and dispatch once all prompts are confirmed, so
        // the else keeps that from running twice.
        if(wbHintUnitPrice0 && (wiBillType ==6 || wiBillType ==5)){
            chenkUnitPprice(0,AOpType);
        }
        else
        if (!checkData() && !checkDetail() && !checkMoney()) {
            if (wbModify) {
                chkModifyBill(6,wsSessionId);
            } else {
                // A negative header ID means the bill has no server key yet. Only a save (op 1) of
                // a new bill fetches one first; every other case goes to chkBillState.
                if ((AOpType == 1) && wbAdd && ((long)getValue(drBill, "ID", (long) 0) < 0)) {
                    getNewKeyId(AOpType);
                } else {
                    chkBillState(AOpType);
                }
            }
        }
    }

    private void chenkUnitPprice(final int i, final int AOptype)
    {
        // Scans detail rows from index i and stops at the first zero unit price to ask for
        // confirmation. Example: with four rows and zeros at 1 and 3, the first call stops at 1,
        // confirming resumes at 2 and stops at 3, confirming resumes at 4, and the loop ends so
        // validation runs.
        for(int position =i; position <dvDetail.getCount(); position++)
        {
            DataRow drRow = dvDetail.getRow(position);
            if(getValue(drRow,"UNITPRICE",0.0).equals(0.0)) {
                // Resume index for the confirmation. Only diaSure continues the save, so declining
                // ends it here.
                final int p = position + 1;
                ShowDialog.showSelDlg(mContext, "商品【" + drRow.getField("GOODSNAME") + "】单价为0是否继续？", new ShowDialog.DiaListener() {
                    @Override
                    public void diaSure() {
                        chenkUnitPprice(p,AOptype);
                    }
                });
                return;
            }
        }
        // Reached only after every zero-price row was confirmed; the dispatch is the same as in
        // saveData.
        if (!checkData() && !checkDetail() && !checkMoney()) {
            if (wbModify) {
                chkModifyBill(6, wsSessionId);
            } else {
                if ((AOptype == 1) && wbAdd && ((long) getValue(drBill, "ID", (long) 0) < 0)) {
                    getNewKeyId(AOptype);
                } else {
                    chkBillState(AOptype);
                }
            }
        }
    }

    // 应用变更
    private void applyChange(final int AOptype,final boolean rollBackData) {
        // Uploads the header, detail and relation tables, plus payment when present, in one async
        // batch. The success branch decides the next step from AOptype.
        try {
            DataTable[] data = null;
            if (dtBillPay != null)
                data = new DataTable[]{dtBill, dtDetail, dtBillRela, dtBillPay};
            else
                data = new DataTable[]{dtBill, dtDetail, dtBillRela};
            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(data, new UpdateRequestTask.Callback() {
                public void completed(UpdateRequestTask task, java.lang.Object userData) {
                    // Counts as success only if the task neither failed nor was cancelled;
                    // anything else goes to connectError.
                    if ((!task.isFailed()) && (!task.isCancelled())) {
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // rollBackData marks an upload of restored details after a failed
                                // modify. It reports that the modify failed and reloads the data
                                // without running a bill operation.
                                if(rollBackData) {
                                    ShowDialog.showMsgDlg(mContext, "反审修改失败，单据明细已回退到修改之前！");
                                    openData(false, false, null, null);
                                }
                                else
                                {
                                    // The first successful upload of a new bill takes its ID and
                                    // switches the screen from add mode to edit mode.
                                    if (wbAdd) {
                                        wiBillId = (long) getValue(drBill, "ID", (long) 0);
                                        wbAdd = false;
                                        wbEdt = true;
                                    }
                                    if (wiBillId == 0)
                                        wiBillId = (long) getValue(drBill, "ID", (long) 0);

                                    // Operation 6 calls lockBill(2, false) and then applies the
                                    // bill with the wait message shown.
                                    if (AOptype == 6) {
                                        lockBill(2, false);
                                        applyBill(AOptype, true);
                                    } else if (AOptype == 1) {
                                        // Relation rows need the new detail IDs, so they are
                                        // uploaded separately and that path ends in applyBill.
                                        // Operation types other than 1 and 6 stop after the
                                        // upload.
                                        if (dtBillRela.getRows().getCount() > 0)
                                            applyChange_BillRela(AOptype);
                                        else
                                            applyBill(AOptype, false);
                                    }
                                }
                            }
                        });
                    } else {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                }
            }).execute();
        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    // 应用关联变更
    private void applyChange_BillRela(final int AOptype) {
        // For each relation row, filters the detail view to rows with the same RELDETAILID and
        // copies the first match's ID into DETAILID. Example: a relation row with RELDETAILID 7
        // and a detail row with ID 42 and RELDETAILID 7 get DETAILID 42.
        for (int i = 0; i < dtBillRela.getRows().getCount(); i++) {
            final DataRow drRow = dtBillRela.getRows().getRow(i);
            dvDetail.setFilter(new DataTableView.Filter() {
                @Override
                public boolean evaluate(DataRow dr) {
                    return ((long) getValue(dr, "RELDETAILID", (long) 0) == (long) getValue(drRow, "RELDETAILID", (long) 0));
                }
            });
            try {
                // If no detail row matches, DETAILID keeps its old value.
                if (dvDetail.getCount() > 0)
                    drRow.setField("DETAILID", dvDetail.getRow(0).getField("ID"));
            } catch (Exception ex) {
                // On error the filter is dropped; the next iteration installs its own.
                dvDetail.setFilter(null);
            }
        }

        // Removes the last filter so later readers of dvDetail see all rows again.
        if (dvDetail.getFilter() != null)
            dvDetail.setFilter(null);

        try {
            // Only the relation table is uploaded here, after the detail IDs were patched in.
            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtBillRela, new UpdateRequestTask.Callback() {
                public void completed(UpdateRequestTask task, java.lang.Object userData) {
                    if ((!task.isFailed()) && (!task.isCancelled())) {
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                applyBill(AOptype, false);
                            }
                        });
                    } else {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                }
            }).execute();
        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    /**
     * Uploads header and detail, then stamps the header ID into every payment row's BILLID and
     * uploads payments through applyChange_pay.
     */
    private void applyChange2(final int AOptype) {
        try {
            DataTable[] dataTables = new DataTable[]{dtBill, dtDetail};

            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dataTables, new UpdateRequestTask.Callback() {
                public void completed(final UpdateRequestTask task, java.lang.Object userData) {
                    BillItemActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Here the status check runs inside the UI runnable, and a failure
                            // only closes the wait dialog and shows a toast instead of calling
                            // connectError.
                            if ((!task.isFailed()) && (!task.isCancelled())) {
                                for (int i = 0; i < dtBillPay.getRows().getCount(); i++) {
                                    DataRow drRow = dtBillPay.getRows().getRow(i);
                                    drRow.setField("BILLID", getValue(drBill, "ID", (long) 0));
                                }
                                applyChange_pay(AOptype);
                            } else {
                                mWaitDialog.dlgDimss();
                                Toast.makeText(mContext, "保存失败，请检查后重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }).execute();

        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    /**
     * Uploads payment rows alone, then takes the same add-to-edit and wiBillId steps as
     * applyChange, but skips relation rows.
     */
    private void applyChange_pay(final int AOptype) {
        try {
            DataTable[] dt = new DataTable[]{dtBillPay};
            pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dt, new UpdateRequestTask.Callback() {
                public void completed(UpdateRequestTask task, java.lang.Object userData) {
                    if ((!task.isFailed()) && (!task.isCancelled())) {
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (wbAdd) {
                                    wiBillId = (long) getValue(drBill, "ID", (long) 0);
                                    wbAdd = false;
                                    wbEdt = true;
                                }
                                if (wiBillId == 0)
                                    wiBillId = (long) getValue(drBill, "ID", (long) 0);

                                if (AOptype == 6) {
                                    lockBill(2, false);
                                    applyBill(AOptype, true);
                                } else if (AOptype == 1) {
                                    applyBill(AOptype, false);
                                }
                            }
                        });
                    } else {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                    }
                }
            }).execute();
        } catch (Exception e) {
            ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
        }
    }

    // 应用单据变更
    private void applyBill(final int AOptype, boolean AShowOperMsg) {
        // sOper is the label for the wait and result messages; operation types without a case keep
        // the generic label.
        String sOper = "操作";
        switch (AOptype) {
            case 1:
                sOper = "保存";
                break;
            case 2:
                sOper = "审核";
                break;
            case 3:
                sOper = "红冲";
                break;
            case 4:
                sOper = "删除";
                break;
            case 6:
                sOper = "保存";
                break;
        }

        // Under IMS, bill types 6 and 8 send a save (op 1) to checkAndAudit(2) and return without
        // a server call, and their audit is labelled as a save.
        if (PubVarDefine.psAppName.equals("IMS")) {
            if ((wiBillType == 6) || (wiBillType == 8)) {
                if (AOptype == 1) {
                    checkAndAudit(2);
                    return;
                } else if (AOptype == 2) {
                    sOper = "保存";
                }
            }
        }
        final String strOper = sOper;
        // The wait dialog is shown only when requested and not during a modify.
        if (AShowOperMsg && (!wbModify))
            mWaitDialog.waitDlg2("正在" + sOper + "...");

        String sSessionId = "";
        if(AOptype == 6)
            sSessionId = wsSessionId;


        int iBatch = 0;
        int iSequence = 0;
        // Batch and sequence arguments are 1 only for app versions ZY and YT, and 0 otherwise.
        if (PubVarDefine.psAppVerName.equals("ZY") || PubVarDefine.psAppVerName.equals("YT")) {
            iBatch = 1;
            iSequence = 1;
        }
        pAppDataAccess.GetBDService().beginApplyBill(wiBillId, wiBillType, pAppDataAccess.fUseritem.getValue().getUserId(), AOptype, "", "", iBatch, iSequence, "",sSessionId, true, new AsyncRequest.IAsyncRequestCallback() {
            public void completed(AsyncRequest arg) {
                ReferenceType<Integer> iResult = new ReferenceType<Integer>();
                ReferenceType<String> strMessage = new ReferenceType<String>();
                ReferenceType<String> strBillNo = new ReferenceType<String>();
                ReferenceType<Integer> iBillState = new ReferenceType<Integer>();
                ReferenceType<Integer> iPhaseNum = new ReferenceType<Integer>();
                ReferenceType<String> strPhaseName = new ReferenceType<String>();
                ReferenceType<String> strClientId = new ReferenceType<String>();
                ReferenceType<Integer> iNewMsg = new ReferenceType<Integer>();
                // endApplyBill fills the ReferenceType holders with the server's result, message,
                // bill number, state and phase.
                final boolean bSuccess = pAppDataAccess.GetBDService().endApplyBill(iResult, strMessage, strBillNo, iBillState, iPhaseNum, strPhaseName, strClientId, iNewMsg, arg);

                // The out values are read on the callback thread and captured as finals for the UI
                // runnable.
                final String sBillNo = strBillNo.getValue().toString();
                final String sMessage = strMessage.getValue().toString();
                final ReferenceType<Integer> fiBillState = iBillState;
                final ReferenceType<Integer> fiPhaseNum = iPhaseNum;
                final ReferenceType<String> fstrPhaseName = strPhaseName;
                final int wiOptype = AOptype;


                BillItemActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bSuccess == true) {
                            wbSaved = true;

                            // Save, audit and red reversal copy the server's state and phase into
                            // the header. The finally block accepts the changes so the header is
                            // not left marked as modified even if a setField throws.
                            if ((wiOptype == 1) || (wiOptype == 2) || (wiOptype == 3)) { // 保存,审核,红冲；更新单据状态

                                try {
                                    drBill.setField("STATE", fiBillState.getValue());
                                    // STATE2 mirrors STATE only for IMS bill types 6 and 8 on red
                                    // reversal (op 3).
                                    if (PubVarDefine.psAppName.equals("IMS") && ((wiBillType == 6) || (wiBillType == 8)) && (wiOptype == 3)) {
                                        drBill.setField("STATE2", fiBillState.getValue());
                                    }

                                    drBill.setField("PHASENUM", Long.valueOf(fiPhaseNum.getValue().intValue()));
                                    drBill.setField("PHASENAME", fstrPhaseName.getValue().toString());

                                    // The bill number is replaced only when the server returned a
                                    // non-empty number that differs from the current one.
                                    if (!sBillNo.equals("") && !getValue(drBill, "BILLNO", "").equals(sBillNo)) {
                                        drBill.setField("BILLNO", sBillNo);
                                        tvBillNo.setText(sBillNo);
                                    }
                                } finally {
                                    dtBill.acceptChanges();
                                }
                            }
                            // Operations 1, 4 and 6 pick a screen state here; audit and red
                            // reversal pass their operation type straight to setState.
                            if ((wiOptype != 2) && (wiOptype != 3)) {
                                if (wiOptype == 1) { // 保存
                                    setState(1);
                                } else if (wiOptype == 4) { // 删除
                                    // After a delete the screen starts a fresh bill.
                                    newBill(false, false);
                                    setState(1);
                                } else if (wiOptype == 6) { // 修改
                                    try {
                                        // For operation 6 the message carries the modification
                                        // time. An empty or unparsable message leaves MODIFYDATE
                                        // unchanged.
                                        if (!sMessage.trim().equals("")) {
                                            drBill.setField("MODIFYDATE", mTimeFormat2.parse(sMessage));
                                            dtBill.acceptChanges();
                                        }
                                    } catch (Exception ex) {
                                    }
                                    setState(2);
                                }
                            } else { // 审核,红冲
                                setState(wiOptype);
                                if (wiBillType == 12) {
                                    refreshDetail();
                                }
                            }
                            if (wiOptype == 2) {
                                wbView = true;
                                wbEdt = false;
                                wbAdd = false;
                            }
                            // For IMS types 6 and 8 the button becomes a modify button with tag
                            // 200 after any success; otherwise only operation 6 resets it to audit
                            // with tag 0.
                            if (PubVarDefine.psAppName.equals("IMS") && ((wiBillType == 6) || (wiBillType == 8))) {
                                btnAudit.setText("修改单据");
                                btnAudit.setTag(200);
                            } else if (wiOptype == 6) {
                                btnAudit.setTag(0);
                                btnAudit.setText("审核单据");
                            }

                            Toast.makeText(mContext, strOper + "成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            // A failed modify with rows in dtTmpDetail restores the details
                            // instead of showing the failure message.
                            if(wbModify && dtTmpDetail.getRows().getCount()>0)//修改单据保存失败 还原明细
                                reBackDetailOnSaveError();
                            else
                            {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext, strOper + "失败！" + System.getProperty("line.separator") + sMessage);
                            }
                        }
                        // The modify mode ends after every completed reply, whether it succeeded
                        // or not.
                        if(wbModify)
                            wbModify = false;

                        mWaitDialog.dlgDimss();
                    }
                });
            }

            // A transport failure only closes the dialog and reports the failure; no flags or rows
            // change.
            public void failed(AsyncRequest arg, final java.lang.Exception ex) {
                BillItemActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mWaitDialog.dlgDimss();
                        ShowDialog.showMsgDlg(mContext, strOper + "失败，请重试！");
                    }
                });

            }
        });
    }
    private void reBackDetailOnSaveError()
    {
        // 还原修改之前的明细
        dtDetail.clear();
        layBill.clearFocus();
        // dtDetail is replaced by the table returned from dtOldDetail.copy(). The rollback upload
        // then runs, and its rollBackData branch reports the failure and reopens the data.
        dtDetail =dtOldDetail.copy();
        saveData(1);
        applyChange(6,true);
    }

    /**
     * Writes the new key into the header ID and into BILLID of every detail, relation and, if
     * loaded, payment row, so all tables reference the same bill. Returns false if any write
     * throws.
     */
    private boolean UpdateKeyId(long ALngId) {
        boolean bResult = false;
        DataRow drRow;
        try {
            drBill.setField("ID", ALngId);
            for (int i = 0; i < dtDetail.getRows().getCount(); i++) {
                drRow = dtDetail.getRows().getRow(i);
                drRow.setField("BILLID", ALngId);
            }
            for (int i = 0; i < dtBillRela.getRows().getCount(); i++) {
                drRow = dtBillRela.getRows().getRow(i);
                drRow.setField("BILLID", ALngId);
            }
            if (dtBillPay != null) {
                for (int i = 0; i < dtBillPay.getRows().getCount(); i++) {
                    drRow = dtBillPay.getRows().getRow(i);
                    drRow.setField("BILLID", ALngId);
                }
            }
            bResult = true;
        } catch (Exception ex) {
        }
        return bResult;
    }

    // 获取单据主键
    private void getNewKeyId(final int AOpType) {
        // The wait dialog stays open until applyBill or an error path closes it.
        mWaitDialog.waitDlg2("正在保存，请稍候...");
        // Asks the service for a new key for the table named by wsTabName.
        pAppDataAccess.GetBDService().beginGetKeyId(wsTabName, true, new AsyncRequest.IAsyncRequestCallback() {
            public void completed(AsyncRequest arg) {
                final ReferenceType<Long> iKeyId = new ReferenceType<Long>();
                final boolean bSuccess = pAppDataAccess.GetBDService().endGetKeyId(iKeyId, arg);
                // The rows, dialogs and messages are touched on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (bSuccess) {
                            // The key is stored in wiBillId before the rows are rewritten, and
                            // applyChange runs only if every row accepted it.
                            wiBillId = iKeyId.getValue();
                            if (UpdateKeyId(wiBillId))
                                applyChange(AOpType, false);
                            else {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext, "保存失败，请重试！");
                            }
                        } else {
                            mWaitDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext, "保存失败，请重试！");
                        }
                    }
                });
            }

            @Override
            public void failed(AsyncRequest arg0, Exception arg1) {
                // A transport failure in the key request is reported through connectError.
                connectError("操作失败，请检查后重试！");
            }

        });
    }

    /*
     * Runs the view, modify, delete and state-check steps for one bill held in drBill with its detail
     * rows in dtDetail, and talks to the server through pAppDataAccess's async services. Modifying is
     * a chain of calls: modifyBill checks rights locally, chkModifyBill asks the server,
     * lockBill(1,false) locks the record, getModifyDate(false) compares the modification time, and
     * openTmpDetail loads a session-scoped copy of the details and sets wbModify. While wbModify is
     * set, saving goes through chkModifyBill into applyTmpBllDetail, and cancelling goes through
     * lockBill(2,true), which drops the session and reloads. wsSessionId, wbModify and dtTmpDetail are
     * shared by these steps. Async callbacks post every dialog and toast with runOnUiThread.
     */
    /**
     * Screen for a single bill that switches between add, view and modify modes through the wb* flags
     * and button tags, and reports its results through wait dialogs, message dialogs and toasts.
     */

    /**
     * Asks the entry service to lock or unlock the current bill by its ID (0L when the field is
     * empty), the upper-cased table name, and the session, id and name of the user; optype also
     * decides what runs after a successful reply.
     */
    private void lockBill(final int optype,final boolean cancelModify) {
        pAppDataAccess.GetEntryService().beginLockRec(pAppDataAccess.fUseritem.getValue().getSessionId(),
                wsTabName.toUpperCase(),
                (Long)getValue(drBill,"ID",0L),
                0L,
                Long.valueOf(pAppDataAccess.fUseritem.getValue().getUserId().toString()),
                pAppDataAccess.fUseritem.getValue().getUserName(),
                optype, true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<String> strMessage = new ReferenceType<String>();
                        // endLockRec fills strMessage and returns whether the server accepted the
                        // request.
                        boolean bSuccess = pAppDataAccess.GetEntryService().endLockRec(strMessage,request);
                        strMessage.getValue().toString();

                        if (bSuccess)
                        {
                            // On success, optype 1 goes on to the modification-time check, and
                            // optype 2 with cancelModify undoes the modify session; every other
                            // combination, such as newBill's lockBill(2,false), does nothing more
                            // and leaves the wait dialog as it is.
                            if (optype == 1)
                            {
                                getModifyDate(false);
                            }
                            else if ((optype == 2) && cancelModify)
                            {
                                // The server is only asked to drop temporary rows when a modify
                                // session was actually opened.
                                if (!wsSessionId.equals(""))
                                {
                                    getModifyDate(true);
                                }
                                // Drops the temporary rows on the client before openData(true,...)
                                // reloads the bill.
                                dtTmpDetail.clear();
                                openData(true,false,null,null);
                            }
                        }
                        else {
                            // A rejected lock closes the wait dialog and shows a message, so the
                            // bill stays in its current mode.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowDialog.showMsgDlg(mContext, "操作失败，请重试！");
                                    mWaitDialog.dlgDimss();
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext,"锁定单据失败，请重试！");
                            }
                        });

                    }
                });
    }

    /*
      检查单据修改时间，取消修改时按会话ID处理
     */
    private void getModifyDate(final boolean cancelChange ) {

        // Builds the two values sent to the server: when cancelling, the type is -100 and the
        // string is wsSessionId; otherwise the type is the bill's type and the string is
        // MODIFYDATE formatted with mTimeFormat2, or empty when the field is null.
        String strModifyDate = "";
        int iBilltype = 0;

        if (cancelChange) {
            iBilltype = -100;
            strModifyDate = wsSessionId;
        } else {
            iBilltype = wiBillType;
            if (drBill.getField("MODIFYDATE") != null) {
                strModifyDate = mTimeFormat2.format(drBill.getField("MODIFYDATE"));
            }
        }

        pAppDataAccess.GetBDService().beginChkModifyDate((Long)getValue(drBill,"ID",0L),
                iBilltype,
                wsTabName,
                strModifyDate,
                true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<String> strMessage = new ReferenceType<>();
                        boolean bSuccess = pAppDataAccess.GetBDService().endChkModifyDate(strMessage,request);

                        // When cancelling, the reply is ignored and nothing more runs. Otherwise a
                        // false result means the check failed, so the bill is reloaded and the
                        // user is told to repeat the action; a true result opens the temporary
                        // details.
                        if (!cancelChange) {
                            if (!bSuccess) {
                                // wiBillId is reset from the row's ID before openData reloads the
                                // bill.
                                wiBillId = Long.valueOf(drBill.getField("ID").toString());
                                openData(false,false,null,null);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,"单据已由其他人员修改，数据已重新获取，请重新进行本操作！",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                openTmpDetail();
                            }
                        }
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWaitDialog.dlgDimss();
                                ShowDialog.showMsgDlg(mContext,"操作失败，请重试！");
                            }
                        });
                    }
                });
    }

    /**
     * Starts a modify session. It copies dtDetail to dtOldDetail, creates a fresh UUID as
     * wsSessionId, then asynchronously fills dtTmpDetail with the rows where SESSIONID equals that
     * id.
     */
    private void openTmpDetail() {
        dtOldDetail = dtDetail.copy();
        wsSessionId = UUID.randomUUID().toString();
        WhereExpression dw = new BinaryExpression(new FieldExpression("SESSIONID"),new ConstantExpression(wsSessionId, DataType.String),BinaryOperator.Equal);
        FillRequestTask ft = pAppDataAccess.GetDataAdapter_FD().fillAsync(dtTmpDetail, dw, new FillRequestTask.Callback() {
            @Override
            public void completed(FillRequestTask fillRequestTask, Object o) {
                // On a failed or cancelled fill, only connectError runs, so wbModify and wbView
                // keep their old values.
                if (fillRequestTask.isFailed() || fillRequestTask.isCancelled()) {
                    connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags change on the UI thread, and only after the fill succeeds,
                            // so modify mode never starts without the temporary table being
                            // loaded.
                            wbModify = true;
                            wbView = false;
                            setModifyState();
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "单据已处于可编辑状态，请修改后及时保存！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // The fill task is only created above; nothing is sent until execute runs.
        ft.execute();
    }

    /**
     * Resets the screen to add mode. When copyBill is true, copies of the header and detail tables
     * are taken before the reset and handed to openData, so the new bill can start from the
     * current one.
     */
    private void newBill(final boolean copyBill,boolean showWaitMsg) {
        if (wbModify) {
            // The unlock request is sent without waiting for it; its success callback does nothing
            // more, because cancelModify is false.
            lockBill(2,false);
        }
        // dtTmpDetail may not have been assigned yet, so it is only cleared when it exists.
        if (dtTmpDetail != null) {
            dtTmpDetail.clear();
        }
        DataTable tmpBill = null;
        DataTable tmpDetail = null;
        if (copyBill) {
            tmpBill = dtBill.copy();
            tmpDetail = dtDetail.copy();
        }
        dtBillPay = null;
        wiBillId = 0;
        wbAdd = true;
        wbEdt = false;
        wbView = false;
        wbModify = false;
        // delIms passes false here because its own wait dialog is already showing.
        if (showWaitMsg) {
            mWaitDialog.waitDlg("");
        }
        openData(false,copyBill,tmpBill,tmpDetail);
    }

    /**
     * Deletes the current bill on the server using its ID, its type, the user id and the table
     * name. Only a result of 1 counts as success: the screen then moves to a fresh bill through
     * newBill(false,false), wbSaved is set and a toast confirms. Any other result closes the
     * dialog and shows the server's message.
     */
    private void delIms() {
        mWaitDialog.waitDlg2("正在删除，请稍候...");
        pAppDataAccess.GetBDService().beginDel_bill2((Long)getValue(drBill,"ID",0L),wiBillType,
                pAppDataAccess.fUseritem.getValue().getUserId().longValue(),wsTabName, true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<Integer> iResult = new ReferenceType<>();
                        ReferenceType<String> strMessage = new ReferenceType<>();
                        pAppDataAccess.GetBDService().endDel_bill2(iResult,strMessage,request);

                        final int iReturn = iResult.getValue();
                        final String strMsg = strMessage.getValue().toString();

                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iReturn != 1) {
                                    mWaitDialog.dlgDimss();
                                    ShowDialog.showMsgDlg(mContext,strMsg);
                                } else {
                                    newBill(false,false);
                                    wbSaved = true;
                                    Toast.makeText(mContext,"单据删除成功！",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        connectError("操作失败，请检查后重试！");
                    }
                });
    }

    /**
     * Asks the server whether the bill's state allows AOpType. AOpType 1, 3 and 4 each show their
     * own wait message, and other values show none here. A result of 1 passes AOpType 1 to
     * applyChange and any other value to applyBill; for example, 3 shows the red-reversal wait
     * message and then calls applyBill(3,false).
     */
    private void chkBillState(final int AOpType){

        if (AOpType == 1) {
            mWaitDialog.waitDlg2("正在保存，请稍候...");
        } else if (AOpType == 3) {
            mWaitDialog.waitDlg2("正在红冲，请稍候...");
        } else if (AOpType == 4) {
            mWaitDialog.waitDlg2("正在删除，请稍候...");
        }
        pAppDataAccess.GetBDService().beginChkBillState(wiBillType,
                (Long)getValue(drBill,"ID",0L),
                AOpType,
                wsTabName,
                true, new AsyncRequest.IAsyncRequestCallback() {
            @Override
            public void completed(AsyncRequest request) {
                ReferenceType<Integer> iResult = new ReferenceType<>();
                ReferenceType<String> strMessage = new ReferenceType<>();
                pAppDataAccess.GetBDService().endChkBillState(iResult,strMessage,request);

                final int iReturn = iResult.getValue();
                final String strMsg = strMessage.getValue().toString();
                BillItemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (iReturn != 1) {
                            mWaitDialog.dlgDimss();
                            ShowDialog.showMsgDlg(mContext,strMsg);
                            // After a refusal the bill is reloaded, so the screen shows what the
                            // server now holds.
                            openData(false,false,null,null);
                        } else {
                            if (AOpType == 1) {
                                applyChange(AOpType,false);
                            } else {
                                applyBill( AOpType,false);
                            }
                        }
                    }
                });
            }

            @Override
            public void failed(AsyncRequest request, Exception error) {
                connectError("操作失败，请检查后重试！");
            }
        });
    }

    /**
     * Click handler for the save button; it always passes 1 to saveData.
     */
    public void saveBill(View v) {
        saveData(1);
    }

    /**
     * Returns an empty string when the user may modify the bill, and otherwise the message to
     * show. A bill with ID 0 or CREATEUSERID 0 is always allowed. For other bills, BILLTYPE
     * selects a privilege id: 1→201, 2→210 or 202, 29→229, 30→230, and 200 for any other type. The
     * ADMIN role and the bill's own creator skip the privilege check.
     */
    private String chkModifyBillRight() {
        String strResult = "";
        if (getValue(drBill,"ID",0L).equals(0L)) {
            return "";
        } else if (getValue(drBill,"CREATEUSERID",0L).equals(0L)) {
            return "";
        } else {
            int iPriDataId = 200;
            int iBilltype = Integer.valueOf(drBill.getField("BILLTYPE").toString());
            switch (iBilltype) {
                case 1:
                    iPriDataId = 201;
                    break;
                case 2:
                    if (getValue(drBill,"SOURCETAG",0).equals("5")) {
                        iPriDataId = 210;
                    } else {
                        iPriDataId = 202;
                    }
                    break;
                case 29:
                    iPriDataId = 229;
                    break;
                case 30:
                    iPriDataId = 230;
                    break;
              }
            if (!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
                if (!drBill.getField("CREATEUSERID").toString().equals(pAppDataAccess.fUseritem.getValue().getUserId().toString())) {
                    final int id = iPriDataId;
                    // Example: a non-admin user opens a type-29 bill that someone else created;
                    // the view keeps the rows of fdtUserPriData whose OTHERID is "229", and if
                    // none match, the generic refusal is returned.
                    DataTableView dvDataTable = new DataTableView(pAppDataAccess.fdtUserPriData);
                    dvDataTable.setFilter(new DataTableView.Filter() {
                        @Override
                        public boolean evaluate(DataRow dataRow) {
                            if (dataRow.getField("OTHERID").toString().equals(String.valueOf(id))) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    if (dvDataTable.getCount() > 0) {
                        // Only the first matching row is read; an ISEDT of "1" allows the change,
                        // and any other value refuses it with a message chosen by group, then
                        // department, then creator.
                        if (!dvDataTable.getRow(0).getField("ISEDT").toString().equals("1")) {
                            // 判断机构部门
                            if (!drBill.getField("GROUPID").toString().equals(String.valueOf(pAppDataAccess.fUseritem.getValue().getGroupId()))) {
                                strResult = "当前单据属于其他机构，您没有权限修改！";
                            } else if (!drBill.getField("DEPTID").toString().equals(String.valueOf((pAppDataAccess.fUseritem.getValue().getDeptId())))) {
                                strResult = "当前单据属于其他部门，您没有权限修改！";
                            } else {
                                int iEdtId = Integer.valueOf(drBill.getField("CREATEUSERID").toString());
                                if (iEdtId > 0) {
                                    strResult = "当前单据由其他人员创建，您没有权限修改！";
                                } else {
                                    strResult = "您没有权限修改当前单据！";
                                }

                            }
                        }
                    } else {
                        strResult = "您没有权限修改当前单据！";
                    }

                }
            }
        }
        return strResult;
    }

    /**
     * Server-side check before modifying or saving; the wait text depends on wbModify. A result of
     * 1 while wbModify is set saves the temporary details, a result of 1 otherwise starts the lock
     * chain with lockBill(1,false), and any other result shows the server's message. modifyBill
     * calls it as (6,"").
     */
    private void chkModifyBill(final int AOpType,String ASessionId) {

        if (wbModify) {
            mWaitDialog.waitDlg2("正在保存，请稍候...");
        } else {
            mWaitDialog.waitDlg2("正在检查单据，请稍候...");
        }
        pAppDataAccess.GetBDService().beginChkModifyBill(wiBillType,
                (Long)getValue(drBill,"ID",0L),
                AOpType,
                ASessionId,
                wsTabName,
                true, new AsyncRequest.IAsyncRequestCallback() {
                    @Override
                    public void completed(AsyncRequest request) {
                        ReferenceType<Integer> iResult = new ReferenceType<>();
                        ReferenceType<String> strMessage = new ReferenceType<>();
                        pAppDataAccess.GetBDService().endChkModifyBill(iResult,strMessage,request);
                        final int iReturn = iResult.getValue();
                        final String strMsg = strMessage.getValue().toString();
                        BillItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iReturn != 1) {
                                    mWaitDialog.dlgDimss();
                                    ShowDialog.showMsgDlg(mContext,strMsg);
                                } else if (wbModify){
                                    applyTmpBllDetail();
                                } else {
                                    lockBill(1,false);
                                }
                            }
                        });
                    }

                    @Override
                    public void failed(AsyncRequest request, Exception error) {
                        connectError("操作失败，请检查后重试！");
                    }
                });
    }

    /**
     * Sends the pending changes of dtTmpDetail through the FD adapter. On success it continues
     * with checkAndAudit(6); on failure or cancellation it closes the wait dialog and shows a
     * toast. Both outcomes run on the UI thread.
     */
    private void applyTmpBllDetail() {
        UpdateRequestTask task = pAppDataAccess.GetDataAdapter_FD().applyChangesAsync(dtTmpDetail, new UpdateRequestTask.Callback() {
            @Override
            public void completed(final UpdateRequestTask updateRequestTask, Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (updateRequestTask.isFailed() || updateRequestTask.isCancelled()) {
                            mWaitDialog.dlgDimss();
                            Toast.makeText(mContext, "保存失败，请检查后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            checkAndAudit(6);
                        }
                    }
                });
            }
        });
        task.execute();
    }

    public DataTable getDtBillPay() {
        return dtBillPay;
    }

    public int getBillType() {
        return wiBillType;
    }

    /**
     * Stores the payment table, writes amt into PAYMONEY, and refreshes the first row view bound
     * to PAYMONEY; for example, amt 120.5 sets the field to 120.5 and the view shows
     * setFormatValue("PAYMONEY",120.5).
     */
    public void setDtBillPay(DataTable dt,double amt) {
        dtBillPay = dt;
        drBill.setField("PAYMONEY",amt);
        for (RowItemView rowitem : wListRowItemView) {
            if (rowitem.getFieldName().equals("PAYMONEY")) {
                rowitem.setText(""+setFormatValue("PAYMONEY",amt));
                break;
            }
        }
    }

    /**
     * Passes 0L as the default, so a bill with an empty ID field gives 0.
     */
    public long getBillId() {
        return (Long)getValue(drBill,"ID",0L);
    }

    public long getClientId() {
        return (Long)getValue(drBill,"CLIENTID",0L);
    }

    public long getExpressId() {
        return (Long)getValue(drBill,"EXPRESSID",0L);
    }
    /**
     * A null expreassname clears the carrier fields, sets EXPRESSID to 0 and sets ISPAYCARRY back
     * to wiDefPayCarryType; any other value writes all six fields. Both branches call
     * initBillValue, but only the second one enables saving.
     */
    public void setCarry(String expressNo,double agentmoney,double carrymoney,short type,String expreassname,long expressID) {
        if (expreassname == null) {
            drBill.setField("EXPRESSNO",null);
            drBill.setField("AGENTMONEY",null);
            drBill.setField("CARRYMONEY",null);
            drBill.setField("ISPAYCARRY",(short) wiDefPayCarryType);
            drBill.setField("EXPRESSNAME",null);
            drBill.setField("EXPRESSID",0L);
            initBillValue(drBill);
        } else {
            drBill.setField("EXPRESSNO", expressNo);
            drBill.setField("AGENTMONEY", agentmoney);
            drBill.setField("CARRYMONEY", carrymoney);
            drBill.setField("ISPAYCARRY",type);
            drBill.setField("EXPRESSNAME", expreassname);
            drBill.setField("EXPRESSID", expressID);
            initBillValue(drBill);
            setSaveEnable(true);
        }
    }

    /**
     * Dispatches on btnAudit's tag: "100" cancels modify with lockBill(2,true), "200" starts
     * modify, and anything else asks for confirmation and then audits, with bill type 18 going
     * through checkNoAuditBill and all other types through checkAndAudit(2). The catch only covers
     * exceptions thrown while dispatching, not ones thrown later in callbacks or in the dialog
     * listener.
     */
    public void auditBill(View v) {

        DataTableView dtDetailView = new DataTableView(dtDetail);
        try {
            if (btnAudit.getTag() != null && btnAudit.getTag().toString().equals("100")) {
                mWaitDialog.waitDlg2("正在取消修改，请稍候...");
                lockBill(2,true);
            } else if (btnAudit.getTag() != null && btnAudit.getTag().toString().equals("200")) {  // 修改单据
                modifyBill();
            } else {
                ShowDialog.showSelDlg(mContext, "确定审核当前单据吗？",new ShowDialog.DiaListener(){
                    @Override
                    public void diaSure() {
                        if (wiBillType == 18) {
                            checkNoAuditBill();
                        } else {
                            checkAndAudit(2);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(mContext,"审核异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing while already in modify mode. When chkModifyBillRight returns a message, that
     * message is shown. Otherwise modify starts with chkModifyBill(6,""), except for an IMS bill
     * of type 6 or 8 where chkModifyIms() returns true; chkModifyIms runs only in that case. For
     * example, an IMS bill of type 6 with chkModifyIms() false still proceeds.
     */
    private void modifyBill() {
        if (!wbModify) {
            String strMsg = chkModifyBillRight();
             if (!strMsg.equals("")) {
                ShowDialog.showMsgDlg(mContext,strMsg);
             } else if (!PubVarDefine.psAppName.equals("IMS") || (wiBillType != 6 && wiBillType != 8) || !chkModifyIms()){
                 chkModifyBill(6,"");
             }
        }
    }

    private boolean chkModifyIms() {
        boolean bResult=false;
        Integer ThisState1= (Integer) getValue(drBill,"STATE",1);
        if (ThisState1==3) {
            ShowDialog.showMsgDlg(mContext, "当前单据处于“已红冲”状态，不能修改！");
            bResult=true;
        } else if (PubVarDefine.psAppName.equals("IMS") &&
                Arrays.asList(new Integer[]{6,8}).contains(wiBillType)) {
            Integer ThisState2= (Integer) getValue(drBill,"STATE2",1);
            if (ThisState2==2) {
                if(wiBillType==6) {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已签回”状态，不能修改！");
                }
                else
                {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已审核”状态，不能修改！");
                }
                bResult=true;
            } else if (ThisState2==4) {
                if (wiBillType==6) {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已过账”状态，不能修改！");
                } else {
                    ShowDialog.showMsgDlg(mContext, "当前单据处于“已审核”状态，不能修改！");
                }
                bResult=true;
            }
        }
        return bResult;
    }

    private void checkAndAudit(final int AOpType) {
        if (AOpType==2 && !PubVarDefine.psAppName.equals("IMS")) {
            mWaitDialog.waitDlg2("正在审核...");
        }
        if (PubVarDefine.psAppName.equals("IMS") && wbSaleNoNeedCost) {
            if (wbModify) {
                applyChange(6,false);
            } else {
                applyBill(AOpType,false);
            }
        } else {
            final DataTable dtCheckData;
            if (AOpType==6) {
                dtCheckData= new DataTable("chk_bill2");
            } else {
                dtCheckData= new DataTable("chk_bill");
            }
            DataParameter dataParam;
            TableRequestInfo tri = new TableRequestInfo();
            tri.setMaxRecords(-1);
            tri.setIncludeSchema(true);
            DataParameterArray arrParam=new DataParameterArray();
            dataParam=arrParam.add();
            dataParam.setName("aBillId");
            dataParam.setValue(VariantType.variantWithString(drBill.getField("ID").toString()));
            dataParam=arrParam.add();
            dataParam.setName("aBillType");
            dataParam.setValue(VariantType.variantWithString(drBill.getField("BILLTYPE").toString()));
            dataParam=arrParam.add();
            dataParam.setName("aOpType");
            dataParam.setValue(VariantType.variantWithString(String.valueOf(AOpType)));
            dataParam=arrParam.add();
            dataParam.setName("aSessionId");
            if (AOpType==6) {
                dataParam.setValue(VariantType.variantWithString(""));
            } else {
                dataParam.setValue(VariantType.variantWithString(wsSessionId));
            }
            tri.setParameters(arrParam);
            pAppDataAccess.GetDataAdapter_FD().fillAsync(dtCheckData, tri, new FillRequestTask.Callback() {
                @Override
                public void completed(FillRequestTask aTask, Object aState) {
                    if (aTask.isFailed() || aTask.isCancelled()) {
                        connectError("连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！");
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWaitDialog.dlgDimss();
                            if (dtCheckData.getRows().getCount()>0) {
                                new CheckBillDialog(mContext, new DataTableView(dtCheckData), new DlgSure() {
                                    @Override
                                    public void selectSure() {
                                        if (wbModify) {
                                            applyChange(6,false);
                                        } else {
                                            applyBill(AOpType,false);
                                        }
                                    }
                                }, wiBillType, AOpType);
                            } else {
                                if (wbModify) {
                                    applyChange(6,false);
                                } else {
                                    applyBill(AOpType,false);
                                }
                            }
                        }
                    });
                }
            }).execute();
        }
    }

    private void setImsState2(final int toState2) {
        int iBillType= (int) getValue(drBill,"BILLTYPE",0);
        int iState2=(int) getValue(drBill,"STATE2",1);
        String strMsg="";
        if (iState2==toState2) {
            if (iBillType==6) {
                switch (toState2) {
                    case 1:
                        strMsg="当前单据状态已是“待签回”，不需要再设置为“待签回”！";
                        break;
                    case 2:
                        strMsg="当前单据状态已是“已签回”，不需要再设置为“已签回”！";
                        break;
                    case 3:
                        strMsg="当前单据状态已是“已红冲”，不需要再设置为“已红冲”！";
                        break;
                    case 4:
                        strMsg="当前单据状态已是“已过账”，不需要再设置为“已过账”！";
                        break;
                }
            } else if (wiBillType ==8) {
                switch (toState2) {
                    case 1:
                        strMsg="当前单据状态已是“待审核”，不需要再设置为“待审核”！";
                        break;
                    case 2:
                        strMsg="当前单据状态已是“已审核”，不需要再设置为“已审核”！";
                        break;
                    case 3:
                        strMsg="当前单据状态已是“已红冲”，不需要再设置为“已红冲”！";
                        break;
                }
            }
        } else {
            if (iState2 == 3) {
                if (wiBillType==6) {
                    switch (toState2) {
                        case 1:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“待签回”！";
                            break;
                        case 2:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“已签回”！";
                            break;
                        case 4:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“已过账”！";
                            break;
                    }
                } else if (wiBillType==8) {
                    switch (toState2) {
                        case 1:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“待审核”！";
                            break;
                        case 2:
                            strMsg="当前单据状态是“已红冲”，不能再设置为“已审核”！";
                            break;
                    }
                }
            } else {
                if (iState2 == 1) {
                    if (toState2 == 4) {
                        strMsg = "当前单据尚未签回，不能过账，请先执行签回操作！";
                    }
                } else if (iState2 == 4 && toState2 == 2) {
                    strMsg = "当前单据已过账，不能执行签回操作！";
                }
            }
        }
        if (!strMsg.equals("")) {
            ShowDialog.showMsgDlg(mContext, strMsg);
        } else {
            strMsg="";
            if (wiBillType==6) {
                switch (toState2) {
                    case 1:
                        strMsg = "您确定要设置当前单据的状态为“待签回”吗？";
                        break;
                    case 2:
                        strMsg = "您确定要设置当前单据的状态为“已签回”吗？";
                        break;
                    case 4:
                        strMsg = "您确定要设置当前单据的状态为“已过账”吗？";
                        break;
                }
            } else if (wiBillType==8) {
                switch (toState2) {
                    case 1:
                        strMsg = "您确定要设置当前单据的状态为“待审核”吗？";
                        break;
                    case 2:
                        strMsg = "您确定要设置当前单据的状态为“已审核”吗？";
                        break;
                }
            }
            if (!strMsg.equals("")) {
                ShowDialog.showSelDlg(mContext, strMsg, new ShowDialog.DiaListener() {
                    @Override
                    public void diaSure() {
                        execSql(toState2);
                        wbSaved = true;
                    }
                });
            }
        }
    }

    private void execSql(final int toState2) {
        mWaitDialog.waitDlg2("正在操作，请稍候...");
        String strSql=" update billitem set state2=" + String.valueOf(toState2) + " where id =" +
                drBill.getField("ID").toString();
        final DataParameter dataParam1,dataParam2;
        //1:												an input parameter
        dataParam1=new DataParameter("asqlwhere",strSql);
        //2:												an input parameter
        dataParam2=new DataParameter("aflag",0);
        DataParameter[] arrparam={dataParam1,dataParam2};
        pAppDataAccess.GetDataAdapter_FD().executeCommandAsync("exec_sql",
                arrparam, new CommandRequestTask.Callback() {
                    @Override
                    public void completed(CommandRequestTask aTask, Object aState) {
                        if (aTask.isFailed() || aTask.isCancelled()) {
                            connectError("操作失败，请检查后重试！");
                            return;
                        }
                        final List<DataParameter> lParam = aTask.getCommandResult().getOutputParameters();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (lParam.get(0).getValue().getAsString().equals("1")) {
                                    drBill.setField("STATE2",toState2);
                                    dtBill.acceptChanges();
                                    setState((int) drBill.getField("STATE"));
                                    mWaitDialog.dlgDimss();
                                    Toast.makeText(mContext, "操作成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    mWaitDialog.dlgDimss();
                                    ShowDialog.showMsgDlg(mContext, "操作失败！");
                                }
                            }
                        });
                    }
                }).execute();
    }

    public void barcode(View view) {
        Intent toEntity;
        toEntity=new Intent(this, Barcode2Activity.class);
        toEntity.putExtra("billtype",wiBillType);
        toEntity.putExtra("billid", (long) getValue(drBill,"ID",0L));
        pAppDataAccess.setTypeRow(drBill);
        startActivityForResult(toEntity,PubVarDefine.requestCode_barcode);
    }

    public void refreshsto(View view) {
        if (dvDetail.getCount()>0) {
            DataRow dr;
            for (int i = 0; i<dvDetail.getCount(); i++) {
                dr=dvDetail.getRow(i);
                dr.setField("DESTSTOID",drBill.getField("DESTSTOID"));
            }
            if (wiBillType==18) {
                getGoodsNum3ByStoChange();
            }
        }
    }

    private void setCloudPrint2(String strType, boolean isPrint){
        if(!PubVarDefine.arrExtraList.contains("P")){
            ShowDialog.showMsgDlg(mContext,"请先购买云打印服务后再进行打印！");
        }
        else{
            if(btnSave.isEnabled()){
                ShowDialog.showMsgDlg(mContext,"请保存后再进行预览！");
            }
            else{
                Intent toEntity=new Intent(mContext,PrePrintActivity.class);
                toEntity.putExtra("classname",wsClassName);
                toEntity.putExtra("billtype",wiBillType);
                toEntity.putExtra("billid",wiBillId);
                toEntity.putExtra("tabname",wsTabName);
                startActivity(toEntity);
            }
        }
    }

    public void backToScan(View view){
        finish();
    }

    /*
     * Shows and edits one bill with its list of detail rows, and routes every options-menu and
     * popup-menu choice to an action. These actions include picking a source bill, saving, auditing,
     * modifying, adding, copying, deleting, red-reversing, sharing a screenshot, printing and
     * filtering the detail list. Most of the real work is done by inherited BillBaseActivity methods.
     * The shared state they all rely on is wiBillType, the detail view dvDetail with its adapter, the
     * header row drBill, and btnSave, whose enabled state marks unsaved edits. Only
     * onCreateOptionsMenu stores mnBill; until then setMenuState does nothing.
     */
    /**
     * Also acts as the PopupMenu listener, so onMenuItemClick serves both the derate menu and the
     * per-row detail popup.
     */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// All six source-bill items open SelBillActivity with request code 130, the same code the
		// attachment list uses. "billtype" carries the source type and "billtype2" carries this
		// bill's type.
		switch (item.getItemId()){
			case R.id.itemSelBill2:
				Intent intSelBill2 = new Intent(mContext, SelBillActivity.class);
				intSelBill2.putExtra("billtype", 2);
				intSelBill2.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill2, PubVarDefine.requestCode_bill);
				break;
			case R.id.itemSelBill6:
				Intent intSelBill6 = new Intent(mContext, SelBillActivity.class);
				intSelBill6.putExtra("billtype", 6);
				intSelBill6.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill6, PubVarDefine.requestCode_bill);
				break;
			case R.id.itemSelBill8:
				Intent intSelBill8 = new Intent(mContext, SelBillActivity.class);
				intSelBill8.putExtra("billtype", 8);
				intSelBill8.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill8, PubVarDefine.requestCode_bill);
				break;
			case R.id.itemSelBill1:
				Intent intSelBill1 = new Intent(mContext, SelBillActivity.class);
				intSelBill1.putExtra("billtype", 1);
				intSelBill1.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill1, PubVarDefine.requestCode_bill);
				break;
			case R.id.itemSelBill5:	
				Intent intSelBill5 = new Intent(mContext, SelBillActivity.class);
				intSelBill5.putExtra("billtype", 5);
				intSelBill5.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill5, PubVarDefine.requestCode_bill);
				break;
			case R.id.itemSelBill7:
				Intent intSelBill7 = new Intent(mContext, SelBillActivity.class);
				intSelBill7.putExtra("billtype", 7);
				intSelBill7.putExtra("billtype2", wiBillType);
				startActivityForResult(intSelBill7, PubVarDefine.requestCode_bill);
				break;
			case R.id.itemSave:
				saveData(1);
				break;
			case R.id.itemAudit:
				auditBill(null);
				break;
			case R.id.itemModify:	//修改
				modifyBill();
				break;
			case R.id.itemAdd:
				// Asks for confirmation only while save is still enabled. Add and copy differ only
				// in the first argument to newBill.
				if (btnSave.isEnabled()){
					ShowDialog.showSelDlg(mContext, "当前单据还未保存，确定新增单据吗？", new ShowDialog.DiaListener() {
						@Override
						public void diaSure() {
							newBill(false, true);
						}
					});
				}else{
					newBill(false, true);
				}
				break;
			case R.id.itemCopy:
				if (btnSave.isEnabled()){
					ShowDialog.showSelDlg(mContext, "当前单据还未保存，确定要复制新增单据吗？", new ShowDialog.DiaListener() {
						@Override
						public void diaSure() {
							newBill(true, true);					
						}
					});
				}else{
					newBill(true, true);					
				}
				break;
			case R.id.itemDel:	//删除
				ShowDialog.showSelDlg(mContext, "确定删除当前单据吗？", new ShowDialog.DiaListener() {
					@Override
					public void diaSure() {
						// When psAppName is "IMS", bill types 6 and 8 are deleted through delIms;
						// every other bill goes through chkBillState(4), and red reversal uses
						// chkBillState(3).
						if (PubVarDefine.psAppName.equals("IMS") &&
								(wiBillType == 6 || wiBillType == 8)){
							delIms();
						}else{
							chkBillState(4);
						}
					}
				});
				break;
			case R.id.itemRed:
				ShowDialog.showSelDlg(mContext, "确定红冲当前单据吗？", new ShowDialog.DiaListener() {
					@Override
					public void diaSure() {
						chkBillState(3);
					}
				});
				break;
			case R.id.itemShare:
				mWaitDialog.waitDlg("请稍等");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment.getExternalStorageDirectory();
					StatFs sf = new StatFs(path.getPath());
					long blockSize = sf.getBlockSize();
					long availCount = sf.getAvailableBlocks();
					// Free space in KB. For example, a 4096-byte block size with 2 free blocks
					// gives 8192/1024 = 8, which is under 10, so the toast is shown.
					if(availCount * blockSize / 1024 < 10){
						mWaitDialog.dlgDimss();
						Toast.makeText(mContext,"SD卡空间不足",Toast.LENGTH_SHORT).show();
					}else{
						LinearLayout mView = findViewById(R.id.test_ll);
						// Both views are captured here on the UI thread; only merging, encoding
						// and saving run on the pool thread.
						final Bitmap bitmap1 = ScreenShoot.shotScrollView((ScrollView) findViewById(R.id.test_sl));
						final Bitmap bitmap2 = ScreenShoot.shotLinear(mView);
						ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
						cachedThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								prebitmap = ScreenShoot.mergeBitmap_TB(bitmap1, bitmap2, true);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();  
								// The merged image is encoded to PNG and decoded back into a new
								// bitmap, which is what gets saved. PNG is lossless, so the
								// quality value 100 has no effect.
								prebitmap.compress( Bitmap.CompressFormat.PNG, 100, baos);

								byte[] bitmapByte =  baos.toByteArray();
								Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
								try {
									// If saving throws, the wait dialog closes with a notice and
									// no preview opens.
									strPath = ScreenShoot.saveBitmap(bitmap);
								} catch (IOException e) {
									e.printStackTrace();
									connectError("保存图片失败，请重试！");
									return;
								}
								// Returns to the UI thread to close the wait dialog and start the
								// preview with the saved path.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(BillItemActivity.this, PreBillItemActivity.class);
										intent.putExtra("bitmap", strPath );
										mWaitDialog.dlgDimss();
										startActivity(intent);
									}
								});
							}
						});
					}
				}else{
					mWaitDialog.dlgDimss();
					Toast.makeText(mContext,"SD卡异常",Toast.LENGTH_SHORT).show();
				}
				break;
			// The itemState and itemState2 items send the same codes. onCreateOptionsMenu shows
			// only the first set for type 6 and only the second set for type 8.
			case R.id.itemState_1:
				setImsState2(1);
				break;
			case R.id.itemState_2:
				setImsState2(2);
				break;
			case R.id.itemState_4:
				setImsState2(4);
				break;
			case R.id.itemState2_1:
				setImsState2(1);
				break;
			case R.id.itemState2_2:
				setImsState2(2);
				break;
			case R.id.itemShowAll:
				// A null filter shows every row. Each filter case then refreshes the adapter and
				// recounts through setGoodsCount.
				dvDetail.setFilter(null);
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowEarn:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						// Rows with no NUM3 are excluded before any comparison. A missing STOCKNUM
						// counts as 0, so NUM3 = 3 with no STOCKNUM passes.
						return dataRow.getField("NUM3")!=null&&(double) getValue(dataRow, "NUM3", 0)>(double) getValue(dataRow, "STOCKNUM", 0.0);
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowDeficit:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						return dataRow.getField("NUM3")!=null&&(double) getValue(dataRow, "NUM3", 0)<(double) getValue(dataRow, "STOCKNUM", 0.0);
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowNot:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						// Compares the raw field objects with equals rather than by number, so a
						// match needs equal values of the same boxed type.
						return (dataRow.getField("NUM3")==null)?false:dataRow.getField("NUM3").equals(dataRow.getField("STOCKNUM"));
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowCheck:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						return dataRow.getField("NUM3")!=null;
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemShowNotCheck:
				dvDetail.setFilter(new DataTableView.Filter() {

					@Override
					public boolean evaluate(DataRow dataRow) {
						return dataRow.getField("NUM3")==null;
					}
				});
				adtDetail.refreshItem();
				adtDetail.notifyDataSetChanged();
				setGoodsCount();
				break;
			case R.id.itemattach:
				Intent intent = new Intent(mContext, AttachListActivity.class);
				intent.putExtra("wiBillId", wiBillId);
				intent.putExtra("wiBillType", wiBillType);
				startActivityForResult(intent, 130);
				break;
			case R.id.itemCloudPrint:
				setCloudPrint2(".jpg", false);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_billitem, menu);
		mnBill = menu;

		// Scan mode hides the whole group 0 of the inflated menu.
		if (wiScan > 0){
			mnBill.setGroupVisible(0, false);
		}

		// For "IMS", types 6 and 8 get retitled items and the state submenu. Other apps only
		// reveal the source-bill items that match the bill type.
		if (PubVarDefine.psAppName.equals("IMS")){
			if (wiBillType == 6 || wiBillType == 8){
				mnBill.findItem(R.id.itemModify).setTitle("修改单据");
				mnBill.findItem(R.id.itemAudit).setVisible(false);
				mnBill.findItem(R.id.itemSave).setTitle("确认开单");

				mnBill.findItem(R.id.itemSetState2).setVisible(true);

				mnBill.findItem(R.id.itemSelBill2).setTitle("订单");
				mnBill.findItem(R.id.itemSelBill8).setTitle("退货单");
				mnBill.findItem(R.id.itemSelBill6).setTitle("送货单");
				if (wiBillType == 6){
					mnBill.findItem(R.id.itemState2_1).setVisible(false);
					mnBill.findItem(R.id.itemState2_2).setVisible(false);

					mnBill.findItem(R.id.itemSelBill2).setVisible(true);	//从订单
					mnBill.findItem(R.id.itemSelBill8).setVisible(true);	//从退货单
				}else{						
					mnBill.findItem(R.id.itemState_1).setVisible(false);
					mnBill.findItem(R.id.itemState_2).setVisible(false);
					mnBill.findItem(R.id.itemState_4).setVisible(false);

					mnBill.findItem(R.id.itemSelBill6).setVisible(true);	//从送货单
				}
			}
		}else{
			if (wiBillType == 5){
				mnBill.findItem(R.id.itemSelBill1).setVisible(true);
				mnBill.findItem(R.id.itemSelBill7).setVisible(true);
			}else if (wiBillType == 7){
				mnBill.findItem(R.id.itemSelBill5).setVisible(true);
			}else if (wiBillType == 6){
				mnBill.findItem(R.id.itemSelBill2).setVisible(true);
				mnBill.findItem(R.id.itemSelBill8).setVisible(true);
			}else if (wiBillType == 8){
				mnBill.findItem(R.id.itemSelBill6).setVisible(true);
			}else if (wiBillType == 18){
				mnBill.findItem(R.id.itemCheckStock).setVisible(true);
			}
		}

		// Types 1, 2, 18, 11 and 12 never show the itemSelBill entry.
		if (Arrays.asList(new Integer[]{1,2,18}).contains(wiBillType)){
			mnBill.findItem(R.id.itemSelBill).setVisible(false);
		}
		if (Arrays.asList(new Integer[]{11,12}).contains(wiBillType)){
			mnBill.findItem(R.id.itemSelBill).setVisible(false);
		}

		// 菜单在首帧创建，单据可能已先加载：按单据状态设置菜单
		if (drBill != null) setState((int) getValue(drBill, "STATE", 1));
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Despite the parameter name, this enables or disables the item rather than hiding it. Before
	 * mnBill is set it does nothing.
	 */
	private void setMenuState(int menunid, boolean bVisible){
		if (mnBill != null) mnBill.findItem(menunid).setEnabled(bVisible);
	}
	
	/**
	 * Deletes every relation row whose DETAILID equals the detail row's ID.
	 */
	public void delRela(final DataRow drRow){
		DataTableView dvBillRela = new DataTableView(dtBillRela);
		dvBillRela.setFilter(new DataTableView.Filter() {
			@Override
			public boolean evaluate(DataRow row) {
				// A missing field reads as 0, so a detail row without an ID matches relation rows
				// without a DETAILID.
				return (long)getValue(row, "DETAILID", 0L) == ((long)getValue(drRow, "ID", 0L));
			}
		});
		// Walks from the last index down, so a deletion that drops a row from the view does not
		// shift the rows still to be visited.
		for (int i=dvBillRela.getCount()-1;i>-1;i--){
			dvBillRela.getRow(i).delete();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			//金额减免
			case R.id.itemAgio1:
				// Uses Double.toString of SUMMONEY, for example "123.45". "元" takes everything
				// from the units digit on ("3.45"), "角" gives "0" + ".45" = "0.45", and "分" gives
				// 0.0 + "5" = "0.05". With only one decimal, as in "123.4", "分" falls back to "0".
				String moeny = getValue(drBill, "SUMMONEY", 0.0).toString();
				String dearte = "";
				if(wsTrunc.equals("元")){
					if(moeny.contains(".")){
						dearte=moeny.substring(moeny.indexOf(".")-1);
					}else{
						dearte=moeny.substring(moeny.length()-1);
					}
				}else if(wsTrunc.equals("角")){
					if(moeny.indexOf(".")+1<moeny.length()){
						dearte="0"+ moeny.substring(moeny.indexOf("."));
					}else{
						dearte="0";
					}
				}else if(wsTrunc.equals("分")){
					if(moeny.indexOf(".")+2<moeny.length()){
						dearte=0.0+moeny.substring(moeny.indexOf(".")+2);
					}else{
						dearte="0";
					}
				}
				edtDerateMoney.setText(dearte);
				setOughtMoney();
				break;
			case R.id.itemAgio2:
				new EdtDlg(mContext, new SetText() {

					@Override
					public void setText(String text) {
						try {
							// The input is a percentage to pay. SUMMONEY 200 with "90" gives 200 ×
							// 10 / 100 = 20 as the derate. Non-numeric text throws
							// NumberFormatException, which shows the toast.
							Double dearte =((double) getValue(drBill, "SUMMONEY", 0.0)*(100-Double.valueOf(text))/100);
							edtDerateMoney.setText(""+dearte);
						} catch (Exception e) {
							Toast.makeText(mContext, "输入不符合规范", Toast.LENGTH_SHORT).show();
						}
					}
				}, "请输入折扣");
				break;
			case R.id.itemViewStockNum:
				new StockNum(mContext, dvDetail.getRow(wiListViewPos));
				break;
			case R.id.itemViewGoods:
				Intent intGoods = new Intent(mContext, GoodsItemActivity.class);
				intGoods.putExtra("goodsid", (long)dvDetail.getRow(wiListViewPos).getField("GOODSID"));
				intGoods.putExtra("read", true);
				startActivity(intGoods);
				break;
			case R.id.itemDelDetail:
				// View mode blocks deletion. When modifying types 1 or 2, a row with a nonzero
				// EXECNUM cannot be removed.
				if (!wbView){
					if (wbModify){
						if (wiBillType == 1 || wiBillType == 2){
							DataRow dataRow=dvDetail.getRow(wiListViewPos);
							if((double)getValue(dataRow, "EXECNUM", 0.0)!=0)
							{
								ShowDialog.showMsgDlg(mContext, "该商品已被执行，不能被删除");
								return true;
							}
						}

						// Records the row through updateTmpDetail before it is deleted, so the
						// save step can account for it.
						updateTmpDetail(new DataTableView(dtOldDetail), new DataTableView(dtTmpDetail),
								(long)(getValue(dvDetail.getRow(wiListViewPos), "ID", 0L)));
					}
					// Relation rows go first, because delRela reads the detail row's ID.
					delRela(dvDetail.getRow(wiListViewPos));
					dvDetail.getRow(wiListViewPos).delete();
					adtDetail.refreshItem();
					adtDetail.notifyDataSetChanged();
					sumBillMoney();
					setSaveEnable(true);
				}else{
					Toast.makeText(mContext, "该状态下单据不可修改", Toast.LENGTH_SHORT).show();
				}
				break;
		}
		// Returns false for every item, including the ones it handled.
		return false;
	}

	@Override
	public void finish() {
		// Both branches do the same work: they unlock a bill under modification with lockBill(2,
		// false) and set result 70 after any save. The confirmed path only adds a prompt first.
		if (btnSave.isEnabled()){
			ShowDialog.showSelDlg(mContext, "当前单据还未保存，确定退出吗？", new ShowDialog.DiaListener() {
				@Override
				public void diaSure() {
					if (wbModify){
						lockBill(2, false);
					}

					if (wbSaved){//确保返回结果
						setResult(PubVarDefine.resultCode_changebill);
					}

					// Calls BillItemActivity.super.finish explicitly because a plain finish()
					// inside the listener would re-enter this override and prompt again.
					BillItemActivity.super.finish();
				}
			});
		}else{
			if (wbModify){
				lockBill(2, false);
			}

			if (wbSaved){//确保返回结果
				setResult(PubVarDefine.resultCode_changebill);
			}

			super.finish();
		}
	}
}
