package com.dalnelin.simulator.utils;

import com.dalnelin.coppelia.FIXFormatter;
import com.dalnelin.coppelia.FieldMap;
import com.dalnelin.coppelia.MessageMap;
import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.coppelia.OperatorData;
import com.dalnelin.coppelia.ValidatedData;

import java.lang.reflect.Field;
import java.util.StringTokenizer;

/**
 * Conversion Utility Class. The MessageConverter provides the
 * following functions : <br>
 * - parse a string into a FIX format message <br>
 * - encode a MessageObject into a formatted string <br>
 * - encode and parse OperatorData as formatted strings <br>
 */
public class MessageConverter {
    public static final int FIX400 = 400;
    public static final int FIX410 = 410;
    public static final int FIX300 = 300;
    public static final int FIX270 = 270;
    /**
     * One formatter is shared by every static conversion.
     */
    private static FIXFormatter fmt = new FIXFormatter();
    public static void init()
    {
		FieldMap.init();
		MessageMap.init();
    }
    /**
     * Converts a MessageObject into a String. 
     */
    public static String object2String(Object msg,int version) {
        if (msg == null) {
            return null;
        }

        // ValidatedData is returned as its raw text, with no header or trailer defaults.
        if (msg instanceof ValidatedData) {
            return ((ValidatedData)msg).raw_data;
        }
        // Fills default header and trailer values in the caller's own message object.
        MessageConverter.fillHeaderTrailer( (MessageObject)msg );
        String ret = fmt.MessageObject2FIXString((MessageObject)msg,version);
        return ret;
    }
    
    /**
     * Converts a String into a MessageObject. 
     */
    public static Object string2Object(String msgData, int version) {
        if ((msgData != null) && (msgData.length() > 0)) {
            msgData = MessageConverter.fillHeaderTrailer( msgData );
            return fmt.FIXString2MessageObject(msgData,version);
        }
        return null;
    }
    
    /**
     * Returns the body of a ValidatedData, otherwise the input itself. 
     */
    public static Object cleansing(Object msg) {
        if (msg == null) {
            return null;
        }

        if (msg instanceof ValidatedData) {
            return ((ValidatedData)msg).body;
        }
        return msg;
    }
    
    /**
     * get the FIX version number (270, 300, 400, 410) of the input MessageObject,
     * or -1 if unknown. 
     */
    public static int getVersion(Object msg) {
        // msg must be non-null and a MessageObject or ValidatedData wrapping one. Matching is
        // exact, so "FIX.4.2" gives -1.
        MessageObject obj = (MessageObject)cleansing(msg);
        String version = obj.header.BeginString;
        if (version.equals("FIX.4.0")) { 
            return FIX400;
        } else if (version.equals("FIX.4.1")) {
            return FIX410;
        } else if (version.equals("FIX.3.0")) {
            return FIX300;
        } else if (version.equals("FIX.2.7")) {
            return FIX270;
        } else {
            return -1;
        }
    }
    
    /**
     * Helper method to encode a OperatorData into a formatted String
     */
     public static String OperatorData2String(OperatorData data) {
         if (data == null) {
             return null;
         }
         StringBuffer buf = new StringBuffer();
         Field fields[] = data.getClass().getDeclaredFields();
         Object val = null;
         for(int i=0;i<fields.length;i++) {
             try {
                 val = fields[i].get(data);
             } catch(Exception e) {
                 continue;
             }
             if (val == null) { continue; }
             buf.append(fields[i].getName());
             buf.append("=");
             buf.append(val);
             buf.append(",");
         }
         return buf.toString();
     }

    /**
     * Helper method to parse a formatted String into an OperatorData. 
     */
    public static OperatorData string2OperatorData(String str) 
    {
        OperatorData ret = null;
        if ((str == null) || (str.length() == 0)) {
            return ret;
        }
        ret = new OperatorData();
        Class cl = ret.getClass();
        // Pairs without exactly one '=' are skipped, e.g. "a=" or "a=b=c". Unknown fields, bad
        // ints and types other than int, String and boolean are ignored silently.
        StringTokenizer items = new StringTokenizer(str,",");
        while (items.hasMoreTokens()) {
            StringTokenizer pair = new StringTokenizer(items.nextToken(),"=");
            if (pair.countTokens() != 2) { continue; }
            String name = pair.nextToken();
            String value = pair.nextToken();
            try {
                Field field = cl.getDeclaredField(name);
                if (field.getType().getName().equals("int")) {
                    field.setInt(ret,Integer.parseInt(value));
                } else if (field.getType().getName().equals("java.lang.String")) {
                    field.set(ret,value);
                } else if (field.getType().getName().equals("boolean")) {
                    // Any value other than "false" sets true.
                    boolean v = true;
                    if (value.equals("false")) {
                        v = false;
                    }
                    field.setBoolean(ret,v);                    
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

	/**
	 * Only empty or zero fields are filled, and existing values are kept. BeginString, SendingTime
	 * and CheckSum must be non-null.
	 */
	public static void fillHeaderTrailer(MessageObject result)
	{
		
		
		if(result.header.BeginString.length() == 0 )
				result.header.BeginString = "FIX.4.0";
		
		if(result.header.BodyLength == 0 )
				result.header.BodyLength = 100;
		if(result.header.MsgSeqNum == 0 )
				result.header.MsgSeqNum = 1;
		
		if(result.header.SendingTime.length() == 0 )
				result.header.SendingTime = "00000000-00:00:00";
		
		if(result.trailer.CheckSum.length() == 0 )
				result.trailer.CheckSum = "000";
		
		return;
	}
	
	/**
	 * A leading SOH is added before each search so a tag at the very start still matches. Tag 10
	 * is appended and the others are prepended, so a bare "35=D␁" becomes
	 * "52=..␁34=1␁9=100␁8=FIX.4.0␁35=D␁10=000␁". The input must end with SOH, or "10=" runs into
	 * the last value.
	 */
	public static String fillHeaderTrailer(String result)
	{
		// Check for field 10 -- checksum
		if(((char)1 + result).indexOf((char)1 + "10=") == -1)
		{
			result += ("10=000" + (char)1);
		}
		
		// Check for field 8, start delimiter
		if(((char)1 + result).indexOf((char)1 + "8=") == -1)
		{
			result = "8=FIX.4.0" + (char)1 + result;
		}
		
		// Check for field 9 -- body length
		if(((char)1 + result).indexOf((char)1 + "9=") == -1)
		{
			// 100 is a fixed placeholder, not the computed body length.
			result = "9=100" + (char)1 + result;
		}
		
		// Check for field 34 -- sequence number
		if(((char)1 + result).indexOf((char)1 + "34=") == -1)
		{
			result = "34=1" + (char)1 + result;
		}
		
		// Check for field 52 -- sending time
		if(((char)1 + result).indexOf((char)1 + "52=") == -1)
		{
			result = "52=00000000-00:00:00" + (char)1 + result;
		}
		
		return result;
	}
	
}
