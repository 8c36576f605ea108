package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * Base for the per-FIX-version builders of outgoing broker messages. Subclasses build each report,
 * and the protected helpers copy routing header fields and common execution report fields from the
 * message being answered.
 */
public abstract class BrokerMessageGenerator {
  
  /**
   * The FIX version of messages constructed by this generator.
   */
  private int fixVersion_;
  
  /**
   * Creates a new BrokerMessageGenerator to construct
   * messages of the given FIX version.
   * 
   * @param fixVersion the version of FIX messages generated
   */
  protected BrokerMessageGenerator(final int fixVersion) {
    fixVersion_ = fixVersion;
  }
  
  /**
   * Returns the FIX version of this generator.
   * 
   * @return The FIX version
   */
  public final int getFixVersion() {
    return fixVersion_;
  }
  
  /**
   * Creates a FIX Execution Report when an Order comes into the System.
   *
   * @param aOSD The OrderStateDetails of the order.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateAcknowledgementExecReport(
      final OrderStateDetails aOSD);
  
  /**
   * Creates a FIX Execution Report when an Cancel gets acked.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param aCancelReq The Cancel Request we will match to.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateCancelAcknowledgementExecReport(
      final OrderStateDetails aOSD,
      final MessageObject aCancelReq);
  
  /**
   * Creates a FIX Execution Report when a Cancel is completed.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param cancelReq The Cancel Request we will match to.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateCancelFinishExecReport(
      final OrderStateDetails aOSD,
      final MessageObject cancelReq);
  
  /**
   * Creates a FIX Execution Report when an Replace gets acked.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param aReplaceReq The Replace Request we will match to.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateReplaceAcknowledgementExecReport(
      final OrderStateDetails aOSD,
      final MessageObject aReplaceReq);
  
  /**
   * Creates a FIX Execution Report when an Replace is completed.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param aReplaceReq The Replace Request we will match to.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateReplaceFinishExecReport(
      final OrderStateDetails aOSD,
      final MessageObject aReplaceReq);
  
  /**
   * Creates a FIX Reject Report when an Order cannot be accepted.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param aOrder The Original Order.
   * @param aReason The reason to be sent back.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateRejectExecReport(
      final OrderStateDetails aOSD,
      final MessageObject aOrder, final String aReason);
  
  /**
   * Creates a FIX Execution Report when an Order gets Filled.
   *
   * @param aOSD The OrderStateDetails for the Order
   * @param aExecID The Simulator assigned ExecID
   * @param aLastShares The last shares on this execution
   * @param aCumQty Cumulative quantity to this date
   * @param aLeavesQty Quantity Leaving to be filled.
   * @param aLastPx The last Executed Price of this fill
   * @param aAvgPx The average price of all the fills for this Order
   * @param aOrdStatus The new OrdStatus of the Order
   * @param aExecType The ExecType of this fill
   * @param aExecTransType The ExecTransType of this fill
   * @param aExecRefID The ExecID of the fill this one busts or corrects, if applicable
   *
   * @return MessageObject
   */
  public abstract MessageObject generateFillExecReport(
      final OrderStateDetails aOSD,
      final String aExecID,
      final int aLastShares,
      final int aCumQty,
      final int aLeavesQty,
      final double aLastPx,
      final double aAvgPx,
      final String aOrdStatus,
      final String aExecType,
      final String aExecTransType,
      final String aExecRefID);
  
  /**
   * Creates a FIX Cancel Reject Report for an Cancel does does not know the Order ID to be Canceled.
   *
   * @param aCancelOrder The Order we will send back to show its UnKnown.
   *
   * @return MessageObject
   *
   * @throws Exception generic exception
   */
  public abstract MessageObject generateCancelRejectUnknown(
      final MessageObject aCancelOrder)
      throws Exception;
  
  /**
   * Creates a FIX Order Cancel Reject Report when OrderID does not exist.
   *
   * @param aCancelOrder The Order we will send back to show its UnKnown.
   * @param aOrderID The OrderID
   * @param aOrdStatus The OrdStatus of the Order
   * @param aCxlRejReason The reason
   *
   * @return MessageObject
   */
  public abstract MessageObject generateOrderCancelReject(
      final MessageObject aCancelOrder,
      final String aOrderID,
      final String aOrdStatus,
      final String aCxlRejReason);
  
  /**
   * Creates a FIX UnSolicited Cancel Report when case is found.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param aReport The original report which is unmatched.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateUnsolicitedCancelExecReport(
      final OrderStateDetails aOSD,
      final MessageObject aReport);
  
  /**
   * Creates a Dummy Cancel Request for pending to cancelled orders.
   *
   * @param aOSD The OrderStateDetails of the order.
   * @param aOrder The original report which is unmatched.
   *
   * @return MessageObject
   */
  public abstract MessageObject generateDummyCancelRequest(
      final OrderStateDetails aOSD,
      final MessageObject aOrder);
  
  /**
   * This method populates the basic Message Header Information such Sender and Target IDs
   *
   * @param nextMsg The Message we will construct.
   * @param prevMsg The original Message (an Order or Cancel Etc)
   */
  protected void populateNextMsgHeader(final MessageObject nextMsg,
      final MessageObject prevMsg) {
    // An ExecutionReport as the previous message keeps every routing field on the same tag. Any
    // other message type gets its sub IDs and on-behalf/deliver-to pairs swapped, so the reply
    // travels back the opposite way.
    boolean isPrevAnExec = false;
    if (FixConstants.ExecutionReport.equals(
        prevMsg.getMessageType())) {
      isPrevAnExec = true;
    }
    String val;
    MessageData data = prevMsg.getMessageData();
    
    // Null or empty values are never written, so a field absent from the previous message stays
    // absent from the next one. SenderCompID is copied unchanged in both directions.
    val = data.getString(FixConstants.SenderCompID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.SenderCompID, val);
    }
    
    // For a non-exec previous message, its TargetSubID becomes our SenderSubID. Otherwise it is
    // copied to TargetSubID as is.
    if (data.containsKey(FixConstants.TargetSubID) && !isPrevAnExec) {
      val = data.getString(FixConstants.TargetSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.SenderSubID, val);
      }
    } else {
      val = data.getString(FixConstants.TargetSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.TargetSubID, val);
      }
    }
    
    val = data.getString(FixConstants.TargetCompID);
    if (val != null && val.length() > 0) {
      nextMsg.getMessageData().setValue(FixConstants.TargetCompID, val);
    }
    // This mirrors the block above. The two blocks write different tags in either case, so their
    // order does not matter.
    if (data.containsKey(FixConstants.SenderSubID) && !isPrevAnExec) {
      val = data.getString(FixConstants.SenderSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.TargetSubID, val);
      }
    } else {
      val = data.getString(FixConstants.SenderSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.SenderSubID, val);
      }
    }
    
    // OnBehalfOfCompID maps to DeliverToCompID when replying to a non-exec message, and is kept on
    // the same tag otherwise.
    if (data.containsKey(FixConstants.OnBehalfOfCompID) && !isPrevAnExec) {
      val = data.getString(FixConstants.OnBehalfOfCompID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.DeliverToCompID, val);
      }
    } else {
      val = data.getString(FixConstants.OnBehalfOfCompID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfCompID, val);
      }
    }
    
    if (data.containsKey(FixConstants.OnBehalfOfSubID) && !isPrevAnExec) {
      val = data.getString(FixConstants.OnBehalfOfSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.DeliverToSubID, val);
      }
    } else {
      val = data.getString(FixConstants.OnBehalfOfSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfSubID, val);
      }
    }
    
    // This is the reverse of the OnBehalfOf mapping. A previous message carrying both fields has
    // them exchanged in the reply.
    if (data.containsKey(FixConstants.DeliverToCompID) && !isPrevAnExec) {
      val = data.getString(FixConstants.DeliverToCompID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfCompID, val);
      }
    } else {
      val = data.getString(FixConstants.DeliverToCompID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.DeliverToCompID, val);
      }
    }
    
    if (data.containsKey(FixConstants.DeliverToSubID) && !isPrevAnExec) {
      val = data.getString(FixConstants.DeliverToSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.OnBehalfOfSubID, val);
      }
    } else {
      val = data.getString(FixConstants.DeliverToSubID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.DeliverToSubID, val);
      }
    }
    
    // The test uses the type of the message being built, so its type must be set before this call.
    // Only execution reports receive IDSource and SecurityID.
    if (nextMsg.getMessageType().equals(FixConstants.ExecutionReport)) {
      val = data.getString(FixConstants.IDSource);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.IDSource, val);
      }
      val = data.getString(FixConstants.SecurityID);
      if (val != null && val.length() > 0) {
        nextMsg.getMessageData().setValue(FixConstants.SecurityID, val);
      }
    }
  }
  
  /**
   * This method copies Currency and SymbolSfx from the original message
   * and sets TransactTime to the current time.
   *
   * @param msg The Message we will construct.
   * @param prev The original Message (an Order or Cancel Etc)
   */
  protected void populateExecRptFields(final MessageObject msg,
      final MessageObject prev) {
    
    // Like the header copy, only non-empty Currency and SymbolSfx values are carried over.
    String val = null;
    
    val = prev.getMessageData().getString(FixConstants.Currency);
    if (val != null && val.length() > 0) {
      msg.getMessageData().setValue(FixConstants.Currency, val);
    }
    
    val = prev.getMessageData().getString(FixConstants.SymbolSfx);
    if (val != null && val.length() > 0) {
      msg.getMessageData().setValue(FixConstants.SymbolSfx, val);
    }
    
    // Versions below FIX42 get whole-second TransactTime values. FIX42 and later include
    // milliseconds.
    boolean useMillis = fixVersion_ >= FIXProtocol.FIX42;
    long now = System.currentTimeMillis();
    msg.getMessageData().setValue(FixConstants.TransactTime,
        FIXProtocol.makeUTCDateTimestamp(now, useMillis));
  }
  
  /**
   * Sets the specified quantity on a given FIX field in a message.
   * If using FIX version 4.2 or greater, the quantity is added as a
   * float value, otherwise it is added as an integer value.
   *
   * @param msg the message to add the quantity to
   * @param field the FIX field whose value represents a quantity
   * @param qty the quantity to add
   */
  private void addQty(final MessageObject msg,
      final Attribute field,
      final double qty) {
    // The 0.001 nudge stops a value held just under a whole number from truncating one lower. For
    // example, 99.9995 gives "100" and 150.6 gives "150". From FIX42 the double is written as is,
    // so 100.0 becomes "100.0".
    String val = null;
    
    if (fixVersion_ < FIXProtocol.FIX42) {
      val = String.valueOf((int) (qty + 0.001));
    } else {
      val = String.valueOf(qty);
    }
    
    msg.getMessageData().setValue(field, val);
  }
}
