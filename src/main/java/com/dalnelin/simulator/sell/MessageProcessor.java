/*
 * Simulates the sell side of a FIX order flow. startProcessor starts a worker thread that takes
 * messages from the inbound queue, dispatches each one by header MsgType and answers on the
 * outbound queue. A new order is acknowledged, recorded in the shared OrderData under a generated
 * internal ID and handed to the OrderManager with the fewest open orders. Cancel and
 * cancel/replace requests are attached to the stored history or rejected, and status requests get
 * a status report. Managers report back through a listener that forwards their messages without
 * delay and lowers their load count.
 */
package com.dalnelin.simulator.sell;

import com.dalnelin.coppelia.AbstractFormatter;
import com.dalnelin.coppelia.ExecutionReport;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.Order;
import com.dalnelin.coppelia.OrderCancelReject;
import com.dalnelin.coppelia.OrderCancelReplace;
import com.dalnelin.coppelia.OrderCancelRequest;
import com.dalnelin.coppelia.OrderStatusRequest;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;

import java.util.Calendar;
import java.util.Date;

public class MessageProcessor implements Runnable {
    /**
     * Both queues are null until startProcessor assigns them, so nothing can be sent before it
     * runs.
     */
    private BlockingQueue inQueue_, outQueue_;
    /**
     * Set true by startProcessor; run keeps taking messages while it stays true.
     */
    private boolean go_ = false;
    /**
     * Milliseconds slept before each reply sent with delay=true, also passed to every
     * OrderManager. The 1000 initializer is always overwritten because both constructors go
     * through the two-argument one.
     */
    private int delay_ = 1000;
    private OrderData orderData_;
    /**
     * Prefix for internal order IDs. OrderData's counter starts at 1, so the first order becomes
     * SIM1.
     */
    private String idRoot_ = "SIM";
    private OrderManager[] managers_;
    /**
     * Open-order count per manager, parallel to managers_ by index. assignOrder raises it and the
     * finishedOrder callback lowers it, and it drives load balancing.
     */
    private int[] managerLoads_;

    public MessageProcessor() {
        // Defaults: a 50 ms reply delay and five managers.
        this(50, 5);
    }

    /**
     * managerCount must be at least 1, because assignOrder reads managerLoads_[0] even when the
     * arrays are empty.
     */
    public MessageProcessor(int delay, int managerCount) {
        delay_ = delay;
        orderData_ = new OrderData();
        managers_ = new OrderManager[managerCount];
        managerLoads_ = new int[managerCount];

        for (int i=0; i<managerCount; i++) {
            // finishedOrder uses the ID the manager reports as an index into managerLoads_, which
            // works because each manager is built with its array index as its ID.
            OrderManagerListener oml = new OrderManagerListener() {
                    public void generatedMessage(MessageObject mo) {
                        sendMessage(mo, false);
                    }
                    public void finishedOrder(int managerID) {
                        managerLoads_[managerID]--;
                    }
                };
            managers_[i] = new OrderManager(i, orderData_, oml, delay_);
            managerLoads_[i] = 0;
        }
    }

    public void startProcessor(BlockingQueue in, BlockingQueue out) {
        inQueue_ = in;
        outQueue_ = out;
        go_ = true;
        // run executes on the new thread, so this returns as soon as the thread is started.
        new Thread(this).start();
    }

    public void run() {
        while (go_) {
            processMessage((MessageObject)inQueue_.get());
        }
    }

    /**
     * Sleeps delay_ ms first when asked, swallowing any interruption, then enqueues. A null
     * message is dropped, which absorbs the null that rejectCancelForFinishedOrder can return.
     */
    private void sendMessage(MessageObject mo, boolean delay) {
        if (delay) { try {Thread.sleep(delay_);} catch (Exception e) {} }
        if (mo != null) { outQueue_.put(mo); }
    }

    private void processMessage(MessageObject mo) {
        // A message whose type matches none of the four branches is ignored with no reply.
        String type = mo.header.MsgType;
        if (type.equals(Order.msg_type)) { processOrder((Order)mo); }
        else if (type.equals(OrderCancelRequest.msg_type)) { processOrderCancelRequest((OrderCancelRequest)mo); }
        else if (type.equals(OrderCancelReplace.msg_type)) { processOrderCancelReplace((OrderCancelReplace)mo); }
        else if (type.equals(OrderStatusRequest.msg_type)) { processOrderStatusRequest((OrderStatusRequest)mo); }
    }

    private void processOrder(Order order) {
        // Example: with the counter at 7 this yields SIM7 and advances the counter to 8.
        String orderID = idRoot_+orderData_.getNewOrderID();
        Debug.logDebugInfo("received new order "+orderID, "MessageProcessor");
        OrderHistory oh = new OrderHistory(order, orderID);
        ExecutionReport er = generateOrderAcknowledgement(oh);
        // The acknowledgement is sent after the delay and added to the history before the order is
        // registered and handed to a manager.
        sendMessage(er, true);
        oh.addExecutionReport(er);
        // Mapping the client's ClOrdID lets later cancel, replace and status requests, which quote
        // client IDs, find the internal order.
        orderData_.addIDMapping(order.ClOrdID, orderID);
        orderData_.addOrder(oh);
        assignOrder(orderID);
    }

    private void processOrderCancelRequest(OrderCancelRequest ocr) {
        // An OrigClOrdID with no mapping gives null, getOrder returns null for it, and the request
        // is rejected as unknown.
        String orderID = orderData_.getOrderID(ocr.OrigClOrdID);
        if (orderData_.getOrder(orderID) == null) { sendMessage(rejectCancelForUnknownOrder(ocr), true); }
        else {
            Debug.logDebugInfo("received order cancel request for "+orderID, "MessageProcessor");
            OrderHistory order = orderData_.getOrder(orderID);
            // filled or canceled orders can no longer be cancelled
            if (order.getStatus().equals("2") || order.getStatus().equals("4")) {
                sendMessage(rejectCancelForFinishedOrder(ocr, order), true);
            } else {
                // The cancel is recorded on the history rather than answered here. The new ClOrdID
                // is mapped to the same internal order, so follow-ups may quote either ID.
                order.addCancel(ocr);
                orderData_.addIDMapping(ocr.ClOrdID, orderID);
            }
        }
    }

    private void processOrderCancelReplace(OrderCancelReplace ocr) {
        String orderID = orderData_.getOrderID(ocr.OrigClOrdID);
        if (orderData_.getOrder(orderID) == null) { sendMessage(rejectCancelForUnknownOrder(ocr), true); }
        else {
            Debug.logDebugInfo("received order cancel replace for "+orderID, "MessageProcessor");
            OrderHistory order = orderData_.getOrder(orderID);
            // Unlike a plain cancel, a replace is accepted whatever the order's current status is.
            order.addCancel(ocr);
            orderData_.addIDMapping(ocr.ClOrdID, orderID);
        }
    }

    private void processOrderStatusRequest(OrderStatusRequest orderStatusRequest) {
        // Looked up by ClOrdID, not OrigClOrdID. An unknown ID makes the request be dropped with
        // no reply.
        String orderID = orderData_.getOrderID(orderStatusRequest.ClOrdID);
        Debug.logDebugInfo("received order status request for "+orderID, "MessageProcessor");
        OrderHistory order = orderData_.getOrder(orderID);
        if (order == null) { return; }
        ExecutionReport er = generateStatusResponse(order);
        sendMessage(er, true);
    }

    /**
     * Header routing mirrors the incoming order: sender and target are swapped, and OnBehalfOf and
     * DeliverTo are swapped. SenderSubID always comes from SellSimulator.subID.
     */
    private ExecutionReport generateOrderAcknowledgement(OrderHistory oh) {
        Debug.logDebugInfo("acknowledging "+oh.getOrderID(), "MessageProcessor");
        
        Order order = oh.getOrigOrder();
        ExecutionReport er = new ExecutionReport();

        er.header.BeginString = order.header.BeginString;
        er.header.SendingTime = MessageProcessor.generateFIXTime();
        er.header.SenderCompID = order.header.TargetCompID;
        er.header.SenderSubID = SellSimulator.subID;
        er.header.TargetCompID = order.header.SenderCompID;
        er.header.TargetSubID = order.header.SenderSubID;
        er.header.DeliverToCompID = order.header.OnBehalfOfCompID;
        er.header.DeliverToSubID = order.header.OnBehalfOfSubID;
        er.header.OnBehalfOfCompID = order.header.DeliverToCompID;
        er.header.OnBehalfOfSubID = order.header.DeliverToSubID;

        er.OrderID = oh.getOrderID();
        // Each report takes the next execution ID from the history.
        er.ExecID = oh.getNextExecID();
        er.ClOrdID = oh.getCurrentClOrdID();
        er.OrigClOrdID = oh.getCurrentOrigClOrdID();
        er.Symbol = order.Symbol;
        er.Side = order.Side;
        er.Price = oh.getCurrentPrice();
        er.OrderQty = oh.getCurrentQty();
        er.LastPx = 0.0;
        er.LastShares = 0.0;
        er.ExecTransType = "0"; // new
        er.LeavesQty = oh.getRemainingQty();
        er.CumQty = 0.0;
        // ExecType and OrdStatus 0 mean New in FIX. Nothing has filled yet, so CumQty is zero.
        er.ExecType = "0";
        er.OrdStatus = "0";
        er.Currency = order.Currency;

        return er;
    }

    /**
     * Uses the same routing as the acknowledgement, but fills CumQty, ExecType and OrdStatus from
     * the history's current state.
     */
    private ExecutionReport generateStatusResponse(OrderHistory oh) {
        ExecutionReport er = new ExecutionReport();

        Order order = oh.getOrigOrder();
        er.header.BeginString = order.header.BeginString;
        er.header.SendingTime = MessageProcessor.generateFIXTime();
        er.header.SenderCompID = order.header.TargetCompID;
        er.header.SenderSubID = SellSimulator.subID;
        er.header.TargetCompID = order.header.SenderCompID;
        er.header.TargetSubID = order.header.SenderSubID;
        er.header.DeliverToCompID = order.header.OnBehalfOfCompID;
        er.header.DeliverToSubID = order.header.OnBehalfOfSubID;
        er.header.OnBehalfOfCompID = order.header.DeliverToCompID;
        er.header.OnBehalfOfSubID = order.header.DeliverToSubID;

        er.OrderID = oh.getOrderID();
        er.ExecID = oh.getNextExecID();
        er.ClOrdID = oh.getCurrentClOrdID();
        er.OrigClOrdID = oh.getCurrentOrigClOrdID();
        er.Symbol = order.Symbol;
        er.Side = order.Side;
        er.Price = oh.getCurrentPrice();
        er.OrderQty = oh.getCurrentQty();
        er.LastPx = 0.0;
        er.LastShares = 0.0;
        er.ExecTransType = "3"; // status
        er.LeavesQty = oh.getRemainingQty();
        er.CumQty = oh.getCumQty();
        er.ExecType = oh.getStatus();
        er.OrdStatus = oh.getStatus();
        er.Currency = order.Currency;

        return er;
    }

    /**
     * OrderID here is a bare number taken from the shared counter, without the SIM prefix, so it
     * also advances the counter that new orders use. This case sends CxlRejReason 1, while the
     * finished-order case sends 0.
     */
    private OrderCancelReject rejectCancelForUnknownOrder(MessageObject mo) {
        Debug.logDebugInfo("rejecting cancel for unknown order", "MessageProcessor");
        OrderCancelReject ocj = new OrderCancelReject();
        ocj.header.BeginString = mo.header.BeginString;
        ocj.header.SendingTime = MessageProcessor.generateFIXTime();
        ocj.header.SenderCompID = mo.header.TargetCompID;
        ocj.header.SenderSubID = SellSimulator.subID;
        ocj.header.TargetCompID = mo.header.SenderCompID;
        ocj.header.TargetSubID = mo.header.SenderSubID;
        ocj.header.DeliverToCompID = mo.header.OnBehalfOfCompID;
        ocj.header.DeliverToSubID = mo.header.OnBehalfOfSubID;
        ocj.header.OnBehalfOfCompID = mo.header.DeliverToCompID;
        ocj.header.OnBehalfOfSubID = mo.header.DeliverToSubID;
        ocj.OrderID = orderData_.getNewOrderID()+"";
        ocj.OrdStatus = "0";
        // Client IDs are copied only for the two cancel message types; any other type leaves them
        // unset.
        if (mo.header.MsgType.equals(OrderCancelRequest.msg_type)) {
            ocj.ClOrdID = ((OrderCancelRequest)mo).ClOrdID;
            ocj.OrigClOrdID = ((OrderCancelRequest)mo).OrigClOrdID;
        } else if (mo.header.MsgType.equals(OrderCancelReplace.msg_type)) {
            ocj.ClOrdID = ((OrderCancelReplace)mo).ClOrdID;
            ocj.OrigClOrdID = ((OrderCancelReplace)mo).OrigClOrdID;
        }
        ocj.CxlRejReason = 1;
        return ocj;
    }

    /**
     * Returns null when either argument is null, and sendMessage then skips it. OrdStatus carries
     * the order's actual status, which is 2 or 4 when called from processOrderCancelRequest.
     */
    public OrderCancelReject rejectCancelForFinishedOrder(MessageObject mo, OrderHistory oh) {
        if (oh == null || mo == null) { return null; }
        Debug.logDebugInfo("rejecting cancel for "+oh.getOrderID(), "OrderManager");
        OrderCancelReject ocj = new OrderCancelReject();
        ocj.header.BeginString = mo.header.BeginString;
        ocj.header.SendingTime = MessageProcessor.generateFIXTime();
        ocj.header.SenderCompID = mo.header.TargetCompID;
        ocj.header.SenderSubID = SellSimulator.subID;
        ocj.header.TargetCompID = mo.header.SenderCompID;
        ocj.header.TargetSubID = mo.header.SenderSubID;
        ocj.header.DeliverToCompID = mo.header.OnBehalfOfCompID;
        ocj.header.DeliverToSubID = mo.header.OnBehalfOfSubID;
        ocj.header.OnBehalfOfCompID = mo.header.DeliverToCompID;
        ocj.header.OnBehalfOfSubID = mo.header.DeliverToSubID;
        ocj.OrderID = oh.getOrderID();
        ocj.OrdStatus = oh.getStatus();
        if (mo.header.MsgType.equals(OrderCancelRequest.msg_type)) {
            ocj.ClOrdID = ((OrderCancelRequest)mo).ClOrdID;
            ocj.OrigClOrdID = ((OrderCancelRequest)mo).OrigClOrdID;
        } else if (mo.header.MsgType.equals(OrderCancelReplace.msg_type)) {
            ocj.ClOrdID = ((OrderCancelReplace)mo).ClOrdID;
            ocj.OrigClOrdID = ((OrderCancelReplace)mo).OrigClOrdID;
        }
        ocj.CxlRejReason = 0;

        return ocj;
    }

    /**
     * Only a strictly smaller load replaces the current choice, so ties keep the lowest index. For
     * example, loads {2,1,1} pick index 1. The chosen load is raised before the handoff.
     */
    private void assignOrder(String orderID) {
        int minLoad = 0;

        for (int i=0; i<managers_.length; i++) {
            if (managerLoads_[i] < managerLoads_[minLoad]) { minLoad = i; }
        }

        Debug.logDebugInfo("assigning order "+orderID+" to manager "+minLoad, "MessageProcessor");
        
        managerLoads_[minLoad]++;
        managers_[minLoad].addOrder(orderID);
    }

    /**
     * Returns the current UTC time as AbstractFormatter.getLongDate's date text, then '-', then
     * zero-padded HH:mm:ss.
     */
    public static String generateFIXTime() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // getTimezoneOffset gives UTC minus local time in minutes, for example -60 at UTC+1.
        // Adding it in milliseconds shifts the instant so that the local-field getters below read
        // UTC values.
        long utc = date.getTime() + (date.getTimezoneOffset() * 60000);
        date = new Date(utc);
        String retVal = AbstractFormatter.getLongDate(date);
        String minute = "";
        retVal += "-";
        // Each field below 10 gets a leading zero, so 9:05:03 becomes 09:05:03.
        if (date.getHours() < 10) {
            retVal += "0"+date.getHours();
        } else {
            retVal += ""+date.getHours();
        }
        retVal += ":";
        if (date.getMinutes() < 10) {
            retVal += "0"+date.getMinutes();
        } else {
            retVal += ""+date.getMinutes();
        }
        retVal += ":";
        if (date.getSeconds() < 10) {
            retVal += "0"+date.getSeconds();
        } else {
            retVal += ""+date.getSeconds();
        }
        return retVal;
    }
}
