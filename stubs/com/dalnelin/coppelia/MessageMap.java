// Stand-in for the maker's Coppelia FIX engine library (not available): FIX MsgType values and the message classes.
package com.dalnelin.coppelia;

import java.util.HashMap;

public class MessageMap {
	private static final HashMap classes_ = new HashMap();

	static {
		init();
	}

	public static synchronized void init() {
		Class[] types = { Order.class, ExecutionReport.class, OrderCancelRequest.class, OrderCancelReplace.class,
				OrderStatusRequest.class, OrderCancelReject.class, IndicationOfInterest.class };
		for (int i = 0; i < types.length; i++) {
			try {
				classes_.put(types[i].getField("msg_type").get(null), types[i]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A new message of the MsgType, a plain MessageObject for other types. */
	static MessageObject create(String msgType) throws Exception {
		Class c = (Class) classes_.get(msgType);
		MessageObject msg = c == null ? new MessageObject() : (MessageObject) c.newInstance();
		msg.header.MsgType = msgType;
		return msg;
	}
}
