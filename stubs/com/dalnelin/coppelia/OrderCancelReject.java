// Stand-in for the maker's Coppelia FIX engine library (not available): Order Cancel Reject.
package com.dalnelin.coppelia;

public class OrderCancelReject extends MessageObject {
	public static String msg_type = "9";
	public int[] required = { 37, 11, 41, 39 };
	public String OrderID = "";
	public String ClOrdID = "";
	public String OrigClOrdID = "";
	public String OrdStatus = "";
	public int CxlRejReason;
	public String Text = "";

	public OrderCancelReject() {
		header.MsgType = msg_type;
	}
}
