// Stand-in for the maker's Coppelia FIX engine library (not available): a FIX message with public fields.
package com.dalnelin.coppelia;

import java.io.Serializable;

public class MessageObject implements Serializable {
	public Header header = new Header();
	public Trailer trailer = new Trailer();
}
