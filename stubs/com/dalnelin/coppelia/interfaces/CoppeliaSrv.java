// Stand-in for the maker's Coppelia FIX engine library (not available): the engine's API.
package com.dalnelin.coppelia.interfaces;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;

import java.rmi.Remote;

public interface CoppeliaSrv extends Remote {
	/** Application messages received go to the listener (an Observer in-process, else a CoppeliaRmiListener). */
	void addListener(Object listener) throws Exception;

	void addListener(Object listener, String traderID) throws Exception;

	/** Session states (OperatorData) go to the monitor. */
	void addMonitor(Object monitor) throws Exception;

	int post(MessageObject msg) throws Exception;

	int postRawString(String msg) throws Exception;

	OperatorData[] getOperatorData() throws Exception;

	String operatorCommand(String command) throws Exception;
}
