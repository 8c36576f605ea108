package com.dalnelin.simulator.utils;

import java.util.Calendar;

public class DateUtils
{
	/**
	 * Returns the time of today's midnight in milliseconds.
	 */
	public static long getMidnightMillis()
	{
		// Uses the default time zone, so the result depends on where it runs.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
