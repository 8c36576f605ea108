package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.javatoolkit.message.MessageType;
import com.dalnelin.simulator.Simulator;
import com.dalnelin.simulator.deployment.ModuleConfig;
import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.gui.SimulatorDisplay;
import com.dalnelin.simulator.module.AbstractModule;
import com.dalnelin.simulator.module.ModuleContainer;
import com.dalnelin.simulator.module.ModuleOrderStateManager;
import com.dalnelin.simulator.utils.BlockingQueueObservable;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.DatabaseConfig;
import com.dalnelin.state.framework.OrderStateDetails;

/**
 * This class acts as the custodian for the OrderHandlers of the Simulator.
 * Incoming orders, replaces and cancels are distributed to the OrderHandlers in turn.
 * Configurable Options: delay (milliseconds between clock ticks),
 * fillSize (passed to every OrderHandler), orderHandlers (number of OrderHandlers),
 * gui and defaultAccount.
 *
 */
public class BrokerModule extends AbstractModule implements Runnable {
  
  /**
   * Variable blocking queue observable
   */
  private BlockingQueueObservable bqo_;
  /**
   * Delay between clock ticks in milliseconds
   */
  private int delay_ = 2000;
  /**
   * Boolean run
   */
  private volatile boolean run_;
  /**
   * Variable order handlers
   */
  private OrderHandler[] orderHandlers_;
  /**
   * Current order handler
   */
  private int currentHandler_;
  /**
   * Variable osm
   */
  private ModuleOrderStateManager osm_;
  /**
   * String account
   */
  private String account_;
  
  
  /**
   * Default constructor.
   */
  public BrokerModule() {
    name_ = "BrokerModule";
    bqo_ = new BlockingQueueObservable();
    osm_ = ModuleContainer.getOrderStateManager();
  }
  
  /**
   * Initialises this module.
   *
   * @param mc
   *  The ModuleConfig object for this module.
   * @throws Exception
   *  If there is a problem initialising this module.
   */
  protected void initialize(final ModuleConfig mc) throws Exception {
    String val;
    try {
      // A missing or non-numeric value falls back to the default, and the default is written back
      // into the config so the value in effect is visible there.
      delay_ = Integer.parseInt(mc.getParameter("delay"));
    } catch (Exception ex) {
      Debug.logDebugInfo(
          "using default delay " + delay_,
          name_ + "-" + id_);
      mc.setParameter("delay", String.valueOf(delay_));
    }
    
    int fillSize = 2000;
    try {
      fillSize = Integer.parseInt(mc.getParameter("fillSize"));
    } catch (Exception ex) {
      Debug.logDebugInfo(
          "using default fill size " + fillSize,
          name_ + "-" + id_);
      mc.setParameter("fillSize", String.valueOf(fillSize));
    }
    
    // At least one handler is required, because dispatch indexes orderHandlers_[currentHandler_].
    // A negative count makes array creation throw.
    int numOrderHandlers = 4;
    try {
      numOrderHandlers = Integer.parseInt(mc.getParameter("orderHandlers"));
    } catch (Exception ex) {
      mc.setParameter("orderHandlers", String.valueOf(numOrderHandlers));
    }
    
    boolean useGUI = false;
    try {
      // A missing "gui" parameter lands in the catch and is recorded as "off".
      val = mc.getParameter("gui");
      if (val.equalsIgnoreCase("on")) {
        useGUI = true;
      }
    } catch (Exception ex) {
      mc.setParameter("gui", "off");
    }
    
    if (mc.containsParameter("defaultAccount")) {
      account_ = mc.getParameter("defaultAccount");
    } else {
      account_ = null; // not required
    }
    
    if (useGUI) {
      Debug.logDebugInfo("initializing SimulatorDisplay",
          name_ + "-" + id_);
      SimulatorDisplay.init(Simulator.getVersion());
    }
    
    DatabaseConfig config = new DatabaseConfig();
    config.setDriver("com.dalnelin.memoryDB");
    // The handlers must exist before anything calls setModuleParameter("fillSize") or
    // receiveInboundMessage, since both use orderHandlers_.
    launchOrderHandlerClientSessions(config, numOrderHandlers, fillSize);
    // The clock thread starts only after the handlers are built, so its first tick has observers
    // to reach.
    Thread th = new Thread(this);
    th.setName("BrokerModule-" + id_ + " clock");
    th.start();
  }
  
  /**
   * Sets a parameter of this module.
   *
   * @param name
   *  The name of the parameter to be set.
   *
   * @param value
   *  The value of the parameter to be set.
   * @throws Exception
   *  If there is a problem setting the parameter value.
   */
  protected void setModuleParameter(final String name, final String value)
      throws Exception {
    // The clock loop reads delay_ on each iteration, so a new delay applies from the next sleep.
    if (name.equals("delay")) {
      delay_ = Integer.parseInt(value);
    } else if (name.equals("fillSize")) {
      // A new fill size goes to every existing handler. It is not kept on the module.
      int fillSize = Integer.parseInt(value);
      for (int i = 0; i < orderHandlers_.length; i++) {
        orderHandlers_[i].setFillSize(fillSize);
      }
    }
  }
  
  /**
   * Method handles an incoming FIX MessageObject
   *
   * @param msg MessageObject the object to be processed
   *
   * @throws Exception generic exception
   */
  protected void receiveInboundMessage(final MessageObject msg)
      throws Exception {
    boolean dist = false;
    String orderID = null;
    // the session ID is the bracketed part of TargetCompID
    String SessionID = msg.getMessageData().getString(FixConstants.TargetCompID);
    // The session ID is taken from between the first '[' and the first ']', so "SIM[ABC]" gives
    // "ABC". A TargetCompID without both brackets in that order makes substring throw.
    SessionID =
        SessionID.substring(SessionID.indexOf('[') + 1,
        SessionID.indexOf(']'));
    MessageType msgtype = msg.getMessageType();
    MessageData data = msg.getMessageData();
    
    // The configured default account only fills a missing Account. An Account already on the
    // message is kept.
    if (account_ != null && (!data.containsKey(FixConstants.Account))) {
      data.setValue(FixConstants.Account, account_);
    }
    
    if (FixConstants.Order.equals(msgtype)) {
      
      // A missing OrderQty is filled with "0", so later reads of the tag always find a value.
      if (!data.containsKey(FixConstants.OrderQty)) {
        Debug.logDebugInfo(
            msgtype + " missing OrderQty Tag.  Setting value to 0.",
            name_ + "-" + id_);
        data.setValue(FixConstants.OrderQty, "0");
      }
      
      // A limit order ("2") with no Price is downgraded to market ("1") rather than rejected.
      if (!data.containsKey(FixConstants.Price) &&
          data.getString(FixConstants.OrdType).equals("2")) {
        Debug.logDebugInfo(
            msgtype +
            " missing Price Tag on Limit Order.   Changing OrdType to Market.",
            name_ + "-" + id_);
        data.remove(FixConstants.OrdType);
        data.setValue(FixConstants.OrdType, "1");
      }
      
      // New orders are always distributed.
      orderID = osm_.getOrderID(SessionID, data.getString(FixConstants.ClOrdID));
      dist = true;
      
    } else if (FixConstants.OrderCancelReplace.equals(msgtype)) {
      
      String origClOrdID = data.getString(FixConstants.OrigClOrdID);
      OrderStateDetails osd =
          osm_.getOrderStateDetails(SessionID, origClOrdID);
      String ordStatus = osd.getCurrentStatus();
      
      if (!data.containsKey(FixConstants.OrderQty)) {
        Debug.logDebugInfo(
            msgtype + " missing OrderQty Tag.  Setting value to 0.",
            name_ + "-" + id_);
        data.setValue(FixConstants.OrderQty, "0");
      }
      
      if (!data.containsKey(FixConstants.Price) &&
          data.getString(FixConstants.OrdType).equals("2")) {
        Debug.logDebugInfo(
            msgtype +
            " missing Price Tag on Limit Order.   Changing OrdType to Market.",
            name_ + "-" + id_);
        data.remove(FixConstants.OrdType);
        data.setValue(FixConstants.OrdType, "1");
      }
      
      // A replace is only distributed when the order's current status is "2" or "8". Any other
      // status falls through to the "not handling" message below.
      if (
          ("2".equals(ordStatus) ||
          "8".equals(ordStatus))) {
        orderID = osm_.getOrderID(SessionID, origClOrdID);
        dist = true;
      }
      
    } else if (FixConstants.OrderCancelRequest.equals(msgtype)) {
      String origClOrdID =
          data.getString(FixConstants.OrigClOrdID);
      OrderStateDetails osd =
          osm_.getOrderStateDetails(SessionID, origClOrdID);
      String ordStatus = osd.getCurrentStatus();
      
      // A cancel without OrderQty takes the quantity from the order's last stored message.
      if (!data.containsKey(FixConstants.OrderQty)) {
        data.setValue(
            FixConstants.OrderQty,
            osd.getLastMessage().getMessageData().getValue(FixConstants.OrderQty));
      }
      
      // Cancels use the same status gate as replaces.
      if (
          ("2".equals(ordStatus) ||
          "8".equals(ordStatus))) {
        orderID = osm_.getOrderID(SessionID, origClOrdID);
        dist = true;
      }
      
    }
    
    if (dist) {
      // Distribution is round robin. With 4 handlers, successive messages go to 0, 1, 2, 3, 0, so
      // later messages for one order can reach a different handler.
      orderHandlers_[currentHandler_].addPendingOrder(orderID, msg);
      
      if (currentHandler_ == orderHandlers_.length - 1) {
        currentHandler_ = 0;
      } else {
        currentHandler_++;
      }
      
    } else {
      // Messages that are not distributed get only this log line. No reply is generated.
      System.err.println(
          "<BrokerModule> not handling message of type " +
          msg.getMessageType());
    }
  }
  
  /**
   * Returns a factory which is used to return message generators.
   * Subclasses may override this method to supply a different factory.
   *
   * @return the message generator factory
   */
  protected BrokerMessageGeneratorFactory getMessageGeneratorFactory() {
    // This is called once per handler, so each handler gets its own factory instance.
    return new BrokerMessageGeneratorFactory();
  }
  
  /**
   * launchOrderHandlerClientSessions
   * Start the group of orderHandler Threads to take orders
   *
   * @param config DatabaseConfig
   * @param numHandlers int
   * @param fillSize int
   *
   * @throws Exception generic exception
   */
  private void launchOrderHandlerClientSessions(final DatabaseConfig config,
      final int numHandlers,
      final int fillSize)
      throws Exception {
    orderHandlers_ = new OrderHandler[numHandlers];
    
    for (int i = 0; i < numHandlers; i++) {
      orderHandlers_[i] =
          new OrderHandler(config,
          String.valueOf(i),
          getMessageGeneratorFactory(),
          bqo_);
      orderHandlers_[i].setFillSize(fillSize);
    }
  }
  
  /**
   * Overridden run method to clock this module
   */
  public void run() {
    // One tick event object is reused for every notification.
    SystemEvent tick =
        new SystemEvent(SystemEvent.CLOCK_TICK, null);
    run_ = true;
    
    while (run_) {
      try {
        // An interrupt only cuts the current sleep short. The tick still fires and the loop goes
        // on while run_ is true.
        Thread.sleep(delay_);
      } catch (InterruptedException e) {
      }
      bqo_.notifyObservers(tick);
    }
  }
}
