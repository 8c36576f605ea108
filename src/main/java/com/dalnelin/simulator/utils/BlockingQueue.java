/*
 * Unbounded FIFO queue: put appends and wakes waiting threads, and get blocks until the queue is
 * non-empty, then removes the head.
 */
package com.dalnelin.simulator.utils;

import java.util.LinkedList;

/**
 * FIFO queue whose get() waits until an object is there.
 */
public class BlockingQueue
{
	private String name_;
	private LinkedList queue_ = new LinkedList();

	public BlockingQueue()
	{
		this("BlockingQueue");
	}

	public BlockingQueue(String name)
	{
		name_ = name;
	}

	public synchronized void put(Object o)
	{
		queue_.addLast(o);
		notifyAll();
	}

	public synchronized Object get()
	{
		while (queue_.isEmpty())
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
				// Because the wait sits in a loop, an interrupt is only logged and the wait
				// resumes; get returns only with an object.
				Debug.logDebugInfo("interrupted while waiting", name_);
			}
		}
		return queue_.removeFirst();
	}
}
