package com.dalnelin.simulator.module;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.deployment.ModuleConfig;
import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.framework.SystemEventDispatcher;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.simulator.utils.EventDispatcher;
import com.dalnelin.state.framework.DatabaseConfig;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateChange;
import com.dalnelin.state.framework.OrderStateDetails;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Routes inbound FIX messages from the system dispatcher through the order state manager and on to
 * the deployed modules. All of this runs on one background thread, which the constructor starts.
 */
public class ModuleContainer implements Runnable 
{
	// class level attributes
	private static final String name = ModuleContainer.class.getName().substring(ModuleContainer.class.getName().lastIndexOf(".")+1, ModuleContainer.class.getName().length());
	/**
	 * Each constructor call sets this, so the last container built serves the static methods.
	 * Before any container is built, those methods fail with a NullPointerException.
	 */
	private static ModuleContainer instance_;
	
	// private memebers
	private ModuleOrderStateManager osm_;
	private EventDispatcher dispatcher_;
	private volatile boolean run_;
	private BlockingQueue bq_;
	private Hashtable modules_;
	private String account_;
    private int orderID_;
    
	
	public ModuleContainer(DatabaseConfig config) throws Exception
	{
		// allow class-level access to this object
		instance_ = this;
		
		// instantiate module hash table
		modules_ = new Hashtable();
		
		// create order state manager
		osm_ = new ModuleOrderStateManager(config);
		
		// create blocking queue for messages
		bq_ = new BlockingQueue("ModuleContainerBQ");

		// create dispatcher for FIX messages
		dispatcher_ = new EventDispatcher();
		
		// subscribe to system dispatcher for FIX messages
		SystemEventDispatcher.addSubscriber(SystemEventDispatcher.FIX_MESSAGE_EVENTS, bq_);
		
		// subscribe to system dispatcher for system messages
		SystemEventDispatcher.addSubscriber(SystemEventDispatcher.SYSTEM_EVENTS, bq_);
		
		// create thread
		Thread th = new Thread(this);
		// Both subscriptions are made before the thread starts, so events published in between
		// wait in the queue and are not lost.
		th.setName("ModuleContainer INBOUND processor");
		Debug.logDebugInfo("Setting Thread Name:  " + th.getName(), name);
		
		// start thread
		th.start();
		
		th = null;
	}
	
	
	/**
	 * Module IDs must be unique, and a duplicate is refused before its class is loaded. The module
	 * enters the table only after initialize() returns, so a module that fails to initialize is
	 * never registered.
	 */
	public void deployModule(ModuleConfig mc) throws Exception
	{
		// do not deploy modules of the same ID
		if (modules_.containsKey(mc.getModuleID())) 
		{
			throw new Exception("duplicate module ID "+mc.getModuleID());
		}
		
		// instantiate module and invoke initialize() method
		AbstractModule module = (AbstractModule) Class.forName(mc.getClassName()).newInstance();
		
		Debug.logDebugInfo("deploying module "+module.getName()+"-"+mc.getModuleID(), name);
		
		// the default account is taken from the ModuleConfig's parameters
	    if (mc.containsParameter("defaultAccount") == true)
	    {
	        // Every deployment overwrites the shared default account. The last module deployed
	        // decides it, and a module without the parameter clears it.
	        account_ = mc.getParameter("defaultAccount");
	        Debug.logDebugInfo("Default Account Information is set:  " + account_ + ".  Initializing...", name);
        } else {
            account_ = null;
        }
		// now initialize the module
		module.initialize(mc, dispatcher_);
		
		// add to hashtable
		modules_.put(mc.getModuleID(), module);
	}
	
	
	public void updateModule(ModuleConfig mc) throws Exception
	{
		// make sure module currently exists
		AbstractModule mod = (AbstractModule) modules_.get(mc.getModuleID());
		if (mod == null)
		{
			throw new Exception("module "+mc.getModuleID()+" does not exist!");
		}
		
		// update module parameter values
		Debug.logDebugInfo("updating module "+mod.getName()+"-"+mc.getModuleID(), name);
		ModuleConfig old = mod.getModuleConfig();
		ArrayList al = mc.getParameterNames();
		// Each parameter is applied on its own. A failure is logged inside setModuleParameter, and
		// the loop goes on with the rest.
		for (int i=0; i<al.size(); i++) 
		{
			String name = (String) al.get(i);
			setModuleParameter(mc.getModuleID(), name, mc.getParameter(name));
		}
		
		// add any sessions to the module
		al = mc.getSessions();
		ArrayList al2 = old.getSessions();
		// Sessions are reconciled as a set difference against the stored config. For example, old
		// [A, B] and new [B, C] adds C and removes A, while B is left alone.
		for (int i=0; i<al.size(); i++) 
		{
			if (al2.contains(al.get(i)) == false) 
			{
				mod.addSession((String) al.get(i));
			}
		}
		
		// remove any sessions from the module
		for (int i=0; i<al2.size(); i++) 
		{
			if (al.contains(al2.get(i)) == false) 
			{
				mod.removeSession((String) al2.get(i));
			}
		}
	}
	
	
	/**
	 * Inside this method the argument name shadows the class-level log tag. An unknown module ID
	 * throws an unchecked exception.
	 */
	private void setModuleParameter(String moduleID, String name, String value)
	{
		// make sure module exists
		AbstractModule module = (AbstractModule) modules_.get(moduleID);
		if (module == null) 
		{
			throw new IllegalArgumentException("Module "+moduleID+" not found");
		}
		
		// The module is updated before its stored config, so a value the module rejects leaves the
		// config unchanged. The error is logged and not rethrown.
		try 
		{
			// set parameter
			module.setModuleParameter(name, value);
			module.getModuleConfig().setParameter(name, value);
		} 
		catch (Exception ex) 
		{
			Debug.logDebugInfo("exception setting module parameter ("+name+", "+value+") for "+moduleID, name);
			Debug.printStackTrace(ex);
		}
	}
	
	
	public ModuleConfig getModuleData(String moduleID) 
	{
		if (moduleID == null) 
		{
			return null;
		}

		AbstractModule mod = (AbstractModule) modules_.get(moduleID);
		if (mod == null) 
		{
			return null;
		}
		
		return mod.getModuleConfig();
	}
	
	
	public String[] getAllModuleIDs()
	{
		// This is a snapshot of the keys in Hashtable enumeration order, which is unspecified. An
		// empty container gives an empty array.
		String[] ids = new String[modules_.size()];
		Enumeration keys = modules_.keys();
		int i = 0;
		while (keys.hasMoreElements()) 
		{
			ids[i] = (String) keys.nextElement();
			i++;
		}
		
		return ids;
	}
	
	
	public void run()
	{
		// set run flag
		run_ = true;
		
		// enter main loop
		int robin = 0;
		while (run_) 
		{
			// get next event off of queue
			SystemEvent event = (SystemEvent) bq_.get();
			
			// Event types other than these two are taken off the queue and ignored. A failing
			// message is printed and the loop continues, so one bad message does not stop the
			// thread.
			switch (event.getType()) 
			{
				// inbound FIX message
				case SystemEvent.INBOUND_FIX_MESSAGE:
				try 
				{
					processInboundMessage((MessageObject) event.getData());
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
				break;
				// shutdown
				case SystemEvent.END:
				Debug.logDebugInfo("shutdown", "FIXInterfaceClientSessionProxy");
				// The loop stops after the current event, and anything queued behind END stays
				// unprocessed.
				run_ = false;
				break;
			}
		}
	}
	
	
	public static void sendOutboundMessageNoState(MessageObject msg)
	{
		// send message without updating modules or stores
		SystemEventDispatcher.dispatchEvent(SystemEventDispatcher.FIX_MESSAGE_EVENTS, new SystemEvent(SystemEvent.OUTBOUND_FIX_MESSAGE, msg));
	}
	
	
	/**
	 * Execution reports are handed to the state manager before sending. If that step throws, the
	 * message is not dispatched.
	 */
	public static void sendOutboundMessage(MessageObject msg)
	{
		try 
		{
			// is this an execution report?
			if (msg.getMessageType().equals(FixConstants.ExecutionReport)) 
			{
				// yes, process the execution report message
				instance_.osm_.processExecutionReport(msg);
			}
		
			// send event
			sendOutboundMessageNoState(msg);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	
	public static ModuleOrderStateManager getOrderStateManager() 
	{
		return instance_.osm_; 
	}
	
	
	private void processInboundMessage(MessageObject _msg) 
	{	
		// local attributes
		String orderID = null;
		String clOrdID = null;
		String sessionID = null;
		// This is set false only for duplicates and for cancel or replace requests on unknown
		// orders. Those get their reply here and never reach the modules.
		boolean deliverToModules = true;
		
		try 
		{
			// set sessionID
			sessionID = _msg.getMessageData().getString(FixConstants.TargetCompID);
			// The session key is the text between '[' and ']' in TargetCompID, so "SIM[ABC]" gives
			// "ABC". Without a ']', substring throws and the catch below drops the message.
			sessionID = sessionID.substring(sessionID.indexOf('[')+1, sessionID.indexOf(']'));
			
			// set ClOrdID
			clOrdID = _msg.getMessageData().getString(FixConstants.ClOrdID);
			
			
			// get the FIX version
			int ver = FIXProtocol.getFIXVersion(_msg.getMessageData().getString(FixConstants.BeginString));
			//need to instantiate the correct MessageProcessor object
            MessageProcessor mp = MessageProcessorFactory.getMessageProcessor(ver);

			// is this a new order?
			if (_msg.getMessageType().equals(FixConstants.Order)) 
			{
				// yes, check to see if it a duplicate
				orderID = osm_.getOrderID(sessionID, clOrdID);
				// An existing mapping for this session and ClOrdID means the order was already
				// seen.
				if (orderID != null) 
				{
					// is a duplicate, reject it
					Debug.logDebugInfo("received duplicate order "+clOrdID+" from "+sessionID, name);
					deliverToModules = false;
					
					// get order state details
					OrderStateDetails osd = osm_.getOrderStateDetails(sessionID, clOrdID);
					
					// make sure the message has an account
					if (account_ != null && _msg.getMessageData().containsKey(FixConstants.Account) == false) 
					{
						// The default account is filled in only on this duplicate path, and only
						// when the message has none.
						_msg.getMessageData().setValue(FixConstants.Account, account_);
						System.out.println("Adding Account to inbound Message:  " + account_);
					}
					
					// detect possible state db exception
					if (osd != null) 
					{
					    // here's where we process the dup order.
						OrderStateChange osc = osm_.processDupOrder(_msg, osd);
						
						// send reject response
						sendOutboundMessage(mp.generateDupOrderRejectExecReport(_msg, osd));
					} else {
					    // With no stored details there is no reject reply, only this console
					    // notice.
					    System.out.println("SAM needs to send a message because the Transaction is complete and we receive a duplicate message");
					}
				} else {
					// is not a duplicate, process new order
					OrderStateDetails osd = osm_.processOrder(_msg);
					
					// immediately acknowledge
					OrderStateChange osc = osm_.processOrderAck(_msg, osd);
				}
			}
			// is this a cancel request?
			else if (_msg.getMessageType().equals(FixConstants.OrderCancelRequest)) 
			{
				// yes, get original ClOrdID 
				String origClOrdID = _msg.getMessageData().getString(FixConstants.OrigClOrdID);
				
				// get order state from database
				OrderStateDetails details = osm_.getOrderStateDetails(sessionID, origClOrdID);
				
				// check cancel against order state
				OrderStateChange osc = null;
				// An order counts as known only when both the ID mapping and its details exist.
				if (osm_.getOrderID(sessionID, origClOrdID) != null && details != null) 
				{
					String ordStatus = details.getCurrentStatus();
					// FIX OrdStatus 2 (Filled) and 8 (Rejected) count as done. Status 6 (Pending
					// Cancel), E (Pending Replace) or the pending-cancel flag count as pending.
					// Rejects on these paths still deliver the request to the modules.
					if (ordStatus.equals("2") || ordStatus.equals("8")) 
					{
						// reject request to cancel
						Debug.logDebugInfo("rejecting cancel for done order "+details.getOrderID(), name);
						osc = osm_.processCancelDoneReject(_msg, details);
					} 
					else if (ordStatus.equals("6") || ordStatus.equals("E") || details.getPendingCancel() == true) 
					{
						// reject request to cancel
						Debug.logDebugInfo("rejecting cancel for pending cancel/replace order "+details.getOrderID(), name);
						osc = osm_.processCancelPendReject(_msg, details);
					} 
					else 
					{
						// accept request to cancel
						Debug.logDebugInfo("acknowledging cancel for "+details.getOrderID(), name);
						osc = osm_.processCancel(_msg, details);
					}
				} 
				else 
				{
					// the order is not in the state database
					Debug.logDebugInfo("rejecting cancel for unknown order "+sessionID+"."+origClOrdID, name);
					deliverToModules = false;
					osc = null;
					sendOutboundMessage(mp.generateOrderCancelReject(_msg, "NONE", "8", "1"));
				}
			} 
			// is this a cancelReplaceRequest
			else if (_msg.getMessageType().equals(FixConstants.OrderCancelReplaceRequest)) 
			{
				// yes, get original ClOrdID 
				String origClOrdID = _msg.getMessageData().getString(FixConstants.OrigClOrdID);
				
				// get order state from database
				OrderStateDetails details = osm_.getOrderStateDetails(sessionID, origClOrdID);
				
				// check cancel against order state
				OrderStateChange osc = null;
				if (osm_.getOrderID(sessionID, origClOrdID) != null && details != null) 
				{
					String ordStatus = details.getCurrentStatus();
					// The status rules are the same as in the cancel branch. An accepted request
					// is recorded through processCancelReplaceRequest.
					if (ordStatus.equals("2") || ordStatus.equals("8")) 
					{
						// reject request to cancel
						Debug.logDebugInfo("rejecting cancelReplaceRequest for done order "+details.getOrderID(), name);
						osc = osm_.processCancelDoneReject(_msg, details);
					}
					else if (ordStatus.equals("6") || ordStatus.equals("E") || details.getPendingCancel() == true) 
					{
						// reject request to cancel
						Debug.logDebugInfo("rejecting cancelReplaceRequest for pending cancel/replace order "+details.getOrderID(), name);
						osc = osm_.processCancelPendReject(_msg, details);
					} 
					else 
					{
						// accept request to cancel
						Debug.logDebugInfo("acknowledging cancelReplaceRequest for "+details.getOrderID(), name);
						osc = osm_.processCancelReplaceRequest(_msg, details);
					}
				}
				else 
				{
					// the order is not in the state database
					Debug.logDebugInfo("rejecting cancelReplaceReqeust for unknown order "+sessionID+"."+origClOrdID, name);
					deliverToModules = false;
					osc = null;
					sendOutboundMessage(mp.generateOrderCancelReject(_msg, "NONE", "8", "1"));
				}
			}
			// is this a cancel replace message?
			else if (_msg.getMessageType().equals(FixConstants.OrderCancelReplace))
			{
				// yes, get original ClOrdID 
				String origClOrdID = _msg.getMessageData().getString(FixConstants.OrigClOrdID);
				
				// get order state from database
				OrderStateDetails details = osm_.getOrderStateDetails(sessionID, origClOrdID);
				
				// check replace against order state
				OrderStateChange osc = null;
				if (osm_.getOrderID(sessionID, origClOrdID) != null && details != null) 
				{
					String ordStatus = details.getCurrentStatus();
					// The status rules are the same as in the cancel branch. An accepted message
					// is recorded through processCancelReplace.
					if (ordStatus.equals("2") || ordStatus.equals("8")) 
					{
						// reject request to cancel
						Debug.logDebugInfo("rejecting cancelReplace for done order "+details.getOrderID(), name);
						osc = osm_.processCancelDoneReject(_msg, details);
					}
					else if (ordStatus.equals("6") || ordStatus.equals("E") || details.getPendingCancel() == true) 
					{
						// reject request to cancel
						Debug.logDebugInfo("rejecting cancelReplace for pending cancel/replace order "+details.getOrderID(), name);
						osc = osm_.processCancelPendReject(_msg, details);
					} 
					else 
					{
						// accept request to cancel
						Debug.logDebugInfo("acknowledging cancelReplace for "+details.getOrderID(), name);
						osc = osm_.processCancelReplace(_msg, details);
					}
				} 
				else 
				{
					// the order is not in the state database
					Debug.logDebugInfo("rejecting cancelReplace for unknown order "+sessionID+"."+origClOrdID, name);
					deliverToModules = false;
					osc = null;
					sendOutboundMessage(mp.generateOrderCancelReject(_msg, "NONE", "8", "1"));
				}
			}
            
			if (deliverToModules) 
			{
				// Delivery is keyed by the session ID taken from TargetCompID. Message types not
				// handled above also arrive here unchanged.
				dispatcher_.dispatchEvent(sessionID, _msg);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		} 
		finally 
		{
			orderID = null;
			sessionID = null;
			clOrdID = null;
		}
	}	
}
