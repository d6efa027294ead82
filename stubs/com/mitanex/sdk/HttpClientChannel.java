// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts encoded messages to an http URI and decodes the response. Requests run on shared daemon
 * threads; callbacks are called there.
 */
public class HttpClientChannel extends ClientChannel {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpClientChannel");
			t.setDaemon(true);
			return t;
		}
	});

	private final URI uri;
	private volatile int timeout = 10000;

	public HttpClientChannel(URI uri) {
		this.uri = uri;
	}

	// Connect timeout in milliseconds.
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public AsyncRequest asyncDispatch(final Message request, AsyncProxy proxy, boolean start, final AsyncRequest.IAsyncRequestCallback cb) {
		final AsyncRequest ar = new AsyncRequest(request);
		if (start) {
			EXECUTOR.execute(new Runnable() {
				public void run() {
					Message response;
					try {
						response = exchange(request);
					} catch (Exception e) {
						IClientChannelCallback ccb = getChannelCallback();
						if (ccb != null) {
							ccb.requestFailWithException(e);
						}
						if (cb != null) {
							cb.failed(ar, e);
						}
						return;
					}
					ar.setProcessMessage(response);
					if (cb != null) {
						cb.completed(ar);
					}
				}
			});
		}
		return ar;
	}

	private Message exchange(Message request) throws IOException {
		byte[] body = request.encode();
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				String text = new String(readAll(conn.getErrorStream()), StandardCharsets.UTF_8);
				throw new IOException(text.isEmpty() ? "HTTP " + status : text);
			}
			return Message.decode(readAll(conn.getInputStream()));
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in == null) {
			return buf.toByteArray();
		}
		try {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1; ) {
				buf.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return buf.toByteArray();
	}
}
