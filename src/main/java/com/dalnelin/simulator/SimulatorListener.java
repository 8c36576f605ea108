/*
 * Callback through which a simulator hands each outgoing message to its host.
 */
package com.dalnelin.simulator;

import com.dalnelin.coppelia.MessageObject;

public interface SimulatorListener {

    public void sendMessage(MessageObject message);

}
