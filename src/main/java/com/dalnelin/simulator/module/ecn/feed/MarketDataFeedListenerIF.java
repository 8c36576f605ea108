package com.dalnelin.simulator.module.ecn.feed;

import java.rmi.Remote;

/**
 * This interface receives the market data messages that are sent over the feed.
 */
public interface MarketDataFeedListenerIF extends Remote
{
  /**
   * This method gets called when a Market Data Message is sent out.
   */
  public void onMarketDataMessage(MarketDataMessage msg)
    throws Exception;
}
