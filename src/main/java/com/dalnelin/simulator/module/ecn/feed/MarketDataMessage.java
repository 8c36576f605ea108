package com.dalnelin.simulator.module.ecn.feed;

import java.io.Serializable;

/**
 * This class creates a Market Data message and stores the data that is sent over the feed.
 */
public class MarketDataMessage implements Serializable
{
  private String symbol_;

  private Object data_;

  /**
   * Data crosses RMI inside the message, so it must be serializable when sent to clients.
   */
  public MarketDataMessage(String symbol, Object data)
  {
    symbol_ = symbol;
    data_ = data;
  }

  public Object getData()
  {
    return data_;
  }

  public String getSymbol()
  {
    return symbol_;
  }
}
