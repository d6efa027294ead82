/*
 * Holds a session id and a goods id decoded from a Message; the constructor fills both through the
 * public setters.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

public class OnGoodsChangeEvent extends EventType {
	private String f_ASessionId;
	public void setASessionId(String aValue) {
		f_ASessionId = aValue;
	}
	public String getASessionId() {
		return f_ASessionId;
	}

	private String f_AGoodsId;
	public void setAGoodsId(String aValue) {
		f_AGoodsId = aValue;
	}
	public String getAGoodsId() {
		return f_AGoodsId;
	}

	/**
	 * Each value is read with readUtf8String under a key matching its field name.
	 */
	public OnGoodsChangeEvent(Message aBuffer) {
		setASessionId(aBuffer.readUtf8String("ASessionId"));
		setAGoodsId(aBuffer.readUtf8String("AGoodsId"));
	}

}
