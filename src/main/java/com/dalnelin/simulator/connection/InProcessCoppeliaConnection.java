/*
 * Connects to a Coppelia server created inside this process and passes its events on to registered
 * CoppeliaConnectionListener objects. The constructor calls init. init gets the server from
 * CoppeliaSrvFactory, registers an ApplicationListener for messages and a SessionMonitor for
 * session changes, and then fires coppeliaConnected. Both observers are inner classes, so they
 * reach the outer listeners_ list through the fire methods. post, postRawString, getOperatorData
 * and operatorCommand call the server directly and turn any exception into a return value instead
 * of throwing.
 */
package com.dalnelin.simulator.connection;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.coppelia.ValidatedData;
import com.dalnelin.coppelia.interfaces.CoppeliaSrv;
import com.dalnelin.coppelia.interfaces.CoppeliaSrvFactory;
import com.dalnelin.simulator.utils.Debug;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Connection to a Coppelia server running in the same process.
 *
 * The operations involved with this class are:
 *
 * 1. Forward all messages received from Coppelia to the listeners.
 * 2. Notify the listeners when targets connect or disconnect.
 * 3. Get the operator data of the Coppelia Server.
 * 4. Send a message to the Coppelia Server
 * 5. Send an operator command to the Coppelia Server
 *
 */

public class InProcessCoppeliaConnection implements CoppeliaConnection {

    private CoppeliaSrv srv_;
    private String configFile_;
    private boolean connectedToCoppelia;
    private String traderID_;
    private OperatorData[] odata;
    private InProcessCoppeliaConnection instance_;

    public InProcessCoppeliaConnection(String configFile)
    {
        this(configFile, null);
    }

    public InProcessCoppeliaConnection(String configFile, String traderID)
    {
        configFile_ = configFile;
        instance_ = this;
        connectedToCoppelia = false;
        traderID_ = traderID;
        init();
    }

    public void init()
    {
        try {

            // The config file path is passed as the only element of an argument array. If this
            // call or a registration throws, init returns without firing coppeliaConnected, and
            // srv_ may be left null.
            srv_ = CoppeliaSrvFactory.getInProcObject(new String[]{configFile_});
            ApplicationListener listener = new ApplicationListener();
            srv_.addListener(listener);
            SessionMonitor monitor = new SessionMonitor();
            srv_.addMonitor(monitor);

        } catch(Exception e) {
            System.out.println("InProcessCoppeliaConnection - unable to start Coppelia from "+configFile_);
            Debug.printStackTrace(e);
            return;
        }

        fireCoppeliaConnected();

    }

    public int post(MessageObject msg)
    {
        try {
            return srv_.post(msg);
        } catch (Exception e) {
            // Any failure, including a null srv_ after a failed init, is reported as -1.
            return -1;
        }
    }

    public int postRawString(String msg)
    {
        try {
            return srv_.postRawString(msg);
        } catch (Exception e) {
            return -1;
        }
    }


    public OperatorData[] getOperatorData( )
    {
        try {
            return srv_.getOperatorData();
        } catch (Exception e) {
            // null means failure, so callers must check the result before using the array.
            return null;
        }
    }


    /**
     * Field initializers run before the constructor body, so this list exists when init fires
     * events, even though it is declared below the constructor.
     */
    protected Vector listeners_ = new Vector();

    public synchronized void addListener(CoppeliaConnectionListener listener)
    {
        listeners_.addElement(listener);
    }


    public synchronized void removeListener(CoppeliaConnectionListener listener)
    {
        listeners_.removeElement(listener);
    }

    public void fireCoppeliaConnected()
    {
        for (int i=0; i<listeners_.size();i++) {
            ((CoppeliaConnectionListener)listeners_.elementAt(i)).coppeliaConnected();
        }
    }


    public void fireCoppeliaDisconnected()
    {
        for (int i=0; i<listeners_.size();i++) {
            ((CoppeliaConnectionListener)listeners_.elementAt(i)).coppeliaDisconnected();
        }
    }


    public void fireTargetConnected(OperatorData user)
    {
        for (int i=0; i<listeners_.size();i++) {
            ((CoppeliaConnectionListener)listeners_.elementAt(i)).targetConnected(user);
        }
    }

    public void fireTargetDisconnected(OperatorData user)
    {
        for (int i=0; i<listeners_.size();i++) {
            ((CoppeliaConnectionListener)listeners_.elementAt(i)).targetDisconnected(user);
        }
    }

    public void fireMessageReceived(MessageObject receipt)
    {
        for (int i=0; i<listeners_.size();i++) {
            ((CoppeliaConnectionListener)listeners_.elementAt(i)).messageReceived(receipt);
        }
    }

    public void fireMessageAcknowledged(MessageObject receipt)
    {
        for (int i=0; i<listeners_.size();i++) {
            ((CoppeliaConnectionListener)listeners_.elementAt(i)).messageAcknowledged(receipt);
        }
    }


    public String operatorCommand(String opercmd)
    {
        String str;

        try {
            str = srv_.operatorCommand(opercmd);
        }

        catch (Exception e) {
            // A failure returns the exception's message as if it were the reply, and that message
            // may be null.
            str = e.getMessage();
        }
        return str;
    }


    public int getSystemUpTime() {
        // Always 0; no up time is read from the server.
        return 0;
    }


    /**
     * Expects an OperatorData payload. connect_state 0 fires targetDisconnected, 2 fires
     * targetConnected, and other states are ignored. Any other payload type throws
     * ClassCastException, which is caught and printed.
     */
    public  class SessionMonitor implements Observer
    {
        public void update(Observable observable, Object object)
        {
            Debug.logDebugInfo("got session notification", "InProcessCoppeliaConnection");

            try {

                OperatorData user = (OperatorData) object;
                if (user.connect_state == 0) {

                    fireTargetDisconnected(user);

                } else if (user.connect_state == 2) {

                    fireTargetConnected(user);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public  class ApplicationListener implements Observer {

        int totalMsgs = 0;
        int count = 0;
        Date startTime;

        public void update(Observable observable, Object object) {

            try {
                totalMsgs++;
                count++;
                // count resets after each log, so logging happens at messages 100, 200, 300 and so
                // on. startTime is set only at the first log, so the rate is totalMsgs over the
                // seconds since then. For example, 300 messages logged 2000 ms after that point
                // give 300 / 2.0 = 150.
                if ( count > 99)
                {
                    if (startTime == null)
                        startTime = new Date();

                    Date now = new Date();
                    long diff = now.getTime() - startTime.getTime();

                    int tps = (int)(totalMsgs / ((float)diff / 1000.0));
                    Debug.logTPS(totalMsgs, tps, "SellSimulator" );
                    count = 0;
                }

                // ValidatedData is unwrapped to its body. Any other payload is cast to
                // MessageObject, and if the cast fails the message is printed and dropped.
                if ( object instanceof ValidatedData) {

                    ValidatedData vd = (ValidatedData) object;
                    fireMessageReceived(vd.body);

                } else {
                    fireMessageReceived((MessageObject) object);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }



}
