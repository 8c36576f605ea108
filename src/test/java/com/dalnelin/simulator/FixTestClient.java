/*
 * A buy-side FIX test client: a QuickFIX/J initiator that logs on one CLIENT->SIM session per
 * BeginString, keeps every application message it receives in a list per BeginString, and lets
 * tests send messages built from tag=value strings. The constructor blocks until all sessions are
 * logged on. expect and expectNone poll those lists for a message of one type whose fields have
 * the given values, and a matched message is removed, so a later expect cannot match it again.
 */
package com.dalnelin.simulator;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import quickfix.Application;
import quickfix.DefaultMessageFactory;
import quickfix.MemoryStoreFactory;
import quickfix.Message;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SessionSettings;
import quickfix.SocketInitiator;

/** A buy-side FIX client (QuickFIX/J initiator, CLIENT -> SIM) for the tests. */
public class FixTestClient implements Application {
	private final SocketInitiator initiator;
	/**
	 * One synchronized list per BeginString, filled by fromApp on QuickFIX/J threads and drained
	 * by await.
	 */
	private final Map<String, List<Message>> received = new ConcurrentHashMap<>();
	/**
	 * BeginStrings currently logged on; the map is used as a concurrent set.
	 */
	private final Map<String, Boolean> loggedOn = new ConcurrentHashMap<>();
	/**
	 * Counter that keeps the ClOrdIDs of one client distinct.
	 */
	private int clOrdID;

	public FixTestClient(int port, String... beginStrings) throws Exception {
		SessionSettings s = new SessionSettings();
		s.setString("ConnectionType", "initiator");
		s.setString("SocketConnectHost", "localhost");
		s.setString("SocketConnectPort", String.valueOf(port));
		s.setString("StartTime", "00:00:00");
		s.setString("EndTime", "00:00:00");
		s.setString("HeartBtInt", "30");
		s.setString("ReconnectInterval", "1");
		// Sequence numbers start over at each logon.
		s.setString("ResetOnLogon", "Y");
		// Without a data dictionary, messages are not checked against a FIX version, so tests can
		// send any tags.
		s.setString("UseDataDictionary", "N");
		for (String bs : beginStrings) {
			SessionID sid = new SessionID(bs, "CLIENT", "SIM");
			s.setString(sid, "BeginString", bs);
			// FIXT sessions carry the application version separately; FIX.5.0 is set as the
			// default.
			if (bs.startsWith("FIXT"))
				s.setString(sid, "DefaultApplVerID", "FIX.5.0");
			// The list must exist before start, since fromApp looks it up and would throw a
			// NullPointerException on a missing one.
			received.put(bs, Collections.synchronizedList(new ArrayList<>()));
		}
		initiator = new SocketInitiator(this, new MemoryStoreFactory(), s, new DefaultMessageFactory());
		initiator.start();
		// Waits up to 30 seconds, checking every 100 ms, for every session's onLogon; if any is
		// missing, the test fails with the BeginStrings that did log on.
		long end = System.currentTimeMillis() + 30000;
		while (loggedOn.size() < beginStrings.length && System.currentTimeMillis() < end)
			Thread.sleep(100);
		if (loggedOn.size() < beginStrings.length)
			fail("not logged on: " + loggedOn.keySet());
	}

	public void stop() {
		initiator.stop(true);
	}

	public String nextClOrdID() {
		// The last eight digits of nanoTime plus the counter: nanoTime 9876543212345678 gives
		// 12345678, so the first ID is C12345678-1.
		return "C" + System.nanoTime() % 100000000 + "-" + (++clOrdID);
	}

	/** Sends a message of the given type with tag=value pairs. */
	public void send(String beginString, String msgType, String... fields) throws Exception {
		Message m = new Message();
		m.getHeader().setString(35, msgType);
		for (String f : fields) {
			// Each field is split at its first '=', so "58=A=B" sets tag 58 to "A=B".
			int i = f.indexOf('=');
			// Every field goes into the body, header tags such as 50 or 57 too.
			m.setString(Integer.parseInt(f.substring(0, i)), f.substring(i + 1));
		}
		// TransactTime (60) is set after the given fields, so it replaces any value a caller
		// passed.
		m.setString(60, "20260101-00:00:00");
		Session.sendToTarget(m, new SessionID(beginString, "CLIENT", "SIM"));
	}

	/** Sends a limit order and returns its ClOrdID. */
	public String order(String beginString, String side, int qty, String symbol, String price, String... extra)
			throws Exception {
		String id = nextClOrdID();
		// HandlInst 1 and OrdType limit (40=2); extras are set after these, so an extra with the
		// same tag overrides the default.
		String[] fields = { "11=" + id, "21=1", "55=" + symbol, "54=" + side, "38=" + qty, "40=2", "44=" + price };
		String[] all = new String[fields.length + extra.length];
		System.arraycopy(fields, 0, all, 0, fields.length);
		System.arraycopy(extra, 0, all, fields.length, extra.length);
		send(beginString, "D", all);
		return id;
	}

	/** Waits for a message of the given type whose fields have the values (tag=value), and takes it. */
	public Message expect(String beginString, String msgType, String... fields) throws Exception {
		// Waits up to 15 seconds and fails the test with the type and fields looked for.
		Message m = await(beginString, 15000, msgType, fields);
		if (m == null)
			fail(beginString + ": no " + msgType + " with " + String.join(",", fields));
		return m;
	}

	/** Asserts that no message of the given type with the field values arrives in the time given. */
	public void expectNone(String beginString, String msgType, long millis, String... fields) throws Exception {
		Message m = await(beginString, millis, msgType, fields);
		if (m != null)
			fail(beginString + ": unexpected " + m);
	}

	private Message await(String beginString, long millis, String msgType, String... fields) throws Exception {
		// Null for a BeginString this client was not built with, which makes the lock below throw.
		List<Message> list = received.get(beginString);
		long end = System.currentTimeMillis() + millis;
		// do-while, so the list is checked at least once even with a zero timeout.
		do {
			// Iterating a synchronized list needs its lock; the remove is followed at once by
			// return, so the loop never continues over the changed list.
			synchronized (list) {
				for (Message m : list)
					if (matches(m, msgType, fields)) {
						list.remove(m);
						return m;
					}
			}
			// Polls every 50 ms until the deadline.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static boolean matches(Message m, String msgType, String... fields) throws Exception {
		if (!m.getHeader().getString(35).equals(msgType))
			return false;
		for (String f : fields) {
			int i = f.indexOf('=');
			int tag = Integer.parseInt(f.substring(0, i));
			// A tag not set in the body is looked up in the header, so header fields such as 50,
			// 57 or 116 can be matched too.
			quickfix.FieldMap map = m.isSetField(tag) ? m : m.getHeader();
			if (!map.isSetField(tag) || !map.getString(tag).equals(f.substring(i + 1)))
				return false;
		}
		return true;
	}

	public static double num(Message m, int tag) throws Exception {
		return Double.parseDouble(m.getString(tag));
	}

	public void onCreate(SessionID sessionID) {
	}

	public void onLogon(SessionID sessionID) {
		// Keyed by BeginString, the one part that tells this client's sessions apart.
		loggedOn.put(sessionID.getBeginString(), true);
	}

	public void onLogout(SessionID sessionID) {
		loggedOn.remove(sessionID.getBeginString());
	}

	public void toAdmin(Message message, SessionID sessionID) {
	}

	public void fromAdmin(Message message, SessionID sessionID) {
	}

	public void toApp(Message message, SessionID sessionID) {
	}

	public void fromApp(Message message, SessionID sessionID) {
		// Only application messages are kept; admin messages never reach the lists.
		received.get(sessionID.getBeginString()).add(message);
	}
}
