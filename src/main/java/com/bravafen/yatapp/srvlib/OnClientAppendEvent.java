package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

/**
 * Server event OnClientAppend. The app reads none of its fields.
 */
public class OnClientAppendEvent extends EventType {

	public OnClientAppendEvent(Message aBuffer) {
	}

}
