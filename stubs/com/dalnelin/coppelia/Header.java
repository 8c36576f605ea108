// Stand-in for the maker's Coppelia FIX engine library (not available): the standard header of a message.
package com.dalnelin.coppelia;

import java.io.Serializable;

public class Header implements Serializable {
	public String BeginString = "";
	public int BodyLength;
	public String MsgType = "";
	public String SenderCompID = "";
	public String TargetCompID = "";
	public String SenderSubID = "";
	public String TargetSubID = "";
	public String OnBehalfOfCompID = "";
	public String OnBehalfOfSubID = "";
	public String DeliverToCompID = "";
	public String DeliverToSubID = "";
	public int MsgSeqNum;
	public String SendingTime = "";
	public int[] required = { 8, 9, 35, 49, 56, 34, 52 };
}
