/*
 * Client-side asynchronous stub for a remote service, with each remote operation split into a
 * begin method that sends a request and an end method that unpacks the reply. Each begin method
 * clones the proxy's template message and initializes the clone as a request for the "YatServLib"
 * library, the active interface name and one operation name. It then writes the named, typed
 * arguments, finalizes the message and hands it to the client channel's asyncDispatch together
 * with this proxy, the start flag and the callback. Each end method takes the AsyncRequest its
 * begin method returned and reads "Result" plus the named output fields into caller-supplied
 * ReferenceType holders. It then copies the reply's client ID onto the template message and clears
 * the reply. The template message and the client channel, both reached through the base class, are
 * the only state the operations share.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.AsyncProxy;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ClientChannel;
import com.mitanex.sdk.Message;
import com.mitanex.sdk.ReferenceType;
import com.mitanex.sdk.TypeManager;

import java.net.URI;

/**
 * Implements IBDService_Async on top of AsyncProxy and declares no fields of its own, so per-call
 * data lives only in the cloned request messages and in the AsyncRequest handles that the begin
 * methods return.
 */
public class BDService_AsyncProxy extends AsyncProxy implements IBDService_Async {

	/**
	 * Uses the base class's no-argument constructor, then sets the TypeManager package as every
	 * constructor here does; the call is static, so it does not go through this instance's state.
	 */
	public BDService_AsyncProxy()  {
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}


	/**
	 * Hands the message and channel to the base class; the begin and end methods reach them
	 * afterwards only through getProxyMessage and getProxyClientChannel, never through a field of
	 * this class.
	 */
	public BDService_AsyncProxy(Message aMessage, ClientChannel aClientChannel)  {
		super(aMessage, aClientChannel);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}


	/**
	 * Like the message-and-channel constructor, but also passes an interface name override to the
	 * base class; requests built here name their interface through _getActiveInterfaceName rather
	 * than through _getInterfaceName.
	 */
	public BDService_AsyncProxy(Message aMessage, ClientChannel aClientChannel, String aOverrideInterfaceName)  {
		super(aMessage, aClientChannel, aOverrideInterfaceName);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}


	/**
	 * Builds the proxy from a schema URI handed to the base class; no message or channel is
	 * passed, so whatever the begin methods later clone and dispatch on comes from the base
	 * class's handling of that URI.
	 */
	public BDService_AsyncProxy(URI aSchema)  {
		super(aSchema);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}


	/**
	 * Schema URI form that also passes an interface name override to the base class, with the same
	 * package setup as the other constructors.
	 */
	public BDService_AsyncProxy(URI aSchema, String aOverrideInterfaceName)  {
		super(aSchema, aOverrideInterfaceName);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}


	/**
	 * Fixed interface name of the service. The request builders below call _getActiveInterfaceName
	 * instead, so this string reaches a request only as far as the base class uses it.
	 */
	public String _getInterfaceName() {
		return "BDService";
	}


	/**
	 * Starts GetAppList, sending AUserId as a 32-bit integer and AAppName as a wide string; for
	 * example, a user id of 7 and the name "pos" become two named fields, "AUserId"=7 and
	 * "AAppName"="pos". The returned AsyncRequest must later be passed to endGetAppList.
	 */
	public AsyncRequest beginGetAppList(Integer AUserId, String AAppName, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		// The arguments go into a clone, not into the template message that the other begin
		// methods also start from.
		Message _localMessage = (Message)getProxyMessage().clone();
		// Sets the library, interface and operation this request targets before any argument is
		// written; "GetAppList" is the operation string the request carries.
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetAppList");
		_localMessage.writeInt32("AUserId", AUserId);
		_localMessage.writeWideString("AAppName", AAppName);
		// Closes the request after the last argument and before dispatch; each begin method
		// follows this write-then-finalize-then-dispatch order.
		_localMessage.finalizeMessage();
		// The start flag and callback are passed to asyncDispatch unchanged, so what they control
		// is decided there; the AsyncRequest it returns is the only handle the matching end method
		// needs.
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Completes GetAppList by reading the Boolean "Result" and storing the wide string "AList"
	 * into the caller's holder; the holder must not be null, because setValue is called on it.
	 */
	public Boolean endGetAppList(ReferenceType<String> AList, AsyncRequest aAsyncRequest)   {
		// The reply is taken from the AsyncRequest, not from the template, so replies to different
		// outstanding requests are read independently.
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AList.setValue(_localMessage.readWideString("AList"));
		// Writes the reply's client ID back onto the template message, so later begin calls, which
		// clone that template, start from the ID this reply carried.
		getProxyMessage().setClientID(_localMessage.getClientID());
		// Clears the reply only after every output field and the client ID have been read from it,
		// so any new read must be added above this call.
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts SaveAppList with the same user id and app name fields as GetAppList plus the list
	 * itself as the wide string "AList".
	 */
	public AsyncRequest beginSaveAppList(Integer AUserId, String AAppName, String AList, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"SaveAppList");
		_localMessage.writeInt32("AUserId", AUserId);
		_localMessage.writeWideString("AAppName", AAppName);
		_localMessage.writeWideString("AList", AList);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * The SaveAppList reply is read only for "Result", so this end method takes no output holders
	 * besides the request handle.
	 */
	public Boolean endSaveAppList(AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetGoodsDb_App with two wide strings, the database name "ADbName" and the version
	 * flag "AVerFlag".
	 */
	public AsyncRequest beginGetGoodsDb_App(String ADbName, String AVerFlag, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetGoodsDb_App");
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.writeWideString("AVerFlag", AVerFlag);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Here the return value is binary: "Result" is read with readBinary and cast to byte[], which
	 * throws ClassCastException if the reply holds another type. The new version flag, a separate
	 * success flag and an error text are delivered through three holders, so the returned bytes
	 * and the success flag come from different fields.
	 */
	public byte[] endGetGoodsDb_App(ReferenceType<String> ANewVerFlag, ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrorMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult =  (byte[])_localMessage.readBinary("Result");
		ANewVerFlag.setValue(_localMessage.readWideString("ANewVerFlag"));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrorMsg.setValue(_localMessage.readWideString("AErrorMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ApplyBill with ten arguments of mixed widths. ABillId goes out as a 64-bit integer,
	 * ABillType, AUserId, AOpType, ABatch and ASequnum as 32-bit integers, and the user IP, MAC,
	 * client number and session id as wide strings.
	 */
	public AsyncRequest beginApplyBill(Long ABillId, Integer ABillType, Integer AUserId, Integer AOpType, String AUserIP, String AUserMac, Integer ABatch, Integer ASequnum, String AClientNo, String ASessionId, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ApplyBill");
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt32("AUserId", AUserId);
		_localMessage.writeInt32("AOpType", AOpType);
		_localMessage.writeWideString("AUserIP", AUserIP);
		_localMessage.writeWideString("AUserMac", AUserMac);
		_localMessage.writeInt32("ABatch", ABatch);
		_localMessage.writeInt32("ASequnum", ASequnum);
		_localMessage.writeWideString("AClientNo", AClientNo);
		_localMessage.writeWideString("ASessionId", ASessionId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Fills eight holders from the ApplyBill reply, taking AResult, ABillState, APhaseNum and
	 * ANewMsg with readInt32 and the rest as wide strings. The Boolean return comes from "Result",
	 * a different field from the AResult holder.
	 */
	public Boolean endApplyBill(ReferenceType<Integer> AResult, ReferenceType<String> AMessage, ReferenceType<String> ABillNo, ReferenceType<Integer> ABillState, ReferenceType<Integer> APhaseNum, ReferenceType<String> APhaseName, ReferenceType<String> AClientId, ReferenceType<Integer> ANewMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AResult.setValue(_localMessage.readInt32("AResult"));
		AMessage.setValue(_localMessage.readWideString("AMessage"));
		ABillNo.setValue(_localMessage.readWideString("ABillNo"));
		ABillState.setValue(_localMessage.readInt32("ABillState"));
		APhaseNum.setValue(_localMessage.readInt32("APhaseNum"));
		APhaseName.setValue(_localMessage.readWideString("APhaseName"));
		AClientId.setValue(_localMessage.readWideString("AClientId"));
		ANewMsg.setValue(_localMessage.readInt32("ANewMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts a modify-date check for a bill in a named table; ABillId is written as 64 bits and
	 * ABillType as 32 bits.
	 */
	public AsyncRequest beginChkModifyDate(Long ABillId, Integer ABillType, String ATabName, String AModifyDate, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		// The operation name sent begins with a lower-case letter, unlike the method name; the
		// request carries exactly the string "chkModifyDate".
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"chkModifyDate");
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.writeWideString("AModifyDate", AModifyDate);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads "Result" and a single message string "AMsg" from the chkModifyDate reply.
	 */
	public Boolean endChkModifyDate(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetBanner with one 32-bit "AType" field as its only argument.
	 */
	public AsyncRequest beginGetBanner(Integer AType, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetBanner");
		_localMessage.writeInt32("AType", AType);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * As with the goods database call, "Result" here is binary data cast to byte[], and "AData"
	 * arrives as a separate wide string in the holder.
	 */
	public byte[] endGetBanner(ReferenceType<String> AData, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult =  (byte[])_localMessage.readBinary("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts AuditMoney. Here AUserId is a Long written as a 64-bit integer, whereas GetAppList,
	 * SaveAppList and ApplyBill write an Integer AUserId as 32 bits; the width follows each
	 * operation's own signature.
	 */
	public AsyncRequest beginAuditMoney(Long ABillId, Integer ABillType, Integer AOptype, Long AUserId, String AParam, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"AuditMoney");
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt32("AOptype", AOptype);
		_localMessage.writeInt64("AUserId", AUserId);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads four outputs from the AuditMoney reply: an integer result code, a message, a phase
	 * number and a phase name.
	 */
	public Boolean endAuditMoney(ReferenceType<Integer> AResult, ReferenceType<String> AMessage, ReferenceType<Integer> APhaseNum, ReferenceType<String> APhaseName, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AResult.setValue(_localMessage.readInt32("AResult"));
		AMessage.setValue(_localMessage.readWideString("AMessage"));
		APhaseNum.setValue(_localMessage.readInt32("APhaseNum"));
		APhaseName.setValue(_localMessage.readWideString("APhaseName"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts QryExpressNo_App with a single wide string field "AUrl".
	 */
	public AsyncRequest beginQryExpressNo_App(String AUrl, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"QryExpressNo_App");
		_localMessage.writeWideString("AUrl", AUrl);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Returns the Boolean "Result" and stores the data string and the message string in two
	 * separate holders.
	 */
	public Boolean endQryExpressNo_App(ReferenceType<String> AData, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ChkModifyBill; this operation writes ABillType before ABillId and also carries a
	 * session id and a table name as wide strings.
	 */
	public AsyncRequest beginChkModifyBill(Integer ABillType, Long ABillId, Integer AOpType, String ASessionId, String ATabName, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ChkModifyBill");
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt32("AOpType", AOpType);
		_localMessage.writeWideString("ASessionId", ASessionId);
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads an integer "IResult" and a string "SMessage". ChkBillState, Del_bill2, ChkAndDelData
	 * and ChkSameData use the same two reply fields.
	 */
	public Boolean endChkModifyBill(ReferenceType<Integer> IResult, ReferenceType<String> SMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		IResult.setValue(_localMessage.readInt32("IResult"));
		SMessage.setValue(_localMessage.readWideString("SMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ChkBillState with the same bill type, bill id and operation type fields as
	 * ChkModifyBill, but without a session id.
	 */
	public AsyncRequest beginChkBillState(Integer ABillType, Long ABillId, Integer AOpType, String ATabName, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ChkBillState");
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt32("AOpType", AOpType);
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the same IResult and SMessage pair as the other bill checks, each into its own holder.
	 */
	public Boolean endChkBillState(ReferenceType<Integer> IResult, ReferenceType<String> SMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		IResult.setValue(_localMessage.readInt32("IResult"));
		SMessage.setValue(_localMessage.readWideString("SMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts Del_bill2 with a 64-bit bill id, a 32-bit bill type, a 64-bit user id and a table
	 * name.
	 */
	public AsyncRequest beginDel_bill2(Long ABillId, Integer ABillType, Long AUserId, String ATabName, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"Del_bill2");
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt64("AUserId", AUserId);
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reply layout matches the other bill checks: Boolean "Result", an integer code and a message.
	 */
	public Boolean endDel_bill2(ReferenceType<Integer> IResult, ReferenceType<String> SMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		IResult.setValue(_localMessage.readInt32("IResult"));
		SMessage.setValue(_localMessage.readWideString("SMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetKeyId with just a table name.
	 */
	public AsyncRequest beginGetKeyId(String ATabName, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetKeyId");
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the key "AId" with readInt64 into a Long holder; the Boolean return comes from the
	 * separate "Result" field.
	 */
	public Boolean endGetKeyId(ReferenceType<Long> AId, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AId.setValue(_localMessage.readInt64("AId"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ChkAndDelData. All the ids go out as one wide string "AIdList", followed by the table
	 * name, a 64-bit user id and three logging strings for name, IP and MAC.
	 */
	public AsyncRequest beginChkAndDelData(String AIdList, String ATabName, Long AUserId, String ALogName, String ALogIp, String ALogMac, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ChkAndDelData");
		_localMessage.writeWideString("AIdList", AIdList);
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.writeInt64("AUserId", AUserId);
		_localMessage.writeWideString("ALogName", ALogName);
		_localMessage.writeWideString("ALogIp", ALogIp);
		_localMessage.writeWideString("ALogMac", ALogMac);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Same IResult and SMessage reply fields as the other check operations.
	 */
	public Boolean endChkAndDelData(ReferenceType<Integer> IResult, ReferenceType<String> SMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		IResult.setValue(_localMessage.readInt32("IResult"));
		SMessage.setValue(_localMessage.readWideString("SMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ChkSameData with a 64-bit record id, a table name and two field name and value pairs,
	 * all written as wide strings.
	 */
	public AsyncRequest beginChkSameData(Long AId, String ATabName, String AFldName, String AFldValue, String AFldName2, String AFldValue2, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ChkSameData");
		_localMessage.writeInt64("AId", AId);
		_localMessage.writeWideString("ATabName", ATabName);
		_localMessage.writeWideString("AFldName", AFldName);
		_localMessage.writeWideString("AFldValue", AFldValue);
		_localMessage.writeWideString("AFldName2", AFldName2);
		_localMessage.writeWideString("AFldValue2", AFldValue2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the integer code and message produced for the ChkSameData request.
	 */
	public Boolean endChkSameData(ReferenceType<Integer> IResult, ReferenceType<String> SMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		IResult.setValue(_localMessage.readInt32("IResult"));
		SMessage.setValue(_localMessage.readWideString("SMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetBillTypeList; its field names "aUserId" and "aRoleCode" begin in lower case, and
	 * they are sent exactly as written here.
	 */
	public AsyncRequest beginGetBillTypeList(Long aUserId, String aRoleCode, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetBillTypeList");
		_localMessage.writeInt64("aUserId", aUserId);
		_localMessage.writeWideString("aRoleCode", aRoleCode);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * The reply field read here is "sMessage", with a lower-case first letter, unlike the
	 * "SMessage" field in the bill-check replies.
	 */
	public Boolean endGetBillTypeList(ReferenceType<String> sMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		sMessage.setValue(_localMessage.readWideString("sMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts UpdateGoodsPic and sends the picture bytes as a binary field next to the 64-bit goods
	 * id.
	 */
	public AsyncRequest beginUpdateGoodsPic(Long AGoodsId, byte[] AData, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"UpdateGoodsPic");
		_localMessage.writeInt64("AGoodsId", AGoodsId);
		_localMessage.writeBinary("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and a message string from the picture update reply.
	 */
	public Boolean endUpdateGoodsPic(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts UpdateClientPwd with a 64-bit client id, the client number and two parameter strings.
	 */
	public AsyncRequest beginUpdateClientPwd(Long AClientId, String AClientNo, String AParam, String AParam2, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"UpdateClientPwd");
		_localMessage.writeInt64("AClientId", AClientId);
		_localMessage.writeWideString("AClientNo", AClientNo);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("AParam2", AParam2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads "Result" and the "AMessage" text from the client password reply.
	 */
	public Boolean endUpdateClientPwd(ReferenceType<String> AMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMessage.setValue(_localMessage.readWideString("AMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts UpdateAccountPwd. The field name "AAcountId" is written with this exact spelling, so
	 * the spelling is part of the request, followed by the account number and three parameter
	 * strings.
	 */
	public AsyncRequest beginUpdateAccountPwd(Long AAcountId, String AAccountNo, String AParam, String AParam2, String AParam3, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"UpdateAccountPwd");
		_localMessage.writeInt64("AAcountId", AAcountId);
		_localMessage.writeWideString("AAccountNo", AAccountNo);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("AParam2", AParam2);
		_localMessage.writeWideString("AParam3", AParam3);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and the "AMessage" text from the account password reply.
	 */
	public Boolean endUpdateAccountPwd(ReferenceType<String> AMessage, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMessage.setValue(_localMessage.readWideString("AMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts CalcFormula with a 32-bit calculation mode, the formula text and one parameter
	 * string.
	 */
	public AsyncRequest beginCalcFormula(Integer ACalcMode, String ACalcFormula, String AParam, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"CalcFormula");
		_localMessage.writeInt32("ACalcMode", ACalcMode);
		_localMessage.writeWideString("ACalcFormula", ACalcFormula);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the computed value with readDouble into a Double holder, plus a message; the Boolean
	 * "Result" is returned separately.
	 */
	public Boolean endCalcFormula(ReferenceType<Double> AValue, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AValue.setValue(_localMessage.readDouble("AValue"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetServKey. Here AId is an Integer written as 32 bits, unlike the 64-bit AId sent by
	 * ChkSameData.
	 */
	public AsyncRequest beginGetServKey(Integer AId, String AUserNo, String AType, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetServKey");
		_localMessage.writeInt32("AId", AId);
		_localMessage.writeWideString("AUserNo", AUserNo);
		_localMessage.writeWideString("AType", AType);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Fills three string holders, "AData", "AData2" and "AMsg", from the reply.
	 */
	public Boolean endGetServKey(ReferenceType<String> AData, ReferenceType<String> AData2, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AData2.setValue(_localMessage.readWideString("AData2"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetTData with three wide strings: "ASecretKey", "ASql" and "AType".
	 */
	public AsyncRequest beginGetTData(String ASecretKey, String ASql, String AType, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetTData");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("ASql", ASql);
		_localMessage.writeWideString("AType", AType);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Returns "Result" as byte[] through a cast, and the message text through the holder.
	 */
	public byte[] endGetTData(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult =  (byte[])_localMessage.readBinary("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts UpdateClientCert with a 64-bit client id, the client number and the data string.
	 */
	public AsyncRequest beginUpdateClientCert(Long AClientId, String AClientNo, String AData, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"UpdateClientCert");
		_localMessage.writeInt64("AClientId", AClientId);
		_localMessage.writeWideString("AClientNo", AClientNo);
		_localMessage.writeWideString("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and one message string from the certificate update reply.
	 */
	public Boolean endUpdateClientCert(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ViewClientCert with one 64-bit field, spelled "AAcountId" as in UpdateAccountPwd.
	 */
	public AsyncRequest beginViewClientCert(Long AAcountId, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ViewClientCert");
		_localMessage.writeInt64("AAcountId", AAcountId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the certificate data string and a message into two holders.
	 */
	public Boolean endViewClientCert(ReferenceType<String> AData, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts WSaveData_Goods with two 64-bit ids, the client user and the client, while the goods
	 * id goes out as a wide string along with two parameter strings.
	 */
	public AsyncRequest beginWSaveData_Goods(Long AClientUserId, Long AClientId, String AGoodsId, String AParam, String AParam2, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"WSaveData_Goods");
		_localMessage.writeInt64("AClientUserId", AClientUserId);
		_localMessage.writeInt64("AClientId", AClientId);
		_localMessage.writeWideString("AGoodsId", AGoodsId);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("AParam2", AParam2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and "AMsg" from the goods save reply.
	 */
	public Boolean endWSaveData_Goods(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts MakeGoodsImgFile with a goods id passed as a string. MakeGoodsTypeImgFile and
	 * MakeGoodsHtmlFile share this one-string-in shape.
	 */
	public AsyncRequest beginMakeGoodsImgFile(String AGoodsId, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"MakeGoodsImgFile");
		_localMessage.writeWideString("AGoodsId", AGoodsId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and a message from the image file reply.
	 */
	public Boolean endMakeGoodsImgFile(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts MakeGoodsTypeImgFile with the goods type id as a single wide string.
	 */
	public AsyncRequest beginMakeGoodsTypeImgFile(String AGoodsTypeId, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"MakeGoodsTypeImgFile");
		_localMessage.writeWideString("AGoodsTypeId", AGoodsTypeId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and one message string from the type image reply.
	 */
	public Boolean endMakeGoodsTypeImgFile(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts MakeGoodsHtmlFile with the goods id as its only field.
	 */
	public AsyncRequest beginMakeGoodsHtmlFile(String AGoodsId, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"MakeGoodsHtmlFile");
		_localMessage.writeWideString("AGoodsId", AGoodsId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and the message string from the HTML file reply.
	 */
	public Boolean endMakeGoodsHtmlFile(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetPrinter with a class name as its only argument.
	 */
	public AsyncRequest beginGetPrinter(String AClassName, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetPrinter");
		_localMessage.writeWideString("AClassName", AClassName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Fills two holders with binary data, "AdtPrinter" and "AdtPrintStyle", each cast to byte[],
	 * plus an error text; a reply field that is not a byte array fails at the cast.
	 */
	public Boolean endGetPrinter(ReferenceType<byte[]> AdtPrinter, ReferenceType<byte[]> AdtPrintStyle, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AdtPrinter.setValue((byte[])_localMessage.readBinary("AdtPrinter"));
		AdtPrintStyle.setValue((byte[])_localMessage.readBinary("AdtPrintStyle"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts SetCloudPrint with twelve fields: class name, bill type and id, style id, user id,
	 * printer name, file type and five binary datasets, written in that order.
	 */
	public AsyncRequest beginSetCloudPrint(String AClassName, Integer ABillType, Long ABillId, Long AStyleId, Long AUserId, String APrinterName, String AFileType, byte[] ADataSet1, byte[] ADataSet2, byte[] ADataSet3, byte[] ADataSet4, byte[] ADataSet5, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"SetCloudPrint");
		_localMessage.writeWideString("AClassName", AClassName);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt64("AStyleId", AStyleId);
		_localMessage.writeInt64("AUserId", AUserId);
		_localMessage.writeWideString("APrinterName", APrinterName);
		_localMessage.writeWideString("AFileType", AFileType);
		_localMessage.writeBinary("ADataSet1", ADataSet1);
		_localMessage.writeBinary("ADataSet2", ADataSet2);
		_localMessage.writeBinary("ADataSet3", ADataSet3);
		_localMessage.writeBinary("ADataSet4", ADataSet4);
		_localMessage.writeBinary("ADataSet5", ADataSet5);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the produced file as bytes into the "AFileData" holder and any error text into
	 * "AErrMsg".
	 */
	public Boolean endSetCloudPrint(ReferenceType<byte[]> AFileData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AFileData.setValue((byte[])_localMessage.readBinary("AFileData"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts SetCloudPrint2, which uses the same field names as SetCloudPrint but writes the five
	 * datasets as wide strings and adds "AParam", for thirteen fields in all.
	 */
	public AsyncRequest beginSetCloudPrint2(String AClassName, Integer ABillType, Long ABillId, Long AStyleId, Long AUserId, String APrinterName, String AFileType, String ADataSet1, String ADataSet2, String ADataSet3, String ADataSet4, String ADataSet5, String AParam, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"SetCloudPrint2");
		_localMessage.writeWideString("AClassName", AClassName);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt64("ABillId", ABillId);
		_localMessage.writeInt64("AStyleId", AStyleId);
		_localMessage.writeInt64("AUserId", AUserId);
		_localMessage.writeWideString("APrinterName", APrinterName);
		_localMessage.writeWideString("AFileType", AFileType);
		_localMessage.writeWideString("ADataSet1", ADataSet1);
		_localMessage.writeWideString("ADataSet2", ADataSet2);
		_localMessage.writeWideString("ADataSet3", ADataSet3);
		_localMessage.writeWideString("ADataSet4", ADataSet4);
		_localMessage.writeWideString("ADataSet5", ADataSet5);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Same reply shape as SetCloudPrint: file bytes and an error text, plus the Boolean "Result".
	 */
	public Boolean endSetCloudPrint2(ReferenceType<byte[]> AFileData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AFileData.setValue((byte[])_localMessage.readBinary("AFileData"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts MakeBillRequest. Here ABillId is a String written as a wide string, unlike the 64-bit
	 * bill id of the other bill operations, and it is sent together with a detail id string and
	 * two bill types.
	 */
	public AsyncRequest beginMakeBillRequest(Integer ABillType, String ABillId, String ADetailId, Integer AUserId, Integer ABillType2, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"MakeBillRequest");
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeWideString("ABillId", ABillId);
		_localMessage.writeWideString("ADetailId", ADetailId);
		_localMessage.writeInt32("AUserId", AUserId);
		_localMessage.writeInt32("ABillType2", ABillType2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the id of the created bill with readInt64 into a Long holder, plus a message.
	 */
	public Boolean endMakeBillRequest(ReferenceType<Long> ANewBillId, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		ANewBillId.setValue(_localMessage.readInt64("ANewBillId"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts ChangeSmsPwd with two wide string fields, "APwd" and "APwd2".
	 */
	public AsyncRequest beginChangeSmsPwd(String APwd, String APwd2, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"ChangeSmsPwd");
		_localMessage.writeWideString("APwd", APwd);
		_localMessage.writeWideString("APwd2", APwd2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the Boolean result and a message string from the password change reply.
	 */
	public Boolean endChangeSmsPwd(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts GetSmsBalance, which has no arguments; the request is still initialized and finalized
	 * before dispatch, like all the others.
	 */
	public AsyncRequest beginGetSmsBalance(boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"GetSmsBalance");
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads the balance with readDouble into a Double holder, along with a message.
	 */
	public Boolean endGetSmsBalance(ReferenceType<Double> AValue, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AValue.setValue(_localMessage.readDouble("AValue"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}


	/**
	 * Starts SendSms with the phone number and the content as two wide strings.
	 */
	public AsyncRequest beginSendSms(String APhone, String AContent, boolean start, AsyncRequest.IAsyncRequestCallback callback)   {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(),"SendSms");
		_localMessage.writeWideString("APhone", APhone);
		_localMessage.writeWideString("AContent", AContent);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this,  start, callback);
	}


	/**
	 * Reads "AValue" as a 32-bit integer, unlike the Double "AValue" of GetSmsBalance and
	 * CalcFormula, together with the message text.
	 */
	public Boolean endSendSms(ReferenceType<Integer> AValue, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest)   {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult =  _localMessage.readBoolean("Result");
		AValue.setValue(_localMessage.readInt32("AValue"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}

}
