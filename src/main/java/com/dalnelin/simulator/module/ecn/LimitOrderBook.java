package com.dalnelin.simulator.module.ecn;

import java.util.Vector;

/**
 * This class represents an instance of an order book for a particular security.
 *
 */
public class LimitOrderBook {

	/**
	 * Always true, so every add, match check and fired match is logged to standard error.
	 */
	private static final boolean DEBUG_ = true;

	private String symbol_;

	private LimitOrderBookChapter bids_;
	private LimitOrderBookChapter asks_;

	private Vector listeners_;


	/**
	 * Constructor.
	 */
	public LimitOrderBook(String symbol) {
		symbol_ = symbol;
		
		// Each book keeps bids and asks in separate chapters, and orders are routed to one by
		// side.
		bids_ = new BidLimitOrderBookChapter();
		asks_ = new AskLimitOrderBookChapter();
		
		listeners_ = new Vector();
	}


	/**
	 * Add a limit order to the order book.
	 * 
	 * @param order  the order to be added to the book
	 * @return the position of the order within the order book (where the top of the book is position 1)
	 */
	public int addLimitOrder(LimitOrderDetails order) {
		if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> adding order " + order);
		
		if (order.getSide() == LimitOrderDetails.BID) {
			int pos = bids_.addLimitOrder(order);
			// The chapter index is converted to a book position, so index 0 becomes position 1 at
			// the top of the book.
			return pos + 1;
		}
		else {
			int pos = asks_.addLimitOrder(order);
			return pos + 1;
		}
	}
	
	/**
	 * Check if the order about to be added to the order book matches an order already in the book.
	 * If it does, the order is executed, and any unexecuted quantity from the new order is re-added
	 * to the book.
	 * 
	 * @param order  the order that may or may not match an order already in the book
	 */
	public void checkForMatch(LimitOrderDetails order) {
		OrderMatchDetails match = checkMatch(order);
		if (match != null) {
			// Remove details of order matches from order book
			bids_.deleteLimitOrder(match.getBid());
			// Both matched orders leave the book before listeners run, so a listener sees the book
			// without them.
			asks_.deleteLimitOrder(match.getAsk());
			
			// Notify interested parties of the match
			fireOrderMatch(match);
			
			// Use the new state of the incoming order only.  Note we don't actually get updated order details
			// until we process the execution report so here we test for the amount that was filled, and test for
			// the original order.  The second check is to handle the case where the order book handles an incoming
			// order that goes to match other orders.
			// Is the second test really needed?  Surely it should be one or the other?
			// TODO  remove "if(" check below and see if things still work
			if (match.getBid().getQuantity() > match.getQuantity()) {	// order was partially filled
				// The match quantity is the smaller of the two order quantities, so at most one
				// side has a remainder. This branch and the next never both run.
				order = new LimitOrderDetails(match.getBid().getOrderID(), match.getBid().getFIXMessage(), match.getSymbol(), LimitOrderDetails.BID, match.getBid().getQuantity() - match.getQuantity(), match.getBid().getPrice(), match.getBid().getTime());
				// The remainder is re-added with its original order ID, price and time. It is then
				// checked again, recursing until it no longer crosses or is fully filled.
				addLimitOrder(order);
				checkForMatch(order);
			}
			if (match.getAsk().getQuantity() > match.getQuantity()) {	// order was partially filled
				order = new LimitOrderDetails(match.getAsk().getOrderID(), match.getAsk().getFIXMessage(), match.getSymbol(), LimitOrderDetails.ASK, match.getAsk().getQuantity() - match.getQuantity(), match.getAsk().getPrice(), match.getAsk().getTime());
				addLimitOrder(order);
				checkForMatch(order);
			}
		}
	}
	
	/**
	 * Add a listener that will be notified every time an order match occurs.
	 * 
	 * @param listener  the listener to add
	 */
	public void addOrderMatchListener(OrderMatchListener listener) {
		listeners_.addElement(listener);
	}

	/**
	 * Check if a new limit order is going to over a matching order already in the order book,
	 * and if so create an object that represents the market match.
	 * 
	 * @param order  the incoming order
	 * @return an OrderMatchDetails object if a match was found, otherwise null
	 */
	private OrderMatchDetails checkMatch(LimitOrderDetails order) {
		OrderMatchDetails match = null;
		
		if (order.getSide() == LimitOrderDetails.BID) {
			LimitOrderDetails poss = asks_.getTopOfBook();
			if (poss == null) {
				return null;
			}
			if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> least price is " + poss.getPrice() + " - " + poss.getOrderID());
			
			// A bid matches when the best ask is at or below its price. The trade happens at the
			// resting ask's price.
			if (poss.getPrice() == order.getPrice()) {
				if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> found match - bid @ " + order.getPrice() + ", ask @ " + poss.getPrice());
				// Positions are taken before the orders are deleted and are made 1-based. Prices
				// are compared as exact doubles.
				match = new OrderMatchDetails(order, bids_.getOrderPosition(order) + 1, poss, asks_.getOrderPosition(poss) + 1, symbol_, Math.min(order.getQuantity(), poss.getQuantity()), order.getPrice(), System.currentTimeMillis());
			}
			else if (poss.getPrice() < order.getPrice()) {
				if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> found match - bid @ " + order.getPrice() + ", ask @ " + poss.getPrice());
				match = new OrderMatchDetails(order, bids_.getOrderPosition(order) + 1, poss, asks_.getOrderPosition(poss) + 1, symbol_, Math.min(order.getQuantity(), poss.getQuantity()), poss.getPrice(), System.currentTimeMillis());
			}
		}
		else {
			LimitOrderDetails poss = bids_.getTopOfBook();
			if (poss == null) {
				return null;
			}
			if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> greatest price is " + poss.getPrice());
			
			if (poss.getPrice() == order.getPrice()) {
				if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> found match - bid @ " + poss.getPrice() + ", ask @ " + order.getPrice());
				match = new OrderMatchDetails(poss, bids_.getOrderPosition(poss) + 1, order, asks_.getOrderPosition(order) + 1, symbol_, Math.min(order.getQuantity(), poss.getQuantity()), order.getPrice(), System.currentTimeMillis());
			}
			else if (poss.getPrice() > order.getPrice()) {
				if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> found match - bid @ " + poss.getPrice() + ", ask @ " + order.getPrice());
				match = new OrderMatchDetails(poss, bids_.getOrderPosition(poss) + 1, order, asks_.getOrderPosition(order) + 1, symbol_, Math.min(order.getQuantity(), poss.getQuantity()), Math.max(order.getPrice(), poss.getPrice()), System.currentTimeMillis());
			}
		}
		
		return match;
	}
	
	/**
	 * Tell interested listeners that a match occurred.
	 * 
	 * @param match details of the match
	 */
	private void fireOrderMatch(OrderMatchDetails match) {
		if (DEBUG_) System.err.println("<LimitOrderBook_" + symbol_ + "> firing match: " + match);
		
		int size = listeners_.size();
		// Listeners are called in the order they were added, and the size is read once before the
		// loop.
		for (int ii=0; ii<size; ii++) {
			((OrderMatchListener)listeners_.elementAt(ii)).fireOrderMatch(match);
		}
	}

	public String getSymbol() {
		return symbol_;
	}
	
	public LimitOrderDetails[] getBids() {
		return bids_.getLimitOrders();
	}
	
	public LimitOrderDetails[] getAsks() {
		return asks_.getLimitOrders();
	}
	
	public String debugContents() {
		StringBuffer sb = new StringBuffer();
		sb.append("- book for ");
		sb.append(symbol_);
		sb.append("-\n");
		sb.append("----- bids -----\n");
		sb.append(bids_);
		sb.append("----- asks -----\n");
		sb.append(asks_);
		return sb.toString();
	}

}
