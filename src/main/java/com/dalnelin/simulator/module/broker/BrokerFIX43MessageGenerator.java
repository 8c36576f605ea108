package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * Declares no instance fields of its own, so each call depends only on its arguments and the
 * inherited helpers, and returns a newly built message.
 */
public class BrokerFIX43MessageGenerator extends BrokerMessageGenerator
{
    /**
     * Short class name without the package, passed as the source tag to Debug.logDebugInfo.
     */
    private static final String name;

    static
    {
        String s = BrokerFIX43MessageGenerator.class.getName();
        // Keeps the text after the last dot, so
        // "com.dalnelin.simulator.module.broker.BrokerFIX43MessageGenerator" becomes
        // "BrokerFIX43MessageGenerator". If there were no dot, lastIndexOf would give -1, the
        // start index would be 0, and the whole string would be kept.
        name = s.substring(s.lastIndexOf(".") + 1, s.length());
    }

    /**
     * Fixes the protocol handed to the base generator to FIXProtocol.FIX43. No other configuration
     * is taken.
     */
    public BrokerFIX43MessageGenerator()
        {super(FIXProtocol.FIX43);}

    @Override
    public MessageObject generateCancelRejectUnknown(MessageObject pCxlOrigMsg) throws Exception
    {
        // Answers a cancel or replace request for an order the broker does not know, so this
        // builder uses only the incoming request and no OrderStateDetails.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.OrderCancelReject);

        // add Account if it exists
        String val = pCxlOrigMsg.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        // The header is derived from the request being rejected. Account is written before this
        // call, the other body fields after it.
        populateNextMsgHeader(msg, pCxlOrigMsg);

        // With no matching order there is no real OrderID to echo, so the literal "NONE" is sent
        // instead.
        msg.getMessageData().setValue(FixConstants.OrderID, "NONE");
        // ClOrdID and OrigClOrdID are copied with getValue and no presence check. Whatever the
        // request holds for these two fields, including nothing, is written straight through.
        msg.getMessageData().setValue(FixConstants.ClOrdID, pCxlOrigMsg.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.OrigClOrdID, pCxlOrigMsg.getMessageData().getValue(FixConstants.OrigClOrdID));
        msg.getMessageData().setValue(FixConstants.OrdStatus, "8"); // rejected
        // Under FIX, CxlRejResponseTo 1 means the reject answers an Order Cancel Request. Here it
        // is always 1, even when pCxlOrigMsg was a cancel/replace. generateOrderCancelReject
        // chooses between 1 and 2 instead.
        msg.getMessageData().setValue(FixConstants.CxlRejResponseTo, "1");

        // Under FIX, CxlRejReason 1 is "Unknown order", which matches the OrderID of "NONE" above.
        msg.getMessageData().setValue(FixConstants.CxlRejReason, "1");
        return msg;
    }

    @Override
    public MessageObject generateAcknowledgementExecReport(OrderStateDetails pDetails)
    {
        // Builds the "New" acknowledgement for an order. The last message stored in pDetails
        // supplies every order field.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        MessageObject prev = pDetails.getLastMessage();
        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        // ExecID is the decimal text of the detail's execution counter, so a count of 3 gives "3".
        // This builder reads the counter but never advances it.
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(pDetails.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));

        // Optional fields such as OrigClOrdID, Price, OrdType and HandlInst are copied only when
        // non-null and non-empty, which keeps blank tags out of the report. Required fields such
        // as Symbol, Side and OrderQty are copied without that check.
        String val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
        }
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        val = prev.getMessageData().getString(FixConstants.Price);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Price, val);
        }
        msg.getMessageData().setValue(FixConstants.OrderQty, prev.getMessageData().getValue(FixConstants.OrderQty));

        val = prev.getMessageData().getString(FixConstants.OrdType);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrdType, val);
        }

        val = prev.getMessageData().getString(FixConstants.HandlInst);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.HandlInst, val);
        }

        // Nothing has filled yet, so LeavesQty repeats OrderQty exactly as sent (for example
        // "100") and CumQty, LastShares and the prices are zero.
        msg.getMessageData().setValue(FixConstants.LeavesQty, prev.getMessageData().getValue(FixConstants.OrderQty));
        msg.getMessageData().setValue(FixConstants.CumQty, "0");
        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");
        msg.getMessageData().setValue(FixConstants.ExecType, "0"); // New
        msg.getMessageData().setValue(FixConstants.OrdStatus, "0"); // New

        // add Account if it exists
        val = prev.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        // Runs after all the explicit fields are set, with the same source message that fed them.
        populateExecRptFields(msg, prev);

        return msg;
    }

    @Override
    public MessageObject generateRejectExecReport(OrderStateDetails pDetails, MessageObject pOrderMsg, String pOrderRejReason)
    {
        // Builds a rejection report from the rejected order message itself rather than from
        // pDetails.getLastMessage. pDetails is read only for the OrderID and the execution
        // counter.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        populateNextMsgHeader(msg, pOrderMsg);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(pDetails.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, pOrderMsg.getMessageData().getValue(FixConstants.ClOrdID));

        String val = pOrderMsg.getMessageData().getString(FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
        }

        msg.getMessageData().setValue(FixConstants.Symbol, pOrderMsg.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, pOrderMsg.getMessageData().getValue(FixConstants.Side));

        val = pOrderMsg.getMessageData().getString(FixConstants.Price);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Price, val);
        }
        msg.getMessageData().setValue(FixConstants.OrderQty, pOrderMsg.getMessageData().getValue(FixConstants.OrderQty));

        val = pOrderMsg.getMessageData().getString(FixConstants.OrdType);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrdType, val);
        }

        val = pOrderMsg.getMessageData().getString(FixConstants.HandlInst);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.HandlInst, val);
        }

        // A rejected order never traded, so LeavesQty mirrors OrderQty and every executed quantity
        // and price is zero, as in the acknowledgement.
        msg.getMessageData().setValue(FixConstants.LeavesQty, pOrderMsg.getMessageData().getValue(FixConstants.OrderQty));
        msg.getMessageData().setValue(FixConstants.CumQty, "0");
        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");
        msg.getMessageData().setValue(FixConstants.ExecType, "8"); // Rejected
        msg.getMessageData().setValue(FixConstants.OrdStatus, "8"); // Rejected
        // The reject reason is written exactly as the caller passes it. No check is made here that
        // it is present or valid.
        msg.getMessageData().setValue(FixConstants.OrdRejReason, pOrderRejReason);

        // add Account if it exists
        val = pOrderMsg.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        populateExecRptFields(msg, pOrderMsg);

        return msg;
    }

    @Override
    public MessageObject generateFillExecReport(OrderStateDetails pDetails,
            String runningExecID, int fillQty,
            int newCumQty, int newLeavesQty, double lastPrice,
            double newAvgPrice, String newOrdStatus, String execType,
            String execTransType, String execRefID)
        {

        // Builds a fill report. Unlike the other builders, the caller computes every quantity and
        // price and passes them in, so this method does no arithmetic.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        MessageObject prev = pDetails.getLastMessage();
        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        // The ExecID is supplied by the caller in runningExecID, not taken from
        // pDetails.getExecCount as in the other reports.
        msg.getMessageData().setValue(FixConstants.ExecID, runningExecID);

        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));

        String val = prev.getMessageData().getString(FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
        }

        String symbol = prev.getMessageData().getString(FixConstants.Symbol);
        msg.getMessageData().setValue(FixConstants.Symbol, symbol);

        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        val = prev.getMessageData().getString(FixConstants.Price);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Price, val);
        }

        msg.getMessageData().setValue(FixConstants.OrderQty, prev.getMessageData().getValue(FixConstants.OrderQty));

        val = prev.getMessageData().getString(FixConstants.OrdType);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrdType, val);
        }

        val = prev.getMessageData().getString(FixConstants.HandlInst);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.HandlInst, val);
        }

        msg.getMessageData().setValue(FixConstants.LeavesQty, newLeavesQty);
        msg.getMessageData().setValue(FixConstants.CumQty, newCumQty);
        msg.getMessageData().setValue(FixConstants.LastPx, lastPrice);
        msg.getMessageData().setValue(FixConstants.LastShares, fillQty);
        msg.getMessageData().setValue(FixConstants.AvgPx, newAvgPrice);
        msg.getMessageData().setValue(FixConstants.OrdStatus, newOrdStatus);
        // ExecType "F" is the FIX 4.3 value for Trade. newOrdStatus, supplied by the caller, tells
        // partial fills from full fills.
        msg.getMessageData().setValue(FixConstants.ExecType, "F");

        // Only a null execRefID is skipped. An empty string is still written as an ExecRefID tag.
        if (execRefID != null)
            msg.getMessageData().setValue(FixConstants.ExecRefID, execRefID);

        // preserve the account from who ever sent this accross the broker
        val = prev.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        populateExecRptFields(msg, prev);

        // add additional fields in the case this is a pegged order
        String pegDiff = prev.getMessageData().getString(FixConstants.PegDifference);
        if (pegDiff != null)
        {
            msg.getMessageData().setValue(FixConstants.PegDifference, pegDiff);
        }

        return msg;
    }

    @Override
    public MessageObject generateCancelAcknowledgementExecReport(OrderStateDetails pDetails, MessageObject cxlMsg)
    {
        // Builds the pending-cancel report. The new and original client IDs come from the cancel
        // request, and the order fields and fill state come from the last message and pDetails.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        MessageObject prev = pDetails.getLastMessage();
        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(pDetails.getExecCount()));

        // Both IDs are copied from cxlMsg unconditionally, so the report echoes the request's
        // ClOrdID as the new ID and its OrigClOrdID as the order being cancelled.
        msg.getMessageData().setValue(FixConstants.OrigClOrdID, cxlMsg.getMessageData().getValue(FixConstants.OrigClOrdID));

        msg.getMessageData().setValue(FixConstants.ClOrdID, cxlMsg.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        String val = prev.getMessageData().getString(FixConstants.Price);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Price, val);
        }

        msg.getMessageData().setValue(FixConstants.OrderQty, prev.getMessageData().getValue(FixConstants.OrderQty));

        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");

        // Unlike the acknowledgement and replace builders, this one copies neither OrdType nor
        // HandlInst.
        msg.getMessageData().setValue(FixConstants.ExecType, "6"); // Pending Cancel
        msg.getMessageData().setValue(FixConstants.OrdStatus, "6");

        double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);

        // LeavesQty is OrderQty minus the quantity already filled, written as double text.
        // OrderQty 100 with CumQty 30 gives "70.0". getDouble is used here, so OrderQty must parse
        // as a number.
        msg.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(qty - pDetails.getCumQty()));
        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf(pDetails.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(pDetails.getAvgPx()));

        // add Account if it exists
        val = prev.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        populateExecRptFields(msg, prev);

        return msg;
    }

    @Override
    public MessageObject generateReplaceAcknowledgementExecReport(OrderStateDetails pDetails, MessageObject cxlMsg)
    {
        // Builds the pending-replace report. It follows the pending-cancel builder but also
        // carries OrdType and HandlInst, and writes OrigClOrdID only when the replace request has
        // a non-empty one.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        MessageObject prev = pDetails.getLastMessage();
        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(pDetails.getExecCount()));

        msg.getMessageData().setValue(FixConstants.ClOrdID, cxlMsg.getMessageData().getValue(FixConstants.ClOrdID));

        String val = cxlMsg.getMessageData().getString(FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
        }

        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        val = prev.getMessageData().getString(FixConstants.Price);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Price, val);
        }
        msg.getMessageData().setValue(FixConstants.OrderQty, prev.getMessageData().getValue(FixConstants.OrderQty));

        val = prev.getMessageData().getString(FixConstants.OrdType);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrdType, val);
        }

        val = prev.getMessageData().getString(FixConstants.HandlInst);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.HandlInst, val);
        }

        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");

        // ExecType and OrdStatus "E" are the FIX 4.3 value for Pending Replace.
        msg.getMessageData().setValue(FixConstants.ExecType, "E");
        msg.getMessageData().setValue(FixConstants.OrdStatus, "E");

        double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);

        // Same remaining-quantity rule as the pending-cancel report: OrderQty 200 with CumQty 50
        // gives "150.0". The quantity comes from the last message, not from any new quantity in
        // cxlMsg.
        msg.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(qty - pDetails.getCumQty()));
        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf(pDetails.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(pDetails.getAvgPx()));

        // add Account if it exists
        val = prev.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        populateExecRptFields(msg, prev);

        return msg;
    }

    @Override
    public MessageObject generateCancelFinishExecReport(OrderStateDetails pDetails, MessageObject pCxlMsg)
    {
        // Builds the final "4" (Canceled) report. ClOrdID is read from the last stored message,
        // and only OrigClOrdID is taken from the cancel message.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        MessageObject prev = pDetails.getLastMessage();
        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(pDetails.getExecCount()));

        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));

        String val = pCxlMsg.getMessageData().getString(FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrigClOrdID, val);
        }

        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        val = prev.getMessageData().getString(FixConstants.Price);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Price, val);
        }

        // OrderQty is copied only when non-empty here. The getDouble call below still reads it
        // regardless.
        val = prev.getMessageData().getString(FixConstants.OrderQty);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrderQty, val);
        }

        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");

        msg.getMessageData().setValue(FixConstants.ExecType, "4");
        msg.getMessageData().setValue(FixConstants.OrdStatus, "4");

        // qty becomes the unfilled remainder. The branch below decides what LeavesQty reports once
        // the order is cancelled.
        double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
        qty -= pDetails.getCumQty();

        // A positive remainder is logged and reported as "0.0", because a cancelled order has
        // nothing left working. OrderQty 100 with CumQty 40 gives qty 60, which is logged and
        // replaced by "0.0".
        if (qty > 0)
        {
            Debug.logDebugInfo("LeavesQty is greater than 0:  " + qty + ".  Setting value to '0'", name);
            msg.getMessageData().setValue(FixConstants.LeavesQty, "0.0");
        }
        else
        {
            Debug.logDebugInfo("LeavesQty is negative:  " + qty, name);
            // A zero or negative remainder is written unchanged as a double, so OrderQty 100 with
            // CumQty 100 writes 0.0, and CumQty 120 writes -20.0. The log text says "negative" for
            // the zero case too.
            msg.getMessageData().setValue(FixConstants.LeavesQty, qty);
        }

        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf(pDetails.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(pDetails.getAvgPx()));

        // preserve the Account tag from who ever sent this accross the broker
        val = prev.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        populateExecRptFields(msg, prev);

        return msg;
    }

    @Override
    public MessageObject generateReplaceFinishExecReport(OrderStateDetails pDetails, MessageObject pCxlMsg)
    {
        // Builds the "Replaced" report. All order fields come from the last stored message, and
        // pCxlMsg is not read at all.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        MessageObject prev = pDetails.getLastMessage();
        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, pDetails.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(pDetails.getExecCount()));

        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));

        // copy the tags from the last message so they remain constant across all messages
        copyFIXFieldStr(msg, prev, FixConstants.OrigClOrdID);

        // copyFIXFieldStr applies the same non-empty rule as the inline checks, so Side, Price and
        // OrdType are left out when they are blank in the last message.
        copyFIXFieldStr(msg, prev, FixConstants.Side);
        copyFIXFieldStr(msg, prev, FixConstants.Price);
        copyFIXFieldStr(msg, prev, FixConstants.OrdType);

        String val = prev.getMessageData().getString(FixConstants.HandlInst);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.HandlInst, val);
        }

        val = prev.getMessageData().getString(FixConstants.OrderQty);
        // OrderQty must be present and numeric: Double.parseDouble throws NullPointerException on
        // null and NumberFormatException on text such as "" or "abc". No message is returned in
        // either case.
        double qty = Double.parseDouble(val);
        msg.getMessageData().setValue(FixConstants.OrderQty, val);

        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");

        msg.getMessageData().setValue(FixConstants.ExecType, "5"); // "5" = Replaced
        // ExecType "5" marks the replace as done, while OrdStatus "0" (New) gives the order's
        // state after the replace.
        msg.getMessageData().setValue(FixConstants.OrdStatus, "0");

        // OrderQty "200" with CumQty 50 writes "150.0". The original text of OrderQty is echoed
        // above, so that field keeps its sender's formatting.
        msg.getMessageData().setValue(FixConstants.LeavesQty, String.valueOf(qty - pDetails.getCumQty()));

        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf(pDetails.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(pDetails.getAvgPx()));

        // preserve the Account tag from who ever sent this accross the broker
        val = prev.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        populateExecRptFields(msg, prev);

        return msg;
    }

    /**
     * Copies one field only when the source holds a non-null, non-empty string, so the destination
     * never receives a blank tag. When the value is missing the destination is left untouched.
     */
    private static void copyFIXFieldStr(MessageObject dest, MessageObject src, Attribute field)
    {
        String val = src.getMessageData().getString(field);
        if (val != null && val.length() > 0)
        {
            dest.getMessageData().setValue(field, val);
        }
    }


    @Override
    public MessageObject generateOrderCancelReject(MessageObject pCxlMsg, String pOrderID, String ordStatus, String cxlRejReason)
    {
        // Builds a cancel reject for a known order. The caller supplies OrderID, OrdStatus and the
        // reason, and the request supplies the client IDs.
        FixMessageObject ret = new FixMessageObject();
        ret.setMessageType(FixConstants.OrderCancelReject);

        populateNextMsgHeader(ret, pCxlMsg);

        ret.getMessageData().setValue(FixConstants.OrderID, pOrderID);

        // getString is used for both IDs and its result is written unchecked, so a request without
        // OrigClOrdID passes whatever getString returned straight through.
        ret.getMessageData().setValue(FixConstants.ClOrdID, pCxlMsg.getMessageData().getString(FixConstants.ClOrdID));
        ret.getMessageData().setValue(FixConstants.OrigClOrdID, pCxlMsg.getMessageData().getString(FixConstants.OrigClOrdID));
        ret.getMessageData().setValue(FixConstants.OrdStatus, ordStatus);
        ret.getMessageData().setValue(FixConstants.CxlRejReason, cxlRejReason);

        // add Account if it exists
        String val = pCxlMsg.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            ret.getMessageData().setValue(FixConstants.Account, val);
        }

        // Under FIX, CxlRejResponseTo is 1 for an Order Cancel Request and 2 for a Cancel/Replace
        // Request. For any other message type the field is left out. getMessageType must not
        // return null, because equals is called on its result.
        if (pCxlMsg.getMessageType().equals(FixConstants.OrderCancelRequest))
        {
            ret.getMessageData().setValue(FixConstants.CxlRejResponseTo, "1");
        }
        else if (pCxlMsg.getMessageType().equals(FixConstants.OrderCancelReplace))
        {
            ret.getMessageData().setValue(FixConstants.CxlRejResponseTo, "2");
        }
        return ret;
    }

    @Override
    public MessageObject generateUnsolicitedCancelExecReport(OrderStateDetails pDetails, MessageObject pPrevPFill)
    {

        // Reuses the cancelled report, passing pPrevPFill where the cancel message is expected.
        // OrigClOrdID therefore comes from pPrevPFill, and the remaining fields come from
        // pDetails.
        MessageObject ret = generateCancelFinishExecReport(pDetails, pPrevPFill);
        // LeavesQty is forced to 0 whatever the cancelled builder computed. That includes the zero
        // or negative remainder it would otherwise pass through.
        ret.getMessageData().setValue(FixConstants.LeavesQty, 0);
        // ExecRestatementReason is set to the integer 2, which marks this cancellation as a
        // restatement the client did not request.
        ret.getMessageData().setValue(FixConstants.ExecRestatementReason, 2);
        String val;
        // Account from pPrevPFill is written after the one copied from the last stored message, so
        // when both are present this later value is the one applied last.
        val = pPrevPFill.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            ret.getMessageData().setValue(FixConstants.Account, val);
        }

        return ret;
    }

    @Override
    public MessageObject generateDummyCancelRequest(OrderStateDetails pDetails, MessageObject pExecReport)
    {
        // Builds an OrderCancelRequest from an execution report, so that an unsolicited cancel can
        // be driven through the normal pending-cancel and cancelled flow. The message does not go
        // through populateNextMsgHeader.
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.OrderCancelRequest);

        // populate the fields that are useful in generating a Cancel order back
        // that would be needed to sent to the exchange in the case of an UNSOLICITED CANCEL
        // ClOrdID
        // Symbol
        // Side
        // OrderQty
        msg.getMessageData().setValue(FixConstants.ClOrdID, pExecReport.getMessageData().getValue(FixConstants.ClOrdID));
        // OrigClOrdID
        String origClOrdID = null;

        // If OrigClOrdID is present but empty, no OrigClOrdID is written. A new ID is created only
        // when the key is absent altogether.
        if (pExecReport.getMessageData().containsKey(FixConstants.OrigClOrdID))
        {
            origClOrdID = pExecReport.getMessageData().getString(FixConstants.OrigClOrdID);
            if (origClOrdID != null && origClOrdID.length() > 0)
            {
                msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
            }
        }
        else
        {
            // The generated ID combines a fixed prefix with the execution counter, so a count of 7
            // gives "UNSOLICITED-CXL.7". Reusing a count would repeat the ID.
            origClOrdID = "UNSOLICITED-CXL." + pDetails.getExecCount();

            Debug.logDebugInfo("Missing OrigClOrdID.  Generating unique ID:   " + origClOrdID, name);

            msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
        }

        // Side
        msg.getMessageData().setValue(FixConstants.Side, pExecReport.getMessageData().getValue(FixConstants.Side));
        // Symbol
        msg.getMessageData().setValue(FixConstants.Symbol, pExecReport.getMessageData().getValue(FixConstants.Symbol));
        // included for completeness
        // SecurityID
        String securityID = pExecReport.getMessageData().getString(FixConstants.SecurityID);

        if (securityID != null && securityID.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.SecurityID, securityID);
            // IDSource is copied only together with a non-empty SecurityID, using getValue without
            // checking that it is present.
            msg.getMessageData().setValue(FixConstants.IDSource, pExecReport.getMessageData().getValue(FixConstants.IDSource));
        }
        // OrderQty
        String cumQty = pExecReport.getMessageData().getString(FixConstants.CumQty);
        if (cumQty != null && cumQty.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.OrderQty, cumQty);
        }

        // included for completeness
        // OrderID
        String orderID = pExecReport.getMessageData().getString(FixConstants.OrderID);
        // Only null is skipped here, so an empty OrderID string is still copied.
        if (orderID != null)
        {
            msg.getMessageData().setValue(FixConstants.OrderID, orderID);
        }

        // TransactionTime
        String transactTime = pExecReport.getMessageData().getString(FixConstants.TransactTime);
        if (transactTime != null && transactTime.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.TransactTime, transactTime);
        }

        // preserve the Account tag from who ever sent this accross the broker
        String val = pExecReport.getMessageData().getString(FixConstants.Account);
        if (val != null && val.length() > 0)
        {
            msg.getMessageData().setValue(FixConstants.Account, val);
        }

        // Free-text marker identifying the request as synthetic, so it can be told apart from a
        // client-sent cancel.
        msg.getMessageData().setValue(FixConstants.Text, "FAKE Order CancelRequest to force Pending and Cancelled messages");
        return msg;
    }
}
