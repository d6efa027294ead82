package com.bravafen.yatapp.srvlib;

import com.mitanex.sdk.EventType;
import com.mitanex.sdk.Message;

/**
 * Server event OnShutDown. The app reads none of its fields.
 */
public class OnShutDownEvent extends EventType {

	public OnShutDownEvent(Message aBuffer) {
	}

}
