package com.dalnelin.simulator.module.ecn;

public class ECNMessageProcessorFactory {

	private static ECNMessageProcessor[] table_;
	private static int[] indexTable_;

	static {
		table_ = new ECNMessageProcessor[4];
		indexTable_ = new int[] { 400, // 0
				410, // 1
				420, // 2
				430 // 3
		};
	}

	public static ECNMessageProcessor getMessageProcessor(int version) {

		int index = 0;
		for (int i = 0; i < indexTable_.length; i++)
			if (indexTable_[i] == version)
				index = i;

		ECNMessageProcessor gen = table_[index];
		if (gen == null) {
			switch (version) {
			case 420:
				gen = new FIX42ECNMessageProcessor();
				break;
			case 430:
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
