package com.dalnelin.simulator.module.ecn.feed;

import java.rmi.Remote;

/**
 * This class defines the factory that can be invoked to get the handle to
 * the market data feed.
 */
public interface RemoteMarketDataFeedFactoryIF extends Remote
{

  /**
   * This method gets the MarketDataFeed for the ECN.
   */
  public MarketDataFeed getRemoteMarketDataFeed(String name)
    throws Exception;

}
