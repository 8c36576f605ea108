/*
 * Base class for gateway adapters, linking them to the event bus in both directions.
 * initialize(String) subscribes a queue to FIX_MESSAGE_EVENTS and starts a thread running run.
 * That thread hands each OUTBOUND_FIX_MESSAGE event to the subclass's sendOutboundMessage until
 * END arrives. Subclasses publish inbound traffic with receiveInboundMessage.
 * SystemEventDispatcher.init must have run first.
 */
package com.dalnelin.simulator.gateway;

import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.deployment.GatewayConfig;
import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.framework.SystemEventDispatcher;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;

public abstract class GatewaySession
    implements Runnable
{
    protected String id_;
    protected String name_;
    private BlockingQueue bq_;
    private volatile boolean run_;

    public GatewaySession()
    {
        id_ = "0";
        name_ = "GatewaySession";
    }

    public String getName()
    {
        return name_;
    }

    public abstract void initialize(GatewayConfig config)
        throws Exception;

    public abstract void sendOutboundMessage(MessageObject msg);

    public abstract String[] getAllSessionIDs();

    /**
     * The id only names the queue and the thread; id_, used in the shutdown log, keeps its
     * constructor value.
     */
    public void initialize(String id)
        throws Exception
    {
        bq_ = new BlockingQueue("GatewaySession" + id + "BQ");
        SystemEventDispatcher.addSubscriber(SystemEventDispatcher.FIX_MESSAGE_EVENTS, bq_);
        Thread th = new Thread(this);
        th.setName("GatewaySession-" + id + " OUTBOUND_FIX-sender");
        th.start();
    }

    protected void receiveInboundMessage(String fix)
    {
        SystemEventDispatcher.dispatchEvent(SystemEventDispatcher.FIX_MESSAGE_EVENTS, new SystemEvent(SystemEvent.INBOUND_FIX_MESSAGE, fix));
    }
    
    protected void receiveInboundMessage(MessageObject fix)
    {
        SystemEventDispatcher.dispatchEvent(SystemEventDispatcher.FIX_MESSAGE_EVENTS, new SystemEvent(SystemEvent.INBOUND_FIX_MESSAGE, fix));
    }

    public void run()
    {
        run_ = true;
        while (run_)
        {
            SystemEvent s = (SystemEvent)bq_.get();
            // Any other type, including the INBOUND_FIX_MESSAGE events this class publishes on the
            // same subject, falls through the switch and is dropped.
            switch (s.getType())
            {
                case SystemEvent.OUTBOUND_FIX_MESSAGE:
                    sendOutboundMessage((MessageObject)s.getData());
                    break;

                case SystemEvent.END:
                    run_ = false;
                    break;
            }
        }
        Debug.logDebugInfo("shutting down", "GatewaySession" + id_);
    }
}
