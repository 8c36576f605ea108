package com.dalnelin.simulator.module.ecn;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.module.ModuleContainer;
import com.dalnelin.simulator.module.ModuleOrderStateManager;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * This class is responsible for generating various messages that an ECN produces in response to orders and
 * other market actions.
 * 
 */
public class FIX43ECNMessageProcessor implements ECNMessageProcessor {

	private ModuleOrderStateManager osm_ ;

	/**
	 * Constructor.
	 */
	public FIX43ECNMessageProcessor() {
		// The order state manager is fetched once here, so it must already be available from
		// ModuleContainer when this processor is constructed.
		osm_ = ModuleContainer.getOrderStateManager();
	}
	
	/** 
	 * Generate an execution Report based on a match, as this is the response to a bid order being matched with
	 * an ask order deep within the order book.
	 * <p>
	 * The <code>OrderMatchDetails</code> object contains a snapshot of the status of the orders - however you should
	 * retrieve the orders from the OrderStateManager to get the current status of the order as they have probably
	 * moved on since the match was created.  This is particularly important when creating execution reports for
	 * both sides of a match (that in both cases you base your execution report off the latest information for the
	 * order).
	 *
	 * Create an execution report specifically for the bidder.
	 * 
	 * @param match  an object representing the orders that were matched with their current states
	 * @return  a FIX message containing the execution report
	 */
	public MessageObject generateMatchExecutionReportForBid(OrderMatchDetails match) throws Exception {
		FixMessageObject exec = new FixMessageObject();
		
		exec.setMessageType(FixConstants.ExecutionReport);
		// Header routing is taken from the bid's incoming order, so the report goes back along the
		// path that order arrived on.
		populateNextMsgHeader(exec, match.getBid().getFIXMessage());		

		MessageObject prev = match.getBid().getFIXMessage();
		
		String firmID = match.getBid().getFIXMessage().getMessageData().getString(FixConstants.TargetCompID);
		// TargetCompID must hold the firm ID between the first '[' and the first ']', e.g.
		// "ECN[ABC]" gives "ABC". Without both brackets, or with ']' before '[', substring throws
		// StringIndexOutOfBoundsException.
		firmID = firmID.substring(firmID.indexOf('[') + 1, firmID.indexOf(']'));
		String clOrdID = match.getBid().getFIXMessage().getMessageData().getString(FixConstants.ClOrdID);
		// Current state comes from the order state manager, not from the match snapshot, because
		// earlier executions may have moved it on since the match was made.
		OrderStateDetails details = osm_.getOrderStateDetails(firmID, clOrdID);
		
		exec.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
		// ExecID is the count before this execution; the count is only advanced at the end, after
		// the report is built.
		int execID = details.getExecCount();
		exec.getMessageData().setValue(FixConstants.ExecID, String.valueOf(execID));
		
		//
		// Should ClOrdID and OrigClOrdID be left as received, or as we currently have them?
		//
		exec.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getString(FixConstants.ClOrdID));
		String val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		
		exec.getMessageData().setValue(FixConstants.Symbol, match.getSymbol());
		exec.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side));
		val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.Price, val);
		}
		
		exec.getMessageData().setValue(FixConstants.OrderQty, prev.getMessageData().getString(FixConstants.OrderQty));
		val = prev.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.OrdType, val);
		}
		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		
		// Note: we use the LeavesQty from the current order, not the previous, and remove the
		// match quantity that we are processing.
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		// Worked example: OrderQty 100, stored CumQty 30, match 50 gives leaves 20. If the match
		// exceeds what remains, leaves is clamped to 0 rather than going negative.
		double leaves = qty - details.getCumQty() - match.getQuantity(); 
		if (leaves < 0) {
			leaves = 0;
		}
		exec.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(leaves));
		
		// The cum quantity is the ordere quantity minus the leaves.
		double cum = qty - leaves;
		exec.getMessageData().setValue(FixConstants.CumQty, String.valueOf(cum));
		
		// Last price and quantity match that which was matched in the order matcher
		double lastPx = match.getPrice();
		exec.getMessageData().setValue(FixConstants.LastPx, String.valueOf(lastPx));
		double lastShares = match.getQuantity();
		exec.getMessageData().setValue(FixConstants.LastShares, String.valueOf(lastShares));
		
		// Calculate the new average price as the value of all previous executions (AvgPx times CumQty) plus
		// this execution's LastPx times LastShares, all divided by the new CumQty.
		double avgPx = ((details.getAvgPx() * details.getCumQty()) + lastPx * lastShares) / cum;
		exec.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(avgPx));
		
		// FIX ExecType F is Trade.
		exec.getMessageData().setValue(FixConstants.ExecType, "F");
		
		// OrdStatus 2 is Filled, 1 is PartiallyFilled. The exact double comparison holds when
		// leaves was clamped or worked out to 0.
		if (cum == qty) {
			exec.getMessageData().setValue(FixConstants.OrdStatus, "2");
		}
		else {
			exec.getMessageData().setValue(FixConstants.OrdStatus, "1");
		}
		// The stored state is updated here so the next execution for this order builds on these
		// totals. Calling this twice for the same match counts the fill twice.
		details.setCumQty(cum);
		details.setAvgPx(avgPx);
		details.setExecCount(execID + 1);
		
		populateExecRptFields(exec, prev);
		
		return exec;
	}
	
	/** 
	 * Generate an execution Report based on a match, as this is the response to a bid order being matched with
	 * an ask order deep within the order book.
	 * <p>
	 * The <code>OrderMatchDetails</code> object contains a snapshot of the status of the orders - however you should
	 * retrieve the orders from the OrderStateManager to get the current status of the order as they have probably
	 * moved on since the match was created.  This is particularly important when creating execution reports for
	 * both sides of a match (that in both cases you base your execution report off the latest information for the
	 * order).
	 * <p>
	 * Create an execution report specifically for the asker.
	 * 
	 * @param match  an object representing the orders that were matched with their current states
	 * @return  a FIX message containing the execution report
	 */
	public MessageObject generateMatchExecutionReportForAsk(OrderMatchDetails match) throws Exception {
		FixMessageObject exec = new FixMessageObject();
		
		exec.setMessageType(FixConstants.ExecutionReport);
		// Same steps as the bid report, using the ask's incoming order and state instead.
		populateNextMsgHeader(exec, match.getAsk().getFIXMessage());		

		MessageObject prev = match.getAsk().getFIXMessage();
		
		String firmID = match.getAsk().getFIXMessage().getMessageData().getString(FixConstants.TargetCompID);
		// Same rule: the firm ID must sit between '[' and ']' in TargetCompID, or substring
		// throws.
		firmID = firmID.substring(firmID.indexOf('[') + 1, firmID.indexOf(']'));
		String clOrdID = match.getAsk().getFIXMessage().getMessageData().getString(FixConstants.ClOrdID);
		OrderStateDetails details = osm_.getOrderStateDetails(firmID, clOrdID);
		
		exec.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
		int execID = details.getExecCount();
		exec.getMessageData().setValue(FixConstants.ExecID, String.valueOf(execID));
		
		//
		// Should ClOrdID and OrigClOrdID be left as received, or as we currently have them?
		//
		exec.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getString(FixConstants.ClOrdID));
		String val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		
		exec.getMessageData().setValue(FixConstants.Symbol, match.getSymbol());
		exec.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side));
		val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.Price, val);
		}
		
		exec.getMessageData().setValue(FixConstants.OrderQty, prev.getMessageData().getString(FixConstants.OrderQty));
		val = prev.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.OrdType, val);
		}
		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		
		// Note: we use the LeavesQty from the current order, not the previous, and remove the
		// match quantity that we are processing.
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		// Leaves, cum and AvgPx are derived exactly as for the bid, with leaves clamped at 0.
		double leaves = qty - details.getCumQty() - match.getQuantity(); 
		if (leaves < 0) {
			leaves = 0;
		}
		exec.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(leaves));
		
		// The cum quantity is the ordere quantity minus the leaves.
		double cum = qty - leaves;
		exec.getMessageData().setValue(FixConstants.CumQty, String.valueOf(cum));
		
		// Last price and quantity match that which was matched in the order matcher
		double lastPx = match.getPrice();
		exec.getMessageData().setValue(FixConstants.LastPx, String.valueOf(lastPx));
		double lastShares = match.getQuantity();
		exec.getMessageData().setValue(FixConstants.LastShares, String.valueOf(lastShares));
		
		// Calculate the new average price as the value of all previous executions (AvgPx times CumQty) plus
		// this execution's LastPx times LastShares, all divided by the new CumQty.
		double avgPx = ((details.getAvgPx() * details.getCumQty()) + lastPx * lastShares) / cum;
		exec.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(avgPx));
		
		exec.getMessageData().setValue(FixConstants.ExecType, "F");
		
		if (cum == qty) {
			exec.getMessageData().setValue(FixConstants.OrdStatus, "2");
		}
		else {
			exec.getMessageData().setValue(FixConstants.OrdStatus, "1");
		}
		// The execution count is advanced only after the ExecID for this report has been read.
		details.setCumQty(cum);
		details.setAvgPx(avgPx);
		details.setExecCount(execID + 1);
		
		populateExecRptFields(exec, prev);
		
		return exec;
	}

	/** 
	 * Generate an execution report for an order reject, one of the methods used to respond to new market
	 * orders.
	 * 
	 * @param order  the original order
	 * @param orderState  the current state object for the order that has been rejected
	 * @return  a FIX message containing the execution report
	 */
	public MessageObject generateMarketOrderRejectExecutionReport(MessageObject order, OrderStateDetails orderState) throws Exception {
		FixMessageObject exec = new FixMessageObject();
		exec.setMessageType(FixConstants.ExecutionReport);
		populateNextMsgHeader(exec, order);
		
		exec.getMessageData().setValue(FixConstants.ClOrdID, order.getMessageData().getString(FixConstants.ClOrdID));
		exec.getMessageData().setValue(FixConstants.Symbol, order.getMessageData().getString(FixConstants.Symbol));
		exec.getMessageData().setValue(FixConstants.Side, order.getMessageData().getString(FixConstants.Side));
		
		String val = order.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.Price, val);
		}
		
		val = order.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			exec.getMessageData().setValue(FixConstants.OrdType, val);
		}
		
		exec.getMessageData().setValue(FixConstants.OrderID, orderState.getOrderID());
		// Every reject carries the fixed ExecID "R1", and the stored execution count is not
		// advanced.
		exec.getMessageData().setValue(FixConstants.ExecID, "R1");
		exec.getMessageData().setValue(FixConstants.ExecType, "8");			// 8=Rejected
		exec.getMessageData().setValue(FixConstants.OrdStatus, "8");		// 8=Rejected
		exec.getMessageData().setValue(FixConstants.Text, "OrdType not supported");
		
		double qty = order.getMessageData().getDouble(FixConstants.OrderQty);
		exec.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(qty));
		exec.getMessageData().setValue(FixConstants.CumQty, String.valueOf(orderState.getCumQty()));
		// A rejected order has nothing left working, so LeavesQty is always 0 whatever the
		// cumulative quantity.
		exec.getMessageData().setValue(FixConstants.LeavesQty, "0");
		
		// No fill happened, so the last price and quantity are zero.
		exec.getMessageData().setValue(FixConstants.LastPx, "0.0");
		exec.getMessageData().setValue(FixConstants.LastShares, "0");
		exec.getMessageData().setValue(FixConstants.AvgPx, orderState.getAvgPx());

		populateExecRptFields(exec, order);		

		return exec;
	}
	
	// Sets up the ID's for this message as the reverse of the original.
	private void populateNextMsgHeader(MessageObject nextMsg, MessageObject prevMsg) {
		String val = prevMsg.getMessageData().getString(FixConstants.TargetCompID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.TargetCompID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.TargetSubID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.SenderSubID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.SenderCompID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.SenderCompID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.SenderSubID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.TargetSubID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.OnBehalfOfCompID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.DeliverToCompID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.OnBehalfOfSubID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.DeliverToSubID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.DeliverToCompID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfCompID, val);
		}
		val = prevMsg.getMessageData().getString(FixConstants.DeliverToSubID);
		if (val != null && val.length() > 0) {
			nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfSubID, val);
		}
	}
	
	/**
	 * Copies Currency and SymbolSfx only when the previous message has a non-empty value.
	 */
	private void populateExecRptFields(MessageObject msg, MessageObject prev) {
		String val = prev.getMessageData().getString(FixConstants.Currency);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Currency, val);
		}
		
		val = prev.getMessageData().getString(FixConstants.SymbolSfx);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.SymbolSfx, val);
		}
	}

	public MessageObject generateMarketDataSnapshot(String symbol, LimitOrderDetails[] bids, LimitOrderDetails[] asks) throws Exception {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.MarketDataSnapshotFullRefresh);
		
		msg.getMessageData().setValue(FixConstants.SenderCompID, "FIXG");
		msg.getMessageData().setValue(FixConstants.TargetCompID, "JVLN");
		msg.getMessageData().setValue(FixConstants.Symbol, symbol);
		// The entry count covers both sides, e.g. 3 bids and 2 asks give 5. Bids are written
		// before asks.
		msg.getMessageData().setValue(FixConstants.NoMDEntries, String.valueOf(bids.length + asks.length));
		
		for (int ii=0; ii<bids.length; ii++) {
			msg.getMessageData().setValue(FixConstants.MDEntryType, "0");		// 0=Bid
			msg.getMessageData().setValue(FixConstants.MDEntryPx, String.valueOf(bids[ii].getPrice()));
			msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(bids[ii].getQuantity()));
			msg.getMessageData().setValue(FixConstants.MDEntryTime, FIXProtocol.makeUTCTimeOnly(bids[ii].getTime()));
			// Position numbers are zero-based within each side, so the first bid and the first ask
			// are both 0.
			msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(ii));
		}
		
		for (int ii=0; ii<asks.length; ii++) {
			msg.getMessageData().setValue(FixConstants.MDEntryType, "1");		// 1=Offer
			msg.getMessageData().setValue(FixConstants.MDEntryPx, String.valueOf(asks[ii].getPrice()));
			msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(asks[ii].getQuantity()));
			msg.getMessageData().setValue(FixConstants.MDEntryTime, FIXProtocol.makeUTCTimeOnly(asks[ii].getTime()));
			msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(ii));
		}
		
		return msg;
	}
	
	public com.dalnelin.javatoolkit.message.MessageObject generateMarketDataIncrementalRefresh(OrderMatchDetails match) throws Exception {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.MarketDataIncrementalRefresh);
		
		msg.getMessageData().setValue(FixConstants.SenderCompID, "FIXG");
		msg.getMessageData().setValue(FixConstants.TargetCompID, "JVLN");
		msg.getMessageData().setValue(FixConstants.NoMDEntries, "2");
		msg.getMessageData().setValue(FixConstants.MDUpdateAction, "1");			// 1=change
		
		msg.getMessageData().setValue(FixConstants.MDEntryType, "0");				// 0=Bid
		msg.getMessageData().setValue(FixConstants.MDEntryID, match.getBid().getOrderID());
		msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(match.getBidPosition()));		// maybe "0" ??
		// The size left on each side is the order's book quantity less the matched amount, e.g.
		// 100 - 60 = 40.
		msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(match.getBid().getQuantity() - match.getQuantity()));

		msg.getMessageData().setValue(FixConstants.MDUpdateAction, "1");			// 1=change
		
		msg.getMessageData().setValue(FixConstants.MDEntryType, "1");				// 1=Offer
		msg.getMessageData().setValue(FixConstants.MDEntryID, match.getAsk().getOrderID());
		msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(match.getAskPosition()));		// maybe "0" ??
		msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(match.getAsk().getQuantity() - match.getQuantity()));
		
		return msg;
	}
	
	public com.dalnelin.javatoolkit.message.MessageObject generateMarketDataIncrementalRefresh(LimitOrderDetails order, int position) throws Exception {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.MarketDataIncrementalRefresh);
		
		msg.getMessageData().setValue(FixConstants.SenderCompID, "FIXG");
		msg.getMessageData().setValue(FixConstants.TargetCompID, "JVLN");
		msg.getMessageData().setValue(FixConstants.NoMDEntries, "1");
		// Used for an order newly placed on the book, with MDUpdateAction 0 = new.
		msg.getMessageData().setValue(FixConstants.MDUpdateAction, "0");			// 0=new
		
		// Any side other than BID is sent as 1 = Offer.
		msg.getMessageData().setValue(FixConstants.MDEntryType, order.getSide() == LimitOrderDetails.BID ? "0" : "1");
		msg.getMessageData().setValue(FixConstants.MDEntryID, order.getOrderID());
		msg.getMessageData().setValue(FixConstants.Symbol, order.getSymbol());
		msg.getMessageData().setValue(FixConstants.MDEntryPx, String.valueOf(order.getPrice()));
		msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(order.getQuantity()));
		msg.getMessageData().setValue(FixConstants.MDEntryTime, FIXProtocol.makeUTCTimeOnly(order.getTime()));
		msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(position));
		
		return msg;
	}

}
