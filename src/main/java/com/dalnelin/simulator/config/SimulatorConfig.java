/*
 * Holds the settings of one simulator: a type code (SELL, ACK or IOI), a subID, a delay, a
 * description and a GUI flag, each starting at its field default. ConfigParser creates one per
 * Simulator element, and SystemConfiguration keeps them in a list.
 */
package com.dalnelin.simulator.config;

public class SimulatorConfig
{
    public static final int SELL = 0;
    public static final int ACK = 1;
    public static final int IOI = 2;
    private String subID_ = "Simulator";
    private int type_ = SELL;
    private int delay_ = 50;
    private String description_ = "";
    private boolean useGUI_ = false;

    public String getSubID()
    {
        return subID_;
    }

    public void setSubID(String sub)
    {
        subID_ = sub;
    }

    public int getType()
    {
        return type_;
    }

    public void setType(int t)
    {
        type_ = t;
    }

    public int getDelay()
    {
        return delay_;
    }

    public void setDelay(int d)
    {
        delay_ = d;
    }

    public String getDescription()
    {
        return description_;
    }

    public void setDescription(String d)
    {
        description_ = d;
    }

    public void setUseGUI(boolean b)
    {
        useGUI_ = b;
    }

    public boolean getUseGUI()
    {
        return useGUI_;
    }

    public String toString()
    {
        String output = "Simulator:\n";
        // The type prints as its number, for example 1 for ACK, and the GUI flag is not printed.
        output += "	Type: " + type_ + '\n';
        output += "	SubID: " + subID_ + '\n';
        output += "	Delay: " + delay_ + '\n';
        output += "	Description: " + description_ + '\n';
        return output;
    }
}
