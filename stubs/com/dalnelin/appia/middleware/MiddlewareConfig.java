// Stand-in for the maker's Appia FIX engine API (not available): what the engine reports to its client.
package com.dalnelin.appia.middleware;

public class MiddlewareConfig {
	/** 7: inbound application messages as MessageObjects, 0: as raw FIX strings */
	public int InMsgFormat = 7;
	/** report session connects and disconnects */
	public boolean SessionEvents = false;
	/** report each message sent */
	public boolean OutMsgEvents = false;
}
