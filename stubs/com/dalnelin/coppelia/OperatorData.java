// Stand-in for the maker's Coppelia FIX engine library (not available): the state of one FIX session (target).
package com.dalnelin.coppelia;

import java.io.Serializable;

public class OperatorData implements Serializable {
	/** the counterparty's CompID */
	public String firm_id = "";
	/** our own CompID on the session */
	public String local_firm_id = "";
	/** the session's BeginString */
	public String version = "";
	/** 0 disconnected, 2 connected */
	public int connect_state;
}
