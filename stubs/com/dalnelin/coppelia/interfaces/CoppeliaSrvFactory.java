// Stand-in for the maker's Coppelia FIX engine library (not available): starts the engine in-process, a QuickFIX/J
// acceptor run from the settings file given (a QuickFIX/J settings file), or looks up a Coppelia server
// bound as "Coppelia" in the RMI registry at host:port (none can be had here).
package com.dalnelin.coppelia.interfaces;

import java.io.FileInputStream;
import java.rmi.Naming;

import quickfix.DefaultMessageFactory;
import quickfix.MemoryStoreFactory;
import quickfix.SessionSettings;
import quickfix.SocketAcceptor;

public class CoppeliaSrvFactory {
	public static CoppeliaSrv getInProcObject(String[] args) throws Exception {
		SessionSettings settings;
		try (FileInputStream in = new FileInputStream(args[0])) {
			settings = new SessionSettings(in);
		}
		InProcCoppeliaSrv srv = new InProcCoppeliaSrv();
		new SocketAcceptor(srv, new MemoryStoreFactory(), settings, new DefaultMessageFactory()).start();
		return srv;
	}

	public static CoppeliaSrv getRmiObject(String host, int port) throws Exception {
		return (CoppeliaSrv) Naming.lookup("//" + host + ":" + port + "/Coppelia");
	}
}
