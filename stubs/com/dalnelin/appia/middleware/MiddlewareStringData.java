// Stand-in for the maker's Appia FIX engine API (not available): a raw FIX string posted to a session.
package com.dalnelin.appia.middleware;

public class MiddlewareStringData {
	final String clientMsgID_;
	final String sessionID_;
	final String fixVersion_;
	private final String data_;

	/**
	 * @param sessionID the session, by its TargetCompID
	 * @param fixVersion e.g. "FIX_43"
	 * @param data the FIX fields from MsgType on, each ended by SOH
	 */
	public MiddlewareStringData(String clientMsgID, String sessionID, String fixVersion, int flags, String metaData,
			String data) {
		clientMsgID_ = clientMsgID;
		sessionID_ = sessionID;
		fixVersion_ = fixVersion;
		data_ = data;
	}

	public String getStringData() {
		return data_;
	}
}
