package com.dalnelin.simulator.module;

import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * Generates the messages with which the module container answers orders,
 * cancels and replaces by itself.
 *
 * @see MessageProcessorImpl
 */
public interface MessageProcessor {

  MessageObject generateDupOrderRejectExecReport(MessageObject order, OrderStateDetails orderState);

  MessageObject generateOrderCancelReject(MessageObject cancel, String orderID, String ordStatus, String cxlRejReason);
}
