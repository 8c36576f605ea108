// Stand-in for the maker's Coppelia FIX engine library (not available): a received message with its raw FIX string.
package com.dalnelin.coppelia;

import java.io.Serializable;

public class ValidatedData implements Serializable {
	public MessageObject body;
	public String raw_data = "";
}
