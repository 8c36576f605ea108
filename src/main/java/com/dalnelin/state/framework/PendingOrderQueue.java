/*
 * Keeps pending orders first-in, first-out in one static LinkedList that every instance shares;
 * add, take and snapshot each lock that list.
 */
package com.dalnelin.state.framework;

import java.util.LinkedList;

public class PendingOrderQueue
{
	public static LinkedList queue_;

	public PendingOrderQueue()
	{
		// Only the first instance creates the list; later instances reuse it, so orders added
		// through any instance are seen by all.
		if ( queue_ == null )
		{
			queue_ = new LinkedList();
		}
	}

	public void addPendingOrder( PendingOrderDetails pod )
	{
		synchronized ( queue_ )
		{
			queue_.add( pod );		
		}
	}
	
	public PendingOrderDetails getNextPendingOrder()
	{
		PendingOrderDetails o = null;
	
		synchronized ( queue_ )
		{
			// An empty queue yields null instead of an exception.
			if ( queue_.size() > 0 )
			{
				o = (PendingOrderDetails) queue_.getFirst();
				queue_.removeFirst();
			}
		}
		return o;
	}

	public PendingOrderDetails[] getAllPendingOrders()
	{
		PendingOrderDetails[] ret_ = null;
	
		synchronized ( queue_ )
		{
			// Copies the entries without removing them.
			ret_ = (PendingOrderDetails[]) queue_.toArray( new PendingOrderDetails[0] );
		}
		return ret_;
	}

}
