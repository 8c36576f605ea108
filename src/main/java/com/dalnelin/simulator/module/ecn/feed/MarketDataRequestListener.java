package com.dalnelin.simulator.module.ecn.feed;

/**
 * This interface is used to return market data requests to the 
 * entity who created the market data feed on which this listener 
 * wiill notify of requests.</br></br>
 * When a market data subscription is initiated by a client for 
 * a particular symbol, a request is passed to the listener 
 * registered with a RemoteMarketDataFeedFactory.
 */
public interface MarketDataRequestListener
{
  /**
   * This method is used to notify a listener of subscriber requests.
   * @param msg The request, holding the symbol to which the subscriber will be listening.
   */
  public void onMarketDataRequest(MarketDataMessage msg);
}
