/*
 * Extends the base FIX 4.2 broker generator so that every message it builds is then passed through
 * broker-specific post-processing. Each override first has the parent build the message, then
 * hands it to applyBrokerCustomizations. That step adds a SecondaryOrderID to execution reports
 * and cancel rejects, and rewrites market orders as priced limit orders. Secondary IDs come from a
 * static counter and map shared by all instances, so one OrderID keeps the same SecondaryOrderID
 * across messages and generator objects.
 */
package com.dalnelin.simulator.module.broker.dbagdma;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.module.broker.BrokerFIX42MessageGenerator;
import com.dalnelin.simulator.utils.Price;
import com.dalnelin.state.framework.OrderStateDetails;

import java.util.HashMap;

public class DbagdmaFIX42MessageGenerator extends BrokerFIX42MessageGenerator
{


	public MessageObject generateCancelRejectUnknown(MessageObject cancel) throws Exception
	{
		// Building through super first means the customizations always see a fully built message;
		// every override below follows the same pattern.
		MessageObject msg = super.generateCancelRejectUnknown(cancel);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateAcknowledgementExecReport(OrderStateDetails details)
	{
		MessageObject msg = super.generateAcknowledgementExecReport(details);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateRejectExecReport(OrderStateDetails details, MessageObject order, String orderRejReason)
	{
		MessageObject msg = super.generateRejectExecReport(details,order,orderRejReason);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateFillExecReport(OrderStateDetails details, String execID, int fillQty, int newCumQty, int newLeavesQty,
											  double lastPrice, double newAvgPrice, String newOrdStatus, String execType, String execTransType, String execRefID)
	{
		MessageObject msg = super.generateFillExecReport(details,execID,fillQty,newCumQty,newLeavesQty,lastPrice,newAvgPrice,newOrdStatus,execType,execTransType,execRefID);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateCancelAcknowledgementExecReport(OrderStateDetails details, MessageObject cxlMsg)
	{
		MessageObject msg = super.generateCancelAcknowledgementExecReport(details, cxlMsg);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateReplaceAcknowledgementExecReport(OrderStateDetails details, MessageObject cxlMsg)
	{
		MessageObject msg = super.generateReplaceAcknowledgementExecReport(details, cxlMsg);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateCancelFinishExecReport(OrderStateDetails _details, MessageObject _cancel)
	{
		MessageObject msg = super.generateCancelFinishExecReport(_details,_cancel);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateReplaceFinishExecReport(OrderStateDetails details, MessageObject replace)
	{
		MessageObject msg = super.generateReplaceFinishExecReport(details,replace);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateOrderCancelReject(MessageObject _cancel, String _orderID, String _ordStatus, String _cxlRejReason)
	{
		MessageObject msg = super.generateOrderCancelReject(_cancel,_orderID,_ordStatus,_cxlRejReason);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateUnsolicitedCancelExecReport(OrderStateDetails details, MessageObject prevPFill)
	{
		MessageObject msg = super.generateUnsolicitedCancelExecReport(details,prevPFill);
		msg = applyBrokerCustomizations(msg);
		return msg;
	}

	public MessageObject generateDummyCancelRequest(OrderStateDetails details, MessageObject execReport)
	{
		MessageObject msg = super.generateDummyCancelRequest(details,execReport);
        // The dummy cancel's OrigClOrdID is copied from the execution report's ClOrdID before
        // customizing; if the report has no ClOrdID, the field is left as the parent built it.
        String clordid = execReport.getMessageData().getString(FixConstants.ClOrdID);
        if (clordid != null) {
        	msg.getMessageData().setValue(FixConstants.OrigClOrdID,clordid);
        }
		msg = applyBrokerCustomizations(msg);
		return msg;
	}









	//  Simulate broker-specific idiosyncracies
	protected MessageObject applyBrokerCustomizations(MessageObject msg)
	{
		// Both steps edit and return the same message and read disjoint fields, so the secondary
		// ID is added independently of the market-order rewrite.
		msg = insertSecondaryOrderID(msg);
		msg = doIdiosyncraticBehaviorForMarketOrders(msg);
		return msg;
	}




	//  Insert SecondaryOrderID into execution reports and cancel rejects.
	private static long nextSecondaryOrderID = (System.currentTimeMillis() - 1110811000000L);
	private static HashMap secondaryOrderIDMap = new HashMap();
	/**
	 * Synchronized because the counter and map are static and shared, so the lookup, increment and
	 * put must happen together or two OrderIDs could get the same value. Example: with the counter
	 * at N, a first call for "A" stores and returns N, a repeat call for "A" returns N again, and
	 * a call for "B" gets N+1.
	 */
	private static synchronized String getSecondaryOrderID(String orderID) {
		String secondaryOrderID = (String) secondaryOrderIDMap.get(orderID);
		if (secondaryOrderID==null)
		{
			secondaryOrderID = String.valueOf(nextSecondaryOrderID++);
			secondaryOrderIDMap.put(orderID,secondaryOrderID);
		}
		return secondaryOrderID;
	}
	private MessageObject insertSecondaryOrderID(MessageObject msg)
	{
	    //  Add SecondaryOrderID to ExecRpt's and cancel rejects if needed
		if (!msg.getMessageType().equals(FixConstants.ExecutionReport) &&
			 !msg.getMessageType().equals(FixConstants.OrderCancelReject)  ) return msg;

		String orderID = msg.getMessageData().getString(FixConstants.OrderID);

	    String secondaryOrderID = msg.getMessageData().getString(FixConstants.SecondaryOrderID);

		// An ID already present is kept, and a message without an OrderID gets none.
		if (secondaryOrderID==null && orderID!=null)
		{
			secondaryOrderID = getSecondaryOrderID(orderID);
        	msg.getMessageData().setValue(FixConstants.SecondaryOrderID,secondaryOrderID);
		}


		return msg;
	}



	//  Market orders (OrdType 1) are reported back as limit orders (OrdType 2)
	//  with TimeInForce 3 and a price
	private MessageObject doIdiosyncraticBehaviorForMarketOrders(MessageObject msg)
	{
		String ordType = msg.getMessageData().getString(FixConstants.OrdType);

		// Comparing with the literal keeps a null OrdType out. Only OrdType 1 is rewritten, to 2
		// with TimeInForce 3; any other type leaves the message untouched.
		if (ordType!=null && ordType.equals("1"))
		{
			msg.getMessageData().setValue(FixConstants.OrdType,"2");
			msg.getMessageData().setValue(FixConstants.TimeInForce,"3");

			//  Use the symbol's current price when the message has none
			String pxField = msg.getMessageData().getString(FixConstants.Price);
			// An existing price is kept. A missing one is filled from Price.getPrice for the
			// message's Symbol and stored via String.valueOf, so 101.25 becomes "101.25".
			if (pxField==null)
			{
				double px = Price.getPrice(msg.getMessageData().getString(FixConstants.Symbol));
				msg.getMessageData().setValue(FixConstants.Price,String.valueOf(px));
			}

		}

		return msg;
	}



}
