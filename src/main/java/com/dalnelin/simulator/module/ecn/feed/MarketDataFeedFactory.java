/*
 * Gets a named market data feed by looking up the remote feed factory over RMI and letting any
 * failure propagate.
 */
package com.dalnelin.simulator.module.ecn.feed;

public class MarketDataFeedFactory
{
  public static MarketDataFeed getMarketDataFeed(String host, int port, String ecn, String name) throws Exception
  {
    RemoteMarketDataFeedFactoryIF fact = RemoteMarketDataFeedFactory.getRemoteInstance(host, port, ecn);
    return fact.getRemoteMarketDataFeed(name);
  }
}
