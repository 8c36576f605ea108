package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

public class BrokerFIX41MessageGenerator extends BrokerMessageGenerator {
    
    /**
     * Simple class name, used as the source tag on debug log lines written by the cancel finish
     * builder.
     */
    private static final String name;
    static {
        String n = BrokerFIX41MessageGenerator.class.getName();
        // Keeps the text after the last dot, so
        // com.dalnelin.simulator.module.broker.BrokerFIX41MessageGenerator becomes
        // BrokerFIX41MessageGenerator; a name with no dot gives lastIndexOf -1, and the +1 keeps
        // the whole string.
        name = n.substring(n.lastIndexOf(".")+1, n.length());
    }
    
    public BrokerFIX41MessageGenerator () {
        // Hands the FIX 4.1 protocol constant to the superclass constructor.
        super (FIXProtocol.FIX41);
    } // BrokerFIX41MessageGenerator constructor
    
    /**
     * Answers a cancel request for which no order state is given. The reply is built from the
     * cancel message alone, and OrderID is fixed to NONE because no broker order id is available
     * here.
     */
    public MessageObject generateCancelRejectUnknown (MessageObject cancel) throws Exception {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.OrderCancelReject);
        
        populateNextMsgHeader (msg, cancel);        
        // Account and ExecBroker are echoed back only when the cancel carries a non-empty value.
        String val = cancel.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }        
        val = cancel.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        msg.getMessageData().setValue (FixConstants.OrderID, "NONE"); 
        // ClOrdID and OrigClOrdID are copied unconditionally so the client can match the reject to
        // its request and to the order it named.
        msg.getMessageData().setValue (FixConstants.ClOrdID, cancel.getMessageData().getValue(FixConstants.ClOrdID));
        msg.getMessageData().setValue (FixConstants.OrigClOrdID, cancel.getMessageData().getValue(FixConstants.OrigClOrdID));
        msg.getMessageData().setValue (FixConstants.OrdStatus, "8"); // Reject status
        msg.getMessageData().setValue (FixConstants.CxlRejResponseTo, "1"); // Response to a cancel request
        // In FIX 4.1, CxlRejReason 1 is defined as an unknown order, which fits a cancel that
        // matched no state.
        msg.getMessageData().setValue (FixConstants.CxlRejReason, "1"); // Catch-all Reject reason
        
        return msg;        
    }
    
    /**
     * Acknowledges a new order with ExecTransType, ExecType and OrdStatus all 0, which FIX 4.1
     * defines as New. Nothing is filled yet, and the full order quantity is still open.
     */
    public MessageObject generateAcknowledgementExecReport (OrderStateDetails details) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);

        // Every copied field below is read from this stored message, so it must be non-null when
        // this method is called.
        MessageObject prev = details.getLastMessage ();
        
        populateNextMsgHeader (msg, prev);
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        // ExecID is the decimal text of the execution count; a count of 3 gives "3".
        msg.getMessageData().setValue (FixConstants.ExecID, String.valueOf (details.getExecCount ()));
        msg.getMessageData().setValue (FixConstants.ClOrdID, prev.getMessageData().getValue (FixConstants.ClOrdID));
        String val = prev.getMessageData().getString (FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrigClOrdID, val);            
        }
        msg.getMessageData().setValue (FixConstants.Symbol, prev.getMessageData().getValue (FixConstants.Symbol));
        msg.getMessageData().setValue (FixConstants.Side, prev.getMessageData().getValue (FixConstants.Side));
        val = prev.getMessageData().getString (FixConstants.Price);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Price, val);
        }
        // The quantity is read as a double and truncated to int, so "100.0" becomes 100 and is
        // written as "100". The same number is reused as LeavesQty below.
        int qty = (int) prev.getMessageData().getDouble (FixConstants.OrderQty);
        msg.getMessageData().setValue (FixConstants.OrderQty, String.valueOf (qty));
        val = prev.getMessageData().getString (FixConstants.OrdType);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrdType, val);
        }
        // No shares have executed yet, so LastPx, LastShares, CumQty and AvgPx are all zero.
        msg.getMessageData().setValue (FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue (FixConstants.LastShares, "0");
        msg.getMessageData().setValue (FixConstants.ExecTransType, "0");
        msg.getMessageData().setValue (FixConstants.ExecType, "0");
        msg.getMessageData().setValue (FixConstants.OrdStatus, "0");
        msg.getMessageData().setValue (FixConstants.LeavesQty, String.valueOf (qty));
        msg.getMessageData().setValue (FixConstants.CumQty, "0");
        msg.getMessageData().setValue (FixConstants.AvgPx, "0.0");
        val = prev.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prev.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        // The superclass helper adds its execution report fields from the same source message.
        // Every execution report builder in this class calls it after setting the common fields.
        populateExecRptFields (msg, prev);

        return msg;
    } // generateAcknowledgementExecReport        
    
    
    /**
     * Builds a fill report from values the caller has already worked out; nothing is derived here.
     * The quantities must therefore agree before the call: OrderQty 1000 after fills of 300 and
     * 200 needs newCumQty 500 and newLeavesQty 500. The caller also chooses execTransType and may
     * pass execRefID to refer to an earlier execution.
     */
    public MessageObject generateFillExecReport (OrderStateDetails details, String execID, int fillQty, int newCumQty,
                                                 int newLeavesQty, double lastPrice, double newAvgPrice, String newOrdStatus,
                                                 String execType, String execTransType, String execRefID) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);

        MessageObject prev = details.getLastMessage ();
        
        populateNextMsgHeader (msg, prev);
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        // Unlike the other builders, ExecID comes from the caller instead of from the execution
        // count.
        msg.getMessageData().setValue (FixConstants.ExecID, execID);
        msg.getMessageData().setValue (FixConstants.ClOrdID, prev.getMessageData().getValue (FixConstants.ClOrdID));
        String val = prev.getMessageData().getString (FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrigClOrdID, val);            
        }
        String symbol = prev.getMessageData().getString (FixConstants.Symbol);
        msg.getMessageData().setValue (FixConstants.Symbol, symbol);
        msg.getMessageData().setValue (FixConstants.Side, prev.getMessageData().getValue (FixConstants.Side));
        val = prev.getMessageData().getString (FixConstants.Price);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Price, val);
        }
        int qty = (int) prev.getMessageData().getDouble (FixConstants.OrderQty);
        msg.getMessageData().setValue (FixConstants.OrderQty, String.valueOf (qty));
        val = prev.getMessageData().getString (FixConstants.OrdType);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrdType, val);
        }
        // ExecTransType, OrdStatus and ExecType are written exactly as passed, so the caller
        // decides the fill status; for example, FIX 4.1 uses 1 for partially filled and 2 for
        // filled.
        msg.getMessageData().setValue (FixConstants.ExecTransType, execTransType);
        msg.getMessageData().setValue (FixConstants.LeavesQty, String.valueOf (newLeavesQty));
        msg.getMessageData().setValue (FixConstants.CumQty, String.valueOf (newCumQty));
        // LastPx is set from the double argument through its own setValue overload, while AvgPx is
        // written as String.valueOf text; 10.5 gives "10.5".
        msg.getMessageData().setValue (FixConstants.LastPx, lastPrice);
        msg.getMessageData().setValue (FixConstants.LastShares, String.valueOf (fillQty));
                
        msg.getMessageData().setValue (FixConstants.AvgPx, String.valueOf (newAvgPrice));

        msg.getMessageData().setValue (FixConstants.OrdStatus, newOrdStatus);
        msg.getMessageData().setValue (FixConstants.ExecType, execType);
        // ExecRefID is optional and is added only when the caller gives one.
        if (execRefID != null)
            msg.getMessageData().setValue (FixConstants.ExecRefID, execRefID);        
        val = prev.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prev.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        populateExecRptFields (msg, prev);
        
        // Copy the PegDifference value if it exists in the previous message
        String pegDiff = prev.getMessageData().getString (FixConstants.PegDifference);
        // Unlike the other optional fields, PegDifference is copied whenever it is non-null, so an
        // empty value is carried over too.
        if (pegDiff != null)
            msg.getMessageData().setValue (FixConstants.PegDifference, pegDiff);        

        return msg;
    } // generateFillExecReport        

    /**
     * Reports Pending Cancel after a cancel request. ClOrdID and OrigClOrdID come from the request
     * cxlMsg, while symbol, side, price and quantity come from the order's last stored message.
     */
    public MessageObject generateCancelAcknowledgementExecReport (OrderStateDetails details, MessageObject cxlMsg) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);

        MessageObject prev = details.getLastMessage ();
        
        populateNextMsgHeader (msg, prev);
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        msg.getMessageData().setValue (FixConstants.ExecID, String.valueOf (details.getExecCount ()));
        // Both identifiers are copied unconditionally from the request so the client can tie this
        // report to it.
        msg.getMessageData().setValue (FixConstants.OrigClOrdID, cxlMsg.getMessageData().getValue (FixConstants.OrigClOrdID));
        msg.getMessageData().setValue (FixConstants.ClOrdID, cxlMsg.getMessageData().getValue (FixConstants.ClOrdID));
        msg.getMessageData().setValue (FixConstants.Symbol, prev.getMessageData().getValue (FixConstants.Symbol));
        msg.getMessageData().setValue (FixConstants.Side, prev.getMessageData().getValue (FixConstants.Side));
        String val = prev.getMessageData().getString (FixConstants.Price);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Price, val);
        }
        int qty = (int) prev.getMessageData().getDouble (FixConstants.OrderQty);
        msg.getMessageData().setValue (FixConstants.OrderQty, String.valueOf (qty));
        msg.getMessageData().setValue (FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue (FixConstants.LastShares, "0");
        msg.getMessageData().setValue (FixConstants.ExecTransType, "0");
        msg.getMessageData().setValue (FixConstants.ExecType, "6"); // Pending Cancel
        msg.getMessageData().setValue (FixConstants.OrdStatus, "6"); // Pending Cancel
        // The open quantity is order quantity minus the filled amount, both truncated to int.
        // OrderQty 1000 with getCumQty 300.0 gives LeavesQty 700 and CumQty 300.
        msg.getMessageData().setValue (FixConstants.LeavesQty, String.valueOf (qty - (int) details.getCumQty ()));
        msg.getMessageData().setValue (FixConstants.CumQty, String.valueOf ((int) details.getCumQty ()));
        // AvgPx reports the average fill price held in the order state, which is 0.0 style text
        // only if the state holds zero.
        msg.getMessageData().setValue (FixConstants.AvgPx, String.valueOf (details.getAvgPx ()));
        val = prev.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prev.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        populateExecRptFields (msg, prev);

        return msg;
    } // generateCancelAcknowledgementExecReport                        
    
    /**
     * Acknowledges a cancel/replace request. ClOrdID and any OrigClOrdID come from the request,
     * and the rest of the order comes from the last stored message. Quantities are worked out as
     * in the cancel acknowledgement: OrderQty 500 with CumQty 200 gives LeavesQty 300.
     */
    public MessageObject generateReplaceAcknowledgementExecReport (OrderStateDetails details, MessageObject cxlMsg) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);

        MessageObject prev = details.getLastMessage ();
        
        populateNextMsgHeader (msg, prev);
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        msg.getMessageData().setValue (FixConstants.ExecID, String.valueOf (details.getExecCount ()));
        msg.getMessageData().setValue (FixConstants.ClOrdID, cxlMsg.getMessageData().getValue (FixConstants.ClOrdID));
        // Unlike the cancel acknowledgement, OrigClOrdID is taken from the request only when it is
        // non-empty.
        String val = cxlMsg.getMessageData().getString (FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrigClOrdID, val);            
        }
        msg.getMessageData().setValue (FixConstants.Symbol, prev.getMessageData().getValue (FixConstants.Symbol));
        msg.getMessageData().setValue (FixConstants.Side, prev.getMessageData().getValue (FixConstants.Side));
        val = prev.getMessageData().getString (FixConstants.Price);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Price, val);
        }
        int qty = (int) prev.getMessageData().getDouble (FixConstants.OrderQty);
        msg.getMessageData().setValue (FixConstants.OrderQty, String.valueOf (qty));
        val = prev.getMessageData().getString (FixConstants.OrdType);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrdType, val);
        }
        
        msg.getMessageData().setValue (FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue (FixConstants.LastShares, "0");
        msg.getMessageData().setValue (FixConstants.ExecTransType, "0");
        msg.getMessageData().setValue (FixConstants.ExecType, "6"); // Pending Cancel
        msg.getMessageData().setValue (FixConstants.OrdStatus, "6"); // Pending Cancel
        msg.getMessageData().setValue (FixConstants.LeavesQty, String.valueOf (qty - (int) details.getCumQty ()));
        msg.getMessageData().setValue (FixConstants.CumQty, String.valueOf ((int) details.getCumQty ()));
        msg.getMessageData().setValue (FixConstants.AvgPx, String.valueOf (details.getAvgPx ()));
        val = prev.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prev.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        populateExecRptFields (msg, prev);

        return msg;
    } // generateReplaceAcknowledgementExecReport                        
    
    
    /**
     * Reports an order as finally Canceled. ClOrdID comes from the last stored message, any
     * OrigClOrdID from the cancel message, and CumQty and AvgPx from the order state.
     */
    public MessageObject generateCancelFinishExecReport (OrderStateDetails details, MessageObject cancel) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);

        MessageObject prev = details.getLastMessage ();
        
        populateNextMsgHeader (msg, prev);
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        msg.getMessageData().setValue (FixConstants.ExecID, String.valueOf (details.getExecCount ()));
        msg.getMessageData().setValue (FixConstants.ClOrdID, prev.getMessageData().getValue (FixConstants.ClOrdID));
        String val = cancel.getMessageData().getString (FixConstants.OrigClOrdID);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.OrigClOrdID, val);            
        }
        msg.getMessageData().setValue (FixConstants.Symbol, prev.getMessageData().getValue (FixConstants.Symbol));
        msg.getMessageData().setValue (FixConstants.Side, prev.getMessageData().getValue (FixConstants.Side));
        val = prev.getMessageData().getString (FixConstants.Price);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Price, val);
        }
        // OrderQty is written only when present; the text is parsed and truncated, so "250.0" is
        // written as "250".
        val = prev.getMessageData().getString (FixConstants.OrderQty);
        if (val != null && val.length() > 0) {
            int qty = (int) Double.parseDouble (val);
            msg.getMessageData().setValue (FixConstants.OrderQty, String.valueOf (qty));            
        }
        msg.getMessageData().setValue (FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue (FixConstants.LastShares, "0");
        msg.getMessageData().setValue (FixConstants.ExecTransType, "0");
        msg.getMessageData().setValue (FixConstants.ExecType, "4"); // Canceled
        msg.getMessageData().setValue (FixConstants.OrdStatus, "4"); // Canceled
        // The remainder is worked out again from the stored quantity to choose the LeavesQty
        // value.
        int qty = (int) prev.getMessageData().getDouble (FixConstants.OrderQty);
        qty = qty - (int) details.getCumQty ();
        // A positive remainder is logged and reported as LeavesQty 0; OrderQty 1000 with CumQty
        // 400 leaves 600, which is written as "0".
        if (qty > 0) {
            Debug.logDebugInfo ("LeavesQty is greater than 0:  " + qty + ".  Setting value to '0'", name);
            msg.getMessageData().setValue (FixConstants.LeavesQty, "0");                        
        }
        else {
            // A remainder of zero or less is logged and written as the number itself through the
            // int overload; OrderQty 1000 with CumQty 1000 writes 0.
            Debug.logDebugInfo ("LeavesQty is negative:  " + qty, name);
            msg.getMessageData().setValue (FixConstants.LeavesQty, qty);                                    
        } 
            
        msg.getMessageData().setValue (FixConstants.CumQty, String.valueOf ((int) details.getCumQty ()));
        msg.getMessageData().setValue (FixConstants.AvgPx, String.valueOf (details.getAvgPx ()));
        val = prev.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prev.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }
        populateExecRptFields (msg, prev);

        return msg;
    } // generateCancelFinishExecReport                        
    
    /**
     * Reports an order as Replaced. Every order field, including ClOrdID and OrigClOrdID, is read
     * from the last stored message, while the filled amount and average price come from the order
     * state.
     */
    public MessageObject generateReplaceFinishExecReport (OrderStateDetails details, MessageObject replace) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);

        MessageObject prev = details.getLastMessage ();
        
        populateNextMsgHeader (msg, prev);
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        msg.getMessageData().setValue (FixConstants.ExecID, String.valueOf (details.getExecCount ()));
        msg.getMessageData().setValue (FixConstants.Symbol, prev.getMessageData().getValue (FixConstants.Symbol));
        msg.getMessageData().setValue (FixConstants.ClOrdID, prev.getMessageData().getValue (FixConstants.ClOrdID));
        // Each of these fields is copied only when the stored message holds a non-empty value.
        copyFIXFieldStr (msg, prev, FixConstants.OrigClOrdID);
        copyFIXFieldStr (msg, prev, FixConstants.Side);
        copyFIXFieldStr (msg, prev, FixConstants.Price);
        copyFIXFieldStr (msg, prev, FixConstants.OrdType);
        // OrderQty is copied as its raw text, without truncation. qty holds the truncated number
        // used for LeavesQty and stays 0 when the field is absent.
        String val = prev.getMessageData().getString (FixConstants.OrderQty);
        int qty = 0;
        if (val != null && val.length() > 0) {
            qty = (int) Double.parseDouble (val);
            msg.getMessageData().setValue (FixConstants.OrderQty, val);            
        }
        
        msg.getMessageData().setValue (FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue (FixConstants.LastShares, "0");
        msg.getMessageData().setValue (FixConstants.ExecTransType, "0");
        msg.getMessageData().setValue (FixConstants.ExecType, "5"); // Replaced
        msg.getMessageData().setValue (FixConstants.OrdStatus, "5"); // Replaced        
        // LeavesQty is qty minus CumQty; an OrderQty of "800" with CumQty 300 gives 500.
        msg.getMessageData().setValue (FixConstants.LeavesQty, String.valueOf (qty - (int) details.getCumQty ()));
        msg.getMessageData().setValue (FixConstants.CumQty, String.valueOf ((int) details.getCumQty ()));
        msg.getMessageData().setValue (FixConstants.AvgPx, String.valueOf (details.getAvgPx ()));
        val = prev.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prev.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }
        populateExecRptFields (msg, prev);

        return msg;
    } // generateReplaceFinishExecReport
    
    /**
     * Rejects an order using only the given order message for the header and fields, not the
     * stored last message. The details object supplies just OrderID and the execution count.
     */
    public MessageObject generateRejectExecReport (OrderStateDetails details, MessageObject order, String orderRejReason) {
        FixMessageObject msg = new FixMessageObject ();
        msg.setMessageType (FixConstants.ExecutionReport);
        
        populateNextMsgHeader (msg, order);
        
        msg.getMessageData().setValue (FixConstants.OrderID, details.getOrderID ());
        msg.getMessageData().setValue (FixConstants.ExecID, String.valueOf (details.getExecCount ()));
        msg.getMessageData().setValue (FixConstants.ClOrdID, order.getMessageData().getValue (FixConstants.ClOrdID));
        copyFIXFieldStr (msg, order, FixConstants.OrigClOrdID);
        msg.getMessageData().setValue (FixConstants.Symbol, order.getMessageData().getValue (FixConstants.Symbol));
        msg.getMessageData().setValue (FixConstants.Side, order.getMessageData().getValue (FixConstants.Side));
        copyFIXFieldStr (msg, order, FixConstants.Price);
        // OrderQty and LeavesQty copy the same raw value, so the whole order is reported as open
        // with CumQty 0.
        msg.getMessageData().setValue (FixConstants.OrderQty, order.getMessageData().getValue (FixConstants.OrderQty));
        copyFIXFieldStr (msg, order, FixConstants.OrdType);                
        msg.getMessageData().setValue (FixConstants.ExecTransType, "0");
        msg.getMessageData().setValue (FixConstants.LeavesQty, order.getMessageData().getValue (FixConstants.OrderQty));        
        msg.getMessageData().setValue (FixConstants.CumQty, "0");
        msg.getMessageData().setValue (FixConstants.LastPx, "0.0");
        msg.getMessageData().setValue (FixConstants.LastShares, "0");
        msg.getMessageData().setValue (FixConstants.AvgPx, "0.0");
        // ExecType and OrdStatus 8 mean Rejected in FIX 4.1. OrdRejReason is the caller's code,
        // written unchanged.
        msg.getMessageData().setValue (FixConstants.ExecType, "8");
        msg.getMessageData().setValue (FixConstants.OrdStatus, "8");
        msg.getMessageData().setValue (FixConstants.OrdRejReason, orderRejReason);
        String val = order.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = order.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            msg.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }        
        populateExecRptFields (msg, order);
        
        return msg;
    } // generateRejectExecReport
    
    /**
     * Copies one field from src to dest only when it holds a non-empty string. A null or "" value
     * leaves dest without the field instead of setting it blank.
     */
    private static void copyFIXFieldStr (MessageObject dest, MessageObject src, Attribute field) {
        String val = src.getMessageData().getString (field);
        if (val != null && val.length() > 0) {
            dest.getMessageData().setValue (field, val);
        }
    } // copyFIXFieldStr
    
    /**
     * Builds an order cancel reject from the cancel request, with OrderID and OrdStatus chosen by
     * the caller. Unlike generateCancelRejectUnknown, it sets no CxlRejResponseTo.
     */
    public MessageObject generateOrderCancelReject (MessageObject cancel, String orderID, String ordStatus, 
            String cxlRejReason) {
        FixMessageObject ret;
        ret = new FixMessageObject();
        ret.setMessageType (FixConstants.OrderCancelReject);
        populateNextMsgHeader (ret, cancel);
        ret.getMessageData().setValue (FixConstants.OrderID, orderID); 
        ret.getMessageData().setValue (FixConstants.ClOrdID, cancel.getMessageData().getString 
            (FixConstants.ClOrdID));
        ret.getMessageData().setValue (FixConstants.OrigClOrdID, cancel.getMessageData().getString 
            (FixConstants.OrigClOrdID));
        ret.getMessageData().setValue (FixConstants.OrdStatus, ordStatus);
        // Only the first character is checked. Any other reason becomes "1", so "3" is replaced,
        // while "10" passes unchanged because it starts with 1. A null reason throws
        // NullPointerException and an empty one throws StringIndexOutOfBoundsException here.
        char reason = cxlRejReason.charAt(0);
        if ('0' != reason && '1' != reason) {
            cxlRejReason = "1";
        }
        ret.getMessageData().setValue (FixConstants.CxlRejReason, cxlRejReason);
        
        String val = cancel.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            ret.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = cancel.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            ret.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        
        return (ret);
    } // generateOrderCancelReject    
    
    /**
     * Builds a Canceled report the client did not request by reusing
     * generateCancelFinishExecReport with prevPFill in the cancel role, so OrigClOrdID is taken
     * from prevPFill. It then adjusts the result.
     */
    public MessageObject generateUnsolicitedCancelExecReport (OrderStateDetails details, MessageObject prevPFill) {
        MessageObject ret = generateCancelFinishExecReport (details, prevPFill);
        // Forces LeavesQty to 0 over whatever the cancel finish branch wrote, including a negative
        // remainder.
        ret.getMessageData().setValue (FixConstants.LeavesQty, 0);
        // The Text field carries the restatement reason, because this report was not triggered by
        // a cancel request.
        ret.getMessageData().setValue (FixConstants.Text, "ExecRestatementReason:  Verbal Change[2]");

        // Account and ExecBroker from prevPFill replace the values copied from the last stored
        // message when they are non-empty; otherwise the earlier values stay.
        String val = prevPFill.getMessageData().getString (FixConstants.Account);
        if (val != null && val.length() > 0) {
            ret.getMessageData().setValue (FixConstants.Account, val); 
        }
        val = prevPFill.getMessageData().getString (FixConstants.ExecBroker);
        if (val != null && val.length() > 0) {
            ret.getMessageData().setValue (FixConstants.ExecBroker, val);            
        }                
        return (ret);
    } // generateUnsolicitedCancelExecReport
    
    public MessageObject generateDummyCancelRequest (OrderStateDetails details, MessageObject prevPFill) {
        return (null);
    } // generateDummyCancelRequest    
    
} // class BrokerFIX41MessageGenerator
