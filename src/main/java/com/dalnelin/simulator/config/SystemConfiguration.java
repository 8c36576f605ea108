/*
 * Collects everything parsed from one configuration file: the interface, Coppelia and database
 * settings, the debug level and a list of simulator settings. The constructor supplies default
 * interface and Coppelia objects, so those getters return objects even when the file lacks those
 * elements. The database settings stay null until setDatabaseConfig is called.
 */
package com.dalnelin.simulator.config;

import java.util.Vector;

/**
 * class SystemConfiguration - Class used as data container object for
 * parsing XML based system configuration.<p>
 */
public class SystemConfiguration
{
    private CoppeliaConfig coppeliaConfig_;
    private InterfaceConfig interfaceConfig_;
    private DatabaseConfig dbConfig_;
    /**
     * Vector of SimulatorConfig objects in insertion order; getSimulatorConfigs returns this same
     * list, so changes made through it affect this object.
     */
    private Vector simulatorConfigs_ = new Vector();
    /**
     * Zero unless the root element carries a debugLevel attribute.
     */
    private int debugLevel_;

    /**
     * SystemConfiguration - Class constructor.<p>
     */
    public SystemConfiguration()
    {
        interfaceConfig_ = new InterfaceConfig();
        coppeliaConfig_ = new CoppeliaConfig();
    }


    public InterfaceConfig getInterfaceConfig()
    {
        return interfaceConfig_;
    }

    public void setInterfaceConfig(InterfaceConfig ic)
    {
        interfaceConfig_ = ic;
    }


    public CoppeliaConfig getCoppeliaConfig()
    {
        return coppeliaConfig_;
    }

    public void setCoppeliaConfig(CoppeliaConfig cc)
    {
        coppeliaConfig_ = cc;
    }

    public void addSimulatorConfig(SimulatorConfig sc)
    {
        simulatorConfigs_.addElement(sc);
    }

    public Vector getSimulatorConfigs()
    {
        return simulatorConfigs_;
    }

    public void setDebugLevel(int level)
    {
        debugLevel_ = level;
    }

    public int getDebugLevel()
    {
        return debugLevel_;
    }

    public void setDatabaseConfig(DatabaseConfig d)
    {
        dbConfig_ = d;
    }

    public DatabaseConfig getDatabaseConfig()
    {
        return dbConfig_;
    }

    public String toString()
    {
        String output = "";
        // Simulators print first, in list order, followed by the interface and Coppelia settings;
        // the database settings and debug level are left out.
        for (int i = 0; i < simulatorConfigs_.size(); ++i)
        {
            SimulatorConfig sc = (SimulatorConfig) simulatorConfigs_.elementAt(i);
            output += sc.toString();
        }
        output += interfaceConfig_.toString();
        output += coppeliaConfig_.toString();
        return output;
    }
}
