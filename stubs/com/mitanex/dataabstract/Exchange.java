// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.sdk.AsyncRequest;
import com.mitanex.sdk.Message;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One request/response exchange of a task: built and sent on execute(), read on the channel's
 * thread, and reported exactly once, whether it worked or not.
 */
abstract class Exchange {
	private final RemoteDataAdapter adapter;
	private final String method;
	private final AtomicBoolean started = new AtomicBoolean();
	private final AtomicBoolean finished = new AtomicBoolean();
	private volatile boolean failed;

	Exchange(RemoteDataAdapter adapter, String method) {
		this.adapter = adapter;
		this.method = method;
	}

	// Writes the request fields.
	abstract void writeRequest(Message request);

	// Reads the response; throws an unchecked exception when it cannot be read.
	abstract void readResponse(Message response);

	// Calls the caller's callback.
	abstract void notifyDone();

	final void execute() {
		if (!started.compareAndSet(false, true)) {
			throw new IllegalStateException("The task has already been executed");
		}
		try {
			Message request = adapter.newRequest(method);
			writeRequest(request);
			request.finalizeMessage();
			adapter.getClientChannel().asyncDispatch(request, null, true, new AsyncRequest.IAsyncRequestCallback() {
				@Override
				public void completed(AsyncRequest req) {
					boolean ok = false;
					try {
						Message response = req.getProcessMessage();
						if (response == null) {
							throw new IllegalStateException("No response");
						}
						readResponse(response);
						ok = true;
					} catch (RuntimeException e) {
						ok = false;
					}
					finish(!ok);
				}

				@Override
				public void failed(AsyncRequest req, Exception e) {
					finish(true);
				}
			});
		} catch (RuntimeException e) {
			finish(true);
		}
	}

	final boolean isFailed() {
		return failed;
	}

	private void finish(boolean hasFailed) {
		if (finished.compareAndSet(false, true)) {
			failed = hasFailed;
			notifyDone();
		}
	}
}
