/*
 * Chooses the message generator for a FIX version: FIX 4.2 gets the Dbagdma generator with broker
 * customizations, and every other version falls back to the parent factory's choice.
 */
package com.dalnelin.simulator.module.broker.dbagdma;

import com.dalnelin.simulator.module.broker.BrokerMessageGenerator;
import com.dalnelin.simulator.module.broker.BrokerMessageGeneratorFactory;
import com.dalnelin.state.framework.FIXProtocol;

public class DbagdmaMessageGeneratorFactory extends BrokerMessageGeneratorFactory
{


	public BrokerMessageGenerator createMessageGenerator(int version)
	{
		BrokerMessageGenerator gen;
		switch (version)
		{
			case FIXProtocol.FIX42:
				gen = new DbagdmaFIX42MessageGenerator();
				break;
			default:
				gen = super.createMessageGenerator(version);
				break;
		}
		return gen;
	}


}
