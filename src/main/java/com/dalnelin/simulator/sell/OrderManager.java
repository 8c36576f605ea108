/*
 * Simulates the exchange side of order handling on its own worker thread: order ids arrive through
 * addOrder, and run takes one at a time and steps it every delay milliseconds through
 * incrementOrder until it ends. Each step looks up the order's OrderHistory and either answers its
 * oldest queued cancel or cancel/replace, or else rejects, partially fills or completely fills it.
 * Any execution report is recorded back into the history before the message goes to the listener.
 * Every builder uses the same header mapping, which swaps sender and target so replies go back to
 * the order's originator.
 */
package com.dalnelin.simulator.sell;

import com.dalnelin.coppelia.ExecutionReport;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.Order;
import com.dalnelin.coppelia.OrderCancelReject;
import com.dalnelin.coppelia.OrderCancelReplace;
import com.dalnelin.coppelia.OrderCancelRequest;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;

/**
 * this class will do the execution reporting on the orders.
 */
public class OrderManager implements Runnable 
{

/* members */
private OrderData orderData_;                  // the order data store.
/**
 * Passed to the listener's finishedOrder so the owner can tell which manager became free.
 */
private int managerID_;                        // what manager is this?
private BlockingQueue myOrders_;               // the blocking queue 
private volatile boolean go_ = true;           // kill switch
/**
 * Pause before each step of an order, so successive reports for one order are at least this many
 * milliseconds apart.
 */
private int delay_;                            // delay (milliseconds)
private String currentOrderID_;                // current order processing
/**
 * Shares filled per partial fill, and the threshold at or below which the remainder is filled in
 * one go.
 */
private int fillChunk_ = 2000;                 // quantity to fill. 
private OrderManagerListener listener_;        // listener for new messages

public OrderManager(int managerID, OrderData orderData, OrderManagerListener listener, int delay)
{
    managerID_ = managerID;
    orderData_ = orderData;
    listener_ = listener;
    delay_ = delay;
    myOrders_ = new BlockingQueue();
    // Each manager runs run on its own thread, started here; callers only need addOrder and kill.
    new Thread(this).start();    
}

/** 
 * add order to this manager.
 */
public void addOrder(String orderID)
{
    // A queued order waits until the order currently being worked reaches a terminal status.
    myOrders_.put(orderID);
}

/**
 * thread termination
 */
public void kill()
{
    go_ = false;
    myOrders_.put("");                          // wakes a loop waiting for an order
}

/**
 * this is the main run loop. 
 */
public void run() 
{
    while (go_) 
    {        
        String orderID = (String)myOrders_.get();
        // Checked again after get because kill wakes the thread with an empty id, which must not
        // be treated as an order.
        if (!go_)
            break;
        Debug.logDebugInfo("received order " + orderID, "OrderManager");
        boolean finished = false;
        
        // Steps the same order until incrementOrder reports it finished; go_ is not rechecked
        // here, so kill takes effect only between orders.
        while (!finished)
        {
             try 
             { 
                 Thread.sleep(delay_); 
             } catch (Exception e) {}   
             finished = incrementOrder(orderID);
        }    
    }     
}

/**
 * this is the method that handles order reporting.
 */
private boolean incrementOrder(String orderID) 
{
    // One step of the order's life; returns true once the order is filled, cancelled or rejected,
    // and only after the listener has been sent the report.
    boolean finished = false;
    MessageObject report = null;
    
    OrderHistory orderHistory = orderData_.getOrder(orderID);
    // Peeks without removing, so a request stays queued until it is rejected or its status "4" or
    // "5" report is recorded; a granted cancel therefore takes two steps, first pending cancel and
    // then done.
    MessageObject cancel = orderHistory.getCancel();
    
    // check for a cancel report.
    if (cancel != null)
    {
        // Status "6" means startCancel already answered this request, so this step completes it;
        // otherwise the legality check chooses between starting and rejecting it.
        String status = orderHistory.getStatus();
        
        // if we are in PendingCancel, go for terminal status
        if (status.equals("6"))
            report = finishCancel(orderHistory);
        else if (cancelIsLegal(cancel, orderHistory))
            report = startCancel(orderHistory);
        else
        {
            // The reject is built first because it reads the request from the head of the queue;
            // popping it before would answer the next request instead, or find none.
            report = rejectCancel(orderHistory);
            orderHistory.rejectCancel(cancel);
        }         
    }
    else
    {
        // reject short symbols with large quantities.
        Order order = orderHistory.getOrigOrder();
        // Example: symbol "ABC" with 6000 shares is rejected, while "ABCD" with 6000 or "ABC" with
        // 5000 goes on to fill; queued cancels are handled before this check.
        if ((order.Symbol.length() < 4) && (order.OrderQty > 5000))
            report = rejectOrder(orderHistory);
        else
        {
            // check for a complete fill.
            if (orderHistory.getRemainingQty() <= fillChunk_)
                report = completelyFill(orderHistory);
            else
                report = partiallyFill(orderHistory); 
        }
    }
    
    // Only execution reports change the history; a cancel reject leaves status and quantities as
    // they were, so filling carries on at the next step.
    if (report.header.MsgType.equals(ExecutionReport.msg_type))
    {
        ExecutionReport execReport = (ExecutionReport)report;
        orderHistory.addExecutionReport(execReport);
        String status = orderHistory.getStatus();
        // Status "2", "4" or "8" ends the order, while "5" and "6" do not, so a replaced order
        // resumes filling with its new quantity.
        if ((status.equals("4")) || (status.equals("2")) || (status.equals("8")))
            finished = true;
    } 
    else if (report.header.MsgType.equals(OrderCancelReject.msg_type))
    {
        // none at the moment.
    }
     
    // send the report.
    listener_.generatedMessage(report);
    
    // finishedOrder follows the final report and passes this manager's id.
    if (finished)
        listener_.finishedOrder(managerID_);
        
    return finished; 
}

/** 
 * reject the order.
 */
private ExecutionReport rejectOrder(OrderHistory orderHistory)
{
    // Builds a reject with status "8", nothing filled, and the history's current ids, price and
    // quantities.
    Order origOrder = orderHistory.getOrigOrder();
    Debug.logDebugInfo("reject "+orderHistory.getOrderID(), "OrderManager");
        
    ExecutionReport execRep = new ExecutionReport();
    execRep.header.BeginString         = origOrder.header.BeginString;
    execRep.header.SendingTime         = MessageProcessor.generateFIXTime();  
    // Sender and target are swapped, and so are on-behalf-of and deliver-to, so the reply travels
    // back along the route the order came in on.
    execRep.header.SenderCompID        = origOrder.header.TargetCompID;
    execRep.header.SenderSubID         = SellSimulator.subID;
    execRep.header.TargetCompID        = origOrder.header.SenderCompID;
    execRep.header.TargetSubID         = origOrder.header.SenderSubID;
    execRep.header.DeliverToCompID     = origOrder.header.OnBehalfOfCompID;
    execRep.header.DeliverToSubID      = origOrder.header.OnBehalfOfSubID;
    execRep.header.OnBehalfOfCompID    = origOrder.header.DeliverToCompID;
    execRep.header.OnBehalfOfSubID     = origOrder.header.DeliverToSubID;    
    execRep.OrderID                    = orderHistory.getOrderID();                                  
    execRep.ExecID                     = orderHistory.getNextExecID(); 
    execRep.ClOrdID                    = orderHistory.getCurrentClOrdID();
    execRep.OrigClOrdID                = orderHistory.getCurrentOrigClOrdID();
    execRep.Symbol                     = origOrder.Symbol;
    execRep.Side                       = origOrder.Side; 
    execRep.Price                      = orderHistory.getCurrentPrice(); 
    execRep.OrderQty                   = orderHistory.getCurrentQty(); 
    execRep.LastPx                     = 0; 
    execRep.LastShares                 = 0;
    execRep.ExecTransType              = "0";                                                    
    execRep.LeavesQty                  = orderHistory.getRemainingQty(); 
    execRep.CumQty                     = orderHistory.getCumQty(); 
    execRep.ExecType                   = "8"; 
    execRep.OrdStatus                  = "8";         
    execRep.Currency                   = origOrder.Currency;
    return execRep;        
}

/**
 * method to complete the fill.
 */
public ExecutionReport completelyFill(OrderHistory orderHistory)
{
    // Fills whatever is still open in one execution, then removes the order from the order data
    // store. Example: with 1000 of 5000 open, LastShares is 1000, LeavesQty 0 and CumQty 5000.
    Order origOrder = orderHistory.getOrigOrder();
    ExecutionReport execRep = new ExecutionReport();
    execRep.header.BeginString         = origOrder.header.BeginString;
    execRep.header.SendingTime         = MessageProcessor.generateFIXTime();  
    execRep.header.SenderCompID        = origOrder.header.TargetCompID;
    execRep.header.SenderSubID         = SellSimulator.subID;
    execRep.header.TargetCompID        = origOrder.header.SenderCompID;
    execRep.header.TargetSubID         = origOrder.header.SenderSubID;
    execRep.header.DeliverToCompID     = origOrder.header.OnBehalfOfCompID;
    execRep.header.DeliverToSubID      = origOrder.header.OnBehalfOfSubID;
    execRep.header.OnBehalfOfCompID    = origOrder.header.DeliverToCompID;
    execRep.header.OnBehalfOfSubID     = origOrder.header.DeliverToSubID;    
    execRep.OrderID                    = orderHistory.getOrderID();                                  
    execRep.ExecID                     = orderHistory.getNextExecID(); 
    execRep.ClOrdID                    = orderHistory.getCurrentClOrdID();
    execRep.OrigClOrdID                = orderHistory.getCurrentOrigClOrdID();
    execRep.Symbol                     = origOrder.Symbol;
    execRep.Side                       = origOrder.Side; 
    execRep.Price                      = orderHistory.getCurrentPrice(); 
    execRep.OrderQty                   = orderHistory.getCurrentQty(); 
    
    // determine fill price. 
    if (origOrder.OrdType.equals("1"))
    {
        // Order type "1" fills at the symbol's current price as it stands.
        execRep.LastPx = SellSimulator.price.getPrice(origOrder.Symbol);                                                        
    }
    else 
    {
       // Any other type first gives the price source the current limit and side, then reads the
       // price it now holds for the symbol.
       SellSimulator.price.suggestLimitPrice(origOrder.Symbol, orderHistory.getCurrentPrice(), origOrder.Side);
       execRep.LastPx = SellSimulator.price.getPrice(origOrder.Symbol);
    }
    execRep.LastShares                 = orderHistory.getRemainingQty();
    // CumQty is the whole current quantity rather than a sum of earlier fills, since nothing
    // remains open.
    execRep.CumQty                     = orderHistory.getCurrentQty(); 
    execRep.ExecTransType              = "0";                                                    
    execRep.LeavesQty                  = 0;
    execRep.ExecType                   = "2"; 
    execRep.OrdStatus                  = "2";         
    execRep.Currency                   = origOrder.Currency;
    
    Debug.logDebugInfo("completely filling " + orderHistory.getOrderID() + ", " + execRep.LastShares + " shares", "OrderManager"); 
    
    // remove from the order data store
    orderData_.purgeOrder(orderHistory.getOrderID());
        
    // The caller still holds this history, so recording the report afterwards still updates it
    // even though the store no longer lists the order.
    return execRep;
}
/**
 * method to do the partial fill.
 */
public ExecutionReport partiallyFill(OrderHistory orderHistory)
{
    // Fills one chunk of fillChunk_ shares. Example with 5000 ordered and open: LastShares 2000,
    // LeavesQty 3000, CumQty 2000; the next step leaves 1000 with CumQty 4000; then 1000 is at
    // most 2000, so completelyFill closes it.
    Order origOrder = orderHistory.getOrigOrder();
    ExecutionReport execRep = new ExecutionReport();
    execRep.header.BeginString         = origOrder.header.BeginString;
    execRep.header.SendingTime         = MessageProcessor.generateFIXTime();  
    execRep.header.SenderCompID        = origOrder.header.TargetCompID;
    execRep.header.SenderSubID         = SellSimulator.subID;
    execRep.header.TargetCompID        = origOrder.header.SenderCompID;
    execRep.header.TargetSubID         = origOrder.header.SenderSubID;
    execRep.header.DeliverToCompID     = origOrder.header.OnBehalfOfCompID;
    execRep.header.DeliverToSubID      = origOrder.header.OnBehalfOfSubID;
    execRep.header.OnBehalfOfCompID    = origOrder.header.DeliverToCompID;
    execRep.header.OnBehalfOfSubID     = origOrder.header.DeliverToSubID;    
    execRep.OrderID                    = orderHistory.getOrderID();                   
    execRep.ExecID                     = orderHistory.getNextExecID(); 
    execRep.ClOrdID                    = orderHistory.getCurrentClOrdID();
    execRep.OrigClOrdID                = orderHistory.getCurrentOrigClOrdID();
    execRep.Symbol                     = origOrder.Symbol;
    execRep.Side                       = origOrder.Side; 
    execRep.Price                      = orderHistory.getCurrentPrice(); 
    execRep.OrderQty                   = orderHistory.getCurrentQty(); 
  
    // determine fill price. 
    if (origOrder.OrdType.equals("1"))
    {
        execRep.LastPx = SellSimulator.price.getPrice(origOrder.Symbol);                                                        
    }
    else 
    {
       SellSimulator.price.suggestLimitPrice(origOrder.Symbol, orderHistory.getCurrentPrice(), origOrder.Side);
       execRep.LastPx = SellSimulator.price.getPrice(origOrder.Symbol);
    }
    execRep.LastShares                 = fillChunk_;
    execRep.ExecTransType              = "0";                                                    
    // The remaining quantity only moves when this report is recorded through addExecutionReport,
    // so each partial fill must be recorded before the next step.
    execRep.LeavesQty                  = orderHistory.getRemainingQty() - fillChunk_; 
    // Derived from the current quantity, so after a replace it follows the new size: replaced to
    // 8000 with 4000 open, one chunk leaves 2000 and gives CumQty 6000.
    execRep.CumQty                     = orderHistory.getCurrentQty()  - execRep.LeavesQty; 
    execRep.ExecType                   = "1"; 
    execRep.OrdStatus                  = "1";         
    execRep.Currency                   = origOrder.Currency; 
    
    Debug.logDebugInfo("partially filling " + orderHistory.getOrderID() + ", " + execRep.LastShares + " shares", "OrderManager");
    
    return execRep;
}
        
/**
 * check the cancel.
 */
public boolean cancelIsLegal(MessageObject cancel, OrderHistory orderHistory)
{
    // accept any cancel if not filled or completely cancelled (replace)
    boolean accept = true;
    
    // constraint 1 - is the order filled or cancelled?
    if ((orderHistory.getStatus().equals("2")) || 
        (orderHistory.getStatus().equals("4")))
        accept = false;
    
    // constraint 2 - is the cancel replace below filled quantity?
    if (cancel.header.MsgType.equals(OrderCancelReplace.msg_type))
    {
        // Example: with 4000 already filled, a replace to 3000 is refused, while 4000 or more is
        // accepted.
        if (((OrderCancelReplace)cancel).OrderQty < orderHistory.getCumQty())
            accept = false;
    }        
    return accept;     
}

/**
 * start the cancel.
 */
public ExecutionReport startCancel(OrderHistory orderHistory)
{
    Debug.logDebugInfo("OrderManager - starting cancel for " + orderHistory.getOrderID(), "OrderManager");
        
    // The request at the head of the queue is answered, but stays queued so the next step can
    // finish it.
    MessageObject cancel = orderHistory.getCancel();
    Order origOrder = orderHistory.getOrigOrder();
    ExecutionReport execRep = new ExecutionReport();

    execRep.header.BeginString         = origOrder.header.BeginString;
    execRep.header.SendingTime         = MessageProcessor.generateFIXTime();  
    execRep.header.SenderCompID        = origOrder.header.TargetCompID;
    execRep.header.SenderSubID         = SellSimulator.subID;
    execRep.header.TargetCompID        = origOrder.header.SenderCompID;
    execRep.header.TargetSubID         = origOrder.header.SenderSubID;
    execRep.header.DeliverToCompID     = origOrder.header.OnBehalfOfCompID;
    execRep.header.DeliverToSubID      = origOrder.header.OnBehalfOfSubID;
    execRep.header.OnBehalfOfCompID    = origOrder.header.DeliverToCompID;
    execRep.header.OnBehalfOfSubID     = origOrder.header.DeliverToSubID;  
    execRep.OrderID                    = orderHistory.getOrderID();
    execRep.ExecID                     = orderHistory.getNextExecID();
    
    // keep track of the ClOrdID and OrigClOrdID for cancel replace.
    if (cancel.header.MsgType.equals(OrderCancelRequest.msg_type))
    {
        // The report carries the request's own ids; once recorded with status "6", these become
        // the history's current ids used by all later reports.
        execRep.ClOrdID                    = ((OrderCancelRequest)cancel).ClOrdID;
        execRep.OrigClOrdID                = ((OrderCancelRequest)cancel).OrigClOrdID;
    }
    else if (cancel.header.MsgType.equals(OrderCancelReplace.msg_type))
    {
        execRep.ClOrdID                    = ((OrderCancelReplace)cancel).ClOrdID;
        execRep.OrigClOrdID                = ((OrderCancelReplace)cancel).OrigClOrdID;     
    }
        
    execRep.Symbol                     = origOrder.Symbol;
    execRep.Side                       = origOrder.Side; 
    
    // for a cancel, the price and order quantity are what are in the order book. 
    execRep.Price                      = orderHistory.getCurrentPrice(); 
    execRep.OrderQty                   = orderHistory.getCurrentQty(); 
    execRep.LastPx                     = 0;
    execRep.LastShares                 = 0;
    execRep.ExecTransType              = "0";                                                    
    execRep.LeavesQty                  = orderHistory.getRemainingQty();
    // Example: 5000 ordered with 3000 open gives CumQty 2000; quantities stay as they were until
    // the cancel completes.
    execRep.CumQty                     = orderHistory.getCurrentQty() - orderHistory.getRemainingQty();  
    
    // for the start cancel situation, the order status is 6 and the execution type is 6. 
    execRep.ExecType                   = "6"; 
    execRep.OrdStatus                  = "6";     
    execRep.Currency                   = origOrder.Currency;
    
    return execRep;    
}

/**
 * reject the cancel.
 */
public OrderCancelReject rejectCancel(OrderHistory orderHistory)
{
    // A null history yields null instead of a message.
    if (orderHistory != null)
    {
        Debug.logDebugInfo("rejecting cancel for " + orderHistory.getOrderID(), "OrderManager");
        
        MessageObject cancel = orderHistory.getCancel();
        OrderCancelReject execRep = new OrderCancelReject();

        // The header comes from the cancel request rather than the original order, with the same
        // sender/target and routing swap.
        execRep.header.BeginString         = cancel.header.BeginString;
        execRep.header.SendingTime         = MessageProcessor.generateFIXTime();  
        execRep.header.SenderCompID        = cancel.header.TargetCompID;
        execRep.header.SenderSubID         = SellSimulator.subID;
        execRep.header.TargetCompID        = cancel.header.SenderCompID;
        execRep.header.TargetSubID         = cancel.header.SenderSubID;
        execRep.header.DeliverToCompID     = cancel.header.OnBehalfOfCompID;
        execRep.header.DeliverToSubID      = cancel.header.OnBehalfOfSubID;
        execRep.header.OnBehalfOfCompID    = cancel.header.DeliverToCompID;
        execRep.header.OnBehalfOfSubID     = cancel.header.DeliverToSubID;  
        execRep.OrderID                    = orderHistory.getOrderID();
                
        // report the current order status.
        execRep.OrdStatus = orderHistory.getStatus();
            
        // keep track of the ClOrdID and OrigClOrdID for cancel replace.
        if (cancel.header.MsgType.equals(OrderCancelRequest.msg_type))
        {
            execRep.ClOrdID                    = ((OrderCancelRequest)cancel).ClOrdID;
            execRep.OrigClOrdID                = ((OrderCancelRequest)cancel).OrigClOrdID;
        }
        else if (cancel.header.MsgType.equals(OrderCancelReplace.msg_type))
        {
            execRep.ClOrdID                    = ((OrderCancelReplace)cancel).ClOrdID;
            execRep.OrigClOrdID                = ((OrderCancelReplace)cancel).OrigClOrdID;     
        }          
        execRep.CxlRejReason = 0;    
        return execRep;
    }
    else return null;
}

/**
 * complete the cancel. 
 */
public ExecutionReport finishCancel(OrderHistory orderHistory)
{
    Debug.logDebugInfo("finishing cancel for " + orderHistory.getOrderID(), "OrderManager");
        
    // Completes the head request: a plain cancel reports status "4" with the current price and
    // quantity, a replace reports "5" with the replace's price and quantity; recording the report
    // then pops the request and adopts those values.
    MessageObject cancel = orderHistory.getCancel();
    Order origOrder = orderHistory.getOrigOrder();
    ExecutionReport execRep = new ExecutionReport();
    execRep.header.BeginString         = origOrder.header.BeginString;
    execRep.header.SendingTime         = MessageProcessor.generateFIXTime();  
    execRep.header.SenderCompID        = origOrder.header.TargetCompID;
    execRep.header.SenderSubID         = SellSimulator.subID;
    execRep.header.TargetCompID        = origOrder.header.SenderCompID;
    execRep.header.TargetSubID         = origOrder.header.SenderSubID;
    execRep.header.DeliverToCompID     = origOrder.header.OnBehalfOfCompID;
    execRep.header.DeliverToSubID      = origOrder.header.OnBehalfOfSubID;
    execRep.header.OnBehalfOfCompID    = origOrder.header.DeliverToCompID;
    execRep.header.OnBehalfOfSubID     = origOrder.header.DeliverToSubID;    
    execRep.OrderID                    = orderHistory.getOrderID();                   
    execRep.ExecID                     = orderHistory.getNextExecID(); 
    // After startCancel's report was recorded, these hold the cancel request's ids.
    execRep.ClOrdID                    = orderHistory.getCurrentClOrdID();
    execRep.OrigClOrdID                = orderHistory.getCurrentOrigClOrdID();
    execRep.Symbol                     = origOrder.Symbol;
    execRep.Side                       = origOrder.Side; 
    
    if (cancel.header.MsgType.equals(OrderCancelRequest.msg_type))
    {
        execRep.Price                      = orderHistory.getCurrentPrice(); 
        execRep.OrderQty                   = orderHistory.getCurrentQty(); 
    }
    else if (cancel.header.MsgType.equals(OrderCancelReplace.msg_type))
    {
        execRep.Price                      = ((OrderCancelReplace)cancel).Price;
        execRep.OrderQty                   = ((OrderCancelReplace)cancel).OrderQty;
    }    
    
    execRep.LastPx                     = 0;
    execRep.LastShares                 = 0;
    execRep.ExecTransType              = "0";  
    
    if (cancel.header.MsgType.equals(OrderCancelRequest.msg_type))
        execRep.LeavesQty                  = orderHistory.getRemainingQty();
    else if (cancel.header.MsgType.equals(OrderCancelReplace.msg_type))
    {
        // Example: 10000 ordered with 4000 filled and replaced to 8000 leaves 4000 open, so CumQty
        // comes out as 8000 minus 4000, which is 4000.
        execRep.LeavesQty              = ((OrderCancelReplace)cancel).OrderQty - orderHistory.getCumQty();
    }
                                                    
    // For a plain cancel, LeavesQty is what was still open, so 5000 ordered with 3000 open gives
    // CumQty 2000.
    execRep.CumQty                     = execRep.OrderQty - execRep.LeavesQty ;     
    
    if (cancel.header.MsgType.equals(OrderCancelRequest.msg_type))
    {
        execRep.ExecType                   = "4"; 
        execRep.OrdStatus                  = "4";    
    }
    else if (cancel.header.MsgType.equals(OrderCancelReplace.msg_type))
    {
        execRep.ExecType                   = "5"; 
        execRep.OrdStatus                  = "5";
    } 
    
    execRep.Currency                   = origOrder.Currency;
    
    return execRep;    
}
}
