/*
 * Holds one limit order: its identifier, source message, symbol, side, quantity, price and time.
 * Every field is set in the constructor, and only quantity can change afterwards, through
 * setQuantity.
 */
package com.dalnelin.simulator.module.ecn;

import com.dalnelin.javatoolkit.message.MessageObject;

import java.io.Serializable;

/**
 * This class stores details about a Limit Order.
 */
public class LimitOrderDetails implements Serializable
{
  /**
   * These are the only two side codes; the constructor rejects any other int with
   * IllegalArgumentException before any later field is stored.
   */
  public static final int BID = 0;
  
  public static final int ASK = 1;

  private String orderID_;

  private MessageObject msg_;

  private String symbol_;
  
  private int side_;

  private double quantity_;

  private double price_;

  private long time_;

  public LimitOrderDetails(String orderID, MessageObject msg, String symbol, 
                           int side, double quantity, double price, long time)
  {
    orderID_ = orderID;
    msg_ = msg;
    symbol_ = symbol;
    if (side != BID && side != ASK)
      throw new IllegalArgumentException("invalid order side");
    side_ = side;
    quantity_ = quantity;
    price_ = price;
    time_ = time;
  }

  public String getOrderID()
  {
    return orderID_;
  }

  public MessageObject getFIXMessage()
  {
    return msg_;
  }

  public String getSymbol()
  {
    return symbol_;
  }

  public int getSide()
  {
    return side_;
  }

  public double getQuantity()
  {
    return quantity_;
  }

  /**
   * No check is made here, so a zero or negative quantity is stored as given.
   */
  public void setQuantity(double qty)
  {
    quantity_ = qty;
  }

  public double getPrice()
  {
    return price_;
  }

  public long getTime()
  {
    return time_;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(orderID_);
    sb.append(" - ");
    // Any side other than BID prints as sell, which can only be ASK because the constructor allows
    // no third value. Example: id A1, BID, 100, XYZ, 10.5 prints "A1 - buy 100.0 XYZ @ 10.5".
    sb.append((side_ == BID ? "buy" : "sell") + " ");
    sb.append(quantity_);
    sb.append(" ");
    sb.append(symbol_);
    sb.append(" @ ");
    sb.append(price_);
    return sb.toString();
  }
}
