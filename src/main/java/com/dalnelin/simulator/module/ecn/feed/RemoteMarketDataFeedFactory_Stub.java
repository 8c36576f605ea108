/*
 * Client-side RMI proxy for the remote feed factory; it forwards getRemoteMarketDataFeed to the
 * server object and returns the feed sent back.
 */
package com.dalnelin.simulator.module.ecn.feed;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteMarketDataFeedFactory_Stub extends RemoteStub
    implements RemoteMarketDataFeedFactoryIF, Remote {
    private static final long serialVersionUID = 2;
    
    /**
     * Looked up once when the class loads; if the interface lacks the method, the static block
     * throws NoSuchMethodError.
     */
    private static Method getRemoteMarketDataFeedMethod;
    static {
        try {
            getRemoteMarketDataFeedMethod = RemoteMarketDataFeedFactoryIF.class.getMethod("getRemoteMarketDataFeed",
               String.class);
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(
                "stub class initialization failed");
        }
    }
    
    /** Constructor. */
    public RemoteMarketDataFeedFactory_Stub(RemoteRef objRef) {
        super(objRef);
    }
    
    /**
     * This method gets the MarketDataFeed for the ECN.
     */
    public MarketDataFeed getRemoteMarketDataFeed(String name) throws Exception 
    {
        // The name is sent as the only argument, together with the method hash that
        // RemoteRef.invoke uses to select the remote method; any remote or server exception
        // propagates to the caller.
        Object result = ref.invoke(this, getRemoteMarketDataFeedMethod, new Object[] {
            name
        }, -6252744175498913549L);
        
        // The result is cast to MarketDataFeed, and a null result passes through the cast
        // unchanged.
        return ((MarketDataFeed)result);
    }
}
