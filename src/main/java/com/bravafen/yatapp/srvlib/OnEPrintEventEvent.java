package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

/**
 * Server event OnEPrintEvent. The app reads none of its fields.
 */
public class OnEPrintEventEvent extends EventType {

	public OnEPrintEventEvent(Message aBuffer) {
	}

}
