/*
 * Carries four values decoded from a Message: a session id, an integer event type, an integer
 * event result and a result data string, all filled by the constructor through public setters.
 */
package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

public class OnSfApiEventEvent extends EventType {
	private String f_ASessionId;
	public void setASessionId(String aValue) {
		f_ASessionId = aValue;
	}
	public String getASessionId() {
		return f_ASessionId;
	}

	private Integer f_AEventType;
	public void setAEventType(Integer aValue) {
		f_AEventType = aValue;
	}
	public Integer getAEventType() {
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
	 * AEventType is read with readInt32 here, whereas OnWxApiEventEvent reads a field with the
	 * same key as a UTF-8 string.
	 */
	public OnSfApiEventEvent(Message aBuffer) {
		setASessionId(aBuffer.readUtf8String("ASessionId"));
		setAEventType(aBuffer.readInt32("AEventType"));
		setAEventResult(aBuffer.readInt32("AEventResult"));
		setAResultData(aBuffer.readUtf8String("AResultData"));
	}

}
