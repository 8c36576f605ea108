// Stand-in for the maker's Coppelia FIX engine library (not available): Order Cancel Request.
package com.dalnelin.coppelia;

public class OrderCancelRequest extends MessageObject {
	public static String msg_type = "F";
	public int[] required = { 41, 11, 55, 54 };
	public String OrigClOrdID = "";
	public String OrderID = "";
	public String ClOrdID = "";
	public String Symbol = "";
	public String Side = "";
	public double OrderQty;
	public String TransactTime = "";
	public String Text = "";

	public OrderCancelRequest() {
		header.MsgType = msg_type;
	}
}
