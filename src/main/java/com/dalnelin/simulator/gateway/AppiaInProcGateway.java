/*
 * Bridges the simulator to an Appia middleware engine started in the same process. initialize
 * launches the engine from a config file and registers an inner listener. The listener appends the
 * session to TargetCompID on each inbound application message and publishes it through the
 * inherited receiveInboundMessage. Outbound messages arrive through the inherited queue thread,
 * which calls sendOutboundMessage; that method splits the session back out of TargetCompID and
 * posts a copy to that session.
 */
package com.dalnelin.simulator.gateway;

import com.dalnelin.appia.middleware.MiddlewareConfig;
import com.dalnelin.appia.middleware.MiddlewareEvent;
import com.dalnelin.appia.middleware.MiddlewareEventListener;
import com.dalnelin.appia.middleware.MiddlewareInterface;
import com.dalnelin.appia.middleware.MiddlewareInterfaceFactory;
import com.dalnelin.appia.middleware.SessionInfo;
import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.deployment.GatewayConfig;
import com.dalnelin.simulator.utils.Debug;

public class AppiaInProcGateway extends GatewaySession
{
    private boolean debug_ = true;
    private MiddlewareInterface appia_;
    /**
     * Client message ID passed to post. It starts at 0 and is post-incremented, so the first
     * message goes out as "0", and an ID is used up even when post throws.
     */
    private int clientMsgID_;
    private SessionInfo[] sessionInfos;

    public AppiaInProcGateway()
    {
        name_ = "AppiaInProcGateway";
    }
    
    public void initialize(GatewayConfig config)
        throws Exception
    {
        String configFile = config.getParameter("configFile");

        // configFile is the only required parameter; without it initialize fails before any
        // middleware is launched.
        if (configFile == null)
            throw new Exception("missing parameter 'configFile'");

        Debug.logDebugInfo("launching Appia from " + configFile, "AppiaInProcGateway");

        appia_ = MiddlewareInterfaceFactory.getInProcMiddlewareInterface(new String[]{configFile}, "Simulator");

        // Waits three seconds after the launch before reading the middleware config, so the
        // settings below and the listener are applied only after that pause.
        Thread.sleep(3000);
        MiddlewareConfig middlewareConfig = appia_.getMiddlewareConfig();
        middlewareConfig.InMsgFormat = 7;
        middlewareConfig.SessionEvents = true;
        appia_.setMiddlewareConfig(middlewareConfig);
        // The listener is added last, after the config change, so onMiddlewareEvent receives
        // events only from this point on.
        appia_.addMiddlewareEventListener(new EventListener());
    }

    public void sendOutboundMessage(MessageObject fix_)
    {
        // Builds a separate message and copies type, protocol and all fields into it, so the
        // TargetCompID and SenderCompID edits below are made on msg rather than on fix_.
        MessageObject msg = new FixMessageObject();
        msg.setMessageType(fix_.getMessageType());
        msg.setProtocol(fix_.getProtocol());
        msg.getMessageData().putAll(fix_.getMessageData());

        // TargetCompID carries the Appia session as "COMPID[session]"
        String sessionID = fix_.getMessageData().getString(FixConstants.TargetCompID);
        // Example: TargetCompID "SIMBROKER[S1]" sets msg's TargetCompID to "SIMBROKER" and
        // sessionID to "S1". Without a bracket, the whole value is kept as the session ID and only
        // a banner is printed.
        if (sessionID.contains("[")) {
        	msg.getMessageData().setValue(FixConstants.TargetCompID, sessionID.substring(0, sessionID.indexOf('[')));
        	sessionID = sessionID.substring(sessionID.indexOf('[')+1, sessionID.indexOf(']'));
        }
        else {
        	System.out.println ("\n\n**********\n**********\n***\tUnknown Session:  "+sessionID+"\n***\tMessageData:\n***\t"+msg.getMessageData().toString());
        	System.out.println ("\n\n**********\n**********");
        }

        try
        {
            // Both comp IDs are removed before posting, so the middleware gets the message
            // addressed only by sessionID. Any exception from post is printed and swallowed, and
            // the caller is not told.
            msg.getMessageData().remove(FixConstants.TargetCompID);
            msg.getMessageData().remove(FixConstants.SenderCompID);
            appia_.post(String.valueOf(clientMsgID_++), sessionID, msg);
        }
        catch (Exception e)
        {
            Debug.printStackTrace(e);
        }
    }
    
    private boolean checkSessionInfo (String refer) 
    {
    	boolean outcome = false;
		for (int i=0;i<sessionInfos.length;i++) {
			if ("SessionID" == refer) {
				outcome = true;
				break;
			}
			else
				outcome = false;
		}
		return outcome;
    }
    
    /**
     * Delegates to the middleware and returns null instead of propagating any exception.
     */
    public String[] getAllSessionIDs()
    {
        try {
            return appia_.getAllSessionIDs();
        	
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Receives the middleware's events; its callback is where this gateway calls
     * receiveInboundMessage.
     */
    private class EventListener
        extends MiddlewareEventListener
    {
        public EventListener()
        {
        }
        
        // Appia middleware event codes
        public void onMiddlewareEvent(MiddlewareEvent me)
        {
            // Only code 23041 with a MessageObject payload is forwarded into the simulator. The
            // other listed codes only print a line to stdout, and codes not listed are ignored.
            int eventType = me.getEventType();
            switch (eventType)
            {
                case 23041:
                    // A String payload under the same code is printed only and never forwarded.
                    if (me.getEventData() instanceof String) System.out.println("Application message received: " + me.getEventData().toString());
                    if (me.getEventData() instanceof MessageObject)
                	{
                        MessageObject mo = (MessageObject)me.getEventData();
                		MessageData md = mo.getMessageData();
                		
                		// Tags the message in place with its session, the inverse of the split in
                		// sendOutboundMessage. For example, TargetCompID "SIM" from session "S1"
                		// becomes "SIM[S1]", and an outbound message carrying that value would be
                		// posted to S1.
                		md.setValue(FixConstants.TargetCompID, md.getValue(FixConstants.TargetCompID)+"["+me.getSessionID()+"]");
                        // Publishes an INBOUND_FIX_MESSAGE event on FIX_MESSAGE_EVENTS through the
                        // enclosing gateway.
                        AppiaInProcGateway.this.receiveInboundMessage(mo);
                	}
                    break;
                case 23040:
                    System.out.println("Session message received: " + me.getEventData());
                    break;
                case 23210:
                case 23220:
                    System.out.println("Session connected: " + me.getSessionID());
                    break;
                case 23211:
                case 23221:
                    System.out.println("Session disconnected: " + me.getSessionID());
                    break;
                case 23214:
                case 23222:
                case 23223:
                    System.out.println("Session connect timeout: " + me.getSessionID());
                    break;
                case 23213:
                case 23224:
                    System.out.println("Session connect failure: " + me.getSessionID());
                    break;
                case 23212:
                case 23225:
                    System.out.println("Session end-of-day: " + me.getSessionID());
                    break;
                case 23022:
                    System.out.println("Message " + me.getClientMsgID() + " sending error - unknown target: " + me.getSessionID());
                    break;
                case 23021:
                    System.out.println("Message " + me.getClientMsgID() + " sending error - connection down: " + me.getSessionID());
                    break;
                case 23020:
                    System.out.println("Message " + me.getClientMsgID() + " sent: " + me.getEventData());
                    break;
                case 23030:
                    System.out.println("Message " + me.getClientMsgID() + " persisted: " + me.getMsgType());
                    break;
                case 23031:
                    System.out.println("Message " + me.getClientMsgID() + " persistence error: " + me.getEventData());
                    break;
                case 23010:
                    System.out.println("Message " + me.getClientMsgID() + " validated: " + me.getMsgType());
                    break;
                case 23011:
                    System.out.println("Message " + me.getClientMsgID() + " validation error: " + me.getMetaData());
                    break;
                case 23050:
                    System.out.println("Restoring message with MsgSeqNum " + me.getMsgSeqNum() + " to interface");
                    break;
                case 23051:
                    System.out.println("Restore Complete: " + me.getEventData());
                    break;
                case 23303:
                    System.out.println("Global message received: " + me.getEventData());
                    break;
                case 23302:
                    System.out.println("New session created: " + me.getSessionID());
                    break;
                case 23304:
                    System.out.println("Session deleted: " + me.getSessionID());
                    break;
                case 23440:
                    System.out.println("This server has now become primary");
                    break;
                case 23441:
                    System.out.println("This server has now become backup");
                    break;
                case 23450:
                    System.out.println("Finished Restoring Persistent DB from Log File");
                    break;
                case 23333:
                    System.out.println("Appia engine shutting down");
                    break;
            }
        }

    }
}
