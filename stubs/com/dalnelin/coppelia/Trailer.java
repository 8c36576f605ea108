// Stand-in for the maker's Coppelia FIX engine library (not available): the standard trailer of a message.
package com.dalnelin.coppelia;

import java.io.Serializable;

public class Trailer implements Serializable {
	public String CheckSum = "";
}
