// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

/**
 * Handle of one request sent through a ClientChannel.
 */
public class AsyncRequest {
	public interface IAsyncRequestCallback {
		void completed(AsyncRequest request);

		void failed(AsyncRequest request, Exception e);
	}

	private final Message requestMessage;
	private volatile Message processMessage;

	AsyncRequest(Message requestMessage) {
		this.requestMessage = requestMessage;
	}

	Message getRequestMessage() {
		return requestMessage;
	}

	void setProcessMessage(Message m) {
		processMessage = m;
	}

	// The response message, once the request has completed.
	public Message getProcessMessage() {
		return processMessage;
	}
}
