package com.dalnelin.simulator.module.ecn.feed;

import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.BlockingQueueObservable;
import com.dalnelin.simulator.utils.Debug;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

/**
 * This class defines a remote market data feed, that can be used by clients to 
 * get updates on streaming market data. 
 */
public class RemoteMarketDataFeed extends UnicastRemoteObject
  implements MarketDataFeed, Runnable
{
  private static final boolean DEBUG_ = false;

  private String name_;

  private Hashtable listeners_;

  private BlockingQueue bq_;

  private BlockingQueue reqQ_;

  /**
   * Subscribes its own queue to the shared notifier, so every message the factory broadcasts
   * reaches every feed. The delivery thread starts before the constructor returns.
   */
  public RemoteMarketDataFeed(String name, BlockingQueueObservable notifier, BlockingQueue requestQueue)
    throws RemoteException, MalformedURLException
  {
    name_ = name;
    listeners_ = new Hashtable();
    reqQ_ = requestQueue;
    bq_ = new BlockingQueue("RemoteMarketDataFeed_" + name_ + "BQ");
    notifier.addObserver(bq_);
    new Thread(this).start();
  }

  /**
   * This method is used to deliver a Market Data message to the appropriate listener.
   */
  public void sendMarketDataMessage(MarketDataMessage msg)
  {
    // Only one listener is kept per symbol. A message for a symbol with no listener is dropped.
    MarketDataFeedListenerIF l = (MarketDataFeedListenerIF)listeners_.get(msg.getSymbol());
    if (l != null)
    {
      try
      {
        l.onMarketDataMessage(msg);
      } catch (Exception ex)
      {
        // A listener that throws once is removed and gets nothing more until it calls start again.
        Debug.logDebugInfo("exception in callback, removing listener", "RemoteMarketDataFeed");
        listeners_.remove(msg.getSymbol());
        Debug.printStackTrace(ex);
      }
    }
    l = null;
  }

  /**
   * Method used to start the market data feed
   * @param l Handler for the market data feed.
   * @param symbol Symbol for which the client wants to recieve the market data updates.
   */
  public void startMarketDataFeed(MarketDataFeedListenerIF l, String symbol)
    throws RemoteException
  {
    // A second start for the same symbol replaces the earlier listener. The request carries this
    // feed's queue as its data.
    listeners_.put(symbol, l);
    reqQ_.put(new MarketDataMessage(symbol, bq_));
  }

  /**
   * Method used to stop the market data feed
   * @param symbol Symbol for which the handler is registered.
   */
  public void stopMarketDataFeed(String symbol)
    throws RemoteException
  {
    // Removing an absent symbol does nothing. No request is sent to the request listener.
    if (listeners_.containsKey(symbol))
    {
      listeners_.remove(symbol);
    }
  }

  /**
   * This is the run loop for this separate thread.
   */
  public void run()
  {
    boolean run=true;
    while(run)
    {
      MarketDataMessage msg = (MarketDataMessage)bq_.get();
      sendMarketDataMessage(msg);
    }
  }
}
