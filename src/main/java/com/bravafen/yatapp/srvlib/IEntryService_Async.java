/*
 * Declares the asynchronous client form of a remote service. Each operation is a pair: a begin
 * method takes the call's arguments plus a oneway flag and an AsyncRequest.IAsyncRequestCallback,
 * and returns an AsyncRequest. The matching end method takes that AsyncRequest as its last
 * parameter and yields the results. So a caller invokes begin first, keeps the request it returns,
 * and later passes it to end. Results beyond any return value come back through ReferenceType
 * holders the caller supplies to end, most of them named with an _Out suffix.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ReferenceType;

import java.util.Date;

/**
 * Every begin method ends with the same two parameters, a primitive oneway flag and a callback,
 * and every end method ends with the AsyncRequest. Every other numeric or Boolean input is boxed
 * (Integer, Long, Boolean), so the types accept null there, while oneway must always be given.
 */
public interface IEntryService_Async {

	/**
	 * Returns nothing itself: the outcome arrives in ret_Out, the user record in rstUserItem_Out
	 * and a String in err_Out, so a caller must read the holders rather than a return value.
	 */
	void endAppEntry(
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> ret_Out, 
	ReferenceType<String> err_Out, 
	AsyncRequest request);
	/**
	 * Takes the ten leading Strings of beginEntry in the same order, then masterID, deviceID and
	 * deviceToken after account; all thirteen are Strings, so the compiler cannot catch two
	 * arguments swapped between positions.
	 */
	AsyncRequest beginAppEntry(
	String platformID, 
	String loginName, 
	String userName, 
	String MD5Pass, 
	String IMEI, 
	String ipPort, 
	String id,
	String version,
	String sign,
	String account,
	String masterID,
	String deviceID,
	String deviceToken,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Unlike endAppEntry, this end method has no err_Out holder; results come only through
	 * rstUserItem_Out and ret_Out.
	 */
	void endEntry(
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> ret_Out, 
	AsyncRequest request);
	/**
	 * Ten positional String arguments precede oneway, all of one type, so their order must match
	 * the declaration exactly.
	 */
	AsyncRequest beginEntry(
	String platformID, 
	String loginName, 
	String userName, 
	String MD5Pass, 
	String IMEI, 
	String ipPort, 
	String id,
	String version,
	String sign,
	String account,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	void endCloudEntry(
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> ret_Out, 
	AsyncRequest request);
	/**
	 * Needs only cloudServerAddr and clientNo, yet its end method fills the same TUserItem and
	 * Boolean holders as endEntry.
	 */
	AsyncRequest beginCloudEntry(
	String cloudServerAddr, 
	String clientNo, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Returns a Boolean directly and reports a user ID through userID_Out; endAppEntryOut below
	 * has the identical shape.
	 */
	Boolean endEntryOut(
	ReferenceType<Integer> userID_Out, 
	AsyncRequest request);
	/**
	 * Takes only the id String; beginAppEntryOut has the same parameter list, so the two calls are
	 * told apart only by which method is invoked.
	 */
	AsyncRequest beginEntryOut(
	String id, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endAppEntryOut(
	ReferenceType<Integer> userID_Out, 
	AsyncRequest request);
	AsyncRequest beginAppEntryOut(
	String id, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Returns void; as with the other entry calls except endWxEntry, the outcome is read from
	 * ret_Out rather than from a return value.
	 */
	void endClientEntry(
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> ret_Out, 
	AsyncRequest request);
	/**
	 * Eight String arguments precede oneway, including shopID and userID, which are passed as
	 * Strings rather than numbers.
	 */
	AsyncRequest beginClientEntry(
	String cloudServerAddr, 
	String shopNo, 
	String shopID,
	String loginCode,
	String loginName,
	String pwd,
	String pwdType,
	String userID,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Returns a byte array together with a Boolean dataCompress_Out and a String dbList_Out;
	 * endGetDBList_APP, endGetCloudDBList, endGetCloudDBList_APP and endGetEntryUser share this
	 * exact shape.
	 */
	byte[] endGetDBList(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> dbList_Out, 
	AsyncRequest request);
	AsyncRequest beginGetDBList(
	String cloudServerAddr, 
	String clientNo, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);
	byte[] endGetDBList_APP(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> dbList_Out, 
	AsyncRequest request);
	/**
	 * Same parameter list as beginGetDBList; only the operation invoked differs.
	 */
	AsyncRequest beginGetDBList_APP(
	String cloudServerAddr, 
	String clientNo, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	byte[] endClientSetDB(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> dbInfo_Out, 
	AsyncRequest request);
	/**
	 * Sends loginName, pwd and appVer along with the client identifiers; the reply uses the
	 * byte-array form of endGetDBList, but with dbInfo_Out in place of dbList_Out.
	 */
	AsyncRequest beginClientSetDB(
	String cloudServerAddr, 
	String clientNo, 
	String loginName, 
	String pwd, 
	String appVer, 
	String reserve,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endClientUpdateDB(
	ReferenceType<String> updateHint_Out, 
	AsyncRequest request);
	/**
	 * The _App variant below takes packageName where this one takes appVer; both report back
	 * through updateHint_Out and a Boolean return.
	 */
	AsyncRequest beginClientUpdateDB(
	String cloudServerAddr, 
	String clientNo, 
	String loginName, 
	String appVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);
	Boolean endClientUpdateDB_App(
	ReferenceType<String> updateHint_Out, 
	AsyncRequest request);
	AsyncRequest beginClientUpdateDB_App(
	String cloudServerAddr, 
	String clientNo, 
	String loginName, 
	String packageName, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endVerityNewAccount(
	ReferenceType<String> ret_Out, 
	AsyncRequest request);
	AsyncRequest beginVerityNewAccount(
	String loginName, 
	String account, 
	String userName, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * One call fills seven holders: two Strings, TCP, HTTP and SSL ports as Integers, an OnlyInBar
	 * Boolean and a reserve String. Each is boxed, so unboxing one that holds null throws a
	 * NullPointerException.
	 */
	Boolean endGetDynaIP(
	ReferenceType<String> dnsServerBase_Out, 
	ReferenceType<String> dynaIP_Out, 
	ReferenceType<Integer> dynaIP_TCP_Port_Out, 
	ReferenceType<Boolean> dynaIP_TCP_OnlyInBar_Out, 
	ReferenceType<Integer> dynaIP_HTTP_Port_Out, 
	ReferenceType<Integer> dynaIP_SSL_Port_Out, 
	ReferenceType<String> reserve_Out, 
	AsyncRequest request);
	/**
	 * Takes a dnsServerHost, whereas beginGetDynaIP2 and its _App form take a key, appVer and
	 * printParamVer instead.
	 */
	AsyncRequest beginGetDynaIP(
	String dnsServerHost, 
	String clientNo, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Drops the OnlyInBar and SSL holders of endGetDynaIP and adds sign_Out plus three counts, for
	 * print parameters, print templates and style parameters, making nine holders in all.
	 */
	Boolean endGetDynaIP2(
	ReferenceType<String> dnsServerBase_Out, 
	ReferenceType<String> dynaIP_Out, 
	ReferenceType<Integer> dynaIP_TCP_Port_Out, 
	ReferenceType<Integer> dynaIP_HTTP_Port_Out, 
	ReferenceType<String> sign_Out, 
	ReferenceType<Integer> printParamCount_Out, 
	ReferenceType<Integer> printTemplateCount_Out, 
	ReferenceType<Integer> styleParamCount_Out, 
	ReferenceType<String> reserve_Out, 
	AsyncRequest request);
	/**
	 * The fourth argument is appStartupForm here but reserve in beginGetDynaIP2_App; otherwise the
	 * two lists match.
	 */
	AsyncRequest beginGetDynaIP2(
	String key, 
	String clientNo, 
	String appVer, 
	String appStartupForm, 
	Integer printParamVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);
	/**
	 * Has the same nine holders as endGetDynaIP2, except that the third and fourth are HTTP and
	 * SSL ports rather than TCP and HTTP. Code switching between the two variants must therefore
	 * re-map those positions.
	 */
	Boolean endGetDynaIP2_App(
	ReferenceType<String> dnsServerBase_Out, 
	ReferenceType<String> dynaIP_Out, 
	ReferenceType<Integer> dynaIP_HTTP_Port_Out, 
	ReferenceType<Integer> dynaIP_SSL_Port_Out, 
	ReferenceType<String> sign_Out, 
	ReferenceType<Integer> printParamCount_Out, 
	ReferenceType<Integer> printTemplateCount_Out, 
	ReferenceType<Integer> styleParamCount_Out, 
	ReferenceType<String> reserve_Out, 
	AsyncRequest request);
	AsyncRequest beginGetDynaIP2_App(
	String key, 
	String clientNo, 
	String appVer, 
	String reserve, 
	Integer printParamVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endSetDynaIP(
	ReferenceType<String> ret_Out, 
	ReferenceType<Integer> userID_Out, 
	ReferenceType<Integer> shopID_Out, 
	ReferenceType<String> fullName_Out, 
	AsyncRequest request);
	/**
	 * Takes tcpPort and a boxed onlyInBar; beginSetDynaIP2 and beginSetDynaIP3 replace these with
	 * httpPort and printParamVer.
	 */
	AsyncRequest beginSetDynaIP(
	String dynaIPLicStr, 
	String dynaIP, 
	String loginName, 
	Integer tcpPort, 
	Boolean onlyInBar, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Adds sign_Out and printParamCount_Out to what endSetDynaIP returns; endSetDynaIP3 adds
	 * printTemplateCount_Out on top of these.
	 */
	Boolean endSetDynaIP2(
	ReferenceType<String> ret_Out, 
	ReferenceType<String> sign_Out, 
	ReferenceType<Integer> userID_Out, 
	ReferenceType<Integer> shopID_Out, 
	ReferenceType<Integer> printParamCount_Out, 
	ReferenceType<String> fullName_Out, 
	AsyncRequest request);
	AsyncRequest beginSetDynaIP2(
	String dynaIPLicStr, 
	String dynaIP, 
	String loginName, 
	Integer httpPort, 
	Integer printParamVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endSetDynaIP3(
	ReferenceType<String> ret_Out, 
	ReferenceType<String> sign_Out, 
	ReferenceType<Integer> userID_Out, 
	ReferenceType<Integer> shopID_Out, 
	ReferenceType<Integer> printParamCount_Out, 
	ReferenceType<Integer> printTemplateCount_Out, 
	ReferenceType<String> fullName_Out, 
	AsyncRequest request);
	/**
	 * Same as beginSetDynaIP2 with printTemplateVer appended after printParamVer.
	 */
	AsyncRequest beginSetDynaIP3(
	String dynaIPLicStr, 
	String dynaIP, 
	String loginName, 
	Integer httpPort, 
	Integer printParamVer, 
	Integer printTemplateVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	byte[] endGetCloudDBList(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> dbList_Out, 
	AsyncRequest request);
	/**
	 * Passes compressType as a String, while beginWGetData_Goods and beginClientBackupDB take it
	 * as an Integer, so one value cannot be passed to both without conversion.
	 */
	AsyncRequest beginGetCloudDBList(
	String dynaIPKey, 
	String clientNo, 
	Integer cloudID, 
	String reserve, 
	String appVer, 
	String compressType, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);
	byte[] endGetCloudDBList_APP(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> dbList_Out, 
	AsyncRequest request);
	AsyncRequest beginGetCloudDBList_APP(
	String dynaIPKey, 
	String clientNo, 
	Integer cloudID, 
	String reserve, 
	String appVer, 
	String compressType, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * The only end method in this interface that returns a String; it also fills strLicData_Out,
	 * matching the strLicData argument of the begin call.
	 */
	String endCheckLicData(
	ReferenceType<Boolean> dynaIPInUse_Out, 
	ReferenceType<String> strLicData_Out, 
	AsyncRequest request);
	/**
	 * Takes userID as an Integer plus machineID, imei and netMAC; beginCheckLicData2 omits userID
	 * and netMAC, and its end method reports a user ID back instead.
	 */
	AsyncRequest beginCheckLicData(
	Integer userID, 
	String strLicData, 
	String machineID, 
	String imei, 
	String netMAC, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endCheckLicData2(
	ReferenceType<Integer> userID_Out, 
	AsyncRequest request);
	AsyncRequest beginCheckLicData2(
	String strLicData, 
	String machineID, 
	String imei, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * The holders are named buffer and Length, without the _Out suffix used elsewhere, but they
	 * are still this call's result holders, of type byte[] and Long.
	 */
	Boolean endDownloadFile(
	ReferenceType<byte[]> buffer, 
	ReferenceType<Long> Length, 
	AsyncRequest request);
	/**
	 * Takes begin and fileCount as boxed Integers along with fileName; beginUploadFile also starts
	 * with begin, then adds overwrite and the bytes to send.
	 */
	AsyncRequest beginDownloadFile(
	Integer begin, 
	String fileName, 
	Integer fileCount, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Yields no result; it takes only the AsyncRequest.
	 */
	void endUploadFile(
	AsyncRequest request);
	AsyncRequest beginUploadFile(
	Integer begin, 
	Boolean overwrite, 
	String fileName, 
	byte[] buffer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetConnCount(
	ReferenceType<Integer> connCount_Out, 
	AsyncRequest request);
	AsyncRequest beginGetConnCount(
	String loginName, 
	String dynaIP, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endUpdateUm(
	ReferenceType<String> ret_Out, 
	ReferenceType<Integer> errorID_Out, 
	AsyncRequest request);
	AsyncRequest beginUpdateUm(
	String fileName, 
	Integer fileCount, 
	String key, 
	String loginName, 
	String clientNo, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * endClientChange and endGoodsChange both return void and take only the request; their begin
	 * methods take changeID and userID as Strings.
	 */
	void endClientChange(
	AsyncRequest request);
	AsyncRequest beginClientChange(
	String changeID, 
	String userID, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	void endGoodsChange(
	AsyncRequest request);
	AsyncRequest beginGoodsChange(
	String changeID, 
	String userID, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetPrintCount(
	ReferenceType<Integer> printCount_Out, 
	AsyncRequest request);
	AsyncRequest beginGetPrintCount(
	String dynaIPLicStr, 
	String reserve, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * endGetPrintParamLib and endGetTemplateLib return bytes with only a dataCompress_Out holder
	 * and no accompanying name or info string.
	 */
	byte[] endGetPrintParamLib(
	ReferenceType<Boolean> dataCompress_Out, 
	AsyncRequest request);
	AsyncRequest beginGetPrintParamLib(
	String reserve, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	byte[] endGetTemplateLib(
	ReferenceType<Boolean> dataCompress_Out, 
	AsyncRequest request);
	AsyncRequest beginGetTemplateLib(
	String reserve, 
	Integer EFormatVer, 
	String appVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * The update details come back as a single TUpdateItem in update_Out, the only use of that
	 * type in this interface.
	 */
	Boolean endGetAppUpdate(
	ReferenceType<TUpdateItem> update_Out, 
	AsyncRequest request);
	AsyncRequest beginGetAppUpdate(
	String clientNo, 
	String appVer, 
	String appUpdate, 
	String dynaIPLicStr, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endDelServerFile(
	AsyncRequest request);
	AsyncRequest beginDelServerFile(
	String fileName, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	byte[] endGetServerFile(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> fileInfo_Out, 
	AsyncRequest request);
	AsyncRequest beginGetServerFile(
	String reserve, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);
	byte[] endGetServerFileApp(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> fileInfo_Out, 
	AsyncRequest request);
	AsyncRequest beginGetServerFileApp(
	String reserve, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endLockRec(
	ReferenceType<String> errMsg_Out, 
	AsyncRequest request);
	/**
	 * targetRecID, targetUpdateVer and added are boxed Longs and expireUpdateMin is a boxed
	 * Integer; endLockRec reports text back through errMsg_Out.
	 */
	AsyncRequest beginLockRec(
	String fromID, 
	String key, 
	Long targetRecID, 
	Long targetUpdateVer, 
	Long added, 
	String userName, 
	Integer expireUpdateMin, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	byte[] endGetEntryUser(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> dbList_Out, 
	AsyncRequest request);
	/**
	 * Shares dynaIPKey, clientNo, reserve and a String compressType with beginGetCloudDBList, and
	 * its end method has the same byte-array shape.
	 */
	AsyncRequest beginGetEntryUser(
	String dynaIPKey, 
	String clientNo, 
	String accand, 
	String cbSrvCheck, 
	String reserve, 
	String compressType, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endQueryDynaIPKey(
	ReferenceType<String> clientNo_Out, 
	ReferenceType<String> dynaIPKey_Out, 
	AsyncRequest request);
	/**
	 * Takes only two reserve Strings; the output is in clientNo_Out and dynaIPKey_Out.
	 */
	AsyncRequest beginQueryDynaIPKey(
	String reserve1, 
	String reserve2, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endSetServerFile(
	ReferenceType<String> fileName_Out, 
	ReferenceType<String> errMsg_Out, 
	AsyncRequest request);
	/**
	 * Sends raw bytes; the end method gives back a file name in fileName_Out and text in
	 * errMsg_Out.
	 */
	AsyncRequest beginSetServerFile(
	byte[] fileData, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * The W pair is mirrored. beginWSetServerFile sends encryptFileName and encryptKey and
	 * receives key_Out and fileName_Out. beginWGetServerFile sends fileName and receives
	 * encryptFileName_Out and encryptKey_Out.
	 */
	Boolean endWSetServerFile(
	ReferenceType<String> key_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	AsyncRequest beginWSetServerFile(
	String encryptFileName, 
	String encryptKey, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endWGetServerFile(
	ReferenceType<String> encryptFileName_Out, 
	ReferenceType<String> encryptKey_Out, 
	AsyncRequest request);
	AsyncRequest beginWGetServerFile(
	String fileName, 
	String compressType, 
	String reserve1, 
	String reserve2, 
	Integer reserveEx, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endQueryExpressNo(
	ReferenceType<String> packageNo_Out, 
	ReferenceType<String> expressNo_Out, 
	AsyncRequest request);
	AsyncRequest beginQueryExpressNo(
	String dynaIPLicStr, 
	String sysExpressNo, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endChangeDynaPwd(
	ReferenceType<String> ret_Out, 
	AsyncRequest request);
	AsyncRequest beginChangeDynaPwd(
	Integer shopID, 
	String accCode, 
	String oldPassMD5, 
	String newPassMD5, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endSetTemplateLib(
	ReferenceType<String> errMsg_Out, 
	AsyncRequest request);
	/**
	 * strData is a byte[] here and in beginSetTemplatePic, despite its name.
	 */
	AsyncRequest beginSetTemplateLib(
	String appVer, 
	byte[] strData, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endSetTemplatePic(
	ReferenceType<String> errMsg_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	AsyncRequest beginSetTemplatePic(
	String clientNo, 
	byte[] strData, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * endGetTemplateLib2 and endGetTemplateLib3 share one signature, as do their begin methods, so
	 * only the method chosen selects the variant.
	 */
	byte[] endGetTemplateLib2(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> libName_Out, 
	AsyncRequest request);
	AsyncRequest beginGetTemplateLib2(
	String clientNo, 
	String libName, 
	String libSource, 
	String reserve, 
	String appVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	byte[] endGetTemplateLib3(
	ReferenceType<Boolean> dataCompress_Out, 
	ReferenceType<String> libName_Out, 
	AsyncRequest request);
	AsyncRequest beginGetTemplateLib3(
	String clientNo, 
	String libName, 
	String libSource, 
	String reserve, 
	String appVer, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Unlike the other entry calls, this end method returns a Boolean and also fills ret_Out, so
	 * there are two Boolean results to read.
	 */
	Boolean endWxEntry(
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> ret_Out, 
	AsyncRequest request);
	/**
	 * Takes the same nine Strings as beginEntry, in the same order, without account.
	 */
	AsyncRequest beginWxEntry(
	String platformID, 
	String loginName, 
	String userName, 
	String MD5Pass, 
	String IMEI, 
	String ipPort, 
	String id,
	String version,
	String sign,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * option_Out is a byte[] holder here but a String holder in endGetWxUserInfo, endGetWxSendMsg,
	 * endGetWxLoginUrl and endGetWxTemplate.
	 */
	Boolean endGetWxUserList(
	ReferenceType<byte[]> option_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	AsyncRequest beginGetWxUserList(
	String shopId,
	String shopName,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetWxUserInfo(
	ReferenceType<String> option_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	AsyncRequest beginGetWxUserInfo(
	String shopId,
	String shopName,
	String idea,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	void endOrderEntry(
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> ret_Out, 
	ReferenceType<String> err_Out, 
	AsyncRequest request);
	/**
	 * Same ten Strings as beginEntry in the same order; its end method, like endAppEntry, adds
	 * err_Out and returns void.
	 */
	AsyncRequest beginOrderEntry(
	String platformID, 
	String loginName, 
	String userName, 
	String MD5Pass, 
	String IMEI, 
	String ipPort, 
	String id,
	String version,
	String sign,
	String account,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endWGetData(
	ReferenceType<String> tableName_Out, 
	ReferenceType<String> bData_Out, 
	AsyncRequest request);
	AsyncRequest beginWGetData(
	String clientNo, 
	String tableName, 
	String keyList, 
	String bData, 
	String debugData,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetWxSendMsg(
	ReferenceType<String> option_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	/**
	 * Six String arguments precede a boxed Integer shopId; createDate is a String here rather than
	 * a Date.
	 */
	AsyncRequest beginGetWxSendMsg(
	String openid,
	String title,
	String createDate,
	String data,
	String followHint,
	String urlPull,
	Integer shopId,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetWxLoginUrl(
	ReferenceType<String> option_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	AsyncRequest beginGetWxLoginUrl(
	String userName,
	String loginType,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetWxSrvCheck(
	ReferenceType<String> sign_Out, 
	AsyncRequest request);
	AsyncRequest beginGetWxSrvCheck(
	String option,
	String loginName,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetWxTemplate(
	ReferenceType<String> option_Out, 
	ReferenceType<String> fileName_Out, 
	AsyncRequest request);
	AsyncRequest beginGetWxTemplate(
	String option,
	String loginName,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endWGetData_Goods(
	ReferenceType<String> tableName_Out, 
	ReferenceType<String> bData_Out, 
	ReferenceType<String> sourceKey_Out, 
	AsyncRequest request);
	/**
	 * Nineteen positional arguments precede oneway, mixing String, Long and Integer. The seven
	 * adjacent Integers from srcAppVer to recCountOneLoad can be transposed without a compile
	 * error. createDate is an Integer rather than a Date.
	 */
	AsyncRequest beginWGetData_Goods(
	String clientNo, 
	String libName, 
	Long mainRecID,
	Integer srcAppVer, 
	Integer srcDBVer,
	Integer startPosition,
	Integer recCount,
	Integer remainCount,
	Integer dstAppVer,
	Integer recCountOneLoad,
	String reserve,
	String keyList,
	String fileName_DebugData,
	Long reserve2,
	Integer compressType,
	Long UMReserve,
	Integer createDate,
	Integer goodsCount,
	Integer shopId,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endWGetData_Goods2(
	ReferenceType<String> tableName_Out, 
	ReferenceType<String> bData_Out, 
	ReferenceType<String> sourceKey_Out, 
	AsyncRequest request);
	/**
	 * Selects data by a Date largeThanTS and a Long largeThanCheckSum instead of the position and
	 * count arguments of beginWGetData_Goods. doCheckSumOnly is an Integer, not a Boolean.
	 */
	AsyncRequest beginWGetData_Goods2(
	String clientNo, 
	String libName, 
	Date largeThanTS, 
	Long largeThanCheckSum, 
	Integer doCheckSumOnly,
	Long srcKey,
	String reserve,
	String keyList,
	String fileName_DebugData,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	/**
	 * Fills five holders: a Long billID, two Integers, a TUserItem and an isCloud Boolean. Its
	 * begin method comes after endSendCheckCode, not directly below.
	 */
	Boolean endWxViewBill(
	ReferenceType<Long> billID_Out, 
	ReferenceType<Integer> totalRecCount_Out, 
	ReferenceType<Integer> billRecID_Out, 
	ReferenceType<TUserItem> rstUserItem_Out, 
	ReferenceType<Boolean> isCloud_Out, 
	AsyncRequest request);

	/**
	 * The matching begin method for this call comes after beginWxViewBill.
	 */
	Boolean endSendCheckCode(
	ReferenceType<String> checkCode_Out, 
	AsyncRequest request);
	AsyncRequest beginWxViewBill(
	String shopID, 
	String code, 
	String billDate, 
	String reserve, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	AsyncRequest beginSendCheckCode(
	String loginName, 
	String phoneNo, 
	String orgName, 
	String checkCode, 
	String reserve, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endWxGetOpenId(
	ReferenceType<String> openId_Out, 
	ReferenceType<String> unionId_Out, 
	ReferenceType<String> err_Out, 
	AsyncRequest request);
	AsyncRequest beginWxGetOpenId(
	String secretKey, 
	String code, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endApplyClientNo(
	ReferenceType<String> srcClientNo_Out, 
	AsyncRequest request);
	/**
	 * Takes strLicData as a byte[], while beginCheckClientNo and the other calls with a strLicData
	 * parameter take it as a String.
	 */
	AsyncRequest beginApplyClientNo(
	byte[] strLicData, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endCheckClientNo(
	ReferenceType<String> dynaIPKey_Out, 
	AsyncRequest request);
	AsyncRequest beginCheckClientNo(
	String strLicData, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endGetWxUserListSrv(
	ReferenceType<String> err_Out, 
	AsyncRequest request);
	AsyncRequest beginGetWxUserListSrv(
	String option,
	String loginName,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endCheckSmsCode(
	ReferenceType<String> ret_Out, 
	AsyncRequest request);
	AsyncRequest beginCheckSmsCode(
	String strLicData,
	String smsCode,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endCheckConnect(
	ReferenceType<String> ret_Out, 
	AsyncRequest request);
	AsyncRequest beginCheckConnect(
	String strLicData,
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

	Boolean endClientBackupDB(
	ReferenceType<String> bakFileName_Out, 
	ReferenceType<String> err_Out, 
	AsyncRequest request);
	/**
	 * compressType is an Integer here; the end method returns a file name in bakFileName_Out and
	 * text in err_Out.
	 */
	AsyncRequest beginClientBackupDB(
	String cloudServerAddr, 
	String clientNo, 
	Integer compressType, 
	boolean oneway,
	AsyncRequest.IAsyncRequestCallback asyncCallback);

}
