/*
 * Declares the asynchronous calls of a remote service as paired methods, one pair per remote
 * operation. Each begin method takes the call's inputs followed by a boolean async flag and an
 * IAsyncRequestCallback, and returns an AsyncRequest. Each end method takes that AsyncRequest as
 * its last parameter, together with ReferenceType holders that receive output values. Most end
 * methods return Boolean. endGetBanner, endGetGoodsDb_App and endGetTData return byte[]. A caller
 * starts with beginX and must pass the AsyncRequest it returns to the endX of the same name to
 * read the results.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;

public interface IBDService_Async {
    /**
     * Bill fields go in as plain values; several of them come back through holders in
     * endApplyBill.
     */
    AsyncRequest beginApplyBill(Long id, Integer systemType, Integer modelId, Integer optionId, String account, String bindPhone, Integer billType, Integer billState, String remark, String contractNo, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The holders repeat names passed to beginApplyBill and add priceType, which the begin call
     * does not send, so a caller should pass a holder for each one.
     */
    Boolean endApplyBill(ReferenceType<Integer> systemType, ReferenceType<String> account, ReferenceType<String> bindPhone, ReferenceType<Integer> billType, ReferenceType<Integer> billState, ReferenceType<String> remark, ReferenceType<String> contractNo, ReferenceType<Integer> priceType, AsyncRequest asyncRequest);

    AsyncRequest beginAuditMoney(Long id, Integer tableType, Integer dbType, Long dbNo, String account, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * appName has no matching input in beginAuditMoney and is only returned here.
     */
    Boolean endAuditMoney(ReferenceType<Integer> tableType, ReferenceType<String> account, ReferenceType<Integer> dbType, ReferenceType<String> appName, AsyncRequest asyncRequest);

    AsyncRequest beginCalcFormula(Integer moudleID, String formulaStr, String tableDefine, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The numeric result and the error text arrive in separate holders, so a caller reads both to
     * tell a value from a failure message.
     */
    Boolean endCalcFormula(ReferenceType<Double> result, ReferenceType<String> errorMessages, AsyncRequest asyncRequest);

    AsyncRequest beginChangeSmsPwd(String userName, String password, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endChangeSmsPwd(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginChkAndDelData(String billType, String mainTable, Long mainId, String itemTable, String itemId, String deleteId, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The check-and-delete result comes back twice, as an Integer code and as a String message.
     */
    Boolean endChkAndDelData(ReferenceType<Integer> returnValue, ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginChkBillState(Integer billType, Long billId, Integer billState, String itemTable, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endChkBillState(ReferenceType<Integer> billType, ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginChkModifyBill(Integer billType, Long billId, Integer billState, String itemTable, String mainTable, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endChkModifyBill(ReferenceType<Integer> billType, ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginChkModifyDate(Long tableTypeID, Integer dbNo, String tableName, String cloumnName, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endChkModifyDate(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginChkSameData(Long modelId, String billTypes, String itemTables, String mainId, String fieldName, String filterValue, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endChkSameData(ReferenceType<Integer> returnValue, ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginDel_bill2(Long billId, Integer itemType, Long itemId, String tableName, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * endDel_bill2 returns a billNo holder even though beginDel_bill2 takes only a billId.
     */
    Boolean endDel_bill2(ReferenceType<Integer> result, ReferenceType<String> billNo, AsyncRequest asyncRequest);

    AsyncRequest beginGetAppList(Integer articleID, String fetchType, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endGetAppList(ReferenceType<String> rAList, AsyncRequest asyncRequest);

    AsyncRequest beginGetBanner(Integer iType, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The banner comes back as the byte[] return value, while the advert ID list comes back in
     * sAdvIDList.
     */
    byte[] endGetBanner(ReferenceType<String> sAdvIDList, AsyncRequest asyncRequest);

    AsyncRequest beginGetBillTypeList(Long billID, String userName, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endGetBillTypeList(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginGetGoodsDb_App(String fetchType, String record, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The goods data is the byte[] return value; records, hasImage and result are filled in as
     * side outputs.
     */
    byte[] endGetGoodsDb_App(ReferenceType<String> records, ReferenceType<Boolean> hasImage, ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginGetKeyId(String tableName, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The key for tableName comes back as a Long in tableId, not as the return value.
     */
    Boolean endGetKeyId(ReferenceType<Long> tableId, AsyncRequest asyncRequest);

    AsyncRequest beginGetPrinter(String iDocNo, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * Printer and mail settings come back as raw byte[] holders; result carries text.
     */
    Boolean endGetPrinter(ReferenceType<byte[]> printer, ReferenceType<byte[]> mail, ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginGetServKey(Integer iSystemType, String qrCode, String qiTicket, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * Three String holders are filled from one request keyed by system type, QR code and ticket.
     */
    Boolean endGetServKey(ReferenceType<String> tKey, ReferenceType<String> iMode, ReferenceType<String> iFreeVersion, AsyncRequest asyncRequest);

    AsyncRequest beginGetSmsBalance(boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endGetSmsBalance(ReferenceType<Double> balance, ReferenceType<String> chargeUrl, AsyncRequest asyncRequest);

    AsyncRequest beginGetTData(String tableName, String whereSql, String orderSql, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The table content is the byte[] return value; rDataTable carries a String alongside it.
     */
    byte[] endGetTData(ReferenceType<String> rDataTable, AsyncRequest asyncRequest);

    AsyncRequest beginMakeBillRequest(Integer busNo, String strPara, String strBillIDList, Integer optionID, Integer requestCount, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * idBased receives a Long and busNoList a String; requestCount and optionID only affect the
     * request.
     */
    Boolean endMakeBillRequest(ReferenceType<Long> idBased, ReferenceType<String> busNoList, AsyncRequest asyncRequest);

    AsyncRequest beginMakeGoodsHtmlFile(String id, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endMakeGoodsHtmlFile(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginMakeGoodsImgFile(String id, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endMakeGoodsImgFile(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginMakeGoodsTypeImgFile(String id, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endMakeGoodsTypeImgFile(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginQryExpressNo_App(String params, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endQryExpressNo_App(ReferenceType<String> rRdbID, ReferenceType<String> rMessage, AsyncRequest asyncRequest);

    AsyncRequest beginSaveAppList(Integer artId, String artProperty, String idList, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * endSaveAppList takes no holders, so the Boolean return value is the only result a caller
     * gets.
     */
    Boolean endSaveAppList( AsyncRequest asyncRequest);

    AsyncRequest beginSendSms(String tels, String msg, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endSendSms(ReferenceType<Integer> count, ReferenceType<String> result, AsyncRequest asyncRequest);

    /**
     * Each file and text buffer here is passed as byte[]; the matching end call returns result as
     * a byte[] holder and the image file name as a String.
     */
    AsyncRequest beginSetCloudPrint(String newLineCmd, Integer leftCount, Long pageWidth, Long rowCount, Long imgCount, String lpfile, String imagefile, byte[] lpFileByte, byte[] imagefileByte, byte[] textBoxByte, byte[] remarkByte, byte[] imgIDByte, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endSetCloudPrint(ReferenceType<byte[]> result, ReferenceType<String> lpImgFile, AsyncRequest asyncRequest);

    /**
     * The arguments match SetCloudPrint, except the five buffers are passed as Strings instead of
     * byte[] and a trailing param string follows them. The returned holders are identical in both versions.
     */
    AsyncRequest beginSetCloudPrint2(String newLineCmd, Integer leftCount, Long pageWidth, Long rowCount, Long imgCount, String lpfile, String imagefile, String lpFileByte, String imagefileByte, String textBoxByte, String remarkByte, String imgIDByte, String param, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * The return type and both holders are the same as in endSetCloudPrint, so callers can handle
     * either result the same way.
     */
    Boolean endSetCloudPrint2(ReferenceType<byte[]> result, ReferenceType<String> lpImgFile, AsyncRequest asyncRequest);

    AsyncRequest beginUpdateAccountPwd(Long accountId, String userName, String oldPassword, String newPassword, String confirmPassword, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endUpdateAccountPwd(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginUpdateClientCert(Long clientid, String certificate, String userid, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endUpdateClientCert(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginUpdateClientPwd(Long clientid, String tableName, String oldPwd, String newPwd, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endUpdateClientPwd(ReferenceType<String> result, AsyncRequest asyncRequest);

    /**
     * The picture is sent as raw bytes keyed by goodID; endUpdateGoodsPic returns only a String
     * result.
     */
    AsyncRequest beginUpdateGoodsPic(Long goodID, byte[] picture, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endUpdateGoodsPic(ReferenceType<String> result, AsyncRequest asyncRequest);

    AsyncRequest beginViewClientCert(Long iKeyID, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    Boolean endViewClientCert(ReferenceType<String> certificate, ReferenceType<String> userid, AsyncRequest asyncRequest);

    AsyncRequest beginWSaveData_Goods(Long flag, Long goodId, String mAutoSTID, String mAutoTypeID, String typeName, boolean async, AsyncRequest.IAsyncRequestCallback callback);

    /**
     * Only a String result comes back, whatever the flag and ID values sent to
     * beginWSaveData_Goods.
     */
    Boolean endWSaveData_Goods(ReferenceType<String> result, AsyncRequest asyncRequest);
}
