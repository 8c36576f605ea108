/*
 * Records one match between a bid order and an ask order: both orders and their positions, plus
 * the matched symbol, quantity, price and time. Every field is set once in the constructor and is
 * only read afterwards.
 */
package com.dalnelin.simulator.module.ecn;

import java.io.Serializable;

/**
 * This class stores details about an Order Match.
 */
public class OrderMatchDetails implements Serializable
{
  private LimitOrderDetails bid_;

  /**
   * Positions are stored as given; nothing in this class checks or uses them.
   */
  private int bidPos_;

  private LimitOrderDetails ask_;

  private int askPos_;

  private String symbol_;

  private double quantity_;

  private double price_;

  private long time_;

  public OrderMatchDetails(LimitOrderDetails bid, int bidPosition,
                           LimitOrderDetails ask, int askPosition,
                           String symbol, double quantity, double price, long time)
  {
    bid_ = bid;
    bidPos_ = bidPosition;
    ask_ = ask;
    askPos_ = askPosition;
    symbol_ = symbol;
    quantity_ = quantity;
    price_ = price;
    time_ = time;
  }

  public LimitOrderDetails getBid()
  {
    return bid_;
  }

  public int getBidPosition()
  {
    return bidPos_;
  }

  public LimitOrderDetails getAsk()
  {
    return ask_;
  }

  public int getAskPosition()
  {
    return askPos_;
  }

  public String getSymbol()
  {
    return symbol_;
  }

  public double getQuantity()
  {
    return quantity_;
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
    // Reads the prices of both bid_ and ask_, so a null order makes this throw
    // NullPointerException. Example: quantity 100, XYZ, price 10.5, bid 11, ask 10 prints "100.0
    // XYZ @ 10.5 (bid @ 11.0, ask @ 10.0)".
    StringBuffer sb = new StringBuffer();
    sb.append(quantity_);
    sb.append(" ");
    sb.append(symbol_);
    sb.append(" @ ");
    sb.append(price_);
    sb.append(" (bid @ ");
    sb.append(bid_.getPrice());
    sb.append(", ask @ ");
    sb.append(ask_.getPrice());
    sb.append(")");
    return sb.toString();
  }
}
