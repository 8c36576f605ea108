package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

public class BrokerFIX40MessageGenerator extends BrokerMessageGenerator {

    /**
     * Simple class name, without the package, computed once when the class loads.
     */
    private static final String name;

    static
    {
        String s = BrokerFIX40MessageGenerator.class.getName();
        // Keeps only the text after the last dot, so
        // "com.dalnelin.simulator.module.broker.BrokerFIX40MessageGenerator" becomes
        // "BrokerFIX40MessageGenerator"; a name with no dot gives lastIndexOf of -1 and the whole
        // string is kept.
        name = s.substring(s.lastIndexOf(".")+1, s.length());
    }

    public BrokerFIX40MessageGenerator() {
        // Fixes the protocol handed to the base generator to FIX 4.0.
        super(FIXProtocol.FIX40);
    }

    /**
     * Answers a cancel request that matches no known order, so nothing is read from an
     * OrderStateDetails and the reply is built from the cancel request alone.
     */
    public MessageObject generateCancelRejectUnknown(MessageObject cancel)
    throws Exception
    {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.OrderCancelReject);

        // Header is derived from the incoming cancel request, so it must be populated before the
        // body tags below.
        populateNextMsgHeader(msg, cancel);

        String val = cancel.getMessageData().getString(FixConstants.Account);
        // Account and ExecBroker are copied only when present and non-empty, so a missing tag on
        // the request is not echoed back as an empty field.
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = cancel.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        // No order exists to reference, so a literal placeholder takes the place of a real order
        // ID.
        msg.getMessageData().setValue(FixConstants.OrderID, "NONE");
        msg.getMessageData().setValue(FixConstants.ClOrdID, cancel.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.OrdStatus, "8");    //rejected
        msg.getMessageData().setValue(FixConstants.CxlRejResponseTo, "1");    //response to a cancel request
        msg.getMessageData().setValue(FixConstants.CxlRejReason, "1");    //unknown order

        return msg;
    }

    /**
     * Acknowledges a new order with zero executed quantity, echoing the order fields of the last
     * message held for the order.
     */
    public MessageObject generateAcknowledgementExecReport(OrderStateDetails details) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);
        MessageObject prev = details.getLastMessage();

        populateNextMsgHeader(msg, prev);
        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        // ExecID is the details' execution count rendered as text, so two reports built before
        // that count changes carry the same ID.
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(details.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));


        String val = prev.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);
        // Quantity is read as a double and truncated toward zero, so "100.0" becomes 100 and is
        // written as "100", and "100.7" is written as "100".
        int qty = (int)prev.getMessageData().getDouble(FixConstants.OrderQty);
        msg.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(qty));
        val = prev.getMessageData().getString(FixConstants.OrdType);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.OrdType, val);

        // Nothing has traded yet, so the last fill, cumulative quantity and average price are all
        // reported as zero.
        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.ExecTransType, "0");  //New
        msg.getMessageData().setValue(FixConstants.OrdStatus, "0");  //New

        msg.getMessageData().setValue(FixConstants.CumQty, "0");
        msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");

        val = prev.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = prev.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        // Runs last, after the common tags are set, with the same source message used for the
        // header.
        populateExecRptFields(msg, prev);

        return msg;
    }

    /**
     * Builds a fill report from figures the caller has already computed; the quantities, prices
     * and status are written as given, with no check that they agree with each other or with the
     * details object.
     */
    public MessageObject generateFillExecReport(OrderStateDetails details, String execID, int fillQty, int newCumQty, int newLeavesQty, double lastPrice, double newAvgPrice, String newOrdStatus, String execType, String execTransType, String execRefID) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);
        MessageObject prev = details.getLastMessage();

        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, execID);
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));
        String symbol = prev.getMessageData().getString(FixConstants.Symbol);
        msg.getMessageData().setValue(FixConstants.Symbol, symbol);
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side));

        String val = prev.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);

        // Order quantity is truncated to an integer the same way as in the acknowledgement, for
        // example 500.0 gives "500".
        int orderQty = (int)prev.getMessageData().getDouble(FixConstants.OrderQty);
        msg.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(orderQty));

        val = prev.getMessageData().getString(FixConstants.OrdType);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.OrdType, val);

        msg.getMessageData().setValue(FixConstants.ExecTransType, execTransType);
        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf(newCumQty));
        msg.getMessageData().setValue(FixConstants.LastPx, lastPrice);
        msg.getMessageData().setValue(FixConstants.LastShares, String.valueOf(fillQty));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(newAvgPrice));
        msg.getMessageData().setValue(FixConstants.OrdStatus, newOrdStatus);
        // ExecRefID is written only when the caller supplies one; a null leaves the tag out, but
        // an empty string is still written.
        if ( execRefID != null )
            msg.getMessageData().setValue(FixConstants.ExecRefID, execRefID);

        val = prev.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = prev.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        populateExecRptFields(msg, prev);

        symbol = null;
        val = null;

        return msg;
    }

    /**
     * Acknowledges a cancel request while the order is still live, reporting the current
     * cumulative quantity and average price from the details object.
     */
    public MessageObject generateCancelAcknowledgementExecReport(OrderStateDetails details, MessageObject cxlMsg) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);
        MessageObject prev = details.getLastMessage();

        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(details.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        String val = prev.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);


        // Quantity comes from the cancel request rather than the last order message, truncated to
        // an integer.
        int qty = (int)cxlMsg.getMessageData().getDouble(FixConstants.OrderQty);
        msg.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(qty));
        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.ExecTransType, "0");  //New
        msg.getMessageData().setValue(FixConstants.OrdStatus, "6");  //#Cancel Pending

        // Cumulative quantity is truncated to an integer, so 150.0 becomes "150", while the
        // average price keeps its double text form, for example 25.5 gives "25.5".
        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf((int)details.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(details.getAvgPx()));

        val = prev.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = prev.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        //workflow specific tags here...
        populateExecRptFields(msg, prev);

        return msg;
    }

    /**
     * Acknowledges a replace request, reporting the quantity requested in that replace message
     * together with the current fill figures.
     */
    public MessageObject generateReplaceAcknowledgementExecReport(OrderStateDetails details, MessageObject cxlMsg) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);
        MessageObject prev = details.getLastMessage();

        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(details.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        String val = prev.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);

        // The replace request supplies the new quantity, truncated to an integer, for example
        // 300.0 becomes "300".
        int qty = (int)cxlMsg.getMessageData().getDouble(FixConstants.OrderQty);
        msg.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(qty));

        val = prev.getMessageData().getString(FixConstants.OrdType);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.OrdType, val);

        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.ExecTransType, "0");  //New
        // Uses the same status value as the cancel acknowledgement.
        msg.getMessageData().setValue(FixConstants.OrdStatus, "6");    //##Pending Replace

        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf((int)details.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(details.getAvgPx()));

        val = prev.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = prev.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        //workflow specific tags here...
        populateExecRptFields(msg, prev);

        return msg;
    }

    /**
     * Reports the order as cancelled, with the executed quantity and average price taken from the
     * details object.
     */
    public MessageObject generateCancelFinishExecReport(OrderStateDetails details, MessageObject cancel) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);
        MessageObject prev = details.getLastMessage();

        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(details.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getValue(FixConstants.Side));

        String val = prev.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);

        // OrderQty is parsed only when present and non-empty, so a missing tag leaves it out of
        // the report; a non-numeric value makes parseDouble throw NumberFormatException. For
        // example "250.0" is written as "250".
        val = prev.getMessageData().getString(FixConstants.OrderQty);
        if ( val != null && val.length() > 0) {
            int qty = (int)Double.parseDouble(val);
            msg.getMessageData().setValue(FixConstants.OrderQty, String.valueOf(qty));
        }
        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.ExecTransType, "0");  //New
        msg.getMessageData().setValue(FixConstants.OrdStatus, "4");  //Cancel

        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf((int)details.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(details.getAvgPx()));

        val = prev.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = prev.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        //workflow specific tags here...
        populateExecRptFields(msg, prev);

        return msg;
    }

    /**
     * Confirms a replace, echoing the fields of the last message held for the order and reporting
     * the current fill figures.
     */
    public MessageObject generateReplaceFinishExecReport(OrderStateDetails details, MessageObject replace) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);
        MessageObject prev = details.getLastMessage();

        populateNextMsgHeader(msg, prev);

        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(details.getExecCount()));
        msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getValue(FixConstants.ClOrdID));

        // Unlike the other builders, Side is copied here only when present and non-empty.
        String val = prev.getMessageData().getString(FixConstants.Side);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Side, val);

        val = prev.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);

        val = prev.getMessageData().getString(FixConstants.OrdType);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.OrdType, val);

        // The quantity string is copied exactly as received rather than as a truncated integer, so
        // "100.0" stays "100.0"; parseDouble still runs first, so a non-numeric value throws
        // NumberFormatException before anything is written.
        val = prev.getMessageData().getString(FixConstants.OrderQty);
        int qty = 0;
        if ( val != null && val.length() > 0 ) {
            qty = (int)Double.parseDouble(val);
            msg.getMessageData().setValue(FixConstants.OrderQty, val);
        }

        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.ExecTransType, "0");  //New
        msg.getMessageData().setValue(FixConstants.OrdStatus, "5");  //Replaced

        msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf((int)details.getCumQty()));
        msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(details.getAvgPx()));

        val = prev.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = prev.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        //workflow specific tags here...
        populateExecRptFields(msg, prev);

        return msg;
    }

    /**
     * Rejects an order, taking the header and all echoed fields from the order message passed in
     * rather than from the last message of the details object.
     */
    public MessageObject generateRejectExecReport(OrderStateDetails details, MessageObject order, String orderRejReason) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.ExecutionReport);

        populateNextMsgHeader(msg, order);

        msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID());
        msg.getMessageData().setValue(FixConstants.ExecID, String.valueOf(details.getExecCount()));
        msg.getMessageData().setValue(FixConstants.ClOrdID, order.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue(FixConstants.Symbol, order.getMessageData().getValue(FixConstants.Symbol));
        msg.getMessageData().setValue(FixConstants.Side, order.getMessageData().getValue(FixConstants.Side));

        String val = order.getMessageData().getString(FixConstants.Price);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Price, val);

        // Order quantity is copied unchanged, with no conversion to an integer.
        msg.getMessageData().setValue(FixConstants.OrderQty, order.getMessageData().getValue(FixConstants.OrderQty));

        val = order.getMessageData().getString(FixConstants.OrdType);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.OrdType, val);

        msg.getMessageData().setValue(FixConstants.ExecTransType, "0");
        // A rejected order has executed nothing, so the fill fields are all zero.
        msg.getMessageData().setValue(FixConstants.CumQty, "0");
        msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue(FixConstants.LastShares, "0");
        msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");

        msg.getMessageData().setValue(FixConstants.OrdStatus, "8");    //status says rejection
        // The reject reason is written exactly as the caller passes it.
        msg.getMessageData().setValue(FixConstants.OrdRejReason, orderRejReason);

        val = order.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = order.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        //workflow specific tags here...
        populateExecRptFields(msg, order);

        return msg;
    }

    /**
     * Rejects a cancel request for a known order, using the order ID supplied by the caller.
     */
    public MessageObject generateOrderCancelReject(MessageObject cancel, String orderID, String ordStatus, String cxlRejReason) {
        FixMessageObject msg = new FixMessageObject();
        msg.setMessageType(FixConstants.OrderCancelReject);

        populateNextMsgHeader(msg, cancel);

        msg.getMessageData().setValue(FixConstants.OrderID, orderID);
        msg.getMessageData().setValue(FixConstants.ClOrdID, cancel.getMessageData().getValue(FixConstants.ClOrdID));

        // Only the first character is checked: any reason not starting with '0' or '1' is replaced
        // by "1", so "3" becomes "1", "0" stays "0", and "10" is kept whole. An empty string makes
        // charAt throw StringIndexOutOfBoundsException.
        char reason = cxlRejReason.charAt(0);
        if ( reason != '0' && reason != '1')
            cxlRejReason = "1";

        String val = cancel.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.Account, val);
        val = cancel.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            msg.getMessageData().setValue(FixConstants.ExecBroker, val);

        // The reason, normalised above, is written after the Account and ExecBroker tags.
        msg.getMessageData().setValue(FixConstants.CxlRejReason, cxlRejReason);

        return msg;
    }

    /**
     * Generates an Unsolicited Cancel ExecReport in the following format
     * LastShares = 0
     * Text = ExecRestatementReason:  Verbal Change[2]
     * Based on the Finish Cancel that is generated for the Order
     */
    public MessageObject generateUnsolicitedCancelExecReport(OrderStateDetails details, MessageObject prevPFill) {
        // Starts from a full cancel-finish report, so the header, status and fill figures come
        // from the details object and its last message.
        MessageObject ret = generateCancelFinishExecReport(details, prevPFill);

        // Sets LastShares to zero again, this time as an integer value rather than the text form
        // written by the cancel-finish builder.
        ret.getMessageData().setValue(FixConstants.LastShares, 0);
        ret.getMessageData().setValue(FixConstants.Text, "ExecRestatementReason:  Verbal Change[2]");

        // Account and ExecBroker from the supplied message replace the ones copied from the last
        // order message; when it lacks them, the values already set by the cancel-finish builder
        // stay.
        String val = prevPFill.getMessageData().getString(FixConstants.Account);
        if ( val != null && val.length() > 0 )
            ret.getMessageData().setValue(FixConstants.Account, val);
        val = prevPFill.getMessageData().getString(FixConstants.ExecBroker);
        if ( val != null && val.length() > 0 )
            ret.getMessageData().setValue(FixConstants.ExecBroker, val);


        return ret;
    }

    public MessageObject generateDummyCancelRequest(OrderStateDetails details, MessageObject prevPFill) {
        return null;
    }

}
