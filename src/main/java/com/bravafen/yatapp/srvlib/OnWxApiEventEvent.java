/*
 * Carries four values decoded from a Message: a session id, an event type held as a String, an
 * integer event result and a result data string, all filled by the constructor.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

public class OnWxApiEventEvent extends EventType {
	private String f_ASessionId;
	public void setASessionId(String aValue) {
		f_ASessionId = aValue;
	}
	public String getASessionId() {
		return f_ASessionId;
	}

	private String f_AEventType;
	public void setAEventType(String aValue) {
		f_AEventType = aValue;
	}
	public String getAEventType() {
		return f_AEventType;
	}

	private Integer f_AEventResult;
	public void setAEventResult(Integer aValue) {
		f_AEventResult = aValue;
	}
	public Integer getAEventResult() {
		return f_AEventResult;
	}

	private String f_AResultData;
	public void setAResultData(String aValue) {
		f_AResultData = aValue;
	}
	public String getAResultData() {
		return f_AResultData;
	}

	/**
	 * Because AEventType is read with readUtf8String and kept as a String, code handling both this
	 * and OnSfApiEventEvent cannot compare their event types directly.
	 */
	public OnWxApiEventEvent(Message aBuffer) {
		setASessionId(aBuffer.readUtf8String("ASessionId"));
		setAEventType(aBuffer.readUtf8String("AEventType"));
		setAEventResult(aBuffer.readInt32("AEventResult"));
		setAResultData(aBuffer.readUtf8String("AResultData"));
	}

}
