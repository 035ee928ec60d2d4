/*
 * Checks that EventManager.post runs listeners at once on the main thread. From another thread,
 * delivery is queued until the main looper runs, and then happens on the looper's thread.
 */
package com.cydano.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cydano.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Listeners (screens) get every event on the main thread, whichever thread posts it. */
public class EventManagerTest extends AppTest {

	@Test
	public void postFromAnotherThreadArrivesOnTheMainLooper() throws Exception {
		final List<String> got = new ArrayList<String>();
		final List<Thread> threads = new ArrayList<Thread>();
		EventManager.getDefault().register(new EventManager.EventListener() {
			@Override
			public void onEvent(String key, Object data) {
				got.add(key + "=" + data);
				threads.add(Thread.currentThread());
			}
		});

		EventManager.getDefault().post("here", 1);// main thread: at once
		assertEquals("[here=1]", got.toString());

		Thread worker = new Thread(() -> EventManager.getDefault().post("sendCommand", 2));
		worker.start();
		worker.join();
		// join guarantees post has returned, so a single entry shows the worker only queued the
		// event.
		assertEquals(1, got.size());// waits for the main looper
		idle(0);
		assertEquals("[here=1, sendCommand=2]", got.toString());
		// Index 1 is the listener call for the worker's event.
		assertTrue(threads.get(1) == Looper.getMainLooper().getThread());
	}
}
