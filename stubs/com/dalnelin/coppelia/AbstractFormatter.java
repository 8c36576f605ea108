// Stand-in for the maker's Coppelia FIX engine library (not available): date formats of FIX fields.
package com.dalnelin.coppelia;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractFormatter {
	/** The local date as yyyyMMdd. */
	public static String getLongDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}
}
