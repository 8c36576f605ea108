/*
 * Declares the FIX message builders the exchange needs for one protocol version: an execution
 * report for each side of a match, a reject for market orders, and market-data snapshots and
 * incremental refreshes for a match or for a single order at a book position.
 */
package com.dalnelin.simulator.module.ecn;

import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.state.framework.OrderStateDetails;

public interface ECNMessageProcessor {

	MessageObject generateMatchExecutionReportForBid(OrderMatchDetails match) throws Exception;

	MessageObject generateMatchExecutionReportForAsk(OrderMatchDetails match) throws Exception;

	MessageObject generateMarketOrderRejectExecutionReport(MessageObject msg, OrderStateDetails orderState) throws Exception;

	MessageObject generateMarketDataSnapshot(String symbol, LimitOrderDetails[] bids, LimitOrderDetails[] asks) throws Exception;

	MessageObject generateMarketDataIncrementalRefresh(OrderMatchDetails match) throws Exception;

	MessageObject generateMarketDataIncrementalRefresh(LimitOrderDetails order, int position) throws Exception;
}
