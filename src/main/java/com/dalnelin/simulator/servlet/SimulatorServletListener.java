/*
 * Pushes messages the simulator reports as sent into the out source and received ones into the in
 * source, where the servlet reads them. init must be called before any message arrives.
 */
package com.dalnelin.simulator.servlet;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.utils.MessageSource;
import com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrvListener;

public class SimulatorServletListener extends SimulatorRMISrvListener {
    private MessageSource inMsgSource_;
    private MessageSource outMsgSource_;

    public void init(MessageSource in, MessageSource out) {
        this.inMsgSource_ = in;
        this.outMsgSource_ = out;
    }

    public void messageSent(MessageObject msg) {
        outMsgSource_.sendMessage(msg); 
    }
    
    public void messageReceived(MessageObject msg) {
    	inMsgSource_.sendMessage(msg);
    }
}
