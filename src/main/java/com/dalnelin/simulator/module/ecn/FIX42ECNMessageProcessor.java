/*
 * Builds FIX 4.2 messages for an ECN simulator: an execution report for each side of a match, a
 * reject report for an unsupported order type, and market data snapshots and incremental
 * refreshes. The match reports look up per-order state through the shared order state manager and
 * compute leaves, cumulative quantity and average price. They then write the new totals back, so
 * each report for an order builds on the state left by the one before it. Execution report headers
 * are derived from the inbound order by populateNextMsgHeader. Market data messages instead carry
 * fixed literal comp IDs and set their entry fields once per entry, in entry order.
 */
package com.dalnelin.simulator.module.ecn;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.module.ModuleContainer;
import com.dalnelin.simulator.module.ModuleOrderStateManager;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

public class FIX42ECNMessageProcessor implements ECNMessageProcessor {

	/**
	 * Fetched once from the module container at construction. Both match-report methods read and
	 * mutate OrderStateDetails through it, so reports for the same order share state.
	 */
	private ModuleOrderStateManager osm_;

	public FIX42ECNMessageProcessor() {

		osm_ = ModuleContainer.getOrderStateManager();

	}

	/**
	 * Each call consumes the bid side of one match: it reads the order's stored totals, adds
	 * match.getQuantity() and writes the totals back. Calling it twice for the same match would
	 * count the fill twice.
	 */
	public MessageObject generateMatchExecutionReportForBid(OrderMatchDetails match) throws Exception {

		FixMessageObject exec = new FixMessageObject();
		exec.setMessageType(FixConstants.ExecutionReport);
		populateNextMsgHeader(exec, match.getBid().getFIXMessage());

		MessageObject prev = match.getBid().getFIXMessage();
		String firmID = null;
		String clOrdID = null;
		String val = null;

		try {

			// get order state details for this order
			firmID = match.getBid().getFIXMessage().getMessageData().getString(FixConstants.TargetCompID);
			// The firm ID is the text between the first '[' and the first ']' of TargetCompID. For
			// example, "GW[F1]" gives indexOf('[') = 2 and indexOf(']') = 5, so substring(3, 5) =
			// "F1". A missing ']' makes substring throw, and a null TargetCompID throws before
			// that.
			firmID = firmID.substring(firmID.indexOf('[') + 1, firmID.indexOf(']'));
			clOrdID = match.getBid().getFIXMessage().getMessageData().getString(FixConstants.ClOrdID);
			// The result is dereferenced at once, so the order must already be registered under
			// this firm ID and ClOrdID.
			OrderStateDetails details = osm_.getOrderStateDetails(firmID, clOrdID);

			exec.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());

			// ExecID is the current count. The count is only bumped at the end of the try block,
			// so an exception anywhere earlier leaves the stored state untouched.
			int execID = details.getExecCount();
			exec.getMessageData().setValue(FixConstants.ExecID, String.valueOf(execID));

			exec.getMessageData().setValue(FixConstants.ClOrdID,
					prev.getMessageData().getString(FixConstants.ClOrdID));

			val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.OrigClOrdID, val);

			exec.getMessageData().setValue(FixConstants.Symbol, match.getSymbol());

			exec.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side));

			val = prev.getMessageData().getString(FixConstants.Price);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.Price, val);

			exec.getMessageData().setValue(FixConstants.OrderQty,
					prev.getMessageData().getString(FixConstants.OrderQty));

			val = prev.getMessageData().getString(FixConstants.OrdType);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.OrdType, val);

			val = prev.getMessageData().getString(FixConstants.HandlInst);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.HandlInst, val);

			// assume "New" transtype
			exec.getMessageData().setValue(FixConstants.ExecTransType, "0");

			// assume that prev message contains FIX42 "OrderQty"
			double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
			// Leaves is the order quantity less what was filled before and what this match fills.
			// For example, OrderQty 100, prior cum 30 and match 50 give leaves 20. If the match
			// overshoots (prior cum 80, match 50), the result -30 is clamped to 0, while
			// LastShares still reports 50.
			double leaves = qty - details.getCumQty() - match.getQuantity();
			if (leaves < 0)
				leaves = 0.0;
			exec.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(leaves));
			// Cum is derived from leaves rather than prior cum plus match quantity, so it never
			// exceeds OrderQty.
			double cum = qty - leaves;
			exec.getMessageData().setValue(FixConstants.CumQty, String.valueOf(cum));

			double lastPx = match.getPrice();
			exec.getMessageData().setValue(FixConstants.LastPx, String.valueOf(lastPx));

			double lastShares = match.getQuantity();
			exec.getMessageData().setValue(FixConstants.LastShares, String.valueOf(lastShares));

			// Volume-weighted average over prior fills and this one. For example, prior avg 10.0
			// on 30, plus 50 at 11.0, gives (300 + 550) / 80 = 10.625. With OrderQty 0, cum is 0
			// and the floating-point division gives a non-finite value rather than throwing.
			double avgPx = ((details.getAvgPx() * details.getCumQty()) + lastPx * lastShares) / cum;
			exec.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(avgPx));

			// assume full fill
			if (cum == qty)
				exec.getMessageData().setValue(FixConstants.ExecType, "2");
			else
				// assume partial fill
				exec.getMessageData().setValue(FixConstants.ExecType, "1");

			// assume full fill
			if (cum == qty)
				exec.getMessageData().setValue(FixConstants.OrdStatus, "2");
			else
				// assume partial fill
				exec.getMessageData().setValue(FixConstants.OrdStatus, "1");
			// The totals are stored only after every report field is computed from the old values.
			// The next report for this order starts from cum, avgPx and execID + 1.
			details.setCumQty(cum);
			details.setAvgPx(avgPx);
			details.setExecCount(execID + 1);

			val = prev.getMessageData().getString(FixConstants.Currency);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.Currency, val);

		} finally {

			// release locals
			firmID = null;
			clOrdID = null;
			val = null;

		}

		return exec;

	}

	/**
	 * Same steps as the bid report, but read from match.getAsk(). The two methods are kept
	 * line-for-line parallel, so a change to one usually needs the same change in the other.
	 */
	public MessageObject generateMatchExecutionReportForAsk(OrderMatchDetails match) throws Exception {

		FixMessageObject exec = new FixMessageObject();
		exec.setMessageType(FixConstants.ExecutionReport);
		populateNextMsgHeader(exec, match.getAsk().getFIXMessage());

		MessageObject prev = match.getAsk().getFIXMessage();
		String firmID = null;
		String clOrdID = null;
		String val = null;

		try {

			// get order state details for this order
			firmID = match.getAsk().getFIXMessage().getMessageData().getString(FixConstants.TargetCompID);
			// Same bracket extraction as for the bid: the text between the first '[' and the first
			// ']'.
			firmID = firmID.substring(firmID.indexOf('[') + 1, firmID.indexOf(']'));
			clOrdID = match.getAsk().getFIXMessage().getMessageData().getString(FixConstants.ClOrdID);
			OrderStateDetails details = osm_.getOrderStateDetails(firmID, clOrdID);

			exec.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());

			int execID = details.getExecCount();
			exec.getMessageData().setValue(FixConstants.ExecID, String.valueOf(execID));

			exec.getMessageData().setValue(FixConstants.ClOrdID,
					prev.getMessageData().getString(FixConstants.ClOrdID));

			val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.OrigClOrdID, val);

			exec.getMessageData().setValue(FixConstants.Symbol, match.getSymbol());

			exec.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side));

			val = prev.getMessageData().getString(FixConstants.Price);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.Price, val);

			exec.getMessageData().setValue(FixConstants.OrderQty,
					prev.getMessageData().getString(FixConstants.OrderQty));

			val = prev.getMessageData().getString(FixConstants.OrdType);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.OrdType, val);

			val = prev.getMessageData().getString(FixConstants.HandlInst);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.HandlInst, val);

			// assume "New" transtype
			exec.getMessageData().setValue(FixConstants.ExecTransType, "0");

			// assume that prev message contains FIX42 "OrderQty"
			double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
			// Same leaves and cum arithmetic as the bid side, clamped at zero when a match
			// overfills the order.
			double leaves = qty - details.getCumQty() - match.getQuantity();
			if (leaves < 0)
				leaves = 0;
			exec.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(leaves));
			double cum = qty - leaves;
			exec.getMessageData().setValue(FixConstants.CumQty, String.valueOf(cum));

			double lastPx = match.getPrice();
			exec.getMessageData().setValue(FixConstants.LastPx, String.valueOf(lastPx));

			double lastShares = match.getQuantity();
			exec.getMessageData().setValue(FixConstants.LastShares, String.valueOf(lastShares));

			// Same weighted average, using the ask order's prior totals.
			double avgPx = ((details.getAvgPx() * details.getCumQty()) + lastPx * lastShares) / cum;
			exec.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(avgPx));

			// assume full fill
			if (cum == qty)
				exec.getMessageData().setValue(FixConstants.ExecType, "2");
			else
				// assume partial fill
				exec.getMessageData().setValue(FixConstants.ExecType, "1");

			// assume full fill
			if (cum == qty)
				exec.getMessageData().setValue(FixConstants.OrdStatus, "2");
			else
				// assume partial fill
				exec.getMessageData().setValue(FixConstants.OrdStatus, "1");
			// Updates the ask order's state only after the report fields are built, matching the
			// bid side.
			details.setCumQty(cum);
			details.setAvgPx(avgPx);
			details.setExecCount(execID + 1);

			val = prev.getMessageData().getString(FixConstants.Currency);
			if (val != null && val.length() > 0)
				exec.getMessageData().setValue(FixConstants.Currency, val);

		} finally {

			// release locals
			firmID = null;
			clOrdID = null;
			val = null;

		}

		return exec;

	}

	/**
	 * Rejects an order with ExecType and OrdStatus "8" and a fixed ExecID "R1". CumQty and AvgPx
	 * are reported from orderState as they stand. Unlike the match reports, it neither reads nor
	 * advances the exec count and does not modify orderState.
	 */
	public MessageObject generateMarketOrderRejectExecutionReport(MessageObject order, OrderStateDetails orderState) throws Exception {

		FixMessageObject exec = new FixMessageObject();
		exec.setMessageType(FixConstants.ExecutionReport);
		populateNextMsgHeader(exec, order);

		exec.getMessageData().setValue(FixConstants.ClOrdID, order.getMessageData().getString(FixConstants.ClOrdID));

		exec.getMessageData().setValue(FixConstants.Symbol, order.getMessageData().getString(FixConstants.Symbol));

		exec.getMessageData().setValue(FixConstants.Side, order.getMessageData().getString(FixConstants.Side));

		String val = order.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0)
			exec.getMessageData().setValue(FixConstants.Price, val);

		val = order.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0)
			exec.getMessageData().setValue(FixConstants.OrdType, val);

		exec.getMessageData().setValue(FixConstants.OrderID, orderState.getOrderID());

		exec.getMessageData().setValue(FixConstants.ExecID, "R1");

		exec.getMessageData().setValue(FixConstants.ExecTransType, "0");

		exec.getMessageData().setValue(FixConstants.ExecType, "8");

		exec.getMessageData().setValue(FixConstants.OrdStatus, "8");

		exec.getMessageData().setValue(FixConstants.Text, "OrdType not supported");

		// The quantity goes through getDouble and String.valueOf, so an inbound "100" is sent back
		// as "100.0".
		double qty = order.getMessageData().getDouble(FixConstants.OrderQty);
		exec.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(qty));

		exec.getMessageData().setValue(FixConstants.CumQty, String.valueOf(orderState.getCumQty()));

		// LeavesQty is forced to 0 because a rejected order has nothing left open, whatever CumQty
		// holds.
		exec.getMessageData().setValue(FixConstants.LeavesQty, "0");

		exec.getMessageData().setValue(FixConstants.LastPx, "0.0");

		exec.getMessageData().setValue(FixConstants.LastShares, "0");

		exec.getMessageData().setValue(FixConstants.AvgPx, orderState.getAvgPx());

		// Adds Currency and SymbolSfx from the order when they are present.
		populateExecRptFields(exec, order);

		return exec;

	}

	/**
	 * Each field is copied only when it is non-empty, and nothing already in nextMsg is cleared.
	 * TargetCompID and SenderCompID are copied to the same tags. The sub IDs are swapped
	 * (TargetSubID to SenderSubID, SenderSubID to TargetSubID), and OnBehalfOf fields become
	 * DeliverTo fields and the reverse.
	 */
	private void populateNextMsgHeader(MessageObject nextMsg, MessageObject prevMsg) {

		String val = prevMsg.getMessageData().getString(FixConstants.TargetCompID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.TargetCompID, val);

		val = prevMsg.getMessageData().getString(FixConstants.TargetSubID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.SenderSubID, val);

		val = prevMsg.getMessageData().getString(FixConstants.SenderCompID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.SenderCompID, val);

		val = prevMsg.getMessageData().getString(FixConstants.SenderSubID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.TargetSubID, val);

		val = prevMsg.getMessageData().getString(FixConstants.OnBehalfOfCompID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.DeliverToCompID, val);

		val = prevMsg.getMessageData().getString(FixConstants.OnBehalfOfSubID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.DeliverToSubID, val);

		val = prevMsg.getMessageData().getString(FixConstants.DeliverToCompID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfCompID, val);

		val = prevMsg.getMessageData().getString(FixConstants.DeliverToSubID);
		if (val != null && val.length() > 0)
			nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfSubID, val);

	}

	/**
	 * Only the reject report calls this. The match reports copy Currency inline and do not copy
	 * SymbolSfx.
	 */
	private void populateExecRptFields(MessageObject msg, MessageObject prev) {

		String val = prev.getMessageData().getString(FixConstants.Currency);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Currency, val);

		val = prev.getMessageData().getString(FixConstants.SymbolSfx);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.SymbolSfx, val);

	}

	/**
	 * Creates a Market Data Snapshot message which will represent a complete
	 * snapshot of each level in the book. A zero length array of bids or asks
	 * will cause no MDEntryTypes bids or asks to be added to the message,
	 * however the message will still be returned.
	 */
	public MessageObject generateMarketDataSnapshot(String symbol, LimitOrderDetails[] bids, LimitOrderDetails[] asks) throws Exception {

		FixMessageObject msg = new FixMessageObject();

		msg.setMessageType(FixConstants.MarketDataSnapshotFullRefresh);

		// Literal comp IDs, not derived from any order, unlike the execution reports' headers.
		msg.getMessageData().setValue(FixConstants.SenderCompID, "FIXG");
		msg.getMessageData().setValue(FixConstants.TargetCompID, "JVLN");

		msg.getMessageData().setValue(FixConstants.Symbol, symbol);

		// The count covers both sides. A null array throws here rather than being treated as
		// empty.
		msg.getMessageData().setValue(FixConstants.NoMDEntries, String.valueOf(bids.length + asks.length));

		// All bid entries are written before any ask entry.
		for (int i = 0; i < bids.length; i++) {

			msg.getMessageData().setValue(FixConstants.MDEntryType, "0");

			msg.getMessageData().setValue(FixConstants.MDEntryPx, String.valueOf(bids[i].getPrice()));

			msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(bids[i].getQuantity()));

			msg.getMessageData().setValue(FixConstants.MDEntryTime, FIXProtocol.makeUTCTimeOnly(bids[i].getTime()));

			// Positions are zero-based within each side and restart for asks. For example, two
			// bids and one ask give positions 0, 1, then 0.
			msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(i));

		}

		for (int i = 0; i < asks.length; i++) {

			msg.getMessageData().setValue(FixConstants.MDEntryType, "1");

			msg.getMessageData().setValue(FixConstants.MDEntryPx, String.valueOf(asks[i].getPrice()));

			msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(asks[i].getQuantity()));

			msg.getMessageData().setValue(FixConstants.MDEntryTime, FIXProtocol.makeUTCTimeOnly(asks[i].getTime()));

			msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(i));

		}

		return msg;

	}

	/**
	 * Reports a match as two Change actions ("1"), bid first, then ask. Unlike the new-order
	 * overload, it sets no Symbol, price or time.
	 */
	public MessageObject generateMarketDataIncrementalRefresh(OrderMatchDetails match) throws Exception {

		FixMessageObject msg = new FixMessageObject();

		msg.setMessageType(FixConstants.MarketDataIncrementalRefresh);

		msg.getMessageData().setValue(FixConstants.SenderCompID, "FIXG");
		msg.getMessageData().setValue(FixConstants.TargetCompID, "JVLN");

		msg.getMessageData().setValue(FixConstants.NoMDEntries, "2");

		msg.getMessageData().setValue(FixConstants.MDUpdateAction, "1");

		msg.getMessageData().setValue(FixConstants.MDEntryType, "0");

		msg.getMessageData().setValue(FixConstants.MDEntryID, match.getBid().getOrderID());

		msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(match.getBidPosition()));

		// The size sent is the order's quantity left after this match. For example, a bid of 100
		// matched for 40 sends 60. A fully filled order is still sent as a Change with size 0, not
		// a Delete.
		msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(match.getBid().getQuantity() - match.getQuantity()));

		msg.getMessageData().setValue(FixConstants.MDUpdateAction, "1");

		msg.getMessageData().setValue(FixConstants.MDEntryType, "1");

		msg.getMessageData().setValue(FixConstants.MDEntryID, match.getAsk().getOrderID());

		msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(match.getAskPosition()));

		// Ask remaining size, computed the same way as the bid's.
		msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(match.getAsk().getQuantity() - match.getQuantity()));

		return msg;

	}

	/**
	 * Creates a Market Data Incremental Refresh message which will update the
	 * market with a new order. Assumes MDEntryType 0 and 1 for bid and ask
	 * respectively.
	 */
	public MessageObject generateMarketDataIncrementalRefresh(LimitOrderDetails order, int position) throws Exception {

		FixMessageObject msg = new FixMessageObject();

		msg.setMessageType(FixConstants.MarketDataIncrementalRefresh);

		msg.getMessageData().setValue(FixConstants.SenderCompID, "FIXG");
		msg.getMessageData().setValue(FixConstants.TargetCompID, "JVLN");

		msg.getMessageData().setValue(FixConstants.NoMDEntries, "1");

		// MDUpdateAction "0" marks a new entry being added to the book.
		msg.getMessageData().setValue(FixConstants.MDUpdateAction, "0");

		// Any side other than LimitOrderDetails.BID is reported as an ask ("1").
		msg.getMessageData().setValue(FixConstants.MDEntryType, order.getSide() == LimitOrderDetails.BID ? "0" : "1");

		msg.getMessageData().setValue(FixConstants.MDEntryID, order.getOrderID());

		msg.getMessageData().setValue(FixConstants.Symbol, order.getSymbol());

		msg.getMessageData().setValue(FixConstants.MDEntryPx, String.valueOf(order.getPrice()));

		msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(order.getQuantity()));

		msg.getMessageData().setValue(FixConstants.MDEntryTime, FIXProtocol.makeUTCTimeOnly(order.getTime()));

		// The position is written exactly as the caller supplies it; it is not checked against the
		// book.
		msg.getMessageData().setValue(FixConstants.MDEntryPositionNo, String.valueOf(position));

		return msg;

	}


}
