package com.dalnelin.state.framework;

/**
 * <b>Title:</b> OrderStateEntity<br>
 * <b>Description:</b> Interface to define the required methods on an Order State
 * entity object that will be stored in a database. The implementor of this may
 * store an entire object in one row, or as a row in a set of tables (via
 * access to a DAO)<br>
 */
public interface OrderStateEntity {
	/** Retrieves an OrderStateDetails object.
	 */
	public OrderStateDetails getDetails() throws Exception;

	/** Sets the values in an OrderStateDetails object.
	 */
	public void updateDetails(OrderStateDetails _details) throws Exception;

}
