// Stand-in for the maker's Coppelia FIX engine library (not available): Indication of Interest.
package com.dalnelin.coppelia;

public class IndicationOfInterest extends MessageObject {
	public static String msg_type = "6";
	public int[] required = { 23, 28, 55, 54, 27 };
	public String IOIID = "";
	public String IOITransType = "";
	public String Symbol = "";
	public String Side = "";
	public String IOIShares = "";
	public double Price;
	public String Text = "";

	public IndicationOfInterest() {
		header.MsgType = msg_type;
	}
}
