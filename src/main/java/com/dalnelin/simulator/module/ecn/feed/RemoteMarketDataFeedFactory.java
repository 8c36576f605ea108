package com.dalnelin.simulator.module.ecn.feed;

import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.BlockingQueueObservable;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

/**
 * This class is the implementation of the Remote Market Data Feed Factory.
 */
public class RemoteMarketDataFeedFactory extends UnicastRemoteObject implements RemoteMarketDataFeedFactoryIF, Runnable
{
  private static final boolean DEBUG_ = false;

  private String name_;

  private Hashtable feeds_;
  private static Hashtable factories_ = new Hashtable(); 

  private BlockingQueueObservable bqo_;
  private BlockingQueue bq_;
  
  private MarketDataRequestListener listener_;

  /**
   * Creates the factory and binds it in the RMI registry on the given port,
   * creating the registry if none is reachable.
   */
  public RemoteMarketDataFeedFactory(String host, int port, String name)
    throws Exception
  {
    name_ = name;
    bqo_ = new BlockingQueueObservable();
    feeds_ = new Hashtable();
    bq_ = new BlockingQueue("RemoteMarketDataFeedFactory"+name_+"BQ");
    new Thread(this).start();
    Registry registry;
    try
    {
      // getRegistry does not contact the registry. list() forces a remote call, so an unreachable
      // registry falls through to creation.
      registry = LocateRegistry.getRegistry(port);
      registry.list();
    }catch(Exception e)
    {
      registry= null;
    }
    if (registry == null)
    {
      try
      {
        System.out.println("<RemoteMarketDataFeedFactory_"+ name + "> creating RMI registry on port " + port);
        registry = LocateRegistry.createRegistry(port);
      } catch (Exception e)
      {
        System.out.println("<RemoteMarketDataFeedFactory_"+name+"> could not create RMI registry");
        throw e;
      }
    }
    try
    {
      // rebind replaces any object already bound under this name. The name must match the one
      // built in getRemoteInstance.
      registry.rebind("SimulatorRemoteMarketDataFeedFactory_" + name, this);
    } catch (Exception e)
    {
      System.out.println("<RemoteMarketDataFeedFactory_"+ name + "> could not bind to RMI registry");
      throw e;
    }
  }

  public static RemoteMarketDataFeedFactoryIF getRemoteInstance(String host, int port, String name)
    throws 
      RemoteException,
      NotBoundException,
      MalformedURLException
  {    
    // Builds the same binding name the constructor registers, prefixed with host and port.
    String url = "//" + host + ":" + port + "/SimulatorRemoteMarketDataFeedFactory_" + name;
    return (RemoteMarketDataFeedFactoryIF)Naming.lookup(url);
  }

  /**
   * Cached per name in this JVM. An existing factory is returned even if host or port differ.
   */
  public static RemoteMarketDataFeedFactory createInstance(String host, int port, String name)
    throws Exception
  {
    RemoteMarketDataFeedFactory factory = (RemoteMarketDataFeedFactory)factories_.get(name);
    if (factory == null)
    {
      factory = new RemoteMarketDataFeedFactory(host, port, name);
    }
    factories_.put(name, factory);
    return factory;
  }

  /**
   * This method is used by the clients to get the handle for the market data feed.
   */
  public MarketDataFeed getRemoteMarketDataFeed(String name)
    throws Exception
  {
    // One feed per name is kept and reused. Each new feed gets its own queue and thread.
    MarketDataFeed feed = (MarketDataFeed)feeds_.get(name);
    if (feed == null)
    {
      feed = new RemoteMarketDataFeed(name, bqo_, bq_);
      feeds_.put(name, feed);
    }
    return feed;
  }

  /**
   * This method is used to deliver a Market Data message to the appropriate listener.
   */
  public void sendMarketDataMessage(MarketDataMessage msg)
  {
    // Broadcasts to every feed's queue. Each feed then keeps only messages for symbols it has
    // listeners for.
    bqo_.notifyObservers(msg);
  }

  /**
   * This method is used to set the Listener that will be notified of market data requests.
   */
  public void setRequestListener(MarketDataRequestListener l)
  {
    listener_ = l;
  }

  /**
   * setRequestListener must be called before any client starts a feed, since listener_ is used
   * with no null check.
   */
  public void run()
  {
    boolean run=true;
    while(run)
    {
      MarketDataMessage msg = (MarketDataMessage)bq_.get();
      listener_.onMarketDataRequest(msg); 
    }
  }

}
