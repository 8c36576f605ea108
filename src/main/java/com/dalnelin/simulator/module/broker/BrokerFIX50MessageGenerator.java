package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

public class BrokerFIX50MessageGenerator extends BrokerMessageGenerator {
	/**
	 * Simple class name, used as the source tag on every Debug log call in this class.
	 */
	private static final String name;

	static {
		 String className = BrokerFIX50MessageGenerator.class.getName();
		 // Keeps the text after the last dot, so a name like "a.b.BrokerFIX50MessageGenerator"
		 // becomes "BrokerFIX50MessageGenerator".
		 name = className.substring(className.lastIndexOf(".")+1,className.length());
	}

	/**
	 * Constructor
	 */
	public BrokerFIX50MessageGenerator() {
		// Selects the FIX50 protocol constant for the superclass.
		super(FIXProtocol.FIX50);
	}

	/**
	 * Rejects a cancel whose target order is unknown. No order state is consulted: the header
	 * comes from the cancel itself, OrderID is the literal "NONE", and ClOrdID and OrigClOrdID are
	 * echoed unconditionally.
	 */
	@Override
	public MessageObject generateCancelRejectUnknown(MessageObject cancel)
			throws Exception {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.OrderCancelReject);
		populateNextMsgHeader(msg, cancel);
		String val = cancel.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		msg.getMessageData().setValue(FixConstants.OrderID, "NONE");
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				cancel.getMessageData().getValue(FixConstants.ClOrdID));
		msg.getMessageData().setValue(FixConstants.OrigClOrdID,
				cancel.getMessageData().getValue(FixConstants.OrigClOrdID));
		// Under FIX, OrdStatus 8 is Rejected, CxlRejResponseTo 1 answers a cancel request, and
		// CxlRejReason 1 is unknown order. The response type stays 1 even if the incoming message
		// was a cancel/replace; generateOrderCancelReject chooses it by type instead.
		msg.getMessageData().setValue(FixConstants.OrdStatus, "8");
		msg.getMessageData().setValue(FixConstants.CxlRejResponseTo, "1");
		msg.getMessageData().setValue(FixConstants.CxlRejReason, "1");
		return msg;
	}

	/**
	 * Acknowledges a new order. Every copied field comes from the order state's last message,
	 * which must be non-null because it is dereferenced throughout.
	 */
	@Override
	public MessageObject generateAcknowledgementExecReport(OrderStateDetails details) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		MessageObject prev = details.getLastMessage();
		populateNextMsgHeader(msg, prev);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		// ExecID is the state's execution count as text, e.g. a count of 3 gives "3". The count is
		// read, not advanced, here.
		msg.getMessageData().setValue(FixConstants.ExecID,
				String.valueOf(details.getExecCount()));
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				prev.getMessageData().getValue(FixConstants.ClOrdID));
		String val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		msg.getMessageData().setValue(FixConstants.Symbol,
				prev.getMessageData().getValue(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));
		val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Price, val);
		}
		msg.getMessageData().setValue(FixConstants.OrderQty,
				prev.getMessageData().getValue(FixConstants.OrderQty));
		val = prev.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrdType, val);
		}
		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		// Nothing has filled yet, so LeavesQty repeats OrderQty, and CumQty, LastPx, LastShares
		// and AvgPx are zero.
		msg.getMessageData().setValue(FixConstants.LeavesQty,
				prev.getMessageData().getValue(FixConstants.OrderQty));
		msg.getMessageData().setValue(FixConstants.CumQty, "0");
		msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
		msg.getMessageData().setValue(FixConstants.LastShares, "0");
		msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");
		// ExecType and OrdStatus 0 mean New in FIX.
		msg.getMessageData().setValue(FixConstants.ExecType, "0");
		msg.getMessageData().setValue(FixConstants.OrdStatus, "0");
		val = prev.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		// Adds the remaining execution-report fields shared by every report in this class, using
		// the same source message as the header.
		populateExecRptFields(msg, prev);
		return msg;
	}

	/**
	 * Rejects an order. The header and all copied fields come from the order argument rather than
	 * the state's last message; only OrderID and ExecID come from details.
	 */
	@Override
	public MessageObject generateRejectExecReport(OrderStateDetails details, MessageObject order,
			String orderRejReason) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		populateNextMsgHeader(msg, order);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		msg.getMessageData().setValue(FixConstants.ExecID,
				String.valueOf(details.getExecCount()));
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				order.getMessageData().getValue(FixConstants.ClOrdID));
		String val = order.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		msg.getMessageData().setValue(FixConstants.Symbol,
				order.getMessageData().getValue(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.Side, order.getMessageData().getValue(FixConstants.Side));
		val = order.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Price, val);
		}
		msg.getMessageData().setValue(FixConstants.OrderQty,
				order.getMessageData().getValue(FixConstants.OrderQty));
		val = order.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrdType, val);
		}
		val = order.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		msg.getMessageData().setValue(FixConstants.LeavesQty,
				order.getMessageData().getValue(FixConstants.OrderQty));
		msg.getMessageData().setValue(FixConstants.CumQty, "0");
		msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
		msg.getMessageData().setValue(FixConstants.LastShares, "0");
		msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");
		// ExecType and OrdStatus 8 mean Rejected. The caller's orderRejReason is written exactly
		// as given.
		msg.getMessageData().setValue(FixConstants.ExecType, "8");
		msg.getMessageData().setValue(FixConstants.OrdStatus, "8");
		msg.getMessageData().setValue(FixConstants.OrdRejReason,
				orderRejReason);
		val = order.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		populateExecRptFields(msg, order);
		return msg;
	}

	/**
	 * Reports a fill. The method does no arithmetic: the caller supplies every quantity and price.
	 * For example, an order of 100 with 40 filled and a new fill of 25 would arrive as fillQty 25,
	 * newCumQty 65 and newLeavesQty 35.
	 */
	@Override
	public MessageObject generateFillExecReport(OrderStateDetails details, String execID,
			int fillQty, int newCumQty, int newLeavesQty,
			double lastPrice, double newAvgPrice,
			String newOrdStatus, String execType, String execTransType,
			String execRefID) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		MessageObject prev = details.getLastMessage();
		populateNextMsgHeader(msg, prev);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		// Unlike the other reports, ExecID is supplied by the caller rather than taken from the
		// execution count.
		msg.getMessageData().setValue(FixConstants.ExecID, execID);
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				prev.getMessageData().getValue(FixConstants.ClOrdID));
		String val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		String symbol = prev.getMessageData().getString(FixConstants.Symbol);
		msg.getMessageData().setValue(FixConstants.Symbol, symbol);
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));
		val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Price, val);
		}
		msg.getMessageData().setValue(FixConstants.OrderQty,
				prev.getMessageData().getValue(FixConstants.OrderQty));
		val = prev.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrdType, val);
		}
		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		msg.getMessageData().setValue(FixConstants.LeavesQty, newLeavesQty);
		msg.getMessageData().setValue(FixConstants.CumQty, newCumQty);
		msg.getMessageData().setValue(FixConstants.LastPx, lastPrice);
		msg.getMessageData().setValue(FixConstants.LastShares, fillQty);
		msg.getMessageData().setValue(FixConstants.AvgPx, newAvgPrice);
		msg.getMessageData().setValue(FixConstants.OrdStatus, newOrdStatus);
		// ExecType is always F (Trade). OrdStatus comes from newOrdStatus, so partial and complete
		// fills are told apart by the caller.
		msg.getMessageData().setValue(FixConstants.ExecType, "F");
		// Only a null check applies here, so an empty execRefID is still written.
		if (execRefID != null) {
			msg.getMessageData().setValue(FixConstants.ExecRefID, execRefID);
		}
		val = prev.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		populateExecRptFields(msg, prev);
		// Special copy for pegged orders.
		String pegDiff = prev.getMessageData().getString(
				FixConstants.PegDifference);
		// Copied after populateExecRptFields and with only a null check, so an empty PegDifference
		// in the last message is carried over as well.
		if (pegDiff != null) {
			msg.getMessageData().setValue(FixConstants.PegDifference, pegDiff);
		}
		return msg;
	}

	/**
	 * Acknowledges a cancel request as Pending Cancel. ClOrdID and OrigClOrdID come from the
	 * cancel request, and the order details come from the state's last message.
	 */
	@Override
	public MessageObject generateCancelAcknowledgementExecReport(OrderStateDetails details,
			MessageObject cxlMsg) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		MessageObject prev = details.getLastMessage();
		populateNextMsgHeader(msg, prev);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		msg.getMessageData().setValue(FixConstants.ExecID,
				String.valueOf(details.getExecCount()));
		// Both IDs are copied unconditionally, even when the request lacks them.
		msg.getMessageData().setValue(FixConstants.OrigClOrdID,
				cxlMsg.getMessageData().getValue(FixConstants.OrigClOrdID));
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				cxlMsg.getMessageData().getValue(FixConstants.ClOrdID));
		msg.getMessageData().setValue(FixConstants.Symbol,
				prev.getMessageData().getValue(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));
		String val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Price, val);
		}
		msg.getMessageData().setValue(FixConstants.OrderQty,
				prev.getMessageData().getValue(FixConstants.OrderQty));
		msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
		msg.getMessageData().setValue(FixConstants.LastShares, "0");
		// ExecType and OrdStatus 6 mean Pending Cancel in FIX.
		msg.getMessageData().setValue(FixConstants.ExecType, "6");
		msg.getMessageData().setValue(FixConstants.OrdStatus, "6");
		// Leaves is OrderQty minus the state's cumulative quantity, computed in double. For
		// example, 100 ordered with 30 filled gives "70.0".
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		msg.getMessageData().setValue(FixConstants.LeavesQty,
				String.valueOf(qty - details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.CumQty,
				String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx,
				String.valueOf(details.getAvgPx()));
		val = prev.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		populateExecRptFields(msg, prev);
		return msg;
	}

	/**
	 * Acknowledges a cancel/replace request as Pending Replace. It takes the new ClOrdID and the
	 * OrigClOrdID from the request, and the price, quantity and type still come from the last
	 * message.
	 */
	@Override
	public MessageObject generateReplaceAcknowledgementExecReport(OrderStateDetails details,
			MessageObject cxlMsg) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		MessageObject prev = details.getLastMessage();
		populateNextMsgHeader(msg, prev);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		msg.getMessageData().setValue(FixConstants.ExecID,
				String.valueOf(details.getExecCount()));
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				cxlMsg.getMessageData().getValue(FixConstants.ClOrdID));
		String val = cxlMsg.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		msg.getMessageData().setValue(FixConstants.Symbol,
				prev.getMessageData().getValue(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));
		val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Price, val);
		}
		msg.getMessageData().setValue(FixConstants.OrderQty,
				prev.getMessageData().getValue(FixConstants.OrderQty));
		val = prev.getMessageData().getString(FixConstants.OrdType);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrdType, val);
		}
		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
		msg.getMessageData().setValue(FixConstants.LastShares, "0");
		// ExecType and OrdStatus E mean Pending Replace in FIX.
		msg.getMessageData().setValue(FixConstants.ExecType, "E");
		msg.getMessageData().setValue(FixConstants.OrdStatus, "E");
		// Same leaves rule as the cancel acknowledgement: OrderQty 200 with 50 filled gives
		// "150.0".
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		msg.getMessageData().setValue(FixConstants.LeavesQty,
				String.valueOf(qty - details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.CumQty,
				String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx,
				String.valueOf(details.getAvgPx()));
		val = prev.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		populateExecRptFields(msg, prev);
		return msg;
	}

	/**
	 * Confirms a cancel as Canceled. ClOrdID comes from the last message, but OrigClOrdID comes
	 * from the cancel argument.
	 */
	@Override
	public MessageObject generateCancelFinishExecReport(OrderStateDetails details,
			MessageObject cancel) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		MessageObject prev = details.getLastMessage();
		populateNextMsgHeader(msg, prev);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		msg.getMessageData().setValue(FixConstants.ExecID,
				String.valueOf(details.getExecCount()));
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				prev.getMessageData().getValue(FixConstants.ClOrdID));
		String val = cancel.getMessageData().getString(FixConstants.OrigClOrdID);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
		}
		msg.getMessageData().setValue(FixConstants.Symbol,
				prev.getMessageData().getValue(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));
		val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.Price, val);
		}
		// OrderQty is copied only when non-empty, but the getDouble read below uses it regardless.
		val = prev.getMessageData().getString(FixConstants.OrderQty);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrderQty, val);
		}
		msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
		msg.getMessageData().setValue(FixConstants.LastShares, "0");
		// ExecType and OrdStatus 4 mean Canceled in FIX.
		msg.getMessageData().setValue(FixConstants.ExecType, "4");
		msg.getMessageData().setValue(FixConstants.OrdStatus, "4");
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		qty = qty - details.getCumQty();
		// Any positive remainder is reported as "0.0" because the order is now closed. For
		// example, 100 ordered with 40 filled gives 60, which is written as "0.0". A result of
		// zero or below is written unchanged as a double, e.g. 100 ordered with 100 filled gives
		// 0.0.
		if (qty > 0) {
			Debug.logDebugInfo("LeavesQty is greater than 0:  " +qty + ".  Setting value to '0'", name);
			msg.getMessageData().setValue(FixConstants.LeavesQty, "0.0");
		}
		else {
			Debug.logDebugInfo("LeavesQty is negative:  " +qty , name);
			msg.getMessageData().setValue(FixConstants.LeavesQty, qty );
		}
		msg.getMessageData().setValue(FixConstants.CumQty,
				String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx,
				String.valueOf(details.getAvgPx()));
		val = prev.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		populateExecRptFields(msg, prev);
		return msg;
	}

	/**
	 * Confirms a replace. The state's last message already carries the replacement's IDs and
	 * terms, so everything is copied from it. The replace argument itself is not read.
	 */
	@Override
	public MessageObject generateReplaceFinishExecReport(OrderStateDetails details,
			MessageObject replace) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.ExecutionReport);
		MessageObject prev = details.getLastMessage();
		populateNextMsgHeader(msg, prev);
		msg.getMessageData().setValue(FixConstants.OrderID,
				details.getOrderID());
		msg.getMessageData().setValue(FixConstants.ExecID,
				String.valueOf(details.getExecCount()));
		msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.ClOrdID,
				prev.getMessageData().getValue(FixConstants.ClOrdID));
		// copyFIXFieldStr skips fields that are absent or empty, matching the inline checks used
		// elsewhere.
		BrokerFIX50MessageGenerator.copyFIXFieldStr(msg, prev,
				FixConstants.OrigClOrdID);
		BrokerFIX50MessageGenerator.copyFIXFieldStr(msg, prev, FixConstants.Side);
		BrokerFIX50MessageGenerator.copyFIXFieldStr(msg, prev, FixConstants.Price);
		BrokerFIX50MessageGenerator.copyFIXFieldStr(msg, prev, FixConstants.OrdType);

		String val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0) {
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		}
		val = prev.getMessageData().getString(FixConstants.OrderQty);
		// OrderQty must be present and numeric here. Double.parseDouble throws
		// NullPointerException on null and NumberFormatException on bad text, which aborts the
		// report.
		double qty = Double.parseDouble(val);
		msg.getMessageData().setValue(FixConstants.OrderQty, val);
		msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
		msg.getMessageData().setValue(FixConstants.LastShares, "0");
		// ExecType 5 is Replaced, while OrdStatus returns to 0 (New), because the order stays live
		// with its new terms.
		msg.getMessageData().setValue(FixConstants.ExecType, "5");
		msg.getMessageData().setValue(FixConstants.OrdStatus, "0");
		msg.getMessageData().setValue(FixConstants.LeavesQty,
				String.valueOf(qty - details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.CumQty,
				String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx,
				String.valueOf(details.getAvgPx()));
		val = prev.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}
		populateExecRptFields(msg, prev);
		return msg;
	}

	/**
	 * Copies one field from src to dest only when its string form is non-null and non-empty;
	 * otherwise dest is left untouched.
	 */
	private static void copyFIXFieldStr(MessageObject dest,
			MessageObject src, Attribute field) {
		String val = null;
		val = src.getMessageData().getString(field);
		if ((val != null) && (val.length() > 0)) {
			dest.getMessageData().setValue(field, val);
		}
	}

	/**
	 * Builds a cancel reject for a known order. The caller chooses the OrderID, the status and the
	 * reason, and the IDs and Account are echoed from the rejected request.
	 */
	@Override
	public MessageObject generateOrderCancelReject(MessageObject cancel, String orderID,
			String ordStatus, String cxlRejReason) {
		FixMessageObject ret = new FixMessageObject();
		ret.setMessageType(FixConstants.OrderCancelReject);
		populateNextMsgHeader(ret, cancel);
		ret.getMessageData().setValue(FixConstants.OrderID, orderID);
		ret.getMessageData().setValue(FixConstants.ClOrdID,
				cancel.getMessageData().getString(FixConstants.ClOrdID));
		ret.getMessageData().setValue(FixConstants.OrigClOrdID,
				cancel.getMessageData().getString(FixConstants.OrigClOrdID));
		ret.getMessageData().setValue(FixConstants.OrdStatus, ordStatus);
		ret.getMessageData().setValue(FixConstants.CxlRejReason, cxlRejReason);
		String val = cancel.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			ret.getMessageData().setValue(FixConstants.Account, val);
		}
		// The response type follows the request: 1 for a cancel request, 2 for a cancel/replace.
		// Any other message type leaves CxlRejResponseTo unset.
		if (cancel.getMessageType().equals(FixConstants.OrderCancelRequest)) {
			ret.getMessageData().setValue(FixConstants.CxlRejResponseTo, "1");
		}
		else if (cancel.getMessageType().equals(
				FixConstants.OrderCancelReplace)) {
			ret.getMessageData().setValue(FixConstants.CxlRejResponseTo, "2");
		}
		return ret;
	}

	/**
	 * Builds a cancel the client did not request. It reuses the cancel-finish builder with
	 * prevPFill standing in for the cancel, so OrigClOrdID comes from prevPFill, and then
	 * overwrites some fields.
	 */
	@Override
	public MessageObject generateUnsolicitedCancelExecReport(OrderStateDetails details,
			MessageObject prevPFill) {
		// The generateCancelFinishExecReport works just fine for this
		MessageObject ret = generateCancelFinishExecReport(details, prevPFill);
		// Replaces whatever LeavesQty the cancel-finish branch wrote, so this report always
		// carries zero leaves.
		ret.getMessageData().setValue(FixConstants.LeavesQty, 0 );
		ret.getMessageData().setValue(FixConstants.ExecRestatementReason, 2 );
		// Overrides the Account taken from the last message with the one from prevPFill, when
		// prevPFill has one.
		String val = prevPFill.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			ret.getMessageData().setValue(FixConstants.Account, val);
		}
		return ret;
	}

	/**
	 * Builds a cancel request from a fill so that the order can be driven through Pending Cancel
	 * and Canceled. Only body fields are set: no header is populated, and every value comes from
	 * fillMsg except a generated OrigClOrdID.
	 */
	@Override
	public MessageObject generateDummyCancelRequest(OrderStateDetails details,
			MessageObject fillMsg) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.OrderCancelRequest);

		msg.getMessageData().setValue(FixConstants.ClOrdID,
				fillMsg.getMessageData().getValue(FixConstants.ClOrdID));

		String origClOrdID = null;
		// If the key is present but its value is null or empty, no OrigClOrdID is set. Only a
		// fully absent key triggers a generated ID.
		if(fillMsg.getMessageData().containsKey(FixConstants.OrigClOrdID)){
			origClOrdID = fillMsg.getMessageData().getString(FixConstants.OrigClOrdID);
			if ((origClOrdID != null)&&(origClOrdID.length() > 0)) {
				msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
			}
		}
		else{
			// Generate a virtually unique ID if we don't have a cxl order to
			// correlate to so that we don't have to deal with the same origClOrdID
			origClOrdID = "UNSOLICITED-CXL." + details.getExecCount();
			// The ID is built from the execution count, e.g. a count of 7 gives
			// "UNSOLICITED-CXL.7".
			Debug.logDebugInfo("Missing OrigClOrdID.  Generating unique ID:   "+ origClOrdID, name);
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
		}

		msg.getMessageData().setValue(FixConstants.Side,
				fillMsg.getMessageData().getValue(FixConstants.Side));
		msg.getMessageData().setValue(FixConstants.Symbol,
				fillMsg.getMessageData().getValue(FixConstants.Symbol));
		String securityID = fillMsg.getMessageData().getString(FixConstants.SecurityID);
		// IDSource is copied only together with a non-empty SecurityID, and it is copied without
		// its own check.
		if ((securityID != null)&&(securityID.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.SecurityID, securityID);
			msg.getMessageData().setValue(FixConstants.IDSource,
					fillMsg.getMessageData().getValue(FixConstants.IDSource));
		}

		// CumQty is used as the OrderQty of the cancel request
		String cumQty = fillMsg.getMessageData().getString(FixConstants.CumQty);
		// A fill with CumQty 60 yields a request OrderQty of "60". A missing or empty CumQty
		// leaves OrderQty unset.
		if ((cumQty != null)&&(cumQty.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.OrderQty, cumQty);
		}
		String orderID = fillMsg.getMessageData().getString(FixConstants.OrderID);
		// Only null is excluded, so an empty OrderID is still copied.
		if (orderID != null){
			msg.getMessageData().setValue(FixConstants.OrderID,	orderID );
		}

		String transactTime = fillMsg.getMessageData().getString(FixConstants.TransactTime);
		if ((transactTime != null)&&(transactTime.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.TransactTime, transactTime );
		}
		String val = fillMsg.getMessageData().getString(FixConstants.Account);
		if ((val != null) && (val.length() > 0)) {
			msg.getMessageData().setValue(FixConstants.Account, val);
		}

		// Fixed free text that marks this request as generated rather than received from the
		// client.
		msg.getMessageData().setValue(FixConstants.Text, "FAKE Order CancelRequest to force Pending and Cancelled messages");

		return msg;
	}


}
