package com.dalnelin.simulator.module.ecn.feed;

import java.rmi.Remote;

/**
 * This interface defines methods that can be invoked by clients to 
 * start and stop a market data feed, once a hanlder has been registered. 
 */
public interface MarketDataFeed extends Remote
{

  /**
   * This methods used to start the market data feed.
   * @param l Handler for the market data feed.
   * @param symbol Symbol for which the client wants to receive the market data updates.
   */
  public void startMarketDataFeed(MarketDataFeedListenerIF l, String symbol)
    throws Exception;

  /**
   * This methods used to stop the market data feed.
   * @param symbol Symbol for which the handler is registered.
   */
  public void stopMarketDataFeed(String symbol)
    throws Exception;

}
