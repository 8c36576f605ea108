package com.dalnelin.simulator.module;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateChange;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * MessageProcessorImpl is an implementation of MessageProcessor providing generic
 * message generation for FIX versions 4.0 up through 5.0.
 * <p>
 * The following default behavior is defined for each of the message types
 * <ul>
 * <li>accept new order - copy the fields from the order and change or add:
 *     ExecID=0, OrderID=&lt;supplied value&gt;, LeavesQty=OrderQty, CumQty=0,
 *     AvgPx=0.0, ExecTransType=0, LastPx=0.0, LastShares=0.
 * <li>reject new order - OrdStatus=8 with the order's fields copied.
 * <li>cancel accept - copy the current order fields and modify:
 *     LeavesQty=OrderQty-CumQty, CumQty and AvgPx from the order state,
 *     ExecTransType=0, LastShares=0, LastPx=0.0.
 * <li>cancel reject - report the supplied OrdStatus and CxlRejReason.
 * </ul>
 *
 * @see MessageProcessor
 */
public class MessageProcessorImpl implements MessageProcessor {

  /**
   * Set once in the constructor, and always one of the six supported FIX versions.
   */
  private int fixVersion_;

  /**
   * Creates a processor for the given FIX version (400, 410, 420, 430, 440 or 500).
   */
  public MessageProcessorImpl(int fixVersion) {
    // Only these six versions are accepted. All later checks compare fixVersion_ with <, <= and
    // >=, which assumes the FIXProtocol constants increase with the version number.
    switch (fixVersion) {
      case FIXProtocol.FIX40:
      case FIXProtocol.FIX41:
      case FIXProtocol.FIX42:
      case FIXProtocol.FIX43:
      case FIXProtocol.FIX44:
      case FIXProtocol.FIX50:
        break;
      default:
        throw new IllegalArgumentException("Unsupported FIX version: " + fixVersion);
    }
    fixVersion_ = fixVersion;
  }

  /**
   * Generate the execution acknowledge report.
   *
   * @param order the customer order to create the acknowledge for.
   * @param orderID the OrderID (37) to include.
   * @return the MessageObject version of the acknowledge message.
   */
  public MessageObject generateAcknowledgementExecReport(MessageObject order, String orderID) {
    return defaultGenerateAcknowledgementExecReport(order, orderID);
  }

  /**
   * Generate the exect message listing the order as rejected.
   *
   * @param order the customer order to create the reject for.
   * @return the MessageObject version of the reject message.
   */
  public MessageObject generateRejectExecReport(MessageObject order) {
    return defaultGenerateRejectExecReport(order);
  }

  /**
   * Generate the exec message listing the order as rejected with the reason
   * of it being a dup order.
   *
   * @param order the customer order that is a dup entry.
   * @param orderState the original order and it's corresponding state.
   * @return the MessageObject version of the reject message.
   */
  public MessageObject generateDupOrderRejectExecReport(MessageObject order, OrderStateDetails orderState) {
    return defaultGenerateDupOrderRejectExecReport(order, orderState);
  }

  /**
   * Generate the acknowledge response for a cancel or cancel/replace request
   * successfully being received.
   *
   * @param _cancel the customer order canceling the current working order.
   * @param _details the original order and it's corresponding state.
   * @return the MessageObject version of the acknowledge message.
   */
  public MessageObject generateCancelAcknowledgement(MessageObject _cancel, OrderStateDetails _details, OrderStateChange _osc) {
    return defaultGenerateCancelAcknowledgement(_cancel, _details, _osc);
  }

  /**
   * Generate the cancel rejection message.
   *
   * @param cancel the cancel message that is being rejected.
   * @param orderID the OrderID (37) to include in the reject.
   * @param ordStatus the OrdStatus (39) value to report.
   * @param cxlRejReason string reason for the cancel rejection.
   */
  public MessageObject generateOrderCancelReject(MessageObject cancel, String orderID, String ordStatus, String cxlRejReason) {
    return defaultGenerateOrderCancelReject(cancel, orderID, ordStatus, cxlRejReason);
  }

  /**
   * Generate the exec report to acknowledge the original setup of the order.
   *
   * @param order the customer order to create the acknowledge for.
   * @param orderID the OrderID (37) to include.
   * @return the MessageObject version of the acknowledge message.
   */
  private MessageObject defaultGenerateAcknowledgementExecReport(MessageObject order, String orderID) {
    FixMessageObject msg = new FixMessageObject();
    msg.setMessageType(FixConstants.ExecutionReport);
    populateNextMsgHeader(msg, order);

    msg.getMessageData().setValue(FixConstants.OrderID, orderID);
    msg.getMessageData().setValue(FixConstants.ExecID, "0");
    msg.getMessageData().setValue(FixConstants.ClOrdID, order.getMessageData().getString(FixConstants.ClOrdID));
    msg.getMessageData().setValue(FixConstants.Symbol, order.getMessageData().getString(FixConstants.Symbol));
    msg.getMessageData().setValue(FixConstants.Side, order.getMessageData().getString(FixConstants.Side));
    // Price and OrdType are copied only when present and non-empty, so an order without a price,
    // such as a market order, gets no empty Price field.
    String val = order.getMessageData().getString(FixConstants.Price);
    if (val != null && val.length() > 0) {
      msg.getMessageData().setValue(FixConstants.Price, val);
    }
    msg.getMessageData().setValue(FixConstants.OrderQty, order.getMessageData().getString(FixConstants.OrderQty));
    val = order.getMessageData().getString(FixConstants.OrdType);
    if (val != null && val.length() > 0) {
      msg.getMessageData().setValue(FixConstants.OrdType, val);
    }
    // HandlInst is echoed only from FIX 4.2 on.
    if (fixVersion_ >= FIXProtocol.FIX42) {
      val = order.getMessageData().getString(FixConstants.HandlInst);
      if (val != null && val.length() > 0) {
        msg.getMessageData().setValue(FixConstants.HandlInst, val);
      }
    }
    // ExecTransType is sent only up to FIX 4.2, since later versions drop the field.
    if (fixVersion_ <= FIXProtocol.FIX42) {
      msg.getMessageData().setValue(FixConstants.ExecTransType, "0");
    }
    // LeavesQty starts equal to OrderQty, copied as the order's own string and not reformatted
    // through addQty.
    if (fixVersion_ >= FIXProtocol.FIX41) {
      msg.getMessageData().setValue(FixConstants.LeavesQty, order.getMessageData().getString(FixConstants.OrderQty));
    }
    msg.getMessageData().setValue(FixConstants.CumQty, "0");
    msg.getMessageData().setValue(FixConstants.LastPx, "0.0");
    msg.getMessageData().setValue(FixConstants.LastShares, "0");
    msg.getMessageData().setValue(FixConstants.AvgPx, "0.0");
    // ExecType is written only from FIX 4.1, matching LeavesQty. OrdStatus is written for every
    // version.
    if (fixVersion_ >= FIXProtocol.FIX41) {
      msg.getMessageData().setValue(FixConstants.ExecType, "0");
    }
    msg.getMessageData().setValue(FixConstants.OrdStatus, "0");

    populateExecRptFields(msg, order);

    return msg;
  }

  /**
   * Generate the exec report to acknowledge the cancel and/or cancel/replace request.
   * The last message of the order is used as the base of the new report with the
   * status fields (ExecType, OrdStatus) and quantities set.
   *
   * @param _cancel the cancel or cancel/replace request being acknowledged.
   * @param _details the OrderDetails for the original order.
   * @param _osc the OrderStateChange for the request (not used).
   */
  private MessageObject defaultGenerateCancelAcknowledgement(MessageObject _cancel, OrderStateDetails _details, OrderStateChange _osc) {
    FixMessageObject exec = new FixMessageObject();
    exec.setMessageType(FixConstants.ExecutionReport);

    // Every order field in the ack comes from the last message stored for the order. Only ClOrdID
    // and OrigClOrdID come from the cancel request.
    MessageObject currentOrder = _details.getLastMessage();
    populateNextMsgHeader(exec, currentOrder);

    exec.getMessageData().setValue(FixConstants.OrderID, _details.getOrderID());
    // ExecID is the order's current exec count, so successive reports on one order differ.
    exec.getMessageData().setValue(FixConstants.ExecID, String.valueOf(_details.getExecCount()));
    exec.getMessageData().setValue(FixConstants.ClOrdID, _cancel.getMessageData().getString(FixConstants.ClOrdID));
    // OrigClOrdID is echoed from the request only from FIX 4.1 on.
    if (fixVersion_ >= FIXProtocol.FIX41) {
      exec.getMessageData().setValue(FixConstants.OrigClOrdID, _cancel.getMessageData().getString(FixConstants.OrigClOrdID));
    }
    exec.getMessageData().setValue(FixConstants.Symbol, currentOrder.getMessageData().getString(FixConstants.Symbol));
    exec.getMessageData().setValue(FixConstants.Side, currentOrder.getMessageData().getString(FixConstants.Side));
    String val = currentOrder.getMessageData().getString(FixConstants.Price);
    if (val != null && val.length() > 0) {
      exec.getMessageData().setValue(FixConstants.Price, val);
    }
    exec.getMessageData().setValue(FixConstants.OrderQty, currentOrder.getMessageData().getString(FixConstants.OrderQty));
    exec.getMessageData().setValue(FixConstants.LastPx, "0.0");
    exec.getMessageData().setValue(FixConstants.LastShares, "0");
    if (fixVersion_ <= FIXProtocol.FIX42) {
      exec.getMessageData().setValue(FixConstants.ExecTransType, "0");
    }

    // The cancel ack reports a pending state, not the final cancel. The same value fills both
    // ExecType (from 4.1) and OrdStatus.
    String stat = "6";  //PendingCancel
    //if 4.2 and above, now supports replace message
    if (fixVersion_ >= FIXProtocol.FIX42
        && _cancel.getMessageType() != FixConstants.OrderCancelRequest) {
      //this a replace message, so then the status is pending replace
      stat = "E";
    }
    if (fixVersion_ >= FIXProtocol.FIX41) {
      exec.getMessageData().setValue(FixConstants.ExecType, stat);
    }
    exec.getMessageData().setValue(FixConstants.OrdStatus, stat);

    // LeavesQty is the last message's OrderQty minus the cumulative quantity, e.g. 100 ordered
    // with 40 filled gives 60. That is written as "60" before FIX 4.2 and "60.0" after.
    double qty = currentOrder.getMessageData().getDouble(FixConstants.OrderQty);
    double cum = _details.getCumQty();
    if (fixVersion_ >= FIXProtocol.FIX41) {
      addQty(exec, FixConstants.LeavesQty, qty - cum);
    }
    addQty(exec, FixConstants.CumQty, cum);
    exec.getMessageData().setValue(FixConstants.AvgPx, String.valueOf(_details.getAvgPx()));

    populateExecRptFields(exec, currentOrder);

    return exec;
  }

  /**
   * Generate the cancel rejection message.
   *
   * @param cancel the cancel message that is being rejected.
   * @param orderID the OrderID (37) to include in the reject.
   * @param ordStatus the OrdStatus (39) value to report.
   * @param cxlRejReason string reason for the cancel rejection.
   */
  private MessageObject defaultGenerateOrderCancelReject(MessageObject cancel, String orderID, String ordStatus, String cxlRejReason) {
    FixMessageObject reject = new FixMessageObject();;
    reject.setMessageType(FixConstants.OrderCancelReject);
    populateNextMsgHeader(reject, cancel);

    reject.getMessageData().setValue(FixConstants.OrderID, orderID);
    reject.getMessageData().setValue(FixConstants.ClOrdID, cancel.getMessageData().getString(FixConstants.ClOrdID));
    if (fixVersion_ >= FIXProtocol.FIX41) {
      reject.getMessageData().setValue(FixConstants.OrigClOrdID, cancel.getMessageData().getString(FixConstants.OrigClOrdID));
    }
    // OrdStatus is written on the cancel reject only from FIX 4.1, so the supplied ordStatus is
    // ignored for 4.0.
    if (fixVersion_ >= FIXProtocol.FIX41) {
      reject.getMessageData().setValue(FixConstants.OrdStatus, ordStatus);
    }

    if (fixVersion_ <= FIXProtocol.FIX41) {
      // For FIX 4.0 and 4.1 only the first character is checked. Any reason other than '0' or '1'
      // is sent as "1", e.g. "3" becomes "1". An empty cxlRejReason here throws
      // StringIndexOutOfBoundsException.
      char reason = cxlRejReason.charAt(0);
      if (reason != '0' && reason != '1') {
        cxlRejReason = "1";
      }
    }
    reject.getMessageData().setValue(FixConstants.CxlRejReason, cxlRejReason);

    // CxlRejResponseTo exists only from FIX 4.2. It is 1 for a cancel and 2 for a cancel/replace.
    // Any other message type gets no value.
    if (fixVersion_ >= FIXProtocol.FIX42) {
      if (cancel.getMessageType().equals(FixConstants.OrderCancelRequest)) {
        //response to cancel request
        reject.getMessageData().setValue(FixConstants.CxlRejResponseTo, "1");
      }
      else if (cancel.getMessageType().equals(FixConstants.OrderCancelReplace)) {
        //response to cancel/replace request
        reject.getMessageData().setValue(FixConstants.CxlRejResponseTo, "2");
      }
    }
    return reject;
  }

  /**
   * Generate the exec message listing the order as rejected.
   *
   * @param order the customer order to create the reject for.
   * @return the MessageObject version of the reject message.
   */
  private MessageObject defaultGenerateRejectExecReport(MessageObject order) {
    // A plain reject carries no order state, so OrderID is fixed at "1" and all quantities and
    // prices are zero.
    String ordRejReason = "0";
    String orderID = "1";
    String ordStatus = "8";
    String execTransType = "0";
    double cumQty = 0.0;
    double leavesQty = 0.0;
    double avgPx = 0.0;
    return makeRejectExec(order, order, ordRejReason, orderID, ordStatus, execTransType, cumQty, leavesQty, avgPx);
  }

  /**
   * Generate the exec message listing the order as rejected with the reason
   * of it being a dup order.
   *
   * @param order the customer order that is a dup entry.
   * @param orderState the original order and it's corresponding state.
   * @return the MessageObject version of the reject message.
   */
  private MessageObject defaultGenerateDupOrderRejectExecReport(MessageObject order, OrderStateDetails orderState) {
    MessageObject currentOrder = orderState.getLastMessage();
    // OrdRejReason 6 is the FIX code for a duplicate order. The status, quantities and price of
    // the existing order are reported unchanged.
    String ordRejReason = "6";
    String orderID = orderState.getOrderID();
    String ordStatus = orderState.getCurrentStatus();
    String execTransType = "1";
    double cumQty = orderState.getCumQty();
    // Leaves is the OrderQty of the stored last message minus what has already been filled, e.g.
    // 100 - 30 = 70.
    double leavesQty = currentOrder.getMessageData().getDouble(FixConstants.OrderQty) - cumQty;
    double avgPx = orderState.getAvgPx();
    String text = "Duplicate Order<OrderID(37)=" + orderID +">";
    return makeRejectExecWText(order, currentOrder, ordRejReason, orderID, ordStatus, execTransType, cumQty, leavesQty, avgPx, text);
  }

  /**
   * Reject the original setup of the order.
   *
   * @param order the customer order to create the reject for.
   * @param currentOrder the previous MessageObject or this order.
   * @param ordRejReason the reason for the reject.
   * @param orderID the sim unique order ID.
   * @param ordStatus not used; OrdStatus is always Rejected (8).
   * @param execTransType the ExecTransType to use.
   * @param cumQty the cumlative qty for this order.
   * @param leavesQty the current leaves quantity.
   * @param avgPx the current average price of this order.
   * @return the MessageObject version of the reject message.
   */
  private MessageObject makeRejectExec(MessageObject order, MessageObject currentOrder, String ordRejReason,
                                       String orderID, String ordStatus, String execTransType, double cumQty, double leavesQty, double avgPx) {
    FixMessageObject exec = new FixMessageObject();
    exec.setMessageType(FixConstants.ExecutionReport);

    // The header routing comes from the incoming order, while ClOrdID, instrument, quantities and
    // price come from currentOrder. For a duplicate reject these are two different messages.
    populateNextMsgHeader(exec, order);
    exec.getMessageData().setValue(FixConstants.ClOrdID, currentOrder.getMessageData().getString(FixConstants.ClOrdID));
    exec.getMessageData().setValue(FixConstants.Symbol, currentOrder.getMessageData().getString(FixConstants.Symbol));
    exec.getMessageData().setValue(FixConstants.Side, currentOrder.getMessageData().getString(FixConstants.Side));
    String val = currentOrder.getMessageData().getString(FixConstants.Price);
    if (val != null && val.length() > 0) {
      exec.getMessageData().setValue(FixConstants.Price, val);
    }
    val = currentOrder.getMessageData().getString(FixConstants.OrdType);
    if (val != null && val.length() > 0) {
      exec.getMessageData().setValue(FixConstants.OrdType, val);
    }
    exec.getMessageData().setValue(FixConstants.OrderID, orderID);
    // Every reject uses the same ExecID "R1", so it does not identify a single report.
    exec.getMessageData().setValue(FixConstants.ExecID, "R1");
    if (fixVersion_ <= FIXProtocol.FIX42) {
      exec.getMessageData().setValue(FixConstants.ExecTransType, execTransType);
    }
    if (fixVersion_ >= FIXProtocol.FIX41) {
      exec.getMessageData().setValue(FixConstants.ExecType, "8");
    }
    exec.getMessageData().setValue(FixConstants.OrdStatus, "8");
    exec.getMessageData().setValue(FixConstants.OrdRejReason, ordRejReason);

    double qty = currentOrder.getMessageData().getDouble(FixConstants.OrderQty);
    // OrderQty is rewritten through addQty, so its format follows the FIX version rather than the
    // incoming text.
    addQty(exec, FixConstants.OrderQty, qty);
    addQty(exec, FixConstants.CumQty, cumQty);
    if (fixVersion_ >= FIXProtocol.FIX41) {
      addQty(exec, FixConstants.LeavesQty, leavesQty);
    }
    exec.getMessageData().setValue(FixConstants.LastPx, "0.0");
    exec.getMessageData().setValue(FixConstants.LastShares, "0");
    exec.getMessageData().setValue(FixConstants.AvgPx, avgPx);

    populateExecRptFields(exec, currentOrder);

    return exec;
  }

  /**
   * Reject the original setup of the order.
   *
   * @param order the customer order to create the reject for.
   * @param currentOrder the previous MessageObject or this order.
   * @param ordRejReason the reason for the reject.
   * @param orderID the sim unique order ID.
   * @param ordStatus not used; OrdStatus is always Rejected (8).
   * @param execTransType the ExecTransType to use.
   * @param cumQty the cumlative qty for this order.
   * @param leavesQty the current leaves quantity.
   * @param avgPx the current average price of this order.
   * @param text the text string added for what transpired causing the reject.
   * @return the MessageObject version of the reject message.
   */
  private MessageObject makeRejectExecWText(MessageObject order, MessageObject currentOrder, String ordRejReason,
                                       String orderID, String ordStatus, String execTransType, double cumQty, double leavesQty, double avgPx,
                                            String Text) {
    FixMessageObject exec = new FixMessageObject();;
    exec.setMessageType(FixConstants.ExecutionReport);

    // The header routing comes from the incoming duplicate order, while the body fields come from
    // currentOrder, the stored last message of the original order.
    populateNextMsgHeader(exec, order);
    exec.getMessageData().setValue(FixConstants.ClOrdID, currentOrder.getMessageData().getString(FixConstants.ClOrdID));
    exec.getMessageData().setValue(FixConstants.Symbol, currentOrder.getMessageData().getString(FixConstants.Symbol));
    exec.getMessageData().setValue(FixConstants.Side, currentOrder.getMessageData().getString(FixConstants.Side));
    String val = currentOrder.getMessageData().getString(FixConstants.Price);
    if (val != null && val.length() > 0) {
      exec.getMessageData().setValue(FixConstants.Price, val);
    }
    val = currentOrder.getMessageData().getString(FixConstants.OrdType);
    if (val != null && val.length() > 0) {
      exec.getMessageData().setValue(FixConstants.OrdType, val);
    }
    exec.getMessageData().setValue(FixConstants.OrderID, orderID);
    exec.getMessageData().setValue(FixConstants.ExecID, "R1");
    if (fixVersion_ <= FIXProtocol.FIX42) {
      exec.getMessageData().setValue(FixConstants.ExecTransType, execTransType);
    }
    if (fixVersion_ >= FIXProtocol.FIX41) {
      exec.getMessageData().setValue(FixConstants.ExecType, "8");
    }
    exec.getMessageData().setValue(FixConstants.OrdStatus, "8");
    exec.getMessageData().setValue(FixConstants.OrdRejReason, ordRejReason);

    double qty = currentOrder.getMessageData().getDouble(FixConstants.OrderQty);
    addQty(exec, FixConstants.OrderQty, qty);
    addQty(exec, FixConstants.CumQty, cumQty);
    if (fixVersion_ >= FIXProtocol.FIX41) {
      addQty(exec, FixConstants.LeavesQty, leavesQty);
    }
    exec.getMessageData().setValue(FixConstants.LastPx, "0.0");
    exec.getMessageData().setValue(FixConstants.LastShares, "0");
    exec.getMessageData().setValue(FixConstants.AvgPx, avgPx);
    // Account is copied only when the stored order carries it. Absent accounts are left out rather
    // than sent empty.
    if (currentOrder.getMessageData().containsKey(FixConstants.Account)) {
      exec.getMessageData().setValue(FixConstants.Account, currentOrder.getMessageData().getValue(FixConstants.Account));
    }

    populateExecRptFields(exec, currentOrder);

    // Text is set after the shared ExecReport fields are filled in.
    exec.getMessageData().setValue(FixConstants.Text, Text);

    return exec;
  }

  /**
   * Set-up the message header fields that have replicated information in the
   * ExecReports
   *
   * @param nextMsg the MessageObject being filled out with the header fields.
   * @param prevMsg the previous message that is used as the source of data.
   */
  private void populateNextMsgHeader(MessageObject nextMsg, MessageObject prevMsg) {
    String val = prevMsg.getMessageData().getString(FixConstants.TargetCompID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.TargetCompID, val);
    }

    // Each read uses prevMsg and each write goes to nextMsg, so the sub-ID and
    // OnBehalfOf/DeliverTo swaps cannot overwrite each other, and their order does not matter.
    // Blank or absent source fields are not written.
    val = prevMsg.getMessageData().getString(FixConstants.TargetSubID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.SenderSubID, val);
    }

    val = prevMsg.getMessageData().getString(FixConstants.SenderCompID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.SenderCompID, val);
    }

    val = prevMsg.getMessageData().getString(FixConstants.SenderSubID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.TargetSubID, val);
    }

    // OnBehalfOf values from the incoming message become DeliverTo on the reply, and DeliverTo
    // becomes OnBehalfOf, so the reply retraces the third-party route in reverse.
    val = prevMsg.getMessageData().getString(FixConstants.OnBehalfOfCompID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.DeliverToCompID, val);
    }

    val = prevMsg.getMessageData().getString(FixConstants.OnBehalfOfSubID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.DeliverToSubID, val);
    }

    val = prevMsg.getMessageData().getString(FixConstants.DeliverToCompID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfCompID, val);
    }

    val = prevMsg.getMessageData().getString(FixConstants.DeliverToSubID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfSubID, val);
    }
  }

  /**
   * Set-up the ExecReport component fields.
   *
   * @param msg the MessageObject being filled out.
   * @param prev the previous message that is used as the source of data.
   */
  private void populateExecRptFields(MessageObject msg, MessageObject prev) {
    // Currency and SymbolSfx are copied only when non-empty in the source message.
    String val = prev.getMessageData().getString(FixConstants.Currency);
    if (val != null && val.length() > 0) {
      msg.getMessageData().setValue(FixConstants.Currency, val);
    }

    val = prev.getMessageData().getString(FixConstants.SymbolSfx);
    if (val != null && val.length() > 0) {
      msg.getMessageData().setValue(FixConstants.SymbolSfx, val);
    }
  }

  /**
   * Add a qty to the specified MessageObject field.  Before FIX 4.2 the
   * qty is written as a whole number, otherwise as a decimal.
   *
   * @param exec the MessageObject being used.
   * @param field the field being set.
   * @param qty the qty passed in as a double.
   */
  private void addQty(MessageObject exec, Attribute field, double qty) {
    String val;
    if (fixVersion_ < FIXProtocol.FIX42) {
      // Before FIX 4.2 quantities go out as whole numbers. Adding 0.001 before the truncating cast
      // keeps a value a hair under an integer from dropping one, e.g. 99.9995 becomes 100 rather
      // than 99, and 100.0 becomes "100". A negative value truncates toward zero, so -0.5 gives
      // "0".
      val = String.valueOf((int)(qty + 0.001));
    }
    else {
      // From FIX 4.2 on, the double is written as Java prints it, so 60 becomes "60.0".
      val = String.valueOf(qty);
    }
    exec.getMessageData().setValue(field, val);
  }

}
