package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

/**
 * Server event OnClientChange. The app reads none of its fields.
 */
public class OnClientChangeEvent extends EventType {

	public OnClientChangeEvent(Message aBuffer) {
	}

}
