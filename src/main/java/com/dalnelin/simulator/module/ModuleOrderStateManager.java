package com.dalnelin.simulator.module;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.utils.DateUtils;
import com.dalnelin.state.framework.DatabaseConfig;
import com.dalnelin.state.framework.OrderStateChange;
import com.dalnelin.state.framework.OrderStateDetails;
import com.dalnelin.state.framework.OrderStateManagerSession;
import com.dalnelin.state.framework.OrderStateManagerSessionImpl;

/**
 * ModuleOrderStateManager keeps the order state of the simulator modules
 * through an order state manager session.
 */
public class ModuleOrderStateManager {
  
    private OrderStateManagerSession osm_;
    
    // next order identifier, seeded from the milliseconds since midnight
    private int                      orderID_;
    private DatabaseConfig           config_;

	/**	Creates the order state manager session.
	 * @param config The database configuration for the order state manager session
	 * 
	 */
    public ModuleOrderStateManager(DatabaseConfig config) 
	{ 
        config_ = config;
        // Milliseconds since midnight are at most 86,399,999, which fits an int. For example,
        // starting at 01:00:00 gives 3,600,000.
        orderID_ = (int)( System.currentTimeMillis() - DateUtils.getMidnightMillis());
        osm_ = new OrderStateManagerSessionImpl(config);
    }
    
    /**
     * Returns the OrderID of the order for the passed-in <b>firmID</b>
     * and <b>clOrdID</b>.
     * 
     * @param  firmID  the firm identifier of the order originator
     * @param  clOrdID  the clOrdID contained in the original order request
     * @return the order identifier
     * @exception Exception
     */
    public String getOrderID(String firmID, String clOrdID) throws Exception {
        return osm_.getOrderID(firmID, clOrdID);
    }
    
    /**
     * Returns the OrderStateDetails for the passed-in <b>firmID</b>
     * and <b>clOrdID</b>.
     * 
     * @param  _firmID  the firm identifier of the order originator
     * @param  _clOrdID  the clOrdID contained in the original order request 
     * @return the order state details
     * @exception Exception
     */
    public OrderStateDetails getOrderStateDetails(String _firmID, String _clOrdID) throws Exception {
        
        // The order ID is resolved first, because details are keyed by firm and order ID rather
        // than by ClOrdID.
        return osm_.getOrderStateDetails(_firmID, osm_.getOrderID(_firmID, _clOrdID));
    }
    
    
    /**
     * Returns the OrderStateDetails for the passed-in <b>firmID</b>
     * and <b>orderID</b>.
     * 
     * @param _firmID  firm identifier for this order state
     * @param _orderID  order identifier
     * 
     * @return the order state details
     */
    public OrderStateDetails getOrderStateDetailsByOrderID(String _firmID, String _orderID) throws Exception {
        
        return osm_.getOrderStateDetails(_firmID, _orderID);
    }
    
    /**
     * Adds the <b>Order</b> to the order state tables.
     * 
     * @param _msg  order request message
     */
     public OrderStateDetails processOrder(MessageObject _msg) throws Exception {
         // add the order to the state tables
         OrderStateDetails ret = null;
         // the orderID is created here from the local counter
         String orderIDString = String.valueOf(orderID_++);
         
         // The counter is post-incremented: seeded at 3,600,000, the first order gets "3600000"
         // and the counter moves to 3,600,001. The order is stored before its ClOrdID mapping, so
         // a mapping failure leaves an order that getOrderID cannot find.
         ret = osm_.addOrder(_msg,orderIDString);
         
         // we need to add the ID Mapping
         String sessionID = _msg.getMessageData().getString(FixConstants.TargetCompID);
         // The key must be derived exactly as in ModuleContainer. Otherwise duplicate and cancel
         // lookups by session and ClOrdID will miss this order.
         sessionID = sessionID.substring(sessionID.indexOf('[')+1, sessionID.indexOf(']'));
        
         osm_.addIDMapping(sessionID, _msg.getMessageData().getString(FixConstants.ClOrdID),orderIDString);
         
         return ret;
     }
     
     /**
      * Adds the <b>OrderCancelRequest</b> to the order state tables.
      * 
      * @param _msg  cancel request message
      */
     public OrderStateChange processCancel(MessageObject _msg, OrderStateDetails _details) throws Exception {
         // if it's different in the _msg and from what we expect in our database, add a new mapping.
         String clOrdId = _msg.getMessageData().getString(FixConstants.ClOrdID);
         String origClOrdId = _msg.getMessageData().getString(FixConstants.OrigClOrdID);
         
         // Without OrigClOrdID no new mapping is added. If both IDs are null, the equals call
         // below throws.
         if (origClOrdId == null)
         {
             origClOrdId = clOrdId; // if we can't find it, then use the clOrdId
         }
         
         // Mapping the new ClOrdID to the same order ID lets later requests that cite it as
         // OrigClOrdID find the order.
         if (origClOrdId.equals(clOrdId) == false)
         {
             // Add a id mapping here for this clOrdId
             osm_.addIDMapping(_details.getFirmID(),
                     clOrdId,
                     _details.getOrderID());
         }
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.CANCELACK, _msg);
         // Cancel and replace requests go through requestCxlOrderStateChange. Acks, duplicates and
         // rejects use requestOrderStateChange.
         osm_.requestCxlOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
        
     /**
      * Adds the <b>OrderCancelReplaceRequest</b> to the order state tables.
      * 
      * @param _msg  cancel/replace request message
      */
     public OrderStateChange processCancelReplaceRequest(MessageObject _msg, OrderStateDetails _details) throws Exception {
         
         // The ID mapping rules match processCancel, and only the change type differs.
         String clOrdId = _msg.getMessageData().getString(FixConstants.ClOrdID);
         String origClOrdId = _msg.getMessageData().getString(FixConstants.OrigClOrdID);
         
         if (origClOrdId == null)
         {
             origClOrdId = clOrdId; // if we can't find it, then use the clOrdId
         }
         
         if (origClOrdId.equals(clOrdId) == false)
         {
             // Add a id mapping here for this clOrdId
             osm_.addIDMapping(_details.getFirmID(),
                     clOrdId,
                     _details.getOrderID());
         }
         // create order state change
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.REPLACEACK, _msg);

         // change order state     
         osm_.requestCxlOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
    
     /**
      * Adds the <b>OrderCancelReplace</b> to the order state tables.
      * 
      * @param _msg  cancel/replace message
      */
     public OrderStateChange processCancelReplace(MessageObject _msg, OrderStateDetails _details) throws Exception {
         
         // This is recorded the same way as processCancelReplaceRequest, including the REPLACEACK
         // change type.
         String clOrdId = _msg.getMessageData().getString(FixConstants.ClOrdID);
         String origClOrdId = _msg.getMessageData().getString(FixConstants.OrigClOrdID);
         
         if (origClOrdId == null)
         {
             origClOrdId = clOrdId; // if we can't find it, then use the clOrdId
         }
         
         if (origClOrdId.equals(clOrdId) == false)
         {
             // Add a id mapping here for this clOrdId
             osm_.addIDMapping(_details.getFirmID(),
                     clOrdId,
                     _details.getOrderID());
         }
         // create order state change
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.REPLACEACK, _msg);

         // change order state     
         osm_.requestCxlOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
     
     /**
      * Records the acknowledgement of an <b>Order</b> in the order state tables.
      * 
      * @param _msg  order message
      */
     public OrderStateChange processOrderAck(MessageObject _msg, OrderStateDetails _details) throws Exception {

         // create order state change
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.ORDERACK, _msg);
         
         // change order state			
         osm_.requestOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
     
     /**
      * Handles an outbound <b>ExecutionReport</b>; currently does nothing.
      * 
      * @param  msg  execution report message
      */
     public void processExecutionReport(MessageObject msg) throws Exception {
         
     }
     
     /**
      * Records a duplicate order.
      * 
      * @param  _msg  duplicate order message
      */
     public OrderStateChange processDupOrder(MessageObject _msg, OrderStateDetails _details) throws Exception {
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.DUPORDER, _msg);
         
         // Debugging
         if (osc == null)
         {
             System.err.println("You need to look into OrderStateChange object");
         }
         // These checks only print, so a null _details still throws at the state change below.
         // ModuleContainer calls this method only with non-null details.
         if (_details == null)
         {
             System.err.println("You need to look into OrderStateDetails object");
         }
         
         
         osm_.requestOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
     
     /**
      * Rejects an order.
      * 
      * @param  _msg  order message
      */
     public OrderStateChange processRejectOrder(MessageObject _msg, OrderStateDetails _details) throws Exception {
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.REJORDER, _msg);
         
         osm_.requestOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
     /**
      * Rejects a cancel or cancel/replace for a done order.
      * 
      * @param  _msg  cancel or cancel/replace message
      */
     public OrderStateChange processCancelDoneReject(MessageObject _msg, OrderStateDetails _details) throws Exception {
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.CANREJDONE, _msg);
         
         osm_.requestOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }
     /**
      * Rejects a cancel or cancel/replace for an order with a pending cancel or replace.
      * 
      * @param  _msg  cancel or cancel/replace message
      */
     public OrderStateChange processCancelPendReject(MessageObject _msg, OrderStateDetails _details) throws Exception {
         OrderStateChange osc = OrderStateChange.createEmptyChange(OrderStateChange.CANREJPEND, _msg);
         
         osm_.requestOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc);
         
         return osc;
     }

}
