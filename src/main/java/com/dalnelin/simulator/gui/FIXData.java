/*
 * Translates enumerated FIX field values into readable text and lists the field names shown for
 * each kind of message. At class load, the static block turns each row of VALUES into a lookup
 * entry keyed "Field=value". getValue reads that table and falls back to the raw value when no
 * entry matches. The name arrays are instance fields and take no part in the lookup; callers can
 * pair them with getValue to show a field's value by its meaning.
 */
package com.dalnelin.simulator.gui;

import java.util.Hashtable;

/**
 * Readable meanings of the enumerated FIX field values.
 */
public class FIXData {

	/**
	 * Each row is field name, value, meaning. The same value can appear under several fields, as
	 * "0" does, because the lookup key combines both.
	 */
	private static final String[][] VALUES = {
		{ "MsgType", "0", "Heartbeat" },
		{ "MsgType", "1", "Test Request" },
		{ "MsgType", "2", "Resend Request" },
		{ "MsgType", "3", "Reject" },
		{ "MsgType", "4", "Sequence Reset" },
		{ "MsgType", "5", "Logout" },
		{ "MsgType", "6", "Indication of Interest" },
		{ "MsgType", "8", "Execution Report" },
		{ "MsgType", "9", "Order Cancel Reject" },
		{ "MsgType", "A", "Logon" },
		{ "MsgType", "D", "New Order - Single" },
		{ "MsgType", "F", "Order Cancel Request" },
		{ "MsgType", "G", "Order Cancel/Replace Request" },
		{ "MsgType", "H", "Order Status Request" },
		{ "MsgType", "V", "Market Data Request" },
		{ "MsgType", "W", "Market Data - Snapshot/Full Refresh" },
		{ "MsgType", "X", "Market Data - Incremental Refresh" },
		{ "Side", "1", "Buy" },
		{ "Side", "2", "Sell" },
		{ "Side", "3", "Buy minus" },
		{ "Side", "4", "Sell plus" },
		{ "Side", "5", "Sell short" },
		{ "Side", "6", "Sell short exempt" },
		{ "Side", "7", "Undisclosed" },
		{ "Side", "8", "Cross" },
		{ "Side", "9", "Cross short" },
		{ "OrdStatus", "0", "New" },
		{ "OrdStatus", "1", "Partially filled" },
		{ "OrdStatus", "2", "Filled" },
		{ "OrdStatus", "3", "Done for day" },
		{ "OrdStatus", "4", "Canceled" },
		{ "OrdStatus", "5", "Replaced" },
		{ "OrdStatus", "6", "Pending Cancel" },
		{ "OrdStatus", "7", "Stopped" },
		{ "OrdStatus", "8", "Rejected" },
		{ "OrdStatus", "9", "Suspended" },
		{ "OrdStatus", "A", "Pending New" },
		{ "OrdStatus", "B", "Calculated" },
		{ "OrdStatus", "C", "Expired" },
		{ "OrdStatus", "D", "Accepted for bidding" },
		{ "OrdStatus", "E", "Pending Replace" },
		{ "ExecType", "0", "New" },
		{ "ExecType", "1", "Partial fill" },
		{ "ExecType", "2", "Fill" },
		{ "ExecType", "3", "Done for day" },
		{ "ExecType", "4", "Canceled" },
		{ "ExecType", "5", "Replaced" },
		{ "ExecType", "6", "Pending Cancel" },
		{ "ExecType", "7", "Stopped" },
		{ "ExecType", "8", "Rejected" },
		{ "ExecType", "9", "Suspended" },
		{ "ExecType", "A", "Pending New" },
		{ "ExecType", "B", "Calculated" },
		{ "ExecType", "C", "Expired" },
		{ "ExecType", "D", "Restated" },
		{ "ExecType", "E", "Pending Replace" },
		{ "ExecType", "F", "Trade" },
		{ "ExecType", "G", "Trade Correct" },
		{ "ExecType", "H", "Trade Cancel" },
		{ "ExecType", "I", "Order Status" },
		{ "ExecTransType", "0", "New" },
		{ "ExecTransType", "1", "Cancel" },
		{ "ExecTransType", "2", "Correct" },
		{ "ExecTransType", "3", "Status" },
		{ "OrdType", "1", "Market" },
		{ "OrdType", "2", "Limit" },
		{ "OrdType", "3", "Stop" },
		{ "OrdType", "4", "Stop limit" },
		{ "OrdType", "5", "Market on close" },
		{ "OrdType", "P", "Pegged" },
		{ "HandlInst", "1", "Automated execution, private" },
		{ "HandlInst", "2", "Automated execution, public" },
		{ "HandlInst", "3", "Manual order" },
		{ "TimeInForce", "0", "Day" },
		{ "TimeInForce", "1", "Good Till Cancel" },
		{ "TimeInForce", "2", "At the Opening" },
		{ "TimeInForce", "3", "Immediate or Cancel" },
		{ "TimeInForce", "4", "Fill or Kill" },
		{ "TimeInForce", "5", "Good Till Crossing" },
		{ "TimeInForce", "6", "Good Till Date" },
		{ "CxlRejReason", "0", "Too late to cancel" },
		{ "CxlRejReason", "1", "Unknown order" },
		{ "CxlRejReason", "2", "Broker option" },
		{ "CxlRejReason", "3", "Order already in Pending Cancel or Pending Replace status" },
		{ "CxlRejResponseTo", "1", "Order Cancel Request" },
		{ "CxlRejResponseTo", "2", "Order Cancel/Replace Request" },
		{ "OrdRejReason", "0", "Broker option" },
		{ "OrdRejReason", "1", "Unknown symbol" },
		{ "OrdRejReason", "2", "Exchange closed" },
		{ "OrdRejReason", "3", "Order exceeds limit" },
		{ "OrdRejReason", "4", "Too late to enter" },
		{ "OrdRejReason", "5", "Unknown order" },
		{ "OrdRejReason", "6", "Duplicate order" },
		{ "OrdRejReason", "7", "Duplicate of a verbally communicated order" },
		{ "OrdRejReason", "8", "Stale order" },
		{ "ExecRestatementReason", "0", "GT corporate action" },
		{ "ExecRestatementReason", "1", "GT renewal/restatement" },
		{ "ExecRestatementReason", "2", "Verbal change" },
		{ "ExecRestatementReason", "3", "Repricing of order" },
		{ "ExecRestatementReason", "4", "Broker option" },
		{ "ExecRestatementReason", "5", "Partial decline of OrderQty" },
	};

	/** The fields the sell-side simulator's GUI shows: of the header, in the brief, of each message. */
	public String[] Header = { "MsgType", "BeginString", "SenderCompID", "SenderSubID", "TargetCompID", "TargetSubID",
		"OnBehalfOfCompID", "DeliverToCompID", "MsgSeqNum", "SendingTime" };
	/**
	 * Of these, Side, OrdStatus and CxlRejReason have rows in VALUES; OrderQty, Symbol and Price
	 * pass through getValue unchanged.
	 */
	public String[] Message = { "Side", "OrderQty", "Symbol", "Price", "OrdStatus", "CxlRejReason" };
	/**
	 * HandlInst, Side, OrdType and TimeInForce have meanings in VALUES; getValue returns the other
	 * order fields as given.
	 */
	public String[] Order = { "ClOrdID", "Account", "HandlInst", "Symbol", "Side", "OrderQty", "OrdType", "Price",
		"StopPx", "Currency", "TimeInForce", "TransactTime", "Text" };
	/**
	 * ExecTransType, ExecType, OrdStatus and Side translate through getValue; the quantities,
	 * prices and identifiers are shown raw.
	 */
	public String[] ExecutionReport = { "OrderID", "ExecID", "ClOrdID", "OrigClOrdID", "ExecTransType", "ExecType",
		"OrdStatus", "Account", "Symbol", "Side", "OrderQty", "Price", "Currency", "LastShares", "LastPx",
		"LeavesQty", "CumQty", "AvgPx", "TransactTime", "Text" };
	/**
	 * Only Side in this list has meanings in VALUES.
	 */
	public String[] OrderCancelRequest = { "OrigClOrdID", "OrderID", "ClOrdID", "Symbol", "Side", "OrderQty",
		"TransactTime", "Text" };
	/**
	 * HandlInst, Side and OrdType translate through getValue; the rest are shown raw.
	 */
	public String[] OrderCancelReplace = { "OrderID", "OrigClOrdID", "ClOrdID", "HandlInst", "Symbol", "Side",
		"OrderQty", "OrdType", "Price", "Currency", "TransactTime", "Text" };
	/**
	 * Side is the only field here with meanings.
	 */
	public String[] OrderStatusRequest = { "OrderID", "ClOrdID", "Symbol", "Side" };
	/**
	 * OrdStatus and CxlRejReason translate; the identifiers and Text do not.
	 */
	public String[] OrderCancelReject = { "OrderID", "ClOrdID", "OrigClOrdID", "OrdStatus", "CxlRejReason", "Text" };
	/**
	 * VALUES holds no IOITransType rows, so of these fields only Side gets a meaning.
	 */
	public String[] IndicationOfInterest = { "IOIID", "IOITransType", "Symbol", "Side", "IOIShares", "Price", "Text" };

	/**
	 * Filled once by the static block and only read afterwards.
	 */
	private static final Hashtable meanings_ = new Hashtable();

	static {
		// A later row with the same field and value would replace the earlier one, since put
		// overwrites.
		for (int i = 0; i < VALUES.length; i++)
			meanings_.put(VALUES[i][0] + "=" + VALUES[i][1], VALUES[i][2]);
	}

	/**
	 * Returns the meaning of a value of the named field, or the value itself
	 * where no meaning is known.
	 */
	public static String getValue(String tagName, String value) {
		// The lookup is exact and case-sensitive. getValue("OrdStatus", "2") finds "OrdStatus=2"
		// and returns "Filled", while getValue("Side", "X") finds nothing and returns "X". A null
		// value becomes the key "Side=null" and comes back as null.
		String meaning = (String) meanings_.get(tagName + "=" + value);
		return meaning != null ? meaning : value;
	}
}
