/*
 * Contract a host uses to drive a simulator: incoming messages and target connect or disconnect
 * events go in, and outgoing messages come back through registered listeners.
 */
package com.dalnelin.simulator;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;

/**
 * Interface for all simulator implementations
 *
 */
public interface SimulatorIF {

    public void messageReceived(MessageObject message);

    public void targetConnected(OperatorData data);
    
    public void targetDisconnected(OperatorData data);

    public void addListener(SimulatorListener listener);

    public void removeListener(SimulatorListener listener);

}
