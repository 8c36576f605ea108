// Stand-in for the maker's Appia FIX engine API (not available): one event reported by the engine.
package com.dalnelin.appia.middleware;

public class MiddlewareEvent {
	private final int eventType_;
	private final String sessionID_;
	private final String clientMsgID_;
	private final String msgType_;
	private final int msgSeqNum_;
	private final Object eventData_;

	public MiddlewareEvent(int eventType, String sessionID, String clientMsgID, String msgType, int msgSeqNum,
			Object eventData) {
		eventType_ = eventType;
		sessionID_ = sessionID;
		clientMsgID_ = clientMsgID;
		msgType_ = msgType;
		msgSeqNum_ = msgSeqNum;
		eventData_ = eventData;
	}

	public int getEventType() {
		return eventType_;
	}

	public Object getEventData() {
		return eventData_;
	}

	public String getSessionID() {
		return sessionID_;
	}

	public String getClientMsgID() {
		return clientMsgID_;
	}

	public String getMsgType() {
		return msgType_;
	}

	public String getMetaData() {
		return eventData_ == null ? null : eventData_.toString();
	}

	public int getMsgSeqNum() {
		return msgSeqNum_;
	}
}
