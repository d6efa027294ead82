// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

import java.net.URI;

/**
 * Base of the generated service proxies: a template message and the channel to send it on.
 */
public abstract class AsyncProxy {
	private final Message proxyMessage;
	private final ClientChannel proxyClientChannel;
	private final String overrideInterfaceName;

	public AsyncProxy() {
		this(new BinMessage(), null, null);
	}

	public AsyncProxy(Message m, ClientChannel c) {
		this(m, c, null);
	}

	public AsyncProxy(Message m, ClientChannel c, String overrideInterfaceName) {
		this.proxyMessage = m;
		this.proxyClientChannel = c;
		this.overrideInterfaceName = overrideInterfaceName;
	}

	public AsyncProxy(URI schema) {
		this(schema, null);
	}

	public AsyncProxy(URI schema, String overrideInterfaceName) {
		this(new BinMessage(), new HttpClientChannel(schema), overrideInterfaceName);
	}

	public abstract String _getInterfaceName();

	public String _getActiveInterfaceName() {
		if (overrideInterfaceName != null && overrideInterfaceName.length() > 0) {
			return overrideInterfaceName;
		}
		return _getInterfaceName();
	}

	public Message getProxyMessage() {
		return proxyMessage;
	}

	public ClientChannel getProxyClientChannel() {
		return proxyClientChannel;
	}
}
