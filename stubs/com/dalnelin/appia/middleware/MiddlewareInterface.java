// Stand-in for the maker's Appia FIX engine API (not available). A thin adapter over QuickFIX/J, which
// runs the FIX sessions: application messages received are reported to the listeners (event 23041) as
// MessageObjects or raw FIX strings, logons and logouts as session events, and post() sends on a session.
// A session is named by its QuickFIX/J session ID, e.g. "FIX.4.2:SIM->CLIENT", or by its TargetCompID.
// Reached from outside (getSocketMiddlewareInterface), the engine is one FIX session to host:port,
// opened by the first raw FIX string posted, with that string's SenderCompID and TargetCompID.
package com.dalnelin.appia.middleware;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import quickfix.Application;
import quickfix.Connector;
import quickfix.DefaultMessageFactory;
import quickfix.Field;
import quickfix.FieldMap;
import quickfix.MemoryStoreFactory;
import quickfix.Message;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SLF4JLogFactory;
import quickfix.SessionSettings;
import quickfix.SocketInitiator;

public class MiddlewareInterface implements Application {
	// header fields that the FIX session sets itself
	private static final int[] SESSION_FIELDS = { 8, 9, 10, 34, 35, 49, 52, 56 };
	private static final int[] HEADER_FIELDS = { 43, 50, 57, 90, 91, 97, 115, 116, 122, 128, 129, 142, 143, 144,
			145, 212, 213, 347, 369, 370 };

	private MiddlewareConfig config_ = new MiddlewareConfig();
	private final List listeners_ = new CopyOnWriteArrayList();
	Connector connector_;
	private String host_;
	private int port_;

	MiddlewareInterface() {
	}

	MiddlewareInterface(String host, int port) {
		host_ = host;
		port_ = port;
	}

	public MiddlewareConfig getMiddlewareConfig() {
		return config_;
	}

	public void setMiddlewareConfig(MiddlewareConfig config) {
		config_ = config;
	}

	public void addMiddlewareEventListener(MiddlewareEventListener l) {
		listeners_.add(l);
	}

	public String[] getAllSessionIDs() {
		ArrayList ids = connector_.getSessions();
		String[] ret = new String[ids.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = ids.get(i).toString();
		return ret;
	}

	public void post(String clientMsgID, String sessionID, MessageObject msg) throws Exception {
		Message m = new Message();
		m.getHeader().setString(35, msg.getMessageType().getName());
		for (Iterator it = msg.getMessageData().iterator(); it.hasNext();) {
			MessageData.Entry e = (MessageData.Entry) it.next();
			int tag = e.getAttribute().getId();
			if (contains(SESSION_FIELDS, tag))
				continue;
			(contains(HEADER_FIELDS, tag) ? (FieldMap) m.getHeader() : m).setString(tag, e.getValue().toString());
		}
		send(clientMsgID, sessionID, m);
	}

	public void postMiddlewareStringData(MiddlewareStringData sd) throws Exception {
		FixMessageObject msg = new FixMessageObject();
		String[] fields = sd.getStringData().split("\u0001");
		for (int i = 0; i < fields.length; i++) {
			int eq = fields[i].indexOf('=');
			int tag = Integer.parseInt(fields[i].substring(0, eq));
			if (tag == 35)
				msg.setMessageType(FixConstants.getMessageType(fields[i].substring(eq + 1)));
			else
				msg.getMessageData().setValue(FixConstants.getAttribute(tag), fields[i].substring(eq + 1));
		}
		if (connector_ == null)
			connect("FIX." + sd.fixVersion_.charAt(4) + "." + sd.fixVersion_.charAt(5),
					msg.getMessageData().getString(FixConstants.SenderCompID), sd.sessionID_);
		post(sd.clientMsgID_, sd.sessionID_, msg);
	}

	private synchronized void connect(String beginString, String sender, String target) throws Exception {
		SessionID sid = new SessionID(beginString, sender, target);
		SessionSettings s = new SessionSettings();
		s.setString(sid, "ConnectionType", "initiator");
		s.setString(sid, "SocketConnectHost", host_);
		s.setString(sid, "SocketConnectPort", String.valueOf(port_));
		s.setString(sid, "StartTime", "00:00:00");
		s.setString(sid, "EndTime", "00:00:00");
		s.setString(sid, "HeartBtInt", "30");
		s.setString(sid, "ReconnectInterval", "5");
		s.setString(sid, "ResetOnLogon", "Y");
		s.setString(sid, "UseDataDictionary", "N");
		SocketInitiator initiator = new SocketInitiator(this, new MemoryStoreFactory(), s, new SLF4JLogFactory(s),
				new DefaultMessageFactory());
		connector_ = initiator;
		initiator.start();
		for (int i = 0; i < 100 && !Session.lookupSession(sid).isLoggedOn(); i++)
			Thread.sleep(100);
	}

	private void send(String clientMsgID, String sessionID, Message m) throws Exception {
		SessionID sid = findSession(sessionID);
		if (sid == null) {
			fire(23022, sessionID, clientMsgID, null, sessionID);
			return;
		}
		boolean sent = Session.sendToTarget(m, sid);
		if (!sent)
			fire(23021, sessionID, clientMsgID, null, m.toString());
		else if (config_.OutMsgEvents)
			fire(23020, sessionID, clientMsgID, m.getHeader().getString(35), m.toString());
	}

	private SessionID findSession(String sessionID) {
		ArrayList ids = connector_.getSessions();
		for (int i = 0; i < ids.size(); i++)
			if (ids.get(i).toString().equals(sessionID) || ((SessionID) ids.get(i)).getTargetCompID().equals(sessionID))
				return (SessionID) ids.get(i);
		return null;
	}

	private static boolean contains(int[] tags, int tag) {
		for (int i = 0; i < tags.length; i++)
			if (tags[i] == tag)
				return true;
		return false;
	}

	private void fire(int type, String sessionID, String clientMsgID, String msgType, Object data) {
		fire(new MiddlewareEvent(type, sessionID, clientMsgID, msgType, 0, data));
	}

	private void fire(MiddlewareEvent e) {
		for (Iterator it = listeners_.iterator(); it.hasNext();) {
			try {
				((MiddlewareEventListener) it.next()).onMiddlewareEvent(e);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static MessageObject toMessageObject(Message m) throws Exception {
		FixMessageObject mo = new FixMessageObject();
		mo.setMessageType(FixConstants.getMessageType(m.getHeader().getString(35)));
		copyFields(m.getHeader(), mo.getMessageData());
		copyFields(m, mo.getMessageData());
		return mo;
	}

	private static void copyFields(FieldMap fields, MessageData data) {
		for (Iterator it = fields.iterator(); it.hasNext();) {
			Field f = (Field) it.next();
			if (f.getTag() != 35)
				data.setValue(FixConstants.getAttribute(f.getTag()), f.getObject().toString());
		}
	}

	// ***** QuickFIX/J Application *****

	public void onCreate(SessionID sessionID) {
	}

	public void onLogon(SessionID sessionID) {
		if (config_.SessionEvents)
			fire(23210, sessionID.toString(), null, null, null);
	}

	public void onLogout(SessionID sessionID) {
		if (config_.SessionEvents)
			fire(23211, sessionID.toString(), null, null, null);
	}

	public void toAdmin(Message message, SessionID sessionID) {
	}

	public void fromAdmin(Message message, SessionID sessionID) {
	}

	public void toApp(Message message, SessionID sessionID) {
	}

	public void fromApp(Message message, SessionID sessionID) {
		try {
			Object data = config_.InMsgFormat == 0 ? message.toString() : (Object) toMessageObject(message);
			fire(new MiddlewareEvent(23041, sessionID.toString(), null, message.getHeader().getString(35),
					message.getHeader().getInt(34), data));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
