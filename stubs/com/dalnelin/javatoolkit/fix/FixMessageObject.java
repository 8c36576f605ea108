// Stand-in for the maker's javatoolkit library (not available): a FIX message.
package com.dalnelin.javatoolkit.fix;

import com.dalnelin.javatoolkit.message.MessageObject;

public class FixMessageObject extends MessageObject {
	public FixMessageObject() {
		setProtocol("FIX");
	}
}
