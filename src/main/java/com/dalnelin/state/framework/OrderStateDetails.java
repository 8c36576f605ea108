package com.dalnelin.state.framework;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageObject;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * <b>Title:</b> OrderStateDetails<br>
 * <b>Description:</b> Contains enough information to store and then retrieve a
 * single order from the ORDER_STATE_TABLE<br>
 * 
 * NOTES on design:<br>
 * The original <code>MessageObject</code> is stored, along with its
 * history. These objects are not duplicated.
 * 
 * The pendingWork list can hold multiple changes.
 */
public class OrderStateDetails implements Serializable {
	private PendWorkNode pendingWork = null;
	private byte pendLen = 0;
	private MessageObject[] history = null;
	private int histLen = 0;
	private String orderID = null;
	private short version;
	private float cumQty;
	private float avgPx;
	private int execCount = -1;
	private String currentStatus = null;
	private boolean pendingCancel = false;

	/**
	 * Constructor 
	 */
	public OrderStateDetails(String _orderID, int _version, float _cumQty,
			float _avgPx, int _execCount, String _currentStatus,
			MessageObject _fixMsg) {
		history = new MessageObject[2];
		orderID = _orderID;
		version = (short) _version;
		cumQty = _cumQty;
		avgPx = _avgPx;
		execCount = _execCount;
		currentStatus = _currentStatus;
		// The first message goes to index 0 as the original order, which getFirmID, getSubID and
		// getFirstClOrdID read. From here on the history is never empty.
		addToHistory(_fixMsg);
	}

	/** Retrieves the FIX FirmID, which is the 
	 * FIX Session ID
	 */
	public String getFirmID() {
		String SessionID = getOriginalOrder().getMessageData().getString(
				FixConstants.TargetCompID);
		// This takes the text between '[' and ']', so "ABC[F1]" gives "F1". With no ']', substring
		// throws StringIndexOutOfBoundsException.
		SessionID = SessionID.substring(SessionID.indexOf('[') + 1, SessionID
				.indexOf(']'));

		return SessionID;
	}

	/** Retrieves the JTS OrderID
	 */
	public String getOrderID() {
		return orderID;
	}

	/** Retrieves the FIX SubID
	 */
	public String getSubID() {
		return getOriginalOrder().getMessageData().getString(
				FixConstants.TargetSubID);
	}

	/** Retrieves the FIX Client OrderID 
	 */
	public String getFirstClOrdID() {
		return getOriginalOrder().getMessageData().getString(
				FixConstants.ClOrdID);
	}

	/** Retrieves the current version of the OrderState
	 */
	public int getVersion() {
		return version;
	}

	/** Sets the current version of the OrderState
	 */
	public void setVersion(int _version) {
		// The value is narrowed to short, so 70000 is stored as 4464.
		version = (short) _version;
	}

	/** Retrieves the current CumQty of the OrderState
	 */
	public float getCumQty() {
		return cumQty;
	}

	/** Sets the current CumQty of the OrderState
	 */
	public void setCumQty(double _val) {
		// The value is narrowed to float, so 123456789.0 is kept as 123456792.0.
		cumQty = (float) _val;
	}

	/** Retrieves the current AvgPx of the OrderState
	 */
	public float getAvgPx() {
		return avgPx;
	}

	/** Sets the current AvgPx of the OrderState.
	 */
	public void setAvgPx(double _val) {
		avgPx = (float) _val;
	}

	/** Retrieves the current ExecCount of the OrderState
	 */
	public synchronized int getExecCount() {
		return execCount;
	}

	/** Sets the current ExecCount of the OrderState
	 */
	public synchronized void setExecCount(int _val) {
		execCount = _val;
	}

	/** Retrieves the current Status of the OrderState
	 */
	public String getCurrentStatus() {
		return currentStatus;
	}

	/** Sets the current Status of the OrderState
	 */
	public void setCurrentStatus(String _status) {
		currentStatus = _status;
	}

	/** Whether there is a cancel pending for this order
	 */
	public boolean getPendingCancel() {
		return pendingCancel;
	}

	/** Sets whether there is a cancel pending for this order
	 */
	public void setPendingCancel(boolean _pendingCancel) {
		pendingCancel = _pendingCancel;
	}

	////////////////////////////////////////////////////////
	// HistoryList Methods
	//
	/** Retrieves the number of entries in the list
	 * which is index 0 based (0,1,2,....) 
	 */
	public int getHistorySize() {
		return histLen;
	}

	/** Appends a <code>MessageObject</code> to the list. 
	 */
	public synchronized void addToHistory(MessageObject _msg) {
		if (histLen > 0) {
			MessageObject fm_ = getLastMessage();
			// When two fills in a row have the same ExecTransType, the new message overwrites the
			// last slot instead of being appended.
			if (isFillExec(fm_) && isFillExec(_msg)
					&& isExecReplacable(fm_, _msg))
				histLen--;
			else if (histLen >= history.length) {
				MessageObject[] hist_ = new MessageObject[histLen + 1];
				System.arraycopy(history, 0, hist_, 0, history.length);
				history = hist_;
			}
		}
		history[histLen++] = _msg;
	}

	/** Retrieves the <code>MessageObject</code> at a specific index 
	 */
	public MessageObject getHistory(int _idx) {
		// _idx should be below getHistorySize(), because slots past it hold null.
		return history[_idx];
	}

	/** Retrieves the original <code>MessageObject</code> 
	 */
	public MessageObject getOriginalOrder() {
		return history[0];
	}

	/** Retrieves just the last thing that happened, not necessarily the current OrderState 
	 * --- Used to determine just in general what the last thing is. 
	 * (i.e. cancel-reject, new ...)--
	 */

	public MessageObject getLastMessage() {
		return history[histLen - 1];
	}

	/** Retrieves just the last message object that contained the selected field   
	 */

	public MessageObject getLastMessage(Attribute Value)
			throws NoSuchElementException {
		MessageObject outcome = null;
		int i = getHistorySize() - 1;

		if (i > -1) { // i > -1 means there is an element inside the array
			outcome = history[i];
			// Only the last message is checked; earlier messages that hold the field are not
			// searched.
			if (!outcome.getMessageData().containsKey(Value))
				throw new NoSuchElementException("Element Not Found within Array");
		}
		return outcome;
	}

	////////////////////////////////////////////////////////
	// Pending Work Queue Methods

	/** Appends an work item to the queue */
	public synchronized void addPendingWork(OrderStateChange _osc) {
		// Once two or more items are queued, the nodes form a ring in which the head's prev is the
		// tail. A lone node has null links.
		if (pendingWork == null) // first element
			pendingWork = new PendWorkNode(_osc);
		else { // at the end
			PendWorkNode pend_ = new PendWorkNode(_osc);
			pend_.next = pendingWork;
			pend_.prev = pendingWork.prev == null ? pendingWork : pendingWork.prev;
			if (pendingWork.prev != null)
				pendingWork.prev.next = pend_;
			pendingWork.prev = pend_;
			pendingWork.next = pendingWork.next == null ? pend_ : pendingWork.next;
		}
		// pendLen is a byte, so after 128 queued items pendingWorkSize() reports -128.
		pendLen++;
	}

	/** Returns the next work item in the queue
	 and removes it from the queue. 
	 returns null if the queue is empty 
	 */
	public synchronized OrderStateChange getNextChange() {
		PendWorkNode pend_ = pendingWork;
		if (pendingWork != null && pendingWork.next != null) {
			// With exactly two nodes, the remaining one becomes a lone head with null links.
			if (pendingWork.next == pendingWork.prev) {
				pendingWork = pendingWork.next;
				pendingWork.next = null;
				pendingWork.prev = null;
			} else {
				pendingWork = pendingWork.next;
				// The new head takes over the tail link, and the old tail's next is replaced on
				// the next add.
				pendingWork.prev = pend_.prev;
			}
		} else
			pendingWork = null;
		if (pend_ != null)
			pendLen--;
		return pend_ != null ? pend_.osc : null;
	}

	/** Returns the next work item in the queue
	 *  without removing it from the queue. 
	 returns null if the queue is empty 
	 */
	public synchronized OrderStateChange peekNextChange() {
		if (pendingWork == null)
			return null;
		else
			return pendingWork.osc;
	}

	/** Returns the number of work items in the queue 
	 */
	public synchronized int pendingWorkSize() {
		return pendLen;
	}

	private static boolean isFillExec(MessageObject _fm) {
		boolean ret_ = false;
		// ExecType falls back to OrdStatus. Only a first character of '1' or '2' counts as a fill,
		// and an empty value throws StringIndexOutOfBoundsException.
		String type_ = _fm.getMessageData().getString(FixConstants.ExecType);
		if (type_ == null)
			type_ = _fm.getMessageData().getString(FixConstants.OrdStatus);
		if (type_ != null) {
			char c_ = type_.charAt(0);
			// partial fill or fill
			if ('1' == c_ || '2' == c_)
				ret_ = true;
		}
		return ret_;
	}

	private static boolean isExecReplacable(MessageObject _fm, MessageObject _msg) {
		// if they have the same transaction type they are replacable
		String et1 = _fm.getMessageData().getString(FixConstants.ExecTransType);
		String et2 = _msg.getMessageData().getString(FixConstants.ExecTransType);

		if (et1 == null || et2 == null)
			return false; // missing transaction type, not replaceable
		else
			return et1.equals(et2);
	}

	private static class PendWorkNode implements Serializable {
		OrderStateChange osc = null;
		PendWorkNode prev = null;
		PendWorkNode next = null;

		PendWorkNode(OrderStateChange _osc) {
			osc = _osc;
		}

	}

}
