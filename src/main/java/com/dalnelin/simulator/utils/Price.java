package com.dalnelin.simulator.utils;

/**
 * Market prices of the simulator: the random walk of the sell-side simulator's
 * Price, shared by all callers.
 */
public class Price
{
	private static com.dalnelin.simulator.sell.Price price_ = new com.dalnelin.simulator.sell.Price();

	public static double getPrice(String symbol)
	{
		return price_.getPrice(symbol);
	}
}
