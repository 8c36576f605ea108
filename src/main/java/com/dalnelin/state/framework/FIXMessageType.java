package com.dalnelin.state.framework;

/**
 * Provides a FIX message type interface.
 * All message types are maintained here.
 *
 */
public class FIXMessageType
{
    public static final int ExecutionReport = 8;
    public static final int OrderCancelReject = 9;
    public static final int Order = 13; // New Order - Single
    public static final int OrderCancelRequest = 15;
    public static final int OrderCancelReplace = 16;
    public static final int MarketDataRequest = 31;
    public static final int MarketDataSnapshot = 32;
    public static final int MarketDataIncrementalRefresh = 33;
    public static final int NyfixUeq = 99;
    
    /**
     * Fetches a message type string/defn.
     * 
     * @param msgType the message type.
     * @return the string defn of that message.
     */
    public static final String getMsgTypeString(final int msgType)
    {
        switch(msgType) {
            case ExecutionReport: return "8";
            case OrderCancelReject: return "9";
            case Order: return "D";
            case OrderCancelRequest: return "F";
            case OrderCancelReplace: return "G";
            case MarketDataRequest: return "V";
            case MarketDataSnapshot: return "W";
            case MarketDataIncrementalRefresh: return "X";
            case NyfixUeq: return "";
        }
        throw new IllegalArgumentException("unknown msgType " + msgType);
    }
    
    /**
     * Fetches a message type code based on its string form.
     * 
     * @param msgTypeStr the message type string.
     * @return the code of that message.
     */
    public static final int getMsgType(final String msgTypeStr)
    {
        if (msgTypeStr.equals("8")) return ExecutionReport;
        if (msgTypeStr.equals("9")) return OrderCancelReject;
        if (msgTypeStr.equals("D")) return Order;
        if (msgTypeStr.equals("F")) return OrderCancelRequest;
        if (msgTypeStr.equals("G")) return OrderCancelReplace;
        if (msgTypeStr.equals("V")) return MarketDataRequest;
        if (msgTypeStr.equals("W")) return MarketDataSnapshot;
        if (msgTypeStr.equals("X")) return MarketDataIncrementalRefresh;
        if (msgTypeStr.equals("")) return NyfixUeq;
        throw new IllegalArgumentException("unknown msgTypeStr " + msgTypeStr);
    }
}
