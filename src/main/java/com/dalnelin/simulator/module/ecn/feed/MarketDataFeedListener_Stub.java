/*
 * Client-side RMI proxy for a market data listener; each onMarketDataMessage call is forwarded
 * through the remote reference to the exported listener object.
 */
package com.dalnelin.simulator.module.ecn.feed;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class MarketDataFeedListener_Stub extends RemoteStub
    implements MarketDataFeedListenerIF {
    private static final long serialVersionUID = 2;
    
    /**
     * Resolved once in the static block; if the interface lacks this method, class loading fails
     * with NoSuchMethodError.
     */
    private static Method onMarketDataMessageMethod;
    
    static {
        try {
            onMarketDataMessageMethod = MarketDataFeedListenerIF.class.getMethod("onMarketDataMessage",
                   MarketDataMessage.class);
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /** Constructor. */
    public MarketDataFeedListener_Stub(RemoteRef objRef) 
    {
        super(objRef);
    }
    
    /** Calls the method called 'onMarketDataMessage' on the server. */
    public void onMarketDataMessage(MarketDataMessage msg)
        throws java.lang.Exception 
    {
        // The message is sent as the single argument. The last argument is the method hash that
        // RemoteRef.invoke uses to pick the remote method, so it must match the interface
        // signature.
        ref.invoke(this, onMarketDataMessageMethod, new Object[] {
            msg
        }, 
             4171412205881589980L);
    }
}
