// Stand-in for the maker's Coppelia FIX engine library (not available): a queue of messages that sinks take from.
package com.dalnelin.coppelia.utils;

import java.util.LinkedList;

public class MessageSource {
	private final LinkedList messages_ = new LinkedList();

	public synchronized void sendMessage(Object msg) {
		messages_.addLast(msg);
		notifyAll();
	}

	synchronized Object take() throws InterruptedException {
		while (messages_.isEmpty())
			wait();
		return messages_.removeFirst();
	}
}
