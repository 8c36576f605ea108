/*
 * Starts the simulator process. It reads the configuration file, then sets up the external
 * interface, the simulator, the Coppelia connection and, if enabled, a window. Messages from
 * Coppelia go through the connection listener to the interface and then to the simulator. Messages
 * the simulator produces go through the simulator listener, which posts them on the connection and
 * reports them to the interface. The order in jbInit matters because both listeners read
 * interface_, simulator_ and conn_. The simulator must exist before the connection delivers target
 * events, and conn_ must be set before the simulator sends its first message.
 */
package com.dalnelin.simulator;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.simulator.config.ConfigParser;
import com.dalnelin.simulator.config.CoppeliaConfig;
import com.dalnelin.simulator.config.InterfaceConfig;
import com.dalnelin.simulator.config.SimulatorConfig;
import com.dalnelin.simulator.config.SystemConfiguration;
import com.dalnelin.simulator.connection.CoppeliaConnection;
import com.dalnelin.simulator.connection.CoppeliaConnectionFactory;
import com.dalnelin.simulator.connection.CoppeliaConnectionListener;
import com.dalnelin.simulator.gui.SellSimulatorGUI;
import com.dalnelin.simulator.interfaces.SimulatorSrv;
import com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrv;
import com.dalnelin.simulator.utils.Debug;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * This is the "main" class that is used to start the sell-side
 * simulator.
 *
 */
public class SimulatorMain {

    private SystemConfiguration sysConfig_;

    private SimulatorConfig config_;
    private SimulatorSrv interface_;
    private CoppeliaConnection conn_;
    private CoppeliaConnectionListener coppeliaListener_;
    private SimulatorIF simulator_;
    private SimulatorListener simulatorListener_;

    /**
     * SimulatorMain constructor
     */
    public SimulatorMain(String configFile) {
        try {
            sysConfig_ = ConfigParser.parseFile(configFile);
            // Only the first simulator configuration is used.
            config_ = (SimulatorConfig)sysConfig_.getSimulatorConfigs().firstElement();

            jbInit();
        } catch (Exception x) {
            System.out.println("SimulatorMain - error parsing config file "+configFile);
            Debug.printStackTrace(x);
        }
    }

    public static void main(String[] args) {
        // The configuration file path must be the first argument.
        new SimulatorMain(args[0]);
    }

    /**
     * This method is called by the constructor.
     */
    private void jbInit() {

        Debug.setDebugLevel(sysConfig_.getDebugLevel());
        // A debug level of -1 also prints this notice; Debug receives the same value above.
        if (sysConfig_.getDebugLevel() == -1) {
            System.out.println("SimulatorMain - calculating TPS");
        }

        //Instantiate the simulator interface
        initInterface();

        //Instantiate the Simulator
        initSimulator();

        //Instantiate the connection to Coppelia
        initConnection();

        //check if we should use the GUI
        if (config_.getUseGUI()) {
            initGUI();
        }
    }

    private void initInterface() {
        InterfaceConfig cfg = sysConfig_.getInterfaceConfig();

        // For any other interface type, interface_ stays unset.
        if (cfg.getType() == InterfaceConfig.RMI)
            interface_ = SimulatorRMISrv.getInstance(cfg.getPort());
    }

    private void initConnection() {

        //create the simulator connection (RMI or in-process)
        CoppeliaConfig cfg = sysConfig_.getCoppeliaConfig();
        // A type that is neither RMI nor INPROC leaves conn_ unset, so addListener below throws
        // and only the listener error is printed.
        if (cfg.getType() == CoppeliaConfig.RMI) {
            conn_ = CoppeliaConnectionFactory.getRMIConnection(cfg.getHost(), cfg.getPort(),
                    config_.getSubID());
        } else if (cfg.getType() == CoppeliaConfig.INPROC) {
            conn_ = CoppeliaConnectionFactory.getInProcConnection(cfg.getConfigFile(),
                    config_.getSubID());
        }

        //create the coppelia listener
        try {
            // Forwards target events and messages to simulator_, which initSimulator has already
            // set by the time this runs.
            coppeliaListener_ = new CoppeliaConnectionListener() {

                public void coppeliaConnected() {
                    System.out.println("SimulatorMain - connected to Coppelia");
                }

                public void coppeliaDisconnected() {
                    System.out.println("SimulatorMain - disconnected from Coppelia");
                }

                public void targetConnected(OperatorData data) {
                    String target = data.firm_id;
                    System.out.println("SimulatorMain - target "+target+" connected");
                    simulator_.targetConnected(data);
                }

                public void targetDisconnected(OperatorData data) {
                    String target = data.firm_id;
                    System.out.println("SimulatorMain - target "+target+" disconnected");
                    simulator_.targetDisconnected(data);
                }

                public void messageReceived(MessageObject message) {
                    Debug.logDebugInfo("message of type "+message.header.MsgType+" received", "SimulatorMain");

                    //try and deliver the message to the registered interface listener.
                    //If somebody is connected to the interface they will currently
                    //also be receiving all messages destined for the algorithms
                    try {
                        // The interface gets each message first. An exception there is printed and
                        // does not stop delivery to the simulator.
                        interface_.messageReceived(message);
                    } catch (Exception e) {
                        System.out.println("SimulatorMain - exception delivering message to interface");
                        Debug.printStackTrace(e);
                    }

                    simulator_.messageReceived(message);
                }

                public void messageAcknowledged(MessageObject message) {
                }

            };

            conn_.addListener(this.coppeliaListener_);
            // Holds the startup thread for eight seconds after registering, so the GUI is created
            // only afterwards.
            Thread.sleep(8000);
        } catch (Exception x) {
            System.out.println("SimulatorMain - unable to add listener to Coppelia");
        }

    }

    private void initSimulator() {

        // If the type matches none of the three, simulator_ stays unset and addListener at the end
        // throws, which the constructor's catch reports.
        if (config_.getType() == SimulatorConfig.ACK) {
            simulator_ = SimulatorFactory.getACKSimulator(config_);
            System.out.println("SimulatorMain - initialized Acknowledgement Only Simulator");
        } else if (config_.getType() == SimulatorConfig.SELL) {
            simulator_ = SimulatorFactory.getSellSimulator(config_);
            System.out.println("SimulatorMain - initialized Sell-Side Simulator");
        } else if (config_.getType() == SimulatorConfig.IOI) {
            simulator_ = SimulatorFactory.getIOISimulator(config_);
            System.out.println("SimulatorMain - initialized IOI Simulator");
        }

        //create a new listener that forwards messages to Coppelia
        this.simulatorListener_ = new SimulatorListener() {
            // Runs on whatever thread the simulator sends from. A nonzero post result is only
            // logged. The message is not resent, and the interface is told about it in either
            // case.
            public void sendMessage(MessageObject message) {
                int result = conn_.post(message);
                if (result != 0)
                    Debug.logDebugInfo("post returned "+result, "SimulatorMain");

                try {
                    interface_.messageSent(message);
                } catch (Exception e) {
                    System.out.println("SimulatorMain - exception delivering message to interface");
                    Debug.printStackTrace(e);
                }
            }
        };
        simulator_.addListener(this.simulatorListener_);
    }

    /**
     * This method is called if the simulator configuration enables
     * the GUI.
     */
    public void initGUI() {

        Debug.logDebugInfo("initializing GUI", "SimulatorMain");

        //Get a handle to the interface configuration
        InterfaceConfig iConfig = sysConfig_.getInterfaceConfig();

        //Create Frame
        JFrame frame = new JFrame();

        //Create Sell-Side Simulator GUI Panel
        SellSimulatorGUI gui = new SellSimulatorGUI("localhost", iConfig.getPort());

        //Add GUI Panel to Frame
        frame.getContentPane().add(gui);

        //Start Internal GUI Threads
        gui.init();

        //Set Frame Size
        frame.setSize(1000, 700);

        //Set frame visibility
        frame.setVisible(true);

        //Set frame Title
        frame.setTitle("Sell-Side Broker Simulator");

        //add Listener to handle closing the window
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing the window exits the JVM, which stops the simulator and connection
                // threads with it.
                System.exit(0);
            }
        });
    }
}
