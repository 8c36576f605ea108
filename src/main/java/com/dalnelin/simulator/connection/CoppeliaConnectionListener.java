package com.dalnelin.simulator.connection;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;

/**
 * Used by any class that will use the CoppeliaConnection class to get messages coming from
 * the Coppelia Server.
 *
 * Any client class wishing to make use of a CoppeliaConnection should implement this interface and
 * register itself with the CoppeliaConnection.  The CoppeliaConnection will notify its listeners every time a
 * notifiable event occurs,  e.g. the connection to Coppelia is made or lost, a target connects or
 * disconnects, or a message arrives from Coppelia.
 *
 */

public interface CoppeliaConnectionListener {

    /**
     * Method called when coppelia connection made to coppelia
     */
    public void coppeliaConnected();

    /**
     * Method called when coppelia is  disconnected at application level
     */
    public void coppeliaDisconnected();

    /**
     * Method called when a target connects
     * @param data OperatorData containing information about the target
     */
    public void targetConnected(OperatorData data);

    /**
     * Method called when a target disconnects
     *
     * @param data OperatorData containing information about the target
     */

    public void targetDisconnected(OperatorData data);

    /**
     * Method called when a message is received at the application level
     * @param msg the message object received from Coppelia
     */

    public void messageReceived(MessageObject msg);

    /**
     * Method called when a message 'acknowledged' event occurs
     * @param msg the message object received from Coppelia
     */

    public void messageAcknowledged(MessageObject msg);

}
