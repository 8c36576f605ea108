package com.dalnelin.state.framework;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.utils.DateUtils;
import com.dalnelin.state.direct.DirectOrderStateRepository;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class OrderStateManagerSessionImpl implements OrderStateManagerSession
{
	private static int orderID_;
	private static int execID;
	
	private DirectOrderStateRepository repository_;
	private	PendingOrderQueue pendingOrderQ_;
	private static Hashtable idMap_ = new Hashtable();

	public OrderStateManagerSessionImpl(DatabaseConfig config)
	{
		repository_ = new DirectOrderStateRepository(config);
		pendingOrderQ_ = new PendingOrderQueue();
		
		orderID_ = (int) (System.currentTimeMillis() - (DateUtils.getMidnightMillis() )) ;
		execID   = (int) (System.currentTimeMillis() - (DateUtils.getMidnightMillis() )) ;
	}
	
	public synchronized int getNextOrderID()
	{
		return orderID_++;
	}
	
	public synchronized int getNextExecID()
	{
		return execID++;
	}
	
	public void addPendingOrder(PendingOrderDetails _order)
	{
		pendingOrderQ_.addPendingOrder(_order);
	}
	
	public PendingOrderDetails getNextPendingOrder()
	{
		return pendingOrderQ_.getNextPendingOrder();
	}
	
	public OrderStateDetails addOrder(MessageObject _order, String _orderID) throws Exception
	{
		return this.addOrder(_order, _orderID, "");
	}

	public synchronized OrderStateDetails addOrder(MessageObject _order, String _orderID, String _metaData) throws Exception
	{
		int version = FIXProtocol.getFIXVersion(_order.getMessageData().getString(FixConstants.BeginString));
		
		OrderStateDetails details = 
		new OrderStateDetails(_orderID, version, 0, 0, getNextExecID(), "-1", _order);
		
		repository_.create(details );
		return details;
	}

	public void addIDMapping(String _firmID, String _clOrdID, String _orderID)
	{
		StringBuffer sb = new StringBuffer(_firmID);
			
		sb.append('\u0001');
		sb.append(_clOrdID);
		idMap_.put(sb.toString(), _orderID);
	}
	
	public void removeIDMapping(String _firmID, String _clOrdID)
	{
		StringBuffer sb = new StringBuffer(_firmID);
			
		sb.append('\u0001');
		sb.append(_clOrdID);
		idMap_.remove(sb.toString());
	}

	public String getOrderID(String _firmID, String _clOrdID)
	{
		StringBuffer sb = new StringBuffer(_firmID);
		
		sb.append('\u0001');
		sb.append(_clOrdID);
		return (String) idMap_.get(sb.toString());
	}
	
	public void removeOrderState(String _firmID, String _orderID) throws Exception
	{
		repository_.removeOrder(_firmID, _orderID);
		// the mappings are keyed by ClOrdID: remove each that names this order
		synchronized (idMap_)
		{
			Iterator it = idMap_.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();
				if (_orderID.equals(e.getValue()) && ((String) e.getKey()).startsWith(_firmID + '\u0001'))
					it.remove();
			}
		}
	}
	
	public OrderStateDetails getOrderStateDetails(String _firmID, String _orderID) throws Exception
	{
		return repository_.findByPrimaryKey(OrderStateDAO.makePrimaryKey(_firmID, _orderID));
	}

	public Map getTable()
	{
		return repository_.getTable();
	}

	public OrderStateChange requestOrderStateChange(String _firmID, String _orderID, OrderStateChange _osc) throws Exception
	{
		OrderStateDetails osd = getOrderStateDetails(_firmID, _orderID);
		
		synchronized (osd)
		{
			osd.addPendingWork(_osc);		
		}
		
		return _osc;
	}

	public OrderStateChange requestCxlOrderStateChange(String _firmID, String _orderID, OrderStateChange _osc) throws Exception
	{
		OrderStateDetails osd = getOrderStateDetails(_firmID, _orderID);
		
		synchronized (osd)
		{
			osd.addPendingWork(_osc);		
			osd.setPendingCancel( true );
		}
		
		return _osc;
	}

	public void applyOrderStateChange(String _firmID, String _orderID) throws Exception
	{
		OrderStateDetails osd = getOrderStateDetails(_firmID, _orderID);
		OrderStateChange osc  = null;
		
		synchronized (osd)
		{
			osc = osd.getNextChange();

			switch (osc.getType())
			{
				case OrderStateChange.ORDERACK:
				{
					osd.setCumQty(osc.getCumQty());
					osd.setAvgPx(osc.getAvgPx());
					osd.setExecCount(osc.getExecID());
					osd.setCurrentStatus(osc.getStatus());
					break;
				}
				case OrderStateChange.CANCELACK:
				{
					osd.setCumQty(osc.getCumQty());
					osd.setAvgPx(osc.getAvgPx());
					osd.setExecCount(osc.getExecID());
					osd.setCurrentStatus(osc.getStatus());
					
					if (osc.getHistory() != null)
					{
						osd.addToHistory(osc.getHistory());
					}
					break;
				}
				case OrderStateChange.REPLACEACK:
				{
					osd.setCumQty(osc.getCumQty());
					osd.setAvgPx(osc.getAvgPx());
					osd.setExecCount(osc.getExecID());
					osd.setCurrentStatus(osc.getStatus());
					
					if (osc.getHistory() != null)
					{
						osd.addToHistory(osc.getHistory());
					}
					break;
				}
				case OrderStateChange.CANCELACPT:
				{
					osd.setCumQty(osc.getCumQty());
					osd.setAvgPx(osc.getAvgPx());
					osd.setExecCount(osc.getExecID());
					osd.setCurrentStatus(osc.getStatus());
					osd.setPendingCancel( false );
					
					if (osc.getHistory() != null)
					{
						osd.addToHistory(osc.getHistory());
					}
					break;
				}
				case OrderStateChange.REPLACEACPT:
				{
					osd.setCumQty(osc.getCumQty());
					osd.setAvgPx(osc.getAvgPx());
					osd.setExecCount(osc.getExecID());
					osd.setCurrentStatus(osc.getStatus());
					osd.setPendingCancel( false );
					
					if (osc.getHistory() != null)
					{
						osd.addToHistory(osc.getHistory());
					}
					break;
				}
				case OrderStateChange.EXECUTION:
				{
					osd.setCumQty(osc.getCumQty());
					osd.setAvgPx(osc.getAvgPx());
					osd.setExecCount(osc.getExecID());
					osd.setCurrentStatus(osc.getStatus());
					
					if (osc.getHistory() != null)
					{
						osd.addToHistory(osc.getHistory());
					}
					break;
				}
			}
		}
		System.out.println("******** applyOrderStateChange(): osd.currentStatus = " + osd.getCurrentStatus());
		System.out.println("******** applyOrderStateChange(): osd.historySize   = " + osd.getHistorySize());
		System.out.println("******** applyOrderStateChange(): osd.pendSize      = " + osd.pendingWorkSize());

	}
}
