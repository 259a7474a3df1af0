/*
 * Keeps an insertion-ordered list of AyraListener with no nulls and no duplicates (by equals).
 * Every operation holds the vector's lock, and getListeners returns a copied array, so callers can
 * iterate it while others add or remove.
 */
package com.didi.it.vc.Ayra.connection;

import com.didi.it.vc.Ayra.interfaces.AyraListener;

import java.util.Vector;

public class ListenerRegistry {
	private final Vector<AyraListener> listeners = new Vector<AyraListener>();

	public ListenerRegistry() {
		// Nothing to do here.
	}

	/**
	 * Adds a listener unless it is null or already registered.
	 * 
	 * @param listener
	 *            -
	 */
	public int addListener(final AyraListener listener) {
		// Returns the count after the call, so adding null or a duplicate returns the unchanged
		// size.
		synchronized (this.listeners) {
			if (listener != null && !this.listeners.contains(listener)) {
				this.listeners.add(listener);

			}
			return this.listeners.size();

		}
	}

	public int removeListener(final AyraListener listener) {

		synchronized (this.listeners) {
			if (listener != null) {
				this.listeners.remove(listener);

			}
			return this.listeners.size();
		}
	}

	public void clearListeners() {
		synchronized (this.listeners) {
			this.listeners.clear();
		}
	}

	public AyraListener[] getListeners() {
		synchronized (this.listeners) {
			final AyraListener[] returnValue = new AyraListener[this.listeners.size()];
			this.listeners.toArray(returnValue);

			return returnValue;
		}
	}

	public int getListenerCount() {
		synchronized (this.listeners) {
			return this.listeners.size();
		}

	}
}
