package com.dalnelin.state.framework;

import com.dalnelin.state.utils.DatabaseNames;
import com.dalnelin.state.utils.Debug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

/**
 * <b>Title:</b> OrderStateDAOCS<br>
 * <b>Description:</b> Client-Side Implementation of the Order Data Access
 * Object, using JDBC<br>
 */
public class OrderStateDAOCS extends OrderStateDAO {
	/**
	 * A single eager instance, reached only through getInstance() because the constructor is
	 * private.
	 */
	private static final OrderStateDAOCS instance = new OrderStateDAOCS();

	public static OrderStateDAO getInstance() {
		return instance;
	}

	private OrderStateDAOCS() {
		super();
	}

	/** Inserts a row into the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to store
	 */
	public void create(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		Debug.logDebugInfo("create()", "OrderStateDAOCS");

		StringBuffer query = new StringBuffer("insert into ");
		query.append(DatabaseNames.ORDER_STATE_TABLE);
		// The column order must match the setter indexes below, one to nine. FirmID and OrderID
		// are the row key that the other queries filter on.
		query.append(" (FirmID, OrderID, SubID, FirstClOrdID, Version, CumQty, AvgPx, ExecCount, CurrentStatus)");
		query.append(" values(?, ?, ?, ?, ?, ?, ?, ?, ?)");

		String s = query.toString();
		Debug.logQueryString(s, "ConnectionDataDAO");

		PreparedStatement stmt = _cxn.prepareStatement(s);
		stmt.setString(1, _details.getFirmID());
		stmt.setString(2, _details.getOrderID());
		stmt.setString(3, _details.getSubID());
		stmt.setString(4, _details.getFirstClOrdID());
		stmt.setInt(5, _details.getVersion());
		// The getters return float, so these bind as float, and the base load reads them back with
		// getDouble.
		stmt.setFloat(6, _details.getCumQty());
		stmt.setFloat(7, _details.getAvgPx());
		stmt.setInt(8, _details.getExecCount());
		stmt.setString(9, _details.getCurrentStatus());
		stmt.executeUpdate();
		stmt.close();
	}

	/** Updates a row in the ORDER_STATE_TABLE.
	 * @param _cxn Connection to use
	 * @param _details Order State Details (value object) to more info
	 */
	public void store(Connection _cxn, OrderStateDetails _details)
			throws SQLException {
		Debug.logDebugInfo("store()", "OrderStateDAOCS");

		StringBuffer query = new StringBuffer("update ");
		query.append(DatabaseNames.ORDER_STATE_TABLE);
		// Only these four columns change, so Version, SubID and FirstClOrdID keep their inserted
		// values. The set values bind to indexes 1 to 4 and the key to 5 and 6.
		query.append(" set CumQty=?");
		query.append(", AvgPx=?");
		query.append(", ExecCount=?");
		query.append(", CurrentStatus=?");
		query.append(" where FirmID=?");
		query.append(" and OrderID=?");

		String s = query.toString();
		Debug.logQueryString(s, "OrderStateDAO");

		PreparedStatement stmt = _cxn.prepareStatement(s);
		stmt.setFloat(1, _details.getCumQty());
		stmt.setFloat(2, _details.getAvgPx());
		stmt.setInt(3, _details.getExecCount());
		stmt.setString(4, _details.getCurrentStatus());
		stmt.setString(5, _details.getFirmID());
		stmt.setString(6, _details.getOrderID());
		stmt.executeUpdate();
		stmt.close();

	}

	// load() uses the base class implementation

	// remaining methods are not supported by this implementation

	public Object findByPrimaryKey(Connection cxn, String key)
			throws SQLException {
		// These throw the unchecked UnsupportedOperationException, so handlers for SQLException do
		// not catch them.
		throw new UnsupportedOperationException();
	}

	public void remove(Connection cxn, String key) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Map getTable() {
		throw new UnsupportedOperationException();
	}

}
