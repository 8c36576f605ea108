/*
 * Hands out one cached processor per FIX version, creating it on the first request; only FIX42 and
 * FIX43 can be built.
 */
package com.dalnelin.simulator.module.ecn;

import com.dalnelin.state.framework.FIXProtocol;

public class ECNMessageProcessorFactory {

	private static ECNMessageProcessor[] table_;
	private static int[] indexTable_;

	static {
		table_ = new ECNMessageProcessor[4];
		indexTable_ = new int[] { FIXProtocol.FIX40, // 0
				FIXProtocol.FIX41, // 1
				FIXProtocol.FIX42, // 2
				FIXProtocol.FIX43 // 3
		};
	}

	public static ECNMessageProcessor getMessageProcessor(int version) {

		// A version not in the table keeps index 0 and goes on to the switch, which throws for
		// anything but FIX42 and FIX43; FIX43 maps to slot 3, which is filled on the first call
		// and reused after that.
		int index = 0;
		for (int i = 0; i < indexTable_.length; i++)
			if (indexTable_[i] == version)
				index = i;

		ECNMessageProcessor gen = table_[index];
		if (gen == null) {
			switch (version) {
			case FIXProtocol.FIX42:
				gen = new FIX42ECNMessageProcessor();
				break;
			case FIXProtocol.FIX43:
				gen = new FIX43ECNMessageProcessor();
				break;
			default:
				throw new IllegalArgumentException("version: " + version);
			}

			table_[index] = gen;
		}

		return gen;
	}

}
