package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

/**
 * Server event OnPrintStyleChange. The app reads none of its fields.
 */
public class OnPrintStyleChangeEvent extends EventType {

	public OnPrintStyleChangeEvent(Message aBuffer) {
	}

}
