package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

/**
 * Server event OnDataChange. The app reads none of its fields.
 */
public class OnDataChangeEvent extends EventType {

	public OnDataChangeEvent(Message aBuffer) {
	}

}
