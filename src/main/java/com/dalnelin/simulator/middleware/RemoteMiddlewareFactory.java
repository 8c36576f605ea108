package com.dalnelin.simulator.middleware;

import com.dalnelin.simulator.deployment.ModuleConfig;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Binds the simulator's middleware in the RMI registry on the given port,
 * creating the registry if none is reachable, and hands the requests of the
 * clients on to the request processor.
 */
public class RemoteMiddlewareFactory extends UnicastRemoteObject implements MiddlewareInterface
{
	public static final String BINDING = "SimulatorMiddleware";

	private RemoteRequestProcessorIF processor_;

	private RemoteMiddlewareFactory(RemoteRequestProcessorIF processor) throws RemoteException
	{
		processor_ = processor;
	}

	public static RemoteMiddlewareFactory createInstance(String host, int port, RemoteRequestProcessorIF processor)
		throws Exception
	{
		Registry registry;
		try
		{
			registry = LocateRegistry.getRegistry(host, port);
			registry.list();
		}
		catch (Exception e)
		{
			registry = LocateRegistry.createRegistry(port);
		}
		RemoteMiddlewareFactory factory = new RemoteMiddlewareFactory(processor);
		registry.rebind(BINDING, factory);
		return factory;
	}

	public String[] getAllModuleIDs()
	{
		return processor_.getAllModuleIDs();
	}

	public ModuleConfig getModuleData(String moduleID)
	{
		return processor_.getModuleData(moduleID);
	}

	public void deployModule(ModuleConfig mc)
	{
		processor_.deployModule(mc);
	}

	public void updateModule(ModuleConfig mc)
	{
		processor_.updateModule(mc);
	}
}
