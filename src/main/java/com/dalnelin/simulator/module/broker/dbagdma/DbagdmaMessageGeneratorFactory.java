package com.dalnelin.simulator.module.broker.dbagdma;

import com.dalnelin.simulator.module.broker.BrokerMessageGenerator;
import com.dalnelin.simulator.module.broker.BrokerMessageGeneratorFactory;

public class DbagdmaMessageGeneratorFactory extends BrokerMessageGeneratorFactory
{


	public BrokerMessageGenerator createMessageGenerator(int version)
	{
		BrokerMessageGenerator gen;
		switch (version)
		{
			case 420:
				gen = new DbagdmaFIX42MessageGenerator();
				break;
			default:
				gen = super.createMessageGenerator(version);
				break;
		}
		return gen;
	}


}
