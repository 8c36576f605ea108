/*
 * Starts a simulator from a DeploymentConfig. The constructor launches each gateway session and
 * deploys each module into a ModuleContainer. When a port is set, it also exposes the container
 * through middleware. A thread started by the constructor reads system events from bq_ until an
 * END event arrives. Gateways are launched before modules because a module that lists no sessions
 * is given every session ID the gateways report. This applies at startup and when a module is
 * deployed remotely through ServerRequestProcessor.
 */
package com.dalnelin.simulator.deployment;

import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.framework.SystemEventDispatcher;
import com.dalnelin.simulator.gateway.GatewaySession;
import com.dalnelin.simulator.middleware.RemoteMiddlewareFactory;
import com.dalnelin.simulator.middleware.RemoteRequestProcessorIF;
import com.dalnelin.simulator.module.ModuleContainer;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.DatabaseConfig;

import java.util.ArrayList;

public class DeploymentManager implements Runnable {
	private volatile boolean run_;
	private BlockingQueue bq_ = new BlockingQueue();
	private ModuleContainer container_;
	private ArrayList gateways_;
	
	/**
	 * An argument not ending in ini is read as a deployment file. With no argument or an ini
	 * argument, a built-in config runs one AppiaInProcGateway and one broker module, and the
	 * gateway's configFile is that ini file or sell.ini. Errors are printed, not thrown.
	 */
	public static void startDeploymentManager(String[] _args) {
		try {
			DeploymentConfig config;
			// a non-ini argument is a deployment config file; otherwise use the default setup
			if ( (_args.length != 0 && !_args[0].endsWith("ini")) ) {
				Debug.logDebugInfo("creating DeploymentManager from "+_args[0], "Simulator");
				config = ConfigParser.parseFile(_args[0]);
				new DeploymentManager(config);	
				Debug.logDebugInfo("server started", "Simulator");	
			} else {
				Debug.logDebugInfo("creating default DeploymentManager", "Simulator");	
				config = new DeploymentConfig();
				config.setDebugLevel(3);
				ArrayList a = new ArrayList();
				GatewayConfig gc = new GatewayConfig();
				gc.setClassName("com.dalnelin.simulator.gateway.AppiaInProcGateway");
				if (_args.length == 0 )
					gc.addParameter("configFile", "sell.ini");
				else
					gc.addParameter("configFile", _args[0]);
				
				a.add(gc);
				config.setGatewayConfigs(a);
				
				a = new ArrayList();
				ModuleConfig mc = new ModuleConfig();
				mc.setModuleID("DefaultBroker");
				mc.setClassName("com.dalnelin.simulator.module.broker.BrokerModule");
				mc.setParameter("delay", "1000");
				mc.setParameter("fillSize", "2000");
				mc.setParameter("gui", "on");
				a.add(mc);
				config.setModuleConfigs(a);
					
				new DeploymentManager(config);	
				Debug.logDebugInfo("server started", "Simulator");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	
	public DeploymentManager(DeploymentConfig _config) throws Exception {
		// The event thread starts first and reads bq_, which is subscribed to system events just
		// below.
		new Thread(this).start();

		Debug.setDebugLevel(_config.getDebugLevel());
		
		SystemEventDispatcher.init();
		SystemEventDispatcher.addSubscriber(SystemEventDispatcher.SYSTEM_EVENTS, bq_);
		Debug.logDebugInfo("SystemEventDispatcher created", "DeploymentManager");
		
		gateways_ = new ArrayList();
		
		launchGatewayClientSessions(_config.getGatewayConfigs());
		
		DatabaseConfig dbConfig = new DatabaseConfig();
		dbConfig.setDriver("com.dalnelin.memoryDB");
		container_ = new ModuleContainer(dbConfig);
		// deploy the modules
		ArrayList l = _config.getModuleConfigs();
		for (int i = 0; i < l.size(); i++) {
			ModuleConfig modConfig = (ModuleConfig)l.get(i);
			// if the config file doesn't specify sessions 
			// deploy to all
			if (modConfig.getSessions().size() == 0) {
				ArrayList a = getAllSessionIDs();
				int size = a.size();
				for (int j = 0; j< size; j++)
					modConfig.addSession((String)a.get(j));
			}
			
			container_.deployModule(modConfig);
		}
		
		int port = _config.getMiddlewarePort();
		// The default -1 from DeploymentConfig skips the middleware, so remote requests are served
		// only when a port is configured.
		if (port != -1) {
         
         Debug.logDebugInfo("initializing Middleware at port "+port, "DeploymentManager");
			RemoteMiddlewareFactory.createInstance("localhost", port, new ServerRequestProcessor());
		}
	}

	public void run() {
		run_ = true;

		while(run_) {
			SystemEvent s = (SystemEvent)bq_.get();
			// Only END is handled; any other event type is taken from the queue and dropped.
			switch(s.getType()) {
				// shutdown event
				case SystemEvent.END:			
					run_ = false;
					s = null;
					break;
			}
		}
	}
		
	private void launchGatewayClientSessions(ArrayList configs) throws Exception {
		for (int i = 0; i < configs.size(); i++) {
			GatewayConfig c = (GatewayConfig)configs.get(i);
			// Each gateway class needs a public no-argument constructor. It receives its list
			// index as a string ID ("0", "1", ...) before its config, and is kept in gateways_ in
			// launch order.
			GatewaySession s = (GatewaySession)Class.forName(c.getClassName()).newInstance();
			Debug.logDebugInfo("launching "+s.getName(), "DeploymentManager");
			System.err.println("------------------------------------------------------");
			if (s != null) {
				s.initialize(String.valueOf(i));
				s.initialize(c);
			}
			gateways_.add(s);
			System.err.println("------------------------------------------------------");
			Debug.logDebugInfo("gateway "+s.getName()+" initialized", "DeploymentManager");
		}
	}
	
	/**
	 * Gives the union of session IDs from all gateways, without duplicates and in first-seen
	 * order. For example, gateways reporting [A,B] and [B,C] give [A,B,C].
	 */
	private ArrayList getAllSessionIDs() {
		ArrayList ids = new ArrayList();
		int size = gateways_.size();
		for (int i = 0; i < size; i++) {
			String[] these = ((GatewaySession)gateways_.get(i)).getAllSessionIDs();
			for (int j = 0; j < these.length; j++)
				if (!ids.contains(these[j]))
					ids.add(these[j]);
		}
		return ids;
	}
	
	/**
	 * As an inner class it works on the enclosing manager's container_ and gateways_. Deploy and
	 * update failures are printed and not reported to the remote caller.
	 */
	public class ServerRequestProcessor implements RemoteRequestProcessorIF {
		public String[] getAllModuleIDs() {
			return container_.getAllModuleIDs();
		}
		public ModuleConfig getModuleData(String moduleID) {
			return container_.getModuleData(moduleID);
		}
		public void deployModule(ModuleConfig mc) {
			try {
				// if the module config doesn't specify sessions 
				// deploy to all
				if (mc.getSessions().size() == 0) {
					ArrayList a = getAllSessionIDs();
					int size = a.size();
					for (int j = 0; j< size; j++)
						mc.addSession((String)a.get(j));
				}
				
				container_.deployModule(mc);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		public void updateModule(ModuleConfig mc) {
			try {
				container_.updateModule(mc);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
