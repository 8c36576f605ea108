/*
 * Tracks the live state of one order on the sell side: the original order, the client order id in
 * force, price and quantities, a log of execution reports, and a first-in-first-out queue of
 * pending cancel and cancel/replace requests. Callers queue requests with addCancel, peek at the
 * oldest with getCancel, and feed each outgoing execution report back through addExecutionReport,
 * which updates status and quantities and, when a cancel or replace completes, pops the oldest
 * request. Status updates and reads lock on the instance, while queue adds and peeks lock on the
 * queue itself.
 */
package com.dalnelin.simulator.sell;

import com.dalnelin.coppelia.ExecutionReport;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.Order;
import com.dalnelin.coppelia.OrderCancelReplace;
import com.dalnelin.coppelia.OrderCancelRequest;

import java.util.Vector;

/**
 * container for order execution history.
 */
public class OrderHistory
{
    private Order origOrder_;
    private String orderID_;
    private String currentClOrdID_;
    private String currentOrigClOrdID_;
    /**
     * Quantity still open; starts at the order quantity, then is copied from each recorded
     * report's LeavesQty.
     */
    private double remainingQty_;
    /**
     * Order quantity in force, replaced by the report's OrderQty when a cancel or replace
     * completes.
     */
    private double currentQty_;
    private double cumQty_;
    private double currentPrice_;
    /**
     * Per-order execution id counter starting at 1, so ids read "1", "2", "3" and so on.
     */
    private int nextExecID_;
    private Vector execReports_;
    private String currentStatus_;
    /**
     * Pending cancel and cancel/replace requests, oldest first; the head is the one being worked.
     */
    private Vector cancels_;
    
    /* constructor */
    public OrderHistory(Order origOrder, String orderID)
    {
        orderID_ = orderID;
        origOrder_ = origOrder;
        execReports_ = new Vector();
        cancels_ = new Vector();
        nextExecID_ = 1;
        currentClOrdID_ = origOrder_.ClOrdID;
        // Empty until a pending-cancel report supplies the id of the order being cancelled.
        currentOrigClOrdID_ = "";
        remainingQty_ = origOrder_.OrderQty;
        currentQty_ = origOrder_.OrderQty;
        cumQty_ = 0;
        currentPrice_ = origOrder.Price;
    }
    
    /* helper methods */
    public Order getOrigOrder()         { return origOrder_; }
    public String getOrderID()          { return orderID_; }
    public String getCurrentClOrdID()   { return currentClOrdID_; }
    public String getCurrentOrigClOrdID() { return currentOrigClOrdID_; }
    public double getRemainingQty()     { return remainingQty_; }
    public double getCurrentQty()       { return currentQty_; }
    public double getCumQty()           { return cumQty_; }
    public void  setNewQty(double qty)  { currentQty_ = qty; }
    public double getCurrentPrice()     { return currentPrice_; }
    public void setNewPrice(double price) { currentPrice_ = price; }
        
    /* add the execution report */
    public synchronized void addExecutionReport(ExecutionReport execReport)
    {
        currentStatus_ = execReport.OrdStatus;
        remainingQty_ = execReport.LeavesQty;
        cumQty_ = execReport.CumQty;
        execReports_.addElement(execReport);
        
        // From pending cancel onward, reports carry the cancel request's ids instead of the
        // original ones.
        if (execReport.OrdStatus.equals("6"))
        {
            currentClOrdID_ = execReport.ClOrdID;
            currentOrigClOrdID_ = execReport.OrigClOrdID;
        }
        if ((execReport.OrdStatus.equals("4")) || (execReport.OrdStatus.equals("5")))
        {
            // A cancelled or replaced report completes the oldest queued request, so it is dropped
            // and the new quantity and price apply to later fills.
            cancels_.removeElementAt(0);
            currentQty_ = execReport.OrderQty;
            currentPrice_ = execReport.Price;
        }  
    }
    
    public void addCancel(OrderCancelRequest cancelreq)
    {
        synchronized(cancels_)
        {
           cancels_.addElement(cancelreq); 
        }
    }
    
    public void addCancel(OrderCancelReplace cancelrep)
    {
        synchronized(cancels_)
        {
            cancels_.addElement(cancelrep); 
        }
    }
    
    /**
     * The argument is not consulted; the head of the queue is dropped, so the rejected request
     * must be the oldest.
     */
    public void rejectCancel(MessageObject cancel)
    {
        // assuming first in is first treated.
        cancels_.removeElementAt(0); 
    }
    
    public String getStatus()           
    {
        // used synchronized for thread safety. 
        String status = "";
        synchronized(this)
        { 
            status = currentStatus_; 
        }
        return status;
    }
    
    public MessageObject getCancel()
    {
        synchronized(cancels_)
        {
            if (cancels_.size() > 0)
                return (MessageObject)cancels_.firstElement();
            else
                return null;
        }
    }
        
    /* get a execution report id. */
    public String getNextExecID()
    {
        // Post-increment hands out the current value, then advances it, so the first call yields
        // "1".
        return ""+(nextExecID_++);
    }
    
}
