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

    public abstract void initialize(GatewayConfig gatewayconfig)
        throws Exception;

    public abstract void sendOutboundMessage(MessageObject messageobject);

    public abstract String[] getAllSessionIDs();

    public void initialize(String id)
        throws Exception
    {
        bq_ = new BlockingQueue((new StringBuilder()).append("GatewaySession").append(id).append("BQ").toString());
        SystemEventDispatcher.addSubscriber("simulator.fix", bq_);
        Thread th = new Thread(this);
        th.setName((new StringBuilder()).append("GatewaySession-").append(id).append(" OUTBOUND_FIX-sender").toString());
        th.start();
    }

    protected void receiveInboundMessage(String fix)
    {
        SystemEventDispatcher.dispatchEvent("simulator.fix", new SystemEvent(256, fix));
    }
    
    protected void receiveInboundMessage(MessageObject fix)
    {
        SystemEventDispatcher.dispatchEvent("simulator.fix", new SystemEvent(256, fix));
    }

    public void run()
    {
        run_ = true;
        do
        {
            if (!run_)
                break;
            SystemEvent s = (SystemEvent)bq_.get();
            switch (s.getType())
            {
                case 272:
                    sendOutboundMessage((MessageObject)s.getData());
                    break;

                case 0xffff:
                    run_ = false;
                    break;
            }
        } while (true);
        Debug.logDebugInfo("shutting down", (new StringBuilder()).append("GatewaySession").append(id_).toString());
    }
}
