package com.dalnelin.simulator.config;

/**
 * Database settings. The type starts as ODI (0) because int fields default to zero. ConfigParser
 * never sets the instance ID or the driver.
 */
public class DatabaseConfig
{
    public final static int ODI = 0;
    public final static int JDBC = 1;
    private String instanceID_;
    private int type_;
    private String url_;
    private String driver_;
    private String userId_;
    private String passwd_;


    /**
     * SetInstanceID - Set the database instance ID
     *
     * @param id - Database instance ID string
     */
    public void setInstanceID(String id)
    {
        instanceID_ = id;
    }


    public String getInstanceID()
    {

        return instanceID_;
    }

    /**
     * Get the JDBC Driver class to use.
     *
     * @return Driver class name.
     */
    public String getDriver()
    {
        return driver_;
    }

    /**
     * Set the JDBC Driver class to use.
     *
     * @param driver Driver class name.
     */
    public void setDriver(String driver)
    {
        driver_ = driver;
    }


    /**
     * SetType - Set the database type
     */
    public void setType(int type)
    {
        type_ = type;
    }

    /**
     * getType - Get the database type
     */
    public int getType()
    {
        return type_;
    }

    /**
     * Set the database URL.
     *
     * @param url Database URL.
     */
    public void setURL(String url)
    {
        url_ = url;
    }

    /**
     * Get the database URL.
     *
     * @return Database URL.
     */
    public String getURL()
    {
        return url_;
    }

    /**
     * setUserID - Set the UserID used to identify DB user
     */
    public void setUserID(String userId)
    {
        userId_ = userId;
    }

    /**
     * getUserID - Get the UserID used to identify DB user
     */
    public String getUserID()
    {
        return userId_;
    }

    /**
     * setPassword - Set the password used by DB user
     */
    public void setPassword(String passwd)
    {
        passwd_ = passwd;
    }

    /**
     * getPassword - Get the password used by DB user
     */
    public String getPassword()
    {
        return passwd_;
    }

    public String toString()
    {
        // The password is never printed, only asterisks. URL, user and password appear only for
        // the JDBC type.
        String output = "TradeTable:\n";
        output += "	Database:\n";
        output += "		InstanceID: " + instanceID_ + '\n';
        // Any type other than ODI prints as JDBC.
        output += "		Type: " + (type_ == ODI ? "ODI" : "JDBC") + '\n';
        if (type_ == JDBC)
        {
            output += "		URL: " + url_ + '\n';
            output += "		UserID: " + userId_ + '\n';
            output += "		Password: ********\n";
        }
        return output;
    }

}
