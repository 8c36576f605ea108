/*
 * Wraps the shared in-memory order-state DAO, passing null wherever its methods take a first
 * argument.
 */
package com.dalnelin.state.direct;

import com.dalnelin.state.framework.DatabaseConfig;
import com.dalnelin.state.framework.OrderStateDAO;
import com.dalnelin.state.framework.OrderStateDAOMemory;
import com.dalnelin.state.framework.OrderStateDetails;

import java.sql.SQLException;
import java.util.Map;

/**
 * Order states kept directly in memory, in the one table of
 * {@link OrderStateDAOMemory} that every repository shares.
 */
public class DirectOrderStateRepository
{
	private OrderStateDAO dao_ = OrderStateDAOMemory.getInstance();

	public DirectOrderStateRepository(DatabaseConfig config)
	{
	}

	public void create(OrderStateDetails details) throws SQLException
	{
		dao_.create(null, details);
	}

	public OrderStateDetails findByPrimaryKey(String key) throws SQLException
	{
		return (OrderStateDetails) dao_.findByPrimaryKey(null, key);
	}

	public void removeOrder(String firmID, String orderID) throws SQLException
	{
		// Removal builds its key from firm and order ID with makePrimaryKey, whereas
		// findByPrimaryKey takes a key the caller has already built.
		dao_.remove(null, OrderStateDAO.makePrimaryKey(firmID, orderID));
	}

	public Map getTable()
	{
		return dao_.getTable();
	}
}
