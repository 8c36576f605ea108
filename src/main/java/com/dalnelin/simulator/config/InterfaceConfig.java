/*
 * Holds the type code and port of the simulator's interface; the no-argument constructor gives RMI
 * on port 1199, and the other constructor and the setters replace them.
 */
package com.dalnelin.simulator.config;

public class InterfaceConfig
{
    public static final int RMI = 0;
    private int type_;
    private int port_;

    public InterfaceConfig()
    {
        type_ = RMI;
        port_ = 1199;
    }

    public InterfaceConfig(int t, int port)
    {
        type_ = t;
        port_ = port;
    }

    public void setType(int t)
    {
        type_ = t;
    }
    public int getType() { return type_; }

    public void setPort(int p)
    {
        port_ = p;
    }
    public int getPort() { return port_; }

    public String toString()
    {
        String output = "Interface:\n";
        // Any type other than RMI prints as "other".
        output += "	Type: " + (type_ == RMI ? "RMI" : "other") + '\n';
        output += "	Port: " + port_ + '\n';
        return output;
    }
}
