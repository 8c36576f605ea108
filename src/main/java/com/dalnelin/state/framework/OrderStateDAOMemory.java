package com.dalnelin.state.framework;

import com.dalnelin.state.utils.Debug;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * <b>Title:</b> OrderStateDAOMemory<br>
 * <b>Description:</b> Data Access Object to store/retrieve a single entry in
 * ORDER_STATE_TABLE, kept in memory<br>
 */
public class OrderStateDAOMemory extends OrderStateDAO {
	private final static OrderStateDAOMemory instance = new OrderStateDAOMemory();

	public static OrderStateDAO getInstance() {
		return instance;
	}

	private OrderStateDAOMemory() {
	}

	private static final Hashtable table_ = new Hashtable();
	private boolean debug_ = false;

	/** Inserts a row into the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to store
	 */
	public void create(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		if (debug_)
			Debug.logDebugInfo("create()", "OrderStateDAOMemory");
		// Keys come from makePrimaryKey, so they are FirmID, a U+0001 separator, then OrderID. An
		// existing key is overwritten without error.
		table_.put(makePrimaryKey(_details), _details);
	}

	public void store(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		if (debug_)
			Debug.logDebugInfo("store()", "OrderStateDAOMemory");
		String key = makePrimaryKey(_details);
		OrderStateDetails d = (OrderStateDetails) table_.get(key);
		if (d == null)
			throw new SQLException("primary key " + key + " not found");
		// This replaces the stored object with the argument, but only for a key created earlier;
		// otherwise it throws SQLException.
		table_.put(key, _details);
	}

	public OrderStateDetails load(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		if (debug_)
			Debug.logDebugInfo("load()", "OrderStateDAOMemory");
		String key = makePrimaryKey(_details);
		OrderStateDetails d = (OrderStateDetails) table_.get(key);
		if (d == null)
			throw new SQLException("primary key " + key + " not found");
		// This returns the stored object, not the argument, whereas the base load fills the
		// argument in place, so callers must use the return value.
		return d;
	}

	/** Deletes a row in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _key primary key identifying the row in ORDER_STATE_TABLE
	 */
	public void remove(Connection _cxn, String _key) throws SQLException {
		if (debug_)
			Debug.logDebugInfo("remove()", "OrderStateDAOMemory");
		// Removing an absent key does nothing.
		table_.remove(_key);
	}

	/** Finds a row in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _key primary key identifying the row in ORDER_STATE_TABLE
	 */
	public Object findByPrimaryKey(Connection _cxn, String _key)
			throws SQLException {
		if (debug_)
			Debug.logDebugInfo("findByPrimaryKey()", "OrderStateDAOMemory");
		// An absent key yields null, unlike load, which throws.
		return table_.get(_key);
	}

	public Map getTable() {
		// This is the live shared table, not a copy.
		return table_;
	}

	/** Finds all the Orders in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @return empty Collection
	 */
	public Collection findOrders(Connection _cxn) throws SQLException {
		ArrayList orderList = new ArrayList();
		return orderList;
	}
/** Finds all the Open Orders in the ORDER_STATE_TABLE.
 * @param _cxn Connection to use
 * @return empty Collection
 */
public Collection findOpenOrders(Connection _cxn)
		throws SQLException {
	ArrayList orderList = new ArrayList();
	return orderList;
}
}
