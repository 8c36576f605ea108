/*
 * Contract for one side of an order book; LimitOrderBook holds a bid chapter and an ask chapter.
 */
package com.dalnelin.simulator.module.ecn;

public interface LimitOrderBookChapter {
	
	int size();
	/**
	 * Positions are zero-based; LimitOrderBook adds one so the top of the book is 1.
	 */
	int addLimitOrder(LimitOrderDetails order);
	void deleteLimitOrder(LimitOrderDetails order);
	int getOrderPosition(LimitOrderDetails order);
	/**
	 * Null means an empty side, and LimitOrderBook then reports no match.
	 */
	LimitOrderDetails getTopOfBook();
	LimitOrderDetails[] getLimitOrders();
	String toString();
}
