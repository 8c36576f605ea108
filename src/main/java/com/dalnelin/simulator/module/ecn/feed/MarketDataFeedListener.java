/*
 * Base class for market data callbacks that exports each new instance for RMI as it is built, so a
 * remote feed can call it back.
 */
package com.dalnelin.simulator.module.ecn.feed;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class MarketDataFeedListener implements MarketDataFeedListenerIF 
{
  public MarketDataFeedListener() 
  {    
    try 
    {
      UnicastRemoteObject.exportObject(this);
    } 
    catch (RemoteException re) 
    {
      // An export failure is only printed and not rethrown, so construction still completes.
      re.printStackTrace();
    }
  }  
}
