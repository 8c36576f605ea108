package com.dalnelin.simulator.utils;

import java.util.ArrayList;

/**
 * Puts each object it is notified of on every registered queue.
 */
public class BlockingQueueObservable
{
	private ArrayList observers_ = new ArrayList();

	public synchronized void addObserver(BlockingQueue bq)
	{
		observers_.add(bq);
	}

	public synchronized void notifyObservers(Object o)
	{
		for (int i = 0; i < observers_.size(); i++)
			((BlockingQueue)observers_.get(i)).put(o);
	}
}
