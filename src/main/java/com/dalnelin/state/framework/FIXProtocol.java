/*
 * Holds FIX tag numbers, message type codes and version codes as static constants, plus stateless
 * static helpers that map a BeginString to a version code, test whether a tag belongs to the
 * standard header, turn a tag number into its name, and format epoch milliseconds as UTC time
 * strings. No state is shared between calls, and each formatting call builds its own UTC Calendar.
 * HeaderFields holds eight of the 26 tags that isHeaderField accepts, in a different order, and
 * does not include MsgType.
 */
package com.dalnelin.state.framework;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.Attribute;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Container for FIX protocol constants.
 * 
 */
public class FIXProtocol {
	
	/**
	 * FIX field delimiter.
	 */
	public final static char DELIM = (char) 1;
	/**
	 * Holds the same SOH character as DELIM, in String form for splitting and concatenating raw
	 * messages.
	 */
	public final static String DELIM_STRING = "\001";
	
	/**
	 * FIX field tags.
	 */
	public final static int Account = 1;
	/**
	 * Each value is a FIX tag number. getTagName uses these constants as case labels, so two
	 * constants given the same number and both listed there would not compile as duplicate labels.
	 */
	public final static int AvgPx = 6;
	public final static int BeginString = 8;
	public final static int BodyLength = 9;
	public final static int CheckSum = 10;
	public final static int ClOrdID = 11;
	public final static int CumQty = 14;
	public final static int Currency = 15;
	public final static int CxlRejReason = 102;	
	public final static int CxlRejResponseTo = 434;
	public final static int CxlType = 125;
	public final static int DeleteReason = 285;
	public final static int DeliverToCompID = 128;
	public final static int DeliverToSubID = 129;
	public final static int ExecBroker = 76;
	public final static int ExecID = 17;
	public final static int ExecInst = 18;
	public final static int ExecRefID = 19;
	public final static int ExecRestatementReason = 378;
	public final static int ExecTransType = 20;
	public final static int ExecType = 150;	
	public final static int HandlInst = 21;
	public final static int IDSource = 22;
	public final static int LastPx = 31;
	public final static int LastShares = 32;
	public final static int LeavesQty = 151;
	public final static int MDEntryID = 278;
	public final static int MDEntryPositionNo = 290;
	public final static int MDEntryPx = 270;
	public final static int MDEntrySize = 271;
	public final static int MDEntryTime = 273;
	public final static int MDEntryType = 269;
	public final static int MDUpdateAction = 279;
	public final static int MsgSeqNum = 34;
	public final static int MsgType = 35;
	public final static int NoMDEntries = 268;	
	public final static int NoLegs = 555;
	public final static int OnBehalfOfCompID = 115;
	public final static int OnBehalfOfSubID = 116;
	public final static int OrderID = 37;
	public final static int OrderQty = 38;
	public final static int OrdRejReason = 103;	
	public final static int OrdStatus = 39;
	public final static int OrdType = 40;
	public final static int OrigClOrdID = 41;
	public final static int PegDifference = 211;
	public final static int PossResend = 97;
	public final static int Price = 44;
	public final static int SecondaryOrderID = 198;
	public final static int SecurityID = 48;
	public final static int SenderCompID = 49;
	public final static int SenderSubID = 50;
	public final static int SendingTime = 52;
	public final static int SettlmntTyp = 63;
	public final static int Side = 54;
	public final static int StopPx = 99;
	public final static int Symbol = 55;
	public final static int SymbolSfx = 65;
	public final static int TargetCompID = 56;
	public final static int TargetSubID = 57;
	public final static int Text = 58;
	public final static int TimeInForce = 59;
	public final static int TransactTime = 60;
		
	/**
	 * FIX message types.
	 */
	public final static String EXECUTION_REPORT = "8";
	/**
	 * These codes are compared with the value of MsgType (tag 35). Each is a one-character string.
	 */
	public final static String ORDER_CANCEL_REJECT = "9";
	public final static String ORDER = "D";
	public final static String ORDER_CANCEL_REQUEST = "F";
	public final static String ORDER_CANCEL_REPLACE = "G";
	public final static String MARKET_DATA_REQUEST = "V";
	public final static String MARKET_DATA_SNAPSHOT = "W";
	public final static String MARKET_DATA_INCREMENTAL_REFRESH = "X";	

	/**
	 * Versions of the FIX protocol.
	 */
	public final static int FIX40 = 400;
	/**
	 * Each code is the dotted version with the dots dropped and a zero appended, so codes rise
	 * with the version and callers can compare them numerically, e.g. FIX42 (420) < FIX44 (440).
	 */
	public final static int FIX41 = 410;
	public final static int FIX42 = 420;
	public final static int FIX43 = 430;
	public final static int FIX44 = 440;
	public final static int FIX50 = 500;
	
	/**
	 * Headers
	 */
	public static final int[] HeaderFields = {
	    8, // BeginString
	    9, // BodyLength
	    49, // SenderCompID
	    50, // SenderSubID
	    56, // TargetCompID
	    57, // TargetSubID
	    34, // MsgSeqNum
	    52, // SendingTime
	};


  /**
   * Returns the FIX version number for the specified BeginString value.
   *
   */
  public static int getFIXVersion(String beginString) {
	// This starting value is overwritten by every matching branch, and any unmatched string
	// throws, so it is never returned as a fallback. A null argument throws NullPointerException
	// at the first equals call. Example: "FIX.4.2" gives 420.
	int version = FIX40;
	if (beginString.equals("FIX.4.0")) {
		version = FIX40;
	} else if (beginString.equals("FIX.4.1")) {
		version = FIX41;
	} else if (beginString.equals("FIX.4.2")) {
		version = FIX42;
	} else if (beginString.equals("FIX.4.3")) {
		version = FIX43;
	} else if (beginString.equals("FIX.4.4")) {
		version = FIX44;
	} else if (beginString.equals("FIX.5.0")) {
	    version = FIX50;
	} else if (beginString.equals("FIXT.1.1")) {
	    version = FIX50;
	} else {
		// Matching is exact and case-sensitive, so "fix.4.2" or "FIX.4.2 " with a trailing space
		// lands here.
		throw new IllegalArgumentException("invalid FIX version: " + beginString);
	}
	return version;
  }
  
  
  /**
   * Determines if the specified FIX field id is a standard header field.
   *
   */
  public static boolean isHeaderField(int tag) {

	boolean ret = false;
	
	// This is a flat chain of comparisons over 26 tag numbers. Trailer and body tags such as
	// CheckSum (10) and ClOrdID (11) fall through and return false.
	if (tag == 8 ||  // BeginString
		tag == 9 ||  // BodyLength
		tag == 34 || // MsgSeqNum
		tag == 35 || // MsgType
		tag == 43 || // PossDupFlag
		tag == 49 || // SenderCompID
		tag == 50 || // SenderSubID
		tag == 52 || // SendingTime
		tag == 56 || // TargetCompID
		tag == 57 || // TargetSubID
		tag == 90 || // SecureDataLen
		tag == 91 || // SecureData
		tag == 97 || // PossResend
		tag == 115 || // OnBehalfOfCompID
		tag == 116 || // OnBehalfOfSubID
		tag == 122 || // OrigSendingTime
		tag == 128 || // DeliverToCompID
		tag == 129 || // DeliverToSubID
		tag == 142 || // SenderLocationID
		tag == 144 || // OnBehalfOfLocationID
		tag == 145 || // DeliverToLocationID
		tag == 212 || // XmlDataLen
		tag == 213 || // XmlData
		tag == 347 || // MessageEncoding
		tag == 369 || // LastMsgSeqNumProcessed
		tag == 370    // OnBehalfOfSendingTime
		) {
		ret = true;
	}

	return ret;
  
  }
  
  
  
  /**
   * Determines if the specified FIX field id is a standard header field.
   *
   */
  public static boolean isHeaderField(Attribute tag) {
	boolean ret = false;
	// Checks the same 26 fields as the int overload, relying on Attribute.equals to match the
	// FixConstants entries. A null argument throws NullPointerException. Both lists must be edited
	// together to keep the two overloads in agreement.
	if (tag.equals(FixConstants.BeginString)
		|| tag.equals(FixConstants.BodyLength)
		|| tag.equals(FixConstants.MsgSeqNum)
		|| tag.equals(FixConstants.MsgType)
		|| tag.equals(FixConstants.PossDupFlag)
		|| tag.equals(FixConstants.SenderCompID)
		|| tag.equals(FixConstants.SenderSubID)
		|| tag.equals(FixConstants.SendingTime)
		|| tag.equals(FixConstants.TargetCompID)
		|| tag.equals(FixConstants.TargetSubID)
		|| tag.equals(FixConstants.SecureDataLen)
		|| tag.equals(FixConstants.SecureData)
		|| tag.equals(FixConstants.PossResend)
		|| tag.equals(FixConstants.OnBehalfOfCompID)
		|| tag.equals(FixConstants.OnBehalfOfSubID)
		|| tag.equals(FixConstants.OrigSendingTime)
		|| tag.equals(FixConstants.DeliverToCompID)
		|| tag.equals(FixConstants.DeliverToSubID)
		|| tag.equals(FixConstants.SenderLocationID)
		|| tag.equals(FixConstants.OnBehalfOfLocationID)
		|| tag.equals(FixConstants.DeliverToLocationID)
		|| tag.equals(FixConstants.XmlDataLen)
		|| tag.equals(FixConstants.XmlData)
		|| tag.equals(FixConstants.MessageEncoding)
		|| tag.equals(FixConstants.LastMsgSeqNumProcessed)
		|| tag.equals(FixConstants.OnBehalfOfSendingTime)
		) {
		ret = true;
	}

	return ret;

  }


	/**
	 * Returns name of FIX tag.
	 */
	public static String getTagName(int tag) {
		// Case labels must be compile-time constants, which the static final ints above are.
		switch (tag) {
		case FIXProtocol.Account:
			return "Account";
		case FIXProtocol.AvgPx:
			return "AvgPx";
		case FIXProtocol.BeginString:
			return "BeginString";
		case FIXProtocol.BodyLength:
			return "BodyLength";
		case FIXProtocol.CheckSum:
			return "CheckSum";
		case FIXProtocol.ClOrdID:
			return "ClOrdID";
		case FIXProtocol.CumQty:
			return "CumQty";
		case FIXProtocol.Currency:
			return "Currency";
		case FIXProtocol.ExecID:
			return "ExecID";
		case FIXProtocol.ExecInst:
			return "ExecInst";
		case FIXProtocol.ExecRefID:
			return "ExecRefID";
		case FIXProtocol.ExecTransType:
			return "ExecTransType";
		case FIXProtocol.HandlInst:
			return "HandlInst";
		case FIXProtocol.IDSource:
			return "IDSource";
		case FIXProtocol.LastPx:
			return "LastPx";
		case FIXProtocol.LastShares:
			return "LastShares";
		case FIXProtocol.MsgSeqNum:
			return "MsgSeqNum";
		case FIXProtocol.MsgType:
			return "MsgType";
		case FIXProtocol.OrderID:
			return "OrderID";
		case FIXProtocol.OrderQty:
			return "OrderQty";
		case FIXProtocol.OrdStatus:
			return "OrdStatus";
		case FIXProtocol.OrdType:
			return "OrdType";
		case FIXProtocol.OrigClOrdID:
			return "OrigClOrdID";
		case FIXProtocol.Price:
			return "Price";
		case FIXProtocol.SecurityID:
			return "SecurityID";
		case FIXProtocol.SenderCompID:
			return "SenderCompID";
		case FIXProtocol.SenderSubID:
			return "SenderSubID";
		case FIXProtocol.SendingTime:
			return "SendingTime";
		case FIXProtocol.Side:
			return "Side";
		case FIXProtocol.Symbol:
			return "Symbol";
		case FIXProtocol.TargetCompID:
			return "TargetCompID";
		case FIXProtocol.TargetSubID:
			return "TargetSubID";
		case FIXProtocol.Text:
			return "Text";
		case FIXProtocol.TimeInForce:
			return "TimeInForce";
		case FIXProtocol.TransactTime:
			return "TransactTime";
		case FIXProtocol.SettlmntTyp:
			return "SettlmntTyp";
		case FIXProtocol.SymbolSfx:
			return "SymbolSfx";
		case FIXProtocol.ExecBroker:
			return "ExecBroker";
		case FIXProtocol.PossResend:
			return "PossResend";
		case FIXProtocol.StopPx:
			return "StopPx";
		case FIXProtocol.CxlRejReason:
			return "CxlRejReason";
		case FIXProtocol.OrdRejReason:
			return "OrdRejReason";
		case FIXProtocol.OnBehalfOfCompID:
			return "OnBehalfOfCompID";
		case FIXProtocol.OnBehalfOfSubID:
			return "OnBehalfOfSubID";
		case FIXProtocol.DeliverToCompID:
			return "DeliverToCompID";
		case FIXProtocol.DeliverToSubID:
			return "DeliverToSubID";
		case FIXProtocol.ExecType:
			return "ExecType";
		case FIXProtocol.LeavesQty:
			return "LeavesQty";
		case FIXProtocol.SecondaryOrderID:
			return "SecondaryOrderID";
		case FIXProtocol.MDEntryType:
			return "MDEntryType";
		case FIXProtocol.MDEntryPx:
			return "MDEntryPx";
		case FIXProtocol.MDEntrySize:
			return "MDEntrySize";
		case FIXProtocol.MDEntryID:
			return "MDEntryID";
		case FIXProtocol.MDUpdateAction:
			return "MDUpdateAction";
		case FIXProtocol.DeleteReason:
			return "DeleteReason";
		case FIXProtocol.MDEntryPositionNo:
			return "MDEntryPositionNo";
		case FIXProtocol.ExecRestatementReason:
			return "ExecRestatementReason";
		case FIXProtocol.CxlRejResponseTo:
			return "CxlRejResponseTo";
		case FIXProtocol.NoLegs:
			return "NoLegs";
		// Any tag without a case returns an empty string rather than throwing. This includes some
		// constants declared in this class, such as CxlType, PegDifference, NoMDEntries and
		// MDEntryTime.
		default:
			return "";
		}
	}

	 
  /** 
   * Outputs the time in format hh:mm:ss.  
   */
  public static String makeUTCTimeOnly(long time) {
    // Using a UTC calendar keeps the output independent of the JVM's default time zone.
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC")); 
    c.setTime(new Date(time));
    StringBuffer sb = new StringBuffer();
    int tmp;
    // Each field is padded by hand to two digits, and milliseconds are dropped. Example: 3723000
    // ms is 1 h 2 min 3 s, which gives "01:02:03".
    tmp  = c.get(Calendar.HOUR_OF_DAY); if (tmp < 10) sb.append('0'); sb.append(tmp); sb.append(":");
    tmp = c.get(Calendar.MINUTE); if (tmp < 10) sb.append('0');  sb.append(tmp); sb.append(":");
    tmp = c.get(Calendar.SECOND); if (tmp < 10) sb.append('0');  sb.append(tmp);
    return sb.toString();
  }

  
  /**
   * Pads n with leading zeros up to num_places digits, handling widths of at most four. A value
   * already that wide is appended unchanged. Example: appendInt(sb, 3, 7) appends "007", and
   * appendInt(sb, 4, 12345) appends "12345".
   */
  private static void appendInt(StringBuffer sb,int num_places,int n) {
    if (num_places > 3 && n < 1000) sb.append('0');
    if (num_places > 2 && n < 100) sb.append('0');
    if (num_places > 1 && n < 10) sb.append('0');
    sb.append(n);
  }

  /**
   * Outputs the time in format yyyyMMdd-HH:mm:ss.SSS.
   */
  public static String makeUTCDateTimestamp(long time, boolean withMillis) {
    // A capacity of 24 covers the longest output, "yyyyMMdd-HH:mm:ss.SSS", which is 21 characters.
    StringBuffer sb = new StringBuffer(24);
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal.setTime(new Date(time));
    appendInt(sb,4,cal.get(Calendar.YEAR));
    // Calendar.MONTH counts from zero, so subtracting JANUARY and adding one gives 1 to 12.
    // Example: March is 2, which becomes "03".
    appendInt(sb,2,cal.get(Calendar.MONTH)-Calendar.JANUARY+1);
    appendInt(sb,2,cal.get(Calendar.DAY_OF_MONTH));
    sb.append('-');
    appendInt(sb,2,cal.get(Calendar.HOUR_OF_DAY));
    sb.append(':');
    appendInt(sb,2,cal.get(Calendar.MINUTE));
    sb.append(':');
    appendInt(sb,2,cal.get(Calendar.SECOND));   
    // Example: time 0 gives "19700101-00:00:00", or "19700101-00:00:00.000" with millis.
    if (withMillis) {
      sb.append('.');
      // Milliseconds use three places, so 5 ms prints as ".005" and 250 ms as ".250".
      appendInt(sb,3,cal.get(Calendar.MILLISECOND));
    }
    return sb.toString();
  }
}
