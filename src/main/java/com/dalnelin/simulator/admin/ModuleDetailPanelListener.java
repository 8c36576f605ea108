package com.dalnelin.simulator.admin;

import com.dalnelin.simulator.deployment.ModuleConfig;

public interface ModuleDetailPanelListener {
	/* Issued when you apply a new module (as opposed to editing one). */
	void applyNewModule(ModuleConfig mc);

	/**
	 * Issued on OK after editing an existing module; the config keeps the module's unchanged id.
	 */
	void applyEditModule(ModuleConfig mc);
}
