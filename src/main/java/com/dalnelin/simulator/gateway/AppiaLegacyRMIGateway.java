/*
 * Links to an older Appia server over RMI by host and port. It posts outbound FIX as raw strings
 * and lists sessions from the server's operator data. It does not extend GatewaySession, and its
 * sendOutboundMessage takes a String rather than a MessageObject.
 */
package com.dalnelin.simulator.gateway;

import com.dalnelin.appia.OperatorData;
import com.dalnelin.appia.interfaces.AppiaSrv;
import com.dalnelin.appia.interfaces.AppiaSrvFactory;
import com.dalnelin.appia.interfaces.rmi.AppiaRmiListener;
import com.dalnelin.simulator.deployment.GatewayConfig;
import com.dalnelin.simulator.utils.Debug;

public class AppiaLegacyRMIGateway
{
    private boolean debug_ = true;
    private AppiaSrv srv_;

    public AppiaLegacyRMIGateway()
    {
    }
    
    public void initialize(GatewayConfig config)
        throws Exception
    {
        // host and port are both required. A port that is not a valid int is rethrown as a plain
        // Exception naming the bad value, so callers see a single exception type.
        String host = config.getParameter("host");

        if (host == null)
            throw new Exception("missing paramter 'host'");

        String portStr = config.getParameter("port");

        if (portStr == null)
            throw new Exception("missing paramter 'port'");

        int port = -1;

        try
        {
            port = Integer.parseInt(portStr);
        }
        catch (NumberFormatException ex)
        {
            throw new Exception("invalid port " + portStr);
        }

        srv_ = AppiaSrvFactory.getRmiObject(host, port);
        srv_.addListener(new ApplicationListener());
        srv_.addMonitor(new SessionListener());
    }

    public void sendOutboundMessage(String fix)
    {
        try
        {
            srv_.postRawString(fix);
        }
        catch (Exception e)
        {
            Debug.printStackTrace(e);
        }
    }
    
    public String[] getAllSessionIDs()
    {
        try
        {
            // Each session ID is the firm_id of one OperatorData entry, in array order. Any
            // failure, including a remote one, yields null.
            OperatorData[] od = srv_.getOperatorData();
            String[] ids = new String[od.length];
            for (int i=0; i < ids.length; i++)
            {
                ids[i] = od[i].firm_id;
            }
            
            return ids;
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    public class SessionListener extends AppiaRmiListener
    {
        public SessionListener()
        {
        }

        /**
         * Logs connect-state changes: connect_state 0 is reported as disconnected and any other
         * value as connected. It always returns 0.
         */
        public int update(Object o)
        {
            OperatorData od = (OperatorData)o;
            if (od.connect_state == 0)
            {
                Debug.logDebugInfo("Target " + od.firm_id + " disconnected", "SessionListener");
            } else
            {
                Debug.logDebugInfo("Target " + od.firm_id + " connected", "SessionListener");
            }
            od = null;
            return 0;
        }
    }

    public class ApplicationListener extends AppiaRmiListener
    {
        public int update(Object o)
        {
            return 0;
        }
    }
}
