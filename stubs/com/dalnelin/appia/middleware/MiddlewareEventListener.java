// Stand-in for the maker's Appia FIX engine API (not available): receives the engine's events.
package com.dalnelin.appia.middleware;

public class MiddlewareEventListener {
	public MiddlewareEventListener() {
	}

	public void onMiddlewareEvent(MiddlewareEvent event) {
	}
}
