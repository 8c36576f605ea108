/*
 * Plugs the Dbagdma message generator factory into the broker module by overriding its factory
 * hook, creating a new factory on each call.
 */
package com.dalnelin.simulator.module.broker.dbagdma;

import com.dalnelin.simulator.module.broker.BrokerMessageGeneratorFactory;
import com.dalnelin.simulator.module.broker.BrokerModule;

public class DbagdmaBrokerModule extends BrokerModule
{


	protected BrokerMessageGeneratorFactory getMessageGeneratorFactory()
	{
		return new DbagdmaMessageGeneratorFactory();
	}

}
