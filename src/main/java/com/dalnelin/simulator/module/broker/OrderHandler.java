package com.dalnelin.simulator.module.broker;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.module.ModuleContainer;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.BlockingQueueObservable;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.simulator.utils.Price;
import com.dalnelin.state.framework.DatabaseConfig;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateChange;
import com.dalnelin.state.framework.OrderStateDetails;
import com.dalnelin.state.framework.OrderStateManagerSession;
import com.dalnelin.state.framework.OrderStateManagerSessionImpl;
import com.dalnelin.state.framework.PendingOrderDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderHandler implements Runnable {
	private static final String name;

	static {
		String s = OrderHandler.class.getName();
		// Keeps the simple class name, "OrderHandler", which is used with id_ as the log tag.
		name = s.substring(s.lastIndexOf(".") + 1, s.length());
	}

	public static final String SCENARIO_BUST = "BUST";
	public static final String SCENARIO_REJECT = "REJECT";
	public static final String SCENARIO_SELL_SIDE_CORRECT = "CORRECT";
	public static final String SCENARIO_SELL_SIDE_CORRECT_PRICE = "CORRECT PRX";
	public static final String SCENARIO_SELL_SIDE_CORRECT_QTY = "CORRECT QTY";
	public static final String SCENARIO_DONE_FOR_DAY = "DONE";
	public static final String SCENARIO_ARCA_REPLACE = "ARCA REPLACE";
	public static final String SCENARIO_EXPIRE_MARKET_ORDER = "EXPIRE MKT";
	public static final String SCENARIO_UNSOLICITED_CANCEL = "UNSOLICITED CANCEL";
	public static final String SCENARIO_UNSOLICITED_PENDING_CANCEL = "UNSOLICITED PENDING CANCEL";

	private static final boolean DEBUG_ = true;
	private static int MAX_ORDERS = 5;

	private String id_;
	private BrokerMessageGeneratorFactory messageGeneratorFactory_;

	// when true, closed orders are purged from the state manager by the timer task
	private boolean isDirect_;

	// size of fill to send with each exec report
	private int fillSize_ = 2000;

	// orders waiting to be picked up on the next clock tick
	private LinkedList pendingQ_;

	// observer on which to listen for timer events
	private BlockingQueue bq_;

	// state manager to store the state of each order from the time that it
	// is received throughout its life
	private OrderStateManagerSession osMgr_;

	// boolean to stop the run() method
	private boolean run_;

	// map of orderID's to Order State Details
	private HashMap orders_;

	// timer and task that purge closed orders from the state manager
	private Timer timer_;
	private ClosedOrderTimerTask task_;

	/**
	 * @param config - database configuration for the order state manager
	 * @param id - firm ID for OrderHandler
	 * @param mgf - message generator factory for any outbound messages we might
	 * need to send
	 * @param bqo - observable whose timer events are delivered to our blocking queue
	 */
	public OrderHandler(DatabaseConfig config, String id, BrokerMessageGeneratorFactory mgf,
			BlockingQueueObservable bqo) {

		task_ = null;
		id_ = id;
		messageGeneratorFactory_ = mgf;
		pendingQ_ = new LinkedList();

		// create the map of orders
		orders_ = new HashMap(100, 0.5f);
		task_ = new ClosedOrderTimerTask();
		// A daemon timer, so it does not keep the JVM alive.
		timer_ = new Timer(true);
		bq_ = new BlockingQueue("OrderHandler" + id_ + "_BQ");
		bqo.addObserver(bq_);
		Thread th = new Thread(this);
		th.setName("OrderHandler-" + id + " CLOCK-TICK receiver");
		th.start();
		osMgr_ = new OrderStateManagerSessionImpl(config);

		isDirect_ = true;
		// The first sweep runs after 10 seconds and then every hour (3600 * 1000 ms).
		timer_.schedule(task_, 10000, 3600 * 1000);
	}

	/**
	 * determines the fill size used by the fill generator
	 * 
	 * @param fillSize
	 *            - size to use for all fills in simulation
	 */
	public void setFillSize(int fillSize) {
		fillSize_ = fillSize;
	}

	/**
	 * moves pending orders into the order map and processes the pending state
	 * changes of every open order, removing orders that have reached a final
	 * state
	 */
	public void systemClockTick() throws Exception {
		OrderStateDetails details = null;

		// what the state of the order is to be after processing
		OrderStateChange osc = null;

		// pull all orders off of the pending queue and store them in the order
		// hashmap if it is not already there
		synchronized (pendingQ_) {
			Iterator it = pendingQ_.iterator();
			while (it.hasNext()) {
				PendingOrderDetails pd = (PendingOrderDetails) it.next();
				OrderStateDetails osd = null;
				String oid = pd.getOrderID();
				String targetCompID = pd.getOrder().getMessageData().getString(FixConstants.TargetCompID);
				// the session ID is the text between '[' and ']'
				String sessionID = targetCompID.substring(targetCompID.indexOf('[') + 1, targetCompID.indexOf(']'));
				// An order the state manager does not know stays in pendingQ_, so it is retried
				// and reported again on every tick.
				if (null == (osd = osMgr_.getOrderStateDetails(sessionID, oid))) {
					System.out.println("******** FOUND ORDER WE DONT KNOW ABOUT: " + oid);
					continue;
				}
				// An entry whose order ID is already mapped is not removed and waits in the queue
				// until that order leaves the map.
				if (null == orders_.get(oid)) {
					orders_.put(oid, osd);
					it.remove();
				}
			}
		}

		// loop through all of the open orders and extract the last execution
		// report of each order and find out the next state of the order, then
		// build an execution report corresponding to the next state
		Iterator it = orders_.values().iterator();

		while (it.hasNext()) {
			details = (OrderStateDetails) it.next();
			details = osMgr_.getOrderStateDetails(details.getFirmID(), details.getOrderID());

			// with no pending work, queue an empty execution change
			if (details.pendingWorkSize() == 0) {
				osc = osMgr_.requestOrderStateChange(details.getFirmID(), details.getOrderID(), OrderStateChange
						.createEmptyChange(OrderStateChange.EXECUTION, details.getLastMessage()));
			}

			// peekNextChange is asked again after each processOrder, so the loop ends only when
			// the state manager reports no pending change left.
			while ((osc = details.peekNextChange()) != null) {
				System.out.println("****************************************");
				System.out.println("******** processing pending: " + details.getOrderID() + " : " + osc.getType());
				if (details == null)
					System.out.println("******** OrderStateDetails is null!!!");
				if (osc == null)
					System.out.println("******** OrderStateChange is null!!!");

				this.processOrder(details, osc);
			}
			if (isDone(details)) {
				it.remove();
			}
		}
	}// end of systemClockTick

	/**
	 * generates the next message for the order, applies the state change and
	 * sends the message out
	 * 
	 * @param _details
	 *            - details for the order to change to processed
	 * @param _osc
	 *            - state change to apply to the order
	 * @return the order's status after the change
	 */
	private int processOrder(OrderStateDetails _details, OrderStateChange _osc) throws Exception {
		// generator used to create execution reports and fills
		BrokerMessageGenerator msgGen = null;
		MessageObject msg = null;

		// start out by instantiating the message generator
		msgGen = messageGeneratorFactory_.createMessageGenerator(_details.getVersion());

		// create the next message to send
		msg = generateNextMessage(msgGen, _details, _osc);

		// use the message object to create a new OrderStateChange
		createNextOrderState(_details, _osc, msg);

		// apply the changes to the order's state
		osMgr_.applyOrderStateChange(_details.getFirmID(), _details.getOrderID());

		// OrdStatus is parsed as hex so the letter statuses fit in an int, e.g. "C" gives 12 and
		// "E" gives 14; a non-hex status throws NumberFormatException.
		int status = Integer.parseInt(_details.getCurrentStatus(), 16);
		switch (status) {
		case 0: {
			Debug.logDebugInfo("new order " + _details.getOrderID() + " - " + _details.getFirmID() + "."
					+ _details.getFirstClOrdID(), name + id_);
			break;
		}
		case 1: {
			Debug.logDebugInfo("partially filled order " + _details.getOrderID(), name + id_);
			break;
		}
		case 2: {
			Debug.logDebugInfo("completely filled order " + _details.getOrderID(), name + id_);
			break;
		}

		case 4: {
			Debug.logDebugInfo("canceled order " + _details.getOrderID(), name + id_);
			break;
		}
		case 5: {
			Debug.logDebugInfo("replaced order " + _details.getOrderID(), name + id_);
			break;
		}
		case 6: {
			Debug.logDebugInfo("started cancel for order " + _details.getOrderID(), name + id_);
			break;
		}
		case 8: {
			Debug.logDebugInfo("rejected order " + _details.getOrderID(), name + id_);
			break;
		}
		case 14: {
			Debug.logDebugInfo("started replace for order " + _details.getOrderID(), name + id_);
			break;
		}
		default:
			break;
		}

		// now add the execution report for queueing
		ModuleContainer.sendOutboundMessage(msg);
		return status;
	}

	public void addPendingOrder(String orderID, MessageObject orderMsg) {
		PendingOrderDetails details = new PendingOrderDetails(orderID, orderMsg);

		Debug.logDebugInfo("placing Order into Queue:  " + orderID, name + id_);
		// Orders are added from caller threads and drained by the clock-tick thread, so both sides
		// lock pendingQ_.
		synchronized (pendingQ_) {
			pendingQ_.add(details);
		}
	}

	public void run() {
		SystemEvent s = null;
		run_ = true;
		while (true) {
			if (!run_)
				return;
			s = (SystemEvent) bq_.get();
			switch (s.getType()) {
			// clock tick
			case SystemEvent.CLOCK_TICK:
				// A failed tick is logged and the thread keeps serving later ticks.
				try {
					systemClockTick();
				} catch (Exception e) {
					Debug.printStackTrace(e);
				}
				break;
			// stop thread
			case SystemEvent.END: {
				// The loop returns on its next check of run_, so no further events are read.
				run_ = false;
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * creates a new message object for the next order state to use, it takes
	 * into account the messageGenerator_ type so that appropriate data fields
	 * are used and provides a common location for the changes to occur
	 * 
	 * @param _msgGen
	 *            - type of message generator used to create fields
	 * @param _details
	 *            - details for the date used to fill in the fields
	 * @param _osc
	 *            - the order state that is to be applied to the message data
	 */

	private MessageObject generateNextMessage(BrokerMessageGenerator _msgGen, OrderStateDetails _details,
			OrderStateChange _osc) throws Exception {

		MessageObject ret_ = null;
		MessageObject origin = _osc.getFIXMsg();
		MessageObject first = _details.getOriginalOrder();
		int status = Integer.parseInt(_details.getCurrentStatus(), 16);
		
		// The scenario text comes from the change's message and falls back to the original order's
		// Text, so a scenario set on the order applies on every tick.
		String text_ = origin.getMessageData().getString(FixConstants.Text);
		String reason_ = "0";

		if (text_ == null) {
			text_ = first.getMessageData().getString(FixConstants.Text);
		}
		switch(_osc.getType()) {
		case OrderStateChange.ORDERACK:
			ret_ = _msgGen.generateAcknowledgementExecReport(_details);
			break;
		case OrderStateChange.CANCELACK: {
			// A reject scenario answers the request with a reject and breaks before the follow-up
			// acceptance is queued.
			if(text_ != null && text_.startsWith(SCENARIO_REJECT)) {
				reason_ = getRejectReason(text_);
				ret_ = _msgGen.generateRejectExecReport(_details, origin, reason_);
				break;
			}
			
			ret_ = _msgGen.generateCancelAcknowledgementExecReport(
					 _details, origin);
			
			// if there is an ArcaReplace, then acknowledge it, then send
			// a fill...
			if (text_ != null && text_.equals(SCENARIO_ARCA_REPLACE)) {
				MessageObject prev = _details.getLastMessage();
				char ordType = prev.getMessageData().getString(FixConstants.OrdType).charAt(0);
				
				int orderQty = prev.getMessageData().getInt(FixConstants.OrderQty);
				int cumQty = (int) _details.getCumQty();
				int fillQty = calcFillSize(orderQty, cumQty);
				int newCumQty = cumQty + fillQty;
				double lastPx = calcPrice(prev, ordType);
				double avgPx = calcAvgPrice(newCumQty, fillQty, lastPx, _details);
				ret_.getMessageData().setValue(FixConstants.LastShares, fillQty);
				ret_.getMessageData().setValue(FixConstants.CumQty, newCumQty);
				ret_.getMessageData().setValue(FixConstants.LastPx, lastPx);
				ret_.getMessageData().setValue(FixConstants.AvgPx, avgPx);
				ret_.getMessageData().setValue(FixConstants.OnBehalfOfSubID, "ARCA");
			}
			
			// queue the follow-up cancel acceptance
			OrderStateChange osc = OrderStateChange.createEmptyChange(
					OrderStateChange.CANCELACPT, _osc.getFIXMsg());
			osMgr_.requestOrderStateChange(_details.getFirmID(),_details.getOrderID(), osc);
			
			break;
		}
		case OrderStateChange.REPLACEACK: {
			if(text_ != null && text_.startsWith(SCENARIO_REJECT)) {
				reason_ = getRejectReason(text_);
				ret_ = _msgGen.generateRejectExecReport(_details, origin, reason_);
				break;
			}
			
			ret_ = _msgGen.generateReplaceAcknowledgementExecReport(
					 _details, origin);
			
			// if there is an ArcaReplace, then acknowledge it, then send
			// a fill...
			if (text_ != null && text_.equals(SCENARIO_ARCA_REPLACE)) {
				MessageObject prev = _details.getLastMessage();
				char ordType = prev.getMessageData().getString(FixConstants.OrdType).charAt(0);
				
				int orderQty = prev.getMessageData().getInt(FixConstants.OrderQty);
				int cumQty = (int) _details.getCumQty();
				int fillQty = calcFillSize(orderQty, cumQty);
				int newCumQty = cumQty + fillQty;
				double lastPx = calcPrice(prev, ordType);
				double avgPx = calcAvgPrice(newCumQty, fillQty, lastPx, _details);
				ret_.getMessageData().setValue(FixConstants.LastShares, fillQty);
				ret_.getMessageData().setValue(FixConstants.CumQty, newCumQty);
				ret_.getMessageData().setValue(FixConstants.LastPx, lastPx);
				ret_.getMessageData().setValue(FixConstants.AvgPx, avgPx);
				ret_.getMessageData().setValue(FixConstants.OnBehalfOfSubID, "ARCA");
			}
			
			// queue the follow-up replace acceptance
			OrderStateChange osc = OrderStateChange.createEmptyChange(
					OrderStateChange.REPLACEACPT, _osc.getFIXMsg());
			osMgr_.requestOrderStateChange(_details.getFirmID(),_details.getOrderID(), osc);
			
			break;
		}
		case OrderStateChange.CANCELACPT:
			// A finish report is built only while the order is pending cancel (6) or pending
			// replace ("E", 14). Otherwise ret_ stays null.
			if ( (6 == status)
					 || (14 ==  status)) {
				ret_ = _msgGen.generateCancelFinishExecReport(
						_details, origin);
			}
			break;
		case OrderStateChange.REPLACEACPT:
			if ( (6 == status)
					|| (14 ==  status)) {
				ret_ = _msgGen.generateReplaceFinishExecReport(
						_details, origin);
			}
			break;
		case OrderStateChange.EXECUTION:
			// The scenario checks run in order, and the first match wins. REJECT is a prefix test,
			// so any text starting with it, e.g. "REJECT 5", is a reject.
			if(null != text_) {
				if(text_.startsWith(SCENARIO_REJECT)) {
					reason_ = getRejectReason(text_);
					ret_ = _msgGen.generateRejectExecReport(_details, origin, reason_);
				} else if ( text_.startsWith(SCENARIO_EXPIRE_MARKET_ORDER) 
						&& first.getMessageData().getValue(FixConstants.OrdType).equals("1")) {
						ret_ = _msgGen.generateAcknowledgementExecReport( _details );
						ret_.getMessageData().setValue(FixConstants.OrdStatus, "C");
						ret_.getMessageData().setValue(FixConstants.ExecType, "C");
				} else if (text_.startsWith(SCENARIO_UNSOLICITED_CANCEL)
						&& (1 == status)
						&& isItTimeToDoUnsolicitedCancel(text_, _details, SCENARIO_UNSOLICITED_CANCEL)) {
					ret_ = _msgGen.generateUnsolicitedCancelExecReport(_details, _details.getLastMessage());
				} else if ((1 == status) 
						|| (2 == status)) {
					// The system needs to bust a fill or correct one or more
					// fills.
					if (SCENARIO_BUST.equals(text_)) {
						// With no prior fill to bust or correct, ret_ stays null and a normal fill
						// is sent below instead.
						if (findPriorExecution(_details) != null) {
							ret_ = computeBustOrCorrectExecReport(_msgGen,
									_details, null);
						}
					} else if (text_.equals(SCENARIO_SELL_SIDE_CORRECT)
							|| text_.equals(SCENARIO_SELL_SIDE_CORRECT_PRICE)
							|| text_.equals(SCENARIO_SELL_SIDE_CORRECT_QTY)) {
						String correct_ = null;
						if (text_.equals(SCENARIO_SELL_SIDE_CORRECT)) {
							correct_ = "PQ";
						} else if (text_.equals(SCENARIO_SELL_SIDE_CORRECT_PRICE)) {
							correct_ = "P";
						} else { // condition where text_ is
									// SCENARIO_SELL_SIDE_CORRECT_QTY
							correct_ = "Q";
						}
						if (findPriorExecution(_details) != null) {
							ret_ = computeBustOrCorrectExecReport(_msgGen,
									_details, correct_);
						}
					} else if ((1 == status)
							&& (text_.equals(SCENARIO_DONE_FOR_DAY))) {
						ret_ = computeDoneForDayExecReport(_msgGen, _details);
					}
				}
			}
			// The pending-cancel scenario is checked only after the scenarios above have produced
			// nothing. Its acknowledgement queues a CANCELACPT like a real cancel request.
			if(ret_ == null) { 
				if (text_ != null
						&& text_.startsWith(SCENARIO_UNSOLICITED_PENDING_CANCEL)
						&& (1 == status)
						&& isItTimeToDoUnsolicitedCancel(text_, _details, SCENARIO_UNSOLICITED_PENDING_CANCEL)) {
					MessageObject dummyRequest = _msgGen.generateDummyCancelRequest(_details, origin);
					if (dummyRequest == null)
						dummyRequest = createDummyCancelRequest(origin);
					ret_ = _msgGen.generateCancelAcknowledgementExecReport(_details, dummyRequest);
					OrderStateChange osc2 = OrderStateChange.createEmptyChange(
							OrderStateChange.CANCELACPT, dummyRequest);
					osMgr_.requestOrderStateChange(_details.getFirmID(), _details.getOrderID(), osc2);		
				} else {
					ret_ = computeAndGenerateFill(_msgGen, _details);
				}
			}
			// Reached only when no message could be built, e.g. when both the fill and its reject
			// failed. ExecType is set only for FIX 4.1 and later.
			if(ret_ == null) {
				
				ret_ = new FixMessageObject();
				ret_.setMessageType(FixConstants.ExecutionReport);
				
				ret_.getMessageData().setValue(FixConstants.OrderID, _details.getOrderID());
				ret_.getMessageData().setValue(FixConstants.ExecID, String.valueOf(_details.getExecCount()));
				
				ret_.getMessageData().setValue(FixConstants.OrdStatus, "8");
				if(_msgGen.getFixVersion() >= FIXProtocol.FIX41) {
					ret_.getMessageData().setValue(FixConstants.ExecType, "8");
				}
				
				ret_.getMessageData().setValue(FixConstants.OrdRejReason, "0");
				ret_.getMessageData().setValue(FixConstants.CumQty, 0);
				ret_.getMessageData().setValue(FixConstants.AvgPx, 0.0);
				ret_.getMessageData().setValue(FixConstants.Text, "REJECTED: Required field missing or invalid");
			}
				
			break;
		case OrderStateChange.DUPORDER:
			ret_ = _msgGen.generateRejectExecReport(_details, origin, "6");
			break;
		case OrderStateChange.REJORDER:
		case OrderStateChange.CANREJDONE:
			System.out.println("******** REJECT CANCEL ON DONE ORDER");
			ret_ = _msgGen.generateRejectExecReport( _details, origin, "0");
			break;
		case OrderStateChange.CANREJPEND:			
			ret_ = _msgGen.generateRejectExecReport(_details, origin, "3");
			break;
		default:
			break;
		}
		
		return ret_;
	}

	/**
	 * fills in the order state change from the message generated for it
	 * 
	 * @param _details
	 *            the order state details
	 * @param _osc
	 *            the state change to fill in
	 * @param _nextMsg
	 *            the message generated for the state change
	 */
	private void createNextOrderState(OrderStateDetails _details, OrderStateChange _osc, MessageObject _nextMsg)
			throws Exception {

		// Acknowledgements record the incoming request as history. The other types record and keep
		// the generated message. Every type takes a fresh ExecID from the state manager.
		switch (_osc.getType()) {

		case OrderStateChange.ORDERACK:
			
			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));	
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			
			break;
		case OrderStateChange.CANCELACK:
			
			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			_osc.setHistory(_osc.getFIXMsg());
			break;
		case OrderStateChange.REPLACEACK:

			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			_osc.setHistory(_osc.getFIXMsg());
			break;

		case OrderStateChange.CANCELACPT:
			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			_osc.setFIXMsg(_nextMsg);
			_osc.setHistory(_nextMsg);
			break;

		case OrderStateChange.REPLACEACPT:
			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			_osc.setFIXMsg(_nextMsg);
			_osc.setHistory(_nextMsg);
			break;

		case OrderStateChange.EXECUTION:
			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			_osc.setFIXMsg(_nextMsg);
			_osc.setHistory(_nextMsg);
			break;

		case OrderStateChange.DUPORDER:
		case OrderStateChange.REJORDER:
		case OrderStateChange.CANREJDONE:
		case OrderStateChange.CANREJPEND:
			_osc.setCumQty(_nextMsg.getMessageData().getFloat(FixConstants.CumQty));
			_osc.setAvgPx(_nextMsg.getMessageData().getFloat(FixConstants.AvgPx));
			_osc.setExecID(osMgr_.getNextExecID());
			_osc.setStatus(_nextMsg.getMessageData().getString(FixConstants.OrdStatus));
			_osc.setFIXMsg(_nextMsg);
			_osc.setHistory(_nextMsg);
			break;

		default:
			// Any change type not listed here aborts processing of this order.
			throw new Exception("Unkown OrderState wtihin OrderHandler codebase");
		}

	}

	/**
	 * 
	 * @param _msgGen
	 * @param _details
	 * @return
	 */
	private MessageObject computeAndGenerateFill(BrokerMessageGenerator _msgGen, OrderStateDetails _details) {
		MessageObject prev = _details.getLastMessage();
		MessageObject msg = null;
		try {
			char ordType = prev.getMessageData().getString(FixConstants.OrdType).charAt(0);
			
			int orderQty = (int) prev.getMessageData().getDouble(FixConstants.OrderQty);
			// cumQty and orderQty are truncated to whole shares.
			int cumQty = (int) _details.getCumQty();
			
			// Example: orderQty 5000, cumQty 4000 and fillSize_ 2000 give a fill of 1000,
			// newCumQty 5000 and status "2".
			int fillQty = calcFillSize(orderQty, cumQty);
			double lastPx = calcPrice(prev, ordType);
			
			int newCumQty = cumQty + fillQty;
			double avgPx = calcAvgPrice(newCumQty, fillQty, lastPx, _details);
							
			String ordStatus = (newCumQty >= orderQty) ? "2" : "1";
			String execType = (newCumQty >= orderQty) ? "2" : "1";
							
			msg = _msgGen.generateFillExecReport(_details, String
				.valueOf(_details.getExecCount()), fillQty, newCumQty, orderQty - newCumQty, lastPx, avgPx, ordStatus,
				execType, "0", null);
		} catch (com.dalnelin.state.framework.NoSuchFieldException nsf) {
			nsf.printStackTrace();
			// A missing field becomes a reject with reason "1". If that also fails, null is
			// returned and the caller builds its generic reject.
			try {
				msg = _msgGen.generateRejectExecReport(_details, prev,"1");
				msg.getMessageData().setValue(FixConstants.Text, "ERROR: Required field missing or invalid");
			}catch(com.dalnelin.state.framework.NoSuchFieldException nsf2) {
				//we quit...
				msg = null;
			}
		}
		return msg;
	}
	
	/**
	 * 
	 * @param _msgGen
	 * @param _details
	 * @return
	 */
	private MessageObject computeBustOrCorrectExecReport(BrokerMessageGenerator _msgGen, OrderStateDetails _details,
			String _flags) {
		MessageObject exec_ = findPriorExecution(_details);
		MessageObject prev_ = _details.getLastMessage();
		
		double badPrice = exec_.getMessageData().getDouble(FixConstants.LastPx);
		double badQty = exec_.getMessageData().getDouble(FixConstants.LastShares);
		
		double newPx = 0.0;
		double newQty = 0.0;
		
		// With no flags (a bust) newQty and newPx stay 0, so the bad fill is removed entirely.
		if(_flags != null) {
		
			newQty = badQty;
			if(_flags.indexOf('Q') >= 0) {
				// A quantity correction halves the bad fill, e.g. 2000 becomes 1000. A zero fill
				// becomes 2 so the correction still carries shares.
				newQty = badQty / 2.0;
				if(0.0 == newQty)
					newQty = 2.0;
			}
		
			
			newPx = badPrice;
			if(_flags.indexOf('P') >= 0) { 
				char ordType = prev_.getMessageData().getString(FixConstants.OrdType).charAt(0);
				char side = prev_.getMessageData().getString(FixConstants.Side).charAt(0);
				
				double orderPx = 0.0;
				
				// A price correction adds 0.25. For a stop order that is not a buy or buy-minus,
				// it then subtracts 0.625, a net -0.375, e.g. 10.00 becomes 9.625. The result is
				// floored at 0.0625.
				newPx = badPrice + 0.25;
				switch(ordType) {
					case '3':
						if('1' != side && '3' != side) {
							newPx-= 0.625;
							if(newPx < 0.0625) {
								newPx = 0.0625;
							}
						} 
						break;
					case '2':
					case '4':
					case '7':
					case '8':
						orderPx = prev_.getMessageData().getDouble(FixConstants.Price);
						// For limit-type orders, a buy whose corrected price would exceed the
						// order's limit is pulled back by 0.625, floored at 0.0625.
						if(('1' == side || '3' == side) && newPx > orderPx) {
							newPx-= 0.625;
							if(newPx < 0.0625) {
								newPx = 0.0625;
							}
						} 
		
						break;
				}
			}
		}
		int orderQty = (int) prev_.getMessageData().getDouble(FixConstants.OrderQty);
		int cumQty = (int) _details.getCumQty();
		// Worked example of a bust: cumQty 4000 at avgPx 10.25 with a bad fill of 2000 at 10.50
		// gives newCumQty 2000 and newAvgPx (41000 - 21000) / 2000 = 10.00.
		double newCumQty = cumQty - badQty + newQty;
		double newLeavesQty = orderQty - newCumQty;
		double newAvgPx = newCumQty > 0 ? (cumQty * _details.getAvgPx() - badQty * badPrice + newQty * newPx)
				/ newCumQty : 0.0;
		
		// Status goes back to "0" when nothing remains filled, to "2" when the order is fully
		// filled, and is otherwise "1".
		String ordStatus = (0.0 == newCumQty) ? "0" : "1";
		String execType = "1";
		if (0.0 == newCumQty) {
			execType = "1";
		} else if (newCumQty >= orderQty) {
			ordStatus = "2";
			execType = "2";
		}
		
		// Passes "2" when correcting and "1" when busting, together with the ExecID of the fill
		// being replaced.
		return _msgGen.generateFillExecReport(_details, String
				.valueOf(_details.getExecCount()), (int) newQty, (int) newCumQty, (int) newLeavesQty, newPx,
				newAvgPx, ordStatus, execType, (_flags != null) ? "2" : "1",
				exec_.getMessageData().getString(FixConstants.ExecID));
	}
	
	/**
	 * 
	 * @param _msgGen
	 * @param _details
	 * @return
	 */
	private MessageObject computeDoneForDayExecReport(BrokerMessageGenerator _msgGen, OrderStateDetails _details) {
				
		// Done for day is sent only for partially filled orders: no new shares, zero leaves, and
		// OrdStatus and ExecType "3".
		return _msgGen.generateFillExecReport(_details, String
				.valueOf(_details.getExecCount()), 0, (int) _details.getCumQty(), 0, 0.0, 
				_details.getAvgPx(), "3", "3", "0", null);
	}
	
	/**
	 * builds an order cancel request from the fields of an execution report
	 * 
	 * @param execReport
	 *            - execution report to copy the order fields from
	 */
	private MessageObject createDummyCancelRequest(MessageObject execReport) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(FixConstants.OrderCancelRequest);
		msg.getMessageData().setValue(FixConstants.ClOrdID, execReport.getMessageData().getValue(FixConstants.ClOrdID));
		String origClOrdID = execReport.getMessageData().getString(FixConstants.OrigClOrdID);
		if (origClOrdID != null && origClOrdID.length() > 0) {
			msg.getMessageData().setValue(FixConstants.OrigClOrdID, origClOrdID);
		}
		msg.getMessageData().setValue(FixConstants.Side, execReport.getMessageData().getValue(FixConstants.Side));
		msg.getMessageData().setValue(FixConstants.Symbol, execReport.getMessageData().getValue(FixConstants.Symbol));
		
		String securityID = execReport.getMessageData().getString(FixConstants.SecurityID);
		if (securityID != null && securityID.length() > 0) {
			msg.getMessageData().setValue(FixConstants.SecurityID, securityID);
			msg.getMessageData().setValue(FixConstants.IDSource, execReport.getMessageData().getValue(FixConstants.IDSource));
		}
		
		String cumQty = execReport.getMessageData().getString(FixConstants.CumQty);
		if (cumQty != null && cumQty.length() > 0) {
			// The cancel request's OrderQty is taken from the report's CumQty.
			msg.getMessageData().setValue(FixConstants.OrderQty, cumQty);
		}
		
		String orderID = execReport.getMessageData().getString(FixConstants.OrderID);
		if (orderID != null) {
			msg.getMessageData().setValue(FixConstants.OrderID, orderID);
		}
		
		String transactTime = execReport.getMessageData().getString(FixConstants.TransactTime);
		if (transactTime != null && transactTime.length() > 0) {
			msg.getMessageData().setValue(FixConstants.TransactTime, transactTime);
		}
		
		msg.getMessageData().setValue(FixConstants.Text, "FAKE Order CancelRequest to force Pending and Cancelled messages");
		
		return msg;
	}
	
	/**
	 * searches the order's history backwards for the latest partial or full
	 * fill that has not been busted or corrected
	 * 
	 * @param _details
	 *            - details of the order to search
	 * @return the prior fill, or null if there is none
	 */
	private MessageObject findPriorExecution(OrderStateDetails _details) {
		MessageObject ret_ = null;
		MessageObject msg_ = null;

		int size_ = _details.getHistorySize();
		String type_ = null;
		String ett_ = null;
		String et_ = null;
		char temp_ = ' ';

		System.out.println("******** LOOKING FOR PRIOR EXEC");

		// The walk runs from newest to oldest and stops at the first message that is not an
		// execution report. Reaching a bust or correction (ExecTransType 1 or 2) returns null.
		// ret_ is overwritten on every fill, so the result is the oldest fill reached before the
		// walk stops.
		for (int i_ = size_ - 1; i_ >= 0; i_--) {
			msg_ = _details
					.getHistory(i_);
			if (!msg_.getMessageType().equals(FixConstants.ExecutionReport))
				break;

			ett_ = msg_.getMessageData().getString(FixConstants.ExecTransType);
			// A missing ExecTransType counts as "0", a new execution.
			temp_ = ett_ == null ? '0' : ett_.charAt(0);
			if ('1' == temp_ || '2' == temp_) {
				ret_ = null;
				break;
			}

			// possible that it is null
			et_ = msg_.getMessageData().getString(FixConstants.ExecType);
			// Falls back to OrdStatus when ExecType is absent.
			if (et_ == null)
				et_ = msg_.getMessageData().getString(FixConstants.OrdStatus);

			temp_ = et_.charAt(0);
			if (('1' == temp_) || ('2' == temp_))
				ret_ = msg_;
		}

		return ret_;
	}

	/**
	 * extracts the reject reason that follows the first space of a reject
	 * scenario text
	 * 
	 * @param _text
	 *            - scenario text
	 * @return the reject reason, "0" if none is given
	 */
	private String getRejectReason(String _text) {
		String ret_ = "0";
		if (_text.startsWith(SCENARIO_REJECT)) {
			// "REJECT 5" gives "5". "REJECT" or "REJECT " gives "0".
			int n_ = _text.indexOf(" ");
			if (-1 != n_)
				ret_ = new String(_text.substring(n_ + 1));
			if ((ret_ == null) || (ret_.length() == 0))
				ret_ = "0";
		}
		return ret_;
	}

	/**
	 * tells whether the order has reached a final status
	 * 
	 * @param _details
	 *            - details of the order to check
	 */
	private boolean isDone(OrderStateDetails _details) {
		// In hex terms these are the final statuses 2, 3, 4, 8 and "C" (12), i.e. filled, done for
		// day, canceled, rejected and expired; pending states such as 6 and "E" stay open.
		int status = Integer.parseInt(_details.getCurrentStatus(), 16);
		if (status == 2 || 
			status == 3 || 
			status == 4 || 
			status == 8
			|| status == 12) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * calculates the next fill to send out to the other side of the connection
	 * 
	 * @param _ordQty
	 *            - quantity of the original order
	 * @param _cumQty
	 *            - quantity of the cumulative fills up to this point which does
	 *            not include the fill to be calculated
	 */
	private int calcFillSize(int _ordQty, int _cumQty) {
		// Never more than fillSize_, and never more than the open quantity. It may be zero or
		// negative if cumQty already meets orderQty.
		int ret = _ordQty - _cumQty;
		if (ret > fillSize_)
			ret = fillSize_;

		return ret;
	}

	/**
	 * calculates the price of the last fill
	 * 
	 * @param _msg
	 *            - order message object
	 * @param _ordType
	 *            - order type of the order
	 */

	private double calcPrice(MessageObject _msg, char _ordType) {
		double ret = 0.0;
		// Market, stop, market-on-close and pegged orders fill at the simulator's price for the
		// symbol.
		if (('1' == _ordType) || ('3' == _ordType) || ('5' == _ordType)
				|| ('P' == _ordType)) { // use simulator market price
			String symbol = _msg.getMessageData().getString(FixConstants.Symbol);
			ret = Price.getPrice(symbol);
		} else { // LIMIT - use the price of the order

			ret = _msg.getMessageData().getDouble(FixConstants.Price);
			double r = Math.random();			
			// A limit fill improves on the order price about 20% of the time by 0.125, 20% by
			// 0.0625, and otherwise not at all. Buys pay less, floored at 0.0625, and sells
			// receive more.
			double delta = (r > 0.80) ? 0.125 : (r > 0.60) ? 0.0625 : 0.00;
			char side = _msg.getMessageData().getString(FixConstants.Side).charAt(0);
			if ('1' == side || '3' == side) {
				ret -= delta;
				if (ret < 0.0625)
					ret = 0.0625;
			} else {
				ret += delta;
			}
		}
		return ret;
	}

	/**
	 * calculates the average price of filled orders
	 * 
	 * @param _cumQty
	 *            - quantity of the cumulative fills including the new fill
	 * @param _fillQty
	 *            - quantity of the new fill
	 * @param _price
	 *            - price of the new fill
	 * @param _details
	 *            - details of the order before the new fill
	 */
	private double calcAvgPrice(int _cumQty, int _fillQty, double _price, OrderStateDetails _details) {

		double ret = 0.0;
		// Example: 2000 at avgPx 10.00 plus a 2000 fill at 10.50 gives (20000 + 21000) / 4000 =
		// 10.25. A zero cumQty gives 0.0.
		if (_cumQty > 0)
			ret = ((_details.getAvgPx() * _details.getCumQty()) + _price * _fillQty)
					/ _cumQty;
		return ret;
	}

	/*
	 * checks the test scenario's text to see whether the open quantity is at
	 * or below the cancel quantity given after the command (fill size by
	 * default), so that an unsolicited cancel should be sent
	 * 
	 * @param text_ - contains scenario and optional quantity
	 * @param _details - details of the order
	 * @param command - scenario command at the start of text_
	 */

	private boolean isItTimeToDoUnsolicitedCancel(String text_,
			OrderStateDetails _details, String command) {
		double cumQty = _details.getCumQty();
		double orderQty = _details.getLastMessage().getMessageData().getDouble(FixConstants.OrderQty);
		// Example: "UNSOLICITED CANCEL 500" with orderQty 5000 and cumQty 4600 gives 400 open, at
		// or below 500, so true. Text after the command that is not a number keeps fillSize_.
		String cancelQtyStr = text_.substring(command.length()).trim();
		double cancelQty = this.fillSize_;
		if (cancelQtyStr.length() > 0) {
			try {
				cancelQty = Double.parseDouble(cancelQtyStr);
			} catch (NumberFormatException nfe) {
				// do nothing
			}
		}
		boolean rval = (orderQty - cumQty) <= cancelQty;
		return rval;
	}

	/************************************************************************************************
	 * The following sub-class is a timed task that removes any orders from
	 * the state manager that are in a final state, as long as this handler
	 * is direct.
	 ************************************************************************************************/

	class ClosedOrderTimerTask extends TimerTask {
		public void run() {
			OrderStateDetails details = null;
			Map table = osMgr_.getTable();

			// The state manager's table is locked while it is iterated, and removals go through
			// the iterator. A failure on one entry is swallowed so the sweep continues.
			synchronized (table) {
				Iterator it = table.values().iterator();
				while (it.hasNext()) {
					try {
						details = (OrderStateDetails) it.next();
						details = osMgr_.getOrderStateDetails(details.getFirmID(), details.getOrderID());
						
						// isDirect_ is set only in the constructor, to true.
						if (isDone(details) && isDirect_) {
							it.remove();						
							System.out.println("********** timer removed order from state manager: " + details.getFirmID() + " , "
									+ details.getOrderID() +", " + details.getFirstClOrdID());
						}
					} catch (Exception e) {

					}
				}
			}
		}// end of run method
	}// end of ClosedOrderTimerTask class
}
