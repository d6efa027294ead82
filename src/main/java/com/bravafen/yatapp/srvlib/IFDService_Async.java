/*
 * Declares an asynchronous client contract in which each remote operation is split into a begin
 * method and a matching end method. A begin call takes the operation's inputs, a flag choosing
 * synchronous execution and an IAsyncRequestCallback, and returns an AsyncRequest. That
 * AsyncRequest is then passed to the matching end method, so begin must come first for each call.
 * End methods return a Boolean or Integer and hand back any further results through ReferenceType
 * holders supplied by the caller.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.AsyncRequest.IAsyncRequestCallback;
import com.mitanex.sdk.ReferenceType;

/**
 * Every begin method ends with the same two parameters, aSynchronous and aDelegate, and every end
 * method takes the AsyncRequest as its last parameter, so a caller can drive any pair the same
 * way.
 */
public interface IFDService_Async {
    AsyncRequest beginAppSendSms(String aPhone, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * End methods whose only parameter is the AsyncRequest give back nothing but their return
     * value, so begin's inputs make up the whole exchange.
     */
    Boolean endAppSendSms(AsyncRequest aAsyncState);
    AsyncRequest beginDelSessionUser(String aSessionId, String aUserId, String aUserName, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endDelSessionUser(AsyncRequest aAsyncState);
    AsyncRequest beginGetAliPayCreate(String aSessionId, String aTitle, String aContent, Double aAmount, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * A caller creates holders for aOrderNo and aPayUrl, passes them with the AsyncRequest from
     * beginGetAliPayCreate, and reads them after the call returns; the Boolean is a separate
     * result from these values.
     */
    Boolean endGetAliPayCreate(ReferenceType<String> aOrderNo, ReferenceType<String> aPayUrl, AsyncRequest aAsyncState);
    AsyncRequest beginGetAliPayQuery(String aSessionId, String aOrderNo, Double aAmount, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetAliPayQuery(ReferenceType<String> aTradeNo, ReferenceType<String> aMessage, AsyncRequest aAsyncState);
    AsyncRequest beginGetExpressNo(Integer aSourceId, Integer aOrderId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetExpressNo(ReferenceType<String> aGetData, AsyncRequest aAsyncState);
    AsyncRequest beginGetOpenWxLoginUrl(String aSessionId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetOpenWxLoginUrl(ReferenceType<String> aGetData, AsyncRequest aAsyncState);
    AsyncRequest beginGetPayStateQueryOrder(String aSessionId, String aOrderNo, Integer aPayState, Double aOrderAmount, Integer aPayType, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * One Integer holder sits beside two String holders here; aGetOtherPayState is an output kept
     * apart from the aPayState input given to beginGetPayStateQueryOrder.
     */
    Boolean endGetPayStateQueryOrder(ReferenceType<Integer> aGetOtherPayState, ReferenceType<String> aGetData, ReferenceType<String> aGetMessage, AsyncRequest aAsyncState);
    AsyncRequest beginGetQywxAgentId(String aSessionId, String aCorpId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetQywxAgentId(ReferenceType<String> aData, AsyncRequest aAsyncState);
    AsyncRequest beginGetQywxDeptUserData(String aSessionId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * This end returns an Integer rather than a Boolean and fills two byte-array holders, aData
     * and aUserInfo; the layout of those bytes is not fixed by this interface.
     */
    Integer endGetQywxDeptUserData(ReferenceType<byte[]> aData, ReferenceType<byte[]> aUserInfo, AsyncRequest aAsyncState);
    AsyncRequest beginGetQywxDeptUserSrv(String aSessionId, String aUserId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetQywxDeptUserSrv(AsyncRequest aAsyncState);
    AsyncRequest beginGetScPort(String aSessionId, String aPrintIDs, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * The print data comes back only as raw bytes in the aDataTable_Print holder.
     */
    Boolean endGetScPort(ReferenceType<byte[]> aDataTable_Print, AsyncRequest aAsyncState);
    AsyncRequest beginGetSessionUser(String aSessionId, String aUserId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * The user comes back as a byte array in the aUser holder, not as a typed object.
     */
    Boolean endGetSessionUser(ReferenceType<byte[]> aUser, AsyncRequest aAsyncState);
    AsyncRequest beginGetSfApiTest(String aSessionId, String aDoc, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetSfApiTest(ReferenceType<String> aOrderId, AsyncRequest aAsyncState);
    AsyncRequest beginGetSfOrderQuery(String aSessionId, String aSuborderCode, String aTel, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetSfOrderQuery(ReferenceType<String> aGetXML, AsyncRequest aAsyncState);
    AsyncRequest beginGetWebDomain(Integer aUserId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWebDomain(ReferenceType<String> aWebDomain, ReferenceType<String> aWebUserId, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxApiTest(String aSessionId, String aTitle, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWxApiTest(ReferenceType<String> aData, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxAppInfo(String aSessionId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWxAppInfo(ReferenceType<String> aAppId, ReferenceType<String> aSecret, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxJsapiSign(String aSessionId, String aNonceStr, String aTimeStamp, String aUrl, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWxJsapiSign(ReferenceType<String> aJsapiSign, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxPayOrder(String aSessionId, String aOrderCode, String aTitle, Double aAmount, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWxPayOrder(ReferenceType<String> aPrepayId, ReferenceType<String> aGetData, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxPayQueryOrder(String aSessionId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * Four String holders are filled by one call, so the caller must create all four before
     * calling even if it needs only some of them.
     */
    Boolean endGetWxPayQueryOrder(ReferenceType<String> aOutTradeNo, ReferenceType<String> aAttach, ReferenceType<String> aTradeState, ReferenceType<String> aMessage, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxUserData(String aSessionId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * Like endGetQywxDeptUserData, this returns an Integer and passes its data back as bytes.
     */
    Integer endGetWxUserData(ReferenceType<byte[]> aData, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxUserInfoData(String aSessionId, String aOpenId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Integer endGetWxUserInfoData(ReferenceType<byte[]> aData, AsyncRequest aAsyncState);
    AsyncRequest beginGetWxUserInfoSrv(String aSessionId, String aOpenId, String aIcon, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWxUserInfoSrv(AsyncRequest aAsyncState);
    AsyncRequest beginGetWxUserSrv(String aSessionId, String aAppId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endGetWxUserSrv(AsyncRequest aAsyncState);
    /**
     * Identifiers here mix widths: aRecordId and aType are Integer while aBillId and aOrderCode
     * are Long.
     */
    AsyncRequest beginSendBillWxMsg(Integer aRecordId, Long aBillId, Integer aType, Long aOrderCode, String aData, String aSubData, Integer aExecType, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * aSetOtherRecordId comes back as an Integer holder, distinct from the aRecordId input given
     * to beginSendBillWxMsg.
     */
    Boolean endSendBillWxMsg(ReferenceType<Integer> aSetOtherRecordId, ReferenceType<String> aSetData, AsyncRequest aAsyncState);
    AsyncRequest beginSendDataToSql(Integer aType, Integer aCount, String aData, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endSendDataToSql(ReferenceType<String> aData, AsyncRequest aAsyncState);
    AsyncRequest beginSetAliPayCancel(String aSessionId, String aOrderCode, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endSetAliPayCancel(ReferenceType<String> aTradeNo, ReferenceType<String> aMessage, AsyncRequest aAsyncState);
    /**
     * This is the longest parameter list in the interface; aPrice, aProductSum and aIfPayNow are
     * Strings, while aPrintId, aShopId, aUserId and aOrderCode are numeric.
     */
    AsyncRequest beginSetCloudPrint2(String aSessionId, Integer aPrintId, Long aShopId, Long aUserId, Long aOrderCode, String aOrderCodeStr, String aShopOrderCat, String aSellerRemark, String aSourceRemark, String aRemark, String aPrice, String aProductSum, String aIfPayNow, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * Results are split between a byte-array holder, aPrintInfoById, and a String holder, aData.
     */
    Boolean endSetCloudPrint2(ReferenceType<byte[]> aPrintInfoById, ReferenceType<String> aData, AsyncRequest aAsyncState);
    AsyncRequest beginSetQywxSendMsg(String aSessionId, String aUserId, String aData, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    /**
     * endSetQywxSendMsg and endSetQywxSendMsgBusi return Integer and take no holders, so that
     * Integer is their only result.
     */
    Integer endSetQywxSendMsg(AsyncRequest aAsyncState);
    AsyncRequest beginSetQywxSendMsgBusi(String aSessionId, String aUserId, String aData, Integer aUserType, String aBillType, String aBillStatus, String aTitle, String aContent, String aCust, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Integer endSetQywxSendMsgBusi(AsyncRequest aAsyncState);
    AsyncRequest beginSetQywxUpdateDeptUser(String aSessionId, String aCorpId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endSetQywxUpdateDeptUser(AsyncRequest aAsyncState);
    AsyncRequest beginSetQywxUserSync(String aSessionId, String aDept, String aId, String aOpenId, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endSetQywxUserSync(AsyncRequest aAsyncState);
    AsyncRequest beginSetSfOrder(String aSessionId, String aBillNo, String aBillData, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endSetSfOrder(ReferenceType<String> aCode, AsyncRequest aAsyncState);
    AsyncRequest beginSetWxPayCloseOrder(String aSessionId, String aOutTradeNo, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endSetWxPayCloseOrder(ReferenceType<String> aData, AsyncRequest aAsyncState);
    AsyncRequest beginUpdateWXLoginUrl(String aAppId, String aSecret, String aLoginUrl, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endUpdateWXLoginUrl(AsyncRequest aAsyncState);
    AsyncRequest beginUploadExpress(Integer aSourceId, String aData, boolean aSynchronous, IAsyncRequestCallback aDelegate);
    Boolean endUploadExpress(ReferenceType<String> aGetExpressCode, AsyncRequest aAsyncState);
}
