package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

public class BrokerFIX42MessageGenerator extends BrokerMessageGenerator {
	/**
	 * Short class name used as the tag for every Debug.logDebugInfo call here.
	 */
	private static final String name;
	static {
		// The fully qualified name is cut after its last dot, so
		// "com.dalnelin.simulator.module.broker.BrokerFIX42MessageGenerator" becomes
		// "BrokerFIX42MessageGenerator".
		String s = BrokerFIX42MessageGenerator.class.getName();
		name = s.substring(s.lastIndexOf(".")+1,s.length());
	}

	public BrokerFIX42MessageGenerator() {
		// Tells the base generator which protocol version these messages follow.
		super(FIXProtocol.FIX42);
	}
	
	/**
	 * Answers a cancel request that matches no known order, so there is no real order ID to report
	 * and "NONE" is sent instead.
	 */
	@Override
	public MessageObject generateCancelRejectUnknown(MessageObject cancel) throws Exception {
		FixMessageObject msg =  new FixMessageObject() ;
		msg.setMessageType(FixConstants.OrderCancelReject) ;
		populateNextMsgHeader(msg,cancel) ;
		// Account and ExecBroker are optional: they are copied only when present and non-empty, so
		// an absent tag stays absent instead of being written empty.
		String val = cancel.getMessageData().getString(FixConstants.Account) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val) ;
		val = cancel.getMessageData().getString(FixConstants.ExecBroker) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val) ;
		msg.getMessageData().setValue(FixConstants.OrderID,"NONE") ;
		// The client's ClOrdID and OrigClOrdID are echoed without the presence check, so the
		// reject refers back to exactly what was asked.
		msg.getMessageData().setValue(FixConstants.ClOrdID,cancel.getMessageData().getString(FixConstants.ClOrdID)) ;
		msg.getMessageData().setValue(FixConstants.OrigClOrdID,cancel.getMessageData().getString(FixConstants.OrigClOrdID)) ;
		msg.getMessageData().setValue(FixConstants.OrdStatus,"8") ;
		// CxlRejResponseTo is fixed at "1" whatever the request's message type, unlike
		// generateOrderCancelReject, which picks the value by type.
		msg.getMessageData().setValue(FixConstants.CxlRejResponseTo,"1") ;
		msg.getMessageData().setValue(FixConstants.CxlRejReason,"1") ; // 'UKNWNORD'
   	    return msg;
	}
	
	/**
	 * Acknowledges a new order using the order's last stored message as the source for the header
	 * and every echoed field.
	 */
	@Override
	public MessageObject generateAcknowledgementExecReport(OrderStateDetails details) {
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;
		
		MessageObject prev = details.getLastMessage();
		
		populateNextMsgHeader(msg,prev) ;
		
		msg.getMessageData().setValue(FixConstants.OrderID,details.getOrderID()) ;
		// ExecID is the order's exec count as text, so a count of 3 gives ExecID "3".
		msg.getMessageData().setValue(FixConstants.ExecID,String.valueOf(details.getExecCount())) ;
		msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getString(FixConstants.ClOrdID)) ;
		
		String val = prev.getMessageData().getString(FixConstants.OrigClOrdID) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val) ;
		
		msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getString(FixConstants.Symbol)) ;
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side)) ;

		val = prev.getMessageData().getString(FixConstants.Price) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Price,val) ;

		msg.getMessageData().setValue(FixConstants.OrderQty,prev.getMessageData().getString(FixConstants.OrderQty)) ;
		// Nothing has filled yet, so LeavesQty is the full OrderQty string, e.g. OrderQty "1000"
		// gives LeavesQty "1000".
		msg.getMessageData().setValue(FixConstants.LeavesQty,prev.getMessageData().getString(FixConstants.OrderQty)) ;
		
		val = prev.getMessageData().getString(FixConstants.OrdType) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrdType,val) ;

		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.HandlInst, val);

		// Execution fields are zeroed because an acknowledgement carries no trade.
		msg.getMessageData().setValue(FixConstants.ExecTransType,"0") ; // NEW 
		msg.getMessageData().setValue(FixConstants.CumQty,"0") ; // NONE
		msg.getMessageData().setValue(FixConstants.LastPx,"0.0") ; // NONE
		msg.getMessageData().setValue(FixConstants.LastShares,"0") ; // NONE 
		msg.getMessageData().setValue(FixConstants.AvgPx,"0.0") ; 
		msg.getMessageData().setValue(FixConstants.ExecType,"0") ; // 'NEW'
		msg.getMessageData().setValue(FixConstants.OrdStatus,"0") ; // 'NEW'
		
		val = prev.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = prev.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);	

		// Called after the body fields so the shared execution-report fields are added to a
		// message that already holds the order data.
		populateExecRptFields(msg,prev);
		
		return msg;
	}
	

	/**
	 * Rejects an order. Unlike the acknowledgement, every echoed field comes from the passed order
	 * message rather than the order's last stored message, and the caller supplies the reason
	 * code.
	 */
	@Override
	public MessageObject generateRejectExecReport(OrderStateDetails details, MessageObject order, String orderRejReason) {
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;
		
		populateNextMsgHeader(msg,order) ;
		
		msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID()) ;
		msg.getMessageData().setValue(FixConstants.ExecID,String.valueOf(details.getExecCount())) ;
		msg.getMessageData().setValue(FixConstants.ClOrdID, order.getMessageData().getString(FixConstants.ClOrdID)) ;
		
		String val = order.getMessageData().getString(FixConstants.OrigClOrdID) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val) ;
		
		msg.getMessageData().setValue(FixConstants.Symbol, order.getMessageData().getString(FixConstants.Symbol)) ;
		msg.getMessageData().setValue(FixConstants.Side, order.getMessageData().getString(FixConstants.Side)) ;

		val = order.getMessageData().getString(FixConstants.Price) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Price,val) ;

		msg.getMessageData().setValue(FixConstants.OrderQty,order.getMessageData().getString(FixConstants.OrderQty)) ;
		// A rejected order never traded, so LeavesQty mirrors OrderQty the same way as in the
		// acknowledgement.
		msg.getMessageData().setValue(FixConstants.LeavesQty,order.getMessageData().getString(FixConstants.OrderQty)) ;
		
		val = order.getMessageData().getString(FixConstants.OrdType) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrdType,val) ;

		val = order.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.HandlInst, val);

		msg.getMessageData().setValue(FixConstants.ExecTransType,"0") ; // NEW 
		msg.getMessageData().setValue(FixConstants.CumQty,"0") ; // NONE
		msg.getMessageData().setValue(FixConstants.LastPx,"0.0") ; // NONE
		msg.getMessageData().setValue(FixConstants.LastShares,"0") ; // NONE 
		msg.getMessageData().setValue(FixConstants.AvgPx,"0.0") ; 
		msg.getMessageData().setValue(FixConstants.ExecType,"8") ; // 'REJECTED'
		msg.getMessageData().setValue(FixConstants.OrdStatus,"8") ; // 'REJECTED' 
		// The caller's reason string is written as given, with no presence check.
		msg.getMessageData().setValue(FixConstants.OrdRejReason,orderRejReason) ;

		val = order.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = order.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);	
		
		populateExecRptFields(msg,order);
		
		return msg;
	}

	/**
	 * Reports a fill or other execution whose quantities, prices, statuses and IDs are all
	 * computed by the caller; only identity and order fields come from the last message.
	 */
	@Override
	public MessageObject generateFillExecReport(OrderStateDetails details, String execID, int fillQty, int newCumQty, int newLeavesQty,
			double lastPrice, double newAvgPrice, String newOrdStatus, String execType, String execTransType, String execRefID) {
		
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;
		
		MessageObject prev = details.getLastMessage();
		
		populateNextMsgHeader(msg,prev) ;
		
		msg.getMessageData().setValue(FixConstants.OrderID, details.getOrderID()) ;
		// ExecID is the caller's value, not the exec count used by the other reports.
		msg.getMessageData().setValue(FixConstants.ExecID,execID) ;
		msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getString(FixConstants.ClOrdID)) ;
		
		String val = prev.getMessageData().getString(FixConstants.OrigClOrdID) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val) ;
		
		String symbol = prev.getMessageData().getString(FixConstants.Symbol);
		
		msg.getMessageData().setValue(FixConstants.Symbol, symbol) ;
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side)) ;
		val = prev.getMessageData().getString(FixConstants.Price) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Price,val) ;

		// OrderQty is echoed, but LeavesQty is not derived from it here; it comes from
		// newLeavesQty below.
		msg.getMessageData().setValue(FixConstants.OrderQty,prev.getMessageData().getString(FixConstants.OrderQty)) ;
		val = prev.getMessageData().getString(FixConstants.OrdType) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrdType,val) ;

		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		
		// populate with passed in values		
		msg.getMessageData().setValue(FixConstants.ExecTransType,execTransType) ;
		msg.getMessageData().setValue(FixConstants.LeavesQty,newLeavesQty) ;
		msg.getMessageData().setValue(FixConstants.CumQty,newCumQty) ;
		msg.getMessageData().setValue(FixConstants.LastPx,lastPrice) ;
		msg.getMessageData().setValue(FixConstants.LastShares,fillQty) ;	
		msg.getMessageData().setValue(FixConstants.AvgPx,newAvgPrice) ;
		msg.getMessageData().setValue(FixConstants.OrdStatus,newOrdStatus);
		msg.getMessageData().setValue(FixConstants.ExecType,execType) ;
		// ExecRefID is written only when the caller gives one; an empty string would still be
		// written, since only null is checked.
		if (execRefID != null)
			msg.getMessageData().setValue(FixConstants.ExecRefID,execRefID) ;

		val = prev.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = prev.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);	

		populateExecRptFields(msg,prev);
		
		// PegDifference is checked only for null, so an empty value is still copied, unlike the
		// other optional fields.
		String pegDiff = prev.getMessageData().getString(FixConstants.PegDifference);
		if (pegDiff != null)
			msg.getMessageData().setValue(FixConstants.PegDifference, pegDiff);
		
		return msg;
	}

	/**
	 * Reports a pending cancel. Client order IDs come from the cancel message; symbol, side, price
	 * and quantity come from the order's last message.
	 */
	@Override
	public MessageObject generateCancelAcknowledgementExecReport(OrderStateDetails details, MessageObject cxlMsg) {
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;
		
		MessageObject prev = details.getLastMessage();
		
		populateNextMsgHeader(msg,prev) ;
		
		msg.getMessageData().setValue(FixConstants.OrderID,details.getOrderID()) ;
		msg.getMessageData().setValue(FixConstants.ExecID,String.valueOf(details.getExecCount())) ;
		// OrigClOrdID and ClOrdID are copied from the cancel without a presence check, so the
		// report links the new request ID to the order it targets.
		msg.getMessageData().setValue(FixConstants.OrigClOrdID, cxlMsg.getMessageData().getString(FixConstants.OrigClOrdID)) ;
		msg.getMessageData().setValue(FixConstants.ClOrdID,cxlMsg.getMessageData().getString(FixConstants.ClOrdID)) ;
		msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getString(FixConstants.Symbol)) ;
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side)) ;		
		
		String val = prev.getMessageData().getString(FixConstants.Price);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Price, val);

		msg.getMessageData().setValue(FixConstants.OrderQty,prev.getMessageData().getString(FixConstants.OrderQty)) ;
		msg.getMessageData().setValue(FixConstants.LastPx,"0.0") ; // NONE
		msg.getMessageData().setValue(FixConstants.LastShares,"0") ; // NONE
		msg.getMessageData().setValue(FixConstants.ExecTransType,"0") ; // NEW
		msg.getMessageData().setValue(FixConstants.ExecType,"6") ; // 'PENDINGCANCEL' 
		msg.getMessageData().setValue(FixConstants.OrdStatus,"6") ; // 'PENDINGCANCEL'
		// LeavesQty is OrderQty minus cumulative quantity as a double, e.g. 1000 ordered with 300
		// filled gives "700.0".
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		msg.getMessageData().setValue(FixConstants.LeavesQty,String.valueOf(qty - details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.CumQty,String.valueOf(details.getCumQty()));
		// Cumulative quantity and average price come from the tracked order state, since fills may
		// already have happened.
		msg.getMessageData().setValue(FixConstants.AvgPx,String.valueOf(details.getAvgPx()));		
		
		val = prev.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = prev.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);	

		populateExecRptFields(msg,prev);
		
		return msg;
	}

	/**
	 * Reports a pending replace. ClOrdID and OrigClOrdID come from the replace request, and the
	 * order fields come from the last message.
	 */
	@Override
	public MessageObject generateReplaceAcknowledgementExecReport(OrderStateDetails details, MessageObject cxlMsg) {
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;
		
		MessageObject prev = details.getLastMessage();
		
		populateNextMsgHeader(msg,prev) ;
		
		msg.getMessageData().setValue(FixConstants.OrderID,details.getOrderID()) ;
		msg.getMessageData().setValue(FixConstants.ExecID,String.valueOf(details.getExecCount())) ;
		msg.getMessageData().setValue(FixConstants.ClOrdID, cxlMsg.getMessageData().getString(FixConstants.ClOrdID)) ;
		
		String val = cxlMsg.getMessageData().getString(FixConstants.OrigClOrdID) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val) ;
		
		msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getString(FixConstants.Symbol)) ;
		msg.getMessageData().setValue(FixConstants.Side, prev.getMessageData().getString(FixConstants.Side)) ;
		
		val = prev.getMessageData().getString(FixConstants.Price) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Price,val) ;

		msg.getMessageData().setValue(FixConstants.OrderQty,prev.getMessageData().getString(FixConstants.OrderQty)) ;
		
		val = prev.getMessageData().getString(FixConstants.OrdType) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrdType,val) ;

		val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.HandlInst, val);

		msg.getMessageData().setValue(FixConstants.LastPx,"0.0") ; // NONE
		msg.getMessageData().setValue(FixConstants.LastShares,"0") ; // NONE
		msg.getMessageData().setValue(FixConstants.ExecTransType,"0") ; // NEW
		// "E" is the FIX 4.2 pending-replace status, used for both ExecType and OrdStatus.
		msg.getMessageData().setValue(FixConstants.ExecType,"E") ; // 'PENDINGREPLACE' FIX4.2
		msg.getMessageData().setValue(FixConstants.OrdStatus,"E") ; // 'PENDINGREPLACE' 	

		// Open quantity is computed as in the pending-cancel report, e.g. 500 ordered with 500
		// filled gives LeavesQty "0.0".
		double qty = prev.getMessageData().getDouble(FixConstants.OrderQty);
		msg.getMessageData().setValue(FixConstants.LeavesQty,String.valueOf(qty - details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.CumQty,String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx,String.valueOf(details.getAvgPx()));
		
		val = prev.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = prev.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);
		
		populateExecRptFields(msg,prev);
		
		return msg;
	}


	/**
	 * Reports the order as cancelled. ClOrdID comes from the last message, but OrigClOrdID comes
	 * from the cancel argument.
	 */
	@Override
	public MessageObject generateCancelFinishExecReport(OrderStateDetails details, MessageObject cancel) {
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;

		MessageObject prev = details.getLastMessage();
		// prev and prevData refer to the same last message; prevData shortens the field reads
		// below.
		MessageData prevData = details.getLastMessage().getMessageData();

		populateNextMsgHeader(msg,prev);

		msg.getMessageData().setValue(FixConstants.OrderID,details.getOrderID());
		msg.getMessageData().setValue(FixConstants.ExecID,String.valueOf(details.getExecCount()));
		msg.getMessageData().setValue(FixConstants.ClOrdID, prevData.getString(FixConstants.ClOrdID));

		String val = cancel.getMessageData().getString(FixConstants.OrigClOrdID);
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, val) ;

		msg.getMessageData().setValue(FixConstants.Symbol, prevData.getString(FixConstants.Symbol));
		msg.getMessageData().setValue(FixConstants.Side, prevData.getString(FixConstants.Side));

		val = prevData.getString(FixConstants.Price);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Price, val);

		// OrderQty is copied only when non-empty here, unlike the other reports, which echo it
		// unconditionally.
		val = prevData.getString(FixConstants.OrderQty);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrderQty, val);

		msg.getMessageData().setValue(FixConstants.LastPx,"0.0"); // NONE
		msg.getMessageData().setValue(FixConstants.LastShares,"0"); // NONE
		msg.getMessageData().setValue(FixConstants.ExecTransType,"0"); // NEW
		msg.getMessageData().setValue(FixConstants.ExecType,"4"); // 'ORDER CANCEL'
		msg.getMessageData().setValue(FixConstants.OrdStatus,"4"); // 'ORDER CANCEL'

		// The remaining quantity decides which branch sets LeavesQty below.
		double qty = prevData.getDouble(FixConstants.OrderQty);
		qty -= details.getCumQty() ;

		// a cancelled order reports no open quantity
		if (qty > 0.0) {
			Debug.logDebugInfo("LeavesQty is greater than 0:  "+qty+".  Setting value to '0'", name);
			msg.getMessageData().setValue(FixConstants.LeavesQty,"0.0");
		} else {
			Debug.logDebugInfo("LeavesQty is negative:  "+qty, name);
			msg.getMessageData().setValue(FixConstants.LeavesQty,qty);
		}

		// CumQty and AvgPx keep the fills made before the cancel.
		msg.getMessageData().setValue(FixConstants.CumQty, String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(details.getAvgPx()));
		
		val = prev.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = prev.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);

		populateExecRptFields(msg,prev);

		return msg;
	}


	/**
	 * Reports a completed replace. Every echoed field, including ClOrdID and OrigClOrdID, is read
	 * from the order's last message rather than from the replace argument.
	 */
	@Override
	public MessageObject generateReplaceFinishExecReport(OrderStateDetails details, MessageObject replace) {
		
		FixMessageObject msg = new FixMessageObject() ;
		msg.setMessageType(FixConstants.ExecutionReport) ;
		
		MessageObject prev = details.getLastMessage();
		
		populateNextMsgHeader(msg,prev) ;
	   
		msg.getMessageData().setValue(FixConstants.OrderID,details.getOrderID()) ;
		msg.getMessageData().setValue(FixConstants.ExecID,String.valueOf(details.getExecCount())) ;
		msg.getMessageData().setValue(FixConstants.Symbol, prev.getMessageData().getString(FixConstants.Symbol)) ;
		msg.getMessageData().setValue(FixConstants.ClOrdID, prev.getMessageData().getString(FixConstants.ClOrdID));
		
		// The helper copies each field only when present and non-empty, as the inline checks
		// elsewhere do.
		copyFIXFieldStr(msg,prev,FixConstants.OrigClOrdID);
		copyFIXFieldStr(msg,prev,FixConstants.Side);
		copyFIXFieldStr(msg,prev,FixConstants.Price);
		copyFIXFieldStr(msg,prev,FixConstants.OrdType);
		
		String val = prev.getMessageData().getString(FixConstants.HandlInst);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.HandlInst, val);
		
		// OrderQty must be present and numeric in the last message: Double.parseDouble throws
		// NullPointerException on null and NumberFormatException on text such as "abc".
		val = prev.getMessageData().getString(FixConstants.OrderQty) ;
		double qty = Double.parseDouble(val);
		// The original string is echoed, so "1000" stays "1000" rather than becoming "1000.0".
		msg.getMessageData().setValue(FixConstants.OrderQty,val) ;            
		msg.getMessageData().setValue(FixConstants.LastPx,"0.0"); // NONE
		msg.getMessageData().setValue(FixConstants.LastShares,"0"); // NONE
		msg.getMessageData().setValue(FixConstants.ExecTransType,"0"); // NEW
		msg.getMessageData().setValue(FixConstants.ExecType, "5"); // 'REPLACED'
		msg.getMessageData().setValue(FixConstants.OrdStatus, "5"); // 'REPLACED'
		// Leaves is recomputed against the replaced quantity, e.g. new OrderQty 800 with 300
		// filled gives "500.0".
		msg.getMessageData().setValue(FixConstants.LeavesQty,String.valueOf(qty - details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.CumQty,String.valueOf(details.getCumQty()));
		msg.getMessageData().setValue(FixConstants.AvgPx,String.valueOf(details.getAvgPx()));
		
		val = prev.getMessageData().getString(FixConstants.Account);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val);

		val = prev.getMessageData().getString(FixConstants.ExecBroker);
		if (val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val);

		populateExecRptFields(msg,prev);

		return msg;
	}
	
	/**
	 * Copies one string field from src to dest only when it exists and is non-empty, leaving dest
	 * without the tag otherwise.
	 */
	private static void copyFIXFieldStr(MessageObject dest, MessageObject src, Attribute field) {
		String val = src.getMessageData().getString(field) ;
		if (val != null && val.length() > 0) {
			dest.getMessageData().setValue(field,val);
		}
	}
	
	/**
	 * Rejects a cancel or cancel/replace for a known order; the caller supplies the order ID,
	 * current status and reason.
	 */
	@Override
	public MessageObject generateOrderCancelReject(MessageObject cancel, String orderID, String ordStatus, String cxlRejReason) {
		FixMessageObject msg =  new FixMessageObject() ;
		msg.setMessageType(FixConstants.OrderCancelReject) ;
		populateNextMsgHeader(msg,cancel) ;
		msg.getMessageData().setValue(FixConstants.OrderID,orderID);
		// ClOrdID and OrigClOrdID are copied with getValue rather than getString, so the request's
		// stored value is echoed.
		msg.getMessageData().setValue(FixConstants.ClOrdID,cancel.getMessageData().getValue(FixConstants.ClOrdID));
		msg.getMessageData().setValue(FixConstants.OrigClOrdID,cancel.getMessageData().getValue(FixConstants.OrigClOrdID));
		msg.getMessageData().setValue(FixConstants.OrdStatus,ordStatus);
		msg.getMessageData().setValue(FixConstants.CxlRejReason,cxlRejReason);
		
		String val = cancel.getMessageData().getString(FixConstants.Account) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val) ;
		
		val = cancel.getMessageData().getString(FixConstants.ExecBroker) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val) ;		
		
		// The response type follows the request: "1" for a cancel request, "2" for a
		// cancel/replace, and no CxlRejResponseTo tag for any other message type. getMessageType
		// must not return null here, or equals throws.
		if (cancel.getMessageType().equals(FixConstants.OrderCancelRequest))
			msg.getMessageData().setValue(FixConstants.CxlRejResponseTo,"1");
		else if (cancel.getMessageType().equals(FixConstants.OrderCancelReplace))
			msg.getMessageData().setValue(FixConstants.CxlRejResponseTo,"2");
		
		return msg;
	}
	
	/**
	 * Builds a broker-initiated cancel by reusing the cancelled report with prevPFill as the
	 * cancel message, so OrigClOrdID is taken from prevPFill.
	 */
	@Override
	public MessageObject generateUnsolicitedCancelExecReport(OrderStateDetails details, MessageObject prevPFill) {
		MessageObject ret = generateCancelFinishExecReport(details,prevPFill);
		// Overrides whatever LeavesQty the cancelled report chose, so an overfill's negative
		// value, e.g. -200.0, also becomes 0.
		ret.getMessageData().setValue(FixConstants.LeavesQty,0);

		// The restatement reason is added only to this unsolicited variant.
		ret.getMessageData().setValue(FixConstants.ExecRestatementReason, 2);

		return ret;
	}

	/**
	 * Builds an inbound-style cancel request from an execution report, without
	 * populateNextMsgHeader. The result is labelled as fabricated in its Text.
	 */
	@Override
	public MessageObject generateDummyCancelRequest(OrderStateDetails details, MessageObject execReport) {

		FixMessageObject msg =  new FixMessageObject() ;
		msg.setMessageType(FixConstants.OrderCancelRequest) ;
	
		msg.getMessageData().setValue(FixConstants.ClOrdID,execReport.getMessageData().getValue(FixConstants.ClOrdID));
		
		String origClOrdID = null;
		// If the report has an OrigClOrdID tag, it is copied only when non-empty. If the tag is
		// missing, an ID is generated from the exec count, e.g. count 5 gives "UNSOLICITED-CXL.5",
		// and the choice is logged.
		if (execReport.getMessageData().containsKey(FixConstants.OrigClOrdID)) {
			origClOrdID = execReport.getMessageData().getString(FixConstants.OrigClOrdID);
			if (origClOrdID != null && origClOrdID.length() > 0)
				msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
		} else {
			origClOrdID = "UNSOLICITED-CXL."+details.getExecCount();
			Debug.logDebugInfo("Missing OrigClOrdID.  Generating unique ID:   "+origClOrdID, name);
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
		}
		
		// Side and Symbol are copied unconditionally with getValue.
		msg.getMessageData().setValue(FixConstants.Side,execReport.getMessageData().getValue(FixConstants.Side));
		msg.getMessageData().setValue(FixConstants.Symbol,execReport.getMessageData().getValue(FixConstants.Symbol));
		
		// if SecurityID exists, send it along with IDSource
		String securityID = execReport.getMessageData().getString(FixConstants.SecurityID);
		if (securityID != null && securityID.length() > 0) {
			msg.getMessageData().setValue(FixConstants.SecurityID, securityID);  
			// IDSource is copied only together with a non-empty SecurityID, so it is never sent
			// without the identifier it qualifies.
			msg.getMessageData().setValue(FixConstants.IDSource,execReport.getMessageData().getValue(FixConstants.IDSource));  
		}
		
		// the report's CumQty is sent as OrderQty
		String cumQty = execReport.getMessageData().getString(FixConstants.CumQty);
		// A report with CumQty "300" yields a request with OrderQty "300"; an empty or missing
		// CumQty leaves OrderQty unset.
		if (cumQty != null && cumQty.length() > 0)
			msg.getMessageData().setValue(FixConstants.OrderQty, cumQty);
		
		String orderID = execReport.getMessageData().getString(FixConstants.OrderID);
		// OrderID is checked only for null, so an empty order ID would still be copied.
		if (orderID != null)
			msg.getMessageData().setValue(FixConstants.OrderID, orderID);
		
		// TransactTime is taken from the report rather than generated, so the request carries the
		// report's timestamp.
		String transactTime = execReport.getMessageData().getString(FixConstants.TransactTime);
		if (transactTime != null && transactTime.length() > 0)
			msg.getMessageData().setValue(FixConstants.TransactTime, transactTime);

		String val = execReport.getMessageData().getString(FixConstants.Account) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.Account, val) ;
		
		val = execReport.getMessageData().getString(FixConstants.ExecBroker) ;
		if(val != null && val.length() > 0)
			msg.getMessageData().setValue(FixConstants.ExecBroker, val) ;		
		
		// The fixed Text marks the request as synthetic for anyone reading the message log.
		msg.getMessageData().setValue(FixConstants.Text, "FAKE Order CancelRequest to force Pending and Cancelled messages");

		return msg;

	}

}
