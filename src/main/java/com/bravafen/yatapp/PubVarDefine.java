/*
 * Process-wide settings kept in static fields so any activity can read and write them: user-facing
 * error texts, request/result code pairs for activity results, and server, login, date, format and
 * permission settings. AppDataAccess.iniParam reads psUuid, psAppNameDef, psCenterIp and
 * psCenterPort, and iniParam_Dyna reads psUuid, psDynaServer and psDynaPort. Each value is only as
 * current as its last assignment and lasts only as long as the process does.
 */
package com.bravafen.yatapp;

import java.util.List;

//全局变量，使用静态变量
//应用程序的静态变量可以实现跨Activity引用
public class PubVarDefine {

    public static List<String> arrExtraList;
    
    /**
     * These are Chinese messages shown to the user for connection, network, data-loading,
     * operation, save and layout-configuration failures.
     */
    public final static String error_connect = "连接应用中心失败，请检查【应用中心】程序是否已启动及IP地址和端口配置是否正确！";

    public final static String error_network = "网络连接异常，请检查后重试！";

    public final static String error_getData = "数据加载异常，请重新尝试";

    public final static String error_showview = "数据加载失败，请检查后重试！";

    public final static String error_execute = "操作失败，请检查后重试！";

    public final static String error_DBList = "账套获取失败，请检查后重新尝试！";

    public final static String error_updategoods = "商品信息更新失败，请检查后重试！";

    public final static String error_save = "保存失败，请检查后重试！";

    public final static String error_form= "界面布局配置为空，请与管理员联系";

    /**
     * Request and result codes mostly come in equal pairs, so one value matches both sides of an
     * activity result; some have only one side, such as requestCode_dept 27.
     */
    public final static int resultCode_user = 40;
    public final static int requestCode_user = 40;

    public final static int requestCode_useritem = 41;
    public final static int resultCode_useritem = 41;

    public final static int requestCode_clienttype = 25;
    public final static int resultCode_clienttype = 25;

    public final static int requestCode_client = 20;
    public final static int resultCode_client = 20;

    public final static int resultCode_clientitem = 21;
    public final static int requestCode_clientitem = 21;

    public final static int resultCode_clienttypelist = 28;
    public final static int requestCode_dept = 27;

    public final static int resultCode_goods = 30;
    public final static int requestCode_goods = 30;

    public final static int resultCode_goods1 = 31;
    public final static int requestCode_goods1 = 31;

    public final static int resultCode_goodstype = 35;
    public final static int requestCode_goodstype = 35;

    public final static int resultCode_goodstypelist = 38;

    public final static int resultCode_goodsitem = 60;
    public final static int requestCode_goodsitem = 60;

    public final static int resultCode_changebill = 70;
    public final static int requestCode_changebill = 70;
    public final static int resultCode_qrymore = 80;
    public final static int requestCode_qrymore = 80;
    public final static int resultCode_tree = 110;
    public final static int requestCode_custom = 100;

    public final static int requestCode_stock = 90;
    public final static int resultCode_stock = 90;

    public final static int requestCode_express = 50;

    public final static int requestCode_barcode = 120;
    public final static int resultCode_barcode = 120;
    public final static int resultCode_barcode2 = 121;

    public final static int requestCode_bill = 130;
    public final static int resultCode_bill = 130;

    public final static int requestCode_money = 140;
    public final static int resultCode_money = 140;

    /**
     * The value 150 is shared by requestCode_moneyitem, resultCode_moneyitem and
     * resultCode_recpayitem, so a handler cannot tell these results apart by code alone.
     */
    public final static int requestCode_moneyitem = 150;
    public final static int resultCode_moneyitem = 150;
    public final static int resultCode_recpayitem = 150;
    public final static int resultCode_collect = 800;

    /**
     * In the same way, 151 is shared by the balance-item and fund-item pairs.
     */
    public final static int requestCode_balanceitem = 151;
    public final static int resultCode_balanceitem = 151;

    public final static int requestCode_funditem = 151;
    public final static int resultCode_funditem = 151;

    public final static int requestCode_otherClient = 152;

    public final static int requestCode_scanbillresult = 153;
    public final static int resultCode_scanbillresult = 153;

    public final static int resultCode_treelist = 115;

    //Param
    public static String psAppVer;
    public static String psAppVerName;

    public static String psShowBanner = "SB";

    public static String psMacAddress = "";
    public static String psAppName;
    public static String psAppNameC;
    public static String psLocalIP = "";

    public static String psUserBillType;
    /**
     * In demo mode iniParam calls equals on this value to choose between the two demo ports, so it
     * must be non-null whenever demo is true.
     */
    public static String psAppNameDef;

    public static String psUserRoleCode;
    public static String psUserPwd;
    public static int pageSize = 30;

    //服务器地址
    public static String psCenterIp;
    /**
     * iniParam joins the centre IP and this port into the primary server URI with path /bin; both
     * are plain strings and are not checked before the join.
     */
    public static String psCenterPort;

    //DB
    public static String psDbName;

    //云版本服务器配置
    public static String psDynaUser;
    public static String psDynaPwd;
    /**
     * The host and port that iniParam_Dyna joins into the cloud server URI, built the same way
     * with path /bin.
     */
    public static String psDynaServer;
    public static String psDynaPort;
    public static String psDynaBeginD;
    public static String psDynaEndD;
    public static int piIsCloud;

    //日期设置
    public static String psDateDef = "本月"; //查询的缺省日期范围（DateUntils.getDefDate），原无初值使其抛空指针
    public static int psDate = 1;
    //页面刷新
    public static boolean pbRefreshHome = false;
    public static boolean pbDyna;
    public static boolean pbDemo = false;

    //权限设置
    public static boolean pbPriFund=false;
    public static boolean pbPriSto=false;
    public static boolean pbPriSubjectType=false;
    public static boolean pbUserPrifield=false;

    public static String psGoodsVer;
    /**
     * iniParam parses this as a UUID with no fallback, so it must be a valid UUID string there;
     * iniParam_Dyna substitutes a random UUID only when it is empty.
     */
    public static String psUuid;

    public static String psFormatMoney;
    public static String psFormatPrice;
    public static String psFormatNum;
    public static String psFormatWeight;
}
