/*
 * Answers each incoming order with an acknowledgement execution report that reports no fill.
 * messageReceived runs on the caller's thread, builds the report and puts it on msgQ_. The thread
 * started in the constructor takes reports from that queue and passes each one to every registered
 * listener. Messages of other types are ignored, and target connect and disconnect events change
 * nothing.
 */
package com.dalnelin.simulator;

import com.dalnelin.coppelia.ExecutionReport;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.coppelia.Order;
import com.dalnelin.simulator.config.SimulatorConfig;
import com.dalnelin.simulator.sell.MessageProcessor;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;

import java.util.Vector;

public class AckOnlySimulator implements SimulatorIF, Runnable {

    /**
     * Static, so every instance shares one value. Each construction overwrites it, and all
     * instances then stamp the most recently configured value as SenderSubID.
     */
    public static String subID;

    

    protected Vector listeners_;

    private boolean go_ = false;

    private BlockingQueue msgQ_;



    /**
     * The worker thread starts before the constructor returns. A report it takes while no listener
     * is registered reaches nobody.
     */
    public AckOnlySimulator(SimulatorConfig config) {

        AckOnlySimulator.subID = config.getSubID();
        this.msgQ_ = new BlockingQueue();
        this.listeners_ = new Vector();

        go_ = true;
        (new Thread(this)).start();

    }

    public void messageReceived(MessageObject message) {
        // The cast below relies on every message whose MsgType equals the order type being an
        // Order.
        if (message.header.MsgType.equals(Order.msg_type)) {
            Order order = (Order)message;
            Debug.logDebugInfo("received order "+order.header.SenderCompID+"."+order.ClOrdID, "AckOnlySimulator");
            ExecutionReport report = generateOrderAcknowledgement(order);
            msgQ_.put(report);
        }

    }

    public void targetConnected(OperatorData data) { /*do nothing*/ }
    public void targetDisconnected(OperatorData data) { /*do nothing*/ }

    public void addListener(SimulatorListener listener) {
        listeners_.addElement(listener);
    }

    public void removeListener(SimulatorListener listener) {
        listeners_.removeElement(listener);
    }

    private void sendMessage(MessageObject message) {
        for (int i=0; i < listeners_.size(); i++) {
            SimulatorListener listener = (SimulatorListener)listeners_.elementAt(i);
            listener.sendMessage(message);
        }
    }

    public void run() {
        while(go_) {
            sendMessage((MessageObject)msgQ_.get());
        }
    }


    private ExecutionReport generateOrderAcknowledgement(Order order) {
        ExecutionReport report = new ExecutionReport();

        report.header.BeginString = order.header.BeginString;
        report.header.SendingTime = MessageProcessor.generateFIXTime();

        //These are the fields that will be used to route the message
        //back to the source
        report.header.SenderCompID = order.header.TargetCompID;
        report.header.SenderSubID = AckOnlySimulator.subID;
        report.header.TargetCompID = order.header.SenderCompID;
        report.header.TargetSubID = order.header.SenderSubID;
        // DeliverTo and OnBehalfOf are swapped in the same way, so when an order is relayed on
        // behalf of another firm, its report is delivered to that firm.
        report.header.DeliverToCompID = order.header.OnBehalfOfCompID;
        report.header.DeliverToSubID = order.header.OnBehalfOfSubID;
        report.header.OnBehalfOfCompID = order.header.DeliverToCompID;
        report.header.OnBehalfOfSubID = order.header.DeliverToSubID;

        // An order from SenderCompID BUY1 with ClOrdID 42 gives OrderID BUY1.42, so equal ClOrdIDs
        // from different firms stay distinct.
        report.OrderID = order.header.SenderCompID+"."+order.ClOrdID;
        report.ExecID = "1";
        report.ClOrdID = order.ClOrdID;
        report.Symbol = order.Symbol;
        report.Side = order.Side;
        report.Price = order.Price;
        report.OrderQty = order.OrderQty;
        // Nothing is filled: LastPx, LastShares and CumQty are zero, and LeavesQty is the whole
        // order quantity. In FIX, the value 0 for ExecTransType, ExecType and OrdStatus means New.
        report.LastPx = 0.0;
        report.LastShares = 0.0;
        report.ExecTransType = "0";
        report.LeavesQty = order.OrderQty;
        report.CumQty = 0.0;
        report.ExecType = "0";
        report.OrdStatus = "0";

        Debug.logDebugInfo("acknowledging "+ report.OrderID, "AckOnlySimulator");
        return report;
    }

}
