/*
 * Immutable event record holding an int type code from the constants below and an optional
 * payload; the payload stays null when the one-argument constructor is used.
 */
package com.dalnelin.simulator.framework;

public class SystemEvent
{
    public static final int
    CLOCK_TICK = 0x0010,
    INBOUND_FIX_MESSAGE = 0x0100,
    OUTBOUND_FIX_MESSAGE = 0x0110,
    NEW_ORDER = 0x0200,
    END = 0xffff;

    private int eventType_;
    private Object data_;
    
    public SystemEvent(int type)
    {
        eventType_ = type;
    }
    
    public SystemEvent(int type, Object data)
    {
        eventType_ = type;
        data_ = data;
    }
    
    public int getType()
    {
        return eventType_;
    }
    
    public Object getData()
    {
        return data_;
    }
}
