package com.dalnelin.simulator.middleware;

import com.dalnelin.simulator.deployment.ModuleConfig;

/**
 * Serves the requests that administration clients send through the
 * simulator's middleware.
 */
public interface RemoteRequestProcessorIF
{
	public String[] getAllModuleIDs();

	public ModuleConfig getModuleData(String moduleID);

	public void deployModule(ModuleConfig mc);

	public void updateModule(ModuleConfig mc);
}
