/*
 * Maps each subject to a BlockingQueueObservable. Subscribing creates the subject when needed, and
 * dispatching puts the event on every queue subscribed to that subject.
 */
package com.dalnelin.simulator.utils;

import java.util.Hashtable;

/**
 * Delivers events to the queues subscribed to their subject.
 */
public class EventDispatcher
{
	private Hashtable subjects_ = new Hashtable();

	public synchronized void addSubject(String subject)
	{
		if (!subjects_.containsKey(subject))
			subjects_.put(subject, new BlockingQueueObservable());
	}

	public synchronized void addSubscriber(String subject, BlockingQueue bq)
	{
		addSubject(subject);
		((BlockingQueueObservable)subjects_.get(subject)).addObserver(bq);
	}

	public void dispatchEvent(String subject, Object event)
	{
		BlockingQueueObservable o = (BlockingQueueObservable)subjects_.get(subject);
		// An event for a subject nobody has added is dropped.
		if (o != null)
			o.notifyObservers(event);
	}
}
