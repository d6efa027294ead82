/*
 * Client-side asynchronous proxy for the remote FDService interface. Each operation is split into
 * two methods. The begin method clones the proxy's template message, writes the arguments as named
 * request fields, finalizes the message and hands it to the client channel's asyncDispatch. The
 * end method takes the returned AsyncRequest, reads named fields from its process message into a
 * return value and any ReferenceType holders, copies the reply's client ID back onto the shared
 * template message, and clears the reply. A caller must pass each AsyncRequest to the end method
 * of the same operation, because every end method reads only the field names and value kinds its
 * own operation writes back.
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
 * Inherits message and channel handling from AsyncProxy and implements IFDService_Async. It
 * declares no fields of its own, so the only state its methods touch is the base class's proxy
 * message and client channel. Nearly every method is one begin/end pair following the same fixed
 * pattern.
 */
public class FDService_AsyncProxy extends AsyncProxy implements IFDService_Async {

  /**
   * Leaves message and channel setup to the base class. Like every constructor here, it then calls
   * TypeManager.setPackage statically with this class's package name. Because the call is static,
   * the setting is not tied to this instance and is applied again each time a proxy is
   * constructed.
   */
  public FDService_AsyncProxy() {
    super();
    TypeManager.setPackage("com.bravafen.yatapp.srvlib");
  }

  /**
   * Passes the given message and channel to the base constructor. Every begin method later clones
   * getProxyMessage() and dispatches through getProxyClientChannel().
   */
  public FDService_AsyncProxy(Message aMessage, ClientChannel aClientChannel) {
    super(aMessage, aClientChannel);
    TypeManager.setPackage("com.bravafen.yatapp.srvlib");
  }

  /**
   * Same as the two-argument form, but also forwards aOverrideInterfaceName to the base class.
   * Requests are initialized with _getActiveInterfaceName() rather than the fixed name from
   * _getInterfaceName, so the active name is where any override can show up.
   */
  public FDService_AsyncProxy(Message aMessage, ClientChannel aClientChannel, String aOverrideInterfaceName) {
    super(aMessage, aClientChannel, aOverrideInterfaceName);
    TypeManager.setPackage("com.bravafen.yatapp.srvlib");
  }

  /**
   * Builds the proxy from a schema URI and leaves creating the message and channel to the base
   * constructor.
   */
  public FDService_AsyncProxy(URI aSchema) {
    super(aSchema);
    TypeManager.setPackage("com.bravafen.yatapp.srvlib");
  }

  /**
   * URI variant that also forwards an interface-name override to the base class.
   */
  public FDService_AsyncProxy(URI aSchema, String aOverrideInterfaceName) {
    super(aSchema, aOverrideInterfaceName);
    TypeManager.setPackage("com.bravafen.yatapp.srvlib");
  }

  /**
   * Fixed interface name reported for this proxy. No begin method reads it directly; each one
   * calls _getActiveInterfaceName() when it initializes the request.
   */
  @Override
  public String _getInterfaceName() {
    return "FDService";
  }

  /**
   * Pattern for every begin method below. It clones the proxy message, initializes it as a request
   * for library "YatServLib", the active interface and the operation name, and writes each
   * argument under its own field name. It then finalizes the message and dispatches it. Only
   * ASMSId is written here; start and callback are passed through to asyncDispatch unchanged.
   */
  @Override
  public AsyncRequest beginAppSendSms(String ASMSId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    // Building on a clone keeps request fields off the template message, which end methods update
    // and later begin calls clone again.
    Message _localMessage = (Message)getProxyMessage().clone();
    // The operation name string is what ties this request to the server-side method and to the
    // fields endAppSendSms reads back. It must stay identical to the server's name.
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "AppSendSms");
    _localMessage.writeUtf8String("ASMSId", ASMSId);
    // finalizeMessage runs once all fields are written and before asyncDispatch, the same order
    // every begin method keeps.
    _localMessage.finalizeMessage();
    // Returns the AsyncRequest handle. The caller keeps it and later hands it to endAppSendSms to
    // read the reply.
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Pattern for the end methods. It reads "Result" from the finished request's process message,
   * copies the reply's client ID onto the template message, then clears the process message and
   * returns the value read before clearing.
   */
  @Override
  public Boolean endAppSendSms(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    // Storing the reply's client ID on the template means the next begin call, which clones that
    // template, starts from the ID this reply carried.
    getProxyMessage().setClientID(_localMessage.getClientID());
    // clear() is kept last, after every field has been read. A read moved below it would run
    // against the cleared message.
    _localMessage.clear();
    return lResult;
  }

  /**
   * Sends ACorpId and ACorpSecret as UTF-8 strings under fields of the same names. Those field
   * names are the contract with the server, so renaming one here alone would break the request.
   */
  @Override
  public AsyncRequest beginGetQywxAgentId(String ACorpId, String ACorpSecret, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetQywxAgentId");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.writeUtf8String("ACorpSecret", ACorpSecret);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Besides Result, fills the caller's AResultMsg holder from the reply's "AResultMsg" field.
   * setValue is called unconditionally, so the holder must not be null, and it is filled even when
   * Result is false.
   */
  @Override
  public Boolean endGetQywxAgentId(ReferenceType<String> AResultMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AResultMsg.setValue(_localMessage.readUtf8String("AResultMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Writes three UTF-8 fields. AJsonData is passed through as an opaque string and is not parsed
   * or checked on this side.
   */
  @Override
  public AsyncRequest beginSetQywxSendMsg(String ACorpId, String ACorpSecret, String AJsonData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetQywxSendMsg");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.writeUtf8String("ACorpSecret", ACorpSecret);
    _localMessage.writeUtf8String("AJsonData", AJsonData);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Result is read with readInt32 and returned as an Integer, not a Boolean. Callers of this
   * operation get a number rather than true or false.
   */
  @Override
  public Integer endSetQywxSendMsg(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Integer lResult = _localMessage.readInt32("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Writes nine fields in parameter order. ABillType is the only numeric one and goes out through
   * writeInt32; the other eight are UTF-8 strings, including AAgentId.
   */
  @Override
  public AsyncRequest beginSetQywxSendMsgBusi(String ACorpId, String ACorpSecret, String AAgentId, Integer ABillType, String ABillId, String AToUser, String AToParty, String ATitle, String ADesc, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetQywxSendMsgBusi");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.writeUtf8String("ACorpSecret", ACorpSecret);
    _localMessage.writeUtf8String("AAgentId", AAgentId);
    // ABillType is an Integer handed to writeInt32, so its value is limited to the 32-bit int
    // range by its type.
    _localMessage.writeInt32("ABillType", ABillType);
    _localMessage.writeUtf8String("ABillId", ABillId);
    _localMessage.writeUtf8String("AToUser", AToUser);
    _localMessage.writeUtf8String("AToParty", AToParty);
    _localMessage.writeUtf8String("ATitle", ATitle);
    _localMessage.writeUtf8String("ADesc", ADesc);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Returns an Integer Result, like endSetQywxSendMsg, and has no output holders.
   */
  @Override
  public Integer endSetQywxSendMsgBusi(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Integer lResult = _localMessage.readInt32("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Same two-field request shape as beginGetQywxAgentId and beginSetQywxUpdateDeptUser. Each of
   * these operations is told apart only by the operation name passed to
   * initializeAsRequestMessage.
   */
  @Override
  public AsyncRequest beginGetQywxDeptUserSrv(String ACorpId, String ACorpSecret, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetQywxDeptUserSrv");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.writeUtf8String("ACorpSecret", ACorpSecret);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Returns only the Boolean Result; the reply is read for no other field.
   */
  @Override
  public Boolean endGetQywxDeptUserSrv(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Sends only ACorpId. Unlike the other Qywx begin calls, this request writes no ACorpSecret
   * field.
   */
  @Override
  public AsyncRequest beginGetQywxDeptUserData(String ACorpId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetQywxDeptUserData");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Reads an Integer Result, then two binary outputs in order: ADeptData, then AUserData. Each is
   * cast to byte[], so a readBinary value of any other array or object type would throw
   * ClassCastException before the holder is set.
   */
  @Override
  public Integer endGetQywxDeptUserData(ReferenceType<byte[]> ADeptData, ReferenceType<byte[]> AUserData, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Integer lResult = _localMessage.readInt32("Result");
    ADeptData.setValue((byte[])_localMessage.readBinary("ADeptData"));
    AUserData.setValue((byte[])_localMessage.readBinary("AUserData"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Two UTF-8 fields, ACorpId and ACorpSecret, under the operation name "SetQywxUpdateDeptUser".
   */
  @Override
  public AsyncRequest beginSetQywxUpdateDeptUser(String ACorpId, String ACorpSecret, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetQywxUpdateDeptUser");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.writeUtf8String("ACorpSecret", ACorpSecret);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result only; no holders are filled.
   */
  @Override
  public Boolean endSetQywxUpdateDeptUser(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Writes four UTF-8 fields in order. ASyncType is sent as a string, not a number, so whatever
   * text the caller passes reaches the server unchanged.
   */
  @Override
  public AsyncRequest beginSetQywxUserSync(String ACorpId, String ACorpSecret, String ASyncType, String AJsonData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetQywxUserSync");
    _localMessage.writeUtf8String("ACorpId", ACorpId);
    _localMessage.writeUtf8String("ACorpSecret", ACorpSecret);
    _localMessage.writeUtf8String("ASyncType", ASyncType);
    _localMessage.writeUtf8String("AJsonData", AJsonData);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result only.
   */
  @Override
  public Boolean endSetQywxUserSync(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Both arguments are Integers written with writeInt32. For example, beginGetExpressNo(2, 10,
   * true, cb) sends a "GetExpressNo" request with AEPrintType=2 and ANum=10.
   */
  @Override
  public AsyncRequest beginGetExpressNo(Integer AEPrintType, Integer ANum, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetExpressNo");
    _localMessage.writeInt32("AEPrintType", AEPrintType);
    _localMessage.writeInt32("ANum", ANum);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Returns Result and sets AErrMsg from the UTF-8 field "AErrMsg". The same end shape repeats for
   * UploadExpress, SetSfOrder, GetSfOrderQuery, GetSfApiTest and GetWxApiTest.
   */
  @Override
  public Boolean endGetExpressNo(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Mixes one Int32 field, AEPrintType, with one UTF-8 field, AJsonData, written in that order.
   */
  @Override
  public AsyncRequest beginUploadExpress(Integer AEPrintType, String AJsonData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "UploadExpress");
    _localMessage.writeInt32("AEPrintType", AEPrintType);
    _localMessage.writeUtf8String("AJsonData", AJsonData);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Same shape as endGetExpressNo: a Boolean Result plus a UTF-8 AErrMsg holder that is always
   * written.
   */
  @Override
  public Boolean endUploadExpress(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Three UTF-8 fields: AAppId, AAppKey and the opaque AJsonData payload.
   */
  @Override
  public AsyncRequest beginSetSfOrder(String AAppId, String AAppKey, String AJsonData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetSfOrder");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppKey", AAppKey);
    _localMessage.writeUtf8String("AJsonData", AJsonData);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result plus UTF-8 AErrMsg. AErrMsg is set before the client ID is copied and the
   * message cleared.
   */
  @Override
  public Boolean endSetSfOrder(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Adds AOrderId after the same AAppId and AAppKey pair that beginSetSfOrder and
   * beginGetSfApiTest write.
   */
  @Override
  public AsyncRequest beginGetSfOrderQuery(String AAppId, String AAppKey, String AOrderId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetSfOrderQuery");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppKey", AAppKey);
    _localMessage.writeUtf8String("AOrderId", AOrderId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result plus UTF-8 AErrMsg.
   */
  @Override
  public Boolean endGetSfOrderQuery(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Only the AAppId and AAppKey pair is written, with no payload.
   */
  @Override
  public AsyncRequest beginGetSfApiTest(String AAppId, String AAppKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetSfApiTest");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppKey", AAppKey);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result plus UTF-8 AErrMsg.
   */
  @Override
  public Boolean endGetSfApiTest(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Writes the pair AAppId and AAppSecret, the field name the Wx calls use where the Sf calls use
   * AAppKey.
   */
  @Override
  public AsyncRequest beginGetWxApiTest(String AAppId, String AAppSecret, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxApiTest");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppSecret", AAppSecret);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result plus UTF-8 AErrMsg.
   */
  @Override
  public Boolean endGetWxApiTest(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Same two UTF-8 fields as beginGetWxApiTest, under a different operation name.
   */
  @Override
  public AsyncRequest beginGetWxUserSrv(String AAppId, String AAppSecret, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserSrv");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppSecret", AAppSecret);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result only. Unlike endGetWxApiTest, this operation exposes no error text to the
   * caller.
   */
  @Override
  public Boolean endGetWxUserSrv(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Adds AOpenId to the AAppId and AAppSecret pair; all three are UTF-8.
   */
  @Override
  public AsyncRequest beginGetWxUserInfoSrv(String AAppId, String AAppSecret, String AOpenId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserInfoSrv");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppSecret", AAppSecret);
    _localMessage.writeUtf8String("AOpenId", AOpenId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result only.
   */
  @Override
  public Boolean endGetWxUserInfoSrv(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * All four arguments go out through writeWideString, not writeUtf8String as in the neighbouring
   * Wx calls. The string kind of each field has to match what the server declares for it.
   */
  @Override
  public AsyncRequest beginGetWxJsapiSign(String AAppId, String AAppSecret, String AOpenId, String AUrl, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxJsapiSign");
    _localMessage.writeWideString("AAppId", AAppId);
    _localMessage.writeWideString("AAppSecret", AAppSecret);
    _localMessage.writeWideString("AOpenId", AOpenId);
    _localMessage.writeWideString("AUrl", AUrl);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * ASignature is read with readWideString, the same string kind this operation's request uses.
   */
  @Override
  public Boolean endGetWxJsapiSign(ReferenceType<String> ASignature, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ASignature.setValue(_localMessage.readWideString("ASignature"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Sends only AAppId as UTF-8.
   */
  @Override
  public AsyncRequest beginGetWxUserData(String AAppId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserData");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Integer Result plus one binary holder, AUserData, filled through a byte[] cast.
   */
  @Override
  public Integer endGetWxUserData(ReferenceType<byte[]> AUserData, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Integer lResult = _localMessage.readInt32("Result");
    AUserData.setValue((byte[])_localMessage.readBinary("AUserData"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Two UTF-8 fields, AAppId and AOpenId. No secret is sent, unlike beginGetWxUserInfoSrv.
   */
  @Override
  public AsyncRequest beginGetWxUserInfoData(String AAppId, String AOpenId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserInfoData");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AOpenId", AOpenId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Same reply shape as endGetWxUserData: an Integer Result and a byte[] AUserData.
   */
  @Override
  public Integer endGetWxUserInfoData(ReferenceType<byte[]> AUserData, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Integer lResult = _localMessage.readInt32("Result");
    AUserData.setValue((byte[])_localMessage.readBinary("AUserData"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Three UTF-8 fields. The Wx calls pair AAppId with AAppKey only here, and everywhere else with
   * AAppSecret.
   */
  @Override
  public AsyncRequest beginUpdateWXLoginUrl(String AAppId, String AAppKey, String ALoginUrl, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "UpdateWXLoginUrl");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.writeUtf8String("AAppKey", AAppKey);
    _localMessage.writeUtf8String("ALoginUrl", ALoginUrl);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result only.
   */
  @Override
  public Boolean endUpdateWXLoginUrl(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Sends only AAppId.
   */
  @Override
  public AsyncRequest beginGetOpenWxLoginUrl(String AAppId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetOpenWxLoginUrl");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Fills ALoginUrl from the UTF-8 reply field of the same name, whatever Result is.
   */
  @Override
  public Boolean endGetOpenWxLoginUrl(ReferenceType<String> ALoginUrl, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ALoginUrl.setValue(_localMessage.readUtf8String("ALoginUrl"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Sends only AAppId.
   */
  @Override
  public AsyncRequest beginGetWxAppInfo(String AAppId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxAppInfo");
    _localMessage.writeUtf8String("AAppId", AAppId);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Two UTF-8 outputs, read in order AJsonData then AErrMsg. Both holders are written whatever
   * Result is, so each must be non-null.
   */
  @Override
  public Boolean endGetWxAppInfo(ReferenceType<String> AJsonData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AJsonData.setValue(_localMessage.readUtf8String("AJsonData"));
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * AHavePort is an Integer sent with writeInt32, not a boolean, so the server receives the exact
   * number the caller passes.
   */
  @Override
  public AsyncRequest beginGetWebDomain(Integer AHavePort, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWebDomain");
    _localMessage.writeInt32("AHavePort", AHavePort);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Two UTF-8 outputs, read in order ADomain then AErrMsg, plus the Boolean Result.
   */
  @Override
  public Boolean endGetWebDomain(ReferenceType<String> ADomain, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ADomain.setValue(_localMessage.readUtf8String("ADomain"));
    AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Mixes widths. ABillId and AUserId are Longs written with writeInt64, while ABillType, AOpType
   * and AFlag use writeInt32. AParam and AParam2 are wide strings.
   */
  @Override
  public AsyncRequest beginSendBillWxMsg(Integer ABillType, Long ABillId, Integer AOpType, Long AUserId, String AParam, String AParam2, Integer AFlag, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SendBillWxMsg");
    _localMessage.writeInt32("ABillType", ABillType);
    _localMessage.writeInt64("ABillId", ABillId);
    _localMessage.writeInt32("AOpType", AOpType);
    _localMessage.writeInt64("AUserId", AUserId);
    _localMessage.writeWideString("AParam", AParam);
    _localMessage.writeWideString("AParam2", AParam2);
    _localMessage.writeInt32("AFlag", AFlag);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Fills an Integer holder, AValue, via readInt32 and a wide-string holder, AMsg, before
   * returning Result. The two holders have different value types and must not be swapped.
   */
  @Override
  public Boolean endSendBillWxMsg(ReferenceType<Integer> AValue, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AValue.setValue(_localMessage.readInt32("AValue"));
    AMsg.setValue(_localMessage.readWideString("AMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * ADynaUser and ADynaIPKey are the same two UTF-8 fields that beginGetScPort and
   * beginDelSessionUser write.
   */
  @Override
  public AsyncRequest beginGetSessionUser(String ADynaUser, String ADynaIPKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetSessionUser");
    _localMessage.writeUtf8String("ADynaUser", ADynaUser);
    _localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Returns Result and sets the AData holder from the binary field "AData", cast to byte[].
   */
  @Override
  public Boolean endGetSessionUser(ReferenceType<byte[]> AData, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AData.setValue((byte[])_localMessage.readBinary("AData"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Same two fields as beginGetSessionUser, sent under the operation name "GetScPort".
   */
  @Override
  public AsyncRequest beginGetScPort(String ADynaUser, String ADynaIPKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetScPort");
    _localMessage.writeUtf8String("ADynaUser", ADynaUser);
    _localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Reply shape is identical to endGetSessionUser: a Boolean Result and byte[] AData.
   */
  @Override
  public Boolean endGetScPort(ReferenceType<byte[]> AData, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AData.setValue((byte[])_localMessage.readBinary("AData"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Adds ASession to the ADynaUser and ADynaIPKey pair; all three are UTF-8.
   */
  @Override
  public AsyncRequest beginDelSessionUser(String ADynaUser, String ADynaIPKey, String ASession, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "DelSessionUser");
    _localMessage.writeUtf8String("ADynaUser", ADynaUser);
    _localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
    _localMessage.writeUtf8String("ASession", ASession);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result only.
   */
  @Override
  public Boolean endDelSessionUser(AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * ABillId here is an Integer sent with writeInt32, narrower than the Long/Int64 ABillId of
   * beginSendBillWxMsg and beginSetCloudPrint2. ADbName is a wide string.
   */
  @Override
  public AsyncRequest beginSendDataToSql(Integer ABillId, Integer ABillType, String ADbName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SendDataToSql");
    _localMessage.writeInt32("ABillId", ABillId);
    _localMessage.writeInt32("ABillType", ABillType);
    _localMessage.writeWideString("ADbName", ADbName);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result plus a wide-string AMsg holder.
   */
  @Override
  public Boolean endSendDataToSql(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AMsg.setValue(_localMessage.readWideString("AMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * APayMoney is a Double sent with writeDouble; the title and both order identifiers are wide
   * strings. beginGetAliPayCreate writes the same four fields in the same order.
   */
  @Override
  public AsyncRequest beginGetWxPayOrder(String APayTitle, String AOrderId, String AOrderNo, Double APayMoney, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxPayOrder");
    _localMessage.writeWideString("APayTitle", APayTitle);
    _localMessage.writeWideString("AOrderId", AOrderId);
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.writeDouble("APayMoney", APayMoney);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Reads ACodeUrl and AErrMsg as wide strings. endGetAliPayCreate uses the same shape.
   */
  @Override
  public Boolean endGetWxPayOrder(ReferenceType<String> ACodeUrl, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ACodeUrl.setValue(_localMessage.readWideString("ACodeUrl"));
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Sends only AOrderNo, as a wide string.
   */
  @Override
  public AsyncRequest beginGetWxPayQueryOrder(String AOrderNo, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxPayQueryOrder");
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Fills four wide-string holders in this order: ATradeState, ATransId, AOpenId, AErrMsg. Each
   * holder must be non-null because all four setValue calls run regardless of Result.
   */
  @Override
  public Boolean endGetWxPayQueryOrder(ReferenceType<String> ATradeState, ReferenceType<String> ATransId, ReferenceType<String> AOpenId, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ATradeState.setValue(_localMessage.readWideString("ATradeState"));
    ATransId.setValue(_localMessage.readWideString("ATransId"));
    AOpenId.setValue(_localMessage.readWideString("AOpenId"));
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Two wide-string fields, AOrderId and AOrderNo.
   */
  @Override
  public AsyncRequest beginSetWxPayCloseOrder(String AOrderId, String AOrderNo, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetWxPayCloseOrder");
    _localMessage.writeWideString("AOrderId", AOrderId);
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Boolean Result plus a wide-string AErrMsg, read with readWideString rather than the UTF-8
   * reads of the earlier AErrMsg replies.
   */
  @Override
  public Boolean endSetWxPayCloseOrder(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Same field names, kinds and order as beginGetWxPayOrder, sent as operation "GetAliPayCreate".
   */
  @Override
  public AsyncRequest beginGetAliPayCreate(String APayTitle, String AOrderId, String AOrderNo, Double APayMoney, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetAliPayCreate");
    _localMessage.writeWideString("APayTitle", APayTitle);
    _localMessage.writeWideString("AOrderId", AOrderId);
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.writeDouble("APayMoney", APayMoney);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Wide-string ACodeUrl and AErrMsg, read in that order.
   */
  @Override
  public Boolean endGetAliPayCreate(ReferenceType<String> ACodeUrl, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ACodeUrl.setValue(_localMessage.readWideString("ACodeUrl"));
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Two wide-string identifiers followed by APayMoney as a Double.
   */
  @Override
  public AsyncRequest beginGetAliPayQuery(String AOrderId, String AOrderNo, Double APayMoney, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetAliPayQuery");
    _localMessage.writeWideString("AOrderId", AOrderId);
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.writeDouble("APayMoney", APayMoney);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Reads ATradeStatus (not ATradeState, as in the Wx query) and AErrMsg as wide strings.
   */
  @Override
  public Boolean endGetAliPayQuery(ReferenceType<String> ATradeStatus, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    ATradeStatus.setValue(_localMessage.readWideString("ATradeStatus"));
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Two wide-string identifiers, AOrderId and AOrderNo.
   */
  @Override
  public AsyncRequest beginSetAliPayCancel(String AOrderId, String AOrderNo, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetAliPayCancel");
    _localMessage.writeWideString("AOrderId", AOrderId);
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Fills AAction and AErrMsg from wide-string fields, in that order.
   */
  @Override
  public Boolean endSetAliPayCancel(ReferenceType<String> AAction, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AAction.setValue(_localMessage.readWideString("AAction"));
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Writes five fields: AOrderId and AOrderNo as wide strings, APayKind as Int32, AMoney as a
   * Double and AFlag as Int32.
   */
  @Override
  public AsyncRequest beginGetPayStateQueryOrder(String AOrderId, String AOrderNo, Integer APayKind, Double AMoney, Integer AFlag, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetPayStateQueryOrder");
    _localMessage.writeWideString("AOrderId", AOrderId);
    _localMessage.writeWideString("AOrderNo", AOrderNo);
    _localMessage.writeInt32("APayKind", APayKind);
    _localMessage.writeDouble("AMoney", AMoney);
    _localMessage.writeInt32("AFlag", AFlag);
    _localMessage.finalizeMessage();
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Three holders of two types: AValue gets an Int32, while ATradeState and AMsg get wide strings.
   * All are set before the client ID is copied.
   */
  @Override
  public Boolean endGetPayStateQueryOrder(ReferenceType<Integer> AValue, ReferenceType<String> ATradeState, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AValue.setValue(_localMessage.readInt32("AValue"));
    ATradeState.setValue(_localMessage.readWideString("ATradeState"));
    AMsg.setValue(_localMessage.readWideString("AMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    _localMessage.clear();
    return lResult;
  }

  /**
   * Largest request, with thirteen fields written in parameter order. ABillType is Int32; ABillId,
   * AStyleId and AUserId are Int64; AClassName, APrinterName, AFileType, the five ADataSet strings
   * and AParam are wide strings.
   */
  @Override
  public AsyncRequest beginSetCloudPrint2(String AClassName, Integer ABillType, Long ABillId, Long AStyleId, Long AUserId, String APrinterName, String AFileType, String ADataSet1, String ADataSet2, String ADataSet3, String ADataSet4, String ADataSet5, String AParam, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
    Message _localMessage = (Message)getProxyMessage().clone();
    _localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetCloudPrint2");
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
    return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback);
  }

  /**
   * Returns file bytes in AFileData and a wide-string AErrMsg. The byte holder is set from
   * readBinary whatever Result is, so a false Result still leaves whatever the reply held in
   * AFileData.
   */
  @Override
  public Boolean endSetCloudPrint2(ReferenceType<byte[]> AFileData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
    Message _localMessage = aAsyncRequest.getProcessMessage();
    Boolean lResult = _localMessage.readBoolean("Result");
    AFileData.setValue((byte[])_localMessage.readBinary("AFileData"));
    AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
    getProxyMessage().setClientID(_localMessage.getClientID());
    // Clearing happens only after both the binary and the string field have been read.
    _localMessage.clear();
    return lResult;
  }
}
