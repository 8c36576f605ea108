package com.dalnelin.simulator.middleware;

import java.rmi.Naming;

/**
 * Gives clients the middleware of a simulator running on host:port.
 */
public class MiddlewareInterfaceFactory
{
	public static MiddlewareInterface getMiddlewareInterface(String host, int port, String clientName)
		throws Exception
	{
		return (MiddlewareInterface)Naming.lookup("//" + host + ":" + port + "/" + RemoteMiddlewareFactory.BINDING);
	}
}
