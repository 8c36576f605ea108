// Stand-in for the maker's Coppelia FIX engine library (not available): FIX field names and their tags.
package com.dalnelin.coppelia;

import java.util.HashMap;

public class FieldMap {
	private static final Object[][] FIELDS = { { "Account", 1 }, { "AvgPx", 6 }, { "BeginString", 8 },
			{ "BodyLength", 9 }, { "CheckSum", 10 }, { "ClOrdID", 11 }, { "CumQty", 14 }, { "Currency", 15 },
			{ "ExecID", 17 }, { "ExecTransType", 20 }, { "HandlInst", 21 }, { "IOIID", 23 }, { "IOIShares", 27 },
			{ "IOITransType", 28 }, { "LastPx", 31 }, { "LastShares", 32 }, { "MsgSeqNum", 34 }, { "MsgType", 35 },
			{ "OrderID", 37 }, { "OrderQty", 38 }, { "OrdStatus", 39 }, { "OrdType", 40 }, { "OrigClOrdID", 41 },
			{ "Price", 44 }, { "SenderCompID", 49 }, { "SenderSubID", 50 }, { "SendingTime", 52 }, { "Side", 54 },
			{ "Symbol", 55 }, { "TargetCompID", 56 }, { "TargetSubID", 57 }, { "Text", 58 }, { "TimeInForce", 59 },
			{ "TransactTime", 60 }, { "StopPx", 99 }, { "CxlRejReason", 102 }, { "OnBehalfOfCompID", 115 },
			{ "OnBehalfOfSubID", 116 }, { "DeliverToCompID", 128 }, { "DeliverToSubID", 129 }, { "ExecType", 150 },
			{ "LeavesQty", 151 } };

	private static final HashMap tags_ = new HashMap();
	private static final HashMap names_ = new HashMap();

	static {
		init();
	}

	public static synchronized void init() {
		for (int i = 0; i < FIELDS.length; i++) {
			tags_.put(FIELDS[i][0], FIELDS[i][1]);
			names_.put(FIELDS[i][1], FIELDS[i][0]);
		}
	}

	/** The tag of the named field, -1 when unknown; the same in every FIX version. */
	public static int getField(String name, int version) {
		Integer tag = (Integer) tags_.get(name);
		return tag == null ? -1 : tag.intValue();
	}

	static String getName(int tag) {
		return (String) names_.get(Integer.valueOf(tag));
	}
}
