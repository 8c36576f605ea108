/*
 * Sends a generated indication of interest to each connected counterparty at a fixed interval.
 * targetConnected and targetDisconnected keep firmData_ in step with the connection. The thread
 * started in the constructor sleeps for the configured delay, then builds one IOI per entry and
 * passes it to every listener. Incoming messages are ignored.
 */
package com.dalnelin.simulator;

import com.dalnelin.coppelia.IndicationOfInterest;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.simulator.config.SimulatorConfig;
import com.dalnelin.simulator.sell.MessageProcessor;
import com.dalnelin.simulator.utils.Debug;

import java.util.Vector;

public class IOISimulator implements SimulatorIF, Runnable {

    private String subID_;
    private int delay_;

    protected Vector listeners_;
    private Vector firmData_;
    private boolean go_ = false;
    /**
     * One counter shared by all targets and advanced once per IOI. It sets the IOIID and, after
     * the increment, the symbol, side and share choices.
     */
    private int nextIOIID_;

    private String tickers_[];

    public IOISimulator(SimulatorConfig config) {

        this.subID_ = config.getSubID();
        this.delay_ = config.getDelay();

        this.listeners_ = new Vector();
        this.firmData_ = new Vector();
        this.nextIOIID_ = 0;

        tickers_ = new String[20];
        tickers_[0] = "IBM";
        tickers_[1] = "MSFT";
        tickers_[2] = "NSCP";
        tickers_[3] = "EMC";
        tickers_[4] = "EBAY";
        tickers_[5] = "YHOO";
        tickers_[6] = "CSCO";
        tickers_[7] = "AOL";
        tickers_[8] = "MO";
        tickers_[9] = "T";
        tickers_[10] = "INTL";
        tickers_[11] = "CELL";
        tickers_[12] = "PPRT";
        tickers_[13] = "VISX";
        tickers_[14] = "GE";
        tickers_[15] = "GM";
        tickers_[16] = "GTE";
        tickers_[17] = "HP";
        tickers_[18] = "DELL";
        tickers_[19] = "SUNW";

        this.go_ = true;
        (new Thread(this)).start();

    }

    public void messageReceived(MessageObject message) {
        //Do nothing
    }

    public void targetConnected(OperatorData data) {
        firmData_.addElement(data);
    }
    
    public void targetDisconnected(OperatorData data) {
        firmData_.removeElement(data);
    }

     public void addListener(SimulatorListener listener) {
        listeners_.addElement(listener);
    }

    public void removeListener(SimulatorListener listener) {
        listeners_.removeElement(listener);
    }

    private void sendMessage(MessageObject message) {
        for (int i=0; i < listeners_.size(); i++) {
            SimulatorListener listener = (SimulatorListener)listeners_.elementAt(i);
            listener.sendMessage(message);
        }
    }

    public void run() {
        while(go_) {
            try {
                // The delay is in milliseconds. An interrupt only ends the wait early, and the
                // loop goes on.
                Thread.sleep(this.delay_);
            } catch (InterruptedException ex) {}

            // With no connected targets, a round sends nothing.
            for (int i=0; i < firmData_.size(); i++) {
                OperatorData data = (OperatorData)firmData_.elementAt(i);
                sendMessage(generateIOI(data));
            }
        }
    }

    private IndicationOfInterest generateIOI(OperatorData data) {
        IndicationOfInterest ioi = new IndicationOfInterest();

        ioi.header.BeginString = "" + data.version;
        ioi.header.SendingTime = MessageProcessor.generateFIXTime();
        ioi.header.SenderCompID = data.local_firm_id;
        ioi.header.SenderSubID = this.subID_;
        ioi.header.TargetCompID = data.firm_id;

        // Post-increment: the IOIID takes the old value and the lines below see the new one. The
        // first IOI has IOIID 0 and counter 1, so its symbol is tickers_[1], MSFT.
        ioi.IOIID = "" + this.nextIOIID_++;
        ioi.Symbol = tickers_[(nextIOIID_%tickers_.length)];

        // The counter modulo 3 gives 0, 1 or 2. Both 0 and 2 give side 1, and 1 gives side 2.
        // Counter 1 gives 2, counter 2 gives 1 and counter 3 gives 1.
        ioi.Side = ((nextIOIID_%3) % 2 == 0) ? "1" : "2";
        ioi.IOITransType = "N";
        // The counter modulo 4 is even exactly when the counter is even, so odd counters give 2
        // and even counters give 1.
        ioi.IOIShares = ((nextIOIID_%4) % 2 == 0) ? "1" : "2";


        Debug.logDebugInfo("sending IOI "+ioi.IOIID+" to "+
            ioi.header.TargetCompID, "IOISimulator");
        return ioi;
    }

}
