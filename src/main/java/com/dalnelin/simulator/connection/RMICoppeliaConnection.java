/*
 * Connects to a Coppelia server over RMI and passes its messages and session changes on to
 * registered CoppeliaConnectionListener objects. The constructor calls init, which looks up the
 * server and registers an ApplicationListener and a SessionMonitor. It then starts a StatusChecker
 * thread that polls getOperatorData once a second. That thread shares the rmi_, odata and
 * connectedToCoppelia fields with the rest of the class. It calls init again when the reference is
 * missing or a poll fails, and it fires coppeliaConnected or coppeliaDisconnected when the poll
 * result changes between null and non-null. The nested classes are static and reach the outer
 * object through the connection passed to their constructors.
 */
package com.dalnelin.simulator.connection;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.coppelia.ValidatedData;
import com.dalnelin.coppelia.interfaces.CoppeliaSrv;
import com.dalnelin.coppelia.interfaces.CoppeliaSrvFactory;
import com.dalnelin.coppelia.interfaces.rmi.CoppeliaRmiListener;
import com.dalnelin.simulator.utils.Debug;

import java.util.Date;
import java.util.Vector;

/**
 * Connection to a Coppelia server over RMI. A background thread monitors the connection
 * with the Coppelia Server and reconnects when needed.
 *
 * The major operations involved with this class (other than sending messages and receiving responses) are:
 *
 * 1. Make sure that Coppelia is up and running and notify the listeners if and when the
 * application level is connected or disconnected.
 * 2. Notify the listeners of the currently connected targets.
 * 3. Forward all messages received from Coppelia to the listeners.
 * 4. Send a message to the Coppelia Server
 * 5. Send an operator command to the Coppelia Server
 * 
 */

public class RMICoppeliaConnection implements CoppeliaConnection {

    private CoppeliaSrv rmi_;
    /**
     * Apart from the constructor, only StatusChecker writes this flag, so connect and disconnect
     * events fire only when the poll result changes.
     */
    private boolean connectedToCoppelia;
    private String host_;
    private int port_;
    private String traderID_;
    private OperatorData[] odata;
    private RMICoppeliaConnection instance_;

    public RMICoppeliaConnection(String host, int port)
    {
        this(host, port, null);
    }

    public RMICoppeliaConnection(String host, int port, String traderID)
    {
        instance_ = this;
        connectedToCoppelia = false;
        host_ = host;
        port_ = port;
        traderID_ = traderID;

        // init runs before the thread starts. If the lookup failed, rmi_ is still null and the
        // thread retries init on its first pass.
        init();
        StatusChecker sc = new StatusChecker(this,"StatusChecker");
        sc.start();

    }

    public void init()
    {
        try {
            // rmi_ is assigned before the registrations. If a registration throws, the reference
            // is kept and the thread polls it instead of calling init. Each successful call
            // registers a new ApplicationListener and SessionMonitor on the server object it has
            // just obtained.
            rmi_ = CoppeliaSrvFactory.getRmiObject(host_, port_);
            ApplicationListener listener = new ApplicationListener(this);
            if (traderID_ == null)
                rmi_.addListener(listener);
            else {
                rmi_.addListener(listener, traderID_);
            }
            SessionMonitor monitor = new SessionMonitor(this);
            rmi_.addMonitor(monitor);
            System.out.println("CoppeliaConnectionRMI - RMI binding successful, "+host_+":"+port_);

        } catch (Exception e) {
            System.out.println("CoppeliaConnectionRMI - unable to connect to Coppelia at "+host_+":"+port_);
            Debug.printStackTrace(e);
        }
    }

    public int post(MessageObject msg)
    {
        try {
            return rmi_.post(msg);
        } catch (Exception e) {
            // -1 reports any failure, including a null rmi_ before the first successful lookup.
            return -1;
        }
    }

    public int postRawString(String msg)
    {
        try {
            return rmi_.postRawString(msg);
        } catch (Exception e) {
            return -1;
        }
    }


    public OperatorData[] getOperatorData( )
    {
        try {
            return rmi_.getOperatorData();
        } catch (Exception e) {
            // StatusChecker does not use this method; it calls rmi_ directly so that exceptions
            // reach its own handler.
            return null;
        }
    }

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
            str = rmi_.operatorCommand(opercmd);
        }

        catch (Exception e) {
            str = e.getMessage();
        }
        return str;
    }


    public int getSystemUpTime() {
        return 0;
    }


    /**
     * connect_state 0 fires targetDisconnected, 2 fires targetConnected, and other states are
     * ignored. A payload that is not OperatorData is caught and printed. update always returns 0.
     */
    public  static class SessionMonitor extends CoppeliaRmiListener {

        final RMICoppeliaConnection connection;

        public SessionMonitor(RMICoppeliaConnection connection) {
            this.connection = connection;
        }

        public int update(Object object) {
            try {

                OperatorData data = (OperatorData)object;

                if (data.connect_state == 0) {
                    connection.fireTargetDisconnected(data);

                } else if (data.connect_state == 2) {
                    connection.fireTargetConnected(data);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

    }

    public static class ApplicationListener extends CoppeliaRmiListener  {

        int totalMsgs ;
        int count ;
        Date startTime;
        final RMICoppeliaConnection connection;

        public ApplicationListener(RMICoppeliaConnection connection) {
            this.connection = connection;
            totalMsgs = 0;
            count = 0;
        }

        public int update(Object object) {

            try {
                totalMsgs++;
                count++;
                // Logs at every 100th message. The rate is measured from the first log, for
                // example 300 messages 2000 ms later give 300 / 2.0 = 150.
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

                // A payload that is neither ValidatedData nor MessageObject fails the cast; it is
                // caught below, printed and dropped.
                if ( object instanceof ValidatedData) {

                    ValidatedData vd = (ValidatedData) object;
                    connection.fireMessageReceived(vd.body);

                } else {
                    connection.fireMessageReceived((MessageObject) object);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return 0;
        }

    }

    public static class StatusChecker extends Thread {

        Vector connectedTargets;
        /**
         * Stays true until a pass finds a target with connect_state 2, so an empty list, or one
         * with no connected targets, is scanned again on later passes.
         */
        boolean firstRun;
        final RMICoppeliaConnection connection;

        public StatusChecker(RMICoppeliaConnection connection, String name) {
            super(name);
            this.connection = connection;
            firstRun = true;
        }

        public void run() {

            connectedTargets = new Vector();

            // The loop has no exit condition; an interrupted sleep is only printed.
            while (true) {

                //check to see if RMI references are still good

                if (connection.rmi_ == null)  {
                    connection.instance_.init();

                    //check the connection state. If never connected, reinitialize,
                    //otherwise notify the listeners when the connection is gained or lost

                } else {
                    try {

                        // The result is stored in the shared odata field. A null result without an
                        // exception counts as Coppelia not being connected.
                        connection.odata = connection.rmi_.getOperatorData();

                        // The four cases come from (connectedToCoppelia, odata non-null).
                        // false/null reinitializes. false/non-null marks connected and fires
                        // coppeliaConnected. true/null marks disconnected and fires
                        // coppeliaDisconnected. true/non-null is the steady state, where only the
                        // first-run target scan happens.
                        if (!connection.connectedToCoppelia && connection.odata == null ) {
                            connection.instance_.init();

                        } else if (!connection.connectedToCoppelia && connection.odata != null ) {
                            connection.connectedToCoppelia = true;
                            connection.fireCoppeliaConnected();

                        } else if (connection.connectedToCoppelia && connection.odata == null) {
                            connection.connectedToCoppelia = false;
                            connection.fireCoppeliaDisconnected();

                        } else {

                            if (firstRun) { //make sure the current set of logged in targets is known by the listeners on the very first run through

                                // The loop keeps running after firstRun is cleared, so every
                                // target in state 2 is reported in the same pass. For example,
                                // states [2, 0, 2] fire targetConnected for the first and third
                                // entries.
                                for (int i = 0; i < connection.odata.length; i++) {

                                    if (connection.odata[i].connect_state == 2) {
                                        firstRun = false;
                                        connection.fireTargetConnected(connection.odata[i]);
                                    }
                                }

                            }
                        }

                    } catch (Exception e) {

                        // The flag is cleared before firing, so repeated poll failures send only
                        // one coppeliaDisconnected. init then tries a fresh lookup.
                        if (connection.connectedToCoppelia) {
                            connection.connectedToCoppelia = false;
                            connection.fireCoppeliaDisconnected();
                        }
                        connection.instance_.init();
                    }
                }

                try {
                    // Polls are one second apart, so a lost or regained server is noticed at most
                    // about a second late.
                    Thread.sleep(1 * 1000);
                } catch(InterruptedException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }
}
