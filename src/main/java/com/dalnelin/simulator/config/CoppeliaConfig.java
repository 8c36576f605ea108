/*
 * Holds the connection settings for Coppelia: a type code, a host, a port and a config file name,
 * each keeping its field default until its setter is called.
 */
package com.dalnelin.simulator.config;

public class CoppeliaConfig
{
    public static final int RMI = 0;
    public static final int INPROC = 1;
    /**
     * RMI unless setType is called; ConfigParser passes INPROC only for the exact attribute value
     * "INPROC".
     */
    int type_ = RMI;
    String host_ = "192.168.129.105";
    int port_ = 2298;
    String configFile_;

    public void setType(int type)
    {
        type_ = type;
    }

    public int getType()
    {
        return type_;
    }

    public void setHost(String host)
    {
        host_ = host;
    }

    public String getHost()
    {
        return host_;
    }

    public void setPort(int port)
    {
        port_ = port;
    }

    public int getPort()
    {
        return port_;
    }
    public void setConfigFile(String configFile)
    {
        configFile_ = configFile;
    }
    public String getConfigFile()
    {
        return configFile_;
    }


    public String toString()
    {
        String output = "Coppelia:\n";
        // Any type other than RMI, including INPROC, prints as "other", and the config file name
        // is not printed.
        output += "	Type: " + (type_ == RMI ? "RMI" : "other") + "\n";
        output += "	Host: " + host_ + '\n';
        output += "	Port: " + port_ + '\n';
        return output;
    }
}
