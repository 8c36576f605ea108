// Stand-in for the maker's Coppelia FIX engine library (not available): Order Status Request.
package com.dalnelin.coppelia;

public class OrderStatusRequest extends MessageObject {
	public static String msg_type = "H";
	public int[] required = { 11, 55, 54 };
	public String OrderID = "";
	public String ClOrdID = "";
	public String Symbol = "";
	public String Side = "";

	public OrderStatusRequest() {
		header.MsgType = msg_type;
	}
}
