/*
 * Keeps one LimitOrderBook per symbol in a Hashtable. Each newly created book is given the single
 * match listener passed to the constructor, so every symbol reports matches to one place.
 */
package com.dalnelin.simulator.module.ecn;

import java.util.Hashtable;

public class CentralLimitOrderBook {

	private static final boolean DEBUG_ = true;

	private Hashtable symbols_;
	private OrderMatchListener listener_;

	{
		symbols_ = new Hashtable();
	}

	public CentralLimitOrderBook(OrderMatchListener listener) {
		listener_ = listener;
	}

	public LimitOrderBook getLimitOrderBook(String symbol) {
		return (LimitOrderBook) symbols_.get(symbol);
	}

	/**
	 * Adding a symbol that is already present replaces the stored book with a new one.
	 */
	public LimitOrderBook addSymbol(String symbol) {
		System.err
				.println("<CentralLimitOrderBook> adding symbol " + symbol);

		LimitOrderBook lob = new LimitOrderBook(symbol);
		lob.addOrderMatchListener(listener_);
		symbols_.put(symbol, lob);
		return lob;
	}

}
