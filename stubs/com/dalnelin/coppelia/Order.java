// Stand-in for the maker's Coppelia FIX engine library (not available): New Order - Single.
package com.dalnelin.coppelia;

public class Order extends MessageObject {
	public static String msg_type = "D";
	public int[] required = { 11, 21, 55, 54, 38, 40 };
	public String ClOrdID = "";
	public String Account = "";
	public String HandlInst = "";
	public String Symbol = "";
	public String Side = "";
	public double OrderQty;
	public String OrdType = "";
	public double Price;
	public double StopPx;
	public String Currency = "";
	public String TimeInForce = "";
	public String TransactTime = "";
	public String Text = "";

	public Order() {
		header.MsgType = msg_type;
	}
}
