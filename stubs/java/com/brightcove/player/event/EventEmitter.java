// Stand-in for the Brightcove SDK's event emitter: one-shot listeners by event type.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class EventEmitter {
	private final Map<String, EventListener> listeners = new HashMap<String, EventListener>();

	public void once(String type, EventListener listener) {
		listeners.put(type, listener);
	}

	public void emit(String type) {
		final EventListener listener = listeners.remove(type);
		if (listener != null) {
			listener.processEvent(new Event());
		}
	}
}
