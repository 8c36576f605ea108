// Stand-in for the maker's javatoolkit library (not available): the FIX message types and fields the
// simulator names, with their FIX MsgType values and tag numbers.
package com.dalnelin.javatoolkit.fix;

import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageType;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FixConstants {
	public static final MessageType Order = new MessageType("D");
	public static final MessageType ExecutionReport = new MessageType("8");
	public static final MessageType OrderCancelRequest = new MessageType("F");
	public static final MessageType OrderCancelReplace = new MessageType("G");
	public static final MessageType OrderCancelReplaceRequest = OrderCancelReplace;
	public static final MessageType OrderCancelReject = new MessageType("9");
	public static final MessageType MarketDataSnapshotFullRefresh = new MessageType("W");
	public static final MessageType MarketDataIncrementalRefresh = new MessageType("X");

	public static final Attribute Account = new Attribute(1, "Account");
	public static final Attribute AvgPx = new Attribute(6, "AvgPx");
	public static final Attribute BeginString = new Attribute(8, "BeginString");
	public static final Attribute BodyLength = new Attribute(9, "BodyLength");
	public static final Attribute ClOrdID = new Attribute(11, "ClOrdID");
	public static final Attribute CumQty = new Attribute(14, "CumQty");
	public static final Attribute Currency = new Attribute(15, "Currency");
	public static final Attribute ExecID = new Attribute(17, "ExecID");
	public static final Attribute ExecRefID = new Attribute(19, "ExecRefID");
	public static final Attribute ExecTransType = new Attribute(20, "ExecTransType");
	public static final Attribute HandlInst = new Attribute(21, "HandlInst");
	public static final Attribute IDSource = new Attribute(22, "IDSource");
	public static final Attribute LastPx = new Attribute(31, "LastPx");
	public static final Attribute LastShares = new Attribute(32, "LastShares");
	public static final Attribute MsgSeqNum = new Attribute(34, "MsgSeqNum");
	public static final Attribute MsgType = new Attribute(35, "MsgType");
	public static final Attribute OrderID = new Attribute(37, "OrderID");
	public static final Attribute OrderQty = new Attribute(38, "OrderQty");
	public static final Attribute OrdStatus = new Attribute(39, "OrdStatus");
	public static final Attribute OrdType = new Attribute(40, "OrdType");
	public static final Attribute OrigClOrdID = new Attribute(41, "OrigClOrdID");
	public static final Attribute PossDupFlag = new Attribute(43, "PossDupFlag");
	public static final Attribute Price = new Attribute(44, "Price");
	public static final Attribute SecurityID = new Attribute(48, "SecurityID");
	public static final Attribute SenderCompID = new Attribute(49, "SenderCompID");
	public static final Attribute SenderSubID = new Attribute(50, "SenderSubID");
	public static final Attribute SendingTime = new Attribute(52, "SendingTime");
	public static final Attribute Side = new Attribute(54, "Side");
	public static final Attribute Symbol = new Attribute(55, "Symbol");
	public static final Attribute TargetCompID = new Attribute(56, "TargetCompID");
	public static final Attribute TargetSubID = new Attribute(57, "TargetSubID");
	public static final Attribute Text = new Attribute(58, "Text");
	public static final Attribute TimeInForce = new Attribute(59, "TimeInForce");
	public static final Attribute TransactTime = new Attribute(60, "TransactTime");
	public static final Attribute SymbolSfx = new Attribute(65, "SymbolSfx");
	public static final Attribute ExecBroker = new Attribute(76, "ExecBroker");
	public static final Attribute SecureDataLen = new Attribute(90, "SecureDataLen");
	public static final Attribute SecureData = new Attribute(91, "SecureData");
	public static final Attribute PossResend = new Attribute(97, "PossResend");
	public static final Attribute StopPx = new Attribute(99, "StopPx");
	public static final Attribute CxlRejReason = new Attribute(102, "CxlRejReason");
	public static final Attribute OrdRejReason = new Attribute(103, "OrdRejReason");
	public static final Attribute OnBehalfOfCompID = new Attribute(115, "OnBehalfOfCompID");
	public static final Attribute OnBehalfOfSubID = new Attribute(116, "OnBehalfOfSubID");
	public static final Attribute OrigSendingTime = new Attribute(122, "OrigSendingTime");
	public static final Attribute DeliverToCompID = new Attribute(128, "DeliverToCompID");
	public static final Attribute DeliverToSubID = new Attribute(129, "DeliverToSubID");
	public static final Attribute SenderLocationID = new Attribute(142, "SenderLocationID");
	public static final Attribute OnBehalfOfLocationID = new Attribute(144, "OnBehalfOfLocationID");
	public static final Attribute DeliverToLocationID = new Attribute(145, "DeliverToLocationID");
	public static final Attribute ExecType = new Attribute(150, "ExecType");
	public static final Attribute LeavesQty = new Attribute(151, "LeavesQty");
	public static final Attribute SecondaryOrderID = new Attribute(198, "SecondaryOrderID");
	public static final Attribute PegDifference = new Attribute(211, "PegDifference");
	public static final Attribute XmlDataLen = new Attribute(212, "XmlDataLen");
	public static final Attribute XmlData = new Attribute(213, "XmlData");
	public static final Attribute NoMDEntries = new Attribute(268, "NoMDEntries");
	public static final Attribute MDEntryType = new Attribute(269, "MDEntryType");
	public static final Attribute MDEntryPx = new Attribute(270, "MDEntryPx");
	public static final Attribute MDEntrySize = new Attribute(271, "MDEntrySize");
	public static final Attribute MDEntryTime = new Attribute(273, "MDEntryTime");
	public static final Attribute MDEntryID = new Attribute(278, "MDEntryID");
	public static final Attribute MDUpdateAction = new Attribute(279, "MDUpdateAction");
	public static final Attribute MDEntryPositionNo = new Attribute(290, "MDEntryPositionNo");
	public static final Attribute MessageEncoding = new Attribute(347, "MessageEncoding");
	public static final Attribute LastMsgSeqNumProcessed = new Attribute(369, "LastMsgSeqNumProcessed");
	public static final Attribute OnBehalfOfSendingTime = new Attribute(370, "OnBehalfOfSendingTime");
	public static final Attribute ExecRestatementReason = new Attribute(378, "ExecRestatementReason");
	public static final Attribute CxlRejResponseTo = new Attribute(434, "CxlRejResponseTo");

	private static final HashMap types_ = new HashMap();
	private static final HashMap attributes_ = new HashMap();

	static {
		try {
			Field[] fields = FixConstants.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				Object o = fields[i].get(null);
				if (o instanceof MessageType)
					types_.put(((MessageType) o).getName(), o);
				else if (o instanceof Attribute)
					attributes_.put(Integer.valueOf(((Attribute) o).getId()), o);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The constant for a MsgType value, so that constants stay single instances. */
	public static MessageType getMessageType(String msgType) {
		MessageType t = (MessageType) types_.get(msgType);
		return t != null ? t : new MessageType(msgType);
	}

	/** The constant for a tag, or a field named by its number. */
	public static Attribute getAttribute(int tag) {
		Attribute a = (Attribute) attributes_.get(Integer.valueOf(tag));
		return a != null ? a : new Attribute(tag, String.valueOf(tag));
	}
}
