package com.cydano.commom;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide event bus keyed by string. Every listener gets every event on the main thread and
 * filters by key itself.
 */
public class EventManager {
	private static EventManager instance;
	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public interface EventListener {
		void onEvent(String key, Object data);
	}

	private EventManager() {
	}

	/**
	 * Synchronized, so two threads can never create two buses.
	 */
	public static synchronized EventManager getDefault() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void register(EventListener listener) {
		// A listener registered twice still gets each event only once.
		listeners.addIfAbsent(listener);
	}

	public void unRegister(EventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Delivers at once on the main thread; a post from another thread is handed to the main looper.
	 */
	public void post(final String key, final Object data) {
		// On the main thread, listeners have run before post returns. From another thread,
		// delivery happens later in main-looper order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(key, data);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dispatch(key, data);
				}
			});
		}
	}

	// Iterates a snapshot, so listeners may post or unregister meanwhile; one unregistered during
	// the dispatch is skipped.
	private void dispatch(String key, Object data) {
		for (EventListener listener : listeners) {
			if (listeners.contains(listener)) {
				listener.onEvent(key, data);
			}
		}
	}
}
