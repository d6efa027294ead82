/*
 * Client-side asynchronous stub for the remote interface this proxy reports as "EntryService" in
 * the "YatServLib" service. Each remote operation is split into a begin method and an end method.
 * The begin method clones the proxy's shared message, names the operation on the clone, writes
 * each argument under a string key, finalizes it and dispatches it through the proxy's client
 * channel. It returns the AsyncRequest that the caller later passes to the matching end method.
 * The end method reads "Result" (where the operation has one) and each output field from that
 * request's process message into caller-supplied ReferenceType holders, copies the reply's client
 * ID onto the shared proxy message, and clears the reply.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.AsyncProxy;
import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.ClientChannel;
import com.mitanex.sdk.Message;
import com.mitanex.sdk.ReferenceType;
import com.mitanex.sdk.TypeManager;

import java.net.URI;
import java.util.Date;

/**
 * Implements IEntryService_Async with one begin/end pair per remote operation. Within each pair,
 * string arguments and string outputs use one encoding. Wide strings are used by AppEntry,
 * OrderEntry, GetDBList_APP, GetCloudDBList_APP, LockRec, GetDynaIP2_App, GetServerFileApp,
 * ClientUpdateDB_App, EntryOut, AppEntryOut, UpdateUm, WxGetOpenId, WxEntry, SendCheckCode,
 * wxViewBill and the W-prefixed operations. Every other operation uses Utf8. When editing one half
 * of a pair, keep the other half on the same encoding.
 */
public class EntryService_AsyncProxy extends AsyncProxy implements IEntryService_Async {


	/**
	 * Calls the base constructor with no arguments, then registers this class's package name with
	 * TypeManager. The registration is a call on the TypeManager class rather than on this
	 * instance. Each of the five constructors repeats it right after super, so whichever
	 * constructor is used performs it.
	 */
	public EntryService_AsyncProxy() {
		super();
		// The same package string appears in all five constructors; changing it here alone would
		// leave the other constructors registering the old value.
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}

	/**
	 * Builds the proxy around an existing Message and ClientChannel handed to the base class.
	 * Those are what getProxyMessage and getProxyClientChannel return to every begin and end
	 * method below.
	 */
	public EntryService_AsyncProxy(Message aMessage, ClientChannel aClientChannel) {
		super(aMessage, aClientChannel);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}


	/**
	 * Same as the two-argument constructor, but also passes aOverrideInterfaceName to the base
	 * class. The begin methods address requests with _getActiveInterfaceName(), which the base
	 * class supplies, not with the fixed name returned by _getInterfaceName.
	 */
	public EntryService_AsyncProxy(Message aMessage, ClientChannel aClientChannel, String aOverrideInterfaceName) {
		super(aMessage, aClientChannel, aOverrideInterfaceName);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}

	/**
	 * Builds the proxy from a schema URI given to the base class, then performs the same
	 * TypeManager registration as the other constructors.
	 */
	public EntryService_AsyncProxy(URI aSchema) {
		super(aSchema);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}

	/**
	 * URI-based construction with an interface-name override passed through to the base class,
	 * followed by the shared TypeManager registration.
	 */
	public EntryService_AsyncProxy(URI aSchema, String aOverrideInterfaceName) {
		super(aSchema, aOverrideInterfaceName);
		TypeManager.setPackage("com.bravafen.yatapp.srvlib");
	}

	/**
	 * Returns the fixed name "EntryService". Requests built below use _getActiveInterfaceName()
	 * instead, so a name override given to a constructor reaches the base class through that
	 * method, not through this one.
	 */
	@Override public String _getInterfaceName() { return "EntryService";
	}
	
	/**
	 * Starts the "Entry" operation. It writes ten Utf8 fields, from AUserNo through ADynaIPKey,
	 * keyed by the same names as the parameters, then dispatches. The start flag and callback go
	 * unchanged to asyncDispatch. The returned AsyncRequest is the only handle endEntry can read
	 * the reply from.
	 */
	@Override public AsyncRequest beginEntry( String AUserNo, String AUserPwd, String ADBName, String AAppName, String AAppVerName, String AAppVerNum, String AMacAddr, String AAppMode, String ADynaUser, String ADynaIPKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		// Works on a clone so that the initialize and write calls below change only this call's
		// message. The proxy's shared message stays untouched here; it is the message every begin
		// method clones and every end method updates with setClientID.
		Message _localMessage = (Message)getProxyMessage().clone();
		// Addresses the request to service "YatServLib", the active interface name from the base
		// class, and operation "Entry". The operation string is what distinguishes this request
		// from the other begin methods' requests that carry the same field names.
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "Entry");
		// Each write stores a value under a string key. Renaming a Java parameter does not change
		// the request, but editing a key string does.
		_localMessage.writeUtf8String("AUserNo", AUserNo);
		_localMessage.writeUtf8String("AUserPwd", AUserPwd);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.writeUtf8String("AAppName", AAppName);
		_localMessage.writeUtf8String("AAppVerName", AAppVerName);
		_localMessage.writeUtf8String("AAppVerNum", AAppVerNum);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.writeUtf8String("AAppMode", AAppMode);
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		// As in every begin method here, finalizeMessage comes after the last write and
		// immediately before dispatch, so any new field has to be written above this line.
		_localMessage.finalizeMessage();
		// Hands the finalized clone and this proxy to the client channel. The resulting
		// AsyncRequest is returned rather than stored, so the caller owns it and must keep it for
		// endEntry.
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Completes "Entry" by reading the complex AUserItem and the boolean ASuccess into the
	 * caller's holders. The operation has no "Result" field, so the method returns nothing and
	 * success is known only through ASuccess.
	 */
	@Override public void endEntry(ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		// The reply is taken from the AsyncRequest produced by beginEntry, not from the proxy.
		// That is why every end method needs the request its begin method returned.
		Message _localMessage = aAsyncRequest.getProcessMessage();
		// readComplex is given TUserItem.class as the type to build, and the cast narrows its
		// return. The holder must not be null, because calling setValue on a null reference throws
		// a NullPointerException.
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));		
		// Copies the reply's client ID onto the proxy's shared message, the same message the begin
		// methods clone. After this call, that message holds the ID from the most recently
		// completed operation.
		getProxyMessage().setClientID(_localMessage.getClientID());
		// Clearing comes last because every output above is read from this same message.
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "AppEntry" with thirteen fields: the ten Entry fields plus APNum, AUid and AParam,
	 * inserted after AAppMode. Every field is written with writeWideString rather than Utf8, and
	 * endAppEntry reads its string output as Wide to match.
	 */
	@Override public AsyncRequest beginAppEntry( String AUserNo, String AUserPwd, String ADBName, String AAppName, String AAppVerName, String AAppVerNum, String AMacAddr, String AAppMode, String APNum, String AUid, String AParam, String ADynaUser, String ADynaIPKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "AppEntry");
		_localMessage.writeWideString("AUserNo", AUserNo);
		_localMessage.writeWideString("AUserPwd", AUserPwd);
		_localMessage.writeWideString("ADBName", ADBName);
		_localMessage.writeWideString("AAppName", AAppName);
		_localMessage.writeWideString("AAppVerName", AAppVerName);
		_localMessage.writeWideString("AAppVerNum", AAppVerNum);
		_localMessage.writeWideString("AMacAddr", AMacAddr);
		_localMessage.writeWideString("AAppMode", AAppMode);
		_localMessage.writeWideString("APNum", APNum);
		_localMessage.writeWideString("AUid", AUid);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("ADynaUser", ADynaUser);
		_localMessage.writeWideString("ADynaIPKey", ADynaIPKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Completes "AppEntry". It fills AUserItem and ASuccess as endEntry does, and additionally
	 * reads AUrl as a Wide string. It then records the client ID on the proxy message and clears
	 * the reply.
	 */
	@Override public void endAppEntry(ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, ReferenceType<String> AUrl, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));		
		AUrl.setValue(_localMessage.readWideString("AUrl"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "ClientEntry" with eight Utf8 fields. It uses AClientNo and AClientPwd where Entry
	 * uses AUserNo and AUserPwd, adds ACpuID, and omits ADBName, AAppVerName and AAppMode.
	 */
	@Override public AsyncRequest beginClientEntry( String AClientNo, String AClientPwd, String AAppName, String AAppVerNum, String AMacAddr, String ACpuID, String ADynaUser, String ADynaIPKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ClientEntry");
		_localMessage.writeUtf8String("AClientNo", AClientNo);
		_localMessage.writeUtf8String("AClientPwd", AClientPwd);
		_localMessage.writeUtf8String("AAppName", AAppName);
		_localMessage.writeUtf8String("AAppVerNum", AAppVerNum);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.writeUtf8String("ACpuID", ACpuID);
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads the same two outputs as endEntry, AUserItem and ASuccess, from the "ClientEntry"
	 * reply. It returns nothing, so the outcome is available only through the ASuccess holder.
	 */
	@Override public void endClientEntry(ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));		
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "OrderEntry". It writes ASecretKey first, then the eight ClientEntry fields, then
	 * AUid: ten fields in all, every one with writeWideString.
	 */
	@Override public AsyncRequest beginOrderEntry( String ASecretKey, String AClientNo, String AClientPwd, String AAppName, String AAppVerNum, String AMacAddr, String ACpuID, String ADynaUser, String ADynaIPKey, String AUid, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "OrderEntry");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("AClientNo", AClientNo);
		_localMessage.writeWideString("AClientPwd", AClientPwd);
		_localMessage.writeWideString("AAppName", AAppName);
		_localMessage.writeWideString("AAppVerNum", AAppVerNum);
		_localMessage.writeWideString("AMacAddr", AMacAddr);
		_localMessage.writeWideString("ACpuID", ACpuID);
		_localMessage.writeWideString("ADynaUser", ADynaUser);
		_localMessage.writeWideString("ADynaIPKey", ADynaIPKey);
		_localMessage.writeWideString("AUid", AUid);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same outputs as endAppEntry: AUserItem, ASuccess and AUrl, with AUrl read as a Wide string
	 * to match the Wide request.
	 */
	@Override public void endOrderEntry(ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, ReferenceType<String> AUrl, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));		
		AUrl.setValue(_localMessage.readWideString("AUrl"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "CloudEntry" with only two Utf8 fields, ASecretKey and AMacAddr. No user number,
	 * client number or password is written.
	 */
	@Override public AsyncRequest beginCloudEntry( String ASecretKey, String AMacAddr, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "CloudEntry");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Fills AUserItem and ASuccess from the "CloudEntry" reply exactly as endEntry does, and
	 * returns nothing.
	 */
	@Override public void endCloudEntry(ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));		
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "CheckClientNo" with a single Utf8 field. For example, beginCheckClientNo("C01",
	 * true, cb) dispatches operation "CheckClientNo" carrying AClientNo = "C01".
	 */
	@Override public AsyncRequest beginCheckClientNo( String AClientNo, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "CheckClientNo");
		_localMessage.writeUtf8String("AClientNo", AClientNo);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the reply's boolean "Result" and sets the Utf8 "AErrMsg" holder. Result is kept in a
	 * local before clear runs, so the value can still be returned after the message is cleared.
	 */
	@Override public Boolean endCheckClientNo(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "CheckSmsCode" with AClientNo and ACheckCode as Utf8 fields. Its reply is read with
	 * the same shape as CheckClientNo's.
	 */
	@Override public AsyncRequest beginCheckSmsCode( String AClientNo, String ACheckCode, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "CheckSmsCode");
		_localMessage.writeUtf8String("AClientNo", AClientNo);
		_localMessage.writeUtf8String("ACheckCode", ACheckCode);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same reading pattern as endCheckClientNo: boolean Result returned, AErrMsg set from a Utf8
	 * field, client ID copied, reply cleared.
	 */
	@Override public Boolean endCheckSmsCode(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "ClientChange" with ASessionId and AClientId written as Utf8. The end half reads no
	 * output fields from its reply.
	 */
	@Override public AsyncRequest beginClientChange( String ASessionId, String AClientId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ClientChange");
		_localMessage.writeUtf8String("ASessionId", ASessionId);
		_localMessage.writeUtf8String("AClientId", AClientId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads no outputs at all. In this pair it is still the only place where the reply's client ID
	 * is copied onto the proxy message and the reply is cleared.
	 */
	@Override public void endClientChange(AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Counterpart of beginClientChange for operation "GoodsChange". It sends ASessionId and
	 * AGoodsId as Utf8 fields.
	 */
	@Override public AsyncRequest beginGoodsChange( String ASessionId, String AGoodsId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GoodsChange");
		_localMessage.writeUtf8String("ASessionId", ASessionId);
		_localMessage.writeUtf8String("AGoodsId", AGoodsId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Like endClientChange: no outputs, only the client ID copy and the clear.
	 */
	@Override public void endGoodsChange(AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "GetDBList" with ASecretKey and AMacAddr in Utf8. beginGetDBList_APP sends the same
	 * two keys as Wide strings to a differently named operation.
	 */
	@Override public AsyncRequest beginGetDBList( String ASecretKey, String AMacAddr, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetDBList");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the binary "Result" cast to byte[] and sets ASuccess and the Utf8 AErrMsg. The bytes
	 * are returned exactly as read, with no decoding here, so their layout is left to the caller.
	 */
	@Override public byte[] endGetDBList(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Wide-string variant of beginGetDBList, addressed to operation "GetDBList_APP" with the same
	 * two keys.
	 */
	@Override public AsyncRequest beginGetDBList_APP( String ASecretKey, String AMacAddr, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetDBList_APP");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("AMacAddr", AMacAddr);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same outputs as endGetDBList, except that AErrMsg is read with readWideString to match the
	 * Wide request.
	 */
	@Override public byte[] endGetDBList_APP(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetCloudDBList" with five Utf8 strings and AAppMode as a 32-bit integer. Here
	 * AAppMode is an Integer, whereas Entry and GetEntryUser send a field with the same key as a
	 * string.
	 */
	@Override public AsyncRequest beginGetCloudDBList( String ASecretKey, String AMacAddr, Integer AAppMode, String ADynaUser, String ADynaIPKey, String AAppName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetCloudDBList");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.writeInt32("AAppMode", AAppMode);
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.writeUtf8String("AAppName", AAppName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the binary Result and fills ASuccess and the Utf8 AErrMsg, reading in the same order
	 * as endGetDBList.
	 */
	@Override public byte[] endGetCloudDBList(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Same six keys as beginGetCloudDBList, with the five strings written Wide. AAppMode stays a
	 * 32-bit integer.
	 */
	@Override public AsyncRequest beginGetCloudDBList_APP( String ASecretKey, String AMacAddr, Integer AAppMode, String ADynaUser, String ADynaIPKey, String AAppName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetCloudDBList_APP");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("AMacAddr", AMacAddr);
		_localMessage.writeInt32("AAppMode", AAppMode);
		_localMessage.writeWideString("ADynaUser", ADynaUser);
		_localMessage.writeWideString("ADynaIPKey", ADynaIPKey);
		_localMessage.writeWideString("AAppName", AAppName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Binary Result plus ASuccess, with AErrMsg read as a Wide string to match its request.
	 */
	@Override public byte[] endGetCloudDBList_APP(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetEntryUser" with six Utf8 strings, including ADBName and AAppMode sent as a string
	 * rather than an integer.
	 */
	@Override public AsyncRequest beginGetEntryUser( String ASecretKey, String AMacAddr, String AAppMode, String ADynaUser, String ADynaIPKey, String ADBName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetEntryUser");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.writeUtf8String("AAppMode", AAppMode);
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads the binary Result, ASuccess and the Utf8 AErrMsg, and returns the bytes as
	 * endGetDBList does.
	 */
	@Override public byte[] endGetEntryUser(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "CheckConnect", sending only ASecretKey as a Utf8 field.
	 */
	@Override public AsyncRequest beginCheckConnect( String ASecretKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "CheckConnect");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the boolean Result and fills AErrMsg. Neither value is interpreted here; both are
	 * passed straight from the reply to the caller.
	 */
	@Override public Boolean endCheckConnect(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "LockRec". It writes Wide strings for ASessionId, ATableName and AUserName, three
	 * 64-bit integers (AID, APreId, AUserId) and a 32-bit AOpType. The boxed Long and Integer
	 * arguments are handed directly to writeInt64 and writeInt32.
	 */
	@Override public AsyncRequest beginLockRec( String ASessionId, String ATableName, Long AID, Long APreId, Long AUserId, String AUserName, Integer AOpType, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "LockRec");
		_localMessage.writeWideString("ASessionId", ASessionId);
		_localMessage.writeWideString("ATableName", ATableName);
		_localMessage.writeInt64("AID", AID);
		_localMessage.writeInt64("APreId", APreId);
		_localMessage.writeInt64("AUserId", AUserId);
		_localMessage.writeWideString("AUserName", AUserName);
		_localMessage.writeInt32("AOpType", AOpType);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the boolean Result and sets the holder from the Wide string "AMsg". This operation
	 * uses the key AMsg, not AErrMsg.
	 */
	@Override public Boolean endLockRec(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetDynaIP" with ADynaUser and ADynaIPKey in Utf8. The GetDynaIP2 operations send
	 * these two keys plus AAppName, AAppVerName and AIsCloudDB.
	 */
	@Override public AsyncRequest beginGetDynaIP( String ADynaUser, String ADynaIPKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetDynaIP");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills seven holders: AInternetIP and ALocalIp as Utf8, APort, ASCPort and
	 * AServerPort as 32-bit integers, AUseSC as a boolean, and AMsg. Here AUseSC is a Boolean,
	 * whereas the GetDynaIP2 replies read AUseSC as an integer.
	 */
	@Override public Boolean endGetDynaIP(ReferenceType<String> AInternetIP, ReferenceType<String> ALocalIp, ReferenceType<Integer> APort, ReferenceType<Boolean> AUseSC, ReferenceType<Integer> ASCPort, ReferenceType<Integer> AServerPort, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AInternetIP.setValue(_localMessage.readUtf8String("AInternetIP"));
		ALocalIp.setValue(_localMessage.readUtf8String("ALocalIp"));
		APort.setValue(_localMessage.readInt32("APort"));
		AUseSC.setValue(_localMessage.readBoolean("AUseSC"));
		ASCPort.setValue(_localMessage.readInt32("ASCPort"));
		AServerPort.setValue(_localMessage.readInt32("AServerPort"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetDynaIP2" with four Utf8 strings followed by AIsCloudDB as a 32-bit integer.
	 */
	@Override public AsyncRequest beginGetDynaIP2( String ADynaUser, String ADynaIPKey, String AAppName, String AAppVerName, Integer AIsCloudDB, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetDynaIP2");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.writeUtf8String("AAppName", AAppName);
		_localMessage.writeUtf8String("AAppVerName", AAppVerName);
		_localMessage.writeInt32("AIsCloudDB", AIsCloudDB);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills nine holders. Compared with endGetDynaIP, it reads AUseSC with
	 * readInt32 into an Integer holder, and adds ASCServer after AUseSC and AServerPort2 after
	 * AServerPort.
	 */
	@Override public Boolean endGetDynaIP2(ReferenceType<String> AInternetIP, ReferenceType<String> ALocalIp, ReferenceType<Integer> APort, ReferenceType<Integer> AUseSC, ReferenceType<String> ASCServer, ReferenceType<Integer> ASCPort, ReferenceType<Integer> AServerPort, ReferenceType<Integer> AServerPort2, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AInternetIP.setValue(_localMessage.readUtf8String("AInternetIP"));
		ALocalIp.setValue(_localMessage.readUtf8String("ALocalIp"));
		APort.setValue(_localMessage.readInt32("APort"));
		AUseSC.setValue(_localMessage.readInt32("AUseSC"));
		ASCServer.setValue(_localMessage.readUtf8String("ASCServer"));
		ASCPort.setValue(_localMessage.readInt32("ASCPort"));
		AServerPort.setValue(_localMessage.readInt32("AServerPort"));
		AServerPort2.setValue(_localMessage.readInt32("AServerPort2"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Same five keys as beginGetDynaIP2, with the strings written Wide, addressed to operation
	 * "GetDynaIP2_App".
	 */
	@Override public AsyncRequest beginGetDynaIP2_App( String ADynaUser, String ADynaIPKey, String AAppName, String AAppVerName, Integer AIsCloudDB, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetDynaIP2_App");
		_localMessage.writeWideString("ADynaUser", ADynaUser);
		_localMessage.writeWideString("ADynaIPKey", ADynaIPKey);
		_localMessage.writeWideString("AAppName", AAppName);
		_localMessage.writeWideString("AAppVerName", AAppVerName);
		_localMessage.writeInt32("AIsCloudDB", AIsCloudDB);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads the same nine outputs as endGetDynaIP2 in the same order. Every string output is read
	 * with readWideString; the integer outputs are read as before.
	 */
	@Override public Boolean endGetDynaIP2_App(ReferenceType<String> AInternetIP, ReferenceType<String> ALocalIp, ReferenceType<Integer> APort, ReferenceType<Integer> AUseSC, ReferenceType<String> ASCServer, ReferenceType<Integer> ASCPort, ReferenceType<Integer> AServerPort, ReferenceType<Integer> AServerPort2, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AInternetIP.setValue(_localMessage.readWideString("AInternetIP"));
		ALocalIp.setValue(_localMessage.readWideString("ALocalIp"));
		APort.setValue(_localMessage.readInt32("APort"));
		AUseSC.setValue(_localMessage.readInt32("AUseSC"));
		ASCServer.setValue(_localMessage.readWideString("ASCServer"));
		ASCPort.setValue(_localMessage.readInt32("ASCPort"));
		AServerPort.setValue(_localMessage.readInt32("AServerPort"));
		AServerPort2.setValue(_localMessage.readInt32("AServerPort2"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "SetDynaIP" with three Utf8 strings (ADynaUser, ADynaPwd, ALocalIp), APort as a
	 * 32-bit integer, and AUseSC written with writeBoolean.
	 */
	@Override public AsyncRequest beginSetDynaIP( String ADynaUser, String ADynaPwd, String ALocalIp, Integer APort, Boolean AUseSC, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetDynaIP");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaPwd", ADynaPwd);
		_localMessage.writeUtf8String("ALocalIp", ALocalIp);
		_localMessage.writeInt32("APort", APort);
		_localMessage.writeBoolean("AUseSC", AUseSC);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills four holders: AInternetIP, ASCPort, AServerPort and AMsg. ALocalIp
	 * and APort, which the request sent, are not read back.
	 */
	@Override public Boolean endSetDynaIP(ReferenceType<String> AInternetIP, ReferenceType<Integer> ASCPort, ReferenceType<Integer> AServerPort, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AInternetIP.setValue(_localMessage.readUtf8String("AInternetIP"));
		ASCPort.setValue(_localMessage.readInt32("ASCPort"));
		AServerPort.setValue(_localMessage.readInt32("AServerPort"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Like beginSetDynaIP, but sends a 32-bit AAppPort in place of the boolean AUseSC, under
	 * operation "SetDynaIP2".
	 */
	@Override public AsyncRequest beginSetDynaIP2( String ADynaUser, String ADynaPwd, String ALocalIp, Integer APort, Integer AAppPort, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetDynaIP2");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaPwd", ADynaPwd);
		_localMessage.writeUtf8String("ALocalIp", ALocalIp);
		_localMessage.writeInt32("APort", APort);
		_localMessage.writeInt32("AAppPort", AAppPort);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads six holders plus the returned Result: the four outputs of endSetDynaIP together with
	 * ASCServer and AServerPort2. All string outputs are Utf8.
	 */
	@Override public Boolean endSetDynaIP2(ReferenceType<String> AInternetIP, ReferenceType<String> ASCServer, ReferenceType<Integer> ASCPort, ReferenceType<Integer> AServerPort, ReferenceType<Integer> AServerPort2, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AInternetIP.setValue(_localMessage.readUtf8String("AInternetIP"));
		ASCServer.setValue(_localMessage.readUtf8String("ASCServer"));
		ASCPort.setValue(_localMessage.readInt32("ASCPort"));
		AServerPort.setValue(_localMessage.readInt32("AServerPort"));
		AServerPort2.setValue(_localMessage.readInt32("AServerPort2"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Extends beginSetDynaIP2 with a third port, AWebPort, so it sends six fields to "SetDynaIP3".
	 */
	@Override public AsyncRequest beginSetDynaIP3( String ADynaUser, String ADynaPwd, String ALocalIp, Integer APort, Integer AAppPort, Integer AWebPort, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetDynaIP3");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaPwd", ADynaPwd);
		_localMessage.writeUtf8String("ALocalIp", ALocalIp);
		_localMessage.writeInt32("APort", APort);
		_localMessage.writeInt32("AAppPort", AAppPort);
		_localMessage.writeInt32("AWebPort", AWebPort);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads the endSetDynaIP2 outputs plus AServerPort3, seven holders in all, before copying the
	 * client ID and clearing.
	 */
	@Override public Boolean endSetDynaIP3(ReferenceType<String> AInternetIP, ReferenceType<String> ASCServer, ReferenceType<Integer> ASCPort, ReferenceType<Integer> AServerPort, ReferenceType<Integer> AServerPort2, ReferenceType<Integer> AServerPort3, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AInternetIP.setValue(_localMessage.readUtf8String("AInternetIP"));
		ASCServer.setValue(_localMessage.readUtf8String("ASCServer"));
		ASCPort.setValue(_localMessage.readInt32("ASCPort"));
		AServerPort.setValue(_localMessage.readInt32("AServerPort"));
		AServerPort2.setValue(_localMessage.readInt32("AServerPort2"));
		AServerPort3.setValue(_localMessage.readInt32("AServerPort3"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "QueryDynaIPKey" with ADynaUser and ADynaPwd in Utf8.
	 */
	@Override public AsyncRequest beginQueryDynaIPKey( String ADynaUser, String ADynaPwd, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "QueryDynaIPKey");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaPwd", ADynaPwd);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and places the Utf8 ADynaIPKey and AMsg in their holders. ADynaIPKey is the
	 * same key name that many begin methods here write as an input.
	 */
	@Override public Boolean endQueryDynaIPKey(ReferenceType<String> ADynaIPKey, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ADynaIPKey.setValue(_localMessage.readUtf8String("ADynaIPKey"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "ChangeDynaPwd". It writes APwdType first as a 32-bit integer, then ADynaUser, APwd
	 * and ANewPwd as Utf8.
	 */
	@Override public AsyncRequest beginChangeDynaPwd( Integer APwdType, String ADynaUser, String APwd, String ANewPwd, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ChangeDynaPwd");
		_localMessage.writeInt32("APwdType", APwdType);
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("APwd", APwd);
		_localMessage.writeUtf8String("ANewPwd", ANewPwd);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result, with AMsg as the only other output.
	 */
	@Override public Boolean endChangeDynaPwd(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetConnCount" with ADBName and ASessionID in Utf8. This key is spelled "ASessionID",
	 * while the session keys of ClientChange, GoodsChange, LockRec, EntryOut and UpdateUm are
	 * spelled "ASessionId".
	 */
	@Override public AsyncRequest beginGetConnCount( String ADBName, String ASessionID, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetConnCount");
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.writeUtf8String("ASessionID", ASessionID);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets ACount from a 32-bit read. ACount is read without first checking
	 * Result, so the holder is set whatever Result is.
	 */
	@Override public Boolean endGetConnCount(ReferenceType<Integer> ACount, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ACount.setValue(_localMessage.readInt32("ACount"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetPrintCount" with AAppName and ADBName in Utf8.
	 */
	@Override public AsyncRequest beginGetPrintCount( String AAppName, String ADBName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetPrintCount");
		_localMessage.writeUtf8String("AAppName", AAppName);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same reading as endGetConnCount: boolean Result returned and ACount set from a 32-bit field.
	 */
	@Override public Boolean endGetPrintCount(ReferenceType<Integer> ACount, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ACount.setValue(_localMessage.readInt32("ACount"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "UploadFile" with a 32-bit uploadtype, a boolean isfirst, a Utf8 filename and the
	 * filedata bytes via writeBinary. The whole array goes into this one request; nothing here
	 * splits it.
	 */
	@Override public AsyncRequest beginUploadFile( Integer uploadtype, Boolean isfirst, String filename, byte[] filedata, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "UploadFile");
		_localMessage.writeInt32("uploadtype", uploadtype);
		_localMessage.writeBoolean("isfirst", isfirst);
		_localMessage.writeUtf8String("filename", filename);
		_localMessage.writeBinary("filedata", filedata);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads no Result or status field. Completing the call copies only the client ID and clears
	 * the reply.
	 */
	@Override public void endUploadFile(AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		}
	
	
	/**
	 * Starts "DownloadFile" with a 32-bit downloadtype, a Utf8 filename and a 32-bit sequence.
	 */
	@Override public AsyncRequest beginDownloadFile( Integer downloadtype, String filename, Integer sequence, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "DownloadFile");
		_localMessage.writeInt32("downloadtype", downloadtype);
		_localMessage.writeUtf8String("filename", filename);
		_localMessage.writeInt32("sequence", sequence);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result, fills filedata from the binary field cast to byte[], and fills filesize from
	 * a 64-bit read. filesize comes from the reply and is not computed from the length of
	 * filedata.
	 */
	@Override public Boolean endDownloadFile(ReferenceType<byte[]> filedata, ReferenceType<Long> filesize, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		filedata.setValue((byte[])_localMessage.readBinary("filedata"));
		filesize.setValue(_localMessage.readInt64("filesize"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetAppUpdate" with four Utf8 fields: ASecretKey, then sysappname, sysappcode and
	 * vernum. The lowercase keys are sent exactly as spelled.
	 */
	@Override public AsyncRequest beginGetAppUpdate( String ASecretKey, String sysappname, String sysappcode, String vernum, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetAppUpdate");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("sysappname", sysappname);
		_localMessage.writeUtf8String("sysappcode", sysappcode);
		_localMessage.writeUtf8String("vernum", vernum);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and builds UpdateItem through readComplex with TUpdateItem.class, cast to
	 * TUpdateItem. The holder must be non-null for setValue to succeed.
	 */
	@Override public Boolean endGetAppUpdate(ReferenceType<TUpdateItem> UpdateItem, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		UpdateItem.setValue((TUpdateItem)_localMessage.readComplex("UpdateItem", TUpdateItem.class));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "ApplyClientNo". Its only field is the byte array AData, written with writeBinary.
	 */
	@Override public AsyncRequest beginApplyClientNo( byte[] AData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ApplyClientNo");
		_localMessage.writeBinary("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result, with a Utf8 AErrMsg as the only other output.
	 */
	@Override public Boolean endApplyClientNo(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetTemplateLib" with a Utf8 ASecretKey, a 32-bit ATemplateKind and a Utf8
	 * ATemplateType.
	 */
	@Override public AsyncRequest beginGetTemplateLib( String ASecretKey, Integer ATemplateKind, String ATemplateType, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetTemplateLib");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeInt32("ATemplateKind", ATemplateKind);
		_localMessage.writeUtf8String("ATemplateType", ATemplateType);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the binary Result and sets ASuccess. Unlike endGetTemplateLib2, it reads no AErrMsg.
	 */
	@Override public byte[] endGetTemplateLib(ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetTemplateLib2". It identifies the template by ATemplateId and also sends AMacAddr,
	 * ACpuID and ALockNo, all as Utf8 after ASecretKey.
	 */
	@Override public AsyncRequest beginGetTemplateLib2( String ASecretKey, String ATemplateId, String AMacAddr, String ACpuID, String ALockNo, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetTemplateLib2");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("ATemplateId", ATemplateId);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.writeUtf8String("ACpuID", ACpuID);
		_localMessage.writeUtf8String("ALockNo", ALockNo);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the binary Result and sets ASuccess and the Utf8 AErrMsg.
	 */
	@Override public byte[] endGetTemplateLib2(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Same as beginGetTemplateLib2, but with AFetchCode in place of ATemplateId, under operation
	 * "GetTemplateLib3".
	 */
	@Override public AsyncRequest beginGetTemplateLib3( String ASecretKey, String AFetchCode, String AMacAddr, String ACpuID, String ALockNo, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetTemplateLib3");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("AFetchCode", AFetchCode);
		_localMessage.writeUtf8String("AMacAddr", AMacAddr);
		_localMessage.writeUtf8String("ACpuID", ACpuID);
		_localMessage.writeUtf8String("ALockNo", ALockNo);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads the same outputs in the same order as endGetTemplateLib2.
	 */
	@Override public byte[] endGetTemplateLib3(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "SetTemplateLib" with a Utf8 ASecretKey and the binary AData.
	 */
	@Override public AsyncRequest beginSetTemplateLib( String ASecretKey, byte[] AData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetTemplateLib");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeBinary("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills AErrMsg from a Utf8 field.
	 */
	@Override public Boolean endSetTemplateLib(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetPrintParamLib", sending only ASecretKey.
	 */
	@Override public AsyncRequest beginGetPrintParamLib( String ASecretKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetPrintParamLib");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the binary Result and sets ASuccess. No error text is read for this operation.
	 */
	@Override public byte[] endGetPrintParamLib(ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "SetTemplatePic" with a Utf8 ATemplateId and the binary AData.
	 */
	@Override public AsyncRequest beginSetTemplatePic( String ATemplateId, byte[] AData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetTemplatePic");
		_localMessage.writeUtf8String("ATemplateId", ATemplateId);
		_localMessage.writeBinary("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets AFilePath and AErrMsg, both read as Utf8.
	 */
	@Override public Boolean endSetTemplatePic(ReferenceType<String> AFilePath, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AFilePath.setValue(_localMessage.readUtf8String("AFilePath"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Sends only the binary AData to "SetServerFile", with no file name. The path is read from the
	 * reply's AFilePath field by endSetServerFile.
	 */
	@Override public AsyncRequest beginSetServerFile( byte[] AData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SetServerFile");
		_localMessage.writeBinary("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same outputs as endSetTemplatePic: boolean Result returned, with AFilePath and AErrMsg set
	 * as Utf8.
	 */
	@Override public Boolean endSetServerFile(ReferenceType<String> AFilePath, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AFilePath.setValue(_localMessage.readUtf8String("AFilePath"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetServerFile" with AFileName written as Utf8.
	 */
	@Override public AsyncRequest beginGetServerFile( String AFileName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetServerFile");
		_localMessage.writeUtf8String("AFileName", AFileName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the file bytes from the binary Result and sets ASuccess and the Utf8 AErrMsg.
	 */
	@Override public byte[] endGetServerFile(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Wide-string counterpart of beginGetServerFile, addressed to operation "GetServerFileApp".
	 */
	@Override public AsyncRequest beginGetServerFileApp( String AFileName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetServerFileApp");
		_localMessage.writeWideString("AFileName", AFileName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same as endGetServerFile, except that AErrMsg is read as a Wide string.
	 */
	@Override public byte[] endGetServerFileApp(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "DelServerFile" with AFileName written as Utf8.
	 */
	@Override public AsyncRequest beginDelServerFile( String AFileName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "DelServerFile");
		_localMessage.writeUtf8String("AFileName", AFileName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns only the boolean Result. This operation has no message or error holder, so a failure
	 * carries no text here.
	 */
	@Override public Boolean endDelServerFile(AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "CheckLicData" with ACheckType first as a 32-bit integer, then ASecretKey, ALicNo,
	 * ALicGuid and ALicData as Utf8.
	 */
	@Override public AsyncRequest beginCheckLicData( Integer ACheckType, String ASecretKey, String ALicNo, String ALicGuid, String ALicData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "CheckLicData");
		_localMessage.writeInt32("ACheckType", ACheckType);
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("ALicNo", ALicNo);
		_localMessage.writeUtf8String("ALicGuid", ALicGuid);
		_localMessage.writeUtf8String("ALicData", ALicData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * The only end method in this class whose Result is read as a Utf8 string rather than a
	 * boolean or bytes. Success and error text come separately through ASuccess and AErrMsg.
	 */
	@Override public String endCheckLicData(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		String lResult = _localMessage.readUtf8String("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Sends three Utf8 strings (ASecretKey, ALicNo, ALicGuid) to "CheckLicData2". Compared with
	 * CheckLicData, it omits ACheckType and ALicData.
	 */
	@Override public AsyncRequest beginCheckLicData2( String ASecretKey, String ALicNo, String ALicGuid, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "CheckLicData2");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("ALicNo", ALicNo);
		_localMessage.writeUtf8String("ALicGuid", ALicGuid);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the boolean Result and sets AReturnValue from a 32-bit read.
	 */
	@Override public Boolean endCheckLicData2(ReferenceType<Integer> AReturnValue, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AReturnValue.setValue(_localMessage.readInt32("AReturnValue"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "ClientBackupDB" with Utf8 ASecretKey and ADBName and a 32-bit AOpType.
	 */
	@Override public AsyncRequest beginClientBackupDB( String ASecretKey, String ADBName, Integer AOpType, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ClientBackupDB");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.writeInt32("AOpType", AOpType);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills ADBBakFile and AErrMsg, both read as Utf8.
	 */
	@Override public Boolean endClientBackupDB(ReferenceType<String> ADBBakFile, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ADBBakFile.setValue(_localMessage.readUtf8String("ADBBakFile"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "ClientUpdateDB" with four Utf8 strings: ASecretKey, ADynaUser, ADynaIPKey and
	 * ADBName.
	 */
	@Override public AsyncRequest beginClientUpdateDB( String ASecretKey, String ADynaUser, String ADynaIPKey, String ADBName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ClientUpdateDB");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills the Utf8 AErrMsg.
	 */
	@Override public Boolean endClientUpdateDB(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Same four keys as beginClientUpdateDB written as Wide strings, under operation
	 * "ClientUpdateDB_App".
	 */
	@Override public AsyncRequest beginClientUpdateDB_App( String ASecretKey, String ADynaUser, String ADynaIPKey, String ADBName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ClientUpdateDB_App");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("ADynaUser", ADynaUser);
		_localMessage.writeWideString("ADynaIPKey", ADynaIPKey);
		_localMessage.writeWideString("ADBName", ADBName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and reads AErrMsg as a Wide string, matching its request.
	 */
	@Override public Boolean endClientUpdateDB_App(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "ClientSetDB" with six Utf8 fields. Unlike most database operations here, it writes
	 * no ASecretKey and begins with ADynaUser and ADynaIPKey.
	 */
	@Override public AsyncRequest beginClientSetDB( String ADynaUser, String ADynaIPKey, String ASetType, String AAppName, String ADBName, String ADBValue, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "ClientSetDB");
		_localMessage.writeUtf8String("ADynaUser", ADynaUser);
		_localMessage.writeUtf8String("ADynaIPKey", ADynaIPKey);
		_localMessage.writeUtf8String("ASetType", ASetType);
		_localMessage.writeUtf8String("AAppName", AAppName);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.writeUtf8String("ADBValue", ADBValue);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the binary Result and sets ASuccess and the Utf8 AErrMsg.
	 */
	@Override public byte[] endClientSetDB(ReferenceType<Boolean> ASuccess, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		byte[] lResult = (byte[])_localMessage.readBinary("Result");
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "VerityNewAccount" (operation string spelled as shown) with ASecretKey, ADBName and
	 * ABakFile in Utf8.
	 */
	@Override public AsyncRequest beginVerityNewAccount( String ASecretKey, String ADBName, String ABakFile, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "VerityNewAccount");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("ADBName", ADBName);
		_localMessage.writeUtf8String("ABakFile", ABakFile);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets AMsg from a Utf8 field.
	 */
	@Override public Boolean endVerityNewAccount(ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "QueryExpressNo" with ASecretKey and AUrl in Utf8.
	 */
	@Override public AsyncRequest beginQueryExpressNo( String ASecretKey, String AUrl, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "QueryExpressNo");
		_localMessage.writeUtf8String("ASecretKey", ASecretKey);
		_localMessage.writeUtf8String("AUrl", AUrl);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills AData and AMsg, both as Utf8 strings.
	 */
	@Override public Boolean endQueryExpressNo(ReferenceType<String> AData, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readUtf8String("AData"));
		AMsg.setValue(_localMessage.readUtf8String("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "EntryOut" with a single Wide-string ASessionId.
	 */
	@Override public AsyncRequest beginEntryOut( String ASessionId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "EntryOut");
		_localMessage.writeWideString("ASessionId", ASessionId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets ATag from a 32-bit read.
	 */
	@Override public Boolean endEntryOut(ReferenceType<Integer> ATag, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ATag.setValue(_localMessage.readInt32("ATag"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Identical in shape to beginEntryOut, but addressed to operation "AppEntryOut".
	 */
	@Override public AsyncRequest beginAppEntryOut( String ASessionId, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "AppEntryOut");
		_localMessage.writeWideString("ASessionId", ASessionId);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same outputs as endEntryOut: boolean Result and a 32-bit ATag.
	 */
	@Override public Boolean endAppEntryOut(ReferenceType<Integer> ATag, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ATag.setValue(_localMessage.readInt32("ATag"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "UpdateUm". AUserId is written here as a 32-bit Integer, whereas LockRec writes a key
	 * of the same name as a 64-bit Long. The database key is spelled "ADbName" rather than
	 * "ADBName".
	 */
	@Override public AsyncRequest beginUpdateUm( String ASessionId, Integer AUserId, String ADbName, String AParam, String AParam2, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "UpdateUm");
		_localMessage.writeWideString("ASessionId", ASessionId);
		_localMessage.writeInt32("AUserId", AUserId);
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("AParam2", AParam2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and reads AMsg as a Wide string before reading ATag as a 32-bit integer.
	 */
	@Override public Boolean endUpdateUm(ReferenceType<String> AMsg, ReferenceType<Integer> ATag, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		ATag.setValue(_localMessage.readInt32("ATag"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxSrvCheck" with AAppId and AAppKey in Utf8. The next five Wx operations send the
	 * same pair.
	 */
	@Override public AsyncRequest beginGetWxSrvCheck( String AAppId, String AAppKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxSrvCheck");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills AErrMsg from a Utf8 field.
	 */
	@Override public Boolean endGetWxSrvCheck(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxUserList" with the AAppId and AAppKey pair in Utf8.
	 */
	@Override public AsyncRequest beginGetWxUserList( String AAppId, String AAppKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserList");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and delivers the binary AUserData through a byte[] holder rather than as the
	 * return value. AErrMsg is read as Utf8.
	 */
	@Override public Boolean endGetWxUserList(ReferenceType<byte[]> AUserData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AUserData.setValue((byte[])_localMessage.readBinary("AUserData"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxUserListSrv" with the same two Utf8 keys as beginGetWxUserList.
	 */
	@Override public AsyncRequest beginGetWxUserListSrv( String AAppId, String AAppKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserListSrv");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Unlike endGetWxUserList, reads no user data. Only Result is returned and AErrMsg is set.
	 */
	@Override public Boolean endGetWxUserListSrv(ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxUserInfo" with AAppId, AAppKey and AOpenID. This key is spelled with capital
	 * "ID", while WxGetOpenId and the later Wx operations use "AOpenId".
	 */
	@Override public AsyncRequest beginGetWxUserInfo( String AAppId, String AAppKey, String AOpenID, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxUserInfo");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.writeUtf8String("AOpenID", AOpenID);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets AJsonData and AErrMsg from Utf8 fields. The JSON text is passed on
	 * without parsing.
	 */
	@Override public Boolean endGetWxUserInfo(ReferenceType<String> AJsonData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AJsonData.setValue(_localMessage.readUtf8String("AJsonData"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxLoginUrl" with AAppId and AAppKey in Utf8.
	 */
	@Override public AsyncRequest beginGetWxLoginUrl( String AAppId, String AAppKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxLoginUrl");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills ALoginUrl and AErrMsg from Utf8 fields.
	 */
	@Override public Boolean endGetWxLoginUrl(ReferenceType<String> ALoginUrl, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ALoginUrl.setValue(_localMessage.readUtf8String("ALoginUrl"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxTemplate" with AAppId and AAppKey in Utf8.
	 */
	@Override public AsyncRequest beginGetWxTemplate( String AAppId, String AAppKey, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxTemplate");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Same outputs as endGetWxUserInfo: Result returned, with AJsonData and AErrMsg as Utf8.
	 */
	@Override public Boolean endGetWxTemplate(ReferenceType<String> AJsonData, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AJsonData.setValue(_localMessage.readUtf8String("AJsonData"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "GetWxSendMsg" with six Utf8 strings (AAppId, AAppKey, AToUser, ATemplate_Id, AUrl,
	 * AJsonData) followed by a 32-bit ASyncFlag.
	 */
	@Override public AsyncRequest beginGetWxSendMsg( String AAppId, String AAppKey, String AToUser, String ATemplate_Id, String AUrl, String AJsonData, Integer ASyncFlag, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "GetWxSendMsg");
		_localMessage.writeUtf8String("AAppId", AAppId);
		_localMessage.writeUtf8String("AAppKey", AAppKey);
		_localMessage.writeUtf8String("AToUser", AToUser);
		_localMessage.writeUtf8String("ATemplate_Id", ATemplate_Id);
		_localMessage.writeUtf8String("AUrl", AUrl);
		_localMessage.writeUtf8String("AJsonData", AJsonData);
		_localMessage.writeInt32("ASyncFlag", ASyncFlag);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets AMsgId and AErrMsg from Utf8 fields.
	 */
	@Override public Boolean endGetWxSendMsg(ReferenceType<String> AMsgId, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AMsgId.setValue(_localMessage.readUtf8String("AMsgId"));
		AErrMsg.setValue(_localMessage.readUtf8String("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WxGetOpenId" with ASecretKey and ACode written as Wide strings.
	 */
	@Override public AsyncRequest beginWxGetOpenId( String ASecretKey, String ACode, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WxGetOpenId");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("ACode", ACode);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills AOpenId, AAccessToken and AErrMsg as Wide strings. AOpenId and
	 * AAccessToken are the same key names that beginWxEntry and beginSendCheckCode write as
	 * inputs.
	 */
	@Override public Boolean endWxGetOpenId(ReferenceType<String> AOpenId, ReferenceType<String> AAccessToken, ReferenceType<String> AErrMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AOpenId.setValue(_localMessage.readWideString("AOpenId"));
		AAccessToken.setValue(_localMessage.readWideString("AAccessToken"));
		AErrMsg.setValue(_localMessage.readWideString("AErrMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WxEntry" with nine Wide fields, from AOpenId and AAccessToken through AHandPhone and
	 * ACheckCode.
	 */
	@Override public AsyncRequest beginWxEntry( String AOpenId, String AAccessToken, String AAppId, String ADBName, String AAppMode, String AUid, String AMacAddr, String AHandPhone, String ACheckCode, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WxEntry");
		_localMessage.writeWideString("AOpenId", AOpenId);
		_localMessage.writeWideString("AAccessToken", AAccessToken);
		_localMessage.writeWideString("AAppId", AAppId);
		_localMessage.writeWideString("ADBName", ADBName);
		_localMessage.writeWideString("AAppMode", AAppMode);
		_localMessage.writeWideString("AUid", AUid);
		_localMessage.writeWideString("AMacAddr", AMacAddr);
		_localMessage.writeWideString("AHandPhone", AHandPhone);
		_localMessage.writeWideString("ACheckCode", ACheckCode);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns the boolean Result and also sets ASuccess from a separate boolean field. Callers
	 * receive two independent flags, and AUserItem is filled as in endEntry.
	 */
	@Override public Boolean endWxEntry(ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "SendCheckCode" with five Wide fields: AOpenId, AAccessToken, AAppId, AHandPhone and
	 * ADbName.
	 */
	@Override public AsyncRequest beginSendCheckCode( String AOpenId, String AAccessToken, String AAppId, String AHandPhone, String ADbName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "SendCheckCode");
		_localMessage.writeWideString("AOpenId", AOpenId);
		_localMessage.writeWideString("AAccessToken", AAccessToken);
		_localMessage.writeWideString("AAppId", AAppId);
		_localMessage.writeWideString("AHandPhone", AHandPhone);
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets the holder from the Wide string keyed "AMessage", a key used by no
	 * other operation in this class.
	 */
	@Override public Boolean endSendCheckCode(ReferenceType<String> AMessage, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AMessage.setValue(_localMessage.readWideString("AMessage"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts the operation named "wxViewBill", spelled with a lowercase first letter. The access
	 * token is written under the key "AccessToken", not the "AAccessToken" key used by WxEntry and
	 * SendCheckCode.
	 */
	@Override public AsyncRequest beginWxViewBill( String AOpenId, String AccessToken, String ASignStr, String ADbName, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "wxViewBill");
		_localMessage.writeWideString("AOpenId", AOpenId);
		_localMessage.writeWideString("AccessToken", AccessToken);
		_localMessage.writeWideString("ASignStr", ASignStr);
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills five holders: ABillId from a 64-bit read, ABillType and AOpFlag
	 * from 32-bit reads, AUserItem as a complex TUserItem, and ASuccess.
	 */
	@Override public Boolean endWxViewBill(ReferenceType<Long> ABillId, ReferenceType<Integer> ABillType, ReferenceType<Integer> AOpFlag, ReferenceType<TUserItem> AUserItem, ReferenceType<Boolean> ASuccess, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		ABillId.setValue(_localMessage.readInt64("ABillId"));
		ABillType.setValue(_localMessage.readInt32("ABillType"));
		AOpFlag.setValue(_localMessage.readInt32("AOpFlag"));
		AUserItem.setValue((TUserItem)_localMessage.readComplex("AUserItem", TUserItem.class));
		ASuccess.setValue(_localMessage.readBoolean("ASuccess"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WGetData" with five Wide strings: ASecretKey, ADbName, AParam, AParam2 and AParam3.
	 */
	@Override public AsyncRequest beginWGetData( String ASecretKey, String ADbName, String AParam, String AParam2, String AParam3, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WGetData");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("AParam2", AParam2);
		_localMessage.writeWideString("AParam3", AParam3);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and sets AData and AMsg from Wide strings.
	 */
	@Override public Boolean endWGetData(ReferenceType<String> AData, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WGetData_Goods" with nineteen fields. Five are Wide strings (ASecretKey, ADbName,
	 * AKeyStr, AKeyType, AWhere), three are 64-bit (AStoId, ABeginOrder, AClientId) and eleven are
	 * 32-bit. AParam is an Integer here, whereas WGetData sends AParam as a string.
	 */
	@Override public AsyncRequest beginWGetData_Goods( String ASecretKey, String ADbName, Long AStoId, Integer AGoodsType, Integer AChildType, Integer AUnitType, Integer AStockNum, Integer AVirtualNum, Integer AColorSize, Integer AFindType, String AKeyStr, String AKeyType, String AWhere, Long ABeginOrder, Integer AFirstCount, Long AClientId, Integer ABillType, Integer ACliTrackPrice, Integer AParam, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WGetData_Goods");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.writeInt64("AStoId", AStoId);
		_localMessage.writeInt32("AGoodsType", AGoodsType);
		_localMessage.writeInt32("AChildType", AChildType);
		_localMessage.writeInt32("AUnitType", AUnitType);
		_localMessage.writeInt32("AStockNum", AStockNum);
		_localMessage.writeInt32("AVirtualNum", AVirtualNum);
		_localMessage.writeInt32("AColorSize", AColorSize);
		_localMessage.writeInt32("AFindType", AFindType);
		_localMessage.writeWideString("AKeyStr", AKeyStr);
		_localMessage.writeWideString("AKeyType", AKeyType);
		_localMessage.writeWideString("AWhere", AWhere);
		_localMessage.writeInt64("ABeginOrder", ABeginOrder);
		_localMessage.writeInt32("AFirstCount", AFirstCount);
		_localMessage.writeInt64("AClientId", AClientId);
		_localMessage.writeInt32("ABillType", ABillType);
		_localMessage.writeInt32("ACliTrackPrice", ACliTrackPrice);
		_localMessage.writeInt32("AParam", AParam);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills AData, AData2 and AMsg, all read as Wide strings.
	 */
	@Override public Boolean endWGetData_Goods(ReferenceType<String> AData, ReferenceType<String> AData2, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AData2.setValue(_localMessage.readWideString("AData2"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WGetData_Goods2" with nine fields. ABeginDate is written with writeDateTime, the
	 * only date argument in this class and the reason java.util.Date is imported.
	 */
	@Override public AsyncRequest beginWGetData_Goods2( String ASecretKey, String ADbName, Date ABeginDate, Long ABeginOrder, Integer AFirstCount, Long AClientUserId, String AWhere, String AParam, String AParam2, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WGetData_Goods2");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("ADbName", ADbName);
		_localMessage.writeDateTime("ABeginDate", ABeginDate);
		_localMessage.writeInt64("ABeginOrder", ABeginOrder);
		_localMessage.writeInt32("AFirstCount", AFirstCount);
		_localMessage.writeInt64("AClientUserId", AClientUserId);
		_localMessage.writeWideString("AWhere", AWhere);
		_localMessage.writeWideString("AParam", AParam);
		_localMessage.writeWideString("AParam2", AParam2);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Reads the same three Wide outputs as endWGetData_Goods: AData, AData2 and AMsg.
	 */
	@Override public Boolean endWGetData_Goods2(ReferenceType<String> AData, ReferenceType<String> AData2, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AData2.setValue(_localMessage.readWideString("AData2"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WGetServerFile" with four Wide strings (ASecretKey, AFileName, AZipFormat,
	 * AFileType) and a 32-bit ACompress.
	 */
	@Override public AsyncRequest beginWGetServerFile( String ASecretKey, String AFileName, String AZipFormat, String AFileType, Integer ACompress, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WGetServerFile");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("AFileName", AFileName);
		_localMessage.writeWideString("AZipFormat", AZipFormat);
		_localMessage.writeWideString("AFileType", AFileType);
		_localMessage.writeInt32("ACompress", ACompress);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and delivers the file content in AData as a Wide string. GetServerFile, by
	 * contrast, returns the content as binary bytes.
	 */
	@Override public Boolean endWGetServerFile(ReferenceType<String> AData, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AData.setValue(_localMessage.readWideString("AData"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
	/**
	 * Starts "WSetServerFile" with ASecretKey and AData, both Wide strings. SetServerFile sends
	 * its AData as binary instead.
	 */
	@Override public AsyncRequest beginWSetServerFile( String ASecretKey, String AData, boolean start, AsyncRequest.IAsyncRequestCallback callback) {
		Message _localMessage = (Message)getProxyMessage().clone();
		_localMessage.initializeAsRequestMessage("YatServLib", _getActiveInterfaceName(), "WSetServerFile");
		_localMessage.writeWideString("ASecretKey", ASecretKey);
		_localMessage.writeWideString("AData", AData);
		_localMessage.finalizeMessage();
		return getProxyClientChannel().asyncDispatch(_localMessage, this, start, callback );
	}
	
	/**
	 * Returns Result and fills AFilePath and AMsg from Wide strings, then copies the client ID and
	 * clears the reply as every end method does.
	 */
	@Override public Boolean endWSetServerFile(ReferenceType<String> AFilePath, ReferenceType<String> AMsg, AsyncRequest aAsyncRequest) {
		Message _localMessage = aAsyncRequest.getProcessMessage();
		Boolean lResult = _localMessage.readBoolean("Result");
		AFilePath.setValue(_localMessage.readWideString("AFilePath"));
		AMsg.setValue(_localMessage.readWideString("AMsg"));
		getProxyMessage().setClientID(_localMessage.getClientID());
		_localMessage.clear();
		return lResult;
	}
	
	
}
