package com.dalnelin.state.framework;

import com.dalnelin.javatoolkit.message.MessageObject;

import java.util.Map;

/**
 * <b>Title:</b> OrderStateManagerSession<br>
 * <b>Description:</b> Manages live orders<br>
 */
public interface OrderStateManagerSession {

	/** Retrieves the next OrderID<br>
	 ** used by OrderState constructor.*/
	public int getNextOrderID();

	/** Retrieves the next ExecID<br>
	 ** used by DealerModule.*/
	public int getNextExecID();

	/** Adds order to a pending queue<br>
	 **used by a literal JTS order object */
	public void addPendingOrder(PendingOrderDetails _pod);

	/** Retrieves the first element in the pending queue<br>
	 */
	public PendingOrderDetails getNextPendingOrder();

	/** Adds an order to in-memory Order State cache<br>
	 ** used for NEW ORDERS only.
	 * @param _msg FIX Message containing the fields used to create this Order State
	 * @param _orderID JTS OrderID for new order
	 * @return OrderStateDetails (value object) 
	 */
	public OrderStateDetails addOrder(MessageObject _msg, String _orderID)
			throws Exception;

	/** Adds an order to in-memory Order State cache<br>
	 ** used for re-starting a cancelled order.
	 *  <BR>
	 *    - Brings a cancelled order back into the
	 *       OrderStateManager as an order with the same OrderID
	 *<BR>.
	 * @param _msg FIX Message containing the fields used to create this Order State
	 * @param _firmID FirmID (FIX Session ID) for new order
	 * @param _orderID OrderID of cancelled order to get back for the new firmID
	 * @return OrderStateDetails (value object) 
	 */
	public OrderStateDetails addOrder(MessageObject _msg, String _firmID,
			String _orderID) throws Exception;

	/** Maps a ClOrdID to a given OrderID.<br>
	 * @param _firmID FirmID 
	 * @param _clOrdID Client OrderID  
	 * @param _orderID JTS OrderID that can be used to retrieve the Order State
	 */
	public void addIDMapping(String _firmID, String _clOrdID, String _orderID);

	/** Gets an OrderID given a ClOrdID.<br>
	 * @param _firmID FirmID
	 * @param _clOrdID Client OrderID  
	 * @return _orderID JTS OrderID
	 */
	public String getOrderID(String _firmID, String _clOrdID);

	/** Removes an order from in-memory Order State cache<br>
	 * @param _firmID FirmID
	 * @param _orderID JTS OrderID of order
	 */
	public void removeOrderState(String _firmID, String _orderID)
			throws Exception;

	/** Retrieves Order State based on a primary key.
	 * @param _firmID FirmID
	 * @param _orderID JTS OrderID of order
	 * @return OrderStateDetails (value object)
	 */
	public OrderStateDetails getOrderStateDetails(String _firmID, String _orderID)
			throws Exception;

	/** Retrieves the in-memory cache Map of orders.
	 */
	public Map getTable();

	/** Request a modification of the OrderState from one
	 * of the DealerModules.<br>
	 ** Returns the OrderStateChange object
	 ** if this change can be made.
	 * @param _firmID FirmID
	 * @param _orderID JTS OrderID of order
	 * @param _osc OrderStateChange change to apply to the Order State
	 * @return OrderStateChange - the same osc or a modified one
	 * if this change can be made.  
	 * Must call exec() on this OrderStateChange object
	 * to actually apply the change.
	 * Returns null if this change cannot be made
	 * because you are not the owner of this order.
	 * <br><br><b>Note:</b> Must call <code>exec(..)</code> on the OrderStateChange
	 * object that is returned in order to actually complete the change to
	 * Order State.
	 */
	public OrderStateChange requestOrderStateChange(String _firmID,
			String _orderID, OrderStateChange _osc) throws Exception;

	/** Request a modification of the OrderState from one
	 * of the DealerModules.<br>
	 ** Returns the OrderStateChange object
	 ** only if this change is REJECTED.
	 * @param _firmID FirmID
	 * @param _orderID JTS OrderID of order
	 * @param _osc OrderStateChange change to apply to the Order State
	 * @return OrderStateChange - the same osc or a modified one
	 * if this change CANNOT be made.  
	 * Returns null if this change CAN be made
	 */
	public OrderStateChange requestCxlOrderStateChange(String _firmID,
			String _orderID, OrderStateChange _osc) throws Exception;

	/** Notifies the OrderStateManager that the currently
	 * running change completed.
	 @param _firmID FirmID
	 @param _orderID JTS OrderID of order
	 */
	public void applyOrderStateChange(String _firmID, String _orderID)
			throws Exception;
}
