package com.dalnelin.state.framework;

import com.dalnelin.javatoolkit.message.MessageObject;

import java.io.Serializable;

/**
 * Represents an additional fill, replace, or cancel to an order.
 *
 */
public class OrderStateChange implements Serializable {

  public final static byte UNSET = -1;
  
  /** Administrative order message(s). **/
  public final static byte ORDERACK = 0;             // An order has just been acknowledged
  public final static byte CANCELACK = 1;            // A cancel has just been acknowledged
  public final static byte REPLACEACK = 2;           // A replace has just been acknowledged
  public final static byte CANCELACPT = 3;           // A cancel has just been accepted
  public final static byte REPLACEACPT = 4;          // A replace has just been accepted
  public final static byte EXECUTION = 5;            // Some fills for the order have been received
  public final static byte DUPORDER = 6;             // The order is a duplicate
  public final static byte REJORDER = 7;             // The order cannot be priced and entered
  public final static byte CANREJDONE = 9;           // The cancel cannot be taken
  public final static byte CANREJPEND = 10;          // The cancel has not arrived in the proper order

  /**
   * createEmptyChange always supplies a type, so UNSET remains only if a caller passes it or sets
   * it later.
   */
  private byte type         = UNSET;                 // The type of order state change event
  
  // Order tracking state
  private float  cumQty     = 0;
  private float  avgPx      = 0;
  private int  execID       = 0;
  private String status     = null;
  private MessageObject history   = null;              // The message stored in order history
  private MessageObject fixMsg    = null;               // The incoming FIX message
  
  /**
   * Private, so instances are created only through createEmptyChange. Interning makes equal status
   * strings the same object.
   */
  private OrderStateChange(byte _type, float _cumQty, float _avgPx, int _execID, String _status, MessageObject _history, MessageObject _fixMsg) {
    type     = _type;
    cumQty   = _cumQty;
    avgPx    = _avgPx;
    execID   = _execID;
    status   = _status == null ? null : _status.intern();
    history  = _history;
    fixMsg   = _fixMsg;
  }

  public static OrderStateChange createEmptyChange(byte _type, MessageObject _fixMsg) {
    // Tracking values start at zero, and status and history start as null.
    return new OrderStateChange(_type, 0, 0, 0, null, null, _fixMsg);
  }
  
  public byte getType() {
   return type;
  }

  public void setType(byte _type) {
   type = _type;
  }
  
  /**
   * Stored as float and widened on read, so precision is that of a float, e.g. 0.1f reads back as
   * 0.10000000149011612.
   */
  public double getCumQty() {
    return cumQty;
  }

  public void setCumQty(float _val) {
    cumQty = _val;
  }

  public double getAvgPx() {
    return avgPx;
  }
  
  public void setAvgPx(float _val) {
    avgPx = _val;
  }
  
  /**
   * Only the execID accessors are synchronized; the other fields have no locking.
   */
  public synchronized int getExecID() {
    return execID;
  }
  
  public synchronized void setExecID(int _val) {
    execID = _val;
  }
  
  public String getStatus() {
    return status;
  }
  
  /**
   * Null stays null; other values are interned, just as in the constructor.
   */
  public void setStatus(String _status) {
    status = _status == null ? null : _status.intern();
  }
  
  public MessageObject getHistory() {
    return history;
  }
  
  public void setHistory(MessageObject _history) {
    history = _history;
  }

  public MessageObject getFIXMsg() {
    return fixMsg;
  }

  public void setFIXMsg(MessageObject _fixMsg) {
    fixMsg = _fixMsg;
  }
  
}
