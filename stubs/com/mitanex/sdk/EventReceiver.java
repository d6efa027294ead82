// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Polls "GetEvents" on the proxy's channel every 2 seconds and hands each event to the
 * listeners: event "X" calls listener.X(new XEvent(message)), XEvent being a class in the
 * TypeManager package. A failed poll calls listener.OnException(OnExceptionEvent).
 */
public class EventReceiver {
	private static final long POLL_INTERVAL_MS = 2000;

	private final AsyncProxy proxy;
	private final String serviceName;
	private final BinMessage message = new BinMessage();
	private final List<IEvents> listeners = new CopyOnWriteArrayList<IEvents>();
	private boolean adjustPollInterval;
	private Thread thread;

	public EventReceiver(AsyncProxy proxy, String serviceName) {
		this.proxy = proxy;
		this.serviceName = serviceName;
		message.copyFrom(proxy.getProxyMessage());
	}

	public Message getMessage() {
		return message;
	}

	// Kept for the callers; the interval stays fixed.
	public void setAdjustPollInterval(boolean adjust) {
		adjustPollInterval = adjust;
	}

	public void addListener(IEvents listener) {
		listeners.add(listener);
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}
		thread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(POLL_INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
					poll();
				}
			}
		}, "EventReceiver");
		thread.setDaemon(true);
		thread.start();
	}

	private void poll() {
		Message request = message.clone();
		request.initializeAsRequestMessage("YatServLib", serviceName, "GetEvents");
		request.finalizeMessage();
		final CountDownLatch done = new CountDownLatch(1);
		proxy.getProxyClientChannel().asyncDispatch(request, proxy, true, new AsyncRequest.IAsyncRequestCallback() {
			public void completed(AsyncRequest request) {
				try {
					deliver(request.getProcessMessage());
				} catch (RuntimeException e) {
					fail(e);
				} finally {
					done.countDown();
				}
			}

			public void failed(AsyncRequest request, Exception e) {
				fail(e);
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void deliver(Message response) {
		Object events = response == null ? null : response.get("Events");
		if (events == null) {
			return;
		}
		for (Object o : (List<?>) events) {
			Map<?, ?> ev = (Map<?, ?>) o;
			String name = String.valueOf(ev.get("Name"));
			Message fields = new BinMessage();
			Object f = ev.get("Fields");
			if (f instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) f).entrySet()) {
					fields.put(String.valueOf(e.getKey()), e.getValue());
				}
			}
			for (IEvents l : listeners) {
				try {
					Class<?> type = Class.forName(TypeManager.getPackage() + "." + name + "Event", true, l.getClass().getClassLoader());
					Object event = type.getConstructor(Message.class).newInstance(fields);
					invoke(l, name, type, event);
				} catch (ReflectiveOperationException e) {
					// unknown event or no handler: skipped
				}
			}
		}
	}

	private void fail(Exception e) {
		OnExceptionEvent event = new OnExceptionEvent(e);
		for (IEvents l : listeners) {
			try {
				invoke(l, "OnException", OnExceptionEvent.class, event);
			} catch (ReflectiveOperationException ignored) {
				// listener has no OnException handler
			}
		}
	}

	private static void invoke(IEvents l, String method, Class<?> type, Object event) throws ReflectiveOperationException {
		Method m = l.getClass().getMethod(method, type);
		// Listeners are often anonymous classes, whose methods are not accessible by default.
		m.setAccessible(true);
		m.invoke(l, event);
	}
}
