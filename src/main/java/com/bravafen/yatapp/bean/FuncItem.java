/*
 * Holds one menu function entry and maps a numeric function tag to an icon and to the screen it
 * opens. The class keeps ids, parent, display order, selection and image fields for display.
 * setFuncTag finds a drawable in R.drawable by reflection, using a field name built from the tag,
 * and stores it with the tag. ExecuteFunc switches on a tag, builds an Intent with extras for a
 * list, query, statistics or bill-entry activity, and falls back to NothingActivity for unmatched
 * tags. Launching depends on the "account set enabled" parameter in AppDataAccess and on
 * PubVarDefine.psAppName; bill-entry cases need the context to be an Activity.
 */
package com.bravafen.yatapp.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.PubVarDefine;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.ui.NothingActivity;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.ui.data.DataActivity;
import com.bravafen.yatapp.ui.data.SubjectTypeActivity;
import com.bravafen.yatapp.ui.fund.ListBalanceActivity;
import com.bravafen.yatapp.ui.item.ScanBillItemActivity;
import com.bravafen.yatapp.ui.list.CLientPriceActivity;
import com.bravafen.yatapp.ui.list.ListBillQryActivity;
import com.bravafen.yatapp.ui.list.ListClientQryActivity;
import com.bravafen.yatapp.ui.list.ListFundQryActivity;
import com.bravafen.yatapp.ui.list.ListGoodsQryActivity;
import com.bravafen.yatapp.ui.list.ListMoneyQryActivity;
import com.bravafen.yatapp.ui.list.ListRecpayQryActivity;
import com.bravafen.yatapp.ui.list.ListStoQryActivity;
import com.bravafen.yatapp.ui.list.ListUserQryActivity;
import com.bravafen.yatapp.ui.qry.QryBillDetailActivity;
import com.bravafen.yatapp.ui.qry.QryMoneyActivity;
import com.bravafen.yatapp.ui.qry.QryStockActivity;
import com.bravafen.yatapp.ui.qry.QryVoucherDetailActivtiy;
import com.bravafen.yatapp.ui.stat.StatBillByExtActivity;
import com.bravafen.yatapp.ui.stat.StatBillByExtActivityMore;
import com.bravafen.yatapp.ui.stat.StatBillQryByActivityMore;
import com.bravafen.yatapp.ui.stat.StatBusiDataActivity;
import com.bravafen.yatapp.ui.stat.StatFundActivity;
import com.bravafen.yatapp.ui.stat.StatFundDetailActivity;
import com.bravafen.yatapp.ui.stat.StatMoneyDayActivity;
import com.bravafen.yatapp.ui.stat.StatMoneyGroupActivity;
import com.bravafen.yatapp.ui.stat.StatMoneySubjectActivity;
import com.bravafen.yatapp.ui.stat.StatMoneySumActivity;
import com.bravafen.yatapp.ui.stat.StatOrderExeActivityMore;
import com.bravafen.yatapp.ui.stat.StatRecpayActivity;
import com.bravafen.yatapp.ui.stat.StatRecpayDetailActivity;
import com.bravafen.yatapp.ui.stat.StatSaleDerateActivity;
import com.bravafen.yatapp.ui.stat.StatSelectOrderByActivity;
import com.bravafen.yatapp.ui.stat.StatYearActivity;
import com.bravafen.yatapp.ui.stat.StatYearByuserActivity;
import com.bravafen.yatapp.utils.PubDbFunc;
import com.bravafen.yatapp.widgets.ShowDialog;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Only setFuncTag and ExecuteFunc do more than plain field access. A list item carries its display
 * data here, and the tag passed to ExecuteFunc decides which screen opens.
 */
public class FuncItem implements Serializable{

    /**
     * Written only through setFuncTag, so storing a tag also tries to load its icon into
     * fdDrawable.
     */
    private Integer fiFuncTag;
    private Integer fiFuncId;
    private Integer fiParentId;
    private String fsFuncName;
    private Integer fiDispOrder;
    private Integer fiSelected;
    private Integer fiImgIndex;
    private Integer fiImgTag;
    /**
     * Stays null, or keeps its earlier value, when setFuncTag finds no drawable for the tag, so
     * display code must allow for a missing icon.
     */
    private Drawable fdDrawable;
    /**
     * Free-form string kept for callers; nothing in this class reads it.
     */
    private String funKind;

    public Drawable getFdDrawable() {
		return fdDrawable;
	}

	public void setFdDrawable(Drawable fdDrawable) {
		this.fdDrawable = fdDrawable;
	}

    public  String getFunKind(){
        return funKind;
    }

    public void setFunKind(String funKind){
        this.funKind = funKind;
    }
    public Integer getFuncTag(){
        return fiFuncTag;
    }

    public String getFuncName(){
        return fsFuncName;
    }

    public Integer getFuncId(){
        return fiFuncId;
    }

    public Integer getParentId(){
        return fiParentId;
    }

    /**
     * getOrderId and setOrderId read and write fiDispOrder, the display-order value. There is no
     * separate order-id field.
     */
    public Integer getOrderId(){
        return fiDispOrder;
    }

    public Integer getSelected(){
        return fiSelected;
    }

    public Integer getImgIndex(){
        return fiImgIndex;
    }

    public Integer getImgTag(){
        return fiImgTag;
    }

    /**
     * Builds a drawable field name from the tag and reads its resource id by reflection. For
     * example, tag 4001 resolves R.drawable.func_4001. When the app name is "IMS", tags 3006, 3007
     * and 3302 use the "ims_" prefix instead, so 3006 resolves ims_3006. Every failure is
     * swallowed: a missing field, a null app name, or unboxing a null tag. The tag is still stored
     * in each case.
     */
    public void setFuncTag(Integer aFuncTag,Context context){
		try {
			Field field = null;
			Class res=null;
			res = R.drawable.class;
			// Because of short-circuiting, a null aFuncTag is only unboxed, and only throws, when
			// the app name is "IMS". Otherwise "func_"+null becomes "func_null", which raises
			// NoSuchFieldException, and that is caught too.
			if(PubVarDefine.psAppName.equals("IMS") &&(aFuncTag==3006||aFuncTag==3007||aFuncTag== 3302)){
				field = res.getField("ims_"+aFuncTag);
			}else{
				field = res.getField("func_"+aFuncTag);
			}
            // R.drawable fields are static ints, so getInt ignores its object argument. Passing
            // the field name string here has no effect on the value read.
            int r_id = field.getInt(field.getName());
			setFdDrawable(ContextCompat.getDrawable(context,r_id));
		}catch (Exception e){
			// no drawable for this tag: keep the item without an icon
		}
        // Assigned after the try block so the tag is kept even when no icon could be loaded.
        fiFuncTag = aFuncTag;
    }

    public void setFuncName(String aFuncName){
        fsFuncName = aFuncName;
    }

    public void setFuncId(Integer aFuncId){
        fiFuncId = aFuncId;
    }

    public void setParentId(Integer aParentId){
        fiParentId = aParentId;
    }

    public void setOrderId(Integer aDispOrder){
        fiDispOrder = aDispOrder;
    }

    public void setSelected(Integer aSelected){
        fiSelected = aSelected;
    }

    public void setImgIndex(Integer aImgIndex){
        fiImgIndex = aImgIndex;
    }

    public void setImgTag(Integer aImgTag){
        fiImgTag = aImgTag;
    }

    /**
     * Dispatches on the aFuncTag argument, not on the stored fiFuncTag, so the caller decides
     * which function runs. There are two launch paths. Bill-entry cases start their screen for a
     * result and return at once. All other cases set intent, break, and go through the shared
     * fallback and account-set check at the end.
     */
    public void ExecuteFunc(Context context,int aFuncTag){
        Intent intent = null;
        // Logs the stored name beside the requested tag. When the two come from different items,
        // the log line shows the mismatch.
        Log.d("funcitemTag", fsFuncName + "："  + aFuncTag);
        switch (aFuncTag){
            case 1002:  //员工信息
                intent = new Intent(context, ListUserQryActivity.class);
                break;
            case 1003:  //供应商信息
                intent = new Intent(context, ListClientQryActivity.class);
                // ListClientQryActivity is shared by 1003, 1004 and 1025, told apart by ctype "2",
                // "3" and "1". The value is a String extra, so the receiver must read it as a
                // string and not as an int.
                intent.putExtra("ctype","2");
                break;
            case 1004:  //客户信息
                intent = new Intent(context, ListClientQryActivity.class);
                intent.putExtra("ctype", "3");
                break;
            case 1006:  //账户信息
                intent = new Intent(context, ListFundQryActivity.class);
                break;
            case 1007:  //费用科目
                intent = new Intent(context, SubjectTypeActivity.class);
                // SubjectTypeActivity is shared by 1007, 1022, 1026 and 1027 with int type 4, 1, 3
                // and 2.
                intent.putExtra("type", 4);
                break;
            case 1009:  //结算方式
                intent = new Intent(context, DataActivity.class);
                // DataActivity picks its data set from the dataName text. The 1009, 1021, 1023,
                // 1028 and 1031 cases each pass a different literal, which must match what
                // DataActivity expects.
                intent.putExtra("dataName","结算方式");
                break;
            case 1012:  //仓库信息
                intent = new Intent(context, ListStoQryActivity.class);
                break;
            case 1014:  //物品信息
                intent = new Intent(context, ListGoodsQryActivity.class);
                break;
            case 1021:  //凭证字
                intent = new Intent(context, DataActivity.class);
                intent.putExtra("dataName","凭证字");
                break;
            case 1022:  //会计科目
                intent = new Intent(context, SubjectTypeActivity.class);
                intent.putExtra("type", 1);
                break;
            case 1023:  //常用摘要
                intent = new Intent(context, DataActivity.class);
                intent.putExtra("dataName","常用摘要");
                break;
            case 1025:
                intent = new Intent(context, ListClientQryActivity.class);
                intent.putExtra("ctype","1");
                break;
            case 1026:  //部门
                intent = new Intent(context, SubjectTypeActivity.class);
                intent.putExtra("type", 3);
                break;
            case 1027:  //银行分类
                intent = new Intent(context, SubjectTypeActivity.class);
                intent.putExtra("type", 2);
                break;
            case 1028:  //物品单位
                intent = new Intent(context, DataActivity.class);
                intent.putExtra("dataName","商品单位");
                break;
            case 1029:  //供应商价格
                intent = new Intent(context, CLientPriceActivity.class);
                // CLientPriceActivity uses type 2 for 1029 and type 1 for 1030.
                intent.putExtra("type", 2);
                break;
            case 1030:  //客户价格
                intent = new Intent(context, CLientPriceActivity.class);
                intent.putExtra("type", 1);
                break;
            case 1031:  //费用项目
                intent = new Intent(context, DataActivity.class);
                intent.putExtra("dataName","费用项目");
                break;
            case 1262:   //扫一扫
                // The scan feature needs "S" in the extra-feature list. Without it a message is
                // shown and the method returns before the account-set check, so nothing opens.
                if (!PubVarDefine.arrExtraList.contains("S")) {
                    ShowDialog.showMsgDlg(context, "此功能为“扩展功能”，请联系示例软件服务商！");
                    return;
                }
                intent = new Intent(context, ScanBillItemActivity.class);
                break;
            case 3001:  //购货订单
                intent = new Intent(context, ListBillQryActivity.class);
                intent.putExtra("billtype", 1);
                break;
            case 3002:  //零售单
                intent = new Intent(context, BillItemActivity.class);
                intent.putExtra("billtype", 5);
                intent.putExtra("billid", 0);
                intent.putExtra("isOrder", false);
                break;
            case 3003:  //现款销售
            {
                // Bill-entry cases all open BillItemActivity with billid 0 and isOrder false, and
                // differ only in billtype: 3003→7, 3006→6, 3007→8, 3009→11, 3010→12, 3015→18.
                Intent intentCF = new Intent(context, BillItemActivity.class);
                intentCF.putExtra("billtype", 7);
                intentCF.putExtra("billid", 0);
                intentCF.putExtra("isOrder", false);

                // Launches when the account set is enabled and the app is YM, CK or FMS, or
                // whenever the app is IMS. For example, FMS with the parameter false gets the
                // message, while IMS with it false still launches. The cast throws
                // ClassCastException if context is not an Activity. requestCode_changebill lets
                // the caller's onActivityResult recognise the return.
                if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false)&&("YM".equals(PubVarDefine.psAppName) || "CK".equals(PubVarDefine.psAppName)|| "FMS".equals(PubVarDefine.psAppName)))||"IMS".equals(PubVarDefine.psAppName)) {
                    ((Activity)context).startActivityForResult(intentCF,PubVarDefine.requestCode_changebill);
                }else {
                    ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
                }
                // Returning here skips the shared fallback and check below. Without it the same
                // screen would be started a second time through startActivity.
                return;
            }
            case 3005:  //销售订单
                // In IMS, a sales order opens the entry form directly with isOrder true. Other
                // apps open the bill list with billtype 2, the same target as tag 3308.
                if(PubVarDefine.psAppName.equals("IMS")){
                    intent = new Intent(context, BillItemActivity.class);
                    intent.putExtra("billtype", 2);
                    intent.putExtra("billid", 0);
                    intent.putExtra("isOrder", true);

                }else {
                    intent = new Intent(context, ListBillQryActivity.class);
                    intent.putExtra("billtype", 2);
                }
                break;
            case 3006:  //赊欠销售
            {
                Intent intentCF = new Intent(context, BillItemActivity.class);
                intentCF.putExtra("billtype", 6);
                intentCF.putExtra("billid", 0);
                intentCF.putExtra("isOrder", false);
                // Same check as the 3003 case. This gate differs from the shared check at the end,
                // where FMS may launch even with the parameter false.
                if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false)&&("YM".equals(PubVarDefine.psAppName) || "CK".equals(PubVarDefine.psAppName)|| "FMS".equals(PubVarDefine.psAppName)))||"IMS".equals(PubVarDefine.psAppName)) {
                    ((Activity)context).startActivityForResult(intentCF,PubVarDefine.requestCode_changebill);
                }else {
                    ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
                }
                return;
            }
            case 3007:
            {
                Intent intentCF = new Intent(context, BillItemActivity.class);
                intentCF.putExtra("billtype", 8);
                intentCF.putExtra("billid", 0);
                intentCF.putExtra("isOrder", false);

                if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false)&&("YM".equals(PubVarDefine.psAppName) || "CK".equals(PubVarDefine.psAppName)|| "FMS".equals(PubVarDefine.psAppName)))||"IMS".equals(PubVarDefine.psAppName)) {
                    ((Activity)context).startActivityForResult(intentCF,PubVarDefine.requestCode_changebill);
                }else {
                    ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
                }
                return;
            }
            case 3009:  //销售退货
            {
                Intent intentCF = new Intent(context, BillItemActivity.class);
                intentCF.putExtra("billtype", 11);
                intentCF.putExtra("billid", 0);
                intentCF.putExtra("isOrder", false);

                if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false)&&("YM".equals(PubVarDefine.psAppName) || "CK".equals(PubVarDefine.psAppName)|| "FMS".equals(PubVarDefine.psAppName)))||"IMS".equals(PubVarDefine.psAppName)) {
                    ((Activity)context).startActivityForResult(intentCF,PubVarDefine.requestCode_changebill);
                }else {
                    ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
                }
                return;
            }
            case 3010:  //购货退货
            {
                Intent intentCF = new Intent(context, BillItemActivity.class);
                intentCF.putExtra("billtype", 12);
                intentCF.putExtra("billid", 0);
                intentCF.putExtra("isOrder", false);

                if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false)&&("YM".equals(PubVarDefine.psAppName) || "CK".equals(PubVarDefine.psAppName)|| "FMS".equals(PubVarDefine.psAppName)))||"IMS".equals(PubVarDefine.psAppName)) {
                    ((Activity)context).startActivityForResult(intentCF,PubVarDefine.requestCode_changebill);
                }else {
                    ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
                }
                return;
            }
            case 3015:  //损益单
            {
                Intent intentCF = new Intent(context, BillItemActivity.class);
                intentCF.putExtra("billtype", 18);
                intentCF.putExtra("billid", 0);
                intentCF.putExtra("isOrder", false);

                if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false)&&("YM".equals(PubVarDefine.psAppName) || "CK".equals(PubVarDefine.psAppName)|| "FMS".equals(PubVarDefine.psAppName)))||"IMS".equals(PubVarDefine.psAppName)) {
                    ((Activity)context).startActivityForResult(intentCF,PubVarDefine.requestCode_changebill);
                }else {
                    ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
                }
                return;
            }
            case 3023:
                // Tags 3023 and 3302 both open the bill list with billtype 6. In IMS, 3302 uses
                // the "ims_" icon.
                intent = new Intent(context, ListBillQryActivity.class);
                intent.putExtra("billtype", 6);
                break;
            case 3024:  //零售单列表
                intent = new Intent(context, ListBillQryActivity.class);
                intent.putExtra("billtype", 5);
                break;
            case 3101:  //结算期初
                // ListBalanceActivity covers tags 3101 to 3105 with type 0 to 4 in the same order.
                intent = new Intent(context, ListBalanceActivity.class);
                intent.putExtra("type", 0);
                break;
            case 3102:  //应收期初
                intent = new Intent(context, ListBalanceActivity.class);
                intent.putExtra("type", 1);
                break;
            case 3103:  //应付期初
                intent = new Intent(context, ListBalanceActivity.class);
                intent.putExtra("type", 2);
                break;
            case 3104:  //结算余额
                intent = new Intent(context, ListBalanceActivity.class);
                intent.putExtra("type", 3);
                break;
            case 3105:  //费用余额
                intent = new Intent(context, ListBalanceActivity.class);
                intent.putExtra("type", 4);
                break;
            case 3106:  //销售收款
                intent = new Intent(context, ListRecpayQryActivity.class);
                // ListRecpayQryActivity uses billtype 50 for 3106 and 51 for 3107.
                intent.putExtra("billtype",50);
                break;
            case 3107:  //购货付款
                intent = new Intent(context, ListRecpayQryActivity.class);
                intent.putExtra("billtype",51);
                break;
            case 3302:
                intent = new Intent(context, ListBillQryActivity.class);
                intent.putExtra("billtype", 6);
                break;
            case 3308:
                intent = new Intent(context, ListBillQryActivity.class);
                intent.putExtra("billtype", 2);
                break;
            case 3316:  //挂账单明细
                intent = new Intent(context, StatBillByExtActivityMore.class);
                intent.putExtra("type", 4);
                break;
            case 3317:  //出入库单据汇总
                intent = new Intent(context, StatBillByExtActivity.class);
                break;
            case 3318:  //物品月销量对比
                intent = new Intent(context, StatYearActivity.class);
                break;
            case 3319:  //员工销售量汇总
                intent = new Intent(context, StatYearByuserActivity.class);
                // StatYearByuserActivity uses type 2 for 3319, type 1 for 3320 and type 3 for
                // 3321.
                intent.putExtra("type", 2);
                break;
            case 3320:  //员工购货量汇总
                intent = new Intent(context, StatYearByuserActivity.class);
                intent.putExtra("type", 1);
                break;
            case 3321:  //员工收款量汇总
                intent = new Intent(context, StatYearByuserActivity.class);
                intent.putExtra("type", 3);
                break;
            case 3322:
                // Tags 3322 and 4501 open the same StatBusiDataActivity with no extras.
                intent = new Intent(context, StatBusiDataActivity.class);
                break;
            case 4001:  //库存查询
                intent = new Intent(context, QryStockActivity.class);
                break;
            case 4102: //出库查询
                intent = new Intent(context, QryBillDetailActivity.class);
                // QryBillDetailActivity gets billtype 1, 5, 2 or 6 here. Tags 4202 and 4203 send
                // no type extra, so the activity's own default applies to them.
                intent.putExtra("billtype", 1);
                intent.putExtra("type", 1);
                break;
            case 4103:   //订货汇总
                intent = new Intent(context, StatSelectOrderByActivity.class);
                // Only 4103 sends ctype 1 to StatSelectOrderByActivity. Tag 4201 sends no extra
                // and gets the receiver's default.
                intent.putExtra("ctype", 1);
                break;
            case 4104:  //发货执行
                intent = new Intent(context, StatOrderExeActivityMore.class);
                intent.putExtra("type", 1);
                break;
            case 4106:  //零售单查询
                intent = new Intent(context, QryBillDetailActivity.class);
                intent.putExtra("billtype", 5);
                intent.putExtra("type", 1);
                break;
            case 4109:   //发货汇总表
                // StatBillQryByActivityMore uses type 2, 1 and 3 for the three summaries. 41xx
                // tags pair these with billtype 5 and 42xx tags with billtype 6, so 4211 matches
                // 4109 apart from billtype.
                intent = new Intent(context, StatBillQryByActivityMore.class);
                intent.putExtra("type", 2);
                intent.putExtra("billtype", 5);
                break;
            case 4110:   //销货汇总表
                intent = new Intent(context, StatBillQryByActivityMore.class);
                intent.putExtra("type", 1);
                intent.putExtra("billtype", 5);
                break;
            case 4112:   //退货汇总表
                intent = new Intent(context, StatBillQryByActivityMore.class);
                intent.putExtra("type", 3);
                intent.putExtra("billtype", 5);
                break;
            case 4201:  //订货汇总
                intent = new Intent(context, StatSelectOrderByActivity.class);
                break;
            case 4202:  //订货查询
                // Tags 4202 and 4203 build identical intents.
                intent = new Intent(context, QryBillDetailActivity.class);
                intent.putExtra("billtype", 2);
                break;
            case 4203: //订货查询
                intent = new Intent(context, QryBillDetailActivity.class);
                intent.putExtra("billtype", 2);
                break;
            case 4204:  //发货执行
                intent = new Intent(context, StatOrderExeActivityMore.class);
                intent.putExtra("type", 2);
                break;
            case 4206:
                intent = new Intent(context, QryBillDetailActivity.class);
                intent.putExtra("billtype", 6);
                intent.putExtra("type", 1);
                break;
            case 4211:   //发货汇总表
                intent = new Intent(context, StatBillQryByActivityMore.class);
                intent.putExtra("type", 2);
                intent.putExtra("billtype", 6);
                break;
            case 4212:   //销货汇总表
                intent = new Intent(context, StatBillQryByActivityMore.class);
                intent.putExtra("type", 1);
                intent.putExtra("billtype", 6);
                break;
            case 4214:   //退货汇总表
                intent = new Intent(context, StatBillQryByActivityMore.class);
                intent.putExtra("type", 3);
                intent.putExtra("billtype", 6);
                break;
            case 4219:  //客户销量降低
                // StatSaleDerateActivity uses type 0 for 4219, type 1 for 4221 and type 2 for
                // 4222.
                intent = new Intent(context, StatSaleDerateActivity.class);
                intent.putExtra("type", 0);
                break;
            case 4220:  //销售收款查询
                intent = new Intent(context, QryBillDetailActivity.class);
                intent.putExtra("billtype", 6);
                intent.putExtra("type", 2);
                break;
            case 4221:      //客户销售排行
                intent = new Intent(context, StatSaleDerateActivity.class);
                intent.putExtra("type", 1);
                break;
            case 4222:  //物品销售排行
                intent = new Intent(context, StatSaleDerateActivity.class);
                intent.putExtra("type", 2);
                break;
            case 4404:  //使用类型汇总 （收款）
                intent = new Intent(context, StatRecpayActivity.class);
                // StatRecpayActivity and StatRecpayDetailActivity both read aoptype, with 1 on the
                // collection side and 2 on the payment side.
                intent.putExtra("aoptype",1);
                break;
            case 4410:  //使用类型汇总 （付款）
                intent = new Intent(context, StatRecpayActivity.class);
                intent.putExtra("aoptype",2);
                break;
            case 4411:  //对账单 （付款）
                intent = new Intent(context, StatRecpayDetailActivity.class);
                intent.putExtra("aoptype",2);
                break;
            case 4412:  //对账单 （收款）
                intent = new Intent(context, StatRecpayDetailActivity.class);
                intent.putExtra("aoptype",1);
                break;
            case 4501:  //经营数据
                intent = new Intent(context, StatBusiDataActivity.class);
                break;
            case 4508:  //资金明细（对账单）
                intent = new Intent(context, StatFundActivity.class);
                break;
            case 4509:  //资金账户日记账
                intent = new Intent(context, StatFundDetailActivity.class);
                break;
            case 4510:
                intent = new Intent(context, QryVoucherDetailActivtiy.class);
                break;
            case 6101:  //收款
                intent = new Intent(context, ListMoneyQryActivity.class);
                // ListMoneyQryActivity uses MoneyType 1 for 6101 and 2 for 6102.
                intent.putExtra("MoneyType", 1);
                break;
            case 6102:
                intent = new Intent(context, ListMoneyQryActivity.class);
                intent.putExtra("MoneyType", 2);
                break;
            case 6303:  //资金账户日记账
                // Shows the permission message and returns when getOtherRightByUser reports right
                // 95 for the user and the role code is not "ADMIN". An ADMIN role always gets
                // through, whatever that right says.
                if(PubDbFunc.getOtherRightByUser(AppDataAccess.getInstance().fdtUserPriOther,95)&&!PubVarDefine.psUserRoleCode.equals("ADMIN")) {
                    ShowDialog.showMsgDlg(context, "您没有\"查看出纳日记账资金账户余额\"权限！");
                    return;
                }
                intent = new Intent(context, StatMoneyDayActivity.class);
                break;
            case 6304:  //收支汇总表
                intent = new Intent(context, StatMoneySumActivity.class);
                break;
            case 6305:  //收款查询
                intent = new Intent(context, QryMoneyActivity.class);
                break;
            case 6306:  //收支汇总（往来分类）
                intent = new Intent(context, StatMoneyGroupActivity.class);
                break;
            case 6307:  //收支汇总（收支项目）
                intent = new Intent(context, StatMoneySubjectActivity.class);
                break;
        }
        // Any tag without a case, such as 1001, leaves intent null and opens NothingActivity. That
        // launch still passes through the account-set check below.
        if(intent==null){
            intent = new Intent(context, NothingActivity.class);
        }
        // Launches when the account-set parameter is true, defaulting to false when it is absent,
        // or when the app is IMS or FMS. For example, YM with the parameter false shows the
        // message, while FMS launches.
        if((PubDbFunc.getParamBooolean(AppDataAccess.getInstance().fdtParam, "是否已启用账套",false))||"IMS".equals(PubVarDefine.psAppName)||"FMS".equals(PubVarDefine.psAppName)) {
            // Started without a request code, so unlike the bill-entry cases no result comes back
            // to the caller.
            context.startActivity(intent);
        }else {
            ShowDialog.showMsgDlg(context, "当前账套还未启用，请启用账套后再执行此功能！");
        }
    }

}
