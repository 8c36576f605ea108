// Stand-in for the maker's Appia FIX engine API (not available): starts the engine in-process, a
// QuickFIX/J acceptor run from the settings file given (a QuickFIX/J settings file), or reaches one
// from outside, which here is a FIX session to host:port (see MiddlewareInterface).
package com.dalnelin.appia.middleware;

import java.io.FileInputStream;

import quickfix.DefaultMessageFactory;
import quickfix.MemoryStoreFactory;
import quickfix.SessionSettings;
import quickfix.SocketAcceptor;

public class MiddlewareInterfaceFactory {
	public static MiddlewareInterface getInProcMiddlewareInterface(String[] args, String appName) throws Exception {
		SessionSettings settings;
		try (FileInputStream in = new FileInputStream(args[0])) {
			settings = new SessionSettings(in);
		}
		MiddlewareInterface mi = new MiddlewareInterface();
		SocketAcceptor acceptor = new SocketAcceptor(mi, new MemoryStoreFactory(), settings,
				new DefaultMessageFactory());
		mi.connector_ = acceptor;
		acceptor.start();
		return mi;
	}

	public static MiddlewareInterface getSocketMiddlewareInterface(String host, int port, String name) {
		return new MiddlewareInterface(host, port);
	}

	public static MiddlewareInterface getRMIMiddlewareInterface(String host, int port, String name) {
		return new MiddlewareInterface(host, port);
	}
}
