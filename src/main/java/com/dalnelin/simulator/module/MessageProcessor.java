package com.dalnelin.simulator.module;

import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.state.framework.OrderStateChange;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * Generates the messages with which the module container answers orders,
 * cancels and replaces by itself.
 *
 * @see MessageProcessorImpl
 */
public interface MessageProcessor {

  MessageObject generateAcknowledgementExecReport(MessageObject order, String orderID);

  MessageObject generateRejectExecReport(MessageObject order);

  MessageObject generateDupOrderRejectExecReport(MessageObject order, OrderStateDetails orderState);

  MessageObject generateCancelAcknowledgement(MessageObject cancel, OrderStateDetails details, OrderStateChange osc);

  MessageObject generateOrderCancelReject(MessageObject cancel, String orderID, String ordStatus, String cxlRejReason);
}
