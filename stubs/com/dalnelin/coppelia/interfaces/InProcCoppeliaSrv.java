// Stand-in for the maker's Coppelia FIX engine library (not available): the in-process engine, a thin adapter over
// QuickFIX/J: application messages received become Coppelia messages for the listeners, logons and
// logouts become OperatorData for the monitors (one per session), and post() sends on the session named
// by the message's BeginString, SenderCompID and TargetCompID.
package com.dalnelin.coppelia.interfaces;

import com.dalnelin.coppelia.FIXFormatter;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.coppelia.interfaces.rmi.CoppeliaRmiListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import quickfix.Application;
import quickfix.Message;
import quickfix.Session;
import quickfix.SessionID;

class InProcCoppeliaSrv implements CoppeliaSrv, Application {
	private final List listeners_ = new CopyOnWriteArrayList();
	private final List monitors_ = new CopyOnWriteArrayList();
	private final Map operators_ = new ConcurrentHashMap();
	private final FIXFormatter formatter_ = new FIXFormatter();

	public void addListener(Object listener) {
		listeners_.add(listener);
	}

	public void addListener(Object listener, String traderID) {
		listeners_.add(listener);
	}

	public void addMonitor(Object monitor) {
		monitors_.add(monitor);
	}

	public int post(MessageObject msg) throws Exception {
		return postRawString(formatter_.MessageObject2FIXString(msg, 0));
	}

	public int postRawString(String msg) throws Exception {
		Message m = new Message(msg, false);
		SessionID sid = new SessionID(m.getHeader().getString(8), m.getHeader().getString(49),
				m.getHeader().getString(56));
		return Session.sendToTarget(m, sid) ? 0 : -1;
	}

	public OperatorData[] getOperatorData() {
		return (OperatorData[]) operators_.values().toArray(new OperatorData[0]);
	}

	public String operatorCommand(String command) {
		throw new UnsupportedOperationException("the in-process engine takes no operator commands: " + command);
	}

	private static void notify(List observers, Object data) {
		for (Iterator it = observers.iterator(); it.hasNext();) {
			Object o = it.next();
			try {
				if (o instanceof Observer)
					((Observer) o).update(null, data);
				else
					((CoppeliaRmiListener) o).update(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setState(SessionID sessionID, int state) {
		OperatorData od = (OperatorData) operators_.get(sessionID);
		od.connect_state = state;
		notify(monitors_, od);
	}

	public void onCreate(SessionID sessionID) {
		OperatorData od = new OperatorData();
		od.firm_id = sessionID.getTargetCompID();
		od.local_firm_id = sessionID.getSenderCompID();
		od.version = sessionID.getBeginString();
		operators_.put(sessionID, od);
	}

	public void onLogon(SessionID sessionID) {
		setState(sessionID, 2);
	}

	public void onLogout(SessionID sessionID) {
		setState(sessionID, 0);
	}

	public void toAdmin(Message message, SessionID sessionID) {
	}

	public void fromAdmin(Message message, SessionID sessionID) {
	}

	public void toApp(Message message, SessionID sessionID) {
	}

	public void fromApp(Message message, SessionID sessionID) {
		notify(listeners_, formatter_.FIXString2MessageObject(message.toString(), 0));
	}
}
