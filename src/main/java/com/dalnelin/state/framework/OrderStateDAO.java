package com.dalnelin.state.framework;

import com.dalnelin.state.utils.DatabaseNames;
import com.dalnelin.state.utils.Debug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * <b>Title:</b> OrderStateDAO<br>
 * <b>Description:</b> Data Access Object to store/retrieve a single entry
 * in ORDER_STATE_TABLE<br>
 */
public abstract class OrderStateDAO {

	/** Inserts a row into the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to store
	 */
	public abstract void create(Connection _cxn, OrderStateDetails _details)
			throws SQLException;

	/** Updates a row in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to more info
	 */
	public abstract void store(Connection _cxn, OrderStateDetails _details)
			throws SQLException;

	/** Retrieves a row from the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to build query
	 * @return the original _details object
	 */
	public OrderStateDetails load(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		Debug.logDebugInfo("load()", "OrderStateDAO");

		selectOrderState(_cxn, _details);

		return _details;

	}

	/** Deletes a row in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _key primary key identifying the row in ORDER_STATE_TABLE
	 */
	public abstract void remove(Connection _cxn, String _key)
			throws SQLException;

	/** Finds a row in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _key primary key identifying the row in ORDER_STATE_TABLE
	 */
	public abstract Object findByPrimaryKey(Connection _cxn, String _key)
			throws SQLException;

	public abstract Map getTable();

	/** Finds all the Orders in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to build query
	 * @return Collection of Strings
	 */
	public Collection findOrders(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		ArrayList orderList = new ArrayList();

		// build query using keys provided by _details
		StringBuffer query = new StringBuffer();
		query.append("select FirmID,OrderID from ");
		query.append(DatabaseNames.ORDER_STATE_TABLE);
		int params = 0;
		if ((_details.getFirmID() != null)
				&& (_details.getFirmID().length() != 0)) {
			params |= 1;
		}
		if ((_details.getSubID() != null) && (_details.getSubID().length() != 0)) {
			params |= 2;
		}
		if (params == 1) {
			query.append(" where FirmID=?");
		} else if (params == 2) {
			query.append(" where SubID=?");
		} else if (params == 3) {
			query.append(" where SubID=?");
			query.append(" and FirmID=?");
		}
		String s = query.toString();

		Debug.logQueryString(s, "OrderStateDAO");

		PreparedStatement stmt = _cxn.prepareStatement(s);
		if (params == 1) {
			stmt.setString(1, _details.getFirmID());
		} else if (params == 2) {
			stmt.setString(1, _details.getSubID());
		} else if (params == 3) {
			stmt.setString(1, _details.getSubID());
			stmt.setString(2, _details.getFirmID());
		}
		ResultSet result = stmt.executeQuery();
		while (result.next()) {
			query = new StringBuffer();
			query.append(result.getString(1));
			query.append('\u0001');
			query.append(result.getString(2));
			orderList.add(query.toString());
		}
		result.close();
		stmt.close();
		return orderList;
	}
/** Finds all the Open Orders in the ORDER_STATE_TABLE.
 * @param _cxn Connection to use
 * @param _details Order State Details (value object) to build query
 * @return Collection of Strings
 */
public Collection findOpenOrders(Connection _cxn, OrderStateDetails _details)
		throws SQLException {
	ArrayList orderList = new ArrayList();

	// build query using keys provided by _details
	StringBuffer query = new StringBuffer();
	query.append("select FirmID,OrderID from ");
	query.append(DatabaseNames.ORDER_STATE_TABLE);
	int params = 0;
	if ((_details.getFirmID() != null)
			&& (_details.getFirmID().length() != 0)) {
		params |= 1;
	}
	if ((_details.getSubID() != null) && (_details.getSubID().length() != 0)) {
		params |= 2;
	}
	if (params == 1) {
		query.append(" where FirmID=?");
	} else if (params == 2) {
		query.append(" where SubID=?");
	} else if (params == 3) {
		query.append(" where SubID=?");
		query.append(" and FirmID=?");
	}
	// open orders are those not filled, done for day, canceled, rejected or expired
	query.append(params == 0 ? " where" : " and");
	query.append(" CurrentStatus not in ('2','3','4','8','C')");
	String s = query.toString();

	Debug.logQueryString(s, "OrderStateDAO");

	PreparedStatement stmt = _cxn.prepareStatement(s);
	if (params == 1) {
		stmt.setString(1, _details.getFirmID());
	} else if (params == 2) {
		stmt.setString(1, _details.getSubID());
	} else if (params == 3) {
		stmt.setString(1, _details.getSubID());
		stmt.setString(2, _details.getFirmID());
	}
	ResultSet result = stmt.executeQuery();
	while (result.next()) {
		query = new StringBuffer();
		query.append(result.getString(1));
		query.append('\u0001');
		query.append(result.getString(2));
		orderList.add(query.toString());
	}
	result.close();
	stmt.close();
	return orderList;
}
	/** Builds the primary key from the Order State Details.
	 * @param _osd Order State Details (value object)
	 */
	public static String makePrimaryKey(OrderStateDetails _osd) {
		StringBuffer sb = new StringBuffer(20);
		sb.append(_osd.getFirmID());
		sb.append('\u0001');
		sb.append(_osd.getOrderID());

		return sb.toString();
	}

	/**
	 * Builds the primary key from the given FirmID and OrderID.
	 */
	public static String makePrimaryKey(String _firmID, String _orderID) {
		StringBuffer sb = new StringBuffer(20);
		sb.append(_firmID);
		sb.append('\u0001');
		sb.append(_orderID);

		return sb.toString();
	}

	// ***************************** Protected access members

	/**
	 * Derived classes can use this method to determine if the given OrderID was
	 * actually stored in the database.
	 * 
	 * @param _cxn
	 *            an open database connection
	 * @return boolean true if the given _orderID exists in the database.
	 */
	protected boolean orderExists(Connection _cxn, String _firmID,
			String _orderID) throws SQLException {
		StringBuffer query = new StringBuffer("select FirmID from ");
		query.append(DatabaseNames.ORDER_STATE_TABLE);
		query.append(" where FirmID=?");
		query.append(" and OrderID=?");
		String s = query.toString();
		Debug.logQueryString(s, "OrderStateDAO");

		PreparedStatement stmt = _cxn.prepareStatement(s);
		stmt.setString(1, _firmID);
		stmt.setString(2, _orderID);
		ResultSet result = stmt.executeQuery();

		boolean ret = true;

		if (result.next() == false)
			ret = false;

		result.close();
		stmt.close();

		return ret;
	}

	/** Helper method. Retrieves a row from the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to build query
	 */
	protected void selectOrderState(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		StringBuffer query = new StringBuffer();
		query.append("select Version,CumQty,AvgPx,ExecCount,CurrentStatus from ");
		query.append(DatabaseNames.ORDER_STATE_TABLE);
		query.append(" where FirmID=?");
		query.append(" and OrderID=?");
		String s = query.toString();
		Debug.logQueryString(s, "OrderStateDAO");

		PreparedStatement stmt = _cxn.prepareStatement(s);
		stmt.setString(1, _details.getFirmID());
		stmt.setString(2, _details.getOrderID());
		ResultSet result = stmt.executeQuery();

		if (result.next() == false) {
			result.close();
			stmt.close();
			throw new SQLException("OrderState not found for FirmID "
					+ _details.getFirmID() + " and OrderID "
					+ _details.getOrderID());
		}
		int i = 1;
		_details.setVersion(result.getInt(i++));
		_details.setCumQty(result.getDouble(i++));
		_details.setAvgPx(result.getDouble(i++));
		_details.setExecCount(result.getInt(i++));
		_details.setCurrentStatus(result.getString(i++));

		result.close();
		stmt.close();
	}

	/**
	 * Deletes an existing row from the ORDER_STATE_TABLE table.
	 * 
	 * @param _cxn
	 *            Connection to use
	 * @param _details
	 *            Order State Details (value object) to build query
	 */
	protected void deleteOrderState(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		Debug.logDebugInfo("deleteOrderState()", "OrderStateDAO");

		StringBuffer query = new StringBuffer("delete from ");
		query.append(DatabaseNames.ORDER_STATE_TABLE);
		query.append(" where FirmID=?");
		query.append(" and OrderID=?");

		String s = query.toString();
		Debug.logQueryString(s, "OrderStateDAO");
		PreparedStatement stmt = _cxn.prepareStatement(s);
		stmt.setString(1, _details.getFirmID());
		stmt.setString(2, _details.getOrderID());
		stmt.executeUpdate();
		stmt.close();

	}

}
