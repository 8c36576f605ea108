package com.dalnelin.simulator.utils;

/**
 * Debug output of the simulator; a debug level of 0 turns the debug
 * information off.
 */
public class Debug
{
	private static int debugLevel_ = 1;

	public static void setDebugLevel(int level)
	{
		debugLevel_ = level;
	}

	public static void logDebugInfo(String logInfo, String file)
	{
		if (debugLevel_ > 0)
			System.out.println('<' + file + "> " + logInfo);
	}

	public static void printStackTrace(Exception ex)
	{
		ex.printStackTrace();
	}

	public static void logTPS(int totalMsgs, int tps, String file)
	{
		logDebugInfo(totalMsgs + " messages, " + tps + " messages per second", file);
	}
}
