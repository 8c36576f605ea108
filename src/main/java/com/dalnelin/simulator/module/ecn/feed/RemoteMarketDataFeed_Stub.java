package com.dalnelin.simulator.module.ecn.feed;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteMarketDataFeed_Stub extends RemoteStub
    implements MarketDataFeed, Remote {
    private static final long serialVersionUID = 2;
    
    private static Method $method_startMarketDataFeed_0;
    private static Method $method_stopMarketDataFeed_1;
    static {
        try {
            // Both methods are resolved once, when the class loads. A missing one makes the class
            // fail to load.
            $method_startMarketDataFeed_0 = MarketDataFeed.class.getMethod("startMarketDataFeed", new Class[]
                  {
                     MarketDataFeedListenerIF.class,
                     String.class
                  });
            $method_stopMarketDataFeed_1 = MarketDataFeed.class.getMethod("stopMarketDataFeed", new Class[]
                  {
                     String.class
                  });
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(
                "stub class initialization failed");
        }
    }
    
    /** Constructor. */
    public RemoteMarketDataFeed_Stub(RemoteRef objRef) {
        super(objRef);
    }
    
    /**
     * This methods used to start the market data feed.
     * @param l Handler for the market data feed.
     * @param symbol Symbol for which the client wants to receive the market data updates.
     */
    public void startMarketDataFeed(MarketDataFeedListenerIF l,
        String symbol) throws java.lang.Exception 
    {
        // The long identifies startMarketDataFeed to the server by method hash. The listener must
        // be exported to be called back.
        ref.invoke(this, $method_startMarketDataFeed_0, new java.lang.Object[] {
            l,
            symbol
        }, -5556303281341663460L);
    }
    
    /**
     * This methods used to stop the market data feed.
     * @param symbol Symbol for which the handler is registered.
     */
    public void stopMarketDataFeed(String symbol) throws java.lang.Exception 
    {
        // The long identifies stopMarketDataFeed to the server by method hash. Changing either
        // signature changes the hash the server expects.
        ref.invoke(this, $method_stopMarketDataFeed_1, new java.lang.Object[] {
            symbol
        }, 7063127046638796143L);
    }
}
