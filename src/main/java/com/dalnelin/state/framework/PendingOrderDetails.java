/*
 * Pairs an order identifier with its MessageObject as a Serializable value; both are set once by
 * the constructor and afterwards only read through the two getters.
 */
package com.dalnelin.state.framework;

import com.dalnelin.javatoolkit.message.MessageObject;

import java.io.Serializable;

public class PendingOrderDetails implements Serializable
{
	private String		orderID_;
	private MessageObject	order_;
	
	public PendingOrderDetails( String orderID , MessageObject order )
	{
		orderID_ = orderID;
		order_   = order;
	}
	
	public String getOrderID()
	{
		return orderID_;
	}
	
	public MessageObject getOrder()
	{
		return order_;
	}
	
}
