/*
 * Registers a listener with a remote simulator at startup and serves the messages it captures as
 * plain text over HTTP GET. init reads the required "host" and optional "port" and then calls
 * regCallback. regCallback wires two MessageSources into a SimulatorServletListener and adds it to
 * the server found by SimulatorSrvFactory. A GET with command=inMsg or command=outMsg takes a
 * message from the matching source, converts it to a FIX string and writes it as the response.
 */
package com.dalnelin.simulator.servlet;

import com.dalnelin.coppelia.utils.MessageSink;
import com.dalnelin.coppelia.utils.MessageSource;
import com.dalnelin.simulator.interfaces.SimulatorSrv;
import com.dalnelin.simulator.interfaces.SimulatorSrvFactory;
import com.dalnelin.simulator.utils.MessageConverter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SimulatorServlet extends HttpServlet {

    private boolean verbose_ = true;	
    /**
     * This is the fallback FIX version, used when a message's BeginString is not recognised. It
     * equals MessageConverter.FIX410.
     */
    private int version_ = 410;

    private MessageSource inMsgSource_;
    private MessageSource outMsgSource_;
    private SimulatorServletListener listener_;

    /**
     * Initializes the servlet.
     *
     * @exception ServletException if an exception occurs that interrupts the servlet's 
     * normal operation
     */
    public void init(ServletConfig config) throws ServletException
    {
        if (config == null) {
            throw new ServletException("SimulatorServlet - config " +
                                       "parameter is null!");
        }
        super.init(config);
        System.out.println("SimulatorServlet - initializing Simulator Servlet.");
        getServletContext().log("SimulatorServlet - initializing Simulator " +
                                "Servlet.");
        String host = config.getInitParameter("host");
        String ports = config.getInitParameter("port");
        // Port 1099 is used when "port" is absent.
        int port = 1099;
        if (host == null) {
            System.out.println("SimulatorServlet - missing initParameter " +
                               "\"host\"");
            getServletContext().log("SimulatorServlet - missing initParameter " +
                               "\"host\"");
            throw new ServletException("missing initParameter \"host\"");
        }
        if (ports != null) {
            // A non-numeric port throws NumberFormatException out of init.
            port = Integer.parseInt(ports);
        }
        regCallback(host,port);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException 
    {
        String command = request.getParameter("command");
        // A missing or unrecognised command returns without writing a body.
        if (command == null) {
            return;
        }
        

        // get the message from the simulator
        if (command.equals("inMsg")) {
        	String inMsg = getInMsg();
        	doResponse(inMsg,response);
        } else if (command.equals("outMsg")) {
        	String outMsg = getOutMsg();
        	doResponse(outMsg,response);
        }
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response){
    }

    private void regCallback(String host, int port) throws ServletException {

        // The sources are created only once, so a second regCallback keeps them. A new listener is
        // still built and registered on each call.
        if (inMsgSource_ == null) {
            inMsgSource_ = new MessageSource();
        }
        if (outMsgSource_ == null) {
        	outMsgSource_ = new MessageSource();
        }
        listener_ = new SimulatorServletListener();
        listener_.init(inMsgSource_,outMsgSource_);
        SimulatorSrv srv = SimulatorSrvFactory.getRMIObject(host,port);
        try {
            srv.addListener(listener_);
        }
        catch(Exception e) {
            // Wraps any registration failure, naming host:port so the servlet fails to initialise.
            throw new ServletException("unable to register with the simulator at "+host+":"+port, e);
        }
    }

    private final void doResponse(String message, 
                                  HttpServletResponse response) {
        // When verbose_ is set, each reply is logged to both stdout and the servlet log.
        if (verbose_) {
            System.out.println("SimulatorServlet - responding with " + 
                               message);
            getServletContext().log("SimulatorServlet - responding with " + 
                                    message);
        }
        try {
            PrintWriter writer = response.getWriter();
            response.setContentType("text/plain");
            response.setStatus(HttpServletResponse.SC_OK);
            writer.println(message);
            if (writer.checkError()) {
                // The writer had an error when writing
            }
        } catch (IOException e) {
            // The outstream failed in some way.
        }
    }

    private String getInMsg() {
        MessageSink sink = new MessageSink();
        Object msg = sink.get(inMsgSource_);
        // getVersion maps the BeginString to 270, 300, 400 or 410, or returns -1 for anything
        // else, which falls back to version_.
        int version = MessageConverter.getVersion(msg);
        if (version == -1) {
        	version = version_;
        }
        // A ValidatedData yields its raw_data unchanged. Any other message has blank header and
        // trailer fields filled with defaults before formatting.
        String strmsg = MessageConverter.object2String(msg,version);
        return strmsg;
    }
    
    private String getOutMsg() {
        MessageSink sink = new MessageSink();
        Object msg = sink.get(outMsgSource_);
        int version = MessageConverter.getVersion(msg);
        if (version == -1) {
        	version = version_;
        }
        String strmsg = MessageConverter.object2String(msg,version);
        return strmsg;
    }
	
}
