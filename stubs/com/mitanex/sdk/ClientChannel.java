// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Sends request messages and hands back their responses.
 */
public abstract class ClientChannel {
	public interface IClientChannelCallback {
		void requestFailWithException(Exception ex);

		boolean clientChannelNeedsLogin(Exception ex);
	}

	private volatile IClientChannelCallback channelCallback;

	public abstract AsyncRequest asyncDispatch(Message request, AsyncProxy proxy, boolean start, AsyncRequest.IAsyncRequestCallback cb);

	// Replaces the previous callback.
	public void setChannelCallback(IClientChannelCallback cb) {
		channelCallback = cb;
	}

	IClientChannelCallback getChannelCallback() {
		return channelCallback;
	}
}
