package galnofen.android.core.callback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callbacks registered per channel. getCallback hands out one object of the callback interface
 * that passes each call on to every matching callback on the given channels.
 */
public class CallbackCenter {
	private final ChannelManager channelManager = new ChannelManager();
	/**
	 * Guarded by this: addCallback and matching are both synchronized.
	 */
	private final HashMap<String, List<Object>> callbacks = new HashMap<String, List<Object>>();

	public ChannelManager getChannelManager() {
		return channelManager;
	}

	public synchronized void addCallback(String channel, Object callback) {
		List<Object> list = callbacks.get(channel);
		if (list == null) {
			list = new ArrayList<Object>();
			callbacks.put(channel, list);
		}
		// The same callback may be added twice; matching calls it only once.
		list.add(callback);
	}

	/**
	 * Never null: with nothing registered, calls on the returned object do nothing. Callbacks are
	 * called in channel order, then in the order they were added; one registered on two of the
	 * channels is called once.
	 */
	public Object getCallback(final Class<?> type, final String... channels) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					// toString, hashCode and equals run on the handler, never on a callback.
					return method.invoke(this, args);
				}
				try {
					// matching returns a copy made under the lock, so callbacks run outside it and
					// may add callbacks without disturbing this loop.
					for (Object callback : matching(type, channels)) {
						method.invoke(callback, args);
					}
				} catch (InvocationTargetException e) {
					// The caller sees the callback's own exception; callbacks after it are
					// skipped.
					throw e.getCause();
				}
				// A method with a primitive return type would make the proxy throw
				// NullPointerException here, so callback methods should return void.
				return null;
			}
		});
	}

	private synchronized List<Object> matching(Class<?> type, String[] channels) {
		List<Object> found = new ArrayList<Object>();
		for (String channel : channels) {
			List<Object> list = callbacks.get(channel);
			if (list == null) {
				continue;
			}
			for (Object callback : list) {
				// Skips callbacks of other interfaces on the same channel.
				if (type.isInstance(callback) && !found.contains(callback)) {
					found.add(callback);
				}
			}
		}
		return found;
	}
}
