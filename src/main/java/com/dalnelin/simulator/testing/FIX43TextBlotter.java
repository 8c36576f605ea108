package com.dalnelin.simulator.testing;

import com.dalnelin.appia.middleware.MiddlewareConfig;
import com.dalnelin.appia.middleware.MiddlewareEvent;
import com.dalnelin.appia.middleware.MiddlewareEventListener;
import com.dalnelin.appia.middleware.MiddlewareInterface;
import com.dalnelin.appia.middleware.MiddlewareInterfaceFactory;
import com.dalnelin.appia.middleware.MiddlewareStringData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class FIX43TextBlotter implements Runnable {
	public static final int RMI = 1;
	public static final int SOCKET = 2;
	
	private static String name_;
	private static String targetCompID_;
	private static String senderCompID_;
	
	private MiddlewareInterface appia_;
	private Hashtable orderTable_;
	
	private FIX43TextBlotter(String host, int port, int type) throws Exception {
		if (type == RMI) {
			appia_ = MiddlewareInterfaceFactory.getRMIMiddlewareInterface(host, port, name_);
			System.out.println("got Appia MiddlewareInterface " + name_ + "" + host + ":" + port);
		} else if (type == SOCKET) {
			appia_ = MiddlewareInterfaceFactory.getSocketMiddlewareInterface(host, port, name_);
			System.out.println("got Appia MiddlewareInterface " + name_ + "" + host + ":" + port);
		}
		orderTable_ = new Hashtable();
		
		init();
		
		new Thread(this).start();
	}
	
	private void init() throws Exception {
		appia_.addMiddlewareEventListener(new MyMiddlewareEventListener());
		
		MiddlewareConfig mc = appia_.getMiddlewareConfig();
		mc.InMsgFormat = 0;
		mc.OutMsgEvents = true;
		appia_.setMiddlewareConfig(mc);
	}
	
	private MiddlewareStringData readFIXOrder(BufferedReader br) throws Exception {
		String clOrdID = "1";
		String symbol = "TEST";
		int side = 1; // 1 = Buy, 2 = Sell
		int qty = 1000;
		double price = 10.0;
		
		System.out.println("--- Create FIX Order --- ");
		System.out.print("Enter Side [Buy]: ");
		String line = br.readLine();
		if (line.length() > 0) {
			line = line.trim().toLowerCase();
		} else {
			line = "buy";
		}
		side = line.equals("buy") ? 1 : 2;
		
		System.out.print("Enter OrderQty [1000]: ");
		line = br.readLine();
		if (line.length() > 0) {
			try {
				qty = Integer.parseInt(line);
			} catch (Exception ex) { }
		}
		
		System.out.print("Enter Symbol [TEST]: ");
		line = br.readLine();
		if (line.length() > 0) {
			symbol = line.trim();
		}
		
		System.out.print("Enter Price [10.0]: ");
		line = br.readLine();
		if (line.length() > 0) {
			try {
				price = Double.parseDouble(line);
			} catch (Exception ex) { }
		}
		
		System.out.print("Enter ClOrdID [1]: ");
		line = br.readLine();
		if (line.length() > 0) {
			clOrdID = line.trim();
		}
		
		StringBuffer ord = new StringBuffer();
		ord.append("35=D");				ord.append('\u0001');
		ord.append("49=");				ord.append(senderCompID_);		ord.append('\u0001');
		ord.append("56=");				ord.append(targetCompID_);		ord.append('\u0001');
		ord.append("50=");				ord.append("trader1");			ord.append('\u0001');
		ord.append("57=");				ord.append("Simulator");		ord.append('\u0001');
		ord.append("11=");				ord.append(clOrdID);			ord.append('\u0001');
		ord.append("55=");				ord.append(symbol);				ord.append('\u0001');
		ord.append("54=");				ord.append(side);				ord.append('\u0001');
		ord.append("38=");				ord.append(qty);				ord.append('\u0001');
		ord.append("21=");				ord.append("1");				ord.append('\u0001');
		ord.append("40=");				ord.append("2");				ord.append('\u0001');
		ord.append("44=");				ord.append(price);				ord.append('\u0001');
		ord.append("60=");				ord.append(makeUTCDateTimestamp(System.currentTimeMillis(), false)); ord.append('\u0001');
		
		MiddlewareStringData sd = new MiddlewareStringData(
			"FIXOrder." + clOrdID,
			targetCompID_,
			"FIX_43",
			0,
			"",
			ord.toString()
		);
		
		orderTable_.put(clOrdID, sd);
		
		return sd;
	}
	
	private MiddlewareStringData readFIXOrderCancelRequest(BufferedReader br) throws Exception {
		String clOrdID = "";
		String origClOrdID = "1";
		
		System.out.println("--- Create FIX OrderCancelRequest --- ");
		
		System.out.print("Enter OrigClOrdID [1]: ");
		String line = br.readLine();
		if (line.length() > 0) {
			origClOrdID = line.trim();
		}
		
		MiddlewareStringData order = (MiddlewareStringData)orderTable_.get(origClOrdID);
		if (order == null) {
			System.out.println("unknown order " + origClOrdID);
			return null;
		}
		
		clOrdID = origClOrdID + "";
		System.out.print("Enter ClOrdID [" + clOrdID + "]: ");
		line = br.readLine();
		if (line.length() > 0) {
			clOrdID = line.trim();
		}
		
		StringBuffer cxl = new StringBuffer();
		cxl.append("35=F");							cxl.append('\u0001');
		cxl.append("49=");							cxl.append(senderCompID_);					cxl.append('\u0001');
		cxl.append("56=");							cxl.append(targetCompID_);					cxl.append('\u0001');
		cxl.append("50=");							cxl.append("trader1");						cxl.append('\u0001');
		cxl.append("57=");							cxl.append("Simulator");					cxl.append('\u0001');
		cxl.append("41=");							cxl.append(origClOrdID);					cxl.append('\u0001');
		cxl.append("11=");							cxl.append(clOrdID);						cxl.append('\u0001');
		cxl.append("55=");							cxl.append(extractFIXField(55, order.getStringData()));			cxl.append('\u0001');
		cxl.append("54=");							cxl.append(extractFIXField(54, order.getStringData()));			cxl.append('\u0001');
		cxl.append("38=");							cxl.append(extractFIXField(38, order.getStringData()));			cxl.append('\u0001');
		cxl.append("60=");							cxl.append(makeUTCDateTimestamp(System.currentTimeMillis(), false)); cxl.append('\u0001');
		
		MiddlewareStringData sd = new MiddlewareStringData(
			"FIXCancel." + clOrdID,
			targetCompID_,
			"FIX_43",
			0,
			"",
			cxl.toString()
		);
		
		orderTable_.put(clOrdID, sd);
		
		return sd;
	}
	
	private MiddlewareStringData readFIXOrderCancelReplace(BufferedReader br) throws Exception {
		String clOrdID = "";
		String origClOrdID = "1";
		
		System.out.println("--- Create FIX OrderCancelReplace --- ");
		
		System.out.print("Enter OrigClOrdID [1]: ");
		String line = br.readLine();
		if (line.length() > 0) {
			origClOrdID = line.trim();
		}
		
		MiddlewareStringData order = (MiddlewareStringData)orderTable_.get(origClOrdID);
		// a cancel request is no order: it has no price to replace
		if (order == null || order.getStringData().startsWith("35=F")) {
			System.out.println("unknown order " + origClOrdID);
			return null;
		}
		int qty = Integer.parseInt(extractFIXField(38, order.getStringData()));
		double price = Double.parseDouble(extractFIXField(44, order.getStringData()));
		
		clOrdID = origClOrdID + "";
		System.out.print("Enter ClOrdID [" + clOrdID + "]: ");
		line = br.readLine();
		if (line.length() > 0) {
			clOrdID = line.trim();
		}
		
		System.out.print("Enter OrderQty [" + qty + "]: ");
		line = br.readLine();
		if (line.length() > 0) {
			try {
				qty = Integer.parseInt(line);
			} catch (Exception ex) { }
		}
		
		System.out.print("Enter Price [" + price + "]: ");
		line = br.readLine();
		if (line.length() > 0) {
			try {
				price = Double.parseDouble(line);
			} catch (Exception ex) { }
		}
		
		StringBuffer rpl = new StringBuffer();
		rpl.append("35=G");							rpl.append('\u0001');
		rpl.append("49=");							rpl.append(senderCompID_);					rpl.append('\u0001');
		rpl.append("56=");							rpl.append(targetCompID_);					rpl.append('\u0001');
		rpl.append("50=");							rpl.append("trader1");						rpl.append('\u0001');
		rpl.append("57=");							rpl.append("Simulator");					rpl.append('\u0001');
		rpl.append("41=");							rpl.append(origClOrdID);					rpl.append('\u0001');
		rpl.append("11=");							rpl.append(clOrdID);						rpl.append('\u0001');
		rpl.append("55=");							rpl.append(extractFIXField(55, order.getStringData()));			rpl.append('\u0001');
		rpl.append("54=");							rpl.append(extractFIXField(54, order.getStringData()));			rpl.append('\u0001');
		rpl.append("38=");							rpl.append(qty);							rpl.append('\u0001');
		rpl.append("21=");							rpl.append("1");							rpl.append('\u0001');
		rpl.append("40=");							rpl.append(extractFIXField(40, order.getStringData()));			rpl.append('\u0001');
		rpl.append("44=");							rpl.append(price);							rpl.append('\u0001');
		rpl.append("60=");							rpl.append(makeUTCDateTimestamp(System.currentTimeMillis(), false)); rpl.append('\u0001');
		
		MiddlewareStringData sd = new MiddlewareStringData(
			"FIXReplace." + clOrdID,
			targetCompID_,
			"FIX_43",
			0,
			"",
			rpl.toString()
		);
		
		orderTable_.put(clOrdID, sd);
		
		return sd;
	}
	
	private String extractFIXField(int tag, String rawFIX) {
		int start = rawFIX.indexOf("\u0001" + tag + "=") + 2 + String.valueOf(tag).length();
		int end = rawFIX.indexOf("\u0001", start);
		return rawFIX.substring(start, end);
	}
	
	
	public class MyMiddlewareEventListener extends MiddlewareEventListener {
		public void onMiddlewareEvent(MiddlewareEvent me) {
			switch (me.getEventType()) {
				case 23010 : {
					System.out.println("Message " + me.getClientMsgID() + " validated: " + me.getEventData());
					break;
				}
				case 23020 : {
					System.out.println("Message " + me.getClientMsgID() + " sent: " + me.getEventData());
					break;
				}
				case 23030 : {
					System.out.println("Message " + me.getClientMsgID() + " persisted: " + me.getEventData());
					break;
				}
				case 23040 : {
					System.out.println("Session message received: " + me.getEventData());
					break;
				}
				case 23041 : {
					System.out.println("Application message received: " + me.getEventData());
					break;
				}
				case 23050 : {
					System.out.println("Incoming message restored: " + me.getEventData());
					break;
				}
				case 23210 : {
					System.out.println("Session connected: " + me.getSessionID());
					break;
				}
				case 23211 : {
					System.out.println("Session disconnected: " + me.getSessionID());
					break;
				}
				case 23302 : {
					System.out.println("New session created: " + me.getSessionID());
					break;
				}
				case 23303 : {
					System.out.println("Global message received: " + (String)me.getEventData());
					break;
				}
				case 23333 : {
					System.out.println("Appia engine shutting down");
					break;
				}
				default : break;
			}
		}
	}
	
	public void run() {
		try {
			MiddlewareStringData sd = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
			boolean run = true;
			
			System.out.println("----------- Appia TextBlotter 1.0 -----------");
			String line = null;
			int choice = 0;
			while (run) {
				sd = null;
				System.out.println("1. Send FIX Order");
				System.out.println("2. Send FIX OrderCancelRequest");
				System.out.println("3. Send FIX OrderCancelReplace");
				System.out.println("4. Quit");
				System.out.print("\nEnter message to send: ");
				line = br.readLine();
				if (line.length() == 0) {
					choice = 99;
				} else {
					try {
						choice = Integer.parseInt(line);
					} catch (Exception ex) {
						choice = 99;
					}
				}
				
				switch (choice) {
					case 1 : {
						sd = readFIXOrder(br);
						break;
					}
					case 2 : {
						sd = readFIXOrderCancelRequest(br);
						break;
					}
					case 3 : {
						sd = readFIXOrderCancelReplace(br);
						break;
					}
					case 4 : {
						run = false;
						break;
					}
					default : break;
				}
				
				if (sd != null) {
					appia_.postMiddlewareStringData(sd);
				}
				
				System.out.println("-------------------------------------------");
			}
			System.exit(1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		if (args.length != 5) {
			System.out.println("Usage: java com.dalnelin.simulator.testing.FIX43TextBlotter <host> <port> <name> <sender> <target>");
			System.exit(1);
		}
		name_ = args[2];
		senderCompID_ = args[3];
		targetCompID_ = args[4];
		try {
			new FIX43TextBlotter(args[0], Integer.parseInt(args[1]), SOCKET);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void appendInt(StringBuffer sb, int num_places, int n) {
		if (num_places > 3) if (n < 1000) sb.append('0');
		if (num_places > 2) if (n < 100) sb.append('0');
		if (num_places > 1) if (n < 10) sb.append('0');
		sb.append(n);
	}
	
	public static String makeUTCDateTimestamp(long time, boolean withMillis) {
		StringBuffer sb = new StringBuffer(24);
		
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(new Date(time));
		
		appendInt(sb, 4, cal.get(Calendar.YEAR));
		appendInt(sb, 2, cal.get(Calendar.MONTH) - Calendar.JANUARY + 1);
		appendInt(sb, 2, cal.get(Calendar.DATE));
		sb.append('-');
		appendInt(sb, 2, cal.get(Calendar.HOUR_OF_DAY));
		sb.append(':');
		appendInt(sb, 2, cal.get(Calendar.MINUTE));
		sb.append(':');
		appendInt(sb, 2, cal.get(Calendar.SECOND));
		
		if (withMillis) {
			sb.append('.');
			appendInt(sb, 3, cal.get(Calendar.MILLISECOND));
		}
		
		return sb.toString();
	}
}
