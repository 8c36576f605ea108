/*
 * Feeds incoming messages into a MessageProcessor through an input queue. A background thread
 * takes processed messages from the output queue and broadcasts them to every registered listener.
 */
package com.dalnelin.simulator.sell;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.simulator.SimulatorIF;
import com.dalnelin.simulator.SimulatorListener;
import com.dalnelin.simulator.config.SimulatorConfig;
import com.dalnelin.simulator.utils.BlockingQueue;

import java.util.Vector;

public class SellSimulator implements SimulatorIF, Runnable {
	private boolean go_ = false;
	
	/**
	 * Static fields are overwritten by every constructor call, so all code reading them sees the
	 * most recently built simulator's values.
	 */
	public static String subID;
	public static Price price;
	
    protected Vector listeners_ ;
    private BlockingQueue inQueue_;
    private BlockingQueue outQueue_;
    private MessageProcessor processor_;

    public SellSimulator(SimulatorConfig config) {
    	subID = config.getSubID();
    	price = new Price();
        listeners_ = new Vector();
        inQueue_ = new BlockingQueue();
        outQueue_ = new BlockingQueue();
        go_ = true;
        // The output thread starts before processor_ exists; it loops for as long as go_ stays
        // true.
        new Thread(this).start();
        processor_ = new MessageProcessor(config.getDelay(), 3);
        processor_.startProcessor(inQueue_,outQueue_);
    }

    public void messageReceived(MessageObject msg) {
        inQueue_.put(msg);
    }

    public void targetConnected(OperatorData target) {
    }

    public void targetDisconnected(OperatorData target) {
    }

    public void addListener(SimulatorListener listener) {
        listeners_.addElement(listener);
    }

    public void removeListener(SimulatorListener listener) {
        listeners_.removeElement(listener);
    }
    
    /**
     * Hands each message to the listeners in the order they were added.
     */
    private void sendMessage(MessageObject msg) {
        for (int i=0;i<listeners_.size();i++) {
        	((SimulatorListener)listeners_.elementAt(i)).sendMessage(msg);
        }
    }
    
    public void run() {
      while ( go_ ) {
          sendMessage ((MessageObject)outQueue_.get());
      }
    }
}
