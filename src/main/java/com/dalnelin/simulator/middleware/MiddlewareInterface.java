/*
 * Remote interface through which clients list module IDs, fetch a module's config, and deploy or
 * update modules. Each call crosses RMI and so can throw RemoteException.
 */
package com.dalnelin.simulator.middleware;

import com.dalnelin.simulator.deployment.ModuleConfig;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The simulator's middleware as its administration clients see it.
 */
public interface MiddlewareInterface extends Remote
{
	public String[] getAllModuleIDs() throws RemoteException;

	public ModuleConfig getModuleData(String moduleID) throws RemoteException;

	public void deployModule(ModuleConfig mc) throws RemoteException;

	public void updateModule(ModuleConfig mc) throws RemoteException;
}
