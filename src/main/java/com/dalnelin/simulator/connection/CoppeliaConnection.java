/*
 * Declares what a Coppelia connection offers: listener registration, posting messages or raw
 * strings, operator commands, operator data and system up time.
 */
package com.dalnelin.simulator.connection;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;

/**
 * Used to communicate with the Coppelia server.
 *
 */
public interface CoppeliaConnection
{
	void addListener(CoppeliaConnectionListener listener);

	void removeListener(CoppeliaConnectionListener listener);

	int post(MessageObject msg);

	int postRawString(String msg);

	String operatorCommand(String command);

	OperatorData[] getOperatorData();

	int getSystemUpTime();
}
