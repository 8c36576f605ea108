package com.dalnelin.state.framework;

import java.io.Serializable;

public class PendingOrderDetails_org implements Serializable
{
	private String		orderID_;
	private FIXMessage	order_;
	
	public PendingOrderDetails_org( String orderID , FIXMessage order )
	{
		orderID_ = orderID;
		order_   = order;
	}
	
	public String getOrderID()
	{
		return orderID_;
	}
	
	public FIXMessage getOrder()
	{
		return order_;
	}
	
}
