// Stand-in for the maker's Coppelia FIX engine library (not available): takes the next message of a source, waiting for one.
package com.dalnelin.coppelia.utils;

public class MessageSink {
	public Object get(MessageSource source) {
		try {
			return source.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
