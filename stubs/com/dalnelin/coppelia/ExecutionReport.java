// Stand-in for the maker's Coppelia FIX engine library (not available): Execution Report.
package com.dalnelin.coppelia;

public class ExecutionReport extends MessageObject {
	public static String msg_type = "8";
	public int[] required = { 37, 17, 20, 150, 39, 55, 54, 38, 32, 31, 151, 14, 6 };
	public String OrderID = "";
	public String ExecID = "";
	public String ClOrdID = "";
	public String OrigClOrdID = "";
	public String ExecTransType = "";
	public String ExecType = "";
	public String OrdStatus = "";
	public String Account = "";
	public String Symbol = "";
	public String Side = "";
	public double OrderQty;
	public double Price;
	public String Currency = "";
	public double LastShares;
	public double LastPx;
	public double LeavesQty;
	public double CumQty;
	public double AvgPx;
	public String TransactTime = "";
	public String Text = "";

	public ExecutionReport() {
		header.MsgType = msg_type;
	}
}
