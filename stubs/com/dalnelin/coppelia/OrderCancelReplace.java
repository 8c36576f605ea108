// Stand-in for the maker's Coppelia FIX engine library (not available): Order Cancel/Replace Request.
package com.dalnelin.coppelia;

public class OrderCancelReplace extends MessageObject {
	public static String msg_type = "G";
	public int[] required = { 41, 11, 21, 55, 54, 38, 40 };
	public String OrderID = "";
	public String OrigClOrdID = "";
	public String ClOrdID = "";
	public String HandlInst = "";
	public String Symbol = "";
	public String Side = "";
	public double OrderQty;
	public String OrdType = "";
	public double Price;
	public String Currency = "";
	public String TransactTime = "";
	public String Text = "";

	public OrderCancelReplace() {
		header.MsgType = msg_type;
	}
}
